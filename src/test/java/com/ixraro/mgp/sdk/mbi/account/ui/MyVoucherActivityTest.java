/*
 * Robolectric tests of the voucher screen. Each test opens MyVoucherActivity with a session token
 * in the intent. It finds a tab's fragment by its viewType argument and waits on that fragment's
 * list until the asynchronous load settles. The first test checks paging on the valid tab, and
 * that the used/expired tab loads on its own once the pager switches to it. The second test checks
 * that an unknown token hides the list and shows the network-error view.
 */
package com.ixraro.mgp.sdk.mbi.account.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixraro.mgp.sdk.Await;
import com.ixraro.mgp.sdk.mbi.account.impl.SdkSession;
import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The stand-in gives each new account 15 valid and 12 used/expired vouchers. */
@RunWith(RobolectricTestRunner.class)
public class MyVoucherActivityTest {

    /**
     * Scans the fragment manager for the MyVoucherFragment whose viewType argument matches: 0 is
     * the valid tab and 1 the used/expired tab in these tests. It returns null while that page has
     * not been created, so callers must look it up only after the page exists.
     */
    private static View page(MyVoucherActivity a, int viewType) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyVoucherFragment && f.getArguments().getInt("viewType") == viewType) {
                return f.getView();
            }
        }
        return null;
    }

    /**
     * setup() runs the activity through create, start and resume, with the token passed as the
     * "token" extra.
     */
    private static MyVoucherActivity open(String token) {
        return Robolectric.buildActivity(MyVoucherActivity.class, new Intent().putExtra("token", token)).setup().get();
    }

    @Test
    public void validTabLoadsTwoPagesAndTheOtherTabItsOwn() throws Exception {
        SdkSession.start();
        MyVoucherActivity a = open(SdkSession.signIn(null).getToken());
        ListView valid = page(a, 0).findViewById(ResourcesUtil.getId("mgp_sdk_3_0_myvoucher_fragment_lv"));
        // The first load shows 11 rows of the account's 15 valid vouchers. The row at index 10,
        // the last one, is clicked below to load the rest, after which the count must be exactly
        // 15.
        Await.until(() -> valid.getCount() == 11);
        View row = valid.getAdapter().getView(0, null, valid);
        assertEquals("满50减5", ((TextView) row.findViewById(ResourcesUtil.getId("mgp_sdk_3_0_myvoucher_fragment_item_tvname"))).getText().toString());
        assertEquals("即将过期", ((TextView) row.findViewById(ResourcesUtil.getId("mgp_sdk_3_0_myvoucher_fragment_item_tvtime"))).getText().toString());

        valid.getAdapter().getView(10, null, valid).performClick();
        Await.until(() -> valid.getCount() == 15);

        ((ViewPager) a.findViewById(ResourcesUtil.getId("mgp_sdk_3_0_myvoucher_viewpager"))).setCurrentItem(1);
        ListView used = page(a, 1).findViewById(ResourcesUtil.getId("mgp_sdk_3_0_myvoucher_fragment_lv"));
        // This tab pages on its own: its first load again shows 11 rows, although the account has
        // 12 used/expired vouchers.
        Await.until(() -> used.getCount() == 11);
        // A used/expired row must show its usedim image view.
        assertEquals(View.VISIBLE, used.getAdapter().getView(0, null, used).findViewById(ResourcesUtil.getId("mgp_sdk_3_0_myvoucher_fragment_item_usedim")).getVisibility());
    }

    @Test
    public void aBadTokenShowsTheNetErrorView() throws Exception {
        SdkSession.start();
        // An unknown token makes the voucher load fail; the error view appears asynchronously, so
        // the test waits for it before checking the list.
        View valid = page(open("no-such-token"), 0);
        View error = valid.findViewById(ResourcesUtil.getId("mgp_sdk_3_0_myvoucher_fragment_net_error"));
        Await.until(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, valid.findViewById(ResourcesUtil.getId("mgp_sdk_3_0_myvoucher_fragment_lv")).getVisibility());
    }
}
