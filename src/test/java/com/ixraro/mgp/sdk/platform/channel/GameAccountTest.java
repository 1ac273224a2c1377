/*
 * Tests the account side of the SDK through the Game helper. Each test registers fresh accounts
 * over the network, signs in on the SDK's own screens and reads the numbered state codes that the
 * init callback receives in order. The after-hook hides the float ball that a signed-in session
 * shows, because its manager lives once per process and would otherwise remain visible in later
 * tests.
 */
package com.ixraro.mgp.sdk.platform.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixraro.mgp.sdk.Await;
import com.ixraro.mgp.sdk.platform.PlatformGame;
import com.ixraro.mgp.sdk.platform.api.GameInterface;
import com.ixraro.mgp.sdk.platform.bean.OtherCyAuth;
import com.ixraro.mgp.sdk.platform.config.PlatformConfig;
import com.ixraro.mgp.sdk.platform.network.NetCenter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;

@RunWith(RobolectricTestRunner.class)
public class GameAccountTest {

    @After
    public void hideFloatBall() {
        Game.hideFloatBall();
    }

    private final GameInterface game = PlatformGame.game();

    @Test
    public void loginThenTheSessionJobs() throws Exception {
        Game g = new Game().init();
        g.signIn(game::login, g.newUser(true)).closeAuthStep();
        JSONObject data = g.expect(300).getJSONObject("data");
        assertEquals("4001 10001", data.getString("channel_id") + " " + data.getString("opcode"));
        assertFalse(data.getString("validateInfo").isEmpty());

        game.isAuthention();
        // The account was made with a real name, so the authentication check answers 1103 with
        // data true.
        assertTrue(g.expect(1103).getBoolean("data"));

        // what the service center is told comes from these four calls
        game.enterServer(2, "二区");
        game.gameStarted("r1", "勇者", 7, "公会", 100, 3, 1700000000L);
        game.roleCreate("r2", "法师", 1, 1700000100L);
        game.roleUpgrade(8);
        game.serviceCenter();
        String url = URLDecoder.decode(g.opened().getIntent().getStringExtra("url"), "UTF-8");
        assertTrue(url, url.contains("&vipLevel=8&extendInfo="));
        // The extendInfo JSON sits between "&extendInfo=" (12 characters, hence the +12) and
        // "&code=" in the decoded URL.
        JSONObject extend = new JSONObject(url.substring(url.indexOf("&extendInfo=") + 12, url.indexOf("&code=")));
        // The expected values show which call supplies each field. roleID and roleName come from
        // roleCreate (r2), vipLevel 3 from gameStarted even though roleUpgrade(8) set the URL's
        // own vipLevel, and serverID 2 from enterServer.
        assertEquals("r2 法师 3 2", extend.getString("roleID") + " " + extend.getString("roleName") + " "
                + extend.getString("vipLevel") + " " + extend.getString("serverID"));

        game.userCenter();
        assertEquals("WEBVIEW_USER_CENTER", g.opened().getIntent().getStringExtra("command"));

        game.logout();
        g.expect(200);
    }

    @Test
    public void loginClosedAtTheRealNameStepIsCancelled() throws Exception {
        Game g = new Game().init();
        // newUser(false) leaves the account without a real name, so the step after sign-in asks
        // for one, and closing it ends the login as cancelled (302).
        g.signIn(game::login, g.newUser(false)).closeAuthStep();
        g.expect(302);
    }

    @Test
    public void loginFailsWhenTheActivationCheckCannotReachTheServer() throws Exception {
        Game g = new Game().init();
        String acc = g.newUser(true);
        // Only connections to the activation check are refused. Registration and the sign-in
        // screens still reach the server, so the login fails at that step with 301.
        Game.unreachable("/activate/verify.json", () -> g.signIn(game::login, acc).expect(301));
    }

    @Test
    public void switchUserReportsFailureWhenTheRealNameStepIsClosed() throws Exception {
        Game g = new Game().init();
        g.signIn(game::login, g.newUser(true)).closeAuthStep();
        g.expect(300);
        // A switch to an account without a real name fails with 601, and the very next switchUser
        // call still works and succeeds with 600.
        g.signIn(game::switchUser, g.newUser(false)).closeAuthStep();
        g.expect(601);
        g.signIn(game::switchUser, g.newUser(true)).closeAuthStep();
        g.expect(600);
    }

    @Test
    public void bindingViewSavesTheRealNameOfTheSignedInUser() throws Exception {
        Game g = new Game().loggedIn();
        game.showBindingView();
        Activity screen = g.opened();
        g.tap("mgp_auth_phone_title").type("mgp_auth_phone_num_edv", "13800000000").tap("mgp_sdk_authention_send_phone_num_tv");
        Await.until(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        g.type("mgp_auth_verification_code_edv", "000000").tap("mgp_auth_go_on_tv"); // the stand-in's codes have 6 digits from 100000
        Await.until(() -> "实名认证失败验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        // After the phone path fails on a wrong code, the ID-card tab is used instead. Its success
        // is seen only as the binding screen finishing.
        g.tap("mgp_auth_cd_card_title").type("mgp_auth_name_edv", "李四").type("mgp_auth_cdcard_edv", "11010519491231002X").tap("mgp_auth_go_on_tv");
        Await.until(screen::isFinishing);
        Game.Reply<OtherCyAuth> saved = new Game.Reply<>();
        // The saved record is read back through the platform client using the cyid and cysid
        // extras the binding screen was started with, so the name is checked against that
        // signed-in user.
        NetCenter.getInstance().requestOtherCyAuth("127.0.0.1", PlatformConfig.deviceId, screen.getIntent().getStringExtra("cyid"),
                screen.getIntent().getStringExtra("cysid"), saved);
        String record = String.valueOf(saved.await());
        assertTrue(record, record.contains("\"name\":\"李四\""));
    }
}
