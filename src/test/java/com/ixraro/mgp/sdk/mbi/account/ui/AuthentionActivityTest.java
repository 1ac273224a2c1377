/*
 * Checks the verification screens AuthentionActivity shows after doAuthention. open starts a
 * session, asks for authentication of a stored TYPE:E account and waits for the fragment the
 * activity chose by tag, keeping its view in screen for type and tap. Tests either fill that
 * screen and expect success with the activity finishing, or give bad input and expect a toast with
 * no result. SMS codes come from the server's record through SdkSession.smsCode.
 */
package com.ixraro.mgp.sdk.mbi.account.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.ixraro.mgp.sdk.Await;
import com.ixraro.mgp.sdk.mbi.account.bean.ChengYouLogin;
import com.ixraro.mgp.sdk.mbi.account.impl.SdkSession;
import com.ixraro.mgp.sdk.mbi.account.interfaces.CYAccountSDK;
import com.ixraro.mgp.sdk.mbi.account.interfaces.OnSdkAuthentionListener;
import com.ixraro.mgp.sdk.mbi.account.network.CyNetwork;
import com.ixraro.mgp.sdk.mbi.account.network.Reply;
import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Stand-in switches for TYPE:E accounts: bind phone 1, real name 1; a signed-in user must do what the account lacks. */
@RunWith(RobolectricTestRunner.class)
public class AuthentionActivityTest {

    /**
     * An ID number the screens accept; the same digits ending in X instead are refused in
     * emptyShortOrWrongFieldsAreRefused.
     */
    private static final String ID = "110101199003071233";
    /**
     * Set by the listener to success, cancel or the failure message; stays null until it answers.
     */
    private volatile String result;
    private AuthentionActivity activity;
    private View screen;

    /** doAuthention for the account, then the screen AuthentionActivity picks (by tag) once the stand-in answers. */
    private void open(ChengYouLogin u, String tag) throws Exception {
        // Each open starts a new session, so the platform and SDK are initialised again for each
        // test.
        SdkSession s = SdkSession.start();
        Bundle user = new Bundle();
        user.putString("accountId", "TYPE:E" + u.getCn());
        user.putString("uid", u.getUid());
        user.putString("token", u.getToken());
        user.putBoolean("isLoginUser", true);
        CYAccountSDK.getInstance().doAuthention(s.activity, user, new OnSdkAuthentionListener() {
            public void authSuccess() {
                result = "success";
            }

            public void authFail(String msg) {
                result = msg;
            }

            public void authCancel() {
                result = "cancel";
            }
        });
        activity = Robolectric.buildActivity(AuthentionActivity.class, shadowOf(s.activity).getNextStartedActivity()).setup().get();
        // The predicate stores the fragment's view in screen as soon as it exists, which the
        // helpers then use.
        Await.until(() -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
            return f != null && (screen = f.getView()) != null;
        });
    }

    private void type(String id, String text) {
        ((TextView) screen.findViewById(ResourcesUtil.getId(id))).setText(text);
    }

    private void tap(String id) {
        screen.findViewById(ResourcesUtil.getId(id)).performClick();
    }

    /** Get code, wait for the countdown, type the SMS the stand-in sent. */
    private void smsCode(String p, String phone) throws Exception {
        type(p + "EditText", phone);
        tap(p + "getver_code_Textview");
        // The get-code view turning disabled marks the countdown, and only then is the recorded
        // code read for the phone.
        Await.until(() -> !screen.findViewById(ResourcesUtil.getId(p + "getver_code_Textview")).isEnabled());
        type(p + "message_EditText", SdkSession.smsCode(phone));
    }

    private void submitted(String button) throws Exception {
        tap(button);
        // Any listener answer ends the wait; only success passes, and a successful screen finishes
        // the activity.
        Await.until(() -> result != null);
        assertEquals("success", result);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void accountWithNeitherFillsNameIdPhoneAndCode() throws Exception {
        // An own-name account has neither phone nor real name, so the combined screen asks for
        // name, ID, phone and code.
        open(SdkSession.signIn(null), AuthentionActivity.TAG.BIND_AUTH);
        type("mgp_sdk_4_0_auth_name_EditText", "张三");
        type("mgp_sdk_4_0_auth_code_EditText", ID);
        smsCode("mgp_sdk_4_0_auth_", SdkSession.newPhone());
        submitted("mgp_sdk_4_0_auth_login_Button");
    }

    @Test
    public void phoneAccountGivesTheIdCardOnly() throws Exception {
        // A phone account needs only the ID card screen.
        open(SdkSession.signIn(SdkSession.newPhone()), AuthentionActivity.TAG.AUTH_IDCARD);
        type("mgp_sdk_4_0_auth_idcard_name_EditText", "李四");
        type("mgp_sdk_4_0_auth_idcard_code_EditText", ID);
        submitted("mgp_sdk_4_0_auth_idcard_login_Button");
    }

    @Test
    public void realNamedAccountBindsAPhone() throws Exception {
        ChengYouLogin u = SdkSession.signIn(null);
        Reply<String> named = new Reply<>();
        // Real-naming the account directly first, with "1" back from the server, leaves only the
        // phone to bind.
        CyNetwork.getInstance().requestIdCardAuthInto("d", "", "王五", ID, u.getUid(), named);
        assertEquals("1", named.await().ok);
        open(u, AuthentionActivity.TAG.BIND_PHONE);
        smsCode("mgp_sdk_4_0_phone_bind_", SdkSession.newPhone());
        submitted("mgp_sdk_4_0_phone_bind_login_Button");
    }

    private void refused(String button, String toast) throws Exception {
        // Reset so an earlier toast cannot satisfy the wait; expected text starting with mgp_ is a
        // string resource name, anything else is taken literally.
        ShadowToast.reset();
        tap(button);
        Await.until(() -> ShadowToast.getTextOfLatestToast() != null);
        String text = ShadowToast.getTextOfLatestToast();
        assertEquals(toast.startsWith("mgp_") ? activity.getString(ResourcesUtil.getString(toast)) : toast, text);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void emptyShortOrWrongFieldsAreRefused() throws Exception {
        open(SdkSession.signIn(null), AuthentionActivity.TAG.BIND_AUTH);
        String p = "mgp_sdk_4_0_auth_", go = p + "login_Button";
        // Empty fields, then a bad ID, then a short phone for both submit and get-code, then a
        // missing and finally a wrong code each give their own toast.
        refused(go, "mgp_sdk_4_0_auth_idcard_srt_4");
        type(p + "name_EditText", "张三");
        type(p + "code_EditText", "11010119900307123X");
        refused(go, "mgp_sdk_4_0_auth_idcard_srt_5");
        type(p + "code_EditText", ID);
        type(p + "EditText", "1391234");
        refused(go, "mgp_sdk_2_0_error_register_phone_num");
        refused(p + "getver_code_Textview", "mgp_sdk_2_0_error_register_phone_num");
        String phone = SdkSession.newPhone();
        type(p + "EditText", phone);
        refused(go, "mgp_sdk_2_0_error_register_auth_code");
        smsCode(p, phone);
        // Picks a code sure to differ from the one sent: 111111 if the sent code happens to be
        // 000000.
        type(p + "message_EditText", "000000".equals(SdkSession.smsCode(phone)) ? "111111" : "000000");
        refused(go, "验证码错误");
        // None of the refusals reached the listener.
        assertNull(result);
    }
}
