/*
 * Hosts the payment flow as a stack of fragments in one root layout, starting with the payment-way
 * fragment and adding voucher and success fragments on request. Order data arrives through static
 * fields set by setPayInfo before launch, is copied into each fragment's arguments, and is saved
 * to and restored from instance state. Fragments drive this host through the FragmentHandleAble
 * methods, which they reach via the static getFragmentHandleAble. If no config was handed over,
 * one is rebuilt from shared preferences, then from an assets file, then from a file on external
 * storage. If the page closes without success and without an earlier failure report, onDestroy
 * reports failure and releases any chosen voucher.
 */
package com.ixraro.mgp.sdk.mbi.payment.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.ixraro.mgp.sdk.mbi.payment.bean.GoodsItem;
import com.ixraro.mgp.sdk.mbi.payment.config.CyPayConfig;
import com.ixraro.mgp.sdk.mbi.payment.interfaces.OnPayListener;
import com.ixraro.mgp.sdk.mbi.payment.network.CyPayNetwork;
import com.ixraro.mgp.sdk.mbi.payment.ui.inf.FragmentHandleAble;
import com.ixraro.mgp.sdk.mbi.payment.utils.CYLog;
import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;
import com.ixraro.mgp.sdk.mbi.account.utils.SharedPreferencesUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class CYPaymentActivity extends FragmentActivity implements FragmentHandleAble, View.OnClickListener {

    /**
     * Tags under which changeFragment looks up, and adds, the voucher and payment-way fragments.
     */
    public static class TAG {

        public static final String PAYMENT_VOUCHERS = "PAYMENT_VOUCHERS";// 代金券
        public static final String PAYMENT_WAY = "PAYMENT_WAY";// 支付手段
    }

    private int rootLayout;

    /**
     * These static fields carry the order from setPayInfo into onCreate and outlive any single
     * instance. The token, ids, goods item and config are also kept in instance state, but the
     * listener and voucher code are not.
     */
    private static String mToken;
    private static String mAccountId;
    private static String mUserId;
    private static String mOrderId;
    private static String mVoucherCode; // 代金券号码

    private static GoodsItem mGoodsItem;
    private static CyPayConfig mCyPayConfig;
    private static OnPayListener mPayListener;

    private FragmentManager fragmentManager;
    private CYPaymentWayFragment mWayFragment;
    /**
     * True while a payment is running; onBackPressed ignores the back key while it is set.
     */
    private boolean mPayIng;
    private boolean mPaySuccess;
    /**
     * Set once failure has been reported through onPayFailed, so onDestroy does not report it a
     * second time.
     */
    private boolean mPaytype = false;

    /**
     * Points at the live activity so fragments can call back into it; onDestroy clears it only if
     * it still points at the instance being destroyed.
     */
    private static FragmentHandleAble fragmentHandleAble;

    /**
     * 设置需要的参数
     */
    public static void setPayInfo(String toKen, String accountId, String uId, String orderId, GoodsItem goodsItem, CyPayConfig cyPayConfig, OnPayListener onPayListener) {
        // Because these fields are static, a later call replaces the order for any instance that
        // is still open.
        mToken = toKen;
        mAccountId = accountId;
        mUserId = uId;
        mOrderId = orderId;
        mGoodsItem = goodsItem;
        mCyPayConfig = cyPayConfig;
        mPayListener = onPayListener;
    }

    public static FragmentHandleAble getFragmentHandleAble() {
        return fragmentHandleAble;
    }

    /**
     * Set by the voucher step. onPaySuccess clears it, and voucherUnlock does nothing while it is
     * empty.
     */
    public static void setVoucherCode(String code) {
        mVoucherCode = code;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // cyPayConfig为空时先尝试重新初始化
        checkPayConfig();

        // Restored values overwrite the statics, including any config that checkPayConfig just
        // rebuilt; a key missing from the bundle yields null.
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
            mToken = savedInstanceState.getString("token");
            mAccountId = savedInstanceState.getString("account");
            mUserId = savedInstanceState.getString("uid");
            mOrderId = savedInstanceState.getString("order_id");
            mGoodsItem = (GoodsItem) savedInstanceState.getSerializable("goods_item");
            mCyPayConfig = (CyPayConfig) savedInstanceState.getSerializable("pay_config");
        }

        if (mCyPayConfig != null) {
            // The network singleton is re-inited so it uses the same config as this page.
            CyPayNetwork.getInstance().init(this, mCyPayConfig);
        }

        fragmentHandleAble = this;
        Bundle bundle;
        ResourcesUtil.init(this);
        setContentView(ResourcesUtil.getLayout("mgp_sdk_2_0_payment_root"));
        rootLayout = ResourcesUtil.getId("payment_root_layout");

        fragmentManager = getSupportFragmentManager();
        bundle = new Bundle();
        bundle.putString("token", mToken);
        // The app key is read null-safely here, whereas changeFragment needs a non-null config.
        bundle.putSerializable("appkey", mCyPayConfig != null ? mCyPayConfig.getAppKey() : null);
        bundle.putString("account", mAccountId);
        bundle.putString("uid", mUserId);
        bundle.putString("order_id", mOrderId);
        bundle.putSerializable("goods_item", mGoodsItem);
        bundle.putSerializable("pay_config", mCyPayConfig);
        mWayFragment = new CYPaymentWayFragment();
        mWayFragment.setArguments(bundle);
        // The first fragment also gets a back-stack entry. With only it showing, the count is 1,
        // which onBackPressed treats as leaving the flow.
        fragmentManager.beginTransaction().addToBackStack(CYPaymentWayFragment.class.getName()).add(rootLayout, mWayFragment).commitAllowingStateLoss();
    }

    private void checkPayConfig() {
        // Stored values are kept only if they give a non-empty app key; otherwise the config is
        // dropped so the file-based fallback runs.
        if (mCyPayConfig == null) { // 第一次尝试SP读取
            Log.d("CYSDK:", "cyPayConfig为null，sp重新初始化");
            spInitCyPayConfig();
            if (mCyPayConfig != null && TextUtils.isEmpty(mCyPayConfig.getAppKey())) {
                mCyPayConfig = null;
            }
        }
        if (mCyPayConfig == null) { // 第二次尝试读取Assets或SD卡的配置文件
            Log.d("CYSDK:", "cyPayConfig为null，init重新初始化");
            newInitCyPayConfig();
        }


        CYLog.d("mCyPayConfig new init !!!");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourcesUtil.getId("mgp_title_left_ibtn")) {
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        CYLog.d("onActivityResult=" + requestCode);
        // Request code 10 carries the external pay result. Any result with that code ends the
        // paying state, but only "success" moves on, with payway p00003. The fail and cancel
        // results are only logged and leave the page open.
        if (requestCode == 10) {
            mPayIng = false;
            if (data != null) {
                Bundle bundle = data.getExtras();
                String result = bundle.getString("pay_result");
                if (result.equalsIgnoreCase("success")) {
                    // 支付成功，展示支付成功页面
                    CYLog.d("onActivityResult,银联支付成功");
                    onPaySuccess(true, "p00003");
                } else if (result.equalsIgnoreCase("fail")) {
                    CYLog.d("onActivityResult,银联支付失败");
                } else if (result.equalsIgnoreCase("cancel")) {
                    CYLog.d("onActivityResult,银联支付取消");
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The listener and voucher code are not saved. If the statics are lost, no listener
        // callback is delivered and no voucher is unlocked.
        outState.putString("token", mToken);
        outState.putString("account", mAccountId);
        outState.putString("uid", mUserId);
        outState.putString("order_id", mOrderId);
        outState.putSerializable("goods_item", mGoodsItem);
        outState.putSerializable("pay_config", mCyPayConfig);
    }

    @Override
    public void add(Fragment f) {
        // Adds without a tag, so fragments added this way are not found by the tag lookup in
        // changeFragment; each gets a back-stack entry named after its class.
        fragmentManager.beginTransaction().addToBackStack(f.getClass().getName()).add(rootLayout, f).commitAllowingStateLoss();
    }

    @Override
    public void changeFragment(String fTag, Bundle bundle) {
        // A fragment already registered under the tag is reused. Otherwise one is built for the
        // two known tags, and any other tag leaves it null so nothing is shown. mCyPayConfig must
        // be non-null on the build path. The order keys are added to the caller's bundle, or to a
        // new one.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(fTag);
        if (bundle == null) {
            bundle = new Bundle();
        }
        if (fragment == null) {
            if (fTag.equals(TAG.PAYMENT_VOUCHERS)) {
                bundle.putString("token", mToken);
                bundle.putString("appkey", mCyPayConfig.getAppKey());
                bundle.putString("order_id", mOrderId);
                fragment = new CYPaymentVoucherFragment();
                if (mWayFragment != null) {
                    ((CYPaymentVoucherFragment) fragment).setOnVouchersPayAmountListener(new CYPaymentVoucherFragment.OnVouchersPayAmountListener() {
                        @Override
                        public void vouchersPayAmount(String payNewAmount, String voucherCode) { // 展示新的支付金额,代金券码
                            mWayFragment.setPayNewAmount(payNewAmount, voucherCode);
                        }
                    });
                }
            } else if (fTag.equals(TAG.PAYMENT_WAY)) {
                bundle.putString("token", mToken);
                bundle.putSerializable("appkey", mCyPayConfig.getAppKey());
                bundle.putString("account", mAccountId);
                bundle.putString("uid", mUserId);
                bundle.putString("order_id", mOrderId);
                bundle.putSerializable("goods_item", mGoodsItem);
                bundle.putSerializable("pay_config", mCyPayConfig);

                fragment = new CYPaymentWayFragment();
            }
            changeAddFragment(fragment, bundle, fTag);
        } else {
            changeAddFragment(fragment, bundle, fTag);
        }
    }

    private void changeAddFragment(Fragment fragment, Bundle bundle, String tag) {
        if (fragment != null) {
            // A fragment that is already added is left as it is: it gets no new arguments and no
            // new transaction.
            if (!fragment.isAdded() && !fragment.isVisible()) {
                fragment.setArguments(bundle);
                if (!fragment.isAdded() && !fragment.isVisible()) {
                    fragmentManager.beginTransaction().addToBackStack(fragment.getClass().getName()).add(rootLayout, fragment, tag).commitAllowingStateLoss();
                }
            }
        }
    }

    @Override
    public void popup() {
        // Pops synchronously, so the previous fragment is on top when this returns.
        fragmentManager.popBackStackImmediate();
    }

    @Override
    public void payIng(boolean b) {
        mPayIng = b;
    }

    @Override
    public boolean isPayIng() {
        return mPayIng;
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public void onPaySuccess(final boolean result, final String payway) {
        // The flag is set before posting, so onBackPressed and onDestroy see the success at once.
        // Clearing the voucher code stops voucherUnlock from releasing the voucher that was just
        // used.
        mPaySuccess = true;
        mVoucherCode = ""; // 移除已经使用过的代金券

        // runOnUiThread runs the block at once when already on the main thread, as when called
        // from onActivityResult; otherwise it posts the block.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                add(new PaymentSuccessFragment());
                if (mPayListener != null) {
                    mPayListener.onPaySuccess(result, payway);
                }
            }
        });
    }

    @Override
    public void onPayFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Marks failure as reported. When onPayFailed is called from onBackPressed on the
                // main thread, this runs immediately, so the onDestroy that follows finish() skips
                // its own report.
                mPaytype = true;
                if (mPayListener != null) {
                    mPayListener.onPayFailed();
                }

                voucherUnlock();
            }
        });
    }

    /**
     * 如果选择代金券时，失败的情况需要回退自己选择的代金券
     */
    private void voucherUnlock() {
        // The unlock request is sent only if vouchers are switched on in shared preferences and a
        // voucher was chosen. When the request completes, whether it succeeds or fails, the page
        // is finished. Without a config the device id sent is empty.
        boolean isOpenVoucher = (Boolean) SharedPreferencesUtils.get(CYPaymentActivity.this, "vouchers_switch", false);
        if (isOpenVoucher && !TextUtils.isEmpty(mVoucherCode)) {
            final String deviceID = (mCyPayConfig != null) ? mCyPayConfig.getDeviceId() : "";
            CyPayNetwork.getInstance().requestVouchersUnlock(mOrderId, mVoucherCode, mToken, deviceID, new CyPayNetwork.OnRequestListener<String>() {
                @Override
                public void onSuccess(String data) {

                }

                @Override
                public void onFailed(String message) {

                }

                @Override
                public void onFinish() {
                    finish();
                }
            });
        }
    }

    /**
     * 支付中忽略返回键，否则回退Fragment或按支付失败结束页面
     */
    @Override
    public void onBackPressed() {
        if (mPaySuccess) {
            finish();
        } else {
            if (!mPayIng) {
                int count = fragmentManager.getBackStackEntryCount();
                CYLog.d("BackStackEntryCount=" + count);
                // Example: with the way fragment and the voucher fragment stacked, count is 2 and
                // back pops to the way fragment. With only the way fragment, count is 1, and back
                // reports failure and closes the page.
                if (count > 1) {
                    fragmentManager.popBackStack();
                } else {
                    onPayFailed();
                    finish();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (fragmentHandleAble == this) {
            fragmentHandleAble = null;
        }

        // Closing without success and without a reported failure, for example through the title
        // back button in onClick, releases the voucher and reports failure here.
        if (!mPaySuccess) {
            if (!mPaytype) {
                voucherUnlock();
                if (mPayListener != null) {
                    mPayListener.onPayFailed();
                }
            }
        }
    }

    /**
     * 从Assets或SD卡的配置文件重新初始化cyPayConfig
     */
    private void newInitCyPayConfig() {
        try {
            // The assets file uses different key names from the init bundle. If the file or any
            // key is missing, the thrown exception leaves mCyPayConfig null, so the external
            // storage file is tried next.
            JSONObject jsonObject = new JSONObject(inputStreamToString(getAssets().open("CYPlatform.json")));
            mCyPayConfig = new CyPayConfig(this,
                    jsonObject.getString("appKey"),
                    jsonObject.getString("appSecret"),
                    jsonObject.getString("cmbiChannelId"),
                    jsonObject.getString("channelId"),
                    getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE ? true : false,
                    // debugmode和日志默认关闭
                    0, false,
                    jsonObject.getString("weixin_app_id"),
                    jsonObject.getString("weixin_partner_id")
            );
            CYLog.d(mCyPayConfig.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            CYLog.d("cyPayConfig为null本地读取异常" + e);
        } catch (IOException e) {
            e.printStackTrace();
            CYLog.d("cyPayConfig为null本地读取异常" + e);
        }

        // 如果读取Assets 读取不到数据,读取SD卡进行重新初始化
        if (mCyPayConfig == null && (ContextCompat.checkSelfPermission(CYPaymentActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == 0)) {
            CYLog.d("cyPayConfig读取Assets文件仍然为null从SD卡读取数据");
            try {
                StringBuffer stringBuffer = new StringBuffer();
                File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath().toString().trim(), "/LocalCYPlatform.txt");
                if (file.exists()) {
                    FileInputStream in = new FileInputStream(file);
                    byte[] bytes = new byte[1024 * 4];
                    int readLength = 0;
                    String content = null;
                    while (true) {
                        readLength = in.read(bytes, 0, bytes.length);
                        if (readLength == -1) {
                            break;
                        }
                        content = new String(bytes, 0, readLength, "utf-8");
                        stringBuffer.append(content);
                    }
                    in.close();
                    // An empty file leaves the config null.
                    if (!TextUtils.isEmpty(stringBuffer.toString()) && !"".equals(stringBuffer.toString())) {
                        JSONObject object = new JSONObject(stringBuffer.toString());
                        mCyPayConfig = new CyPayConfig(this,
                                object.getString("appkey"),
                                object.getString("appsecret"),
                                object.getString("cmbiId"),
                                object.getString("channelid"),
                                object.getBoolean("landscape"),
                                object.getInt("debugmode"),
                                object.getBoolean("showlog"),
                                object.getString("weixin_app_id"),
                                object.getString("weixin_partner_id")
                        );
                        CYLog.d(mCyPayConfig.toString());
                    }
                } else {
                    CYLog.d("本地SD卡保存的配置文件不存在,初始化的时候文件保存失败!");
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (mCyPayConfig == null && (ContextCompat.checkSelfPermission(CYPaymentActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != 0)) {
            CYLog.d("支付页面CyPayConfig配置读取SD卡文件失败,存储权限没开!");
        } else if (mCyPayConfig == null) {
            CYLog.d("支付页面mCyPayConfig == null,读取Assets文件失败,并且SD卡读取失败,cyPayConfig仍然为null!");

        }
    }

    /**
     * Reads the whole stream into memory in 4 KB chunks and decodes it as UTF-8 once at the end;
     * the stream is closed even if a read throws.
     */
    private String inputStreamToString(InputStream inputStream) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] bytes = new byte[1024 * 4];
        int readLength = 0;
        try {
            while (true) {
                readLength = inputStream.read(bytes, 0, bytes.length);
                if (readLength == -1) {
                    break;
                }
                outputStream.write(bytes, 0, readLength);
            }
        } finally {
            inputStream.close();
        }

        return new String(outputStream.toByteArray(), "utf-8");
    }


    private void spInitCyPayConfig() {
        try {
            // Reads the same keys the init bundle uses. The defaults are empty strings, landscape
            // true, debug mode 0 and logging off. Any exception leaves mCyPayConfig unchanged,
            // which is null when this is called from checkPayConfig.
            mCyPayConfig = new CyPayConfig(this,
                    (String) SharedPreferencesUtils.get(this, "appkey", ""),
                    (String) SharedPreferencesUtils.get(this, "appsecret", ""),
                    (String) SharedPreferencesUtils.get(this, "cmbiId", ""),
                    (String) SharedPreferencesUtils.get(this, "channelid", ""),
                    (Boolean) SharedPreferencesUtils.get(this, "landscape", true),// 默认调用横屏
                    (Integer) SharedPreferencesUtils.get(this, "debugmode", 0),
                    (Boolean) SharedPreferencesUtils.get(this, "showlog", false),
                    (String) SharedPreferencesUtils.get(this, "weixin_app_id", ""),
                    (String) SharedPreferencesUtils.get(this, "weixin_partner_id", "")
            );
        } catch (Exception e) {

        }
    }
}
