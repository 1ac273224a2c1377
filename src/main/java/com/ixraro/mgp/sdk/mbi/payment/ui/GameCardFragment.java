/*
 * Screen for paying with a game card. onCreateView inflates the layout and routes both the title
 * back button and the pay button to onClick, which either pops the fragment or checks that card
 * number and password are filled before calling pay. pay sends them with the uid and order_id
 * arguments through CyPayNetwork and shows a waiting dialog whose cancel aborts that request by
 * its label. A successful server answer goes to the subclass's onPayResult.
 */
package com.ixraro.mgp.sdk.mbi.payment.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixraro.mgp.sdk.mbi.payment.network.CyPayNetwork;
import com.ixraro.mgp.sdk.mbi.payment.ui.base.BaseFragment;
import com.ixraro.mgp.sdk.mbi.payment.ui.widget.WaitingDialog;
import com.ixraro.mgp.sdk.mbi.payment.utils.MyToast;
import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;

/**
 * 游戏点卡支付：输入卡号与密码后提交（一卡充），服务器的结果交给 onPayResult
 */
public abstract class GameCardFragment extends BaseFragment implements View.OnClickListener {

    private EditText mNumberEt;
    private EditText mPasswordEt;
    private WaitingDialog mWaitingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourcesUtil.getLayout("mgp_sdk_2_0_payment_way_game_card"), container, false);
        View title = view.findViewById(ResourcesUtil.getId("mgp_payment_way_game_card_title"));
        ((TextView) title.findViewById(ResourcesUtil.getId("mgp_title_tv"))).setText(ResourcesUtil.getString("mgp_title_tv_payment_way_game_card"));
        title.findViewById(ResourcesUtil.getId("mgp_title_left_ibtn")).setOnClickListener(this);
        mNumberEt = (EditText) view.findViewById(ResourcesUtil.getId("mgp_payment_way_game_card_number_EditText"));
        mPasswordEt = (EditText) view.findViewById(ResourcesUtil.getId("mgp_payment_way_game_card_password_EditText"));
        view.findViewById(ResourcesUtil.getId("mgp_payment_way_game_card_pay_Button")).setOnClickListener(this);
        // Created once per view, with the paying text as its message, and shown only while a
        // request is pending.
        mWaitingDialog = new WaitingDialog(mActivity);
        mWaitingDialog.setMessage(mActivity.getString(ResourcesUtil.getString("mgp_paying")));
        return view;
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this listener, so the view id decides the action. Any view other than
        // the back button is treated as the pay button.
        if (v.getId() == ResourcesUtil.getId("mgp_title_left_ibtn")) {
            CYPaymentActivity.getFragmentHandleAble().popup();
        } else if (TextUtils.isEmpty(mNumberEt.getText())) {
            MyToast.showToast(mActivity, mActivity.getString(ResourcesUtil.getString("mgp_payment_way_card_number_null_toast")));
        } else if (TextUtils.isEmpty(mPasswordEt.getText())) {
            MyToast.showToast(mActivity, mActivity.getString(ResourcesUtil.getString("mgp_payment_way_card_password_null_toast")));
        } else {
            pay();
        }
    }

    private void pay() {
        // The fragment arguments must hold "uid" and "order_id", and the card fields are trimmed
        // before sending. The returned label identifies the request for cancellation.
        final String label = CyPayNetwork.getInstance().oneCardPay(getArguments().getString("uid"), getArguments().getString("order_id"),
                mNumberEt.getText().toString().trim(), mPasswordEt.getText().toString().trim(), new CyPayNetwork.OnRequestListener<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        onPayResult(result);
                    }

                    @Override
                    public void onFailed(String message) {
                        // Failure only shows the message; onPayResult is not called.
                        MyToast.showToast(mActivity, message);
                    }

                    @Override
                    public void onFinish() {
                        // Closes the waiting dialog once CyPayNetwork reports the request
                        // finished.
                        mWaitingDialog.dismiss();
                    }
                });
        // The request is started before the dialog is shown, so the label is already known when
        // the cancel callback runs.
        mWaitingDialog.show(new WaitingDialog.OnWatingListener() {
            @Override
            public void onCancel() {
                CyPayNetwork.getInstance().cannelRequest(label);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the dialog if the fragment is destroyed while a request is still pending.
        mWaitingDialog.dismiss();
    }

    public abstract void onPayResult(boolean result);
}
