/*
 * Extends Unity's player activity so that each Android lifecycle event shown is also forwarded to
 * the platform lifecycle object, and so that platform results reach Unity script code. On creation
 * it registers a callback with GameBridge that turns each JSON result into a UnitySendMessage call
 * on a fixed scene object and method name. The Back key is redirected into the SDK exit flow
 * instead of the default handling.
 */
package com.ixraro.mgp.sdk.platform.api.unity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ixraro.mgp.sdk.platform.PlatformGame;
import com.ixraro.mgp.sdk.platform.api.OnResultCallback;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class UnityActivity extends UnityPlayerActivity {


    /**
     * These name the Unity GameObject and its method that receive results, so the scene needs an
     * object named cysdk_cb_obj with a method onCommonResult or the message is not delivered.
     */
    public static final String CB_COMMON_RESULT = "onCommonResult";
    public static final String CALLBACK_OBJ_NAME = "cysdk_cb_obj";

    public void sendCallback(String jsonResult) {
        sendCallback(CB_COMMON_RESULT, jsonResult);
    }

    public void sendCallback(String method, String json) {
        // A null payload becomes an empty string, so the Unity side always receives a string
        // argument.
        UnityPlayer.UnitySendMessage(CALLBACK_OBJ_NAME, method, json == null ? "" : json);
    }


    //<===================================================生命线周期===================================================>

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback is registered after super.onCreate but before the platform's own onCreate,
        // so results produced while the platform starts up already reach Unity.
        GameBridge.setCallback(new OnResultCallback() {
            @Override
            public void onResult(String jsonResult) {
                sendCallback(jsonResult);
            }
        });
        PlatformGame.lifecycle().onCreate(this, savedInstanceState);
    }

    /**
     * 调用 SDK 退出
     */
    public void exit() {
        PlatformGame.game().exit();
    }

    @Override
    public void onBackPressed() {
        // Back goes to the SDK exit flow alone: the channel's exit or the game's exit dialog
        // decides whether the game closes.
        exit();
    }

    @Override
    protected void onStart() {
        super.onStart();
        PlatformGame.lifecycle().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        PlatformGame.lifecycle().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PlatformGame.lifecycle().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PlatformGame.lifecycle().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        PlatformGame.lifecycle().onStop();
    }

    @Override
    protected void onDestroy() {
        // Unlike the other hooks, this one notifies the platform before calling super, so the
        // platform's teardown runs before Unity's player activity does its own.
        PlatformGame.lifecycle().onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PlatformGame.lifecycle().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        PlatformGame.lifecycle().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PlatformGame.lifecycle().onNewIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        PlatformGame.lifecycle().onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        PlatformGame.lifecycle().onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PlatformGame.lifecycle().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
