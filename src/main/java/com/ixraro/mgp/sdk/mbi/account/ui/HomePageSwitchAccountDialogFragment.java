/*
 * Shows a dialog for logging in with one of the accounts saved by CYStorageMaster, with a
 * drop-down PopupWindow that lists them. The selected account's text, with its six-character type
 * prefix cut off, and its logo appear in mSelectTv; tapping it opens the popup. The popup's rows
 * and delete icons post messages to the fragment's Handler, which either changes the selection or
 * deletes the account and reloads the list. The login button passes the selected account's UID,
 * token, name and a type code to fragmentHandleAble.handleSwitchUser, while the other-account
 * button and the popup footer switch to the LOGIN_HOMEPAGE dialog. The popup is built only after
 * mSelectTv's first layout, because its width is taken from that view.
 */
package com.ixraro.mgp.sdk.mbi.account.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixraro.mgp.sdk.mbi.account.base.ui.BaseDialogFragment;
import com.ixraro.mgp.sdk.mbi.account.storage.CYMGAccBean;
import com.ixraro.mgp.sdk.mbi.account.storage.CYStorageMaster;
import com.ixraro.mgp.sdk.mbi.account.ui.widget.CustomDialog;
import com.ixraro.mgp.sdk.mbi.account.ui.widget.LoginIncludeView;
import com.ixraro.mgp.sdk.mbi.account.utils.CYLog;
import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;
import com.ixraro.mgp.sdk.mbi.account.utils.SystemUtils;
import com.ixraro.mgp.sdk.platform.core.PluginDispatcher;

import java.util.List;

public class HomePageSwitchAccountDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Saved accounts as read from CYStorageMaster. After each deletion it is replaced by a fresh
     * read, and until then it is shared by reference with optionsAdapter.
     */
    private List<CYMGAccBean> mList;
    /**
     * Width of mSelectTv in pixels. It is captured in the first global layout callback and used as
     * the popup width.
     */
    private int popWidth;
    private Button mloginBtn, mloginBtn_other;
    private TextView mSelectTv;
    private int mSelIndex = 0, mDelIndex = 0; //选择项，删除项
    private View loginwindow;
    private PopupWindow selectPopupWindow = null;
    private OptionsAdapter optionsAdapter = null;
    private ListView mListView = null;
    private CustomDialog customDialog;
    private View bottomView;
    private Bundle arguments;
    /**
     * True when LoginIncludeView reports that all other-login icons are hidden; the bottom bar is
     * then removed and the selector moved down.
     */
    private boolean isHiddenBottomView = false;
    /**
     * Value of the account_switch_type argument. Only account_switch_auto makes the per-row delete
     * icons visible.
     */
    private String itemType;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(ResourcesUtil.getLayout("mgp_sdk_4_0_dialog_switch_account_login"), container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //标题区
        LoginIncludeView.getInstance().initTitleIncludeView(view, this);
        LoginIncludeView.getInstance().initBottomIncludeView(view, this);
        LoginIncludeView.getInstance().setBackTitle(ResourcesUtil.getString("mgp_acc_title_btn_login"));

        mSelectTv = (TextView) view.findViewById(ResourcesUtil.getId("mgp_sdk_4_0_switch_acc_select_TextView"));
        mloginBtn = (Button) view.findViewById(ResourcesUtil.getId("mgp_sdk_4_0_switch_acc_login_Button"));
        mloginBtn_other = (Button) view.findViewById(ResourcesUtil.getId("mgp_sdk_4_0_switch_acc_other_login_Button"));
        bottomView = view.findViewById(ResourcesUtil.getId("mgp_sdk_4_0_switch_acc_login_bottom"));

        mSelectTv.setOnClickListener(this);
        mloginBtn.setOnClickListener(this);
        mloginBtn_other.setOnClickListener(this);

        //设置登录页底栏部分其他账号登录图表
        LoginIncludeView.getInstance().setBackBtnHidden();
        arguments = getArguments();
        isHiddenBottomView = LoginIncludeView.getInstance().setOtherLoginIconState(arguments);
        if (arguments != null && arguments.containsKey("account_switch_type")) {
            itemType = arguments.getString("account_switch_type");
        }
        customDialog = new CustomDialog(mActivity);
        customDialog.setTitle(mActivity.getString(ResourcesUtil.getString("mgp_sdk_2_0_switch_account_str_6")));
        // Confirming posts message 2 carrying mDelIndex, which the row's delete icon set just
        // before showing this dialog. The actual deletion happens in the handler.
        customDialog.setYesOnclickListener(mActivity.getString(ResourcesUtil.getString("mgp_sdk_2_0_switch_account_str_8")), new CustomDialog.onYesOnclickListener() {

            @Override
            public void onYesClick() {

                Message mv = new Message();
                Bundle bv = new Bundle();
                bv.putInt("delIndex", mDelIndex);
                mv.setData(bv);
                mv.what = 2;

                handler.sendMessage(mv);
                customDialog.dismiss();
            }

        });


        customDialog.setNoOnclickListener(mActivity.getString(ResourcesUtil.getString("mgp_sdk_2_0_switch_account_str_9")), new CustomDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                customDialog.dismiss();
            }
        });

        //获取显示输入框的控件宽度
        ViewTreeObserver vto2 = mSelectTv.getViewTreeObserver();

        // The popup needs mSelectTv's real width, which is 0 before layout, so the popup is
        // created on the first layout pass. The listener removes itself so that initPopuWindow
        // runs only once.
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mSelectTv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                popWidth = mSelectTv.getWidth();
                initPopuWindow();
            }
        });

        // With no saved accounts, the selector keeps its layout text and no logo is set.
        mList = CYStorageMaster.getInstance().getAccList();
        //有已保存过的账号
        if (!mList.isEmpty()) {
            String account = mList.get(mSelIndex).getmAcc();
            // Account strings carry a six-character prefix such as TYPE:Q, which is stripped for
            // display. TYPE:Q12345 shows 12345, while a string of six or fewer characters is shown
            // whole.
            if (account.length() > 6) {
                mSelectTv.setText(account.substring(6, account.length()));
            } else {
                mSelectTv.setText(account);
            }
            setDrawable(account);
        }

        if (isHiddenBottomView) {//三个图标全都隐藏显示
            bottomView.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mSelectTv.getLayoutParams();
            // Layout param margins are in pixels, so this is 137 px, not dp.
            layoutParams.topMargin = 137;
            mSelectTv.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling this dialog, for example by a back press or an outside touch, ends the
        // hosting activity.
        mActivity.finish();
    }

    @Override
    public void onClick(View v) {
        // Views are matched by ids looked up by name at runtime. Ids not matched here go to
        // LoginIncludeView, which handles the shared title and bottom bar buttons.
        if (v.getId() == ResourcesUtil.getId("mgp_sdk_4_0_switch_acc_select_TextView")) {
            popupWindwShowing();
        } else if (v.getId() == ResourcesUtil.getId("mgp_sdk_4_0_switch_acc_login_Button")) {
            PluginDispatcher.getSingleton(mActivity).getCmbiPlugin().pageBtn("login", "cymobile_login");
            try {
                // With no saved account, the tap only records the button event and does nothing
                // else.
                if (!mList.isEmpty()) {
                    String uid = mList.get(mSelIndex).getmUID();
                    String token = mList.get(mSelIndex).getmToken();
                    String acc = mList.get(mSelIndex).getmAcc();

                    String message = getString(ResourcesUtil.getString("mgp_sdk_2_0_toast_login_success"));

                    // setLoginType maps the account prefix to the short type code that is passed
                    // along with the uid and token.
                    fragmentHandleAble.handleSwitchUser(true, message, uid, token, acc, setLoginType(acc));
                }
            } catch (Exception e) {
                CYLog.e(e);
                // Any exception while reading the account or reporting success is logged and
                // reported as a failed switch, still tagged with the selected account's type code.
                fragmentHandleAble.handleSwitchUser(
                        false, null, null, null, null, setLoginType(mList.get(mSelIndex).getmAcc()));
            }
        } else if (v.getId() == ResourcesUtil.getId("mgp_sdk_4_0_switch_acc_other_login_Button")) {
            otherPoneCodeLogin();
        } else if (v.getId() == ResourcesUtil.getId("mgp_sdk_4_0_dialog_switch_account_login_listbottom_item_layout")) {
            // The popup's footer row does the same as the other-account button and also closes the
            // popup.
            otherPoneCodeLogin();
            popupWindwDismiss();
        } else {
            LoginIncludeView.setIncludeViewOnClick(mActivity, v, "login", fragmentHandleAble);
        }
    }

    /**
     * Records the other-account button event, then asks the host to show the LOGIN_HOMEPAGE dialog
     * with homepage_view_type set to SWITCH_ACCOUNT.
     */
    private void otherPoneCodeLogin() {
        //其他账号登录数据埋点
        PluginDispatcher.getSingleton(mActivity).getCmbiPlugin().pageBtn("login", "cymobile_other_login");
        Bundle b = new Bundle();
        b.putString("homepage_view_type", "SWITCH_ACCOUNT");
        fragmentHandleAble.switchDialog("LOGIN_HOMEPAGE", b);
    }

    /**
     * Builds the drop-down: a ListView over mList through OptionsAdapter, sized to popWidth and
     * focusable, with a footer row whose clicks are routed to onClick.
     */
    private void initPopuWindow() {
        loginwindow = mActivity.getLayoutInflater().inflate(
                ResourcesUtil.getLayout("mgp_sdk_2_0_dialog_switch_account_drop_down_pop"), null);

        mListView = (ListView) loginwindow.findViewById(ResourcesUtil.getId("mgp_sdk_2_0_dialog_switch_account_drop_down_pop_ListView"));
        optionsAdapter = new OptionsAdapter(mActivity, handler, mList);
        mListView.setAdapter(optionsAdapter);

        selectPopupWindow = new PopupWindow(loginwindow, popWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置点击窗口外边窗口消失
        selectPopupWindow.setOutsideTouchable(true);
        // A background drawable is set so that touches outside the popup can dismiss it.
        selectPopupWindow.setBackgroundDrawable(new BitmapDrawable());

        //添加下拉列表底部的其他账号登录布局
        View bottomView = mActivity.getLayoutInflater().
                inflate(ResourcesUtil.getLayout("mgp_sdk_4_0_dialog_switch_account_login_listbottom_item"), null);
        mListView.addFooterView(bottomView);
        RelativeLayout bottomLayout = (RelativeLayout) bottomView.findViewById(ResourcesUtil.getId("mgp_sdk_4_0_dialog_switch_account_login_listbottom_item_layout"));
        bottomLayout.setOnClickListener(this);
    }

    /**
     * Requires initPopuWindow to have run, which happens after mSelectTv's first layout. On API 24
     * only, the popup is placed at explicit window coordinates: x is 15.5 dp converted to pixels,
     * and y is the bottom edge of mSelectTv minus 3 px. On other versions it drops down from
     * mSelectTv, shifted up 3 px.
     */
    public void popupWindwShowing() {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            int[] location = new int[2];
            mSelectTv.getLocationInWindow(location);
            selectPopupWindow.showAtLocation(mSelectTv, Gravity.NO_GRAVITY, SystemUtils.dip2px(mActivity, 15.5f), location[1] + mSelectTv.getHeight() - 3);
        } else {
            selectPopupWindow.showAsDropDown(mSelectTv, 0, -3);
        }
    }

    public void popupWindwDismiss() {
        selectPopupWindow.dismiss();
    }

    /**
     * Receives row actions from OptionsAdapter and from the delete dialog. Message 1 carries
     * selIndex and changes the displayed account; message 2 carries delIndex and deletes that
     * account.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            switch (msg.what) {
                case 1:
                    int selIndex = b.getInt("selIndex");
                    String selAcc = mList.get(selIndex).getmAcc();
                    if (selAcc.length() > 6) {
                        mSelectTv.setText(selAcc.substring(6, selAcc.length()));
                    } else {
                        mSelectTv.setText(selAcc);
                    }
                    setDrawable(selAcc);
                    popupWindwDismiss();
                    break;
                case 2:
                    int delIndex = b.getInt("delIndex");
                    // The account is deleted by its UID and the list is then read again from
                    // storage, so mList follows the store's contents rather than the old list with
                    // one entry removed.
                    CYStorageMaster.getInstance().
                            delete(mList.get(delIndex).
                                    getmUID());
                    mList = CYStorageMaster.getInstance().getAccList();

                    if (!mList.isEmpty()) {
                        // the first remaining account becomes the selected one
                        mSelIndex = 0;
                        String account = mList.get(0).getmAcc();
                        if (account.length() > 6) {
                            mSelectTv.setText(account.substring(6, account.length()));
                        } else {
                            mSelectTv.setText(account);
                        }
                        setDrawable(account);
                    } else {
                        // When the last account is gone, the dialog hands over to LOGIN_HOMEPAGE
                        // and closes both the popup and itself.
                        mSelectTv.setText("");
                        fragmentHandleAble.switchDialog("LOGIN_HOMEPAGE", null);
                        popupWindwDismiss();
                        dismiss();
                    }
                    // The adapter is given the new list object, because it still holds the old
                    // reference.
                    optionsAdapter.setList(mList);
                    optionsAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * Caches a row's text, logo and delete icon in the row's tag, so that recycled rows skip
     * findViewById.
     */
    class ViewHolder {
        TextView textView;
        ImageView imageView1;
        ImageView imageView2;
    }

    /**
     * Adapter for the popup rows. Row clicks and delete-icon clicks are turned into Handler
     * messages instead of acting directly.
     */
    class OptionsAdapter extends BaseAdapter {
        private Activity activity = null;
        private Handler handler = null;
        private List<CYMGAccBean> list = null;

        public OptionsAdapter(Activity activity, Handler handler, List<CYMGAccBean> list) {
            super();
            this.activity = activity;
            this.handler = handler;
            this.list = list;
        }

        public void setList(List<CYMGAccBean> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row is inflated only when ListView offers no view to recycle.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(activity).inflate(ResourcesUtil.getLayout("mgp_sdk_2_0_dialog_switch_account_drop_down_pop_item"), null);
                holder.textView = (TextView) convertView.findViewById(ResourcesUtil.getId("mgp_sdk_2_0_dialog_switch_account_drop_down_pop_item_account_TextView"));
                holder.imageView1 = (ImageView) convertView.findViewById(ResourcesUtil.getId("mgp_sdk_2_0_dialog_switch_account_drop_down_pop_item_logo_ImageView"));
                holder.imageView2 = (ImageView) convertView.findViewById(ResourcesUtil.getId("mgp_sdk_2_0_dialog_switch_account_drop_down_pop_item_del_ImageView"));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final String account = list.get(position).getmAcc();
            // The logo is chosen by prefix. "TYPE:T" and any unknown prefix get the tourist logo.
            if (account.startsWith("TYPE:A")) {
                holder.imageView1.setImageDrawable(mActivity.getResources().getDrawable(ResourcesUtil.getDrawable("mgp_sdk_3_0_dialog_ixraro_small_logo")));
            } else if (account.startsWith("TYPE:E")) {
                holder.imageView1.setImageDrawable(mActivity.getResources().getDrawable(ResourcesUtil.getDrawable("mgp_sdk_3_0_dialog_chengyou_small_logo")));
            } else if (account.startsWith("TYPE:D")) {
                holder.imageView1.setImageDrawable(mActivity.getResources().getDrawable(ResourcesUtil.getDrawable("mgp_sdk_3_0_dialog_daojian_small_logo")));
            } else if (account.startsWith("TYPE:Q")) {
                holder.imageView1.setImageDrawable(mActivity.getResources().getDrawable(ResourcesUtil.getDrawable("mgp_sdk_3_0_dialog_qq_small_logo")));
            } else if (account.startsWith("TYPE:W")) {
                holder.imageView1.setImageDrawable(mActivity.getResources().getDrawable(ResourcesUtil.getDrawable("mgp_sdk_3_0_dialog_weixin_small_logo")));
            } else {
                holder.imageView1.setImageDrawable(mActivity.getResources().getDrawable(ResourcesUtil.getDrawable("mgp_sdk_3_0_dialog_tourist_small_logo")));
            }
            if (account.length() > 6) {
                holder.textView.setText(account.substring(6, account.length()));
            } else {
                holder.textView.setText(account);
            }

            //设置删除按钮
            if (!TextUtils.isEmpty(itemType) && itemType.equals("account_switch_auto")) {
                holder.imageView2.setVisibility(View.VISIBLE);
            } else {
                holder.imageView2.setVisibility(View.GONE);
            }

            // A new listener is set each time the row is bound, so position always refers to the
            // row's current item. The click also stores it as mSelIndex, which the login button
            // reads.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    mSelIndex = position;
                    bundle.putInt("selIndex", mSelIndex);
                    msg.setData(bundle);
                    msg.what = 1;

                    handler.sendMessage(msg);
                }
            });

            // Stores the row's index in mDelIndex and opens the confirmation dialog, with the
            // prefix-stripped account text filled into the format string. Nothing is deleted until
            // the user confirms.
            holder.imageView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDelIndex = position;
                    String accFormat = mActivity.getString(ResourcesUtil.getString("mgp_sdk_2_0_switch_account_str_7"));
                    String accString = String.format(accFormat, account.length() > 6 ? account.substring(6, account.length()) : account);
                    customDialog.setMessage(accString);
                    customDialog.show();
                    customDialog.updataMessage();
                }
            });

            return convertView;
        }
    }

    /**
     * Sets the selector's left drawable to a logo chosen by the account prefix, defaulting to the
     * tourist logo, and its right drawable to the drop-down arrow.
     */
    private void setDrawable(String account) {
        Drawable drawable1 = mActivity.getResources().getDrawable(ResourcesUtil.getDrawable("mgp_sdk_3_0_dialog_tourist_small_logo"));
        Drawable drawable2 = mActivity.getResources().getDrawable(ResourcesUtil.getDrawable("mgp_sdk_3_0_dialog_fall_xiala"));
        if (account.startsWith("TYPE:E")) {
            drawable1 = mActivity.getResources().getDrawable(ResourcesUtil.getDrawable("mgp_sdk_3_0_dialog_chengyou_small_logo"));
        } else if (account.startsWith("TYPE:A")) {
            drawable1 = mActivity.getResources().getDrawable(ResourcesUtil.getDrawable("mgp_sdk_3_0_dialog_ixraro_small_logo"));
        } else if (account.startsWith("TYPE:D")) {
            drawable1 = mActivity.getResources().getDrawable(ResourcesUtil.getDrawable("mgp_sdk_3_0_dialog_daojian_small_logo"));
        } else if (account.startsWith("TYPE:Q")) {
            drawable1 = mActivity.getResources().getDrawable(ResourcesUtil.getDrawable("mgp_sdk_3_0_dialog_qq_small_logo"));
        } else if (account.startsWith("TYPE:W")) {
            drawable1 = mActivity.getResources().getDrawable(ResourcesUtil.getDrawable("mgp_sdk_3_0_dialog_weixin_small_logo"));
        } else if (account.startsWith("TYPE:T")) {
            drawable1 = mActivity.getResources().getDrawable(ResourcesUtil.getDrawable("mgp_sdk_3_0_dialog_tourist_small_logo"));
        }

        // setCompoundDrawables draws using each drawable's bounds, so the bounds are set to the
        // minimum sizes first.
        drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
        drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
        mSelectTv.setCompoundDrawables(drawable1, null, drawable2, null);
    }

    /**
     * Maps the account prefix to a login type code: TYPE:E gives o, TYPE:A gives c, TYPE:D gives
     * d, TYPE:Q gives q, TYPE:W gives wx and TYPE:T gives t. Any other string gives the literal
     * text null, not a null reference.
     */
    private String setLoginType(String account) {
        String accountType = "null";
        if (account.startsWith("TYPE:E")) {
            accountType = "o";
        } else if (account.startsWith("TYPE:A")) {
            accountType = "c"; //畅游登录
        } else if (account.startsWith("TYPE:D")) {
            accountType = "d"; //到剑登录
        } else if (account.startsWith("TYPE:Q")) {
            accountType = "q";
        } else if (account.startsWith("TYPE:W")) {
            accountType = "wx"; //微信登录
        } else if (account.startsWith("TYPE:T")) {
            accountType = "t";
        }

        return accountType;
    }
}
