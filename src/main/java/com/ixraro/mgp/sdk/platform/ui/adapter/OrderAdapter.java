/*
 * Binds a list of OrderItem records to ListView rows, one row per item, filling four text views
 * with goods name, price, creation date and status message. A row view is inflated only when no
 * recycled view is offered, and both the layout and the view ids are resolved by name through
 * ResourcesUtil on each call.
 */
package com.ixraro.mgp.sdk.platform.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixraro.mgp.sdk.platform.ui.entity.OrderItem;
import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;

import java.util.List;

/**
 * 充值记录列表：商品、金额、时间、订单状态
 */
public class OrderAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * Kept by reference, not copied, so changes the caller makes to this list appear after
     * notifyDataSetChanged.
     */
    private final List<OrderItem> mData;

    public OrderAdapter(Context context, List<OrderItem> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id follows the row position, not the order record.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // attachToRoot is false because the ListView attaches the returned row itself.
            convertView = LayoutInflater.from(mContext).inflate(ResourcesUtil.getLayout("mgp_charge_recorder_item"), parent, false);
        }
        OrderItem item = mData.get(position);
        ((TextView) convertView.findViewById(ResourcesUtil.getId("mgp_charge_item_name_tv"))).setText(item.getGoods_name());
        ((TextView) convertView.findViewById(ResourcesUtil.getId("mgp_charge_item_price_tv"))).setText(item.getGoods_price());
        ((TextView) convertView.findViewById(ResourcesUtil.getId("mgp_charge_item_date_tv"))).setText(item.getCreate_date());
        ((TextView) convertView.findViewById(ResourcesUtil.getId("mgp_charge_item_status_tv"))).setText(item.getOrder_status_msg());
        return convertView;
    }
}
