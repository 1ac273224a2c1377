/*
 * Drives PayHistoryDialog against the real NetCenter: orders are created for a fresh user, the
 * dialog is shown, and its list adapter, footer, retry view and title button are checked. Requests
 * finish asynchronously, so each check first waits with Await.until on a visible effect, such as
 * an adapter count, a view's visibility or a toast. createOrders chains the catalogue request to
 * the order requests and counts finishes through the shared Listener, so a test starts only once
 * every order exists. The second test keeps one GameInfo and sets its uid between the failed load
 * and the retry, so the retry must read the user again.
 */
package com.ixraro.mgp.sdk.platform.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixraro.mgp.sdk.Await;
import com.ixraro.mgp.sdk.mbi.payment.ui.widget.NetErrorView;
import com.ixraro.mgp.sdk.platform.bean.GameInfo;
import com.ixraro.mgp.sdk.platform.bean.Goods;
import com.ixraro.mgp.sdk.platform.bean.GoodsList;
import com.ixraro.mgp.sdk.platform.network.NetCenter;
import com.ixraro.mgp.sdk.platform.network.listener.OnRequestListener;
import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class PayHistoryDialogTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Creates orders on the stand-in the way the pay flow does: goods from the catalogue, then serverCreate. */
    private static void createOrders(final GameInfo user, final int count) throws Exception {
        // The counter is shared by the catalogue listener and every order listener, so count + 1
        // finishes means the catalogue plus all orders. For 12 orders the wait is for 13.
        final AtomicInteger done = new AtomicInteger();
        NetCenter.getInstance().goodsList(new Listener<GoodsList>(done) {
            @Override
            public void onSuccess(GoodsList goods) {
                // Orders are sent only from onSuccess. If the catalogue request fails, done stops
                // at 1 and the wait below never reaches count + 1.
                Goods gem = goods.getData().get(0);
                for (int i = 0; i < count; i++) {
                    NetCenter.getInstance().requestCreateOrder(user, gem, new Listener<String>(done));
                }
            }
        });
        Await.until(() -> done.get() == count + 1);
    }

    /**
     * Resolves the id by name through ResourcesUtil and returns the text. A missing id or a view
     * that is not a TextView ends in an exception, not an assertion failure.
     */
    private static String text(View row, String id) {
        return ((TextView) row.findViewById(ResourcesUtil.getId(id))).getText().toString();
    }

    @Test
    public void showsOrdersTenAPageAndLoadsTheNextFromTheFooter() throws Exception {
        GameInfo user = new GameInfo().setGameUid("u-" + System.nanoTime());
        // Twelve orders make one full page of 10 and a second page of 2.
        createOrders(user, 12);
        PayHistoryDialog dialog = new PayHistoryDialog(activity, user);
        dialog.show();
        // The adapter is captured once, so the dialog must update this same adapter as pages
        // arrive.
        ListView list = (ListView) dialog.findViewById(ResourcesUtil.getId("mgp_charge_recorder_lv"));
        final ListAdapter rows = list.getAdapter();
        Await.until(() -> rows.getCount() == 10 + 1); // page 1 and the footer button

        View first = rows.getView(0, null, list);
        // Each row joins name, price and an unpaid status. A date of 19 characters is the length
        // of a yyyy-MM-dd HH:mm:ss stamp.
        assertEquals("60 钻石 6 未支付", text(first, "mgp_charge_item_name_tv") + " "
                + text(first, "mgp_charge_item_price_tv") + " " + text(first, "mgp_charge_item_status_tv"));
        assertEquals(19, text(first, "mgp_charge_item_date_tv").length());

        // The footer sits at the adapter's last position. This same View object is clicked again
        // for page 3.
        View footer = rows.getView(rows.getCount() - 1, null, list);
        footer.performClick();
        // After page 2 the count is the 12 orders plus the footer.
        Await.until(() -> rows.getCount() == 12 + 1);
        // page 3 is empty: the rows stay, the user is told there are no more
        footer.performClick();
        Await.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(ResourcesUtil.getString("mgp_feedback_refresh_nodata_text")), ShadowToast.getTextOfLatestToast());
        assertEquals(13, rows.getCount());

        // the title's service button dials the service line
        dialog.findViewById(ResourcesUtil.getId("mgp_title_right_imgbtn")).performClick();
        // getNextStartedActivity takes the oldest intent started on the activity, which must be
        // the dial intent for the service number.
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:555-0100", dial.getAction() + " " + dial.getData());
    }

    @Test
    public void aRejectedRequestShowsTheRetryViewAndRetryLoadsAgain() throws Exception {
        GameInfo user = new GameInfo(); // not signed in: the server rejects the empty user_id
        PayHistoryDialog dialog = new PayHistoryDialog(activity, user);
        dialog.show();
        // A failed load shows the error view and hides the list.
        final NetErrorView error = (NetErrorView) dialog.findViewById(ResourcesUtil.getId("mgp_charge_recorder_net_error"));
        Await.until(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, dialog.findViewById(ResourcesUtil.getId("mgp_charge_recorder_lv")).getVisibility());

        user.setGameUid("u-" + System.nanoTime()); // signed in now, with no orders yet
        // Retry loads again with the uid now set. A new user has no orders, so the empty layout
        // appears and the error view is hidden.
        error.getRefreshBtn().performClick();
        final View empty = dialog.findViewById(ResourcesUtil.getId("mgp_charge_empty_ll"));
        Await.until(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, error.getVisibility());
    }

    /** Counts finished requests. */
    private static class Listener<T> implements OnRequestListener<T> {
        /**
         * Incremented only in onFinish, so success and failure both count toward the total.
         */
        private final AtomicInteger done;

        Listener(AtomicInteger done) {
            this.done = done;
        }

        public void onSuccess(T result) {
        }

        public void onFailed(String message) {
        }

        public void onFinish() {
            done.incrementAndGet();
        }
    }
}
