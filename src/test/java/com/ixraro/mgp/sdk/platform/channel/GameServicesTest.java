package com.ixraro.mgp.sdk.platform.channel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.ixraro.mgp.sdk.Await;
import com.ixraro.mgp.sdk.platform.PlatformGame;
import com.ixraro.mgp.sdk.platform.api.GameInterface;
import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GameServicesTest {

    @After
    public void hideFloatBall() {
        Game.hideFloatBall();
    }

    private static final String PHONE = Manifest.permission.READ_PHONE_STATE, STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private final GameInterface game = PlatformGame.game();

    @Test
    public void initFailsWhenTheUpdateServerIsDownAndATryAgainKeepsOneAnalyticsPlugin() throws Exception {
        Game g = new Game();
        JSONObject r = Game.unreachable("/version/getNewVersion.json", () -> {
            game.initSDK(g.results::add);
            return g.expect(401);
        });
        assertEquals(4011, r.getJSONObject("data").getInt("err_code"));

        game.initSDK(g.results::add); // tried again, it keeps one analytics plugin
        g.expect(400);
        game.gameEvent("30001");
        game.gameEvent("30002");
        File log = new File(g.app.getFilesDir(), "IxraRo/1545182890260/MBI/log/gameevent.log");
        Await.until(() -> log.exists() && new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("\u000130002"));
        assertEquals(1, Files.readAllLines(log.toPath()).stream().filter(l -> l.endsWith("\u000130001")).count());
    }

    @Test
    public void hostThenExit() throws Exception {
        Game g = new Game().init();
        game.getHost();
        assertEquals(2, g.expect(1101).getJSONObject("data").getJSONArray("servers").length());
        Game.unreachable("/serverlist/query.json", () -> {
            game.getHost();
            return g.expect(1102);
        });
        game.exit(); // CYSdk.json: the channel has no exit dialog
        g.expect(501);
    }

    @Test
    public void baasCallsSignInFirstWhenTheyNeedAToken() throws Exception {
        Game g = new Game().loggedIn();
        game.callFunctionBaas(1, "/v1/saves/slot1", "save", true, null, new JSONObject().put("hp", 9), false);
        assertEquals(401, g.expect(6002).getJSONObject("data").getInt("errorCode"));

        game.callFunctionBaas(1, "/v1/saves/slot1", "save", true, null, new JSONObject().put("hp", 9), true);
        g.opened(); // signs in again with the stored account, after 3 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        g.closeAuthStep();
        JSONObject data = g.expect(6003).getJSONObject("data");
        assertEquals("save 9", data.getString("label") + " " + data.getJSONObject("data").getInt("hp"));
    }

    @Test
    public void permissionsAskedAgain() throws Exception {
        Game g = new Game().init();
        game.permissionReRequest("权限", "请在设置中开启", "取消", "设置", false, PHONE);
        assertEquals("[" + PHONE + "]", g.expect(1201).getJSONObject("data").getString("granted"));

        shadowOf(g.app).denyPermissions(PHONE, STORAGE);
        shadowOf(g.app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        game.permissionReRequest("权限", "请在设置中开启", "取消", "设置", false, PHONE, STORAGE);
        answer(g, 0, -1);
        assertEquals("[" + PHONE + "]", g.expect(1202).getJSONObject("data").getString("granted"));
        assertEquals("[" + STORAGE + "]", g.expect(1203).getJSONObject("data").getString("denied"));

        shadowOf(g.app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, false);
        game.permissionReRequest("权限", "请在设置中开启", "取消", "设置", false, STORAGE);
        answer(g, -1); // "never ask again": the settings dialog
        ShadowDialog.getLatestDialog().findViewById(ResourcesUtil.getId("mgp_sdk_permissions_cancel")).performClick();
        g.expect(1205);

        game.permissionReRequest("权限", "请在设置中开启", "取消", "设置", false, STORAGE);
        answer(g, -1);
        ShadowDialog.getLatestDialog().findViewById(ResourcesUtil.getId("mgp_sdk_permissions_settings")).performClick();
        Game.idle();
        shadowOf(g.host).receiveResult(shadowOf(g.host).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        g.expect(1204); // back from settings still denied
    }

    /** The system's permission screen answers (0 granted, -1 denied) the request the SDK made. */
    private static void answer(Game g, int... results) {
        Game.idle();
        Intent request = shadowOf(g.host).getNextStartedActivityForResult().intent;
        String[] names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        for (int i = 0; i < names.length; i++) {
            if (results[i] == 0) {
                shadowOf(g.app).grantPermissions(names[i]);
            }
        }
        shadowOf(g.host).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        Game.idle();
    }
}
