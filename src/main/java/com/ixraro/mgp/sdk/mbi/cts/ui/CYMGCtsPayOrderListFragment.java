/*
 * Shows a player's payment orders in a pull-to-refresh list and lets the user pick one to report.
 * initData takes the first page of orders from the arguments under "payorder_list" and binds it
 * through CYMGCtsPayOrderListAdapter. Pulling down reloads page 1, and pulling up fetches the next
 * page for the "player_id" argument; mPage tracks the last page loaded. Tapping an order builds a
 * problem description and stores it in the arguments Bundle under "payorder_result". It then
 * passes that Bundle to the host activity and asks it to go back; the host must implement
 * CYMGCtsPayOrderListFragmentListener.
 */
package com.ixraro.mgp.sdk.mbi.cts.ui;

import android.app.Activity;
import android.content.Context;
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
import android.widget.ListView;
import android.widget.Toast;

import com.ixraro.mgp.sdk.mbi.cts.entity.OrderInfo;
import com.ixraro.mgp.sdk.mbi.cts.http.CYMGHttpRequest;
import com.ixraro.mgp.sdk.mbi.cts.library.ILoadingLayout;
import com.ixraro.mgp.sdk.mbi.cts.library.PullToRefreshBase;
import com.ixraro.mgp.sdk.mbi.cts.library.PullToRefreshListView;
import com.ixraro.mgp.sdk.mbi.account.utils.CYLog;
import com.ixraro.mgp.sdk.mbi.cts.ui.base.BaseFragment;
import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;
import com.ixraro.mgp.sdk.mbi.payment.utils.MyToast;

import java.util.List;

/**
 * <pre>
 * <b>com.ixraro.mgp.sdk.mbi.cts.ui</b>
 * <b>Description</b>:
 * 订单列表Fragment
 * </pre>
 */
public class CYMGCtsPayOrderListFragment extends BaseFragment {

    /**
     * ID 标识
     */
    private static final int mTitle_ID = ResourcesUtil.getId("cymg_cts_payorder_list_title");
    private static final int mBackImgBtn_ID = ResourcesUtil.getId("cymg_cts_title_imagebutton_back");
    private static final int mTitleBtn_ID = ResourcesUtil.getId("cymg_cts_title_button_title");
    private static final int mAngleImgv_ID = ResourcesUtil.getId("cymg_cts_title_imageview_angle");
    private static final int mCloseImgBtn_ID = ResourcesUtil.getId("cymg_cts_title_imagebutton_close");
    private static final int mPullRefreshListView_ID = ResourcesUtil.getId("cymg_cts_payorder_list_listview");
    /**
     * Footer indicator for pull-up loads; its text stays hidden except while showRefreshLayout
     * reports a result.
     */
    private ILoadingLayout loadingLayout;
    /**
     * Header indicator for pull-down refreshes, handled the same way as loadingLayout.
     */
    private ILoadingLayout refreshLayout;
    /**
     * title
     */
    private View mTitle;
    private ImageButton mBackImgBtn;
    private Button mTitleBtn;
    private ImageView mAngleImgv;
    private ImageButton mCloseImgBtn;
    private PullToRefreshListView mPullRefreshListView;
    private ListView mListView;
    /**
     * The last page loaded into mList. It starts at 1 because the list from the arguments counts
     * as page 1, so the first pull-up asks for page 2.
     */
    private int mPage = 1;
    private Bundle mBundle;
    /**
     * The same list object the adapter shows; it is changed in place, so notifyDataSetChanged is
     * enough to refresh the rows.
     */
    private List<OrderInfo> mList;
    private CYMGCtsPayOrderListAdapter mAdapter;
    private Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(ResourcesUtil.getLayout("cymg_cts_payorder_list"), container, false);
        initTitle(v);
        initView(v);
        initData();
        initEvent();
        return v;
    }

    /**
     * 初始化 title
     */
    private void initTitle(View v) {
        mTitle = v.findViewById(mTitle_ID);
        mBackImgBtn = (ImageButton) mTitle.findViewById(mBackImgBtn_ID);
        mTitleBtn = (Button) mTitle.findViewById(mTitleBtn_ID);
        mAngleImgv = (ImageView) mTitle.findViewById(mAngleImgv_ID);
        mCloseImgBtn = (ImageButton) mTitle.findViewById(mCloseImgBtn_ID);
        mTitleBtn.setText(mContext.getString(ResourcesUtil.getString("cymg_cts_payorder_list_str_title")));
        mAngleImgv.setVisibility(View.GONE);
        mCloseImgBtn.setVisibility(View.GONE);
    }

    @Override
    protected void initView(View v) {
        mPullRefreshListView = (PullToRefreshListView) v.findViewById(mPullRefreshListView_ID);
        // BOTH allows pulling from either end. In getLoadingLayoutProxy the first flag picks the
        // pull-down side and the second the pull-up side, which matches how showRefreshLayout uses
        // refreshLayout and loadingLayout.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

        refreshLayout = mPullRefreshListView.getLoadingLayoutProxy(true, false);
        refreshLayout.setTextVisibility(false);

        loadingLayout = mPullRefreshListView.getLoadingLayoutProxy(false, true);
        loadingLayout.setTextVisibility(false);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down passes only isRefresh and pull-up passes only isMore, so the two flags
                // are never both true.
                getPayOrderList(true, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getPayOrderList(false, true);
            }
        });
        mListView = mPullRefreshListView.getRefreshableView();
    }

    @Override
    protected void initData() {
        mBundle = getArguments();
        // The arguments must carry this list; the Bundle is also kept so later steps can read
        // player_id and add payorder_result.
        mList = mBundle.getParcelableArrayList("payorder_list");
        mAdapter = new CYMGCtsPayOrderListAdapter(mContext, mList);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void initEvent() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Positions are shifted by one against mList, so position 1 is mList index 0.
                    // A tap whose shifted index is out of range throws, is caught and logged, and
                    // nothing is sent to the host.
                    OrderInfo orderInfo = mList.get(position - 1);
                    StringBuffer result = new StringBuffer();
                    result.append("我在").append(orderInfo.getCreate_date()).append("支付的").append(orderInfo.getGoods_price()).append("元").append(orderInfo.getOrder_status_msg()).append("的订单出现了问题，请帮忙解决");
                    // The result goes into the arguments Bundle itself, so the host also receives
                    // player_id and payorder_list with it.
                    mBundle.putString("payorder_result", result.toString());
                    ((CYMGCtsPayOrderListFragmentListener) mContext).result(mBundle);
                    ((CYMGCtsPayOrderListFragmentListener) mContext).back();
                } catch (Exception e) {
                    CYLog.e(e);
                }
            }
        });
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike a tap on an order, this goes back without sending a result.
                if (v.getId() == mBackImgBtn_ID) {
                    ((CYMGCtsPayOrderListFragmentListener) mContext).back();
                }
            }
        };
        mBackImgBtn.setOnClickListener(clickListener);
    }

    /**
     * 获取订单列表
     */
    private void getPayOrderList(final boolean isRefresh, boolean isMore) {
        // prevPage lets a failed pull-down restore the page number. On page 3, a pull-down sets
        // mPage to 1 and a failure puts it back to 3; a failed pull-up from 3 to 4 is undone by
        // mPage-- instead.
        final int prevPage = mPage;
        if (isMore) {
            mPage++;
        } else {
            mPage = 1;
        }
        String uin = mBundle.getString("player_id");
        CYMGHttpRequest.ctsGetPayOrderList(mContext, uin, mPage, new CYMGHttpRequest.OnRequestListener<List<OrderInfo>>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statCode, List<OrderInfo> result) {
                // The indicator is completed before the result is checked, so it also finishes on
                // the early returns below.
                showRefreshLayout(isRefresh, true);
                // On page 1, an empty result leaves the current list untouched and a non-empty one
                // replaces it. On later pages, an empty result only shows the no-more toast and a
                // non-empty one is appended.
                if (mPage == 1) {
                    if (result.isEmpty()) {
                        return;
                    } else {
                        mList.clear();
                        mList.addAll(result);
                    }
                } else {
                    if (result.isEmpty()) {
                        MyToast.showToast(mContext, mContext.getString(ResourcesUtil.getString("cymg_cts_common_str_not_more")), Toast.LENGTH_SHORT);
                        return;
                    } else {
                        mList.addAll(result);
                    }
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(int statCode, String content) {
                if (isMore) {
                    mPage--;
                } else {
                    mPage = prevPage;
                }
                MyToast.showToast(mContext, content, Toast.LENGTH_SHORT);
                showRefreshLayout(isRefresh, false);
            }
        });
    }

    /**
     * 上拉加载、下拉刷新显示
     */
    private void showRefreshLayout(boolean isRefresh, boolean isSuccess) {
        // Shows success or failure text and icon on the side that was pulled and hides the
        // spinner. After 800 ms on the main looper it completes the refresh and hides the text, so
        // the result stays visible briefly.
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
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPullRefreshListView.onRefreshComplete();
                    refreshLayout.setTextVisibility(false);
                }
            }, 800);
        } else {
            // Same steps as above, applied to the pull-up footer.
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
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPullRefreshListView.onRefreshComplete();
                    loadingLayout.setTextVisibility(false);
                }
            }, 800);
        }
    }

    /**
     * Activity 回调接口
     */
    public interface CYMGCtsPayOrderListFragmentListener {
        /**
         * result receives the arguments Bundle holding payorder_result; on an order tap back is
         * called right after it, and the title back button calls back alone.
         */
        public void result(Bundle bundle);

        public void back();

        public void close();
    }

    /**
     * Activity 回调接口
     */
    public interface CYMGCtsPayOrderListFragmentListener2 {
        public void result(Bundle bundle);

    }

}
