/*
 * Cashier screen that reads the order, goods item and pay config from the fragment arguments,
 * shows the game, account, goods and price, and loads the payment ways from CyPayNetwork into a
 * grid, with promotion texts in a popup list. Tapping a grid item maps its payment id to a
 * PayWayAble implementation. When the shared-preference voucher switch is on, the voucher is first
 * validated on the server, and the discounted price it returns is written into mGoodsItem before
 * paying. For p00004, p00005 and p00009, the last validated price and code are remembered so a
 * repeat attempt with a different voucher opens a dialog instead. A busy flag held by
 * CYPaymentActivity.getFragmentHandleAble() stops a second payment from starting while one is
 * marked in progress.
 */
package com.ixraro.mgp.sdk.mbi.payment.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixraro.mgp.sdk.mbi.payment.bean.GoodsItem;
import com.ixraro.mgp.sdk.mbi.payment.bean.PaymentWayItem;
import com.ixraro.mgp.sdk.mbi.payment.config.CyPayConfig;
import com.ixraro.mgp.sdk.mbi.payment.customView.PayCustomDialog;
import com.ixraro.mgp.sdk.mbi.payment.network.CyPayNetwork;
import com.ixraro.mgp.sdk.mbi.payment.ui.adapter.ActAdapter;
import com.ixraro.mgp.sdk.mbi.payment.ui.adapter.PaymentAdapter;
import com.ixraro.mgp.sdk.mbi.payment.ui.base.BaseFragment;
import com.ixraro.mgp.sdk.mbi.payment.ui.base.CustomGridview;
import com.ixraro.mgp.sdk.mbi.payment.ui.widget.WaitingDialog;
import com.ixraro.mgp.sdk.mbi.payment.utils.MyToast;
import com.ixraro.mgp.sdk.platform.utils.NetWorkUtils;
import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;
import com.ixraro.mgp.sdk.mbi.account.utils.SharedPreferencesUtils;
import com.ixraro.mgp.sdk.mbi.account.utils.SystemUtils;
import com.ixraro.mgp.sdk.mbi.payment.way.impl.AliPayImpl;
import com.ixraro.mgp.sdk.mbi.payment.way.impl.GameCardImpl;
import com.ixraro.mgp.sdk.mbi.payment.way.impl.Mo9PayImpl;
import com.ixraro.mgp.sdk.mbi.payment.way.impl.PhoneCardPayImpl;
import com.ixraro.mgp.sdk.mbi.payment.way.impl.TenPayImpl;
import com.ixraro.mgp.sdk.mbi.payment.way.impl.TencentQQPayImpl;
import com.ixraro.mgp.sdk.mbi.payment.way.impl.UPPayImpl;
import com.ixraro.mgp.sdk.mbi.payment.way.impl.WeChatPayImpl;
import com.ixraro.mgp.sdk.mbi.payment.way.inf.PayResultListener;
import com.ixraro.mgp.sdk.mbi.payment.way.inf.PayWayAble;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 描述:支付界面
 */

public class CYPaymentWayFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Order data taken from the arguments in onViewCreated; mGoodsItem's price is overwritten with
     * the discounted price after a voucher is validated.
     */
    private GoodsItem mGoodsItem;
    private String mUserId;
    private String mOrderId;
    private String mAccountId;

    private TextView mGameNameTv;
    private TextView mGameAccTv;
    private TextView mGoodsNameTv;
    private TextView mGoodsPriceTv;
    private TextView mCloseTv;
    private TextView mVouchersAmount;
    private CustomGridview gv_payway;
    private ImageButton mActImBtn;
    private ListView mListView;
    private ScrollView mScrollView;
    private LinearLayout mVouchersly;

    private PaymentAdapter mPaymentAdapter;
    private ActAdapter mActAdapter;
    private Dialog mActDialog;
    private WaitingDialog mWaitingDialog;

    /**
     * mGoodsOldAmount holds the goods price captured before any voucher changes it, and is used to
     * restore the price, to revalidate, and as "order_amount" for the voucher screen.
     */
    private String mToken;
    private String mVoucherCode;
    private String mGoodsOldAmount;
    private String mVoucherCount;
    private String appkey;

    /**
     * Stays false until setVoucherCount reads the "vouchers_switch" preference; doPay chooses
     * between direct payment and voucher validation on this flag.
     */
    private boolean isOpenVoucher;

    /**
     * Filled in setPayWay with copies of only the pay ways that have both an activity title and a
     * description.
     */
    private List<PaymentWayItem> mActList = null;
    private CyPayConfig cyPayConfig;

    /**
     * Price and voucher code per pay way (p00004, p00005, p00009) from the last successful
     * validation; codes are stored as "" + code, so a null code is kept as the text "null".
     */
    private String mGoodsLastTimeWXPayAmount;
    private String mVouchersLastTimeWXCode;
    private String mGoodsLastTimeTPayAmount;
    private String mVouchersLastTimeTCode;
    private String mGoodsLastTimeQQPayAmount;
    private String mVouchersLastTimeQQCode;


    /**
     * isOpenVoucher starts false, so nothing voucher-related happens until setVoucherCount has
     * run.
     */
    public CYPaymentWayFragment() {
        isOpenVoucher = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Layout and view ids are looked up by name through ResourcesUtil, so these names must
        // exist in the host app's resources.
        View view = inflater.inflate(ResourcesUtil.getLayout("mgp_sdk_2_0_pay_cashier"), container, false);

        mCloseTv = (TextView) view.findViewById(ResourcesUtil.getId("mgp_pay_cashier_close_tv"));
        mGameNameTv = (TextView) view.findViewById(ResourcesUtil.getId("mgp_pay_cashier_game_name"));
        mGameAccTv = (TextView) view.findViewById(ResourcesUtil.getId("mgp_pay_cashier_game_acc"));
        mGoodsNameTv = (TextView) view.findViewById(ResourcesUtil.getId("mgp_pay_cashier_goods_name"));
        mGoodsPriceTv = (TextView) view.findViewById(ResourcesUtil.getId("mgp_pay_cashier_goods_money"));
        gv_payway = (CustomGridview) view.findViewById(ResourcesUtil.getId("mgp_pay_cashier_pay_way_gv"));
        mActImBtn = (ImageButton) view.findViewById(ResourcesUtil.getId("mgp_pay_cashier_act_ImageButton"));
        mScrollView = (ScrollView) view.findViewById(ResourcesUtil.getId("mgp_pay_cashier_game_scrollview"));
        mVouchersly = (LinearLayout) view.findViewById(ResourcesUtil.getId("mgp_pay_vouchers_ly"));
        mVouchersAmount = (TextView) view.findViewById(ResourcesUtil.getId("mgp_pay_vouchers_content"));

        mCloseTv.setOnClickListener(this);
        mActImBtn.setOnClickListener(this);
        mVouchersly.setOnClickListener(this);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The dialogs must be built before setPayWay runs, because setPayWay shows mWaitingDialog
        // and its callback fills mActAdapter, which initSelectDialog creates.
        super.onViewCreated(view, savedInstanceState);
        initSelectDialog();
        initWaitingDialog();

        mPaymentAdapter = new PaymentAdapter(mActivity);
        gv_payway.setAdapter(mPaymentAdapter);
        gv_payway.setOnItemClickListener(this);

        // getArguments() must be non-null and carry "goods_item" and "pay_config"; mGoodsItem and
        // cyPayConfig are dereferenced right after.
        mAccountId = getArguments().getString("account");
        mUserId = getArguments().getString("uid");
        mOrderId = getArguments().getString("order_id");
        mGoodsItem = (GoodsItem) getArguments().getSerializable("goods_item");
        cyPayConfig = (CyPayConfig) getArguments().getSerializable("pay_config");
        mToken = getArguments().getString("token");
        appkey = getArguments().getString("appkey");

        // Taken once, before any voucher validation, so it keeps the undiscounted price for the
        // fragment's lifetime.
        mGoodsOldAmount = mGoodsItem.getGoods_price();

        if (cyPayConfig.isLandscape()) {
            gv_payway.setNumColumns(4);
        }

        // An incoming "payNewAmount" means a voucher price is already set, so the voucher line
        // shows the used-voucher text instead of the count.
        if (getArguments().containsKey("payNewAmount")) {
            String payNewAmount = getArguments().getString("payNewAmount");
            String vouchersAmounttex = mActivity.getString(ResourcesUtil.getString("mgp_payment_vouchers_num_used_txt"), payNewAmount);
            mVouchersAmount.setText(setStringColor(vouchersAmounttex, ResourcesUtil.getColor("mgp_sdk_2_0_c3")));
        }

        if (getArguments().containsKey("vouchersCode")) {
            mVoucherCode = getArguments().getString("vouchersCode");
        }

        // The header is filled before the network requests start; the pay way grid stays empty
        // until requestPayWay succeeds.
        widgetBindData();
        setPayWay();
        setVoucherCount();
    }

    /**
     * Requests the pay ways for this device's IMEI and phone number and shows a cancellable
     * waiting dialog until the request finishes.
     */
    private void setPayWay() {
        String imei = SystemUtils.getIMEI(mActivity);
        String phoneNum = SystemUtils.getNativePhoneNumber(mActivity);

        // requestPayWay returns a label, which the waiting dialog's cancel handler passes to
        // cannelRequest to abort this request.
        final String label = CyPayNetwork.getInstance().requestPayWay(imei, phoneNum, new CyPayNetwork.OnRequestListener<List<PaymentWayItem>>() {
            @Override
            public void onSuccess(List<PaymentWayItem> result) {
                // Sorted in place by getSort so the grid and the activity list follow the same
                // order.
                Collections.sort(result, new MyComparator());
                mActList = new ArrayList<PaymentWayItem>();
                for (PaymentWayItem item : result) {
                    String describe_title = item.getActivity_describe_title();
                    String describe = item.getActivity_describe();
                    // Only items with both a non-empty title and description reach the activity
                    // dialog; the copies keep just those two fields.
                    if (!TextUtils.isEmpty(describe_title) && !TextUtils.isEmpty(describe)) {
                        PaymentWayItem paymentWayItem = new PaymentWayItem();
                        paymentWayItem.setActivity_describe_title(describe_title);
                        paymentWayItem.setActivity_describe(describe);
                        mActList.add(paymentWayItem);

                    }
                }
                mActAdapter.upDataAndNotify(mActList);

                mPaymentAdapter.upDataAndNotify(result);
            }

            @Override
            public void onFailed(String message) {
                Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinish() {
                mWaitingDialog.dismiss();
                // Scrolls the cashier 118 dp down (converted with dip2px) once loading ends,
                // whether it succeeded or failed.
                mScrollView.smoothScrollTo(0, SystemUtils.dip2px(mActivity, 118));
            }
        });

        // Shown after the request is started, because the cancel callback needs the returned
        // label.
        mWaitingDialog.show(new WaitingDialog.OnWatingListener() {
            @Override
            public void onCancel() {
                CyPayNetwork.getInstance().cannelRequest(label);
            }
        });

    }

    private void setVoucherCount() {
        // Read fresh on each call with false as the default, so a missing preference disables the
        // voucher flow.
        isOpenVoucher = (boolean) SharedPreferencesUtils.get(mActivity, "vouchers_switch", false);
        // "payNewAmount" in the arguments means a voucher is already applied. The text set in
        // onViewCreated is kept while a voucher stays selected, but the count is still requested.
        if (isOpenVoucher) {
            // Final so the anonymous listener below can read it.
            final boolean hasNewAmount = getArguments().containsKey("payNewAmount");
            if (!hasNewAmount) {
                mVouchersly.setVisibility(View.VISIBLE);
                mVouchersAmount.setText(mActivity.getString(ResourcesUtil.getString("mgp_loading")));
            }
            CyPayNetwork.getInstance().requestVouchersConsumeCount(appkey, mToken, new CyPayNetwork.OnRequestListener<String>() {
                @Override
                public void onSuccess(String result) {
                    if (!TextUtils.isEmpty(result)) {
                        // mVoucherCount falls back to "0" on an empty result or a failure, so the
                        // count text formatted later has a value.
                        mVoucherCount = result;
                    } else {
                        mVoucherCount = "0";
                    }
                }

                @Override
                public void onFailed(String message) {
                    mVoucherCount = "0";
                    Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();
                }

                @Override
                public void onFinish() {
                    // The count text replaces the current text when no voucher was passed in, or
                    // when one was passed but no voucher code arrived with it.
                    if (!hasNewAmount || TextUtils.isEmpty(mVoucherCode)) {
                        String vouchersAmounttex = mActivity.getString(ResourcesUtil.getString("mgp_payment_vouchers_num"), mVoucherCount);
                        mVouchersAmount.setText(setStringColor(vouchersAmounttex, ResourcesUtil.getColor("mgp_sdk_2_0_c3")));
                    }
                }
            });
        }

    }

    /**
     * An empty code or amount shows the available-count text; otherwise the new price is shown.
     * The code is stored either way, so an empty code clears the voucher used by the next
     * doVoucherCheck.
     */
    public void setPayNewAmount(String payNewAmount, String voucherCode) {
        String vouchersAmounttex;
        if (TextUtils.isEmpty(voucherCode) || TextUtils.isEmpty(payNewAmount)) {
            vouchersAmounttex = mActivity.getString(ResourcesUtil.getString("mgp_payment_vouchers_num"), mVoucherCount);
        } else {
            vouchersAmounttex = mActivity.getString(ResourcesUtil.getString("mgp_payment_vouchers_num_used_txt"), payNewAmount);
        }
        mVoucherCode = voucherCode;
        mVouchersAmount.setText(setStringColor(vouchersAmounttex, ResourcesUtil.getColor("mgp_sdk_2_0_c3")));
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes into mPaymentAdapter, which holds the sorted pay way list from
        // setPayWay.
        doPay(position);
    }

    private void doPay(int position) {

        // Nothing is attempted offline; only a toast is shown.
        if (NetWorkUtils.isNetworkConnected(getActivity())) {
            // A tap is ignored while the shared busy flag is set.
            if (!CYPaymentActivity.getFragmentHandleAble().isPayIng()) {
                PaymentWayItem item = (PaymentWayItem) mPaymentAdapter.getItem(position);
                String paymentId = item.getPayment_id();
                PayWayAble payWayAble = null;
                // p00001 to p00003 set the busy flag at once; the other ways set no flag here.
                if ("p00001".equals(paymentId)) {

                    payWayAble = new AliPayImpl(false);
                    CYPaymentActivity.getFragmentHandleAble().payIng(true);

                } else if ("p00002".equals(paymentId)) {

                    payWayAble = new AliPayImpl(true);
                    CYPaymentActivity.getFragmentHandleAble().payIng(true);

                } else if ("p00003".equals(paymentId)) {

                    payWayAble = new UPPayImpl();
                    CYPaymentActivity.getFragmentHandleAble().payIng(true);

                } else if ("p00004".equals(paymentId)) {

                    // A previous validated amount for this way means an order was already placed
                    // with the code stored next to it; choosing another code (null compares as
                    // "null") leads to voucherPayFailed instead of a new payment.
                    payWayAble = new WeChatPayImpl();
                    //判断是否打开优惠券
                    if (isOpenVoucher) {
                        //如果mGoodsLastTimeWXPayAmount不为空，则是购买过商品
                        if (!TextUtils.isEmpty(mGoodsLastTimeWXPayAmount)) {
                            if (!("" + mVoucherCode).equals(mVouchersLastTimeWXCode)) {
                                voucherPayFailed(mVouchersLastTimeWXCode, mGoodsLastTimeWXPayAmount, payWayAble, paymentId);
                                return;
                            }
                        }
                    }
                } else if ("p00005".equals(paymentId)) {

                    payWayAble = new TenPayImpl();
                    if (isOpenVoucher) {
                        if (!TextUtils.isEmpty(mGoodsLastTimeTPayAmount)) {
                            if (!("" + mVoucherCode).equals(mVouchersLastTimeTCode)){
                                voucherPayFailed(mVouchersLastTimeTCode, mGoodsLastTimeTPayAmount,payWayAble,paymentId);
                                return;
                            }
                        }
                    }

                } else if ("p00006".equals(paymentId)) {

                    // p00006, p00007 and p00008 have no last-time check and go straight to the
                    // common step below.
                    payWayAble = new Mo9PayImpl();

                } else if ("p00007".equals(paymentId)) {

                    payWayAble = new PhoneCardPayImpl();

                } else if ("p00008".equals(paymentId)) {

                    payWayAble = new GameCardImpl();

                } else if ("p00009".equals(paymentId)) {
                    payWayAble = new TencentQQPayImpl();

                    if (isOpenVoucher) {
                        if (!TextUtils.isEmpty(mGoodsLastTimeQQPayAmount)) {
                            if (!("" + mVoucherCode).equals(mVouchersLastTimeQQCode)) {
                                voucherPayFailed(mVouchersLastTimeQQCode, mGoodsLastTimeQQPayAmount, payWayAble, paymentId);
                                return;
                            }
                        }
                    }


                }
                // An unknown payment id leaves payWayAble null, so the tap does nothing.
                if (payWayAble != null){
                    if (!isOpenVoucher) {
                        doPayWay(payWayAble);
                    } else {
                        // Validation rewrites mGoodsItem's price before doPayWay, so the pay way
                        // is charged the discounted amount.
                        doVoucherCheck(payWayAble, mVoucherCode, paymentId);
                    }
                }
            }
        } else {
            MyToast.showToast(getActivity(), getActivity().getString(ResourcesUtil.getString("mgp_payment_net_error_toast_txt")));
        }
    }


    /**
     * Pays with the current state of mGoodsItem, which may hold a discounted price; success is
     * reported to the activity and the busy flag is cleared for any result.
     */
    private void doPayWay(PayWayAble payWayAble) {
        payWayAble.doPay(getActivity(), cyPayConfig, mUserId, mOrderId, mGoodsItem, new PayResultListener() {
            @Override
            public void onPayResult(boolean result, String orderId, String payWay) {
                if (result) {
                    CYPaymentActivity.getFragmentHandleAble().onPaySuccess(result, payWay);
                }
                CYPaymentActivity.getFragmentHandleAble().payIng(false);
            }
        });
    }

    /**
     * The mVoucherCode parameter shadows the field, so voucherPayFailed can revalidate with the
     * code from the earlier order. deviceID and channelId stay empty strings when cyPayConfig is
     * null.
     */
    private void doVoucherCheck(final PayWayAble payWayAble, final String mVoucherCode, final String payID) {
        String deviceID = "";
        String channelId = "";
        if (cyPayConfig != null) {
            deviceID = cyPayConfig.getDeviceId();
            channelId = cyPayConfig.getChannelId();
        }
        // The original amount, not the current price, is sent, so a revalidation is not based on
        // an already discounted price.
        final String voucherLabel = CyPayNetwork.getInstance().requestVouchersValidate(mOrderId, mVoucherCode, mToken, mGoodsOldAmount, deviceID, channelId, new CyPayNetwork.OnRequestListener<String>() {
            @Override
            public void onSuccess(String result) {

                // The result is read as the new price; for example "4.5" sets the goods price to
                // 4.5 before payment.
                mGoodsItem.setGoods_price(Double.parseDouble(result));
                CYPaymentActivity.setVoucherCode(mVoucherCode);
                // Only these three ways record the validated price and code; doPay compares
                // against these values on the next tap.
                if ("p00004".equals(payID)) {
                    mGoodsLastTimeWXPayAmount = mGoodsItem.getGoods_price();
                    mVouchersLastTimeWXCode = "" + mVoucherCode;
                } else if ("p00005".equals(payID)){
                    mGoodsLastTimeTPayAmount = mGoodsItem.getGoods_price();
                    mVouchersLastTimeTCode = "" + mVoucherCode;
                } else if ("p00009".equals(payID)) {
                    mGoodsLastTimeQQPayAmount = mGoodsItem.getGoods_price();
                    mVouchersLastTimeQQCode = "" + mVoucherCode;
                }
                doPayWay(payWayAble);
            }

            @Override
            public void onFailed(String message) {
                // The dialog is built with mGoodsOldAmount, and the price is restored right after,
                // so "continue" pays the full price.
                voucherCheckFailed(message, payWayAble, payID);

                // 恢复商品原价
                mGoodsItem.setGoods_price(Double.parseDouble(mGoodsOldAmount));
            }

            @Override
            public void onFinish() {
                mWaitingDialog.dismiss();
            }
        });

        // Shown after the request starts, because cancelling needs the returned label.
        mWaitingDialog.show(new WaitingDialog.OnWatingListener() {
            @Override
            public void onCancel() {
                CyPayNetwork.getInstance().cannelRequest(voucherLabel);
            }
        });
    }

    /**
     * Clears the busy flag first, so the user can tap another way while the dialog is open.
     */
    private void voucherCheckFailed(String message, final PayWayAble payWayAble, final String paymentId) {
        CYPaymentActivity.getFragmentHandleAble().payIng(false);
        final PayCustomDialog customDialog = new PayCustomDialog(mActivity);
        WindowManager.LayoutParams lp = customDialog.getWindow().getAttributes();
        // Dims the screen behind the dialog to 40 percent.
        lp.dimAmount = 0.4f;
        customDialog.getWindow().setAttributes(lp);
        customDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        customDialog.setTitle("提示");
        customDialog.setMessage(message + "," + "是否继续以 ￥<strong><font color='#FF0000'>"+mGoodsOldAmount+"</font></strong>" + " 的价格购买一个应用内商品" + " “<strong><font color='#FF0000'>"+mGoodsItem.getGoods_name()+"</font></strong>”" +" ?");
        customDialog.setYesOnclickListener("继续支付", new PayCustomDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                customDialog.dismiss();
                // Only p00001 to p00003 set the busy flag again, matching the ways that set it in
                // doPay.
                if ("p00001".equals(paymentId) || "p00002".equals(paymentId) || "p00003".equals(paymentId)) {
                    CYPaymentActivity.getFragmentHandleAble().payIng(true);
                }
                doPayWay(payWayAble);
            }
        });
        customDialog.setNoOnclickListener("重新选券", new PayCustomDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                customDialog.dismiss();
                // Sends the original amount so the voucher screen starts from the undiscounted
                // price.
                Bundle bundle = new Bundle();
                bundle.putString("order_amount", mGoodsOldAmount);
                CYPaymentActivity.getFragmentHandleAble().changeFragment("PAYMENT_VOUCHERS", bundle);
            }
        });
        customDialog.show();
    }

    //优惠券已下单情况下，第二次支付发生错误的处理方法（相同渠道）
    private void voucherPayFailed(final String voucherLastTimeCode, final String goodsLastTimeAmount, final PayWayAble payWayAble, final String paymentId) {
        // Opened when a way with a recorded order is retried with a different voucher code; the
        // message quotes the earlier order's price.
        final PayCustomDialog customDialog = new PayCustomDialog(mActivity);
        WindowManager.LayoutParams lp = customDialog.getWindow().getAttributes();
        lp.dimAmount = 0.4f;
        customDialog.getWindow().setAttributes(lp);
        customDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        customDialog.setTitle("提示");
        customDialog.setMessage( "订单已存在，返回游戏重新支付," + "是否继续以上次订单 ￥<strong><font color='#FF0000'>" + goodsLastTimeAmount + "</font></strong>" + " 的价格购买一个应用内商品" + " “<strong><font color='#FF0000'>" + mGoodsItem.getGoods_name() + "</font></strong>”" + " ?");
        customDialog.setYesOnclickListener("继续支付", new PayCustomDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                customDialog.dismiss();
                // Restores the earlier order's price before paying, so the same amount as that
                // order is charged.
                mGoodsItem.setGoods_price(Double.parseDouble(goodsLastTimeAmount));
                // "null" is checked because codes were stored as "" + code, which turns a null
                // code into that text; in that case no voucher is revalidated.
                if (TextUtils.isEmpty(voucherLastTimeCode) || voucherLastTimeCode.equals("null")) {
                    doPayWay(payWayAble);
                } else {
                    doVoucherCheck(payWayAble, voucherLastTimeCode, paymentId);
                }
            }
        });
        customDialog.setNoOnclickListener("返回游戏", new PayCustomDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                customDialog.dismiss();
                // Hands the earlier code to the activity, then reports failure and closes the
                // payment screen.
                CYPaymentActivity.setVoucherCode(voucherLastTimeCode);
                CYPaymentActivity.getFragmentHandleAble().onPayFailed();
                mActivity.finish();
            }
        });
        customDialog.show();
    }


    /**
     * Builds the activity dialog and its adapter once; setPayWay fills the adapter and the act
     * button shows the dialog.
     */
    private void initSelectDialog() {
        mActDialog = new Dialog(mActivity, ResourcesUtil.getStyle("mgp_onlineserver_custom_dialog_style"));
        mActDialog.setContentView(ResourcesUtil.getLayout("mgp_sdk_2_0_pay_cashier_act_dialog"));
        // Tapping outside closes the dialog.
        mActDialog.setCanceledOnTouchOutside(true);

        mListView = (ListView) mActDialog.findViewById(ResourcesUtil.getId("mgp_sdk_2_0_pay_cashier_act_ListView"));

        mActAdapter = new ActAdapter(mActivity);
        mListView.setAdapter(mActAdapter);

    }

    /**
     * One waiting dialog is shared by setPayWay and doVoucherCheck.
     */
    private void initWaitingDialog() {
        mWaitingDialog = new WaitingDialog(mActivity);
        mWaitingDialog.setMessage(mActivity.getString(ResourcesUtil.getString("mgp_loading")));
    }

    /**
     * 绑定数据
     */
    private void widgetBindData() {
        // Each header row is hidden when its value is empty instead of showing a blank label.
        if (TextUtils.isEmpty(SystemUtils.getApplicationName(getActivity()))) {
            mGameNameTv.setVisibility(View.GONE);
        } else {
            String gameName = mActivity.getString(ResourcesUtil.getString("mgp_sdk_2_0_pay_cashier_game_name_txt"), SystemUtils.getApplicationName(getActivity()));
            mGameNameTv.setText(gameName);
        }
        if (TextUtils.isEmpty(mAccountId)) {
            mGameAccTv.setVisibility(View.GONE);
        } else {
            // Drops a prefix as long as "TYPE:E" (six characters); for example "TYPE:E123" shows
            // "123".
            String gameAccSub = mAccountId.substring("TYPE:E".length());
            String gameAccF = mActivity.getString(ResourcesUtil.getString("mgp_sdk_2_0_pay_cashier_game_acc_txt"), gameAccSub);
            mGameAccTv.setText(gameAccF);
        }
        if (TextUtils.isEmpty(mGoodsItem.getGoods_name())) {
            mGoodsNameTv.setVisibility(View.GONE);
        } else {
            String goodsNameF = mActivity.getString(ResourcesUtil.getString("mgp_sdk_2_0_pay_cashier_goods_name_txt"), mGoodsItem.getGoods_name());
            mGoodsNameTv.setText(goodsNameF);
        }
        if (TextUtils.isEmpty(mGoodsItem.getGoods_price())) {
            mGoodsPriceTv.setVisibility(View.GONE);
        } else {
            String goodsPriceF = mActivity.getString(ResourcesUtil.getString("mgp_sdk_2_0_pay_cashier_charge_price_txt"), mGoodsItem.getGoods_price());
            // The price part after the full-width colon is coloured and enlarged by initSString.
            mGoodsPriceTv.setText(initSString(goodsPriceF, ResourcesUtil.getColor("mgp_sdk_2_0_c3")));
        }
    }

    /**
     * 显示富文本、局部变色
     */
    private SpannableString initSString(String str, int colorID) {
        // Styles the text from just after the first "：" to the end. Without that colon, indexOf
        // gives -1, so the span starts at 0 and covers the whole string. For "X：6.00" the span
        // starts at 2 and covers "6.00".
        SpannableString sstr = new SpannableString(str);
        ForegroundColorSpan span = new ForegroundColorSpan(mActivity.getResources().getColor(colorID));
        sstr.setSpan(span, str.indexOf("：") + 1, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The size is 20 in density-independent pixels, since the second argument is true.
        sstr.setSpan(new AbsoluteSizeSpan(20, true), str.indexOf("：") + 1, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sstr;
    }

    /**
     * Colours the first run of digits and dots. For "abc 12.5 xyz" the first digit is at 4 and the
     * space at 8 ends the run, so [4,8) colours "12.5".
     */
    private SpannableString setStringColor(String str, int colorID) {
        SpannableString sstr = new SpannableString(str);
        ForegroundColorSpan span = new ForegroundColorSpan(mActivity.getResources().getColor(colorID));
        int startColor = 0, endColor = 0;
        boolean isFrist = false;
        for (int i = 0; i < str.length(); i++) {
            if (Character.isDigit(str.charAt(i)) && !isFrist) {// 判断是否为数字
                startColor = i;
                isFrist = true;
            } else if (isFrist && str.charAt(i) != '.' && !Character.isDigit(str.charAt(i))) {
                endColor = i;
                break;
            }
        }
        sstr.setSpan(span, startColor, endColor, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return sstr;
    }

    @Override
    public void onClick(View v) {
        // Closing counts as a failed payment for the activity before the activity finishes.
        if (v.getId() == ResourcesUtil.getId("mgp_pay_cashier_close_tv")) {
            CYPaymentActivity.getFragmentHandleAble().onPayFailed();

            getActivity().finish();
        } else if (v.getId() == ResourcesUtil.getId("mgp_pay_cashier_act_ImageButton")) {
            if (mActDialog != null) {
                mActDialog.show();
            }
        } else if (v.getId() == ResourcesUtil.getId("mgp_pay_vouchers_ly") && !SystemUtils.isFastClick(500)) {
            Bundle bundle = new Bundle();
            bundle.putString("voucher_code", mVoucherCode);
            bundle.putString("order_amount", mGoodsOldAmount);
            CYPaymentActivity.getFragmentHandleAble().changeFragment("PAYMENT_VOUCHERS", bundle);
        }
    }

    @Override
    public void onDestroy() {
        // Both dialogs are dismissed so they don't outlive the fragment.
        mWaitingDialog.dismiss();
        mActDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Orders pay ways by ascending getSort; for sort values 3, 1, 2 the result is 1, 2, 3.
     */
    private class MyComparator implements Comparator<PaymentWayItem> {

        @Override
        public int compare(PaymentWayItem lhs, PaymentWayItem rhs) {
            // Returns 1 when lhs sorts higher and -1 otherwise, including when both sort values
            // are equal.
            return lhs.getSort() > rhs.getSort() ? 1 : -1;
        }
    }
}
