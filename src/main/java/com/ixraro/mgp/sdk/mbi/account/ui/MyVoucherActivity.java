/*
 * Hosts a two-page voucher screen. The tab titles come from two string resources and the token
 * comes from the launching intent. One MyVoucherFragment is built per title with that token and a
 * view type: 0 for the left title, 1 for the right. initData must run before initView, because it
 * builds the adapter that initView attaches to the ViewPager. The indicator is then bound to that
 * pager, starting at page 0, and the title bar's back button closes the activity.
 */
package com.ixraro.mgp.sdk.mbi.account.ui;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixraro.mgp.sdk.mbi.account.base.ui.BaseActivity;
import com.ixraro.mgp.sdk.mbi.account.ui.widget.MGPViewPagerIndicator;
import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 我的礼券
 * 
 */
public class MyVoucherActivity extends BaseActivity {
	private String mToken = "";
	private ViewPager mViewPager;
	private MGPViewPagerIndicator mViewPagerIndicator;
	private List<String> mTitles;
	/**
	 * Filled once by initData in the same order as mTitles, so adapter position i shows the
	 * fragment built for title i.
	 */
	private List<Fragment> mContentFragments = new ArrayList<Fragment>();
	private ContentFragmentAdapter mAdapter;
	private View titleView ; 
	private TextView mTitleTv ;
	private ImageButton mBackIm;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourcesUtil.getLayout("mgp_sdk_3_0_activity_myvoucher"));
		mTitles = Arrays.asList(getString(ResourcesUtil.getString("mgp_sdk_3_0_voucher_left_title")),
				getString(ResourcesUtil.getString("mgp_sdk_3_0_voucher_right_title")));
		// This is null when the intent has no token extra, and it is passed to each fragment as it
		// is.
		this.mToken = getIntent().getStringExtra("token");	
		initData();
		initView();
	}
	@Override
	public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
	}
	
	private void initView() {
		mViewPager = (ViewPager) findViewById(ResourcesUtil.getId("mgp_sdk_3_0_myvoucher_viewpager"));
		mViewPagerIndicator = (MGPViewPagerIndicator) findViewById(ResourcesUtil.getId("mgp_sdk_3_0_myvoucher_viewpager_indicator"));	
		mViewPager.setAdapter(mAdapter);
		//设置缓存
		mViewPager.setOffscreenPageLimit(mTitles.size() - 1);		
		
		mViewPagerIndicator.setTabItemTitles(mTitles);
		mViewPagerIndicator.setViewPager(mViewPager, 0);
		
		titleView = findViewById(ResourcesUtil.getId("mgp_sdk_3_0_myvoucher_title"));
		mTitleTv = (TextView) titleView.findViewById(ResourcesUtil.getId("mgp_title_tv"));
		mBackIm = (ImageButton) titleView.findViewById(ResourcesUtil.getId("mgp_title_left_ibtn"));
		mTitleTv.setText(getResources().getString(ResourcesUtil.getString("mgp_sdk_3_0_voucher_title")));
		mBackIm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					finish();
			}
		});
	}

	private void initData() {
		int viewType = 0;

		for (int i = 0; i < mTitles.size(); i++) {
			// Each title is matched against the same two resource strings used to build mTitles;
			// if both resources held the same text, both pages would get type 0 because the left
			// check runs first.
			if (mTitles.get(i).equals(getString(ResourcesUtil.getString("mgp_sdk_3_0_voucher_left_title")))) {
				viewType = 0;
				
			} else if (mTitles.get(i).equals(getString(ResourcesUtil.getString("mgp_sdk_3_0_voucher_right_title")))) {
				viewType = 1;
			}
			MyVoucherFragment fragment = MyVoucherFragment.newInstance(mToken, viewType);
			mContentFragments.add(fragment);
		}
		mAdapter = new ContentFragmentAdapter(getSupportFragmentManager());
	}

	class ContentFragmentAdapter extends FragmentPagerAdapter {

		public ContentFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

	    @Override
	    public int getCount() {
	        // The count comes from mTitles, which matches mContentFragments only because initData
	        // adds exactly one fragment per title.
	        return mTitles.size();
	    }

	    @Override
	    public Fragment getItem(int position) {
	        return mContentFragments.get(position);
	    }

	}
}
