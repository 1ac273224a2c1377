package com.ixraro.mgp.sdk.platform.channel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ixraro.mgp.sdk.Await;
import com.ixraro.mgp.sdk.mbi.account.bean.ChengYouLogin;
import com.ixraro.mgp.sdk.mbi.account.interfaces.CYAccountSDK;
import com.ixraro.mgp.sdk.mbi.account.network.CyNetwork;
import com.ixraro.mgp.sdk.mbi.payment.bean.PaymentWayItem;
import com.ixraro.mgp.sdk.mbi.payment.network.CyPayNetwork;
import com.ixraro.mgp.sdk.mbi.payment.ui.CYPaymentActivity;
import com.ixraro.mgp.sdk.platform.PlatformGame;
import com.ixraro.mgp.sdk.platform.network.listener.OnRequestListener;
import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** A game on the stand-in: its activity, the SDK's results in order, and taps on the screens the SDK opens. */
class Game {
    static final String PASSWORD = "secret123";
    final Application app = RuntimeEnvironment.getApplication();
    final Activity host;
    final List<String> results = new ArrayList<>();
    private int seen;
    Activity top;
    /** the game's own user id, given to tokenVerify by loggedIn */
    String uid;

    Game() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host = top = Robolectric.buildActivity(Activity.class).setup().get();
        PlatformGame.lifecycle().onCreate(host, null);
    }

    /** initSDK, whose callback gets every later result too. */
    Game init() throws Exception {
        PlatformGame.game().initSDK(results::add);
        expect(400);
        return this;
    }

    /** init, login() with a new account that has a real name (binding a phone skipped), then tokenVerify. */
    Game loggedIn() throws Exception {
        init().signIn(PlatformGame.game()::login, newUser(true)).closeAuthStep().expect(300);
        PlatformGame.game().tokenVerify(true, uid = "g" + System.nanoTime(), "", "");
        return this;
    }

    /** The next result the SDK reports; fails unless its state_code is the one given. */
    JSONObject expect(int code) throws Exception {
        Await.until(() -> results.size() > seen);
        JSONObject r = new JSONObject(results.get(seen++));
        assertEquals(r.toString(), code, r.getInt("state_code"));
        return r;
    }

    /** A new account (password PASSWORD, a real name when asked), made through the account module's own client. */
    String newUser(boolean realName) throws Exception {
        String acc = "p" + System.nanoTime() % 1000000000L;
        Reply<ChengYouLogin> user = new Reply<>();
        CyNetwork.getInstance().requestAccountUserRegister(acc, PASSWORD, null, user);
        Reply<String> named = new Reply<>();
        if (realName) {
            CyNetwork.getInstance().requestIdCardAuthInto("d", "127.0.0.1", "张三", "11010519491231002X", user.await().getUid(), named);
            named.await();
        }
        user.await();
        return acc;
    }

    /** login() or switchUser() (the call given), then signing in on the account-password screen. */
    Game signIn(Runnable call, String acc) throws Exception {
        call.run();
        opened();
        return tap("mgp_sdk_4_0_include_login_chengyou_Button").type("mgp_sdk_2_0_login_chengyou_account_EditText", acc)
                .type("mgp_sdk_2_0_login_chengyou_password_EditText", PASSWORD).tap("mgp_sdk_2_0_login_chengyou_login_Button");
    }

    /**
     * Closes the step the account SDK opens after signing in: for an account with a real name on file it only offers
     * to bind a phone (closing passes), else it asks for the real name (closing cancels).
     */
    Game closeAuthStep() throws Exception {
        opened();
        return tap("mgp_sdk_4_0_include_title_close_ImageButton");
    }

    /** Confirms the purchase the SDK asks about and waits for the cashier's pay ways. */
    GridView cashier() throws Exception {
        tap("mgp_acc_custom_dialog_yes");
        Await.until(() -> view("mgp_pay_cashier_pay_way_gv") != null && ((GridView) view("mgp_pay_cashier_pay_way_gv")).getCount() > 0);
        return (GridView) view("mgp_pay_cashier_pay_way_gv");
    }

    /** Taps the cashier's pay way with this id. */
    void way(String paymentId) throws Exception {
        GridView ways = (GridView) view("mgp_pay_cashier_pay_way_gv");
        for (int i = 0; i < ways.getCount(); i++) {
            if (paymentId.equals(((PaymentWayItem) ways.getItemAtPosition(i)).getPayment_id())) {
                ways.performItemClick(null, i, i);
            }
        }
        idle();
    }

    /** The cashier's screen on top, once it is of this class. */
    Fragment screen(Class<? extends Fragment> type) throws Exception {
        FragmentManager fm = ((CYPaymentActivity) top).getSupportFragmentManager();
        int root = ResourcesUtil.getId("payment_root_layout");
        Await.until(() -> type.isInstance(fm.findFragmentById(root)));
        return fm.findFragmentById(root);
    }

    /** Builds and shows the activity the SDK started last. */
    Activity opened() throws Exception {
        Await.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent i = shadowOf(app).getNextStartedActivity();
        top = Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
        idle();
        return top;
    }

    /**
     * The view with this id name on the newest dialog showing it (not one of a finished activity), else on the top
     * activity, after opening any activity started since.
     */
    View view(String id) throws Exception {
        if (shadowOf(app).peekNextStartedActivity() != null) {
            opened();
        }
        int res = ResourcesUtil.getId(id);
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d.isShowing() && (d.getOwnerActivity() == null || !d.getOwnerActivity().isFinishing()) && d.findViewById(res) != null) {
                return d.findViewById(res);
            }
        }
        return top.findViewById(res);
    }

    Game tap(String id) throws Exception {
        Await.until(() -> view(id) != null && view(id).isShown());
        view(id).performClick();
        idle();
        return this;
    }

    Game type(String id, String text) throws Exception {
        Await.until(() -> view(id) != null);
        ((TextView) view(id)).setText(text);
        return this;
    }

    /** The text of the view with this id name, "" while there is none. */
    String text(String id) throws Exception {
        return view(id) == null ? "" : ((TextView) view(id)).getText().toString();
    }

    /** Hides the float ball the signed-in game shows, so no later test finds it up (the manager is one per process). */
    static void hideFloatBall() {
        CYAccountSDK.getInstance().showFloatWindow(false, null);
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs body while the stand-in cannot be reached at addresses containing path (their connections are refused). */
    static <T> T unreachable(String path, Callable<T> body) throws Exception {
        ProxySelector was = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return uri.toString().contains(path) ? Collections.singletonList(new Proxy(Proxy.Type.HTTP,
                        new InetSocketAddress("127.0.0.1", 1))) : was.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
            }
        });
        try {
            return body.call();
        } finally {
            ProxySelector.setDefault(was);
        }
    }

    /** A call's answer, for the account, payment and platform clients alike. */
    static class Reply<T> implements CyNetwork.OnRequestListener<T>, CyPayNetwork.OnRequestListener<T>, OnRequestListener<T> {
        T ok;
        boolean done;

        public void onSuccess(T t) {
            ok = t;
        }

        public void onFailed(String msg) {
        }

        public void onFinish() {
            done = true;
        }

        T await() throws Exception {
            Await.until(() -> done);
            return ok;
        }
    }
}
