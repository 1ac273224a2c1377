/*
 * Collects a phone-card payment and submits it. The user picks a carrier in a radio dialog, which
 * sets mPayChannel and fills the prompt lines, then types a card number and password that a
 * TextWatcher groups in fours. The pay button runs checkET and then shows a confirmation dialog,
 * whose positive button calls YeePay. YeePay reads uid, order_id and goods_price from the fragment
 * arguments, strips the spaces, and sends the request through CyPayNetwork while a waiting dialog
 * is shown. A successful response is handed to the abstract onPayResult.
 */
package com.ixraro.mgp.sdk.mbi.payment.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixraro.mgp.sdk.mbi.payment.network.CyPayNetwork;
import com.ixraro.mgp.sdk.mbi.payment.ui.base.BaseFragment;
import com.ixraro.mgp.sdk.mbi.payment.ui.widget.WaitingDialog;
import com.ixraro.mgp.sdk.mbi.payment.utils.CYLog;
import com.ixraro.mgp.sdk.mbi.payment.utils.MyToast;
import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;
import com.ixraro.mgp.sdk.mbi.account.utils.SystemUtils;
import com.ixraro.mgp.sdk.security.CYSecurity;

/**
 * Subclasses decide what happens after payment by implementing onPayResult. They receive the
 * Boolean that a successful request reports.
 */
public abstract class PhoneCardFragment extends BaseFragment implements View.OnClickListener {

    private View mTitle;
    private Dialog mSelectDialog;
    /**
     * Assigned only in YeePay, from getArguments().
     */
    private Bundle mBundle;
    private TextView mTitleTv;
    private ImageButton mBackIBtn;
    private TextView mSelectTv;
    private EditText mNumberEt;
    private EditText mPasswordEt;
    private Button mPay;

    private TextView mPromptTv1;
    private TextView mPromptTv2;
    private TextView mPromptTv3;
    private TextView mPromptTv4;
    private TextView mPromptTv5;
    private TextView mPromptTv6;
    private TextView mPromptTv7;

    private RadioGroup mRadioGroup;
    private RadioButton mCMCCRb;
    private RadioButton mUINCOMRb;
    private RadioButton mTELECOMRb;

    private LinearLayout mPromptLl;
    /**
     * Kept as a builder, so each show() creates a fresh dialog from the same settings.
     */
    private AlertDialog.Builder mAlertDialog;

    /**
     * Stays null until a carrier radio button is clicked. It is sent as the channel argument of
     * phoneCardPay.
     */
    private String mPayChannel = null;
    private final static String SZX = "SZX";
    private final static String UINCOM = "UNICOM";
    private final static String TELECOM = "TELECOM";

    private WaitingDialog mWaitingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourcesUtil.getLayout("mgp_sdk_2_0_payment_way_card"), container, false);
        initTitle(view);
        initView(view);
        initWaitingDialog();
        initAlertDialog();
        initSelectDialog();
        // The listeners are registered after the init calls, because mBackIBtn, mSelectTv, mPay
        // and the three radio buttons are only assigned inside those calls.
        mBackIBtn.setOnClickListener(this);
        mSelectTv.setOnClickListener(this);
        mPay.setOnClickListener(this);
        mCMCCRb.setOnClickListener(this);
        mUINCOMRb.setOnClickListener(this);
        mTELECOMRb.setOnClickListener(this);
        mSelectDialog.setCanceledOnTouchOutside(true);
        mSelectDialog.setCancelable(true);
        // This is set on the builder before any show(), so every confirmation dialog must be
        // closed with one of its buttons.
        mAlertDialog.setCancelable(false);
        // The length passed in does not limit input. It only decides whether the watcher restores
        // the cursor after reformatting.
        setEditTextListener(mNumberEt, 24);
        setEditTextListener(mPasswordEt, 26);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        SystemUtils.dissmisSoftInput(mActivity);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The select and waiting dialogs are dismissed here so they do not stay attached to the
        // activity window after the fragment is gone.
        mSelectDialog.dismiss();
        mWaitingDialog.dismiss();
        CYLog.e("onDestroy");
    }

    private void initTitle(View view) {

        mTitle = view.findViewById(ResourcesUtil.getId("mgp_payment_way_card_title"));
        mTitleTv = (TextView) mTitle.findViewById(ResourcesUtil.getId("mgp_title_tv"));
        mTitleTv.setText(ResourcesUtil.getString("mgp_title_tv_payment_way_phone_card"));
        mBackIBtn = (ImageButton) mTitle.findViewById(ResourcesUtil.getId("mgp_title_left_ibtn"));

    }

    private void initView(View view) {
        mSelectTv = (TextView) view.findViewById(ResourcesUtil.getId("mgp_payment_way_card_select_TextView"));
        // Only a hint is set, not text, so checkET still sees the field as empty until a carrier
        // is picked.
        mSelectTv.setHint(ResourcesUtil.getString("mgp_payment_way_card_select1_tv"));
        mNumberEt = (EditText) view.findViewById(ResourcesUtil.getId("mgp_payment_way_card_number_EditText"));
        mPasswordEt = (EditText) view.findViewById(ResourcesUtil.getId("mgp_payment_way_card_Password_EditText"));
        mPay = (Button) view.findViewById(ResourcesUtil.getId("mgp_payment_way_card_pay_Button"));

        mPromptLl = (LinearLayout) view.findViewById(ResourcesUtil.getId("mgp_payment_way_card_prompt_LinearLayout"));
        mPromptTv1 = (TextView) view.findViewById(ResourcesUtil.getId("mgp_payment_way_card_prompt2_TextView1"));
        mPromptTv2 = (TextView) view.findViewById(ResourcesUtil.getId("mgp_payment_way_card_prompt2_TextView2"));
        mPromptTv3 = (TextView) view.findViewById(ResourcesUtil.getId("mgp_payment_way_card_prompt2_TextView3"));
        mPromptTv4 = (TextView) view.findViewById(ResourcesUtil.getId("mgp_payment_way_card_prompt2_TextView4"));
        mPromptTv5 = (TextView) view.findViewById(ResourcesUtil.getId("mgp_payment_way_card_prompt2_TextView5"));
        mPromptTv6 = (TextView) view.findViewById(ResourcesUtil.getId("mgp_payment_way_card_prompt2_TextView6"));
        mPromptTv7 = (TextView) view.findViewById(ResourcesUtil.getId("mgp_payment_way_card_prompt2_TextView7"));

    }

    private void initWaitingDialog() {
        mWaitingDialog = new WaitingDialog(mActivity);
        mWaitingDialog.setMessage(mActivity.getString(ResourcesUtil.getString("mgp_paying")));
    }

    private void initAlertDialog() {
        mAlertDialog = new AlertDialog.Builder(mActivity);
        mAlertDialog.setTitle(mActivity.getString(ResourcesUtil.getString("mgp_payment_way_card_dialog_title")));
        mAlertDialog.setMessage(mActivity.getString(ResourcesUtil.getString("mgp_payment_way_card_dialog_message")));
        mAlertDialog.setPositiveButton(
                mActivity.getString(ResourcesUtil.getString("mgp_payment_way_card_dialog_commit")),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming is the only path that starts the network request. The
                        // negative button does nothing beyond the default dismissal.
                        YeePay();
                    }
                });
        mAlertDialog.setNegativeButton(
                mActivity.getString(ResourcesUtil.getString("mgp_payment_way_card_dialog_cannel")),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
    }

    private void initSelectDialog() {
        mSelectDialog = new Dialog(mActivity, ResourcesUtil.getStyle("mgp_onlineserver_custom_dialog_style"));
        mSelectDialog.setContentView(ResourcesUtil.getLayout("mgp_sdk_2_0_payment_way_phone_card_dialog"));
        // The radio buttons live in the dialog's own content view, not the fragment layout, so
        // they are looked up through the dialog.
        mRadioGroup = (RadioGroup) mSelectDialog.findViewById(ResourcesUtil
                .getId("mgp_payment_way_phone_card_RadioGroup"));
        mCMCCRb = (RadioButton) mRadioGroup.findViewById(ResourcesUtil
                .getId("mgp_payment_way_phone_card_RadioButton1"));
        mUINCOMRb = (RadioButton) mRadioGroup.findViewById(ResourcesUtil
                .getId("mgp_payment_way_phone_card_RadioButton2"));
        mTELECOMRb = (RadioButton) mRadioGroup.findViewById(ResourcesUtil
                .getId("mgp_payment_way_phone_card_RadioButton3"));

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourcesUtil.getId("mgp_title_left_ibtn")) {
        	CYPaymentActivity.getFragmentHandleAble().popup();
        } else if (v.getId() == ResourcesUtil.getId("mgp_payment_way_card_select_TextView")) {
            showSelectDialog();
        } else if (v.getId() == ResourcesUtil.getId("mgp_payment_way_card_pay_Button")) {
            if (checkET()) {
                CYLog.d("电话卡支付");
                mAlertDialog.show();
            } else {
                CYLog.d("电话卡输入参数不完整");
            }
        } else if (v.getId() == ResourcesUtil.getId("mgp_payment_way_phone_card_RadioButton1")) {
            // Each carrier branch does the same four steps: record the channel, show its name,
            // fill the prompts, then reveal the prompt block and close the dialog.
            mPayChannel = SZX;
            mSelectTv.setText(ResourcesUtil.getString("mgp_payment_way_card_phone1"));
            setPromptTv(SZX);
            mPromptLl.setVisibility(View.VISIBLE);
            dismissSelectDialog();
        } else if (v.getId() == ResourcesUtil.getId("mgp_payment_way_phone_card_RadioButton2")) {
            mPayChannel = UINCOM;
            mSelectTv.setText(ResourcesUtil.getString("mgp_payment_way_card_phone2"));
            setPromptTv(UINCOM);
            mPromptLl.setVisibility(View.VISIBLE);
            dismissSelectDialog();
        } else if (v.getId() == ResourcesUtil.getId("mgp_payment_way_phone_card_RadioButton3")) {
            mPayChannel = TELECOM;
            mSelectTv.setText(ResourcesUtil.getString("mgp_payment_way_card_phone3"));
            setPromptTv(TELECOM);
            mPromptLl.setVisibility(View.VISIBLE);
            dismissSelectDialog();
        }
    }

    private void showSelectDialog() {
        if (mSelectDialog != null) {
            mSelectDialog.show();
        }
    }

    private void dismissSelectDialog() {
        // The isShowing guard leaves an already closed dialog alone.
        if (mSelectDialog.isShowing()) {
            mSelectDialog.dismiss();
        }

    }

    /**
     * Checks the fields in order and shows a toast for the first one that fails. The lengths
     * include the spaces the watcher inserts. Ten digits become "1234 5678 90", which is 12
     * characters and passes the number check. Eight digits become "1234 5678", which is 9
     * characters and passes the password check.
     */
    private boolean checkET() {
        boolean isTrue = false;
        if (TextUtils.isEmpty(mSelectTv.getText())) {
            MyToast.showToast(mActivity,
                    mActivity.getString(ResourcesUtil.getString("mgp_payment_way_card_phone_null_toast")));
        } else if (TextUtils.isEmpty((mNumberEt.getText()))) {
            MyToast.showToast(mActivity,
                    mActivity.getString(ResourcesUtil.getString("mgp_payment_way_card_number_null_toast")));
        } else if (TextUtils.isEmpty((mPasswordEt.getText()))) {
            MyToast.showToast(mActivity,
                    mActivity.getString(ResourcesUtil.getString("mgp_payment_way_card_password_null_toast")));
        } else if (mNumberEt.getText().length() < 12) {
            MyToast.showToast(mActivity,
                    mActivity.getString(ResourcesUtil.getString("mgp_payment_way_card_number_error_toast")));
        } else if (mPasswordEt.getText().length() < 9) {
            MyToast.showToast(mActivity,
                    mActivity.getString(ResourcesUtil.getString("mgp_payment_way_card_password_error_toast")));
        } else {
            isTrue = true;
        }
        return isTrue;

    }

    /**
     * Encrypts through the CYSecurity singleton. If getInstance or encrypt throws, the exception
     * is logged and null is returned.
     */
    private String desPassword(String password) {
        String pwd = null;
        CYSecurity sec;
        try {
            sec = CYSecurity.getInstance();
            pwd = sec.encrypt(password);
        } catch (Exception e) {
            CYLog.e(e);
        }
        return pwd;
    }

    /**
     * SZX fills all seven prompt lines, UNICOM fills two and TELECOM fills three. The unused lines
     * are cleared so that text from a carrier chosen earlier does not remain.
     */
    private void setPromptTv(String payChannel) {
        if (SZX.equals(payChannel)) {
            mPromptTv1.setText(ResourcesUtil.getString("mgp_payment_way_card_prompt2_szx_tv1"));
            mPromptTv2.setText(ResourcesUtil.getString("mgp_payment_way_card_prompt2_szx_tv2"));
            mPromptTv3.setText(ResourcesUtil.getString("mgp_payment_way_card_prompt2_szx_tv3"));
            mPromptTv4.setText(ResourcesUtil.getString("mgp_payment_way_card_prompt2_szx_tv4"));
            mPromptTv5.setText(ResourcesUtil.getString("mgp_payment_way_card_prompt2_szx_tv5"));
            mPromptTv6.setText(ResourcesUtil.getString("mgp_payment_way_card_prompt2_szx_tv6"));
            mPromptTv7.setText(ResourcesUtil.getString("mgp_payment_way_card_prompt2_szx_tv7"));
        } else if (UINCOM.equals(payChannel)) {
            mPromptTv1.setText(ResourcesUtil.getString("mgp_payment_way_card_prompt2_unicom_tv1"));
            mPromptTv2.setText(ResourcesUtil.getString("mgp_payment_way_card_prompt2_unicom_tv2"));
            mPromptTv3.setText("");
            mPromptTv4.setText("");
            mPromptTv5.setText("");
            mPromptTv6.setText("");
            mPromptTv7.setText("");
        } else if (TELECOM.equals(payChannel)) {
            mPromptTv1.setText(ResourcesUtil.getString("mgp_payment_way_card_prompt2_telecom_tv1"));
            mPromptTv2.setText(ResourcesUtil.getString("mgp_payment_way_card_prompt2_telecom_tv2"));
            mPromptTv3.setText(ResourcesUtil.getString("mgp_payment_way_card_prompt2_telecom_tv3"));
            mPromptTv4.setText("");
            mPromptTv5.setText("");
            mPromptTv6.setText("");
            mPromptTv7.setText("");
        }
    }

    /**
     * Regroups the field's text into blocks of four separated by spaces after each edit. The
     * reformat uses setText, which fires this watcher again, and isChanged tells that nested pass
     * to do nothing.
     */
    private void setEditTextListener(final EditText editText, final int maxLength) {
        editText.addTextChangedListener(new TextWatcher() {
            int beforeTextLength = 0;
            int onTextLength = 0;
            boolean isChanged = false;
            int location = 0;// 记录光标的位置
            private char[] tempChar;
            private StringBuffer buffer = new StringBuffer();
            int konggeNumberB = 0;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onTextLength = s.length();
                buffer.append(s.toString());
                // No reformat happens when the length is unchanged or is three characters or
                // fewer. It is also skipped during the nested pass fired by setText, where
                // isChanged is still true, and that pass resets the flag.
                if (onTextLength == beforeTextLength || onTextLength <= 3 || isChanged) {
                    isChanged = false;
                    return;
                }
                isChanged = true;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Records the old length and the number of spaces in the old text, so
                // afterTextChanged can work out how far the cursor moves once spaces are added.
                beforeTextLength = s.length();
                if (buffer.length() > 0) {
                    buffer.delete(0, buffer.length());
                }
                konggeNumberB = 0;
                for (int i = 0; i < s.length(); i++) {
                    if (s.charAt(i) == ' ')
                        konggeNumberB++;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isChanged) {
                    // The cursor position is read before setText replaces the text.
                    location = editText.getSelectionEnd();
                    int index = 0;
                    while (index < buffer.length()) {
                        if (buffer.charAt(index) == ' ') {
                            buffer.deleteCharAt(index);
                        } else {
                            index++;
                        }
                    }

                    // re-insert a space after every group of four characters
                    index = 0;
                    int konggeNumberC = 0;
                    while (index < buffer.length()) {
                        // Spaces go at fixed indexes only, so at most five are added. From the
                        // 21st digit on, the digits run together without a space.
                        if (index == 4 || index == 9 || index == 14 || index == 19 || index == 24) {
                            buffer.insert(index, ' ');
                            konggeNumberC++;
                        }
                        index++;
                    }

                    if (konggeNumberC > konggeNumberB) {
                        // The cursor moves right by the number of spaces gained. For example,
                        // typing a fifth digit gives "12345", which becomes "1234 5": one space
                        // instead of none, so the cursor goes from 5 to 6 and stays after the
                        // digit.
                        location += (konggeNumberC - konggeNumberB);
                    }

                    tempChar = new char[buffer.length()];
                    buffer.getChars(0, buffer.length(), tempChar, 0);
                    String str = buffer.toString();
                    if (location > str.length()) {
                        location = str.length();
                    } else if (location < 0) {
                        location = 0;
                    }

                    editText.setText(str);
                    // The cursor is restored only while the formatted text fits maxLength. For
                    // example, 20 digits make 24 characters. Past the limit, the cursor is left
                    // wherever setText put it.
                    if (str.length() <= maxLength) {
                        Editable etable = editText.getText();
                        Selection.setSelection(etable, location);
                    }
                    isChanged = false;
                }
            }
        });
    }

    /**
     * getArguments() must hold the uid, order_id and goods_price strings. The spaces added by the
     * watcher are removed before the number and password are sent.
     */
    private void YeePay() {
        mBundle = getArguments();
        String uid = mBundle.getString("uid");
        String orderId = mBundle.getString("order_id");
        String goodsPrice = mBundle.getString("goods_price");

        String cardNum = mNumberEt.getText().toString().replace(" ", "");
        String cardPwd = mPasswordEt.getText().toString().replace(" ", "");

        // The returned label identifies this request, and the waiting dialog's cancel callback
        // uses it to abort the request.
        final String label = CyPayNetwork.getInstance().phoneCardPay(uid, goodsPrice, orderId, cardNum, cardPwd,
                mPayChannel, new CyPayNetwork.OnRequestListener<Boolean>() {

                    @Override
                    public void onSuccess(Boolean result) {
                        onPayResult(result);
                    }

                    @Override
                    public void onFailed(String message) {
                        // The failure toast is skipped when there is no activity to show it in.
                        if(mActivity != null){
                        	Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // The waiting dialog is closed here for both success and failure.
                        mWaitingDialog.dismiss();
                    }
                });

        // The waiting dialog is shown after the request has been started. Cancelling it cancels
        // that request by its label.
        mWaitingDialog.show(new WaitingDialog.OnWatingListener() {

            @Override
            public void onCancel() {
                CyPayNetwork.getInstance().cannelRequest(label);
            }

        });
    }
    
    /**
     * Called only from the success callback, with the Boolean the network layer reports.
     */
    public abstract void onPayResult(boolean isSuccess);
}
