/*
 * Shows a completion screen whose title is set from resources; its close and commit buttons both
 * end the flow through the host activity. onAttach keeps the activity as context. onCreateView
 * then sets up the title, finds the commit button, reads the arguments and attaches one click
 * listener to the three buttons.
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
 * 请求完成
 */
public class CYMGCtsSuccessFragment extends BaseFragment {

    /**
     * Ids are resolved by resource name once, when the class loads. The back, title and close ids
     * are looked up inside the title view rather than the whole layout.
     */
    private static final int mTitle_ID = ResourcesUtil.getId("cymg_cts_success_title");
    private static final int mBackImgBtn_ID = ResourcesUtil.getId("cymg_cts_title_imagebutton_back");
	private static final int mTitleBtn_ID = ResourcesUtil.getId("cymg_cts_title_button_title");
	private static final int mCloseImgBtn_ID = ResourcesUtil.getId("cymg_cts_title_imagebutton_close");
    private static final int mBackGameBtn_ID = ResourcesUtil.getId("cymg_cts_success_button_commit");

    private Context mContext;
    private Bundle mBundle;

	private View mTitle;
	private ImageButton mBackImgBtn;
	private Button mTitleBtn;
	private ImageButton mCloseImgBtn;
    private Button mBackGameBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mContext = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(ResourcesUtil.getLayout("cymg_cts_success"),container, false);
		initTitle(view);
		initView(view);
        initData();
		initEvent();
		return view;
	}

	private void initTitle(View view) {
		mTitle = view.findViewById(mTitle_ID);
		mBackImgBtn = (ImageButton) mTitle.findViewById(mBackImgBtn_ID);
        // The back button is hidden right after lookup, so from this screen the user leaves
        // through close or the commit button.
        mBackImgBtn.setVisibility(View.GONE);
		mTitleBtn = (Button) mTitle.findViewById(mTitleBtn_ID);
		mCloseImgBtn = (ImageButton) mTitle.findViewById(mCloseImgBtn_ID);
		mTitleBtn.setText(mContext.getString(ResourcesUtil.getString("cymg_cts_success_str_title")));
	}

    @Override
    protected void initView(View view) {
        mBackGameBtn = (Button) view.findViewById(mBackGameBtn_ID);
    }
    @Override
    protected void initData() {
        mBundle = getArguments();
    }
    @Override
    protected void initEvent() {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dispatches on the clicked view's id. Close calls the host's close through
                // CYMGCtsSuccessFragmentListener, while the commit button calls close through
                // CYMGCtsFeedbackFragment's listener. The host activity must therefore implement
                // both interfaces, or the cast throws ClassCastException.
                if (v.getId() == mCloseImgBtn_ID) {
                    ((CYMGCtsSuccessFragmentListener)mContext).close();
                }else if (v.getId() == mBackImgBtn_ID) {
                    ((CYMGCtsSuccessFragmentListener)mContext).back();
                }else if (v.getId() == mBackGameBtn_ID) {
                    ((CYMGCtsFeedbackFragment.CYMGCtsFeedbackFragmentListener)mContext).close();
                }
            }
        };
        mCloseImgBtn.setOnClickListener(clickListener);;
        mBackImgBtn.setOnClickListener(clickListener);
        mBackGameBtn.setOnClickListener(clickListener);
    }

    /**
     * Implemented by the host activity and reached by casting mContext when a button is clicked.
     */
    public interface CYMGCtsSuccessFragmentListener{
        public abstract void close();
        public abstract void back();
    }
}
