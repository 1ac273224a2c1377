/*
 * Shows an automatic login dialog with the stored account and a spinning image, and reports a
 * successful login to the host three seconds later unless the user asks to switch accounts. A
 * single Runnable on the fragment's Handler carries the delayed login. onPause, dismiss and
 * onDestroy remove it, and onResume posts it again. The loading animation restarts itself from
 * onAnimationEnd until dismiss nulls mAnim. Tapping switch hands control to the host's account
 * switch dialog and dismisses this one, which also drops the pending login.
 */
package com.ixraro.mgp.sdk.mbi.account.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixraro.mgp.sdk.mbi.account.base.ui.BaseDialogFragment;
import com.ixraro.mgp.sdk.mbi.account.utils.CYLog;
import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;

public class AutoLoginDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Built with the fragment, so it posts to the Looper of the thread that constructs the
     * fragment.
     */
    private Handler handler = new Handler();
    private TextView mAccountTv;
    private TextView mSwtichTv;
    private ImageView mLoadingImg;
    private ObjectAnimator mAnim;
    private String mUid;
    private String mToken;
    private String mType;
    private Bundle mBundle;
    private String hiddentType;
    private String mAcc;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourcesUtil.getLayout("mgp_sdk_2_0_dialog_auto_login"), container, false);
        return view;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAccountTv = (TextView) view.findViewById(ResourcesUtil.getId("mgp_sdk_2_0_auto_login_account_TextView"));
        mSwtichTv = (TextView) view.findViewById(ResourcesUtil.getId("mgp_sdk_2_0_auto_login_switch_TextView"));
        mLoadingImg = (ImageView) view.findViewById(ResourcesUtil.getId("mgp_sdk_2_0_auto_login_loading_ImageView"));
        // Rotates the image around its Y axis from 360 to 0 degrees; startAnim sets the timing and
        // the looping.
        mAnim = ObjectAnimator.ofFloat(mLoadingImg, "rotationY", 360, 0);
        mSwtichTv.setOnClickListener(this);
        try {
            mBundle = getArguments();
            if (mBundle != null) {
                mUid = mBundle.getString("uid");
                mToken = mBundle.getString("token");
                mAcc = mBundle.getString("account");
                // Accounts longer than six characters lose their first six for display, so
                // "TYPE:Qabc" shows "abc", while shorter ones are shown whole. The full account is
                // still passed on in mAcc.
                if (mAcc.length() > 6) {
                    mAccountTv.setText(mAcc.substring(6, mAcc.length()));
                } else {
                    mAccountTv.setText(mAcc);
                }
                startAnim();
                hiddentType = "HomeClick";
                // Schedules the login three seconds out. onResume posts it again, and onPause
                // clears every pending post of it.
                handler.postDelayed(runnable, 3000);
            } else {
                // Without arguments there is no account data, so the dialog closes at once.
                dismiss();
            }
        } catch (Exception e) {
            CYLog.e(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        handler.postDelayed(runnable, 3000);
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(runnable);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void dismiss() {
        super.dismiss();
        handler.removeCallbacks(runnable);
        try {
            // Nulling mAnim before the cancel stops onAnimationEnd, which cancel calls, from restarting
            // the loop, also while the start delay runs.
            ObjectAnimator anim = mAnim;
            mAnim = null;
            anim.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A back or outside tap ends the host activity through fragmentHandleAble instead of only
     * closing the dialog.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        fragmentHandleAble.finishActivity();
    }

    @Override
    public void onClick(View view) {
        // Opens the host's "SWITCH_ACCOUNT" dialog with the auto switch type, then dismisses this
        // dialog, which removes the pending login.
        if (view.getId() == ResourcesUtil.getId("mgp_sdk_2_0_auto_login_switch_TextView")) {
            hiddentType = "SwitchClick";
            Bundle bundle = new Bundle();
            bundle.putString("account_switch_type", "account_switch_auto");
            fragmentHandleAble.switchDialog("SWITCH_ACCOUNT", bundle);
            dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(runnable);
    }

    /**
     * The start delay applies on every start, so each cycle waits 200 ms and then runs for 650 ms.
     * The image therefore turns about once every 850 ms until mAnim is nulled.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void startAnim() {
        mAnim.setDuration(650);
        mAnim.setStartDelay(200);
        mAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (mAnim != null) {
                    mAnim.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        mAnim.start();
    }

    /**
     * Reports a successful login with the uid, the token, the full account and the code from
     * setLoginType, then closes the dialog.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            String message = getString(ResourcesUtil.getString("mgp_sdk_2_0_toast_login_success"));
            fragmentHandleAble.handleLoginResult(true, message, mUid, mToken, mAcc, setLoginType(mAcc));
            dismiss();
        }
    };

    /**
     * Maps the account's prefix to a short code; for example, "TYPE:Wxyz" gives "wx". An account
     * with none of the listed prefixes yields the literal string "null".
     */
    private String setLoginType(String account) {
        String type = "null";
        if (account.startsWith("TYPE:E")) {
            type = "o";
        } else if (account.startsWith("TYPE:A")) {
            type = "c";
        } else if (account.startsWith("TYPE:D")) {
            type = "d";
        } else if (account.startsWith("TYPE:Q")) {
            type = "q";
        } else if (account.startsWith("TYPE:W")) {
            type = "wx";
        } else if (account.startsWith("TYPE:T")) {
            type = "t";
        }
        return type;
    }
}
