/*
 * Checks CyNetwork's account requests against the server it is configured for: a registration,
 * sign-in with the right password, with a wrong one, and a second registration under the same
 * name.
 */
package com.ixraro.mgp.sdk.mbi.account.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.ixraro.mgp.sdk.mbi.account.bean.ChengYouLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CyNetworkTest {

    @Test
    public void registeredAccountSignsInWithItsPasswordOnly() throws Exception {
        // The network is set up from the activity's config before getInstance is used.
        Reply.initNetwork(Robolectric.buildActivity(Activity.class).setup().get());
        CyNetwork net = CyNetwork.getInstance();
        // nanoTime mod one billion gives a name unlikely to exist already on the server.
        String account = "t" + System.nanoTime() % 1000000000L;

        Reply<ChengYouLogin> reg = new Reply<>();
        net.requestAccountUserRegister(account, "pw123456", null, reg);
        reg.await();
        Reply<ChengYouLogin> in = new Reply<>();
        net.requestAccountChengYouLogin(account, "pw123456", null, "", in);
        assertEquals(reg.ok.getUid(), in.await().ok.getUid());
        assertEquals(account, in.ok.getCn());
        // Same uid and name, but each sign-in is issued its own token.
        assertNotEquals(reg.ok.getToken(), in.ok.getToken());

        Reply<ChengYouLogin> wrong = new Reply<>();
        net.requestAccountChengYouLogin(account, "pw654321", null, "", wrong);
        // A wrong password leaves ok null and reports its reason through failed.
        assertNull(wrong.await().ok);
        assertEquals("账号或密码错误", wrong.failed);

        Reply<ChengYouLogin> again = new Reply<>();
        net.requestAccountUserRegister(account, "other123", null, again);
        assertEquals("账号已存在", again.await().failed);
    }
}
