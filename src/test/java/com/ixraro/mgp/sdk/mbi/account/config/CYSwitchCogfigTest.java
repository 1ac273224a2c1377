/*
 * Robolectric test of CYSwitchCogfig.getShowState against the network set up by Reply.initNetwork.
 * It waits until init has stored the channel switches in shared preferences and then registers a
 * plain account and a phone account. It checks the code returned for several account types, tokens
 * and login flags, then checks again after real-name details are filed for the plain account.
 */
package com.ixraro.mgp.sdk.mbi.account.config;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.ixraro.mgp.sdk.Await;
import com.ixraro.mgp.sdk.mbi.account.bean.ChengYouLogin;
import com.ixraro.mgp.sdk.mbi.account.network.CyNetwork;
import com.ixraro.mgp.sdk.mbi.account.network.Reply;
import com.ixraro.mgp.sdk.mbi.account.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CYSwitchCogfigTest {

    private Activity activity;

    private int showState(String account, String token, boolean isLoginUser) throws Exception {
        // -1 means no answer yet. The callback stores a code of zero or more, and Await waits for
        // that.
        final int[] code = {-1};
        CYSwitchCogfig.getInstance().getShowState(activity, account, token, isLoginUser, c -> code[0] = c);
        Await.until(() -> code[0] >= 0);
        return code[0];
    }

    /** The stand-in's switches for this app: cyou 11, daojian 20, qq 12, tourist 00. */
    @Test
    public void showStateFollowsTheAppSwitchesAndWhatTheAccountHasDone() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Reply.initNetwork(activity);
        CYSwitchCogfig.getInstance().init(activity);
        // init works asynchronously. A non-empty sdk_channel_params entry in cy_switch_config
        // shows the switches have been saved.
        Await.until(() -> !"".equals(SharedPreferencesUtils.get(activity, "cy_switch_config", "sdk_channel_params", "")));
        CyNetwork net = CyNetwork.getInstance();
        Reply<ChengYouLogin> plain = new Reply<>(), phone = new Reply<>();
        // The user name takes the nanosecond clock modulo 10^9, so reruns do not collide with
        // earlier registrations.
        net.requestAccountUserRegister("s" + System.nanoTime() % 1000000000L, "pw123456", null, plain);
        // 10000000 plus a value below 90000000 always has eight digits, so "139" + 12345678 gives
        // the eleven-digit 13912345678.
        net.requestAccountPhoneRegister("139" + (10000000 + System.nanoTime() % 90000000L), "", phone);
        // a is the plain account's token, and c is the phone account's token.
        String a = plain.await().ok.getToken(), c = phone.await().ok.getToken();

        // An unknown token gives 0 for both TYPE:Tyk1 and TYPE:Ex, while the same type with the
        // plain token gives 4 and with the phone token gives 3.
        assertEquals(0, showState("TYPE:Tyk1", "no-token", true));
        assertEquals(4, showState("TYPE:Ex", a, true));
        assertEquals(2, showState("TYPE:Dx", a, true));
        assertEquals(4, showState("TYPE:Qx", a, false));
        assertEquals(3, showState("TYPE:Ex", c, true));
        assertEquals(0, showState("TYPE:Ex", "no-token", true));

        Reply<String> realName = new Reply<>();
        // Files a name and an ID number against the plain account's uid. "1" is the server's
        // success answer.
        net.requestIdCardAuthInto("d", "", "张三", "11010119900307123X", plain.ok.getUid(), realName);
        assertEquals("1", realName.await().ok);
        // After filing, the same call for the plain account returns 1 instead of 4.
        assertEquals(1, showState("TYPE:Ex", a, true));
    }
}
