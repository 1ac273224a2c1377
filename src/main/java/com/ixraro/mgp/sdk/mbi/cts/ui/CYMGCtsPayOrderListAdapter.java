/*
 * Binds a list of OrderInfo entries to rows that show the date, time, goods name, order id, price
 * and status text. getView reuses rows through ViewHolder, which finds each TextView once and
 * caches it. It also colors the status text according to the status code. A row's date is hidden
 * when the previous entry was created on the same day, so a run of same-day orders shows the date
 * only once.
 */
package com.ixraro.mgp.sdk.mbi.cts.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixraro.mgp.sdk.mbi.cts.entity.OrderInfo;
import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;

import java.util.List;

/**
 * <pre>
 * <b>com.ixraro.mgp.sdk.mbi.cts.ui</b>
 * <b>Description</b>:
 * 订单列表Adapter
 * </pre>
 */
public class CYMGCtsPayOrderListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Holds the caller's list by reference; the fragment clears and appends to this same list and
     * then calls notifyDataSetChanged.
     */
    private List<OrderInfo> mList;

    public CYMGCtsPayOrderListAdapter(Context context, List<OrderInfo> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids do not stay tied to an order when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(ResourcesUtil.getLayout("cymg_cts_payorder_list_item"), null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OrderInfo payOrderInfo = mList.get(position);
        // create_date must hold a space between day and time: "<day> <time>" gives dates[0] = day
        // and dates[1] = time, and without a space dates[1] is out of range and getView throws.
        String[] dates = payOrderInfo.getCreate_date().split(" ");
        holder.getmDateTv().setText(dates[0]);
        holder.getmTimeTv().setText(dates[1]);
        holder.getmNameTv().setText(payOrderInfo.getGoods_name());
        holder.getmNumTv().setText(payOrderInfo.getOrder_id());
        holder.getmAmountTv().setText(String.valueOf(payOrderInfo.getGoods_price()));
        holder.getmStateTv().setText(payOrderInfo.getOrder_status_msg());
        // The color is reset first because a recycled row may still carry the c7 color from an
        // earlier order. mStateDefaultColors is filled by the getmStateTv call on the line above,
        // so this line must stay after it.
        holder.getmStateTv().setTextColor(holder.mStateDefaultColors);
        // Statuses 1, 4, 5 and 6 get the c7 color. The other cases keep the layout's default color.
        switch (payOrderInfo.getOrder_status()) {
            case 0:
                break;
            case 1:
                holder.getmStateTv().setTextColor(mContext.getResources().getColor(ResourcesUtil.getColor("cymg_sdk_cts_c7")));
                break;
            case 2:
                break;
            case 3:
                break;
            case 4:
                holder.getmStateTv().setTextColor(mContext.getResources().getColor(ResourcesUtil.getColor("cymg_sdk_cts_c7")));
                break;
            case 5:
                holder.getmStateTv().setTextColor(mContext.getResources().getColor(ResourcesUtil.getColor("cymg_sdk_cts_c7")));
                break;
            case 6:
                holder.getmStateTv().setTextColor(mContext.getResources().getColor(ResourcesUtil.getColor("cymg_sdk_cts_c7")));
                break;
            default:
                break;
        }

        // 与上一条同一天的订单不重复显示日期
        if (position == 0) {
            holder.getmDateTv().setVisibility(View.VISIBLE);
        } else {
            // Compares with the entry just before this one: rows with days A, A, B show the date
            // on rows 0 and 2 only. Visibility is set in every branch because recycled rows keep
            // their old state.
            OrderInfo nextPayOrderInfo = mList.get(position - 1);
            String[] nextdates = nextPayOrderInfo.getCreate_date().split(" ");
            if (nextdates[0].equals(dates[0])) {
                holder.getmDateTv().setVisibility(View.GONE);
            } else {
                holder.getmDateTv().setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    static class ViewHolder {
        private View mView;
        private TextView mDateTv;
        private TextView mNameTv;
        private TextView mTimeTv;
        private TextView mNumTv;
        private TextView mAmountTv;
        private TextView mStateTv;
        private ColorStateList mStateDefaultColors;

        /**
         * Keeps only the row's root view; each getter finds its TextView on first use and caches
         * it, so findViewById runs once per view per row.
         */
        public ViewHolder(View view) {
            mView = view;
        }

        public TextView getmDateTv() {
            if (mDateTv == null) {
                mDateTv = (TextView) mView.findViewById(ResourcesUtil.getId("cymg_cts_payorder_list_item_textview_date"));
            }
            return mDateTv;
        }

        public TextView getmNameTv() {
            if (mNameTv == null) {
                mNameTv = (TextView) mView.findViewById(ResourcesUtil.getId("cymg_cts_payorder_list_item_textview_name"));
            }
            return mNameTv;
        }

        public TextView getmTimeTv() {
            if (mTimeTv == null) {
                mTimeTv = (TextView) mView.findViewById(ResourcesUtil.getId("cymg_cts_payorder_list_item_textview_time"));
            }
            return mTimeTv;
        }

        public TextView getmNumTv() {
            if (mNumTv == null) {
                mNumTv = (TextView) mView.findViewById(ResourcesUtil.getId("cymg_cts_payorder_list_item_textview_num"));
            }
            return mNumTv;
        }

        public TextView getmAmountTv() {
            if (mAmountTv == null) {
                mAmountTv = (TextView) mView.findViewById(ResourcesUtil.getId("cymg_cts_payorder_list_item_textview_amount"));
            }
            return mAmountTv;
        }

        public TextView getmStateTv() {
            if (mStateTv == null) {
                mStateTv = (TextView) mView.findViewById(ResourcesUtil.getId("cymg_cts_payorder_list_item_textview_state"));
                // Captured on the first lookup, before getView changes any color, so it holds the
                // layout's own text colors.
                mStateDefaultColors = mStateTv.getTextColors();
            }
            return mStateTv;
        }
    }
}
