/*
 * Shows up to three splash images in turn, each for TIME milliseconds, then starts the game
 * through ChannelHandle and closes itself. onCreate decides whether this instance should run at
 * all, fills the shared static splash list with drawable ids and builds a full-screen FrameLayout
 * holding one ImageView. A CustomHandler then drives playback: message 0 means show the next image
 * and message 1 means launch the game. Subclasses can stack extra views over the image with
 * addFloatingLayer once onCreate has built the layout.
 */
package com.ixraro.mgp.sdk.platform.base.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixraro.mgp.sdk.platform.PlatformGame;
import com.ixraro.mgp.sdk.platform.config.PlatformConfig;
import com.ixraro.mgp.sdk.platform.core.ChannelHandle;
import com.ixraro.mgp.sdk.platform.utils.PlatformLog;
import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 多渠道SDK 闪屏页
 */

public class BaseLaunchActivity extends Activity {
    /**
     * Display time per image in milliseconds; with two images found, the first shows at 0 ms, the
     * second at 2000 ms and the game starts at 4000 ms.
     */
    private static final int TIME = 2000;
    /**
     * Static, so it outlives the activity instance; switchImage consumes it from the front until
     * it is empty.
     */
    private static List<Integer> splash = new ArrayList<>();
    /**
     * Static flag set by the first instance that plays the splash in this process; a later
     * instance sees it, only forwards its intent to PlatformGame.lifecycle() and finishes.
     */
    private static boolean isLaunched = false;
    private           Handler            handler;
    private           FrameLayout        frameLayout;
    private           ImageView          imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The flags are set before super.onCreate and setContentView so the window is created full
        // screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        //第二次启动这个activity,直接finish
        if (!isTaskRoot()) {
            // When other activities already sit below this one in the task, a launcher MAIN intent
            // only closes this copy instead of replaying the splash.
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                boolean isLauncher = intent.hasCategory(Intent.CATEGORY_LAUNCHER);
                boolean isMain = Intent.ACTION_MAIN.equals(action);
                if (isLauncher && isMain) {
                    Log.e("LaunchActivity", "Second Activity,Finish It");
                    finish();
                    return;
                }
            }

        }
        if (isLaunched) {
            Log.e("LaunchActivity", "Always Launched Activity,Finish It");
            Intent intent = getIntent();
            if (intent != null) {
                PlatformGame.lifecycle().onNewIntent(intent);
            }
            finish();
        } else {
            isLaunched = true;
            // PlatformConfig.configLandscape picks between the splash_horizontal_N and
            // splash_vertical_N resource names.
            boolean landscape = PlatformConfig.configLandscape(this);
            //加载闪屏图片
            for (int i = 1; i <= 3; i++) {
                String name = landscape ? "splash_horizontal_" + i : "splash_vertical_" + i;
                int drawable = ResourcesUtil.getDrawable(name);
                // ResourcesUtil.getDrawable gives 0 for a missing name; such slots are skipped, so
                // the three names may yield fewer images or none at all.
                if (drawable == 0) {
                    PlatformLog.ee(name + " not exist,not displayed");
                    continue;
                }
                splash.add(drawable);
            }
            //开始播放
            handler = new CustomHandler();
            //最外层frame
            frameLayout = new FrameLayout(this);
            // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the frame and the image both fill the
            // window.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -1);
            frameLayout.setLayoutParams(params);
            //最底层加载ImageView
            imageView = new ImageView(this);
            ViewGroup.LayoutParams linearParams = new ViewGroup.LayoutParams(-1, -1);
            imageView.setLayoutParams(linearParams);
            // The white background is what shows before the first image is set.
            imageView.setBackgroundColor(Color.WHITE);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            frameLayout.addView(imageView);
            setContentView(frameLayout);
            // Message 0 runs switchImage at once, so the first image appears without delay.
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Only works after onCreate has built frameLayout on the normal path; views added here draw
     * above the ImageView, and a view without layout params is sized to match its parent.
     */
    protected void addFloatingLayer(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            view.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        }
        frameLayout.addView(view);
    }

    private void switchImage() {
        // With no images found, the game starts on the very first message with no delay.
        if (splash.size() == 0) {
            ChannelHandle.launchGameActivity(this);
            finish();
        } else {
            Integer drawable = splash.remove(0);
            imageView.setImageResource(drawable);
            // After the last image, message 1 lets it stay TIME ms before the handler launches the
            // game; otherwise message 0 brings control back here for the next image.
            if (splash.isEmpty()) {
                handler.sendEmptyMessageDelayed(1, TIME);
            } else {
                handler.sendEmptyMessageDelayed(0, TIME);
            }
        }
    }

    /**
     * 屏蔽back键,不让随意返回
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Created in onCreate on the main thread, so its messages run on the UI thread where imageView
     * may be changed.
     */
    private class CustomHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                ChannelHandle.launchGameActivity(BaseLaunchActivity.this);
                finish();
            } else {
                switchImage();
            }
        }
    }
}
