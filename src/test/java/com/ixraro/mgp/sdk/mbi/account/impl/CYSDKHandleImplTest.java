/*
 * Robolectric tests of the account SDK singleton, each starting from SdkSession.start(), whose
 * fields record the callbacks the tests read. They check four things. Init reports success and
 * rejects a bundle missing appsecret. Logout keeps the newest account first in the stored list.
 * isAuthention follows the real-name details filed for a uid. The float menu buttons start the
 * right screens, and its hide button removes the menu window.
 */
package com.ixraro.mgp.sdk.mbi.account.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.ixraro.mgp.sdk.Await;
import com.ixraro.mgp.sdk.mbi.account.bean.ChengYouLogin;
import com.ixraro.mgp.sdk.mbi.account.interfaces.CYAccountSDK;
import com.ixraro.mgp.sdk.mbi.account.interfaces.CYSDKHandleAble;
import com.ixraro.mgp.sdk.mbi.account.network.CyNetwork;
import com.ixraro.mgp.sdk.mbi.account.network.Reply;
import com.ixraro.mgp.sdk.mbi.account.storage.CYStorageMaster;
import com.ixraro.mgp.sdk.mbi.account.ui.AccountActivity;
import com.ixraro.mgp.sdk.mbi.account.ui.MyVoucherActivity;
import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CYSDKHandleImplTest {

    /**
     * The process-wide SDK instance; every test works through it.
     */
    private final CYSDKHandleAble sdk = CYAccountSDK.getInstance();

    @Test
    public void initReportsOnlyAfterTheFloatConfigAndRefusesABadBundle() throws Exception {
        SdkSession s = SdkSession.start();
        assertTrue(s.init);
        assertEquals("init success", s.initMessage);

        // A fresh bundle with only appsecret removed, so that key alone causes the failure.
        Bundle bad = SdkSession.bundle();
        bad.remove("appsecret");
        // The fields are checked right after this call with no wait, so the failure is reported
        // synchronously.
        sdk.init(s.activity, bad, s);
        assertFalse(s.init);
        assertEquals("param is null,init failed", s.initMessage);
    }

    @Test
    public void logoutLeavesTheNewestAccountInTheSwitchList() throws Exception {
        SdkSession s = SdkSession.start();
        ChengYouLogin u = SdkSession.signIn(null);
        sdk.logout();
        assertTrue(s.loggedOut);
        // The account just signed in is at index 0 of the stored list, with state 0.
        assertEquals(u.getUid(), CYStorageMaster.getInstance().getAccList().get(0).getmUID());
        assertEquals(0, CYStorageMaster.getInstance().getAccList().get(0).getmState());
    }

    @Test
    public void isAuthentionFollowsTheRealNameOnRecord() throws Exception {
        SdkSession s = SdkSession.start();
        ChengYouLogin u = SdkSession.signIn(null);
        Bundle user = new Bundle();
        user.putString("uid", u.getUid());
        sdk.isAuthention(s.activity, user);
        // The answer arrives asynchronously in s.authentionReuslt.
        Await.until(() -> s.authentionReuslt != null);
        // A new account has no real name on record, so the answer is false.
        assertFalse(s.authentionReuslt);

        Reply<String> filled = new Reply<>();
        // Files a name and an ID number for the uid. The server answers "1" on success.
        CyNetwork.getInstance().requestIdCardAuthInto("d", "", "张三", "110101199003071233", u.getUid(), filled);
        assertEquals("1", filled.await().ok);
        // Reset to null so the wait below sees only the second answer.
        s.authentionReuslt = null;
        sdk.isAuthention(s.activity, user);
        Await.until(() -> s.authentionReuslt != null);
        assertTrue(s.authentionReuslt);
    }

    @Test
    public void floatBallMenuOpensUserCenterBbsVouchersAndHides() throws Exception {
        SdkSession s = SdkSession.start();
        ChengYouLogin u = SdkSession.signIn(null);
        sdk.showFloatWindow(true, u.getToken());
        // Running the queued main-thread work lets the float window be added before the window
        // manager is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The shadow window manager lists every view added as a window, and the menu is searched
        // for among them.
        ShadowWindowManagerImpl wm = Shadow.extract(s.activity.getWindowManager());
        View menu = menu(wm.getViews());

        menu.findViewById(ResourcesUtil.getId("cymg_float_window_menu_Button1")).performClick();
        // getNextStartedActivity returns and consumes started intents in order, so each click is
        // checked against its own intent.
        Intent center = shadowOf(s.activity).getNextStartedActivity();
        assertEquals(AccountActivity.class.getName(), center.getComponent().getClassName());
        assertEquals("WEBVIEW_USER_CENTER", center.getStringExtra("command"));
        menu.findViewById(ResourcesUtil.getId("cymg_float_window_menu_Button3")).performClick();
        assertEquals("WEBVIEW_BBS", shadowOf(s.activity).getNextStartedActivity().getStringExtra("command"));
        menu.findViewById(ResourcesUtil.getId("cymg_float_window_menu_Button9")).performClick();
        // The vouchers button opens MyVoucherActivity with the token that was passed to
        // showFloatWindow.
        Intent vouchers = shadowOf(s.activity).getNextStartedActivity();
        assertEquals(MyVoucherActivity.class.getName(), vouchers.getComponent().getClassName());
        assertEquals(u.getToken(), vouchers.getStringExtra("token"));

        // Button8 opens a confirmation dialog. Its yes button hides the menu, after which no
        // window holds Button1.
        menu.findViewById(ResourcesUtil.getId("cymg_float_window_menu_Button8")).performClick();
        ShadowDialog.getLatestDialog().findViewById(ResourcesUtil.getId("mgp_acc_custom_dialog_yes")).performClick();
        assertNull(menu(wm.getViews()));
    }

    /**
     * Returns the window containing Button1, or null when none does. The hide check relies on that
     * null.
     */
    private static View menu(List<View> windows) {
        for (View w : windows) {
            if (w.findViewById(ResourcesUtil.getId("cymg_float_window_menu_Button1")) != null) {
                return w;
            }
        }
        return null;
    }
}
