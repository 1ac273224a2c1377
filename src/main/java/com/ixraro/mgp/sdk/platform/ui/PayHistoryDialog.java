/*
 * Shows a full-screen, paged list of the player's payment orders, fetched ten at a time from
 * NetCenter for the given GameInfo. onCreate inflates the layout by resource name. initData binds
 * an OrderAdapter over the shared mData list and asks for page 1. initEvent wires the bottom-load,
 * pull-down refresh, network-error refresh, back and call-support controls. Every load goes
 * through requestOrderList, whose mLoading flag lets only one request run at a time; its callbacks
 * replace or extend mData, advance mPageNo, and switch between the list, the empty view and the
 * error view.
 */
package com.ixraro.mgp.sdk.platform.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixraro.mgp.sdk.platform.bean.GameInfo;
import com.ixraro.mgp.sdk.platform.network.NetCenter;
import com.ixraro.mgp.sdk.platform.network.listener.OnRequestListener;
import com.ixraro.mgp.sdk.platform.ui.adapter.OrderAdapter;
import com.ixraro.mgp.sdk.platform.ui.entity.OrderItem;
import com.ixraro.mgp.sdk.platform.ui.entity.OrderList;
import com.ixraro.mgp.sdk.platform.ui.widget.MGPDropDownListView;
import com.ixraro.mgp.sdk.mbi.payment.ui.widget.NetErrorView;
import com.ixraro.mgp.sdk.mbi.cts.widget.WaitingDialog;
import com.ixraro.mgp.sdk.platform.utils.PlatformLog;
import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 类 名 称：PayHistoryDialog
 * <p/>
 * 类 描 述：支付记录 界面
 */

public class PayHistoryDialog extends Dialog implements
        View.OnClickListener {

    /**
     * Game whose order history is shown; it is passed whole to requestBuyHistory on every page
     * request.
     */
    private final GameInfo mGameInfo;
    private String mPackageName;
    private MGPDropDownListView mListView;
    private TextView mLineTV;

    private String mUID;
    private List<OrderItem> mData;
    private int mListSize;
    /**
     * Next page to request, starting at 1. It goes back to 1 on refresh and rises by one after
     * each parsed page, so after pages 1 and 2 have loaded it holds 3.
     */
    private int mPageNo = 1;
    private OrderAdapter mAdapter;
    private WaitingDialog mWaitingDialog;
    private NetErrorView mNetErrorView;
    private LinearLayout mEmptyLL;
    private Button mTestBtn;
    private Button mRefreshBtn;
    /**
     * True while a request is in flight. requestOrderList sets it, and both onSuccess and onFailed
     * clear it.
     */
    private boolean mLoading;

    private View mTitle;
    private ImageButton mBackIBtn;
    private TextView mTitleTv;
    private ImageView mEmptyIV;
    private TextView mEmptyTV;

    public PayHistoryDialog(Context context, GameInfo gameInfo) {
        // Uses a full-screen theme with no title bar, so the layout's own payment_title view
        // serves as the header.
        super(context, android.R.style.Theme_NoTitleBar_Fullscreen);
        this.mGameInfo = gameInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(onCreateView());
    }

    public View onCreateView() {
        mPackageName = getContext().getPackageName();
        // Must run before the layout, id and string lookups below, because every view here is
        // found by resource name rather than by a generated R constant.
        ResourcesUtil.init(getContext());

        View view = LayoutInflater.from(getContext()).inflate(
                ResourcesUtil.getLayout("mgp_charge_recorder"), null, false);
        mListView = (MGPDropDownListView) view
                .findViewById(ResourcesUtil.getId("mgp_charge_recorder_lv"));

        mEmptyLL = (LinearLayout) view.findViewById(ResourcesUtil
                .getId("mgp_charge_empty_ll"));

        mWaitingDialog = new WaitingDialog(getContext());
        mLineTV = (TextView) view.findViewById(ResourcesUtil.getId("mgp_charge_recorder_line"));
        mEmptyTV = (TextView) view.findViewById(ResourcesUtil.getId("mgp_charge_recorder_empty_ll"));
        mEmptyIV = (ImageView) view.findViewById(ResourcesUtil.getId("mgp_charge_recorder_empty_iv"));

        mNetErrorView = (NetErrorView) view
                .findViewById(ResourcesUtil.getId("mgp_charge_recorder_net_error"));
        // Kept so onClick can tell the error view's refresh button apart from the title buttons.
        mRefreshBtn = mNetErrorView.getRefreshBtn();

        mTitle = view.findViewById(ResourcesUtil.getId("payment_title"));
        mBackIBtn = (ImageButton) mTitle.findViewById(ResourcesUtil.getId("mgp_title_left_ibtn"));
        mTitleTv = (TextView) mTitle.findViewById(ResourcesUtil.getId("mgp_title_tv"));

        // Both calls need the views found above: initData sets the adapter and title and starts
        // the first request, and initEvent attaches the listeners.
        initData();
        initEvent();
        return view;
    }

    /**
     * 描 述：初始化数据
     */
    protected void initData() {
        mUID = mGameInfo.getGameUid();
        // The adapter holds this same list instance, so later clear/addAll plus
        // notifyDataSetChanged update the screen; assigning a new list here after binding would
        // leave the adapter on the old one.
        mData = new ArrayList<OrderItem>();

        mAdapter = new OrderAdapter(getContext(), mData);
        mListView.setAdapter(mAdapter);

        mTitleTv.setText(ResourcesUtil.getString("mgp_payment_tv_payrecord"));
        // First load, not a refresh; mData is empty, so requestOrderList shows the waiting dialog.
        requestOrderList(mPageNo, false);
    }

    /**
     * 描 述：初始化事件；
     */
    protected void initEvent() {

        mListView.setOnBottomListener(new MGPDropDownListView.OnBottomListener() {

            @Override
            public void onBottomLoad() {
                // mPageNo already points at the next unloaded page, so reaching the bottom simply
                // asks for it.
                requestOrderList(mPageNo, false);
            }
        });

        mListView.setOnDropDownListener(new MGPDropDownListView.OnDropDownListener() {

            @Override
            public void onDropDown() {
                // A pull-down during a running request is ended at once instead of being queued,
                // since requestOrderList would drop it anyway.
                if (mLoading) {
                    mListView.onDropDownComplete();
                    return;
                }
                mPageNo = 1;
                requestOrderList(mPageNo, true);
            }
        });

        mRefreshBtn.setOnClickListener(this);
        mBackIBtn.setOnClickListener(this);
        mTitle.findViewById(ResourcesUtil.getId("mgp_title_right_imgbtn")).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The refresh button id comes from NetErrorView; the two title buttons are matched by
        // looking up their resource names.
        if (v.getId() == mNetErrorView.getRefreshBtnId()) {
            mPageNo = 1;
            requestOrderList(mPageNo, true);
        } else if (v.getId() == ResourcesUtil.getId("mgp_title_left_ibtn")) {
            dismiss();
        } else if (v.getId() == ResourcesUtil.getId("mgp_title_right_imgbtn")) {
            try {
                // ACTION_DIAL only opens the dialer with the service number filled in; it does not
                // place the call.
                Intent phoneIntent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + getContext().getString(ResourcesUtil.getString("mgp_onlineserver_feedback_server_tel"))));
                getContext().startActivity(phoneIntent);
            } catch (Exception e) {
                Toast.makeText(getContext(), getContext().getString(ResourcesUtil.getString("mgp_onlineserver_feedback_server_tel_error")), Toast.LENGTH_SHORT).show();
                PlatformLog.e(e);
            }

        }
    }

    public void requestOrderList(final int page_no, final boolean refresh) {
        // Drops the call entirely while a request is running; the caller is not told.
        if (mLoading) {
            PlatformLog.e("requestOrderList ing");
            return;
        }
        PlatformLog.d("requestOrderList");
        mLoading = true;
        // The blocking spinner appears only when nothing is listed yet; later pages rely on the
        // list's own footer.
        if (mData.size() == 0) {
            WaitingDialog.showWaitingDialog(mWaitingDialog);
        }
        // Asks for page page_no with a page size of 10.
        NetCenter.getInstance().requestBuyHistory(mGameInfo, page_no, 10, new OnRequestListener<String>() {
            @Override
            public void onSuccess(String json) {
                mLoading = false;
                WaitingDialog.DismissWaitingDialog(mWaitingDialog);
                try {
                    // Shows the list state first; the empty-data branch further down switches it
                    // back to the empty view when needed.
                    mListView.setVisibility(View.VISIBLE);
                    mLineTV.setVisibility(View.VISIBLE);
                    mNetErrorView.setVisibility(View.GONE);
                    mEmptyLL.setVisibility(View.GONE);

                    OrderList list = OrderList.toJson(new JSONArray(json));
                    if (list == null) {
                        PlatformLog.e("list is null");
                    } else {
                        if (mData != null) {
                            mListSize = mData.size();
                            // A refresh forces page 1 so the results replace the list instead of
                            // being appended to it.
                            if (refresh) {
                                mPageNo = 1;
                            }
                            // Example: on refresh mPageNo is 1, so the list is cleared, filled
                            // with page 1 and mPageNo becomes 2. A bottom load while mPageNo is 3
                            // keeps the old rows, appends page 3 and sets mPageNo to 4.
                            if (mPageNo == 1) {
                                mData.clear();
                            }
                            mData.addAll(list.getData());
                            mAdapter.notifyDataSetChanged();
                            mPageNo++;
                            if (refresh) {
                                mListView.onDropDownComplete();
                            }
                            mListView.onBottomComplete(list.getData());
                            // The no-more-data toast shows only for a bottom load that returned
                            // nothing while older rows are still on screen.
                            if (list.getData().isEmpty() && !refresh
                                    && !mData.isEmpty()) {
                                Toast.makeText(
                                        getContext(), getContext().getString(ResourcesUtil.getString("mgp_feedback_refresh_nodata_text")),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            PlatformLog.e("mData is null");
                        }
                    }

                    // With no orders at all, the empty view replaces the list and its divider
                    // line.
                    if (mData.isEmpty()) {
                        mListView.setVisibility(View.GONE);
                        mLineTV.setVisibility(View.GONE);
                        mEmptyLL.setVisibility(View.VISIBLE);
                        mNetErrorView.setVisibility(View.GONE);
                        mListView.onBottomComplete(list.getData());
                    }
                } catch (Exception e) {
                    PlatformLog.e(e);
                    // Parsing or view errors go through the same onFailed path as a network
                    // failure, so mLoading, the spinner and the views are reset the same way.
                    onFailed(e.getMessage());
                }
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onFailed(String msg) {
                mLoading = false;
                WaitingDialog.DismissWaitingDialog(mWaitingDialog);
                // The full error view is shown only when there is nothing to display; otherwise
                // the loaded rows stay and a long toast reports the failure.
                if (mData.isEmpty()) {
                    mListView.setVisibility(View.GONE);
                    mEmptyLL.setVisibility(View.GONE);
                    mNetErrorView.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(getContext(),ResourcesUtil.getString("mgp_net_error_hint") , Toast.LENGTH_LONG).show();
                }
                if (refresh) {
                    mListView.onDropDownComplete();
                }
                // Resets the footer button text so the user can try the bottom load again.
                mListView.setFooterBtnText(ResourcesUtil.getString("mgp_drop_down_list_footer_default_text"));
            }
        });
    }
}
