/*
 * Drives the account screens end to end. Each test starts the platform and the account SDK with a
 * recording listener, calls an SDK entry point, builds the AccountActivity that call started and
 * works its dialog fragments by tag and view id. The helpers find views by resource name and idle
 * the main looper so posted work runs; toast and await poll for answers that arrive later.
 * Listener calls land in got by method name, and await removes each entry it returns.
 */
package com.ixraro.mgp.sdk.mbi.account.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.animation.Animator;
import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.ixraro.mgp.sdk.Await;
import com.ixraro.mgp.sdk.mbi.account.bean.ChengYouLogin;
import com.ixraro.mgp.sdk.mbi.account.floatwindow.interfaces.FloatWindowHandleAble;
import com.ixraro.mgp.sdk.mbi.account.interfaces.CYAccountSDK;
import com.ixraro.mgp.sdk.mbi.account.interfaces.OnSdkResultListener;
import com.ixraro.mgp.sdk.mbi.account.network.CyNetwork;
import com.ixraro.mgp.sdk.mbi.account.network.Reply;
import com.ixraro.mgp.sdk.platform.PlatformGame;
import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {
    /**
     * Fragment tags of the home and phone-code dialogs, and the id prefix of the home page's
     * bottom sign-in buttons, e.g. BOTTOM + "qq_ImageButton".
     */
    private static final String HOME = "LOGIN_HOMEPAGE", PHONE = "LOGIN_PHONE_DYNAMIC", BOTTOM = "mgp_sdk_4_0_include_login_";
    /**
     * A later call with the same name overwrites the earlier arguments.
     */
    private final Map<String, Object[]> got = new ConcurrentHashMap<>(); // listener call -> its arguments
    private Activity game;

    @Before
    public void initAgainstTheStandIn() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        PlatformGame.lifecycle().onCreate(game, null);
        String[] platform = {null};
        PlatformGame.game().initSDK(json -> platform[0] = json); // brings up the cmbi plugin every button reports to
        Await.until(() -> platform[0] != null);
        Bundle config = new Bundle();
        config.putString("appkey", "1545182890260");
        config.putString("appsecret", "rhj-app-secret");
        config.putString("cmbiId", "4001001");
        config.putString("channelid", "4001");
        // Every listener method records its name and arguments and returns null, which the
        // listener's void methods accept; calls without arguments store an empty array because
        // ConcurrentHashMap rejects null values.
        CYAccountSDK.getInstance().init(game, config, (OnSdkResultListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{OnSdkResultListener.class}, (p, m, a) -> {
                    got.put(m.getName(), a == null ? new Object[0] : a);
                    return null;
                }));
        // Init must succeed before any test runs; the entry is removed so later awaits start
        // clean.
        assertEquals(true, await("onInitResult")[0]);
    }

    @Test
    public void signsInByPhoneAndTheSmsCodeTheServerSent() throws Exception {
        AccountActivity a = open(() -> CYAccountSDK.getInstance().login());
        // Eight random digits, zero-padded, after 139, e.g. 42 gives 13900000042.
        String phone = String.format("139%08d", new Random().nextInt(100000000));
        type(a, HOME, "mgp_sdk_4_0_homepage_login_phonecode_account_EditText", phone);
        tap(a, HOME, "mgp_sdk_4_0_homepage_login_Button"); // the code page asks for a code at once
        // The code exists only once the server has handled the request, so poll until it is there
        // for this phone.
        Await.until(() -> smsCode(phone) != null);
        type(a, PHONE, "mgp_sdk_4_0_phone_dynamic_message_EditText", smsCode(phone));
        tap(a, PHONE, "mgp_sdk_4_0_phone_dynamic_login_Button");
        // The phone account is reported with the TYPE:E prefix and login type o.
        assertResult(await("onLoginResult"), "TYPE:E" + phone, "o");
        assertTrue(a.isFinishing());
    }

    @Test
    public void signsInWithEachAccountKind() throws Exception {
        String acc = register();
        // Each row holds the bottom button name, fragment tag, view-id prefix, account prefix and
        // login type; e.g. the ixraro row fills LOGIN_IXRARO and expects TYPE:A plus the account,
        // with type c.
        String[][] kinds = {{"chengyou", "LOGIN_CHENGYOU", "mgp_sdk_2_0_login_chengyou_", "TYPE:E", "o"},
                {"ixraro", "LOGIN_IXRARO", "mgp_sdk_2_0_login_ixraro_", "TYPE:A", "c"},
                {"daojian", "LOGIN_DAOJIAN", "mgp_sdk_3_0_login_daojian_", "TYPE:D", "d"}};
        for (String[] k : kinds) {
            AccountActivity a = open(() -> CYAccountSDK.getInstance().login());
            tap(a, HOME, BOTTOM + k[0] + "_Button");
            signIn(a, k[1], k[2], acc, "pw123456");
            assertResult(await("onLoginResult"), k[3] + acc, k[4]);
            CYAccountSDK.getInstance().onTokenFailure(); // the next login() opens the home page again
        }
    }

    @Test
    public void storedAccountsSignInAgainAutomaticallyOrFromTheSwitchList() throws Exception {
        AccountActivity a = open(() -> CYAccountSDK.getInstance().login());
        tap(a, HOME, BOTTOM + "qq_ImageButton");
        // The same request code with a non-OK result must show a failure toast and produce no
        // sign-in.
        a.onActivityResult(11101, Activity.RESULT_FIRST_USER, null); // QQ's own screen fails
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        tap(a, HOME, BOTTOM + "qq_ImageButton");
        a.onActivityResult(11101, Activity.RESULT_OK, null); // QQ's own screen answers
        // Element 4 is the account string, kept to match the automatic and switch sign-ins below.
        String qq = (String) assertResult(await("onLoginResult"), "TYPE:QQQ用户", "q")[4];

        // With an account stored, login() opens the auto-login dialog instead of the home page.
        open(() -> CYAccountSDK.getInstance().login());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // auto login waits 3 s
        assertResult(await("onLoginResult"), qq, "q");

        // switchUser's other-login button leads back to the home page, and a tourist sign-in from
        // there is reported through onSwitchUser.
        a = open(() -> CYAccountSDK.getInstance().switchUser());
        tap(a, "SWITCH_ACCOUNT", "mgp_sdk_4_0_switch_acc_other_login_Button");
        tap(a, HOME, BOTTOM + "touris_Button");
        String tourist = (String) assertResult(await("onSwitchUser"), "TYPE:T", "t")[4];

        a = open(() -> CYAccountSDK.getInstance().switchUser());
        // substring(6) drops the six-character TYPE:T prefix, so the switch list shows the bare
        // tourist name, e.g. TYPE:Tyk2 shows yk2.
        assertEquals(tourist.substring(6), this.<TextView>view(a, "SWITCH_ACCOUNT", "mgp_sdk_4_0_switch_acc_select_TextView").getText().toString());
        tap(a, "SWITCH_ACCOUNT", "mgp_sdk_4_0_switch_acc_login_Button");
        assertResult(await("onSwitchUser"), tourist, "t");
        // Switches must never go through onLoginResult; the earlier awaits removed its entries, so
        // any key here is an extra call.
        assertFalse(got.containsKey("onLoginResult"));
    }

    @Test
    public void switchTappedInTheAutoLoginLogosStartDelayStopsTheLogo() throws Exception {
        AccountActivity a = open(() -> CYAccountSDK.getInstance().login());
        tap(a, HOME, BOTTOM + "qq_ImageButton");
        a.onActivityResult(11101, Activity.RESULT_OK, null); // a QQ account signs in again automatically
        await("onLoginResult");
        ShadowChoreographer.setPaused(true); // frames wait for the clock, which stays in the logo's 200 ms start delay
        a = open(() -> CYAccountSDK.getInstance().login());
        View tapped = view(a, "AUTO_LOGIN", "mgp_sdk_2_0_auto_login_switch_TextView");
        // The private animator is read by reflection before the tap, while the fragment is still
        // found under its tag.
        Field anim = AutoLoginDialogFragment.class.getDeclaredField("mAnim");
        anim.setAccessible(true);
        Animator logo = (Animator) anim.get(a.getSupportFragmentManager().findFragmentByTag("AUTO_LOGIN"));
        tapped.performClick();
        // A second of looper time passes the 200 ms delay, so a logo that was not cancelled would
        // have started by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(logo.isStarted());
    }

    @Test
    public void aFirstSignInAsksForAnActivationCode() throws Exception {
        String acc = register(), code = UUID.randomUUID().toString();
        // The property carries the expected code for this test only; finally clears it even if an
        // assertion fails.
        System.setProperty("standin.activation", code);
        try {
            AccountActivity a = open(() -> CYAccountSDK.getInstance().login());
            tap(a, HOME, BOTTOM + "ixraro_Button");
            signIn(a, "LOGIN_IXRARO", "mgp_sdk_2_0_login_ixraro_", acc, "pw123456");
            // An empty code is refused at once with a toast, "wrong" waits for the server's
            // refusal, and the right code completes the sign-in.
            for (String typed : new String[]{"", "wrong", code}) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the button drops taps within 1 s
                type(a, "ACTIVATE_CODE", "mgp_sdk_2_0_activate_code_EditText", typed);
                tap(a, "ACTIVATE_CODE", "mgp_sdk_2_0_activate_code_commit_Button");
                if (typed.isEmpty()) {
                    assertEquals("请输入激活码", ShadowToast.getTextOfLatestToast());
                } else if (typed.equals("wrong")) {
                    toast("激活码无效或已被使用");
                }
            }
            // Element 1 is the result message, which reports the activation.
            assertEquals("激活成功", assertResult(await("onLoginResult"), "TYPE:A" + acc, "c")[1]);
        } finally {
            System.clearProperty("standin.activation");
        }
    }

    @Test
    public void userCenterAndBbsPagesLoadWithTheStoredToken() throws Exception {
        AccountActivity a = open(() -> CYAccountSDK.getInstance().userCenter());
        // The user center shows its error view rather than loading a page.
        assertEquals(View.VISIBLE, view(a, "WEBVIEW_USER_CENTER", "tv_web_error").getVisibility()); // nobody signed in
        a = open(() -> CYAccountSDK.getInstance().login());
        tap(a, HOME, BOTTOM + "touris_Button");
        // Element 3 of onLoginResult is the token the web pages must carry.
        String token = (String) await("onLoginResult")[3];

        a = open(() -> CYAccountSDK.getInstance().userCenter());
        // The token is appended as the cysid query value; the BBS page below puts the app key from
        // init and then the token in its path.
        assertEquals("http://i.portal.example/sdk/usercenter/entry?cysid=" + token,
                shadowOf(this.<WebView>view(a, "WEBVIEW_USER_CENTER", "web_view")).getLastLoadedUrl());
        // The SDK instance is cast to the float-window handler, whose onFloatOpenBBS opens the BBS
        // page.
        a = open(() -> ((FloatWindowHandleAble) CYAccountSDK.getInstance()).onFloatOpenBBS());
        assertEquals("http://i.portal.example/sdk/bbs/1545182890260/" + token,
                shadowOf(this.<WebView>view(a, "WEBVIEW_BBS", "web_view")).getLastLoadedUrl());
    }

    @Test
    public void screensRejectBadInputAndWrongCredentials() throws Exception {
        String acc = register();
        AccountActivity a = open(() -> CYAccountSDK.getInstance().login());
        // An empty phone field is refused with a toast, and a seven-digit one opens no phone-code
        // page.
        tap(a, HOME, "mgp_sdk_4_0_homepage_login_Button");
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(a, HOME, "mgp_sdk_4_0_homepage_login_phonecode_account_EditText", "1390000");
        tap(a, HOME, "mgp_sdk_4_0_homepage_login_Button");
        assertNull(a.getSupportFragmentManager().findFragmentByTag(PHONE));

        type(a, HOME, "mgp_sdk_4_0_homepage_login_phonecode_account_EditText", "13900000000");
        tap(a, HOME, "mgp_sdk_4_0_homepage_login_Button");
        // Tapping login with no code typed is refused with a toast.
        tap(a, PHONE, "mgp_sdk_4_0_phone_dynamic_login_Button");
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(a, PHONE, "mgp_sdk_4_0_phone_dynamic_message_EditText", "000000"); // codes are 6 digits from 100000
        tap(a, PHONE, "mgp_sdk_4_0_phone_dynamic_login_Button");
        toast("验证码错误");
        // Back returns to the home page, whose bottom buttons are used next.
        tap(a, PHONE, "mgp_sdk_4_0_include_title_back_ImageButton");

        tap(a, HOME, BOTTOM + "chengyou_Button");
        // A five-character account and then a seven-character password are refused at once, while
        // pw123456 passes elsewhere.
        signIn(a, "LOGIN_CHENGYOU", "mgp_sdk_2_0_login_chengyou_", "abcde", "pw123456");
        assertEquals("账号长度不正确", ShadowToast.getTextOfLatestToast());
        signIn(a, "LOGIN_CHENGYOU", "mgp_sdk_2_0_login_chengyou_", acc, "pw12345");
        assertEquals("密码长度不正确", ShadowToast.getTextOfLatestToast());
        signIn(a, "LOGIN_CHENGYOU", "mgp_sdk_2_0_login_chengyou_", acc, "pw654321");
        toast("账号或密码错误");
        assertNull(a.getSupportFragmentManager().findFragmentByTag("LOADING")); // gone after the chained requests
        tap(a, "LOGIN_CHENGYOU", "mgp_sdk_2_0_login_chengyou_back_ImageButton");

        tap(a, HOME, BOTTOM + "daojian_Button");
        // The daojian screen refuses a password that contains a space.
        signIn(a, "LOGIN_DAOJIAN", "mgp_sdk_3_0_login_daojian_", acc, "pw 123");
        assertEquals("密码不能含空格、逗号或引号", ShadowToast.getTextOfLatestToast());
        // None of the refused inputs may have produced a sign-in.
        assertFalse(got.containsKey("onLoginResult"));
    }

    /** A new account with password pw123456, made as the sign-up screen makes it. */
    private static String register() throws Exception {
        // "u" plus the first eight hex characters of a random UUID, so each call gets a new
        // nine-character name.
        String acc = "u" + UUID.randomUUID().toString().substring(0, 8);
        Reply<ChengYouLogin> reg = new Reply<>();
        CyNetwork.getInstance().requestAccountUserRegister(acc, "pw123456", null, reg);
        assertNotNull(reg.failed, reg.await().ok);
        return acc;
    }

    /** The code the stand-in last sent to the phone, from the serving server's own state. */
    @SuppressWarnings("unchecked")
    private static String smsCode(String phone) throws Exception {
        Field codes = ClassLoader.getSystemClassLoader().loadClass("com.ixraro.standin.GatewayRoutes").getDeclaredField("CODES");
        codes.setAccessible(true);
        return ((Map<String, String>) codes.get(null)).get(phone);
    }

    /**
     * call must start an activity from game; the intent it started builds the AccountActivity, and
     * idling the looper lets the activity's posted work run.
     */
    private AccountActivity open(Runnable call) {
        call.run();
        AccountActivity a = Robolectric.buildActivity(AccountActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private void signIn(AccountActivity a, String tag, String prefix, String acc, String password) throws Exception {
        type(a, tag, prefix + "account_EditText", acc);
        type(a, tag, prefix + "password_EditText", password);
        tap(a, tag, prefix + "login_Button");
    }

    /** The view of a dialog once it is up (it may wait on a server answer). */
    private <T extends View> T view(AccountActivity a, String tag, String id) throws Exception {
        // Polls because a fragment may appear only after a server answer or a looper pass; ids are
        // looked up by resource name through ResourcesUtil.
        Await.until(() -> {
            Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
            return f != null && f.getView() != null;
        });
        return a.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(ResourcesUtil.getId(id));
    }

    private void type(AccountActivity a, String tag, String id, String text) throws Exception {
        this.<EditText>view(a, tag, id).setText(text);
    }

    /**
     * The looper is idled after the click so posted work, such as a new dialog, has run before the
     * next step.
     */
    private void tap(AccountActivity a, String tag, String id) throws Exception {
        view(a, tag, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits until this exact text is the latest toast, then idles the looper so work posted with
     * it has run.
     */
    private static void toast(String text) throws Exception {
        Await.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Removing the entry means a second await for the same call waits for a new call rather than
     * returning the old one.
     */
    private Object[] await(String call) throws Exception {
        Await.until(() -> got.containsKey(call));
        return got.remove(call);
    }

    /** A successful sign-in: uid and token issued, the account with its kind's prefix, the login type. */
    private static Object[] assertResult(Object[] r, String account, String type) {
        // r holds ok, message, uid, token, account and type in that order, so r[0] must be true
        // and r[5] the login type.
        assertEquals(Arrays.asList(true, type), Arrays.asList(r[0], r[5]));
        assertNotNull(r[2]);
        assertNotNull(r[3]);
        // A prefix match, so "TYPE:T" accepts any tourist name; the actual account is used as the
        // failure message.
        assertTrue((String) r[4], ((String) r[4]).startsWith(account));
        return r;
    }
}
