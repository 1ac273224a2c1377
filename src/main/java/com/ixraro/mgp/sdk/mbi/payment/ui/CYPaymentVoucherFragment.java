/*
 * Loads the vouchers that apply to the current order and lets the user check at most one, then
 * passes that choice on. onCreateView binds the views and runs initData, which reads "token",
 * "appkey" and "order_amount" from the arguments and starts the request, then initEvent wires the
 * timeout, row clicks and refresh. The choice is held both in each VouchersItem check flag and in
 * mVouchersAoument and mVouchersCode. The confirm button sends those two values to a registered
 * OnVouchersPayAmountListener, or to the "PAYMENT_WAY" fragment when none is set.
 */
package com.ixraro.mgp.sdk.mbi.payment.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixraro.mgp.sdk.mbi.payment.bean.VouchersItem;
import com.ixraro.mgp.sdk.mbi.payment.network.CyPayNetwork;
import com.ixraro.mgp.sdk.mbi.payment.ui.adapter.PayVoucherAdapter;
import com.ixraro.mgp.sdk.mbi.payment.ui.base.BaseFragment;
import com.ixraro.mgp.sdk.mbi.payment.utils.CYLog;
import com.ixraro.mgp.sdk.mbi.payment.utils.MyToast;
import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;
import com.ixraro.mgp.sdk.mbi.payment.ui.widget.NetErrorView;
import com.ixraro.mgp.sdk.mbi.cts.widget.WaitingDialog;
import com.ixraro.mgp.sdk.platform.utils.PlatformLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择代金券界面
 */
public class CYPaymentVoucherFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Filled from the fragment arguments in initData and passed unchanged to every voucher list
     * request.
     */
    private String mToken, mAppkey, mOrderAmount;
    private ListView mListView;
    private LinearLayout mEmptyLL;
    /**
     * Shared with mPayVoucherAdapter, so every change here must be followed by
     * notifyDataSetChanged; results are appended with addAll and the list is not cleared before a
     * reload.
     */
    private List<VouchersItem> mList;
    private PayVoucherAdapter mPayVoucherAdapter;
    private WaitingDialog mWaitingDialog;
    private View mTitle, mVouchersViewOk;
    private ImageButton mBackIBtn;
    private TextView mTitleTv;
    private LinearLayout mVouchersOk;
    /**
     * Null until a choice is made, empty strings after a deselect, and code "UNLOCK" with an empty
     * amount after a checked disabled voucher is unchecked.
     */
    private String mVouchersAoument, mVouchersCode;
    /**
     * Set when a request starts and reset in both onSuccess and onFailed, so a second request is
     * refused while one is running.
     */
    private boolean mLoading;
    private OnVouchersPayAmountListener mOnVouchersPayAmountListener;
    private NetErrorView mNetErrorView;

    private Button mRefreshBtn;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must run before any lookup below, since every layout, id and string is resolved by name
        // through ResourcesUtil.
        ResourcesUtil.init(mActivity);
        View view = LayoutInflater.from(mActivity).inflate(ResourcesUtil.getLayout("mgp_sdk_2_0_pay_vouchers"), container, false);
        mListView = view.findViewById(ResourcesUtil.getId("mgp_charge_vouchers_lv"));
        mEmptyLL = view.findViewById(ResourcesUtil.getId("mgp_charge_vouchers_ll"));
        mWaitingDialog = new WaitingDialog(mActivity);
        mNetErrorView = view.findViewById(ResourcesUtil.getId("mgp_charge_vouchers_net_error"));
        mRefreshBtn = mNetErrorView.findViewById(ResourcesUtil.getId("mgp_net_error_refresh_btn_id"));
        mTitle = view.findViewById(ResourcesUtil.getId("mgp_charge_vouchers_title"));
        mBackIBtn = mTitle.findViewById(ResourcesUtil.getId("mgp_title_left_ibtn"));
        mTitleTv = mTitle.findViewById(ResourcesUtil.getId("mgp_title_tv"));
        mVouchersViewOk = view.findViewById(ResourcesUtil.getId("mgp_sdk_2_0_pay_vouchers_head"));

        mVouchersOk = mVouchersViewOk.findViewById(ResourcesUtil.getId("mgp_pay_vouchers_ok"));

        mBackIBtn.setOnClickListener(this);

        mVouchersOk.setOnClickListener(this);

        // initEvent later replaces this listener with one that only re-requests, so onClick never
        // receives the refresh button.
        mRefreshBtn.setOnClickListener(this);
        initData();
        initEvent();
        return view;
    }

    /**
     * Needs the fragment to have been created with arguments; getArguments() returning null would
     * throw on the first getString.
     */
    private void initData() {
        mWaitingDialog.setCancelable(false);
        Bundle bundle = getArguments();
        mToken = bundle.getString("token");
        mAppkey = bundle.getString("appkey");
        mOrderAmount = bundle.getString("order_amount");

        mTitleTv.setText(ResourcesUtil.getString("mgp_sdk_2_0_pay_cashier_title_txt"));
        // Created before requestVouchersListDatas, which reads mList.size() to decide whether to
        // show the waiting dialog.
        mList = new ArrayList<>();

        mPayVoucherAdapter = new PayVoucherAdapter(mActivity, mList);
        mListView.setAdapter(mPayVoucherAdapter);
        requestVouchersListDatas();
    }

    private void initEvent() {

        // If the waiting dialog ends by timing out, everything but the network error view is
        // hidden, so the user can retry with the refresh button.
        mWaitingDialog.setDismissListener(10, new WaitingDialog.MyDialogDismissListener() {
            @Override
            public void onTimeOutDismiss() {

                mListView.setVisibility(View.GONE);
                mEmptyLL.setVisibility(View.GONE);
                mVouchersViewOk.setVisibility(View.GONE);
                mNetErrorView.setVisibility(View.VISIBLE);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Enabled rows act as a single choice; disabled rows can only be unchecked, which
                // happens when setVoucherState checked one from the arguments.
                if (null == mList) {
                    PlatformLog.e("mList null");
                } else {
                    if (mList.get(position).isEnabled()) {
                        // Tapping the checked row deselects it and reports the empty values to the
                        // listener at once, unlike a new selection, which is only reported on
                        // confirm.
                        if (mList.get(position).isCheck()) {
                            mList.get(position).setCheck(false);
                            mVouchersAoument = "";
                            mVouchersCode = "";
                            if (mOnVouchersPayAmountListener != null) {
                                mOnVouchersPayAmountListener.vouchersPayAmount(mVouchersAoument, mVouchersCode);
                            }
                        } else {
                            // Clearing every flag first keeps at most one row checked; for
                            // example, a row with value 5 and code "A" leaves mVouchersAoument "5"
                            // and mVouchersCode "A".
                            for (VouchersItem bean : mList) {
                                bean.setCheck(false);
                            }
                            mList.get(position).setCheck(true);
                            mVouchersAoument = "" + mList.get(position).getValue();
                            mVouchersCode = mList.get(position).getCode();
                        }

                    } else {
                        // A disabled but checked row is unchecked with code "UNLOCK"; an unchecked
                        // disabled row only shows a hint toast.
                        if (mList.get(position).isCheck()) {
                            mList.get(position).setCheck(false);
                            mVouchersCode = "UNLOCK";
                            mVouchersAoument = "";
                        } else {
                            MyToast.showTextToast(mActivity, getString(ResourcesUtil.getString("mgp_payment_vouchers_change_effective")));
                        }

                    }
                    mPayVoucherAdapter.notifyDataSetChanged();
                }
            }

        });

        mRefreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestVouchersListDatas();
            }
        });
    }

    /**
     * Restores a voucher chosen earlier, passed as "voucher_code", by checking the first item with
     * that code; other flags are not cleared and the enabled state is not checked.
     */
    private void setVoucherState() {
        if (getArguments().containsKey("voucher_code")) {
            String voucher_code = getArguments().getString("voucher_code");
            // Skips the search when the code is missing or empty, or nothing has loaded yet.
            if (!TextUtils.isEmpty(voucher_code) && mList.size() != 0) {
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).getCode().equals(voucher_code)) {
                        mList.get(i).setCheck(true);
                        mVouchersAoument = mList.get(i).getValue() + "";
                        mVouchersCode = mList.get(i).getCode();
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        //返回
        if (v.getId() == ResourcesUtil.getId("mgp_title_left_ibtn")) {
            // The back button leaves the screen without reporting any choice.
            CYPaymentActivity.getFragmentHandleAble().popup();
        }
        //代金券确定
        else if (v.getId() == ResourcesUtil.getId("mgp_pay_vouchers_ok")) {
            // If nothing was ever chosen, both values are still null. Without a listener, the
            // choice goes to the "PAYMENT_WAY" fragment under the keys "vouchersCode" and
            // "payNewAmount".
            if (mOnVouchersPayAmountListener != null) {
                mOnVouchersPayAmountListener.vouchersPayAmount(mVouchersAoument, mVouchersCode);
                // On the listener path the screen simply closes; the other path replaces it with
                // the payment-way fragment instead.
                CYPaymentActivity.getFragmentHandleAble().popup();
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("vouchersCode", mVouchersCode);
                bundle.putString("payNewAmount", mVouchersAoument);
                CYPaymentActivity.getFragmentHandleAble().changeFragment("PAYMENT_WAY", bundle);
            }
        }
    }

    public void setOnVouchersPayAmountListener(OnVouchersPayAmountListener onVouchersPayAmountListener) {
        mOnVouchersPayAmountListener = onVouchersPayAmountListener;
    }

    /**
     * Called once from initData and again from the refresh button; the mLoading guard drops calls
     * made while a request is still pending.
     */
    private void requestVouchersListDatas() {
        if (mLoading) {
            PlatformLog.e("requestVouchersListDatas ing");
            return;
        }
        PlatformLog.d("requestVouchersListDatas");
        mLoading = true;
        // Only the first load blocks the screen with the waiting dialog; reloads while items are
        // shown run without it.
        if (mList.size() == 0) {
            WaitingDialog.showWaitingDialog(mWaitingDialog);
        }
        CyPayNetwork.getInstance().requestVouchersListDatas(mAppkey, mToken, mOrderAmount, new CyPayNetwork.OnRequestListener<List<VouchersItem>>() {
            @Override
            public void onSuccess(List<VouchersItem> result) {
                mLoading = false;
                WaitingDialog.DismissWaitingDialog(mWaitingDialog);
                try {
                    mListView.setVisibility(View.VISIBLE);
                    mNetErrorView.setVisibility(View.GONE);
                    mEmptyLL.setVisibility(View.GONE);
                    if (null != result) {
                        if (null != mList) {
                            // New items are appended, then setVoucherState reapplies any
                            // preselected code before the adapter redraws.
                            mList.addAll(result);
                            mVouchersViewOk.setVisibility(View.VISIBLE);
                            setVoucherState();
                            mPayVoucherAdapter.notifyDataSetChanged();
                        } else {
                            PlatformLog.e("mList is null");
                        }
                    } else {
                        PlatformLog.e("result is null");
                    }

                    // Runs after both a null and an empty result, so either case ends on the empty
                    // layout with the confirm header hidden.
                    if (mList.isEmpty()) {
                        mVouchersViewOk.setVisibility(View.GONE);
                        mListView.setVisibility(View.GONE);
                        mEmptyLL.setVisibility(View.VISIBLE);
                        mNetErrorView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    PlatformLog.e(e);
                }
            }

            @Override
            public void onFailed(String message) {
                mLoading = false;
                CYLog.e(message);
                WaitingDialog.DismissWaitingDialog(mWaitingDialog);
                // With nothing loaded, the error view with its refresh button is shown; with items
                // already listed, they stay visible and only a toast reports the error.
                if (mList.isEmpty()) {
                    mListView.setVisibility(View.GONE);
                    mEmptyLL.setVisibility(View.GONE);
                    mVouchersViewOk.setVisibility(View.GONE);
                    mNetErrorView.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(mActivity, ResourcesUtil.getString("mgp_net_error_hint"), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any toast still showing through MyToast, such as the disabled-voucher hint, when
        // the fragment is destroyed.
        MyToast.cancelToast();
    }

    /**
     * 使用代金券的回调接口
     */
    public interface OnVouchersPayAmountListener {
        /**
         * Receives the amount as text and the voucher code; both are empty strings when the user
         * deselects, and may be null if confirm is pressed before any choice.
         */
        void vouchersPayAmount(String vouchersAoument, String vouchersCode);
    }
}
