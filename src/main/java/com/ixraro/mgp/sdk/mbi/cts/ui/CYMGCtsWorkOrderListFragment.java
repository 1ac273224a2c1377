/*
 * Shows the player's support work orders as a pull-to-refresh list that can be filtered by status.
 * onCreateView calls initTitle, initView, initData and initEvent in that order, because each step
 * uses views or data set by the steps before it. getWordOrderList requests one page using ids
 * taken from the fragment arguments. Its callbacks replace or extend mList, which the adapter
 * shares, and report the outcome on the header or footer loading layout. The title button toggles
 * a panel of filter buttons, each of which sets mCurrentState and reloads from page 1. The host
 * activity must implement CYMGCtsWorkOrderListFragmentListener, because clicks cast mContext to
 * it.
 */
package com.ixraro.mgp.sdk.mbi.cts.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixraro.mgp.sdk.mbi.cts.entity.AppInfo;
import com.ixraro.mgp.sdk.mbi.cts.entity.WorkOrderInfo;
import com.ixraro.mgp.sdk.mbi.cts.http.CYMGHttpRequest;
import com.ixraro.mgp.sdk.mbi.cts.library.ILoadingLayout;
import com.ixraro.mgp.sdk.mbi.cts.library.PullToRefreshBase;
import com.ixraro.mgp.sdk.mbi.cts.library.PullToRefreshListView;
import com.ixraro.mgp.sdk.mbi.account.utils.CYLog;
import com.ixraro.mgp.sdk.mbi.cts.ui.base.BaseFragment;
import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;
import com.ixraro.mgp.sdk.mbi.cts.util.SystemUtils;
import com.ixraro.mgp.sdk.mbi.payment.utils.MyToast;
import com.ixraro.mgp.sdk.mbi.cts.widget.WaitingDialog;

import java.util.ArrayList;
import java.util.List;

public class CYMGCtsWorkOrderListFragment extends BaseFragment {

	/**
	 * Filter values stored in mCurrentState and sent to the request as issue_status.
	 */
	private final static int STATE_ALL = 0;// 全部
	private final static int STATE_NOT = 1;// 待回复
	private final static int STATE_YET = 2;// 已回复
	private final static int STATE_OVER = 3;// 已关单

	/**
	 * Resource ids are resolved by name once, when the class loads, and the click listener
	 * compares view ids against them.
	 */
	private final static int mTitle_ID = ResourcesUtil.getId("cymg_cts_workorder_list_title");
	private final static int mBackImgBtn_ID = ResourcesUtil.getId("cymg_cts_title_imagebutton_back");
	private final static int mTitleBtn_ID = ResourcesUtil.getId("cymg_cts_title_button_title");
	private final static int mAngleImgv_ID = ResourcesUtil.getId("cymg_cts_title_imageview_angle");
	private final static int mCloseImgBtn_ID = ResourcesUtil.getId("cymg_cts_title_imagebutton_close");
	private final static int mListView_ID = ResourcesUtil.getId("cymg_cts_workorder_list_listview");
	private final static int mNullPageTv_ID = ResourcesUtil.getId("cymg_cts_workorder_list_textview_null");
	private final static int mLinearLayout_ID = ResourcesUtil.getId("cymg_cts_workorder_list_linearlayout");
	private final static int mAllBtn_ID = ResourcesUtil.getId("cymg_cts_workorder_list_button_all");
	private final static int mYetBtn_ID = ResourcesUtil.getId("cymg_cts_workorder_list_button_yet");
	private final static int mNotBtn_ID = ResourcesUtil.getId("cymg_cts_workorder_list_button_not");
	private final static int mOverBtn_ID = ResourcesUtil.getId("cymg_cts_workorder_list_button_over");

	private Context mContext;
	private View mTitle;
	private ImageButton mBackImgBtn;
	private Button mTitleBtn;
	private ImageView mAngleImgv;
	private ImageButton mCloseImgBtn;
	private ListView mListView;
	private TextView mNullPageTv;
	private LinearLayout mLinearLayout;
	private Button mAllBtn;
	private Button mYetBtn;
	private Button mNotBtn;
	private Button mOverBtn;

	private Bundle mBundle;
	private AppInfo mAppInfo;
	private List<WorkOrderInfo> mList;
	private CYMGCtsWorkOrderListAdapter mAdapter;
	/**
	 * Records whether the filter panel is open, so the title button knows whether to hide it or
	 * show it.
	 */
	private boolean isShowLinearLayout = false;
	private PullToRefreshListView mPullRefreshListView;
	private ILoadingLayout refreshLayout;
	private ILoadingLayout loadingLayout;
	/**
	 * Page number of the latest request. Page 1 replaces the list, and higher pages are appended
	 * to it.
	 */
	private int mPage = 1;
	/**
	 * Filter reused by pull-down and pull-up, so paging keeps the status chosen last.
	 */
	private int mCurrentState = 0;
	/**
	 * Counts requests, so a response to a request that a newer one replaced can be ignored.
	 */
	private int mRequestSeq = 0;
	private WaitingDialog mWaitingDialog;

	/**
	 * Callbacks the host activity implements. intoSessionList receives the arguments bundle with
	 * the tapped work order's issue_id, process_status and evaluate_status added, and back is
	 * called from the back button.
	 */
	public interface CYMGCtsWorkOrderListFragmentListener {
		void intoSessionList(Bundle bundle);

		void back();

		void close();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity serves as the context and is cast to the listener interface when
		// clicks are handled.
		mContext = activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(ResourcesUtil.getLayout("cymg_cts_workorder_list"), container, false);
		initTitle(view);
		initView(view);
		initData();
		initEvent();
		return view;
	}
	
	private void initTitle(View view) {
		mTitle = view.findViewById(mTitle_ID);
        mBackImgBtn = (ImageButton) mTitle.findViewById(mBackImgBtn_ID);
        mTitleBtn = (Button) mTitle.findViewById(mTitleBtn_ID);
        mAngleImgv = (ImageView) mTitle.findViewById(mAngleImgv_ID);
        mCloseImgBtn = (ImageButton) mTitle.findViewById(mCloseImgBtn_ID);
		mTitleBtn.setText(mContext.getString(ResourcesUtil.getString("cymg_cts_workorder_list_str_title")));
		mAngleImgv.setVisibility(View.VISIBLE);
		mCloseImgBtn.setVisibility(View.GONE);
	}

	@Override
	protected void initView(View view) {
		initPullRefreshListView(view);
		mNullPageTv = (TextView) view.findViewById(mNullPageTv_ID);
		mLinearLayout = (LinearLayout) view.findViewById(mLinearLayout_ID);
		mAllBtn = (Button) view.findViewById(mAllBtn_ID);
		mYetBtn = (Button) view.findViewById(mYetBtn_ID);
		mNotBtn = (Button) view.findViewById(mNotBtn_ID);
		mOverBtn = (Button) view.findViewById(mOverBtn_ID);
		mWaitingDialog = new WaitingDialog(mContext);
	}

	private void initPullRefreshListView(View view) {
		mPullRefreshListView = (PullToRefreshListView) view.findViewById(mListView_ID);
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		
		// The header proxy, from (true, false), and the footer proxy, from (false, true), are kept
		// so that each result can be shown on the end the user pulled.
		refreshLayout = mPullRefreshListView.getLoadingLayoutProxy(true,false);
		refreshLayout.setTextVisibility(false);
		loadingLayout = mPullRefreshListView.getLoadingLayoutProxy(false,true);
		loadingLayout.setTextVisibility(false);

		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down reloads page 1 of the current filter without the dialog, and pull-up
				// asks for the next page.
				getWordOrderList(mCurrentState, true, false, false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getWordOrderList(mCurrentState, false, true, false);
			}

		});
		mListView = mPullRefreshListView.getRefreshableView();
	}

	@Override
	protected void initData() {
		// The arguments bundle supplies the ids for each request and is reused later to pass the
		// tapped work order to the host.
		mBundle = getArguments();
		// If the package info cannot be read, the error is logged and mAppInfo keeps its default.
		try {
			mAppInfo = SystemUtils.getAppInfo(mContext);
		} catch (PackageManager.NameNotFoundException e) {
			CYLog.e(e);
		}
		
		// The adapter gets this same list object, so later clear and addAll calls appear once
		// notifyDataSetChanged runs.
		mList = new ArrayList<WorkOrderInfo>();
		mAdapter = new CYMGCtsWorkOrderListAdapter(mContext, mList);
		mListView.setAdapter(mAdapter);
		// The first load requests every state, page 1, with the waiting dialog shown.
		getWordOrderList(0, false, false, true);
	}

	@Override
	protected void initEvent() {
		AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position is one ahead of the mList index, so tapping position 1 reads
				// mList.get(0).
				WorkOrderInfo info = mList.get(position - 1);
				// The shared bundle is changed in place, so each tap overwrites the keys written
				// by the previous tap.
				mBundle.putString("issue_id", info.getIssue_id());
				mBundle.putString("process_status", info.getProcess_status());
				mBundle.putString("evaluate_status", info.getEvaluate_status());
				((CYMGCtsWorkOrderListFragmentListener) mContext).intoSessionList(mBundle);
			}
		};

		mListView.setOnItemClickListener(onItemClickListener);
		
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == mBackImgBtn_ID) {
					((CYMGCtsWorkOrderListFragmentListener) mContext).back();
				} else if (v.getId() == mTitleBtn_ID) {
					if (isShowLinearLayout) {
						hidePop();
					} else {
						showPop();
					}
				} else if (v.getId() == mAllBtn_ID) {
					// Each filter button closes the panel, sets the title text to the chosen
					// filter and reloads page 1 of that state with the dialog.
					hidePop();
					mTitleBtn.setText(mContext.getString(ResourcesUtil.getString("cymg_cts_workorder_list_str_button_all")));
					mCurrentState = STATE_ALL;
					getWordOrderList(mCurrentState, false, false, true);
				} else if (v.getId() == mYetBtn_ID) {
					hidePop();
					mTitleBtn.setText(mContext.getString(ResourcesUtil.getString("cymg_cts_workorder_list_str_button_yet")));
					mCurrentState = STATE_YET;
					getWordOrderList(mCurrentState, false, false, true);
				} else if (v.getId() == mNotBtn_ID) {
					hidePop();
					mTitleBtn.setText(mContext.getString(ResourcesUtil.getString("cymg_cts_workorder_list_str_button_not")));
					mCurrentState = STATE_NOT;
					getWordOrderList(mCurrentState, false, false, true);
				} else if (v.getId() == mOverBtn_ID) {
					hidePop();
					mTitleBtn.setText(mContext.getString(ResourcesUtil.getString("cymg_cts_workorder_list_str_button_over")));
					mCurrentState = STATE_OVER;
					getWordOrderList(mCurrentState, false, false, true);
				}
			}
		};

		mBackImgBtn.setOnClickListener(clickListener);
		mTitleBtn.setOnClickListener(clickListener);
		mAllBtn.setOnClickListener(clickListener);
		mYetBtn.setOnClickListener(clickListener);
		mNotBtn.setOnClickListener(clickListener);
		mOverBtn.setOnClickListener(clickListener);

	}
	
	private void hidePop() {
		mAngleImgv.setImageResource(ResourcesUtil.getDrawable("cymg_cts_img_title_down_angle"));
		mLinearLayout.setVisibility(View.GONE);
		isShowLinearLayout = false;
	}
	
	private void showPop() {
		mAngleImgv.setImageResource(ResourcesUtil.getDrawable("cymg_cts_img_title_up_angle"));
		mLinearLayout.setVisibility(View.VISIBLE);
		isShowLinearLayout = true;
	}

	/**
	 * Loads one page of work orders. isMore advances mPage, and any other call resets it to 1.
	 * isRefresh chooses whether the header or the footer layout shows the result, and isShowDialog
	 * controls the waiting dialog around the request.
	 */
	private void getWordOrderList(int issue_status, boolean isRefresh, boolean isMore, boolean isShowDialog) {
		if (isMore) {
			mPage++;
		} else {
			mPage = 1;
		}
		// Numbers this request so that onSuccess can drop a response that is no longer the latest.
		// For example, if request 4 is a pull-up and a filter change then starts request 5, the
		// success response to request 4 is ignored.
		final int seq = ++mRequestSeq;
		String game_id = mBundle.getString("game_id");
		String player_id = mBundle.getString("player_id");
		String uin = mBundle.getString("uin");
		String cn = mBundle.getString("cn");
		String game_name = mAppInfo.getAppName();
		CYMGHttpRequest.ctsGetWorkOrderList(mContext, game_id, player_id, mPage, issue_status, uin, cn, game_name, new CYMGHttpRequest.OnRequestListener<List<WorkOrderInfo>>() {

			@Override
			public void onStart() {
				if (isShowDialog) {
					// If the dialog times out, its callback shows a request-failure toast.
					mWaitingDialog.show(mContext.getString(ResourcesUtil.getString("cymg_cts_common_str_loading")), new WaitingDialog.DismissListener() {

						@Override
						public void onTimeOutDismiss() {
							MyToast.showToast(mContext, mContext.getString(ResourcesUtil.getString("cymg_cts_common_str_request_failure")),0);
						}
					});
				}
			}

			@Override
			public void onSuccess(int statCode, List<WorkOrderInfo> result) {
				if (seq != mRequestSeq) {
					return;
				}
				if (isShowDialog){
					mWaitingDialog.dismiss();
				}
				// The loading layout is finished before the page checks, so it also completes when
				// the result is empty.
				showRefreshLayout(isRefresh, true);
				if (mPage == 1) {
					// An empty first page hides the list and shows the empty-page text, leaving
					// mList unchanged.
					if (result.isEmpty()) {
						mPullRefreshListView.setVisibility(View.GONE);
						mNullPageTv.setVisibility(View.VISIBLE);
						return;
					} else {
						mList.clear();
						mList.addAll(result);
					}
				} else {
					// An empty later page means there is no more data. mPage steps back, so after
					// page 3 comes back empty mPage is 2 and the next pull-up requests page 3
					// again.
					if (result.isEmpty()) {
						MyToast.showToast(mContext, mContext.getString(ResourcesUtil.getString("cymg_cts_common_str_not_more")),0);
						mPage--;
						return;
					}
					mList.addAll(result);
				}
				// A non-empty result shows the list again, in case an earlier empty first page hid
				// it.
				mNullPageTv.setVisibility(View.GONE);
				mPullRefreshListView.setVisibility(View.VISIBLE);
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFailed(int statCode, String content) {
				// A failed pull-up undoes its page increment. Other failed loads have already
				// reset mPage to 1.
				if (isMore) {
					mPage--;
				}
				if (isShowDialog) {
					mWaitingDialog.dismiss();
				}
				MyToast.showToast(mContext, content, 0);
				showRefreshLayout(isRefresh, false);
			}

		});
	}

	/**
	 * Puts the success or failure text and icon on the header layout when isRefresh is set and on
	 * the footer layout otherwise, then hides the spinner. After 800 ms it ends the refresh and
	 * hides the text, so the message stays visible only briefly.
	 */
	private void showRefreshLayout(boolean isRefresh, boolean isSuccess) {
		String success = mContext.getString(ResourcesUtil.getString("cymg_cts_workorder_list_str_loading_success"));
		String failed = mContext.getString(ResourcesUtil.getString("cymg_cts_workorder_list_str_loading_failed"));
		if (isRefresh) {
			if (isSuccess) {
				refreshLayout.setPullLabel(success);
				refreshLayout.setRefreshingLabel(success);
				refreshLayout.setReleaseLabel(success);
				refreshLayout.setTextDrawable(mContext.getResources().getDrawable(ResourcesUtil.getDrawable("cymg_cts_img_loading_s")));
			} else {
				refreshLayout.setPullLabel(failed);
				refreshLayout.setRefreshingLabel(failed);
				refreshLayout.setReleaseLabel(failed);
				refreshLayout.setTextDrawable(mContext.getResources().getDrawable(ResourcesUtil.getDrawable("cymg_cts_img_loading_f")));
			}
			refreshLayout.setTextVisibility(true);
			refreshLayout.setLoadingVisibility(false);
			// The delayed task is posted on the main looper, so onRefreshComplete and the
			// visibility change run on the UI thread.
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

				@Override
				public void run() {
					mPullRefreshListView.onRefreshComplete();
					refreshLayout.setTextVisibility(false);
				}
			}, 800);
		} else {
			if (isSuccess) {
				loadingLayout.setPullLabel(success);
				loadingLayout.setRefreshingLabel(success);
				loadingLayout.setReleaseLabel(success);
				loadingLayout.setTextDrawable(mContext.getResources().getDrawable(ResourcesUtil.getDrawable("cymg_cts_img_loading_s")));
			} else {
				loadingLayout.setPullLabel(failed);
				loadingLayout.setRefreshingLabel(failed);
				loadingLayout.setReleaseLabel(failed);
				loadingLayout.setTextDrawable(mContext.getResources().getDrawable(ResourcesUtil.getDrawable("cymg_cts_img_loading_f")));
			}
			loadingLayout.setTextVisibility(true);
			loadingLayout.setLoadingVisibility(false);
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

				@Override
				public void run() {
					mPullRefreshListView.onRefreshComplete();
					loadingLayout.setTextVisibility(false);
				}
			}, 800);
		}
	}

}
