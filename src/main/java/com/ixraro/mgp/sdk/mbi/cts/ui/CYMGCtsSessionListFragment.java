/*
 * Shows the message history of one issue. When the issue arguments say it is closed and not yet
 * rated, it also shows a bar for rating the service. onAttach stores the host activity as context,
 * then onCreateView wires the title, finds the views, reads the arguments, starts the history
 * request and attaches click handlers, in that order. The history arrives through a request
 * callback and is appended to the list the adapter shares. The rating picked with the three
 * buttons is kept in mSatisfaction and sent when commit is tapped.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixraro.mgp.sdk.mbi.cts.entity.SessionInfo;
import com.ixraro.mgp.sdk.mbi.cts.http.CYMGHttpRequest;
import com.ixraro.mgp.sdk.mbi.cts.ui.base.BaseFragment;
import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;
import com.ixraro.mgp.sdk.mbi.payment.utils.MyToast;
import com.ixraro.mgp.sdk.mbi.cts.widget.WaitingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话记录
 */
public class CYMGCtsSessionListFragment extends BaseFragment {


	/**
	 * View ids are resolved by resource name once, when the class loads, and the click handler
	 * compares clicked view ids against these values.
	 */
	private static final int mTitle_ID = ResourcesUtil.getId("cymg_cts_session_list_title");
	private static final int mBackImgBtn_ID = ResourcesUtil.getId("cymg_cts_title_imagebutton_back");
	private static final int mTitleBtn_ID = ResourcesUtil.getId("cymg_cts_title_button_title");
	private static final int mCloseImgBtn_ID = ResourcesUtil.getId("cymg_cts_title_imagebutton_close");
	private static final int mListView_ID = ResourcesUtil.getId("cymg_cts_session_list_listview");
	private static final int mRelativeLayout_ID = ResourcesUtil.getId("cymg_cts_session_list_evaluate_relativelayout");
	private static final int mSatisfiedBtn_ID = ResourcesUtil.getId("cymg_cts_session_list_evaluate_button_satisfied");
	private static final int mOrdinaryBtn_ID = ResourcesUtil.getId("cymg_cts_session_list_evaluate_button_ordinary");
	private static final int mNotSatisfiedBtn_ID = ResourcesUtil.getId("cymg_cts_session_list_evaluate_button_not_satisfied");
	private static final int mCommitBtn_ID = ResourcesUtil.getId("cymg_cts_session_list_evaluate_button_commit");

	private Context mContext;
	private WaitingDialog mWaitingDialog;

	private View mTitle;
	private ImageButton mBackImgBtn;
	private Button mTitleBtn;
	private ImageButton mCloseImgBtn;
	private ListView mListView;
	private RelativeLayout mRelativeLayout;
	private Button mSatisfiedBtn;
	private Button mOrdinaryBtn;
	private Button mNotSatisfiedBtn;
	private Button mCommitBtn;
	private List<SessionInfo> mList;
	private CYMGCtsSessionListAdapter mAdapter;
	private Bundle mBundle;

	private static final int SATISFIED_CODE = 1;    //满意
	private static final int ORDINARY_CODE = 2;     //一般
	private static final int NOT_SATISFIED_CODE = 3;//不满意
	/**
	 * Starts as SATISFIED_CODE, so a commit without tapping any rating button submits 1.
	 * changeBtnDrawable overwrites it with 1, 2 or 3.
	 */
	private int mSatisfaction = SATISFIED_CODE;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Stored here because onCreateView and every request callback use mContext. It is also
		// cast to the listener interface on click, which throws ClassCastException if the activity
		// does not implement it.
		this.mContext = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(ResourcesUtil.getLayout("cymg_cts_session_list"),container, false);
		initTitle(view);
		initView(view);
		// initData must follow initView, because it sets the visibility of mRelativeLayout and the
		// adapter of mListView, both found in initView.
		initData();
		initEvent();
		return view;
	}

	private void initTitle(View view) {
		mTitle = view.findViewById(mTitle_ID);
		mBackImgBtn = (ImageButton) mTitle.findViewById(mBackImgBtn_ID);
		mTitleBtn = (Button) mTitle.findViewById(mTitleBtn_ID);
		mCloseImgBtn = (ImageButton) mTitle.findViewById(mCloseImgBtn_ID);
		mTitleBtn.setText(mContext.getString(ResourcesUtil.getString("cymg_cts_session_list_str_title")));
		// Only back is offered on this screen; the close button is hidden and gets no listener.
		mCloseImgBtn.setVisibility(View.GONE);
	}

	@Override
	protected void initView(View view) {
		mListView = (ListView) view.findViewById(mListView_ID);
		mRelativeLayout = (RelativeLayout) view.findViewById(mRelativeLayout_ID);
		mSatisfiedBtn = (Button) mRelativeLayout.findViewById(mSatisfiedBtn_ID);
		mOrdinaryBtn = (Button) mRelativeLayout.findViewById(mOrdinaryBtn_ID);
		mNotSatisfiedBtn = (Button) mRelativeLayout.findViewById(mNotSatisfiedBtn_ID);
		mCommitBtn = (Button) mRelativeLayout.findViewById(mCommitBtn_ID);

		mWaitingDialog = new WaitingDialog(mContext);
	}

	@Override
	protected void initData() {
		mBundle = getArguments();
		// Both statuses must be numeric strings, because Integer.valueOf throws
		// NumberFormatException on null or non-numeric values. For example, process_status "3"
		// with evaluate_status "0" shows the bar, while "3" with "1" leaves it at its layout's
		// default visibility.
		String process_status = mBundle.getString("process_status");
		String evaluate_status = mBundle.getString("evaluate_status");
		// 已关闭且未评价时显示评价栏
		if (Integer.valueOf(process_status).intValue() == 3 && Integer.valueOf(evaluate_status).intValue() == 0) {
			mRelativeLayout.setVisibility(View.VISIBLE);
		}

		// A new empty list and adapter are created each time the view is built, so rebuilding the
		// view does not stack a second copy of the history on top of the first.
		mList = new ArrayList<SessionInfo>();
		mAdapter = new CYMGCtsSessionListAdapter(mContext, mList);
		mListView.setAdapter(mAdapter);

		getSessionList();
	}

	@Override
	protected void initEvent() {
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// One listener serves all five buttons and dispatches on the clicked view's id.
				// The three rating buttons only change the selection, and only commit sends a
				// request.
				if (v.getId() == mBackImgBtn_ID) {
					((CYMGCtsSessionListFragmentListener)mContext).back();
				}else if (v.getId() == mSatisfiedBtn_ID) {
					changeBtnDrawable(v);
				}else if (v.getId() == mOrdinaryBtn_ID) {
					changeBtnDrawable(v);
				}else if (v.getId() == mNotSatisfiedBtn_ID) {
					changeBtnDrawable(v);
				}else if (v.getId() == mCommitBtn_ID) {
					postWorkOrderEvaluate(mSatisfaction);
				}
			}
		};

		mBackImgBtn.setOnClickListener(listener);
		mSatisfiedBtn.setOnClickListener(listener);
		mOrdinaryBtn.setOnClickListener(listener);
		mNotSatisfiedBtn.setOnClickListener(listener);
		mCommitBtn.setOnClickListener(listener);

	}

	/**
	 * 修改每个按钮的drawable状态
	 */
	private void changeBtnDrawable(View v){

		// Gives the tapped rating button the selected drawable and resets the other two to the
		// unselected one, so after any tap exactly one shows as selected. For example, tapping the
		// ordinary button sets mSatisfaction to 2.
		if (v.getId() == mSatisfiedBtn_ID) {
			mSatisfaction = SATISFIED_CODE;
			mSatisfiedBtn.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(ResourcesUtil.getDrawable("cymg_cts_img_session_list_evaluate_selected")),null, null, null);
			mOrdinaryBtn.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(ResourcesUtil.getDrawable("cymg_cts_img_session_list_evaluate_select")),null, null, null);
			mNotSatisfiedBtn.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(ResourcesUtil.getDrawable("cymg_cts_img_session_list_evaluate_select")),null, null, null);
		}else if (v.getId() == mOrdinaryBtn_ID) {
			mSatisfaction = ORDINARY_CODE;
			mOrdinaryBtn.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(ResourcesUtil.getDrawable("cymg_cts_img_session_list_evaluate_selected")),null, null, null);
			mSatisfiedBtn.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(ResourcesUtil.getDrawable("cymg_cts_img_session_list_evaluate_select")),null, null, null);
			mNotSatisfiedBtn.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(ResourcesUtil.getDrawable("cymg_cts_img_session_list_evaluate_select")),null, null, null);
		}else if (v.getId() == mNotSatisfiedBtn_ID) {
			mSatisfaction = NOT_SATISFIED_CODE;
			mNotSatisfiedBtn.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(ResourcesUtil.getDrawable("cymg_cts_img_session_list_evaluate_selected")),null, null, null);
			mSatisfiedBtn.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(ResourcesUtil.getDrawable("cymg_cts_img_session_list_evaluate_select")),null, null, null);
			mOrdinaryBtn.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(ResourcesUtil.getDrawable("cymg_cts_img_session_list_evaluate_select")),null, null, null);
		}
	}
	
	/**
	 * 会话记录请求
	 */
	private void getSessionList() {
		
		// The request parameters come from the fragment arguments. A missing key yields null,
		// which is passed on to the request unchanged.
		String player_id = mBundle.getString("player_id");
		String uin = mBundle.getString("uin");
		String cn = mBundle.getString("cn");
		String issue_id = mBundle.getString("issue_id");
		
		CYMGHttpRequest.ctsGetSessionList(mContext, issue_id, player_id, uin, cn, new CYMGHttpRequest.OnRequestListener<List<SessionInfo>>() {
			
			@Override
			public void onStart() {
				// The waiting dialog stays up until a callback dismisses it. If it is dismissed by
				// timeout instead, a generic request-failure toast is shown.
				mWaitingDialog.show(mContext.getString(ResourcesUtil.getString("cymg_cts_common_str_loading")), new WaitingDialog.DismissListener() {
					@Override
					public void onTimeOutDismiss() {
						MyToast.showToast(mContext, mContext.getString(ResourcesUtil.getString("cymg_cts_common_str_request_failure")), Toast.LENGTH_SHORT);
					}
				});
			}
			
			@Override
			public void onSuccess(int statCode, List<SessionInfo> result) {
				mWaitingDialog.dismiss();
				// Appends rather than replaces, so the new rows land after anything already in the
				// shared list, and notifyDataSetChanged makes the list view redraw from it.
				mList.addAll(result);
				mAdapter.notifyDataSetChanged();
			}
			
			@Override
			public void onFailed(int statCode, String content) {
				mWaitingDialog.dismiss();
				// The failure text shown is the content string handed back by the request, not a
				// local resource.
				MyToast.showToast(mContext, content,Toast.LENGTH_SHORT);
			}
		});
	}

	/**
	 * 提交服务评价
	 */
	private void postWorkOrderEvaluate(final int satisfaction){
		String player_id = mBundle.getString("player_id");
		String uin = mBundle.getString("uin");
		String cn = mBundle.getString("cn");
		String issue_id = mBundle.getString("issue_id");
		// satisfaction is the 1, 2 or 3 picked with the rating buttons, sent along with the issue
		// and player fields read from the arguments.
		CYMGHttpRequest.ctsPostWordOrderEvaluate(mContext, player_id, issue_id, satisfaction, uin, cn, new CYMGHttpRequest.OnRequestListener<String>() {
			@Override
			public void onStart() {
				mWaitingDialog.show(mContext.getString(ResourcesUtil.getString("cymg_cts_common_str_comitting")), new WaitingDialog.DismissListener() {
					@Override
					public void onTimeOutDismiss() {
						MyToast.showToast(mContext, mContext.getString(ResourcesUtil.getString("cymg_cts_common_str_request_failure")), Toast.LENGTH_SHORT);
					}
				});
			}

			@Override
			public void onSuccess(int statCode, String result) {
				mWaitingDialog.dismiss();
                // Hiding the bar after a successful submit stops the rating from being sent again
                // from this view. On failure the bar stays visible, so the user can retry.
                mRelativeLayout.setVisibility(View.GONE);

			}

			@Override
			public void onFailed(int statCode, String content) {
				mWaitingDialog.dismiss();
				MyToast.showToast(mContext, content,Toast.LENGTH_SHORT);
			}
		});
	}

	 /**
	  * Must be implemented by the host activity; this fragment calls only back.
	  */
	 public  interface CYMGCtsSessionListFragmentListener{
		public abstract void  back();
		public abstract void close();
	 }

}
