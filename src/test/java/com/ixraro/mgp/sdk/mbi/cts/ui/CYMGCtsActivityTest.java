/*
 * Robolectric tests of the customer-service screens. Each test opens CYMGCtsActivity the way a
 * game does, through CYMGCtsAPI.open, then drives whichever fragment is on top of the root frame
 * by view id. It runs the main looper after each action and uses Await for changes that depend on
 * the network. The signed-in user from @Before feeds the game Bundle and the requests the helpers
 * send directly, and staff answers orders through com.ixraro.standin.CtsRoutes. The tests cover
 * feedback with a picture, picking a paid order, paging and filtering work orders, rating a closed
 * order, the chat page's dialogs and the form's checks.
 */
package com.ixraro.mgp.sdk.mbi.cts.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixraro.mgp.sdk.Await;
import com.ixraro.mgp.sdk.mbi.account.bean.ChengYouLogin;
import com.ixraro.mgp.sdk.mbi.account.impl.SdkSession;
import com.ixraro.mgp.sdk.mbi.account.storage.CYStorageMaster;
import com.ixraro.mgp.sdk.mbi.cts.api.CYMGCtsAPI;
import com.ixraro.mgp.sdk.mbi.cts.config.HttpContants;
import com.ixraro.mgp.sdk.mbi.cts.http.CYMGHttpRequest;
import com.ixraro.mgp.sdk.mbi.cts.library.PullToRefreshBase;
import com.ixraro.mgp.sdk.mbi.cts.library.PullToRefreshListView;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CYMGCtsActivityTest {

    private SdkSession session;
    private ChengYouLogin user;
    /**
     * The activity most recently started by open(). Each open() replaces it, and every view helper
     * reads through it.
     */
    private CYMGCtsActivity cts;

    @Before
    public void signIn() throws Exception {
        session = SdkSession.start();
        user = SdkSession.signIn(null);
    }

    @Test
    public void feedbackOfEachTypeIsFiledWithItsPicture() throws Exception {
        // The problem-type labels expected after picking radio 1 from homepage buttons 1 to 3, in
        // that order.
        String[] forms = {"账号被盗", "充值咨询", "游戏BUG"};
        for (int b = 1; b <= 3; b++) {
            // Each round opens a fresh activity, because the previous one finishes on the success
            // page.
            open();
            assertEquals("客服中心", title());
            click("cymg_cts_homepage_button_" + b);
            // The form is prefilled from the game Bundle: the account's cn, server name 一区 and
            // role 剑客.
            assertEquals(user.getCn() + " 一区 剑客", text(top().getView(), "cymg_cts_feedback_textview_gameaccount") + " "
                    + text(top().getView(), "cymg_cts_feedback_textview_gameserver") + " " + text(top().getView(), "cymg_cts_feedback_textview_gamerole"));
            type(1);
            assertEquals(forms[b - 1], text(top().getView(), "cymg_cts_feedback_button_select"));
            fill("问题" + b, "13800138000");
            picture();
            click("cymg_cts_feedback_button_commit");
            // Commit is asynchronous; the success fragment replaces the form only when the reply
            // comes back.
            Await.until(() -> top() instanceof CYMGCtsSuccessFragment);
            final File sent = new File(cts.getFilesDir(), "cymg_cts_screenshot1.jpg");
            Await.until(() -> !sent.exists()); // deleted once the service took it
            click("cymg_cts_success_button_commit");
            // The success button finishes the activity, which is why the next round calls open()
            // again.
            assertTrue(cts.isFinishing());
        }
        // the newest order first, and its conversation holds the description and the picture
        open();
        click("cymg_cts_homepage_button_4");
        final ListView orders = list("cymg_cts_workorder_list_listview");
        // One header row plus the three orders just filed. Position 0 is the pull list's header,
        // so data rows start at 1.
        Await.until(() -> orders.getAdapter().getCount() == 1 + 3);
        View newest = row(orders, 1);
        // The newest order, 游戏BUG from the third round, comes first and still awaits a reply.
        assertEquals("游戏BUG 问题3 待回复", text(newest, "cymg_cts_workorder_list_item_textview_type") + " "
                + text(newest, "cymg_cts_workorder_list_item_textview_content") + " " + text(newest, "cymg_cts_workorder_list_item_textview_state"));
        tap(orders, 1);
        final ListView talk = list("cymg_cts_session_list_listview");
        // Two messages: the description text, then the picture, which the list shows as [图片]
        // followed by the file name.
        Await.until(() -> talk.getAdapter().getCount() == 2);
        assertEquals("问题3 [图片] cymg_cts_screenshot1.jpg", text(row(talk, 0), "cymg_cts_session_list_item_user_textview_content")
                + " " + text(row(talk, 1), "cymg_cts_session_list_item_user_textview_content"));
    }

    @Test
    public void aPaidOrderPickedFromTheListFillsTheDescription() throws Exception {
        open();
        click("cymg_cts_homepage_button_2");
        type(2); // 充值未到账: the form lists the account's paid orders
        // With no paid order yet, picking radio 2 only shows the empty-order toast and leaves the
        // form on top.
        toast(string("cymg_cts_feedback_str_payorder_null"));
        // paidOrder creates and verifies one order through the pay network calls, so radio 2 now
        // opens the order list.
        paidOrder();
        type(2);
        Await.until(() -> top() instanceof CYMGCtsPayOrderListFragment);
        ListView orders = list("cymg_cts_payorder_list_listview");
        // The header plus the one paid order.
        assertEquals(1 + 1, orders.getAdapter().getCount());
        View order = row(orders, 1);
        assertEquals("60 钻石 6.0 已支付", text(order, "cymg_cts_payorder_list_item_textview_name") + " "
                + text(order, "cymg_cts_payorder_list_item_textview_amount") + " " + text(order, "cymg_cts_payorder_list_item_textview_state"));
        // Date and time are read from the row rather than computed, since they depend on when the
        // order was made.
        String date = text(order, "cymg_cts_payorder_list_item_textview_date") + " " + text(order, "cymg_cts_payorder_list_item_textview_time");
        tap(orders, 1);
        // The form must be back on top and resumed before its content is read.
        Await.until(() -> top() instanceof CYMGCtsFeedbackFragment && top().isResumed());
        // Picking the order writes into the description a sentence built from its date, amount and
        // state.
        assertEquals("我在" + date + "支付的6.0元已支付的订单出现了问题，请帮忙解决", text(top().getView(), "cymg_cts_feedback_edittext_content"));
    }

    @Test
    public void workOrdersListTenAPageByStatus() throws Exception {
        open();
        click("cymg_cts_homepage_button_4");
        // With no orders yet the list shows its empty text. Back then returns to the homepage so
        // orders can be filed.
        final View none = view("cymg_cts_workorder_list_textview_null");
        Await.until(() -> none.getVisibility() == View.VISIBLE);
        click("cymg_cts_title_imagebutton_back");
        List<String> ids = new ArrayList<>();
        // Eleven orders, one more than a page. ids keeps the filing order, so ids.get(0) is 工单1
        // and ids.get(10) is 工单11.
        for (int i = 1; i <= 11; i++) {
            ids.add(file("工单" + i));
        }
        // 工单1 gets a reply but stays open, and 工单2 is answered and closed; the other nine stay
        // untouched.
        staff(ids.get(0), "正在处理", false);
        staff(ids.get(1), "已处理完毕", true);

        click("cymg_cts_homepage_button_4");
        final ListView orders = list("cymg_cts_workorder_list_listview");
        // A page holds ten rows after the header; the pull-up below loads the eleventh.
        Await.until(() -> orders.getAdapter().getCount() == 1 + 10);
        pullUp("cymg_cts_workorder_list_listview");
        Await.until(() -> orders.getAdapter().getCount() == 1 + 11);
        // Position 11 holds the oldest order, 工单1, shown as replied after the staff answer.
        assertEquals("工单1 已回复", text(row(orders, 11), "cymg_cts_workorder_list_item_textview_content") + " "
                + text(row(orders, 11), "cymg_cts_workorder_list_item_textview_state"));
        // A second pull-up finds nothing more: it shows the not-more toast and leaves the count
        // unchanged.
        pullUp("cymg_cts_workorder_list_listview");
        toast(string("cymg_cts_common_str_not_more"));
        assertEquals(1 + 11, orders.getAdapter().getCount());

        // Each entry is {button suffix, content of its first row, expected row count}. yet lists
        // only the replied 工单1, and over lists only the closed 工单2. not lists the nine untouched
        // orders with 工单11 newest, and all lists the first page of ten of the eleven, again with
        // 工单11 first.
        String[][] filters = {{"yet", "工单1", "1"}, {"over", "工单2", "1"}, {"not", "工单11", "9"}, {"all", "工单11", "10"}};
        for (final String[] f : filters) {
            // The title button opens the filter panel, and the chosen filter's label becomes the
            // title.
            click("cymg_cts_title_button_title");
            assertEquals(View.VISIBLE, view("cymg_cts_workorder_list_linearlayout").getVisibility());
            click("cymg_cts_workorder_list_button_" + f[0]);
            assertEquals(string("cymg_cts_workorder_list_str_button_" + f[0]), title());
            // Waiting on both the count and the first row keeps the previous filter's list from
            // being read before the new one arrives.
            Await.until(() -> orders.getAdapter().getCount() == 1 + Integer.parseInt(f[2])
                    && f[1].equals(text(row(orders, 1), "cymg_cts_workorder_list_item_textview_content")));
        }
    }

    @Test
    public void aClosedWorkOrderIsEvaluatedOnce() throws Exception {
        open();
        // Filed and answered with close set to true, so the order is closed with one staff reply.
        staff(file("闪退"), "已修复，请更新", true);
        click("cymg_cts_homepage_button_4");
        final ListView orders = list("cymg_cts_workorder_list_listview");
        Await.until(() -> orders.getAdapter().getCount() == 2);
        tap(orders, 1);
        final ListView talk = list("cymg_cts_session_list_listview");
        // The conversation holds the user's description and the staff reply, each in its own row
        // layout: user for the first, server for the second.
        Await.until(() -> talk.getAdapter().getCount() == 2);
        assertEquals("闪退 已修复，请更新", text(row(talk, 0), "cymg_cts_session_list_item_user_textview_content") + " "
                + text(row(talk, 1), "cymg_cts_session_list_item_server_textview_content"));
        // The evaluate bar is shown for this closed, unrated order and hides once a rating is
        // committed.
        final View bar = view("cymg_cts_session_list_evaluate_relativelayout");
        assertEquals(View.VISIBLE, bar.getVisibility());
        click("cymg_cts_session_list_evaluate_button_not_satisfied");
        click("cymg_cts_session_list_evaluate_button_commit");
        Await.until(() -> bar.getVisibility() == View.GONE);

        click("cymg_cts_title_imagebutton_back"); // the list loads again: rated now, so no bar
        // Requiring a different list view from the old one makes the count come from the reloaded
        // list, not the stale one.
        Await.until(() -> top() instanceof CYMGCtsWorkOrderListFragment && orders != list("cymg_cts_workorder_list_listview")
                && list("cymg_cts_workorder_list_listview").getAdapter().getCount() == 2);
        tap(list("cymg_cts_workorder_list_listview"), 1);
        final ListView again = list("cymg_cts_session_list_listview");
        Await.until(() -> again.getAdapter().getCount() == 2);
        // Reopened after the rating, the order shows no evaluate bar, so it is rated once.
        assertEquals(View.GONE, view("cymg_cts_session_list_evaluate_relativelayout").getVisibility());
    }

    @Test
    public void imPageAlertsNativelyAndBackAsksBeforeEndingTheChat() throws Exception {
        open();
        click("cymg_cts_homepage_button_5");
        WebView web = (WebView) view("cymg_cts_im_webview");
        // The IM fragment loads the fixed chat URL in a WebView.
        assertEquals(HttpContants.CTS_IM_URL, shadowOf(web).getLastLoadedUrl());
        final boolean[] confirmed = {false};
        // Calling the client's onJsAlert directly plays the page's alert; the JsResult's listener
        // records the confirm.
        shadowOf(web).getWebChromeClient().onJsAlert(web, HttpContants.CTS_IM_URL, "客服已离开", new JsResult(r -> confirmed[0] = true));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("客服已离开", shadowOf(alert).getMessage().toString());
        // Confirming the native dialog must confirm the JS result.
        ok(alert);
        assertTrue(confirmed[0]);

        // Back on the chat asks first: the IM fragment stays on top until the end-chat dialog is
        // confirmed, and then the homepage returns.
        cts.onBackPressed();
        AlertDialog end = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您确定真的需要结束当前会话吗？", shadowOf(end).getMessage().toString());
        assertTrue(top() instanceof CYMGCtsIMFragment);
        ok(end);
        assertTrue(top() instanceof CYMGCtsHomepageFragment);
    }

    @Test
    public void openNeedsTheSignInAndEveryKeyAndTheFormChecksBeforeSending() throws Exception {
        // A game Bundle without role_name must not start the screen.
        Bundle noRole = game();
        noRole.remove("role_name");
        CYMGCtsAPI.open(session.activity, noRole);
        assertNull(shadowOf(session.activity).getNextStartedActivity());
        // Logging out the first stored account makes open refuse again. signIn then restores a
        // session for the form checks.
        CYStorageMaster.getInstance().logout(CYStorageMaster.getInstance().getAccList().get(0));
        CYMGCtsAPI.open(session.activity, game());
        assertNull(shadowOf(session.activity).getNextStartedActivity());
        user = SdkSession.signIn(null);

        open();
        click("cymg_cts_homepage_button_1");
        // The form checks one field at a time, one toast per failure. error_1 comes before a type
        // is picked and error_2 after picking with no content. error_3 and error_4 come for an
        // empty phone and a ten-digit phone.
        click("cymg_cts_feedback_button_commit");
        toast(string("cymg_cts_feedback_str_error_1"));
        type(1);
        click("cymg_cts_feedback_button_commit");
        toast(string("cymg_cts_feedback_str_error_2"));
        String[][] phones = {{"", "cymg_cts_feedback_str_error_3"}, {"1380013800", "cymg_cts_feedback_str_error_4"}};
        for (String[] p : phones) {
            fill("账号被盗了", p[0]);
            click("cymg_cts_feedback_button_commit");
            toast(string(p[1]));
        }
        fill("账号被盗了", "abcdefghijk"); // long enough for the form, not a phone number for the service
        click("cymg_cts_feedback_button_commit");
        // That value passes the form's own checks, so the request is sent and the service's
        // rejection comes back as a toast, with the form still on top.
        toast("手机号码格式错误");
        assertTrue(top() instanceof CYMGCtsFeedbackFragment);
    }

    /**
     * Builds the extras CYMGCtsAPI.open needs, tied to the signed-in uid. The open test shows that
     * dropping role_name stops the screen from starting.
     */
    private Bundle game() {
        Bundle b = new Bundle();
        for (String[] kv : new String[][]{{"uin", user.getUid()}, {"game_id", "rhj"}, {"player_id", user.getUid()},
                {"server_id", "1"}, {"server_name", "一区"}, {"role_id", "r1"}, {"role_name", "剑客"}}) {
            b.putString(kv[0], kv[1]);
        }
        return b;
    }

    /** CYMGCtsAPI.open as the game calls it, and the screen it starts. */
    private void open() {
        // Robolectric only records the intent that open starts, so it is taken from the host and
        // built here into the activity under test.
        CYMGCtsAPI.open(session.activity, game());
        cts = Robolectric.buildActivity(CYMGCtsActivity.class, shadowOf(session.activity).getNextStartedActivity()).setup().get();
        // Runs the pending main-looper work so the first fragment is attached before any lookup.
        idle();
    }

    /**
     * Drains tasks posted to the main looper, such as fragment transactions, so the next lookup
     * sees their result.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The fragment now in the root frame. Every view lookup goes through it, so ids resolve
     * against the page on top.
     */
    private Fragment top() {
        return cts.getSupportFragmentManager().findFragmentById(ResourcesUtil.getId("cymg_cts_root_framelayout"));
    }

    private View view(String id) {
        return top().getView().findViewById(ResourcesUtil.getId(id));
    }

    private void click(String id) {
        view(id).performClick();
        idle();
    }

    private static void ok(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private String title() {
        return ((TextView) view("cymg_cts_title_button_title")).getText().toString();
    }

    /**
     * Casts the found view, so the id must name a TextView below v.
     */
    private static String text(View v, String id) {
        return ((TextView) v.findViewById(ResourcesUtil.getId(id))).getText().toString();
    }

    /**
     * The resource name maps through ResourcesUtil to an id, then to the activity's string.
     */
    private String string(String name) {
        return cts.getString(ResourcesUtil.getString(name));
    }

    /**
     * Waits until the latest toast has exactly this text, then resets it so a later call cannot
     * match the same toast.
     */
    private void toast(String message) throws Exception {
        Await.until(() -> message.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    /** On the feedback form: pick the problem type's radio (1 or 2) in its dialog. */
    private void type(int radio) {
        click("cymg_cts_feedback_button_select");
        // The dialog's radio ids end in the given number, and clicking one sets the form's problem
        // type.
        ShadowDialog.getLatestDialog().findViewById(ResourcesUtil.getId("cymg_cts_feedback_dialog_radiobutton_" + radio)).performClick();
        idle();
    }

    /** On the feedback form: the first slot's picture from the gallery. */
    private void picture() throws Exception {
        click("cymg_cts_feedback_imagebutton_add_1");
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(choose).clickOnItem(0); // 相册
        ok(choose);
        // Choosing the gallery starts a GET_CONTENT request for images; its intent is kept so it
        // can be answered.
        Intent pick = shadowOf(cts).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT + " image/*", pick.getAction() + " " + pick.getType());
        // A small real PNG in the cache dir is returned as the picked image, as a file URI.
        File png = new File(cts.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(cts).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        final View slot = view("cymg_cts_feedback_imagebutton_add_1");
        // The wait ends when the slot gets a tag, the sign used here that the picked picture was
        // taken.
        Await.until(() -> slot.getTag() != null);
    }

    /**
     * Fills the description and phone fields without submitting.
     */
    private void fill(String content, String phone) {
        ((EditText) view("cymg_cts_feedback_edittext_content")).setText(content);
        ((EditText) view("cymg_cts_feedback_edittext_phonenum")).setText(phone);
    }

    private ListView list(String id) {
        View v = view(id);
        // A pull list wraps its ListView, and the inner one holds the adapter and rows.
        return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
    }

    /** Row i of the list (past a pull list's header), made by its adapter. */
    private static View row(ListView list, int i) {
        // Builds a fresh row from the adapter rather than reading a laid-out child, so it works
        // whether or not the list has been laid out.
        return list.getAdapter().getView(i, null, list);
    }

    private static void tap(ListView list, int position) {
        // The position is passed as both position and id; position 0 is the header.
        list.performItemClick(row(list, position), position, position);
        idle();
    }

    /** A pull up on the list, as its listener gets it. */
    @SuppressWarnings("unchecked")
    private void pullUp(String id) throws Exception {
        PullToRefreshListView v = (PullToRefreshListView) view(id);
        // The refresh listener is private to PullToRefreshBase, so it is read by reflection and
        // called as a real pull would call it.
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
        f.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener2<ListView>) f.get(v)).onPullUpToRefresh(v);
    }

    /** A work order filed through the request the form uses; its id. */
    private String file(String desc) throws Exception {
        final String[] id = {null};
        // The game, server and role values match game(), so the order belongs to the same account,
        // server and role that the screens show.
        CYMGHttpRequest.ctsPostWordOrder(cts, "rhj", user.getUid(), "1", "一区", "r1", "剑客", "5", desc, "13800138000",
                user.getUid(), user.getCn(), "rhj", "1020", new CYMGHttpRequest.OnRequestListener<String>() {
                    public void onStart() {
                    }

                    public void onSuccess(int code, String issueId) {
                        id[0] = issueId;
                    }

                    public void onFailed(int code, String message) {
                        id[0] = "failed: " + message;
                    }
                });
        // The callback runs asynchronously. A failure message is returned as the id rather than
        // thrown, so a failed filing shows up in later assertions.
        Await.until(() -> id[0] != null);
        return id[0];
    }

    /** The service desk answers (the stand-in serves from the JVM's own class loader, not the sandbox's copy). */
    private static void staff(String issueId, String reply, boolean close) throws Exception {
        // answer is called reflectively with a null target and must report true for the issue id.
        Method answer = ClassLoader.getSystemClassLoader().loadClass("com.ixraro.standin.CtsRoutes")
                .getDeclaredMethod("answer", String.class, String.class, boolean.class);
        answer.setAccessible(true);
        assertTrue((Boolean) answer.invoke(null, issueId, reply, close));
    }

    /** A paid order of the account, made the way the pay flow makes one (the stand-in switched to paid for it). */
    private void paidOrder() throws Exception {
        // got collects results in arrival order: goods list, order id, then verify result. Each
        // step waits for its index before the next call.
        final List<Object> got = new ArrayList<>();
        NetCenter.getInstance().goodsList(new Net<GoodsList>(got));
        Await.until(() -> got.size() == 1);
        // The first goods item is the one bought.
        Goods gem = ((GoodsList) got.get(0)).getData().get(0);
        NetCenter.getInstance().requestCreateOrder(new GameInfo().setGameUid(user.getUid()), gem, new Net<String>(got));
        Await.until(() -> got.size() == 2);
        // The property is set only around the verify call and is always cleared in finally, so
        // later requests in the same JVM find it unset.
        System.setProperty("standin.paid", "true");
        try {
            NetCenter.getInstance().requestVerifyOrder(user.getUid(), (String) got.get(1), gem.getGoodsRegisterId(), gem.getGoodsPrice(), new Net<Boolean>(got));
            Await.until(() -> got.size() == 3);
        } finally {
            System.clearProperty("standin.paid");
        }
        assertEquals(Boolean.TRUE, got.get(2));
    }

    /**
     * Adapts the network callback to the shared list. Success and failure both append, so a
     * failure still advances the count being waited on and shows up as a wrong value in the
     * assertions.
     */
    private static class Net<T> implements OnRequestListener<T> {
        private final List<Object> got;

        Net(List<Object> got) {
            this.got = got;
        }

        public void onSuccess(T result) {
            got.add(result);
        }

        public void onFailed(String message) {
            got.add(message);
        }

        public void onFinish() {
        }
    }
}
