/*
 * Shows one voucher list for the view type the fragment was created with, and loads it lazily the
 * first time the fragment both has a view and is visible to the user. Requests go through
 * CyNetwork in pages of ten, and mPageNo holds the next page to ask for. A pull-down reloads from
 * page 1, and reaching the bottom of the list asks for the next page. mLoading lets only one
 * request run at a time. Each result decides which of three views is shown: the list, the
 * empty-state layout, or the network-error view with its refresh button.
 */
package com.ixraro.mgp.sdk.mbi.account.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixraro.mgp.sdk.mbi.account.base.ui.BaseDialogFragment;
import com.ixraro.mgp.sdk.mbi.account.bean.MyVoucher;
import com.ixraro.mgp.sdk.mbi.account.bean.MyVoucherData;
import com.ixraro.mgp.sdk.mbi.account.network.CyNetwork;
import com.ixraro.mgp.sdk.mbi.account.ui.adapter.MyVoucherAdapter;
import com.ixraro.mgp.sdk.mbi.account.utils.CYLog;
import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;
import com.ixraro.mgp.sdk.platform.ui.widget.MGPDropDownListView;
import com.ixraro.mgp.sdk.mbi.payment.ui.widget.NetErrorView;
import com.ixraro.mgp.sdk.mbi.cts.widget.WaitingDialog;
import com.ixraro.mgp.sdk.platform.utils.PlatformLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的礼券
 * 
 */
public class MyVoucherFragment extends BaseDialogFragment  {
	private static final String ARG_TOKEN = "token";
	private static final String ARG_VIEWTYPE = "viewType";
	private String mToken = "";
	private int viewType = 0;
	
	/**
	 * This is the page to request next. It starts at 1 and goes up by one after each successful
	 * page, so once the first ten items arrive it is 2.
	 */
	private int mPageNo = 1;
	private int pageSize = 10;
	private MyVoucherAdapter myVoucherAdapter;
	private MGPDropDownListView mListView;
	private List<MyVoucher> mList;
	private WaitingDialog mWaitingDialog;
	/**
	 * True from the moment a request is sent until its success or failure callback runs;
	 * requestMyVouchersListDatas returns at once while it is set.
	 */
	private boolean mLoading;
	private LinearLayout mEmptyLL;
	private TextView mEmptyTV ;
	
	private NetErrorView mNetErrorView;
	private Button mRefreshBtn;
	
    /**
     * isInitUIed is set once the views exist. isInitDataed is set only by a successful response,
     * so after a failed first load initData runs again the next time the page becomes visible.
     */
    private boolean isInitUIed = false;
    private boolean isInitDataed = false;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
	}

	public MyVoucherFragment() {
	}

	/**
	 * The arguments go into a Bundle rather than the constructor so the framework can recreate the
	 * fragment with the same token and view type.
	 */
	public static MyVoucherFragment newInstance(String token, int viewType) {
		MyVoucherFragment fragment = new MyVoucherFragment();
		Bundle args = new Bundle();
		args.putString(ARG_TOKEN, token);
		args.putInt(ARG_VIEWTYPE, viewType);

		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mToken = getArguments().getString(ARG_TOKEN);
			viewType = getArguments().getInt(ARG_VIEWTYPE);
		}
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(ResourcesUtil.getLayout("mgp_sdk_3_0_fragment_myvoucher"), container, false);
		mListView = (MGPDropDownListView)view.findViewById(ResourcesUtil.getId("mgp_sdk_3_0_myvoucher_fragment_lv"));
		mEmptyLL = (LinearLayout)view.findViewById(ResourcesUtil.getId("mgp_sdk_3_0_myvoucher_fragment_ll"));
		mWaitingDialog = new WaitingDialog(mActivity);
		mEmptyTV = (TextView)view.findViewById(ResourcesUtil.getId("mgp_sdk_3_0_myvoucher_fragment_empty_tv"));		
		
		mNetErrorView = (NetErrorView)view.findViewById(ResourcesUtil.getId("mgp_sdk_3_0_myvoucher_fragment_net_error"));
		mRefreshBtn = (Button) mNetErrorView.findViewById(ResourcesUtil.getId("mgp_net_error_refresh_btn_id"));
		mRefreshBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				requestMyVouchersListDatas(true);
			}
		});
		
        isInitUIed = true;
        
		initEvent();
	    // setUserVisibleHint may have been called before the view existed, so whichever of the two
	    // comes last starts the first load.
	    if (this.getUserVisibleHint() && isInitDataed == false) {
	        initData();
	    }
		
		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
	  super.setUserVisibleHint(isVisibleToUser);
	  // The isInitUIed check keeps initData from touching mEmptyTV and mListView before
	  // onCreateView has looked them up.
	  if (this.getUserVisibleHint() && isInitDataed == false && isInitUIed) {
		  initData();
	  }
	}
	private void initData() {
		// The empty-state text depends on the view type; any other type leaves the text the layout
		// gives it.
		if(viewType == 0){
			mEmptyTV.setText(getString(ResourcesUtil.getString("mgp_sdk_3_0_voucher_null")));
		}else if(viewType == 1){
			mEmptyTV.setText(getString(ResourcesUtil.getString("mgp_sdk_3_0_voucher_used_null")));
		}
		// Each call creates a fresh list and adapter, so a repeated initData after a failed load
		// starts from an empty list and shows the waiting dialog again.
		mList = new ArrayList<>();
		myVoucherAdapter = new MyVoucherAdapter(mActivity, mList, viewType);
		mListView.setAdapter(myVoucherAdapter);
		
		requestMyVouchersListDatas(true);
	}

	private void initEvent() {
		
		mListView.setOnBottomListener(new MGPDropDownListView.OnBottomListener() {

			@Override
			public void onBottomLoad() {
				requestMyVouchersListDatas(false);
			}
		});
		
		mListView.setOnDropDownListener(new MGPDropDownListView.OnDropDownListener() {

			@Override
			public void onDropDown() {
				// A pull-down during a running request is ended at once rather than queued,
				// because the request method would ignore it anyway.
				if (mLoading) {
					mListView.onDropDownComplete();
					return;
				}
				mPageNo = 1;
				requestMyVouchersListDatas(true);
			}
			
		});
		
		mWaitingDialog.setCancelable(false);
		// When the waiting dialog times out (the 10 passed here), the error view replaces the list
		// and the empty layout. mLoading is left as it is here.
		mWaitingDialog.setDismissListener(10, new WaitingDialog.MyDialogDismissListener() {

			@Override
			public void onTimeOutDismiss() {
				mListView.setVisibility(View.GONE);
    			mEmptyLL.setVisibility(View.GONE); 
    			mNetErrorView.setVisibility(View.VISIBLE); 
				
			}
		});
		
	}

	private void requestMyVouchersListDatas(final boolean refresh) {	
		if(mLoading){
    		PlatformLog.e("requestVouchersListDatas ing");
    		return;
    	}
    	PlatformLog.d("requestVouchersListDatas");
    	mLoading = true;
		// The blocking dialog is shown only while nothing is listed yet; later requests on a
		// filled list run without it.
		if (mList.size() == 0) {
			WaitingDialog.showWaitingDialog(mWaitingDialog);
		}
		CyNetwork.getInstance().requestMyVouchersListDatas(viewType, mToken, mPageNo, pageSize,new CyNetwork.OnRequestListener<List<MyVoucherData>>() {

			
			@Override
			public void onSuccess( List<MyVoucherData> result) {	
				// Marks the first load as done, so becoming visible again no longer reloads.
				isInitDataed = true;
				mLoading = false;
				WaitingDialog.DismissWaitingDialog(mWaitingDialog);
				// Any exception in this block, including from result.get(0) on an empty result, is
				// caught and logged, and the views stay as set just below.
				try{
					mListView.setVisibility(View.VISIBLE);
	    			mNetErrorView.setVisibility(View.GONE); 
	    			mEmptyLL.setVisibility(View.GONE); 
					if (result.get(0).getList() != null) {
						if(mList != null){
							// Example: a pull-down with mPageNo at 3 resets it to 1, clears the
							// list, refills it with page 1, and leaves mPageNo at 2. A bottom load
							// of page 2 keeps the first ten items and appends to them.
							if(refresh){
								mPageNo = 1;
							}
							if(mPageNo == 1){
								mList.clear();
							}
							mList.addAll(result.get(0).getList());
							myVoucherAdapter.notifyDataSetChanged();
							mPageNo++;
					    	if(refresh){
					    		mListView.onDropDownComplete();
					    	}
					    	// On the last page the footer view is removed; otherwise
					    	// onBottomComplete receives the page just loaded.
					    	if(result.get(0).isLastPage()){
								mListView.removeFootView();
							}else{
								mListView.onBottomComplete(result.get(0).getList());
							}
					    	// The no-more text is used only for a bottom load that returned
					    	// nothing while earlier items are still listed; every other case
					    	// resets the footer to its default text.
					    	if(result.get(0).getList().isEmpty() && refresh == false && !mList.isEmpty() ){
								mListView.setFooterBtnText(ResourcesUtil.getString("mgp_drop_down_list_footer_no_more_text"));
							    	
					    	}else{
					    		mListView.setFooterBtnText(ResourcesUtil.getString("mgp_drop_down_list_footer_default_text"));
					    	}
						}else{
							PlatformLog.e("mList is null");
				    	}
					}else {
						PlatformLog.e("result is null");
					}
					// If the list is still empty after the update, the empty-state layout is shown
					// instead of the list.
					if(mList.isEmpty()){
	        			mListView.setVisibility(View.GONE); 
	        			mEmptyLL.setVisibility(View.VISIBLE); 
	        			mNetErrorView.setVisibility(View.GONE); 
						mListView.onBottomComplete(result.get(0).getList());
	        		}
				}catch (Exception e){
	        		PlatformLog.e(e);
	        	}
				
			}

			@Override
			public void onFailed(String message) {
				mLoading = false;
				CYLog.e(message);
				WaitingDialog.DismissWaitingDialog(mWaitingDialog);
				// A failure with nothing listed shows the error view and its refresh button. If
				// items are already listed, they stay visible and only a toast reports the error.
				if(mList.isEmpty()){
        			mListView.setVisibility(View.GONE); 
        			mEmptyLL.setVisibility(View.GONE); 
        			mNetErrorView.setVisibility(View.VISIBLE); 
        		}else{
        			Toast.makeText(mActivity, ResourcesUtil.getString("mgp_net_error_hint"), Toast.LENGTH_LONG).show();
        		}
				if(refresh){
		    		mListView.onDropDownComplete();
		    	}
				mListView.setFooterBtnText(ResourcesUtil.getString("mgp_drop_down_list_footer_default_text"));
			}

			@Override
			public void onFinish() {
				
			}
		});	
	}
}
