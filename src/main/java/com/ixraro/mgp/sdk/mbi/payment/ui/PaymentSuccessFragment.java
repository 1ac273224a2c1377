/*
 * Shows the screen that follows a successful payment. onCreateView inflates the prompt layout,
 * initTitle sets the title and hides the back button, and initView fills three text views from
 * string resources, colouring the CTS_PHONE substring of the third one through formatTxt. The
 * commit button is the only exit, and its click finishes the hosting payment activity.
 */
package com.ixraro.mgp.sdk.mbi.payment.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixraro.mgp.sdk.mbi.payment.ui.base.BaseFragment;
import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;
import com.ixraro.mgp.sdk.mbi.account.utils.SystemUtils;

public class PaymentSuccessFragment extends BaseFragment implements View.OnClickListener {

    private View mTitle;
    private TextView mTitleTv;
    private ImageButton mBackIBtn;
    private TextView mTxtTitleTV;
    private Button mCommitBtn;
    private TextView mPromptTv1;
    private TextView mPromptTv2;
    private final static String TIME = "1～2";
    private final static String CTS_PHONE = "010-55501234";
    private final static String COLOR = "#3250A0"; 

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initTitle has to run before initView, because initView writes into mTxtTitleTV, and that
        // field is looked up in initTitle.
        View view = inflater.inflate(ResourcesUtil.getLayout("mgp_payment_way_card_prompt"), container, false);
        initTitle(view);
        initView(view);
        return view;
    }

    /**
     * Sizes the view to the whole display. Below API 17 getMetrics is used, since getRealMetrics
     * only exists from API 17 on, and that size can leave out system decoration. The view must
     * already have layout params, because they are changed in place and then set back.
     */
    private void setLayoutParms(View view, Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        } else {
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        }

        int width = dm.widthPixels;
        int height = dm.heightPixels;

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = height;
        layoutParams.width = width;
        view.setLayoutParams(layoutParams);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks SystemUtils to dismiss the soft keyboard for the host activity on every resume.
        SystemUtils.dissmisSoftInput(mActivity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initTitle(View view) {
        mTitle = view.findViewById(ResourcesUtil.getId("mgp_payment_way_card_prompt_title"));
        mTitleTv = (TextView) mTitle.findViewById(ResourcesUtil.getId("mgp_title_tv"));
        mTitleTv.setText(ResourcesUtil.getString("mgp_pay_success_title"));
        mBackIBtn = (ImageButton) mTitle.findViewById(ResourcesUtil.getId("mgp_title_left_ibtn"));
        // No back navigation is offered in the title bar, so the commit button is the way out.
        mBackIBtn.setVisibility(View.GONE);
        mTxtTitleTV = (TextView) view.findViewById(ResourcesUtil.getId("mgp_payment_way_card_txt_title"));
    }

    private void initView(View view) {
        mCommitBtn = (Button) view.findViewById(ResourcesUtil.getId("mgp_payment_way_card_prompt_btn"));
        mPromptTv1 = (TextView) view.findViewById(ResourcesUtil.getId("mgp_payment_way_card_prompt_TextView1"));
        mPromptTv2 = (TextView) view.findViewById(ResourcesUtil.getId("mgp_payment_way_card_prompt_TextView2"));
        mCommitBtn.setOnClickListener(this);
        mTxtTitleTV.setText(getString(ResourcesUtil.getString("mgp_payment_way_card_prompt_tv1")));
        mPromptTv1.setText(getString(ResourcesUtil.getString("mgp_payment_way_card_prompt_tv2")));
        mPromptTv2.setText(formatTxt(getString(ResourcesUtil.getString("mgp_payment_way_card_prompt_tv3")), CTS_PHONE,
                COLOR));
    }

    @Override
    public void onClick(View v) {
        // Only the commit button registers this listener. The click goes to the payment activity's
        // fragment handler, which finishes the whole activity instead of popping this fragment.
        if (v.getId() == ResourcesUtil.getId("mgp_payment_way_card_prompt_btn")) {
        	CYPaymentActivity.getFragmentHandleAble().finishActivity();
        }
    }
    
    /**
     * Colours the first occurrence of numb in txt. For txt "call 123 now" and numb "123", the
     * start is 5 and the end is 8, so characters 5 to 7 are coloured. EXCLUSIVE_EXCLUSIVE keeps
     * text inserted at either edge uncoloured. If txt does not contain numb, null is returned.
     * Color.parseColor throws IllegalArgumentException for a malformed colour.
     */
    private SpannableStringBuilder formatTxt(String txt, String numb, String color) {
        SpannableStringBuilder stringBuilder = null;
        if (txt.contains(numb)) {
            int colorStr = txt.indexOf(numb);
            int end = colorStr + numb.length();
            stringBuilder = new SpannableStringBuilder(txt);
            if (colorStr >= 0 && end >= 0) {
                stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor(color)), colorStr, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                stringBuilder = SpannableStringBuilder.valueOf(txt);
            }
        }
        return stringBuilder;
    }
}
