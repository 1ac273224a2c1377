/*
 * Runs a customer-service feedback form for the host game. The form shows game, account, server
 * and role from the fragment arguments, and asks for an issue subtype, a description, a phone
 * number and up to three pictures. The hosting activity must implement
 * CYMGCtsFeedbackFragmentListener, because navigation happens through casts of mContext. Gallery
 * and camera launches record the target slot in current_id. The activity later hands the loaded
 * picture back through getBitmapStart and getBitmapEnd. Submitting posts the work order first and
 * then uploads each present picture under the returned issue id.
 */
package com.ixraro.mgp.sdk.mbi.cts.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixraro.mgp.sdk.mbi.cts.entity.AppInfo;
import com.ixraro.mgp.sdk.mbi.cts.entity.OrderInfo;
import com.ixraro.mgp.sdk.mbi.cts.http.CYMGHttpRequest;
import com.ixraro.mgp.sdk.mbi.account.utils.CYLog;
import com.ixraro.mgp.sdk.mbi.cts.ui.base.BaseFragment;
import com.ixraro.mgp.sdk.mbi.cts.ui.listener.CYMGCtsActivityBitmapListener;
import com.ixraro.mgp.sdk.mbi.cts.util.PictureUtils;
import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;
import com.ixraro.mgp.sdk.mbi.cts.util.SystemUtils;
import com.ixraro.mgp.sdk.mbi.payment.utils.MyToast;
import com.ixraro.mgp.sdk.mbi.cts.widget.ScrollEditLayout;
import com.ixraro.mgp.sdk.mbi.cts.widget.WaitingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 反馈界面
 *
 */

public class CYMGCtsFeedbackFragment extends BaseFragment implements CYMGCtsActivityBitmapListener,CYMGCtsPayOrderListFragment.CYMGCtsPayOrderListFragmentListener2 {

    // 资源
    private static final int mTitle_ID = ResourcesUtil.getId("cymg_cts_feedback_title");
    /**
     * Title bar ids; initTitle looks these up inside the title view rather than the whole layout.
     */
    private static final int mBackImgBtn_ID = ResourcesUtil.getId("cymg_cts_title_imagebutton_back");
    private static final int mTitleBtn_ID = ResourcesUtil.getId("cymg_cts_title_button_title");
    private static final int mCloseImgBtn_ID = ResourcesUtil.getId("cymg_cts_title_imagebutton_close");

    /**
     * Game information views, filled once by initData from the arguments and the package info.
     */
    private static final int mGameIconImgv_ID = ResourcesUtil.getId("cymg_cts_feedback_imageview_gameicon");
    private static final int mGameNameTv_ID = ResourcesUtil.getId("cymg_cts_feedback_textview_gamename");
    private static final int mGameAccountTv_ID = ResourcesUtil.getId("cymg_cts_feedback_textview_gameaccount");
    private static final int mGameServerTv_ID = ResourcesUtil.getId("cymg_cts_feedback_textview_gameserver");
    private static final int mGameRoleTv_ID = ResourcesUtil.getId("cymg_cts_feedback_textview_gamerole");

    /**
     * Opens the subtype dialog; its text also shows the chosen subtype.
     */
    private static final int mSelectBtn_ID = ResourcesUtil.getId("cymg_cts_feedback_button_select");

    /**
     * The scroll view and the layout that wraps the description box are linked to each other in
     * initView.
     */
    private static final int mScrollView_ID = ResourcesUtil.getId("cymg_cts_feedback_scrollview");
    private static final int mScrollEditLayout_ID = ResourcesUtil.getId("cymg_cts_feedback_scrolleditlayout");

    /**
     * Description box; the emoji TextWatcher is attached to it.
     */
    private static final int mContentEt_ID = ResourcesUtil.getId("cymg_cts_feedback_edittext_content");
    private static final int mAddImgBtn1_ID = ResourcesUtil.getId("cymg_cts_feedback_imagebutton_add_1");
    private static final int mAddImgBtn2_ID = ResourcesUtil.getId("cymg_cts_feedback_imagebutton_add_2");
    private static final int mAddImgBtn3_ID = ResourcesUtil.getId("cymg_cts_feedback_imagebutton_add_3");

    private static final int mPhoneNumEt_ID = ResourcesUtil.getId("cymg_cts_feedback_edittext_phonenum");

    private static final int mCommitBtn_ID =  ResourcesUtil.getId("cymg_cts_feedback_button_commit");

    /**
     * These ids live in the subtype dialog's layout, not the fragment's, yet the same click
     * listener compares against them.
     */
    private static final int mRadioGroup_ID = ResourcesUtil.getId("cymg_cts_feedback_dialog_radiogroup");
    private static final int mRadioButton1_ID = ResourcesUtil.getId("cymg_cts_feedback_dialog_radiobutton_1");
    private static final int mRadioButton2_ID = ResourcesUtil.getId("cymg_cts_feedback_dialog_radiobutton_2");

    /**
     * 请求码: 图片库
     */
    public static final int PHOTO_IMAGE_CODE = 1;
    /**
     * 请求码: 照相机拍摄图片
     */
    public static final int CAMERA_IMAGE_CODE = 2;


    //图片MIME TYPE
    private static final String IMAGE_TYPE="image/*";

    /**
     * title
     */
    private View mTitle;
    /**
     * Found by initTitle; initEvent attaches listeners to them, so initTitle must run first.
     */
    private ImageButton mBackImgBtn;
    private Button mTitleBtn;
    private ImageButton mCloseImgBtn;

    /**
     * 信息
     */
    private Bundle mBundle;
    /**
     * Package info of the host app, read in initData for icon and name and again at submit time
     * for game_name.
     */
    private AppInfo mAppInfo;

    /**
     * 控件
     */
    private ImageView mGameIconImgv;
    /**
     * Filled once per view creation from the arguments.
     */
    private TextView mGameNameTv;
    private TextView mGameAccountTv;
    private TextView mGameServerTv;
    private TextView mGameRoleTv;
    /**
     * Pressing it fills the radio buttons according to feedback_type and shows mSelectDialog.
     */
    private Button mSelectBtn;
    /**
     * Each picture slot keeps its bitmap in the matching mBitmap field and its source path in the
     * view tag; getBitmapEnd uses the tags to reject duplicates.
     */
    private ImageButton mAddImgBtn1;
    private ImageButton mAddImgBtn2;
    private ImageButton mAddImgBtn3;
    /**
     * Holds the issue description, guarded by the emoji watcher below.
     */
    private EditText mContentEt;
    /**
     * Only its length is checked before submission; see checkParams.
     */
    private EditText mPhoneNumEt;
    private Button mCommitBtn;

    /**
     * Handed to mScrollEditLayout so it can coordinate scrolling with the description box.
     */
    private ScrollView mScrollView;
    private ScrollEditLayout mScrollEditLayout;

    /**
     * Built once in initSelectDialog; the radio texts and tags are reassigned each time it is
     * opened.
     */
    private Dialog mSelectDialog;
    private RadioGroup mRadioGroup;
    private RadioButton mRadioButton1;
    private RadioButton mRadioButton2;
    /**
     * The hosting activity, stored in onAttach; the code casts it to Activity and to
     * CYMGCtsFeedbackFragmentListener.
     */
    private Context mContext;
    /**
     * One dialog is shared by submission, pay order loading and picture loading, so a new show
     * replaces the previous use.
     */
    private WaitingDialog mWaitingDialog;

    /**
     * 父子界面回调接口
     */
    public interface CYMGCtsFeedbackFragmentListener {
        /**
         * Navigation callbacks, implemented by the activity that hosts this fragment.
         */
        void back();
        void close();
        /**
         * Receives mBundle with "payorder_list" filled in, after a non-empty pay order fetch.
         */
        void intoPayOrderList(Bundle bundle);
        /**
         * Receives the same mBundle once the work order is created.
         */
        void intoSuccess(Bundle bundle);
    }

    /**
     * 删除图片对话框回调接口
     */
    private interface CYMGCtsFeedbackFragmentDialogListener {
        /**
         * Called only when the user confirms the delete dialog.
         */
        void del();
    }

    /**
     * 照片
     */
    private int current_id = 0;
    /**
     * A null bitmap means the slot is empty: long press then does nothing, and the upload skips
     * it. current_id, just above, names the slot that the next getBitmapEnd fills.
     */
    private Bitmap mBitmap1 = null;
    private Bitmap mBitmap2 = null;
    private Bitmap mBitmap3 = null;

    /**
     * 反馈类型
     */
    private String mSelectType = "";

    /**
     * 充值订单结果
     */
    private String mPayOrderResult = "";

    /**
     * Label picked in the image source dialog. It persists across openings and is cleared only by
     * Cancel.
     */
    private String mResult = "";

    /**
     * Page number passed to the pay order request; it stays 1 in this class.
     */
    private int mPage = 1;

    /**
     * OnCreate方法
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * OnAttach方法
     *
     * @param activity
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity is kept here because onCreateView and every later step read mContext.
        mContext = activity;
    }

    /**
     * OnCreateView方法
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(ResourcesUtil.getLayout("cymg_cts_feedback"),container,false);
        initTitle(view);    // initTitle放在上,initView()前面
        // initView must precede initData and initEvent; both use the views it finds, and initEvent
        // also uses the radio buttons created by initSelectDialog.
        initView(view);
        initData();
        initEvent();
        return view;
    }

    @Override
    public void onResume() {
        // Picture and subtype state lives in fields, so it is pushed back into the views on
        // resume, which also covers a rebuilt view.
        super.onResume();
        if(mBitmap1 != null){
            mAddImgBtn1.setImageBitmap(mBitmap1);
        }
        if(mBitmap2 != null){
            mAddImgBtn2.setImageBitmap(mBitmap2);
        }
        if(mBitmap3 != null){
            mAddImgBtn3.setImageBitmap(mBitmap3);
        }
        // Restores the subtype label; form_id stays in mBundle, which is kept across resumes.
        if(!TextUtils.isEmpty(mSelectType)){
            mSelectBtn.setText(mSelectType);
        }
        if(!TextUtils.isEmpty(mPayOrderResult)){
            // A stored order result is written into the description once, then cleared so later
            // resumes keep what has been typed since.
            mContentEt.setText(mPayOrderResult);
            mPayOrderResult = "";
        }
    }

    /**
     * 初始化标题栏
     * @param view
     */
    private void initTitle(View view) {
        mTitle = view.findViewById(mTitle_ID);
        mBackImgBtn = (ImageButton)mTitle.findViewById(mBackImgBtn_ID);
        mTitleBtn = (Button)mTitle.findViewById(mTitleBtn_ID);
        mCloseImgBtn = (ImageButton)mTitle.findViewById(mCloseImgBtn_ID);

        // The title text comes from a string resource, and the close button is hidden on this
        // screen.
        mTitleBtn.setText(mContext.getString(ResourcesUtil.getString("cymg_cts_feedback_str_title")));
        mCloseImgBtn.setVisibility(View.GONE);
    }

    /**
     * OnCreateView-初始化视图
     * @param view
     */
    @Override
    protected void initView(View view) {
        mGameIconImgv = (ImageView)view.findViewById(mGameIconImgv_ID);
        mGameNameTv = (TextView)view.findViewById(mGameNameTv_ID);
        mGameAccountTv = (TextView)view.findViewById(mGameAccountTv_ID);
        mGameServerTv = (TextView)view.findViewById(mGameServerTv_ID);
        mGameRoleTv = (TextView)view.findViewById(mGameRoleTv_ID);
        mSelectBtn = (Button)view.findViewById(mSelectBtn_ID);
        mScrollView = (ScrollView)view.findViewById(mScrollView_ID);
        mScrollEditLayout = (ScrollEditLayout)view.findViewById(mScrollEditLayout_ID);
        mContentEt = (EditText)view.findViewById(mContentEt_ID);
        // The watcher is attached at view creation, so it also sees text set later by code, such
        // as the pay order result in onResume.
        mContentEt.addTextChangedListener(watcher);
        mAddImgBtn1 = (ImageButton)view.findViewById(mAddImgBtn1_ID);
        mAddImgBtn2 = (ImageButton)view.findViewById(mAddImgBtn2_ID);
        mAddImgBtn3 = (ImageButton)view.findViewById(mAddImgBtn3_ID);
        mPhoneNumEt = (EditText)view.findViewById(mPhoneNumEt_ID);
        mCommitBtn = (Button) view.findViewById(mCommitBtn_ID);

        // Created per view; shown by submission, pay order loading and getBitmapStart.
        mWaitingDialog = new WaitingDialog(mContext);

        // The layout needs the outer scroll view, the activity and the edit text before it handles
        // the description box.
        mScrollEditLayout.setParent_scrollview(mScrollView);
        mScrollEditLayout.setActivity((Activity)mContext);
        mScrollEditLayout.setEditText(mContentEt);

        // Must run inside initView so the radio buttons exist before initEvent gives them
        // listeners.
        initSelectDialog();
    }

    private void initSelectDialog() {
        // A plain Dialog with a custom style and layout; tapping outside or pressing back closes
        // it without a choice.
        mSelectDialog = new Dialog(mContext,ResourcesUtil.getStyle("cymg_cts_feedback_dialog_style"));
        mSelectDialog.setContentView(ResourcesUtil.getLayout("cymg_cts_feedback_dialog"));
        mSelectDialog.setCanceledOnTouchOutside(true);
        mSelectDialog.setCancelable(true);

        mRadioGroup = (RadioGroup)mSelectDialog.findViewById(mRadioGroup_ID);
        // The radio buttons are searched within the group, which itself comes from the dialog's
        // content view.
        mRadioButton1 = (RadioButton)mRadioGroup.findViewById(mRadioButton1_ID);
        mRadioButton2 = (RadioButton)mRadioGroup.findViewById(mRadioButton2_ID);
    }

    /**
     * OnCreateView-初始化数据
     */
    @Override
    protected void initData() {
        // The code requires arguments; the keys read here are display-only, and postWordOrder
        // reads the rest.
        mBundle = getArguments();
        String cn = mBundle.getString("cn");
        String gameServer = mBundle.getString("server_name");
        String gameRole = mBundle.getString("role_name");

        try {
            // SystemUtils supplies the host package's icon and name. A NameNotFoundException is
            // only logged.
            mAppInfo = SystemUtils.getAppInfo(mContext);
        } catch (PackageManager.NameNotFoundException e) {
            CYLog.e(e);
        }
        mGameIconImgv.setImageDrawable(mAppInfo.getAppIcon());
        mGameNameTv.setText(mAppInfo.getAppName());
        mGameAccountTv.setText(cn);
        mGameServerTv.setText(gameServer);
        mGameRoleTv.setText(gameRole);
    }

    /**
     * OnCreateView-初始化事件
     */
    @Override
    protected void initEvent() {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every click in this form goes through one listener that branches on the view id.
                if (v.getId() == mBackImgBtn_ID) { //返回按钮
                    ((CYMGCtsFeedbackFragmentListener)mContext).back();
                } else if(v.getId() == mSelectBtn_ID) { //选择反馈问题按钮
                    // feedback_type chooses the pair of labels and the form ids stored as tags.
                    // For example, type 3 gives tags "1022" and "1023". Any other value leaves the
                    // buttons with whatever text and tags they already had.
                    switch (mBundle.getInt("feedback_type")) { //选择问题类型
                        case 2:
                            mRadioButton1.setText(mContext.getString(ResourcesUtil.getString("cymg_cts_feedback_str_type3")));
                            mRadioButton2.setText(mContext.getString(ResourcesUtil.getString("cymg_cts_feedback_str_type4")));
                            mRadioButton1.setTag("1024");
                            mRadioButton2.setTag("1025");
                            break;
                        case 3:
                            mRadioButton1.setText(mContext.getString(ResourcesUtil.getString("cymg_cts_feedback_str_type1")));
                            mRadioButton2.setText(mContext.getString(ResourcesUtil.getString("cymg_cts_feedback_str_type2")));
                            mRadioButton1.setTag("1022");
                            mRadioButton2.setTag("1023");
                            break;
                        case 5:
                            mRadioButton1.setText(mContext.getString(ResourcesUtil.getString("cymg_cts_feedback_str_type5")));
                            mRadioButton2.setText(mContext.getString(ResourcesUtil.getString("cymg_cts_feedback_str_type6")));
                            mRadioButton1.setTag("1020");
                            mRadioButton2.setTag("1021");
                            break;
                    }
                    mSelectDialog.show();
                } else if(v.getId() == mRadioButton1_ID) { // type1
                    // The label becomes mSelectType, which checkParams requires. The tag becomes
                    // form_id in mBundle, which postWordOrder sends.
                    mSelectType = mRadioButton1.getText().toString();
                    mSelectBtn.setText(mSelectType);
                    mBundle.putString("form_id", mRadioButton1.getTag().toString());
                    mSelectDialog.dismiss();
                } else if(v.getId() == mRadioButton2_ID) { //type2
                    mSelectType = mRadioButton2.getText().toString();
                    mSelectBtn.setText(mSelectType);
                    mBundle.putString("form_id", mRadioButton2.getTag().toString());
                    mSelectDialog.dismiss();
                    // Only the second option under feedback_type 2 loads the pay order list, for
                    // page mPage.
                    if(2 == mBundle.getInt("feedback_type")){
                        getPayOrderList(mPage);
                    }
                } else if (v.getId() == mAddImgBtn1_ID) {
                    // The slot's id is passed along so the later picture result lands in this
                    // slot.
                    showSelectDialog(mAddImgBtn1_ID);
                } else if (v.getId() == mAddImgBtn2_ID) {
                    showSelectDialog(mAddImgBtn2_ID);
                } else if (v.getId() == mAddImgBtn3_ID) {
                    showSelectDialog(mAddImgBtn3_ID);
                } else if(v.getId() == mCommitBtn_ID) { //提交按钮
                    // Validation and the request both happen inside postWordOrder.
                    postWordOrder();
                }
            }
        };

        /**
         * 事件监听
         */
        mBackImgBtn.setOnClickListener(clickListener);
        mSelectBtn.setOnClickListener(clickListener);
        mAddImgBtn1.setOnClickListener(clickListener);
        mAddImgBtn2.setOnClickListener(clickListener);
        mAddImgBtn3.setOnClickListener(clickListener);
        mCommitBtn.setOnClickListener(clickListener);
        mRadioButton1.setOnClickListener(clickListener);
        mRadioButton2.setOnClickListener(clickListener);

        //照片长按(删除)监听事件
        View.OnLongClickListener listener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed when the slot has no picture to
                // delete.
                boolean result = false;
                if (v.getId() == mAddImgBtn1_ID) { //第一张图片
                    if(mBitmap1 == null){
                        return result;
                    }
                    delImage(new CYMGCtsFeedbackFragmentDialogListener() {
                        @Override
                        public void del() {
                            // Clearing the tag as well lets the duplicate check in getBitmapEnd
                            // accept this path again in another slot.
                            mBitmap1 = null;
                            mAddImgBtn1.setImageDrawable(mContext.getResources().getDrawable(ResourcesUtil.getDrawable("cymg_cts_xbg_feedback_add_button")));
                            mAddImgBtn1.setTag(null);
                        }
                    });
                } else if (v.getId() == mAddImgBtn2_ID) { //第二张图片
                    if(mBitmap2 == null){
                        return result;
                    }
                    delImage(new CYMGCtsFeedbackFragmentDialogListener() {
                        @Override
                        public void del() {
                            mBitmap2 = null;
                            mAddImgBtn2.setImageDrawable(mContext.getResources().getDrawable(ResourcesUtil.getDrawable("cymg_cts_xbg_feedback_add_button")));
                            mAddImgBtn2.setTag(null);
                        }
                    });
                } else if (v.getId() == mAddImgBtn3_ID) { //第三张图片
                    if(mBitmap3 == null){
                        return result;
                    }
                    delImage(new CYMGCtsFeedbackFragmentDialogListener() {
                        @Override
                        public void del() {
                            mBitmap3 = null;
                            mAddImgBtn3.setImageDrawable(mContext.getResources().getDrawable(ResourcesUtil.getDrawable("cymg_cts_xbg_feedback_add_button")));
                            mAddImgBtn3.setTag(null);
                        }
                    });
                }
                // A long press on a filled slot is consumed, whether or not the user then
                // confirms.
                return true;
            }
        };

        /**
         * 长按事件监听
         */
        mAddImgBtn1.setOnLongClickListener(listener);
        mAddImgBtn2.setOnLongClickListener(listener);
        mAddImgBtn3.setOnLongClickListener(listener);
    }

    /**
     * 输入表情前的光标位置
     */
    private int cursorPos;

    /**
     * 输入表情前EditText中的文本
     */
   private String tmp;

    /**
     * 是否重置了EditText的内容
     */
    private boolean resetText;

    private final String reg = "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]";

    private Pattern pattern = Pattern.compile(reg);

    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            try {
                // setText below fires this watcher again. resetText makes that nested pass skip
                // the check, and the else branch clears the flag.
                if (!resetText) {

                    // Any inserted run is checked, whether a single typed char, a surrogate pair or
                    // a longer pasted run.
                    if (count > 0) {

                        // 表情符号的字符长度最小为2
                        CharSequence input = s.subSequence(start, start
                                + count);
                        // 判断是否是表情符号
                        Matcher matcher = pattern.matcher(input.toString());
                        // One match anywhere in the insert rejects all of it. For example, typing
                        // a pair after "ab" gives count 2, the text goes back to "ab" and the
                        // cursor to position 2, the end of the restored text.
                        if (matcher.find()) {
                            resetText = true;
                            // 是表情符号就将文本还原为输入表情符号之前的内容
                            mContentEt.setText(tmp);
                            mContentEt.invalidate();
                                mContentEt.setSelection(tmp.length());
                            Toast.makeText(mContext, "不支持表情输入", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                } else {

                    resetText = false;
                }
            } catch (Exception e) {
                CYLog.e(e);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            try {
                if (!resetText) {
                    // The snapshot is refreshed only outside a reset, so tmp still holds the text
                    // from before the rejected insert.
                    cursorPos = mContentEt.getSelectionEnd();

                    tmp = s.toString();
                }
            } catch (Exception e) {

            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * 显示图片选择对话框
     * @param id
     */
    private void showSelectDialog(final int id) {
        // Two choices, gallery and camera; the OK handler identifies the gallery choice by
        // comparing mResult with the gallery label.
        final CharSequence hobby[] = { mContext.getString(ResourcesUtil.getString("cymg_cts_feedback_str_photo")),
                mContext.getString(ResourcesUtil.getString("cymg_cts_feedback_str_camera")) };

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getString(ResourcesUtil.getString("cymg_cts_feedback_str_select")));
        // -1 leaves nothing preselected. Because mResult keeps the last pick, pressing OK without
        // a new pick reuses it; for example, gallery chosen last time opens the gallery again.
        builder.setSingleChoiceItems(hobby, -1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mResult = hobby[which].toString();
            }
        });
        builder.setPositiveButton(mContext.getString(ResourcesUtil.getString("cymg_cts_common_str_ok")), new DialogInterface.OnClickListener() { // 确定
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // An empty mResult means nothing has been picked since the last Cancel, so OK does
                // nothing.
                if(!TextUtils.isEmpty(mResult)){
                    if (mResult.equals(mContext.getString(ResourcesUtil.getString("cymg_cts_feedback_str_photo")))) {//相册
                        getImageFromPhoto(id);
                    } else { //相机
                        getImageFromCamera(id);
                    }
                }
            }
        });
        builder.setNegativeButton(mContext.getString(ResourcesUtil.getString("cymg_cts_common_str_cancel")), new DialogInterface.OnClickListener() { // 取消
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mResult = "";
            }
        });
        builder.show();
    }

    /**
     * 从图库中选择图片
     * @param id
     */
    private void getImageFromPhoto(final int id) {
        // The slot id must be recorded before launching, since the result returns later through
        // getBitmapEnd.
        current_id = id;
        //图库选择图片
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Any image MIME type. The Activity's startActivityForResult delivers the result to the
        // hosting activity, not to this fragment.
        intent.setType(IMAGE_TYPE);
        ((Activity)mContext).startActivityForResult(intent, PHOTO_IMAGE_CODE);
    }

    /**
     * 获取相机拍摄的图片
     * @param id
     */
    private void getImageFromCamera(final int id) {
        //进入照相机拍摄图片
        current_id = id;
        // The camera is launched only while external storage is mounted; otherwise a prompt is
        // shown. current_id has already changed in either case.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
                Intent getImageByCamera = new Intent(
                        "android.media.action.IMAGE_CAPTURE");
                ((Activity)mContext).startActivityForResult(getImageByCamera, CAMERA_IMAGE_CODE);
        } else {
            MyToast.showToast(mContext, mContext.getString(ResourcesUtil.getString("cymg_cts_feedback_str_prompt_2")), Toast.LENGTH_SHORT);
        }
    }

    /**
     * 删除图片
     * @param listener
     */
    private void delImage(final CYMGCtsFeedbackFragmentDialogListener listener) {
        // A confirmation dialog; only the positive button runs listener.del, and the negative
        // button does nothing.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mContext.getString(ResourcesUtil.getString("cymg_cts_feedback_str_dialog_1")));
        builder.setMessage(mContext.getString(ResourcesUtil.getString("cymg_cts_feedback_str_dialog_2")));
        builder.setPositiveButton(mContext.getString(ResourcesUtil.getString("cymg_cts_common_str_ok")), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.del();
            }
        });
        builder.setNegativeButton(mContext.getString(ResourcesUtil.getString("cymg_cts_common_str_cancel")), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    private void postWordOrder() {
        // feedback_type is stored as an int and sent as text; getInt yields 0 when the key is
        // absent.
        String issue_type = String.valueOf(mBundle.getInt("feedback_type"));
        String issue_description = mContentEt.getText().toString();
        String phone_num = mPhoneNumEt.getText().toString();
        // Nothing is sent unless checkParams passes; checkParams shows its own toast on failure.
        if (checkParams(issue_description,phone_num)) {
            String game_id = mBundle.getString("game_id");
            String player_id = mBundle.getString("player_id");
            String server_id = mBundle.getString("server_id");
            String server_name = mBundle.getString("server_name");
            String role_id = mBundle.getString("role_id");
            String role_name = mBundle.getString("role_name");
            String uin = mBundle.getString("uin");
            String cn = mBundle.getString("cn");
            String game_name = mAppInfo.getAppName();
            // form_id was put into mBundle by the radio button click; without a chosen subtype,
            // checkParams has already stopped the submit.
            String form_id = mBundle.getString("form_id");

            // game_name comes from the package info, not from the arguments.
            CYMGHttpRequest.ctsPostWordOrder(mContext, game_id, player_id, server_id, server_name, role_id, role_name, issue_type, issue_description, phone_num, uin, cn, game_name, form_id, new CYMGHttpRequest.OnRequestListener<String>() {
                @Override
                public void onStart() {
                    // The waiting dialog shows a failure toast if it is dismissed by timeout.
                    mWaitingDialog.show(mContext.getString(ResourcesUtil.getString("cymg_cts_common_str_comitting")),new WaitingDialog.DismissListener() {
                        @Override
                        public void onTimeOutDismiss() {
                            MyToast.showToast(mContext, mContext.getString(ResourcesUtil.getString("cymg_cts_common_str_request_failure")), Toast.LENGTH_SHORT);
                        }
                    });
                }

                @Override
                public void onSuccess(int statCode, String issue_id) {
                    // Navigation happens first, and the picture uploads follow using the issue id
                    // from the server. Their outcome is not shown to the user.
                    mWaitingDialog.dismiss();
                    ((CYMGCtsFeedbackFragmentListener)mContext).intoSuccess(mBundle);

                    /**
                     * 发送图片
                     */
                    postWordOrderPic(issue_id, mBitmap1, "cymg_cts_screenshot1.jpg");
                    // Each call returns without a request when its bitmap is null, so any mix of
                    // filled slots is handled.
                    postWordOrderPic(issue_id, mBitmap2, "cymg_cts_screenshot2.jpg");
                    postWordOrderPic(issue_id, mBitmap3, "cymg_cts_screenshot3.jpg");
                }

                @Override
                public void onFailed (int statCode, String content) {
                    // The server's message text is shown directly as the toast.
                    mWaitingDialog.dismiss();
                    MyToast.showToast(mContext, content, Toast.LENGTH_SHORT);
                }
            });
        }
    }

    private boolean checkParams(String issue_description, String phone_num) {
        // Checks run in order and stop at the first failure: subtype, description, empty phone,
        // then phone length. For example, "1380013" has 7 chars and gets the error_4 toast. Only
        // the length is checked.
        boolean result = false;
        if(TextUtils.isEmpty(mSelectType)) {
            MyToast.showToast(mContext, mContext.getString(ResourcesUtil.getString("cymg_cts_feedback_str_error_1")), Toast.LENGTH_SHORT);
        } else if(TextUtils.isEmpty(issue_description)) {
            MyToast.showToast(mContext, mContext.getString(ResourcesUtil.getString("cymg_cts_feedback_str_error_2")), Toast.LENGTH_SHORT);
        } else if(TextUtils.isEmpty(phone_num)) {
            MyToast.showToast(mContext, mContext.getString(ResourcesUtil.getString("cymg_cts_feedback_str_error_3")), Toast.LENGTH_SHORT);
        } else if(phone_num.length() < 11) {
            MyToast.showToast(mContext, mContext.getString(ResourcesUtil.getString("cymg_cts_feedback_str_error_4")), Toast.LENGTH_SHORT);
        } else {
            result = true;
        }
        return result;
    }

    private void postWordOrderPic(String issue_id, Bitmap bitmap, String fileName) {
        // The files use fixed names in this directory, so each submission overwrites the previous
        // picture of the same slot.
        String path = SystemUtils.getMemoryFilesPath(mContext);
        if(bitmap != null){
            // The bitmap is written to disk first because the upload request takes a File.
            final File file = PictureUtils.saveBitmap2file(bitmap, path + "/" + fileName);
            CYLog.d("file.length():" + file.length());
            CYMGHttpRequest.ctsPostWordOrderPic(mContext, issue_id, file, new CYMGHttpRequest.OnRequestListener<String>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(int statCode, String content) {
                    // The temporary file is deleted only after a successful upload; after a
                    // failure it stays until the next write with that name.
                    if (file != null && file.exists()) {
                        file.delete();
                    }
                }

                @Override
                public void onFailed (int statCode, String content) {
                }
            });
        }
    }

    private void getPayOrderList(int page_no) {
        // The account id sent here comes from "player_id", while the submission sends "uin"
        // separately.
        String uin = mBundle.getString("player_id");
        CYMGHttpRequest.ctsGetPayOrderList(mContext, uin, page_no, new CYMGHttpRequest.OnRequestListener<List<OrderInfo>>() {
            @Override
            public void onStart() {
                mWaitingDialog.show(mContext.getString(ResourcesUtil.getString("cymg_cts_common_str_loading")), new WaitingDialog.DismissListener() {
                    @Override
                    public void onTimeOutDismiss() {
                        MyToast.showToast(mContext, mContext.getString(ResourcesUtil.getString("cymg_cts_common_str_request_failure")), Toast.LENGTH_SHORT);
                    }
                });
            }

            @Override
            public void onSuccess(int statCode, List<OrderInfo> result) {
                mWaitingDialog.dismiss();
                // An empty list only shows a toast. Otherwise the list rides in mBundle to the pay
                // order screen, whose choice comes back through result().
                if (result.isEmpty()) {
                    MyToast.showToast(mContext, mContext.getString(ResourcesUtil.getString("cymg_cts_feedback_str_payorder_null")), Toast.LENGTH_SHORT);
                } else {
                    // The cast requires the request to return an ArrayList.
                    mBundle.putParcelableArrayList("payorder_list", (ArrayList<OrderInfo>)result);
                    ((CYMGCtsFeedbackFragmentListener)mContext).intoPayOrderList(mBundle);
                }
            }

            @Override
            public void onFailed(int statCode,String content) {
                mWaitingDialog.dismiss();
                MyToast.showToast(mContext, content, Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    public void getBitmapStart() {
        // The empty timeout callback means a timed-out picture load closes the dialog silently.
        mWaitingDialog.show(mContext.getString(ResourcesUtil.getString("cymg_cts_common_str_geting")), new WaitingDialog.DismissListener() {
            @Override
            public void onTimeOutDismiss() {
            }
        });
    }

    @Override
    public void getBitmapEnd(String path, Bitmap bitmap) {
        mWaitingDialog.dismiss();
        // String.valueOf turns an unset tag into the text "null", so an empty slot matches only a
        // path equal to "null".
        String tag1 = String.valueOf(mAddImgBtn1.getTag());
        String tag2 = String.valueOf(mAddImgBtn2.getTag());
        String tag3 = String.valueOf(mAddImgBtn3.getTag());
        // A picture already used in another slot is refused with a toast, and this slot keeps its
        // state. For example, choosing slot 2's path for slot 1 shows prompt_1. The slot's own tag
        // is not compared, so re-picking there replaces its picture.
        if(current_id == mAddImgBtn1_ID){
            if((!TextUtils.isEmpty(tag2) && tag2.equals(path)) || (!TextUtils.isEmpty(tag3) && tag3.equals(path))){
                MyToast.showToast(mContext, mContext.getString(ResourcesUtil.getString("cymg_cts_feedback_str_prompt_1")), Toast.LENGTH_SHORT);
                return;
            }
            mBitmap1 = bitmap;
            mAddImgBtn1.setImageBitmap(mBitmap1);
            mAddImgBtn1.setTag(path);
        } else if (current_id == mAddImgBtn2_ID){
            if((!TextUtils.isEmpty(tag1) && tag1.equals(path)) || (!TextUtils.isEmpty(tag3) && tag3.equals(path))){
                MyToast.showToast(mContext, mContext.getString(ResourcesUtil.getString("cymg_cts_feedback_str_prompt_1")), Toast.LENGTH_SHORT);
                return;
            }
            mBitmap2 = bitmap;
            mAddImgBtn2.setImageBitmap(mBitmap2);
            mAddImgBtn2.setTag(path);
        } else if(current_id == mAddImgBtn3_ID) {
            if((!TextUtils.isEmpty(tag1) && tag1.equals(path)) || (!TextUtils.isEmpty(tag2) && tag2.equals(path))){
                MyToast.showToast(mContext, mContext.getString(ResourcesUtil.getString("cymg_cts_feedback_str_prompt_1")), Toast.LENGTH_SHORT);
                return;
            }
            mBitmap3 = bitmap;
            mAddImgBtn3.setImageBitmap(mBitmap3);
            mAddImgBtn3.setTag(path);
        }

        if(bitmap != null && !bitmap.isRecycled()) {
        }
    }

    @Override
    public void result(Bundle bundle) {
        // The result is only stored here; onResume writes it into the description once the form is
        // visible again.
        mPayOrderResult = bundle.getString("payorder_result");
    }

}
