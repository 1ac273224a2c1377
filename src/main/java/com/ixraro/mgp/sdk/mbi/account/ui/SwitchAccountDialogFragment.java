/*
 * Shows a dialog that lets the user continue with one of the accounts kept by CYStorageMaster,
 * delete stored accounts, or open another login screen. onViewCreated wires the buttons, builds a
 * reusable delete-confirmation AlertDialog and loads the stored accounts. It defers building the
 * drop-down PopupWindow until mSelectTv has been laid out. Row taps and confirmed deletions in the
 * drop-down do not touch the views directly; they post messages to the fragment's Handler (what 1
 * selects, what 2 deletes), which refreshes mSelectTv, its icons, the commit button and the
 * adapter. The "TYPE:" plus one-letter prefix of each account string picks its icon, commit button
 * background and login type.
 */
package com.ixraro.mgp.sdk.mbi.account.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ixraro.mgp.sdk.mbi.account.base.ui.BaseDialogFragment;
import com.ixraro.mgp.sdk.mbi.account.storage.CYMGAccBean;
import com.ixraro.mgp.sdk.mbi.account.storage.CYStorageMaster;
import com.ixraro.mgp.sdk.mbi.account.utils.CYLog;
import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;
import com.ixraro.mgp.sdk.mbi.account.utils.TencentQQLogin;
import com.ixraro.mgp.sdk.mbi.account.utils.WeiXinLogin;
import com.ixraro.mgp.sdk.platform.core.PluginDispatcher;
import com.ixraro.mgp.sdk.platform.utils.PlatformLog;

import java.util.List;

public class SwitchAccountDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    private ImageButton mCloseBtn;
    private Button mCommitBtn;
    private Button mChengYouBtn;
    private Button mIxraRoBtn;
    private Button mDaoJianBtn;
    private Button mQQImgBtn;
    private Button mWeiXinImgBtn;
    private TextView mSelectTv;
    /**
     * Built once in onViewCreated with a fixed title and buttons; only the message is changed, per
     * row, right before each show().
     */
    private AlertDialog.Builder mAlertDialog;
    private Bundle arguments;

    /**
     * Snapshot of the stored accounts, shared by the Handler, onClick and the adapter; after each
     * deletion it is replaced by a fresh read from storage.
     */
    private List<CYMGAccBean> mList;
    /**
     * Index into mList of the account the commit button logs in with; it starts at 0, so the first
     * stored account is preselected, is set by a row tap and is reset to 0 after a deletion.
     */
    private int mSelIndex = 0;
    /**
     * Row whose delete icon was tapped last; it is read only when the confirmation's positive
     * button is pressed, so the latest tap wins.
     */
    private int mDelIndex = 0;
    /**
     * Pixel width of mSelectTv, measured after its first layout and used as the popup width so the
     * drop-down lines up with the field.
     */
    private int popWidth;

    /**
     * Stays null until the layout listener runs initPopuWindow; popupWindwShowing and
     * popupWindwDismiss both rely on it having been built.
     */
    private PopupWindow selectPopupWindow = null;
    /**
     * Also created in initPopuWindow; the Handler's delete branch hands it the reloaded list.
     */
    private OptionsAdapter optionsAdapter = null;
    private ListView mListView = null;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(ResourcesUtil.getLayout("mgp_sdk_2_0_dialog_switch_account"), container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mCloseBtn = (ImageButton) view.findViewById(ResourcesUtil.getId("mgp_sdk_2_0_switch_account_close_ImageButton"));
        mCommitBtn = (Button) view.findViewById(ResourcesUtil.getId("mgp_sdk_2_0_switch_account_commit_Button"));
        mChengYouBtn = (Button) view.findViewById(ResourcesUtil.getId("mgp_sdk_2_0_switch_account_chengyou_Button"));
        mIxraRoBtn = (Button) view.findViewById(ResourcesUtil.getId("mgp_sdk_2_0_switch_account_ixraro_Button"));
        mSelectTv = (TextView) view.findViewById(ResourcesUtil.getId("mgp_sdk_2_0_switch_account_select_TextView"));
        mDaoJianBtn = (Button) view.findViewById(ResourcesUtil.getId("mgp_sdk_3_0_switch_account_daojian_Button"));
        mQQImgBtn = (Button) view.findViewById(ResourcesUtil.getId("mgp_sdk_3_0_switch_account_qq_ImageButton"));
        mWeiXinImgBtn = (Button) view.findViewById(ResourcesUtil.getId("mgp_sdk_3_0_switch_account_weixin_ImageButton"));

        // Bundle.getBoolean yields false for a missing key, so a button is hidden only when its
        // flag is explicitly true; with no arguments all four stay visible, and mChengYouBtn has
        // no flag at all.
        arguments = getArguments();
        if (arguments != null) {
            boolean hiddenCYAccount = arguments.getBoolean("hidden_cy_account");
            if (hiddenCYAccount) {
                mIxraRoBtn.setVisibility(View.GONE);
            }

            boolean hiddenDJAccount = arguments.getBoolean("hidden_dj_account");
            if (hiddenDJAccount) {
                mDaoJianBtn.setVisibility(View.GONE);
            }

            boolean hiddenQQAccount = arguments.getBoolean("hidden_qq_account");
            if (hiddenQQAccount) {
                mQQImgBtn.setVisibility(View.GONE);
            }

            boolean hiddenWXAccount = arguments.getBoolean("hidden_wx_account");
            if (hiddenWXAccount) {
                mWeiXinImgBtn.setVisibility(View.GONE);
            }
        }

        mAlertDialog = new AlertDialog.Builder(mActivity);
        mAlertDialog.setTitle(mActivity.getString(ResourcesUtil.getString("mgp_sdk_2_0_switch_account_str_6")));
        mAlertDialog.setPositiveButton(mActivity.getString(ResourcesUtil.getString("mgp_sdk_2_0_switch_account_str_8")), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Deletion is not done here: the index read at confirm time is posted as a what=2
                // message so the Handler performs the delete and the refresh.
                Message msg = new Message();
                Bundle data = new Bundle();
                data.putInt("delIndex", mDelIndex);
                msg.setData(data);
                msg.what = 2;
                handler.sendMessage(msg);
            }
        });
        // An AlertDialog button dismisses the dialog on its own, so an empty listener just cancels
        // the deletion.
        mAlertDialog.setNegativeButton(mActivity.getString(ResourcesUtil.getString("mgp_sdk_2_0_switch_account_str_9")), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        // mSelectTv has no width until it is laid out, so popup creation waits for the first
        // global layout. The listener removes itself first so that later layouts don't rebuild the
        // popup and its adapter.
        ViewTreeObserver vto2 = mSelectTv.getViewTreeObserver();
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mSelectTv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                popWidth = mSelectTv.getWidth();
                initPopuWindow();
            }
        });

        // 事件处理
        mCloseBtn.setOnClickListener(this);
        mCommitBtn.setOnClickListener(this);
        mChengYouBtn.setOnClickListener(this);
        mIxraRoBtn.setOnClickListener(this);
        mDaoJianBtn.setOnClickListener(this);
        mSelectTv.setOnClickListener(this);
        mQQImgBtn.setOnClickListener(this);
        mWeiXinImgBtn.setOnClickListener(this);

        // With an empty list, mSelectTv keeps the layout's text and the commit button its default
        // background.
        mList = CYStorageMaster.getInstance().getAccList();
        if (!mList.isEmpty()) {
            // Every account string starts with a six-character prefix such as "TYPE:W", so
            // "TYPE:Wabc" (length 9) shows as "abc"; strings of six characters or fewer are shown
            // whole.
            String account = mList.get(mSelIndex).getmAcc();
            if (account.length() > 6) {
                mSelectTv.setText(account.substring(6, account.length()));
            } else {
                mSelectTv.setText(account);
            }

            // The icons and the commit button background are both derived from the same account
            // string, so they always match the shown entry.
            setDrawable(account);
            setButtonBackgroud(mCommitBtn, account);

        }
    }


    /**
     * Cancelling (back press or outside touch) ends the host activity, like the close button but
     * without the pageBtn report.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        mActivity.finish();
    }


    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment, so
     * messages from the drop-down are handled one at a time, in the order sent, on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();

            switch (msg.what) {
                case 1:
                    // mSelIndex has already been set by the row's listener; the message carries
                    // the same position so this branch can read the chosen account.
                    int selIndex = data.getInt("selIndex");
                    String selAcc = mList.get(selIndex).getmAcc();
                    if (selAcc.length() > 6) {
                        mSelectTv.setText(selAcc.substring(6, selAcc.length()));
                    } else {
                        mSelectTv.setText(selAcc);
                    }

                    setDrawable(selAcc);

                    // The tap came from inside the open drop-down, so it is closed once the new
                    // selection is shown.
                    popupWindwDismiss();

                    setButtonBackgroud(mCommitBtn, selAcc);

                    break;

                case 2:
                    // The account is deleted by UID and the whole list is reloaded from storage
                    // rather than edited in place, keeping mList equal to what is stored. For
                    // example, with three accounts and row 1 deleted, two remain and the selection
                    // moves to index 0 even if index 2 had been selected.
                    int delIndex = data.getInt("delIndex");
                    CYStorageMaster.getInstance().delete(mList.get(delIndex).getmUID());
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
                        setButtonBackgroud(mCommitBtn, account);
                    } else {
                        // Once the last account is gone, there is nothing to switch to, so the
                        // login home dialog is requested and this one is dismissed.
                        mSelectTv.setText("");
                        fragmentHandleAble.switchDialog("LOGIN_HOMEPAGE", null);
                        dismiss();
                    }

                    // The adapter keeps its own list reference, so it is pointed at the reloaded
                    // mList before the refresh; otherwise it would keep drawing the list object it
                    // already holds.
                    optionsAdapter.setList(mList);
                    optionsAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {

        // Each branch compares the clicked id with an id looked up by resource name; most branches
        // first report the tap through pageBtn("login", …) and then act.
        if (v.getId() == ResourcesUtil.getId("mgp_sdk_2_0_switch_account_close_ImageButton")) {
            PluginDispatcher.getSingleton(mActivity).getCmbiPlugin().pageBtn("login", "close");
            mActivity.finish(); // 关闭activity

        } else if (v.getId() == ResourcesUtil.getId("mgp_sdk_2_0_switch_account_commit_Button")) {
            PluginDispatcher.getSingleton(mActivity).getCmbiPlugin().pageBtn("login", "cymobile_login");

            try {
                // With no stored accounts the commit tap does nothing beyond the report. Otherwise
                // the selected account's uid, token and name go to handleSwitchUser, with its
                // login type from setLoginType, e.g. "TYPE:Qabc" → "q".
                if (!mList.isEmpty()) {
                    String uid = mList.get(mSelIndex).getmUID();
                    String token = mList.get(mSelIndex).getmToken();
                    String acc = mList.get(mSelIndex).getmAcc();
                    String message = getString(ResourcesUtil.getString("mgp_sdk_2_0_toast_login_success"));
                    fragmentHandleAble.handleSwitchUser(true, message, uid, token, acc, setLoginType(acc));
                }
            } catch (Exception e) {
                CYLog.e(e);
                // Any exception while reading the selected account is logged and reported as a
                // failed switch, still tagged with that account's login type.
                fragmentHandleAble.handleSwitchUser(false, null, null, null, null, setLoginType(mList.get(mSelIndex).getmAcc()));
            }

        } else if (v.getId() == ResourcesUtil.getId("mgp_sdk_2_0_switch_account_chengyou_Button")) {
            PluginDispatcher.getSingleton(mActivity).getCmbiPlugin().pageBtn("login", "cymobile_login");
            // Each of the three login buttons only asks fragmentHandleAble to switch to the named
            // dialog, with null as the argument.
            fragmentHandleAble.switchDialog("LOGIN_CHENGYOU", null);

        } else if (v.getId() == ResourcesUtil.getId("mgp_sdk_2_0_switch_account_ixraro_Button")) {
            PluginDispatcher.getSingleton(mActivity).getCmbiPlugin().pageBtn("login", "cypass");
            fragmentHandleAble.switchDialog("LOGIN_IXRARO", null);

        } else if (v.getId() == ResourcesUtil.getId("mgp_sdk_3_0_switch_account_daojian_Button")) {
            PluginDispatcher.getSingleton(mActivity).getCmbiPlugin().pageBtn("login", "dj");
            fragmentHandleAble.switchDialog("LOGIN_DAOJIAN", null);

        } else if (v.getId() == ResourcesUtil.getId("mgp_sdk_2_0_switch_account_select_TextView")) {
            popupWindwShowing();

        } else if (v.getId() == ResourcesUtil.getId("mgp_sdk_3_0_switch_account_qq_ImageButton")) {
            PluginDispatcher.getSingleton(mActivity).getCmbiPlugin().pageBtn("login", "QQ");
            // Without a host activity the QQ login is not started; a failed login result tagged
            // "q" is reported instead.
            if (mActivity != null) {
                TencentQQLogin.getInstance().gotoTQLogin(mActivity, "switch", fragmentHandleAble);
            } else {
                fragmentHandleAble.handleLoginResult(false, null, null, null, null, "q");
                PlatformLog.dd("SwitchAccountDialogFragment 中QQ登录 mActivity ==null 登录失败");
            }
        } else if (v.getId() == ResourcesUtil.getId("mgp_sdk_3_0_switch_account_weixin_ImageButton")) {
            PluginDispatcher.getSingleton(mActivity).getCmbiPlugin().pageBtn("login", "WeChat");
            if (mActivity != null) {
                WeiXinLogin weiXinLogin = WeiXinLogin.getInstance();
                // The WeChat login is started only when the app is installed; otherwise a toast is
                // shown and nothing is reported to fragmentHandleAble.
                if (weiXinLogin.isWeChatAppInstalled(mActivity)) {
                    weiXinLogin.gotoWXLogin(mActivity, "switch", fragmentHandleAble);
                } else {
                    Toast.makeText(mActivity, ResourcesUtil.getString("mgp_sdk_3_0_login_wexin_uninstalled")
                            , Toast.LENGTH_SHORT).show();
                }
            } else {
                fragmentHandleAble.handleLoginResult(false, null, null, null, null, "wx");
                PlatformLog.dd("SwitchAccountDialogFragment 中 微信登录 mActivity ==null 登录失败");
            }

        }
    }

    /**
     * The adapter receives the fragment's Handler and the current mList, so its rows talk back
     * only through messages. The window is focusable, popWidth wide and as tall as its content.
     */
    private void initPopuWindow() {
        View loginwindow=mActivity.getLayoutInflater().inflate(ResourcesUtil.getLayout("mgp_sdk_2_0_dialog_switch_account_drop_down_pop"), null);
        mListView = (ListView) loginwindow.findViewById(ResourcesUtil.getId("mgp_sdk_2_0_dialog_switch_account_drop_down_pop_ListView"));

        optionsAdapter = new OptionsAdapter(mActivity, handler, mList);
        mListView.setAdapter(optionsAdapter);

        selectPopupWindow = new PopupWindow(loginwindow, popWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        selectPopupWindow.setOutsideTouchable(true);
        // A non-null background is what lets outside touches dismiss the popup on older platform
        // versions; setOutsideTouchable alone is not enough there.
        selectPopupWindow.setBackgroundDrawable(new BitmapDrawable());
    }


    public void popupWindwShowing() {
        // The popup is anchored below mSelectTv, with a -3 px vertical offset so that it overlaps
        // the field slightly.
        selectPopupWindow.showAsDropDown(mSelectTv, 0, -3);
    }

    public void popupWindwDismiss() {
        selectPopupWindow.dismiss();
    }


    /**
     * An inner, non-static class, so its row listeners can write the outer mSelIndex and mDelIndex
     * and use mAlertDialog and mActivity directly.
     */
    class OptionsAdapter extends BaseAdapter {
        private Activity activity = null;
        private Handler handler;
        private List<CYMGAccBean> list;

        public OptionsAdapter(Activity activity, Handler handler, List<CYMGAccBean> list) {
            this.activity = activity;
            this.handler = handler;
            this.list = list;
        }

        /**
         * Only swaps the reference; the caller must then call notifyDataSetChanged for the rows to
         * be redrawn.
         */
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
            // The row position serves as its id, so ids are not stable across deletions.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled rows keep their looked-up views in a ViewHolder tag, but both listeners are
            // set again on every call so they capture this call's position and account.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(activity).inflate(
                        ResourcesUtil.getLayout("mgp_sdk_2_0_dialog_switch_account_drop_down_pop_item"), null);
                holder.textView = (TextView) convertView.findViewById(ResourcesUtil.getId("mgp_sdk_2_0_dialog_switch_account_drop_down_pop_item_account_TextView"));
                holder.imageView1 = (ImageView) convertView.findViewById(ResourcesUtil.getId("mgp_sdk_2_0_dialog_switch_account_drop_down_pop_item_logo_ImageView"));
                holder.imageView2 = (ImageView) convertView.findViewById(ResourcesUtil.getId("mgp_sdk_2_0_dialog_switch_account_drop_down_pop_item_del_ImageView"));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final String account = list.get(position).getmAcc();
            // Only five prefixes set an icon here; unlike setDrawable, there is no "TYPE:T" case
            // and no default icon.
            if (account.startsWith("TYPE:A")) {
                holder.imageView1.setImageDrawable(mActivity.getResources()
                        .getDrawable(ResourcesUtil.getDrawable("mgp_sdk_3_0_dialog_ixraro_small_logo")));
            } else if (account.startsWith("TYPE:E")) {
                holder.imageView1.setImageDrawable(mActivity.getResources()
                        .getDrawable(ResourcesUtil.getDrawable("mgp_sdk_3_0_dialog_chengyou_small_logo")));
            } else if (account.startsWith("TYPE:D")) {
                holder.imageView1.setImageDrawable(mActivity.getResources()
                        .getDrawable(ResourcesUtil.getDrawable("mgp_sdk_3_0_dialog_daojian_small_logo")));
            } else if (account.startsWith("TYPE:Q")) {
                holder.imageView1.setImageDrawable(mActivity.getResources()
                        .getDrawable(ResourcesUtil.getDrawable("mgp_sdk_3_0_dialog_qq_small_logo")));
            } else if (account.startsWith("TYPE:W")) {
                holder.imageView1.setImageDrawable(mActivity.getResources()
                        .getDrawable(ResourcesUtil.getDrawable("mgp_sdk_3_0_dialog_weixin_small_logo")));
            }

            if (account.length() > 6) {
                holder.textView.setText(account.substring(6, account.length()));
            } else {
                holder.textView.setText(account);
            }
            // A row tap updates mSelIndex at once and then posts a what=1 message with the
            // position for the Handler to refresh the display.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    mSelIndex = position;
                    data.putInt("selIndex", mSelIndex);
                    msg.setData(data);
                    msg.what = 1;
                    handler.sendMessage(msg);
                }
            });

            holder.imageView2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A delete tap only records the row and shows the confirmation, its message
                    // formatted with the account text after the six-character prefix; the deletion
                    // waits for the positive button.
                    mDelIndex = position;
                    String accFormat = mActivity.getString(ResourcesUtil.getString("mgp_sdk_2_0_switch_account_str_7"));
                    String accString = String.format(accFormat, account.substring(6, account.length()));
                    mAlertDialog.setMessage(accString);
                    mAlertDialog.show();
                }
            });
            return convertView;
        }
    }

    /**
     * The left icon defaults to the tourist logo, so any prefix not listed still gets an icon; the
     * right drawable is always the drop-down arrow. Both need setBounds, because
     * setCompoundDrawables draws with each drawable's existing bounds and, unlike the
     * intrinsic-bounds variant, does not size them.
     */
    private void setDrawable(String account) {
        Drawable leftDrawable, rightDrawable;
        leftDrawable = mActivity.getResources().getDrawable(
                ResourcesUtil.getDrawable("mgp_sdk_3_0_dialog_tourist_small_logo"));
        rightDrawable = mActivity.getResources().getDrawable(
                ResourcesUtil.getDrawable("mgp_sdk_3_0_dialog_fall_xiala"));
        if (account.startsWith("TYPE:E")) {
            leftDrawable = mActivity.getResources()
                    .getDrawable(ResourcesUtil.getDrawable("mgp_sdk_3_0_dialog_chengyou_small_logo"));

        } else if (account.startsWith("TYPE:A")) {
            leftDrawable = mActivity.getResources()
                    .getDrawable(ResourcesUtil.getDrawable("mgp_sdk_3_0_dialog_ixraro_small_logo"));

        } else if (account.startsWith("TYPE:D")) {
            leftDrawable = mActivity.getResources()
                    .getDrawable(ResourcesUtil.getDrawable("mgp_sdk_3_0_dialog_daojian_small_logo"));

        } else if (account.startsWith("TYPE:Q")) {
            leftDrawable = mActivity.getResources()
                    .getDrawable(ResourcesUtil.getDrawable("mgp_sdk_3_0_dialog_qq_small_logo"));

        } else if (account.startsWith("TYPE:W")) {
            leftDrawable = mActivity.getResources()
                    .getDrawable(ResourcesUtil.getDrawable("mgp_sdk_3_0_dialog_weixin_small_logo"));

        } else if (account.startsWith("TYPE:T")) {
            leftDrawable = mActivity.getResources()
                    .getDrawable(ResourcesUtil.getDrawable("mgp_sdk_3_0_dialog_tourist_small_logo"));

        }
        leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
        mSelectTv.setCompoundDrawables(leftDrawable, null, rightDrawable, null);
    }

    /**
     * Holds one row's account text, logo (imageView1) and delete icon (imageView2), found once per
     * inflated row.
     */
    class ViewHolder {
        ImageView imageView1;
        ImageView imageView2;
        TextView textView;
    }

    /**
     * Called only when reporting a switch result from the commit button, on success or on failure.
     */
    private String setLoginType(String account) {
        // The result is the four-letter string "null", not a null reference. It is returned for
        // any prefix not listed. The known mappings are E→"o", A→"c", D→"d", Q→"q", W→"wx", T→"t".
        String loginType = "null";
        if (account.startsWith("TYPE:E")) {
            loginType = "o";
        } else if (account.startsWith("TYPE:A")) {
            loginType = "c";
        } else if (account.startsWith("TYPE:D")) {
            loginType = "d";
        } else if (account.startsWith("TYPE:Q")) {
            loginType = "q";
        } else if (account.startsWith("TYPE:W")) {
            loginType = "wx";
        } else if (account.startsWith("TYPE:T")) {
            loginType = "t";
        }
        return loginType;
    }

    /**
     * Only five prefixes change the background; any other, including "TYPE:T", leaves the button
     * with whatever background it already had, possibly from an earlier selection.
     */
    private void setButtonBackgroud(Button button, String account) {
        if (account.startsWith("TYPE:E")) {
            button.setBackgroundResource(
                    ResourcesUtil.getDrawable("mgp_sdk_3_0_dialog_commit_btn_mobile_bg"));

        } else if (account.startsWith("TYPE:A")) {
            button.setBackgroundResource(
                    ResourcesUtil.getDrawable("mgp_sdk_3_0_dialog_chengyou_login_btn_duanyou_bg"));

        } else if (account.startsWith("TYPE:D")) {
            button.setBackgroundResource(
                    ResourcesUtil.getDrawable("mgp_sdk_3_0_dialog_commit_btn_daojian_bg"));

        } else if (account.startsWith("TYPE:Q")) {
            button.setBackgroundResource(
                    ResourcesUtil.getDrawable("mgp_sdk_3_0_dialog_commit_btn_qq_bg"));

        } else if (account.startsWith("TYPE:W")) {
            button.setBackgroundResource(
                    ResourcesUtil.getDrawable("mgp_sdk_3_0_dialog_commit_btn_weixin_bg"));
        }
    }


}
