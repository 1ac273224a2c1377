/*
 * Hosts the customer-service screens in one frame layout and swaps them by tag through
 * changeFragment, pushing each swap onto the back stack under its tag name. Fragments call back
 * through the listener interfaces this activity implements: close finishes the activity, back goes
 * to goBack, and each intoX call goes to changeFragment. Image results reaching onActivityResult
 * are decoded and shrunk, off the main thread when they come as a Uri. They are then handed to the
 * feedback fragment on the main thread, with getBitmapStart first and getBitmapEnd after.
 */
package com.ixraro.mgp.sdk.mbi.cts.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ixraro.mgp.sdk.mbi.account.utils.CYLog;
import com.ixraro.mgp.sdk.mbi.cts.ui.base.BaseActivity;
import com.ixraro.mgp.sdk.mbi.cts.ui.base.BaseFragment;
import com.ixraro.mgp.sdk.mbi.cts.ui.listener.CYMGCtsActivityBackPressedListener;
import com.ixraro.mgp.sdk.mbi.cts.ui.listener.CYMGCtsActivityBitmapListener;
import com.ixraro.mgp.sdk.mbi.cts.util.AppInfoUtils;
import com.ixraro.mgp.sdk.mbi.cts.util.PictureUtils;
import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class CYMGCtsActivity extends BaseActivity implements
        CYMGCtsHomepageFragment.CYMGCtsHomepageFragmentListener, CYMGCtsFeedbackFragment.CYMGCtsFeedbackFragmentListener,
        CYMGCtsSuccessFragment.CYMGCtsSuccessFragmentListener, CYMGCtsIMFragment.CYMGCtsIMFragmentListener, CYMGCtsWorkOrderListFragment.CYMGCtsWorkOrderListFragmentListener, CYMGCtsSessionListFragment.CYMGCtsSessionListFragmentListener, CYMGCtsPayOrderListFragment.CYMGCtsPayOrderListFragmentListener {

    /**
     * Each tag serves both as the fragment tag and as the back-stack entry name. onBackPressed
     * compares the top entry name with CYMGCtsIMFragment's simple class name, which equals
     * TAG_IM's value.
     */
    private static final String TAG_HOMEPAGE = "CYMGCtsHomepageFragment";
    private static final String TAG_FEEDBACK = "CYMGCtsFeedbackFragment";
    private static final String TAG_SUCCESS = "CYMGCtsSuccessFragment";
    private static final String TAG_IM = "CYMGCtsIMFragment";

    private static final String TAG_WORKORDERLIST = "CYMGCtsWorkOrderListFragment";
    private static final String TAG_SESSIONLIST = "CYMGCtsSessionListFragment";
    private static final String TAG_PAYORDERLIST = "CYMGCtsPayOrderListFragment";

    private Bundle mBundle;
    private FragmentManager mFragmentManager;

    /**
     * Each field holds the instance last created by changeFragment for its tag. Other methods read
     * only the feedback and IM fields, and initData restores only those two from the manager after
     * recreation.
     */
    private BaseFragment mCYMGCtsHomepageFragment = null;
    private BaseFragment mCYMGCtsFeedbackFragment = null;
    private BaseFragment mCYMGCtsSuccessFragment = null;
    private BaseFragment mCYMGCtsIMFragment = null;
    private BaseFragment mCYMGCtsWorkOrderListFragment = null;
    private BaseFragment mCYMGCtsSessionListFragment = null;
    private BaseFragment mCYMGCtsPayOrderListFragment = null;

    /**
     * 加载根布局
     * @param savedInstanceState Bundle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both utilities are initialized before super.onCreate, so resource lookups made while the
        // base class restores fragments can already resolve. The layout lookup below also needs
        // ResourcesUtil ready.
        ResourcesUtil.init(this);
        AppInfoUtils.init(this);
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayout("cymg_cts_root"));
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {


    }


    /**
     * 装载首页
     */
    @Override
    protected void initData() {

        //上一个界面可能会在bundle中传入数据
        mBundle = getIntent().getExtras();
        mFragmentManager = getSupportFragmentManager();
        // A non-empty back stack means the manager has already restored the screens after
        // recreation. Only the instances this class calls into are re-fetched by tag. Pushing the
        // homepage again here would stack a duplicate on top.
        if (mFragmentManager.getBackStackEntryCount() > 0) {
            mCYMGCtsFeedbackFragment = (BaseFragment) mFragmentManager.findFragmentByTag(TAG_FEEDBACK);
            mCYMGCtsIMFragment = (BaseFragment) mFragmentManager.findFragmentByTag(TAG_IM);
        } else {
            changeFragment(TAG_HOMEPAGE, mBundle);
        }
    }

    @Override
    protected void initEvent() {

    }

    /**
     * Gives each in-memory camera thumbnail a distinct key, "url1", "url2" and so on. It is only
     * incremented inside a runnable posted to the main looper.
     */
    private int mCounnt = 0;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 always reads a Uri from data. Code 2 uses the Uri when one is present, and
        // otherwise a Bitmap in the "data" extra. The feedback fragment gets getBitmapStart before
        // any decoding starts.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (mCYMGCtsFeedbackFragment instanceof CYMGCtsActivityBitmapListener) {
                        ((CYMGCtsActivityBitmapListener) mCYMGCtsFeedbackFragment).getBitmapStart();
                    }
                    Uri originalUri = data.getData();
                    //处理压缩
                    decodeBitmap(originalUri);
                    break;
                case 2:
                    if (mCYMGCtsFeedbackFragment instanceof CYMGCtsActivityBitmapListener) {
                        ((CYMGCtsActivityBitmapListener) mCYMGCtsFeedbackFragment).getBitmapStart();
                    }
                    /* 取得相片 */
                    Uri uri = data.getData();
                    // With no Uri, the bitmap is already in memory, so it is shrunk right here on
                    // the main thread. getBitmapEnd is still posted, so it runs only after
                    // onActivityResult returns.
                    if (uri == null) {
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            Bitmap bitmap = (Bitmap) bundle.get("data");
                            //处理压缩
                            if (bitmap != null) {
                                final Bitmap smallBitmap = PictureUtils.imageZoom(bitmap, 300.0);
                                if (mCYMGCtsFeedbackFragment instanceof CYMGCtsActivityBitmapListener) {
                                    Handler handler = new Handler(getMainLooper());
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            mCounnt = mCounnt + 1;
                                            ((CYMGCtsActivityBitmapListener) mCYMGCtsFeedbackFragment).getBitmapEnd("url" + mCounnt, smallBitmap);
                                        }
                                    });
                                }
                                if (bitmap != null && !bitmap.isRecycled()) {
                                }
                            }
                        }
                    } else {
                        decodeBitmap(uri);
                    }
                    break;
            }
        }

    }

    /**
     * Opens the Uri through the content resolver on a new thread and decodes it sampled against
     * 1280 by 960. It then shrinks the result and posts it to the feedback fragment, keyed by the
     * Uri string. The stream is closed in finally even if decoding throws. If openInputStream
     * throws FileNotFoundException, the error is only logged, so the fragment gets getBitmapStart
     * but no getBitmapEnd.
     */
    private void decodeBitmap(final Uri originalUri) {

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ContentResolver cr = getContentResolver();
                    InputStream is = cr.openInputStream(originalUri);
                    Bitmap bitmap;
                    try {
                        bitmap = PictureUtils.decodeSampledBitmapFromStream(is, 1280, 960);
                    } finally {
                        try {
                            is.close();
                        } catch (IOException ignored) {
                        }
                    }
                    // A null decode result posts nothing to the fragment.
                    if (bitmap != null) {
                        final Bitmap smallBitmap = PictureUtils.imageZoom(bitmap, 300.0);
                        // The instanceof check runs on the worker thread, but the cast and call
                        // run later on the main thread. They read the field again at that point.
                        if (mCYMGCtsFeedbackFragment instanceof CYMGCtsActivityBitmapListener) {
                            Handler handler = new Handler(getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ((CYMGCtsActivityBitmapListener) mCYMGCtsFeedbackFragment).getBitmapEnd(originalUri.toString(), smallBitmap);
                                }
                            });
                        }
                        if (bitmap != null) {
                            bitmap.isRecycled();
                        }
                    }
                } catch (FileNotFoundException e) {
                    CYLog.e(e);
                }

            }
        });
        thread.start();
    }

    @Override
    public void onBackPressed() {

        // Needs at least one back-stack entry. initData provides it by pushing the homepage, or by
        // finding a restored stack. When the IM screen is on top and implements the listener, it
        // handles back itself; every other case goes to goBack.
        int stackCount = mFragmentManager.getBackStackEntryCount();
        String topTag = mFragmentManager.getBackStackEntryAt(stackCount - 1).getName();
        if (CYMGCtsIMFragment.class.getSimpleName().equals(topTag) && mCYMGCtsIMFragment instanceof CYMGCtsActivityBackPressedListener){
            ((CYMGCtsActivityBackPressedListener)mCYMGCtsIMFragment).backPressed();
        }else {
            goBack();
        }
    }

    private void goBack() {

        //最后一个或唯一的一个界面关闭
        if (mFragmentManager.getBackStackEntryCount() == 1) {
            finish();
        } else {
            mFragmentManager.popBackStack();
        }
    }

    /**
     * Every call builds a new fragment, gives it the bundle as arguments, and replaces the
     * container's content. The transaction is named with the tag, which onBackPressed reads back.
     * A tag matching no branch replaces nothing, but an entry is still pushed.
     */
    private void changeFragment(String TAG, Bundle bundle) {

        FragmentTransaction ft = mFragmentManager.beginTransaction();

        if (TAG.equals(TAG_HOMEPAGE)) {
            mCYMGCtsHomepageFragment = new CYMGCtsHomepageFragment();
            mCYMGCtsHomepageFragment.setArguments(bundle);
            ft.replace(ResourcesUtil.getId("cymg_cts_root_framelayout"), mCYMGCtsHomepageFragment, TAG);
        } else if (TAG.equals(TAG_FEEDBACK)) {
            mCYMGCtsFeedbackFragment = new CYMGCtsFeedbackFragment();
            mCYMGCtsFeedbackFragment.setArguments(bundle);
            ft.replace(ResourcesUtil.getId("cymg_cts_root_framelayout"), mCYMGCtsFeedbackFragment, TAG);
        } else if (TAG.equals(TAG_SUCCESS)) {
            mCYMGCtsSuccessFragment = new CYMGCtsSuccessFragment();
            mCYMGCtsSuccessFragment.setArguments(bundle);
            ft.replace(ResourcesUtil.getId("cymg_cts_root_framelayout"), mCYMGCtsSuccessFragment, TAG);
        } else if (TAG.equals(TAG_IM)) {
            mCYMGCtsIMFragment = new CYMGCtsIMFragment();
            mCYMGCtsIMFragment.setArguments(bundle);
            ft.replace(ResourcesUtil.getId("cymg_cts_root_framelayout"), mCYMGCtsIMFragment, TAG);
        } else if (TAG.equals(TAG_WORKORDERLIST)) {
            mCYMGCtsWorkOrderListFragment = new CYMGCtsWorkOrderListFragment();
            mCYMGCtsWorkOrderListFragment.setArguments(bundle);
            ft.replace(ResourcesUtil.getId("cymg_cts_root_framelayout"), mCYMGCtsWorkOrderListFragment, TAG);
        } else if (TAG.equals(TAG_SESSIONLIST)) {
            mCYMGCtsSessionListFragment = new CYMGCtsSessionListFragment();
            mCYMGCtsSessionListFragment.setArguments(bundle);
            ft.replace(ResourcesUtil.getId("cymg_cts_root_framelayout"), mCYMGCtsSessionListFragment, TAG);
        } else if (TAG.equals(TAG_PAYORDERLIST)) {
            mCYMGCtsPayOrderListFragment = new CYMGCtsPayOrderListFragment();
            mCYMGCtsPayOrderListFragment.setArguments(bundle);
            ft.replace(ResourcesUtil.getId("cymg_cts_root_framelayout"), mCYMGCtsPayOrderListFragment, TAG);
        }


        ft.addToBackStack(TAG);
        // Committing while allowing state loss lets a fragment callback switch screens even after
        // the activity has saved its state, without throwing. Such a transaction is not kept if
        // the activity is later recreated.
        ft.commitAllowingStateLoss();

    }


    @Override
    public void close() {

        finish();
    }


    @Override
    public void back() {

        goBack();
    }

    /**
     * Each intoX callback pushes a fresh screen with the caller's bundle. The same Bundle object
     * becomes the new fragment's arguments.
     */
    @Override
    public void intoSuccess(Bundle bundle) {

        changeFragment(TAG_SUCCESS, bundle);
    }


    @Override
    public void intoFeedBack(Bundle bundle) {

        changeFragment(TAG_FEEDBACK, bundle);
    }

    @Override
    public void intoIM(Bundle bundle) {

        changeFragment(TAG_IM, bundle);
    }

    @Override
    public void intoWorkOrderList(Bundle bundle) {
        changeFragment(TAG_WORKORDERLIST, bundle);
    }

    @Override
    public void intoSessionList(Bundle bundle) {
        changeFragment(TAG_SESSIONLIST, bundle);
    }

    @Override
    public void intoPayOrderList(Bundle bundle) {
        changeFragment(TAG_PAYORDERLIST, bundle);
    }

    /**
     * Forwards a payment-order result to the feedback fragment only if that fragment implements
     * Listener2. Otherwise the bundle is dropped.
     */
    @Override
    public void result(Bundle bundle) {
        if (mCYMGCtsFeedbackFragment instanceof CYMGCtsPayOrderListFragment.CYMGCtsPayOrderListFragmentListener2){
            ((CYMGCtsPayOrderListFragment.CYMGCtsPayOrderListFragmentListener2) mCYMGCtsFeedbackFragment).result(bundle);
        }
    }
}
