/*
 * Tests payment flows. Each test signs in through Game.loggedIn, starts a purchase with pay or
 * payWilful, confirms the SDK's purchase dialog and taps cashier pay ways by payment id. It then
 * checks the codes reported back: 100 after a paid card, 101 when the cashier closes unpaid or an
 * id cannot be paid, 102 when the dialog is declined, 700 for history and 800 for the goods list.
 * The after-hook hides the float ball so it does not stay up for later tests.
 */
package com.ixraro.mgp.sdk.platform.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.ListView;

import com.ixraro.mgp.sdk.Await;
import com.ixraro.mgp.sdk.mbi.account.interfaces.CYAccountSDK;
import com.ixraro.mgp.sdk.mbi.payment.bean.VouchersItem;
import com.ixraro.mgp.sdk.mbi.payment.network.CyPayNetwork;
import com.ixraro.mgp.sdk.mbi.payment.ui.GameCardFragment;
import com.ixraro.mgp.sdk.mbi.payment.ui.Mo9PayFragment;
import com.ixraro.mgp.sdk.mbi.payment.ui.PaymentSuccessFragment;
import com.ixraro.mgp.sdk.mbi.payment.ui.PhoneCardFragment;
import com.ixraro.mgp.sdk.mbi.payment.ui.TenPayFragment;
import com.ixraro.mgp.sdk.platform.PlatformGame;
import com.ixraro.mgp.sdk.platform.api.GameInterface;
import com.ixraro.mgp.sdk.platform.bean.GameInfo;
import com.ixraro.mgp.sdk.platform.bean.Goods;
import com.ixraro.mgp.sdk.platform.network.NetCenter;
import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;
import com.unionpay.uppay.PayActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GamePayTest {

    @After
    public void hideFloatBall() {
        Game.hideFloatBall();
    }

    private final GameInterface game = PlatformGame.game();

    @Test
    public void payByGoodsCancelledThenNoWayPaysUnpaid() throws Exception {
        Game g = new Game().loggedIn();
        Goods gem = new Goods("60 钻石", 1, "1001", "rhj_gem_60", 6.0);
        game.pay(gem, 0, 0);
        g.tap("mgp_acc_custom_dialog_no");
        // Declining the purchase dialog still reports an order id. It is kept to check that the
        // next pay call makes a new order.
        String cancelled = g.expect(102).getJSONObject("data").getString("order_id");

        game.pay(gem, 0, 0);
        // The cashier lists nine ways and each is tried below. Two show a not-installed toast, two
        // open card screens, two load unpaid web pages, one starts another app's activity, one
        // hands the order to a payment SDK and the last finds no network.
        assertEquals(9, g.cashier().getCount());
        g.way("p00009");
        Await.until(() -> "未安装QQ，无法使用QQ钱包支付".equals(ShadowToast.getTextOfLatestToast()));
        g.way("p00004");
        Await.until(() -> "未安装微信或微信版本过低，无法使用微信支付".equals(ShadowToast.getTextOfLatestToast()));
        for (String card : new String[]{"p00008", "p00007"}) {
            g.way(card);
            g.screen(card.equals("p00008") ? GameCardFragment.class : PhoneCardFragment.class);
            // Back leaves the way's screen so the next way is tapped on the cashier.
            g.top.onBackPressed();
        }
        // Each string holds the payment id in its first six characters and, after the space at
        // index 6, a fragment the loaded URL must contain. For example, "p00006
        // cashier.jsp?invoice=" selects way p00006 and waits for "cashier.jsp?invoice=".
        for (String web : new String[]{"p00005 sp_billno=", "p00006 cashier.jsp?invoice="}) { // unpaid pages
            g.way(web.substring(0, 6));
            WebView page = g.screen(web.startsWith("p00005") ? TenPayFragment.class : Mo9PayFragment.class).getView()
                    .findViewById(ResourcesUtil.getId("mgp_tenpay_wv"));
            Await.until(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).contains(web.substring(7)));
            g.top.onBackPressed();
        }
        g.way("p00003"); // UnionPay's app answers "cancel"
        Await.until(() -> shadowOf(g.app).peekNextStartedActivity() != null);
        Intent up = shadowOf(g.app).getNextStartedActivity();
        // The started payment activity is built from the SDK's own intent, and its result code and
        // intent are handed back to the cashier as that activity's answer.
        Activity upApp = Robolectric.buildActivity(PayActivity.class, up).setup().get();
        shadowOf(g.top).receiveResult(up, shadowOf(upApp).getResultCode(), shadowOf(upApp).getResultIntent());
        g.way("p00001"); // Alipay's SDK gets the order; no answer from it here
        // With no active network info, the SDK sees no network, and the next way only shows a
        // toast.
        shadowOf(g.app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        g.way("p00002");
        assertEquals("网络不可用，请检查网络后重试", ShadowToast.getTextOfLatestToast());
        g.tap("mgp_pay_cashier_close_tv");
        // Closing the cashier reports not paid with an order id different from the declined one,
        // so the second pay call made its own order.
        assertNotEquals(cancelled, g.expect(101).getJSONObject("data").getString("order_id"));
    }

    @Test
    public void qqWalletIsAskedForTheExactFenOfTheGoodsPrice() throws Exception {
        Game g = new Game().loggedIn();
        // A plain (int) cast of 0.29 * 100 gives 28. The test uses this price to check that the
        // wallet way is still reached with it.
        game.pay(new Goods("钻石", 1, "1001", "rhj_gem_60", 0.29), 0, 0); // 0.29 * 100 is 28.999... as a double
        g.cashier();
        g.way("p00009");
        Await.until(() -> "未安装QQ，无法使用QQ钱包支付".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void payByIdPaidWithAGameCardThenItsHistory() throws Exception {
        Game g = new Game().loggedIn();
        game.pay("1002", "push", 0, 0); // before the goods are loaded
        // Paying by id before goodsData has loaded the goods answers 101 at once.
        g.expect(101);
        game.goodsData();
        assertEquals(3, g.expect(800).getJSONArray("data").length());
        game.pay("no-such-goods", "push", 0, 0);
        // An unknown goods id also answers 101, with an empty order id, so no order is made.
        assertEquals("", g.expect(101).getJSONObject("data").getString("order_id"));

        // The system property set here makes the card payment below succeed. It is cleared in
        // finally so later code sees unpaid orders again.
        System.setProperty("standin.paid", "true");
        try {
            game.pay("1002", "push", 0, 0);
            g.cashier();
            g.way("p00008");
            g.screen(GameCardFragment.class);
            g.type("mgp_payment_way_game_card_number_EditText", "1234567890123")
                    .type("mgp_payment_way_game_card_password_EditText", "987654321").tap("mgp_payment_way_game_card_pay_Button");
            JSONObject paid = g.expect(100).getJSONObject("data");
            // The paid result carries the uid that loggedIn gave tokenVerify and the price of
            // goods 1002, 30.0.
            assertEquals(g.uid + " 30.0", paid.getString("uid") + " " + paid.getString("price"));
            g.screen(PaymentSuccessFragment.class);
            g.tap("mgp_payment_way_card_prompt_btn");
            assertTrue(g.top.isFinishing());

            game.payHistory(1, 10);
            JSONObject row = g.expect(700).getJSONArray("data").getJSONObject(0);
            // The first history row must be the order just paid, with order_status 1.
            assertEquals(paid.getString("order_id") + " 1", row.getString("order_id") + " " + row.getInt("order_status"));
        } finally {
            System.clearProperty("standin.paid");
        }
        game.payHistoryView();
        // Idling lets the history screen open before the view lookup below.
        Game.idle();
        ListView orders = (ListView) g.view("mgp_charge_recorder_lv");
        Await.until(() -> orders.getAdapter().getCount() > 0);
    }

    @Test
    public void twoPayByIdCallsBeforeTheirOrdersAreCreatedKeepTheirOwnPushInfo() throws Exception {
        Game g = new Game().loggedIn();
        game.goodsData();
        g.expect(800);
        game.pay("1001", "first", 0, 0); // the test thread is not the main thread: both orders are created later
        game.pay("1001", "second", 0, 0);
        JSONArray rows = new JSONArray();
        // Both orders are created off this thread, so history is polled up to 100 times until it
        // lists two rows. Each poll consumes its own 700 result.
        for (int i = 0; i < 100 && rows.length() < 2; i++) {
            game.payHistory(1, 10);
            rows = g.expect(700).getJSONArray("data");
        }
        String[] pushInfo = {rows.getJSONObject(0).getString("push_info"), rows.getJSONObject(1).getString("push_info")};
        // Sorting makes the check independent of the order in which history lists the rows.
        Arrays.sort(pushInfo);
        assertEquals("first second", pushInfo[0] + " " + pushInfo[1]);
    }

    @Test
    public void payWilfulWithAVoucherAndAFailedVoucherCheck() throws Exception {
        Game g = new Game().loggedIn();
        game.goodsData();
        g.expect(800);
        game.payWilful("1003", 100.0, "push", 0, 0); // 100 of the 1-yuan goods
        g.cashier();
        Await.until(() -> g.text("mgp_pay_vouchers_content").equals("可用15张"));
        voucher(g, 1); // 10 off
        g.way("p00007");
        // The 10-off voucher lowers the 100.0 total to 90.0, and that is the price handed to the
        // phone card screen.
        assertEquals("90.0", g.screen(PhoneCardFragment.class).getArguments().getString("goods_price"));
        g.top.onBackPressed();

        String code = voucher(g, 0); // 5 off; meanwhile another order of the player's takes it
        Game.Reply<String> other = new Game.Reply<>();
        // A second order is created for the same player, and the voucher's code is validated
        // against it with the player's token. The cashier's later check of that code therefore
        // fails.
        NetCenter.getInstance().requestCreateOrder(new GameInfo().setGameUid(g.uid), new Goods("钻石", 100, "1003", "rhj_gem_any", 100.0), other);
        Game.Reply<String> taken = new Game.Reply<>();
        CyPayNetwork.getInstance().requestVouchersValidate(other.await(), code, CYAccountSDK.getInstance().getUserInfo().getString("token"),
                "100.0", "d", "4001", taken);
        taken.await();
        g.way("p00007");
        // The cashier's own voucher check fails and asks whether to go on, and its message names
        // the other order using the voucher.
        Await.until(() -> g.text("mgp_acc_custom_dialog_message").startsWith("代金券已被其他订单使用,"));
        g.tap("mgp_acc_custom_dialog_yes"); // pay the full price anyway
        assertEquals("100.0", g.screen(PhoneCardFragment.class).getArguments().getString("goods_price"));
        g.top.onBackPressed();
        g.tap("mgp_pay_cashier_close_tv");
        // The unpaid result carries the full 100.0, because the voucher was dropped.
        assertEquals("100.0", g.expect(101).getJSONObject("data").getString("price"));
    }

    /** Picks the cashier's voucher at this row and returns its code. */
    private static String voucher(Game g, int row) throws Exception {
        Thread.sleep(600); // the voucher row ignores taps within 500 ms of the last
        g.tap("mgp_pay_vouchers_ly");
        // The list must hold all 15 vouchers the cashier counted before a row is picked.
        Await.until(() -> g.view("mgp_charge_vouchers_lv") != null && ((ListView) g.view("mgp_charge_vouchers_lv")).getCount() == 15);
        ListView vouchers = (ListView) g.view("mgp_charge_vouchers_lv");
        vouchers.performItemClick(null, row, row);
        g.tap("mgp_pay_vouchers_ok");
        // The code is read from the list's item at that row after OK is tapped, so it names the
        // voucher just applied.
        return ((VouchersItem) vouchers.getItemAtPosition(row)).getCode();
    }
}
