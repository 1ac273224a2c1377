/*
 * Builds the homepage screen: it inflates the layout, hides the back button in the title bar and
 * routes the close button and five buttons through one click listener. That listener casts the
 * host context to CYMGCtsHomepageFragmentListener. Buttons 1 to 3 open feedback with feedback_type
 * 3, 2 and 5 written into the arguments bundle, button 4 opens the work-order list and button 5
 * opens IM. onAttach must run before onCreateView, because the title text and the clicks rely on
 * mContext.
 */
package com.ixraro.mgp.sdk.mbi.cts.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.ixraro.mgp.sdk.mbi.cts.ui.base.BaseFragment;
import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;

/**
 * 首页的控制层
 */
public class CYMGCtsHomepageFragment extends BaseFragment{

    /**
     * These IDs are resolved once, when the class is first loaded, so ResourcesUtil.init must have
     * run before that.
     */
    private static final int mTitle_ID = ResourcesUtil.getId("cymg_cts_homepage_title");
    private static final int mBackImgBtn_ID = ResourcesUtil.getId("cymg_cts_title_imagebutton_back");
    private static final int mTitleBtn_ID = ResourcesUtil.getId("cymg_cts_title_button_title");
    private static final int mCloseImgBtn_ID = ResourcesUtil.getId("cymg_cts_title_imagebutton_close");

    private static final int mButton1_ID = ResourcesUtil.getId("cymg_cts_homepage_button_1");
    private static final int mButton2_ID = ResourcesUtil.getId("cymg_cts_homepage_button_2");
    private static final int mButton3_ID = ResourcesUtil.getId("cymg_cts_homepage_button_3");
    private static final int mButton4_ID = ResourcesUtil.getId("cymg_cts_homepage_button_4");
    private static final int mButton5_ID = ResourcesUtil.getId("cymg_cts_homepage_button_5");

    private Context mContext;
    private Bundle mBundle;

    private View mTitle;
    private ImageButton mBackImgBtn;
    private Button mTitleBtn;
    private ImageButton mCloseImgBtn;

    private Button mButton1;
    private Button mButton2;
    private Button mButton3;
    private Button mButton4;
    private Button mButton5;

    public CYMGCtsHomepageFragment(){

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
        // The host activity, stored as a Context. Clicks cast it to the listener, so the host must
        // implement CYMGCtsHomepageFragmentListener, or the first click throws ClassCastException.
        mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(ResourcesUtil.getLayout("cymg_cts_homepage"),container,false);
        initTitle(view);
        initView(view);
        initData();
        initEvent();
        return view;
    }

    private void initTitle(View view) {

        mTitle = view.findViewById(mTitle_ID);

        // The title buttons are looked up inside the title view rather than the whole layout,
        // which narrows each search to the title bar.
        mBackImgBtn = (ImageButton)mTitle.findViewById(mBackImgBtn_ID);
        mTitleBtn = (Button)mTitle.findViewById(mTitleBtn_ID);
        mCloseImgBtn = (ImageButton)mTitle.findViewById(mCloseImgBtn_ID);

        mBackImgBtn.setVisibility(View.GONE);
        mTitleBtn.setText(mContext.getString(ResourcesUtil.getString("cymg_cts_homepage_str_title")));
    }

    @Override
    protected void initView(View view) {

        mButton1 = (Button)view.findViewById(mButton1_ID);
        mButton2 = (Button)view.findViewById(mButton2_ID);
        mButton3 = (Button)view.findViewById(mButton3_ID);
        mButton4 = (Button)view.findViewById(mButton4_ID);
        mButton5 = (Button)view.findViewById(mButton5_ID);
    }

    @Override
    protected void initData() {

        //上个页面（或activity）一般会传入一些数据，在这个地方获得
        mBundle = getArguments();
    }

    @Override
    protected void initEvent() {

        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // One listener serves all six views, so the clicked view is identified by
                // comparing its ID with the cached IDs.
                if(v.getId() == mCloseImgBtn_ID){//close

                    ((CYMGCtsHomepageFragmentListener)mContext).close();
                }else if(v.getId() == mButton1_ID){

                    mBundle.putInt("feedback_type", 3);
                    ((CYMGCtsHomepageFragmentListener)mContext).intoFeedBack(mBundle);
                }else if(v.getId() == mButton2_ID){

                    mBundle.putInt("feedback_type", 2);
                    ((CYMGCtsHomepageFragmentListener)mContext).intoFeedBack(mBundle);
                }else if(v.getId() == mButton3_ID){

                    mBundle.putInt("feedback_type", 5);
                    ((CYMGCtsHomepageFragmentListener)mContext).intoFeedBack(mBundle);
                }else if(v.getId() == mButton4_ID){

                    ((CYMGCtsHomepageFragmentListener)mContext).intoWorkOrderList(mBundle);
                }else if(v.getId() == mButton5_ID){

                    ((CYMGCtsHomepageFragmentListener)mContext).intoIM(mBundle);
                }
            }
        };
        mCloseImgBtn.setOnClickListener(click);
        mButton1.setOnClickListener(click);
        mButton2.setOnClickListener(click);
        mButton3.setOnClickListener(click);
        mButton4.setOnClickListener(click);
        mButton5.setOnClickListener(click);
    }

    /**
     * 供Activity继承
     */
    public interface CYMGCtsHomepageFragmentListener {
        /**
         * The host activity implements these methods. close finishes the activity, and each into
         * method pushes the matching screen with the given bundle.
         */
        void close();
        void intoFeedBack(Bundle bundle);
        void intoWorkOrderList(Bundle bundle);
        void intoIM(Bundle bundle);
    }
}
