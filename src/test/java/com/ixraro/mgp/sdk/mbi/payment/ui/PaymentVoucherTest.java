/*
 * Robolectric tests of voucher use in the cashier. openCashier registers a fresh account over the
 * network and turns the voucher switch on. It passes the account's token and a 100-yuan item to
 * CYPaymentActivity.setPayInfo, starts the activity, and waits for the voucher row to show 15
 * usable. openVouchers opens the voucher fragment from that row and waits for its list to fill.
 * The tests check single selection, the usability rule, and that a failed order check offers to
 * buy at the full price.
 */
package com.ixraro.mgp.sdk.mbi.payment.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixraro.mgp.sdk.Await;
import com.ixraro.mgp.sdk.mbi.account.bean.ChengYouLogin;
import com.ixraro.mgp.sdk.mbi.account.network.CyNetwork;
import com.ixraro.mgp.sdk.mbi.account.network.Reply;
import com.ixraro.mgp.sdk.mbi.account.utils.SharedPreferencesUtils;
import com.ixraro.mgp.sdk.mbi.payment.bean.GoodsItem;
import com.ixraro.mgp.sdk.mbi.payment.bean.PaymentWayItem;
import com.ixraro.mgp.sdk.mbi.payment.bean.VouchersItem;
import com.ixraro.mgp.sdk.mbi.payment.config.CyPayConfig;
import com.ixraro.mgp.sdk.mbi.payment.customView.PayCustomDialog;
import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The cashier with vouchers on, for a new account (the stand-in gives it 15 vouchers worth 5/10/15/20 yuan, usable from
 * 10x their value) and a 100-yuan item: 5 and 10 are usable, 15 and 20 are not.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentVoucherTest {

    /**
     * The cashier under test; openCashier must run first in each test.
     */
    private CYPaymentActivity act;

    private void openCashier() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        Reply.initNetwork(game);
        Reply<ChengYouLogin> r = new Reply<>();
        // A name based on nanoTime makes each registration a new account with its own vouchers.
        CyNetwork.getInstance().requestAccountUserRegister("u" + System.nanoTime() % 1000000000L, "pw123456", null, r);
        // Set before the activity is built, so the cashier sees vouchers switched on from its
        // first setup.
        SharedPreferencesUtils.putAndApply(game, "vouchers_switch", true);
        // setPayInfo is static and must run before the activity is built. "no-such-order" is an
        // order id the backend does not know, which the second test relies on.
        CYPaymentActivity.setPayInfo(r.await().ok.getToken(), "TYPE:Eu1", "uid1", "no-such-order",
                new GoodsItem("g1", "钻石", 100, "", "1", "", "reg1", 1),
                new CyPayConfig(game, "1545182890260", "rhj-app-secret", "4001001", "4001", false, 0, false, "wx_rhj_app_id", "p1"), null);
        act = Robolectric.buildActivity(CYPaymentActivity.class).setup().get();
        // Waiting for 可用15张 makes sure the vouchers have loaded before any test taps.
        Await.until(() -> text("mgp_pay_vouchers_content").equals("可用15张"));
    }

    private String text(String id) {
        return ((TextView) act.findViewById(ResourcesUtil.getId(id))).getText().toString();
    }

    private ListView openVouchers() throws Exception {
        Thread.sleep(600); // the voucher row ignores taps within 500 ms of the last
        act.findViewById(ResourcesUtil.getId("mgp_pay_vouchers_ly")).performClick();
        // The fragment is added asynchronously under its tag, and the list inside it then loads
        // all 15.
        Await.until(() -> act.getSupportFragmentManager().findFragmentByTag(CYPaymentActivity.TAG.PAYMENT_VOUCHERS) != null);
        Fragment f = act.getSupportFragmentManager().findFragmentByTag(CYPaymentActivity.TAG.PAYMENT_VOUCHERS);
        ListView lv = f.getView().findViewById(ResourcesUtil.getId("mgp_charge_vouchers_lv"));
        Await.until(() -> lv.getCount() == 15);
        return lv;
    }

    private static boolean checked(ListView lv, int i) {
        return ((VouchersItem) lv.getAdapter().getItem(i)).isCheck();
    }

    @Test
    public void oneUsableVoucherAtATimeAndUncheckingDropsIt() throws Exception {
        openCashier();
        ListView lv = openVouchers();
        // Positions 0 and 1 are usable. Checking 1 unchecks 0, so one voucher at most is selected.
        lv.performItemClick(null, 0, 0);
        lv.performItemClick(null, 1, 1);
        assertFalse(checked(lv, 0));
        assertTrue(checked(lv, 1));
        // Position 2 does not meet its condition for this price, so it stays unchecked and a toast
        // explains why.
        lv.performItemClick(null, 2, 2);
        assertFalse(checked(lv, 2));
        assertEquals("该代金券暂不满足使用条件", ShadowToast.getTextOfLatestToast());
        // Confirming applies the checked voucher: position 1 is worth 10 yuan, shown as 已抵扣10.0元.
        act.findViewById(ResourcesUtil.getId("mgp_pay_vouchers_ok")).performClick();
        assertEquals("已抵扣10.0元", text("mgp_pay_vouchers_content"));

        lv = openVouchers();
        // The choice survives reopening. Tapping the checked voucher again unchecks it, and the
        // row goes back to the usable count.
        assertTrue(checked(lv, 1));
        lv.performItemClick(null, 1, 1);
        assertEquals("可用15张", text("mgp_pay_vouchers_content"));
    }

    @Test
    public void aFailedVoucherCheckOffersThePayAtTheFullPrice() throws Exception {
        openCashier();
        ListView lv = openVouchers();
        lv.performItemClick(null, 1, 1);
        act.findViewById(ResourcesUtil.getId("mgp_pay_vouchers_ok")).performClick();
        GridView ways = act.findViewById(ResourcesUtil.getId("mgp_pay_cashier_pay_way_gv"));
        // Paying with the voucher applied makes the cashier check the order, and the unknown order
        // id makes that check fail.
        for (int i = 0; i < ways.getCount(); i++) {
            if ("p00007".equals(((PaymentWayItem) ways.getAdapter().getItem(i)).getPayment_id())) {
                ways.performItemClick(null, i, i);
            }
        }
        Await.until(() -> ShadowDialog.getLatestDialog() instanceof PayCustomDialog);
        Dialog d = ShadowDialog.getLatestDialog();
        // The dialog offers the full 100.0 price, with no 10-yuan discount.
        assertEquals("订单不存在,是否继续以 ￥100.0 的价格购买一个应用内商品 “钻石” ?",
                ((TextView) d.findViewById(ResourcesUtil.getId("mgp_acc_custom_dialog_message"))).getText().toString());
        // Accepting opens PhoneCardFragment with the undiscounted price in its arguments.
        d.findViewById(ResourcesUtil.getId("mgp_acc_custom_dialog_yes")).performClick();
        Await.until(() -> act.getSupportFragmentManager().findFragmentById(ResourcesUtil.getId("payment_root_layout")) instanceof PhoneCardFragment);
        assertEquals("100.0", act.getSupportFragmentManager().findFragmentById(ResourcesUtil.getId("payment_root_layout")).getArguments().getString("goods_price"));
    }
}
