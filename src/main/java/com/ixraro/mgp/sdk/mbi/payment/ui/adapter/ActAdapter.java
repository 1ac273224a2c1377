/*
 * Keeps PaymentAdapter's data and overrides only getView, so each row shows an item's activity
 * title and activity description.
 */
package com.ixraro.mgp.sdk.mbi.payment.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixraro.mgp.sdk.mbi.payment.bean.PaymentWayItem;
import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;

/**
 * 支付方式的活动列表（同 PaymentAdapter 的数据）：每行活动标题与描述
 */
public class ActAdapter extends PaymentAdapter {

    public ActAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is passed in. Its child views are looked up
        // again on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(ResourcesUtil.getLayout("mgp_sdk_2_0_pay_cashier_act_item"), parent, false);
        }
        // Every item must be a PaymentWayItem, or this cast throws ClassCastException.
        PaymentWayItem item = (PaymentWayItem) getItem(position);
        ((TextView) convertView.findViewById(ResourcesUtil.getId("mgp_pay_cashier_act_item_title"))).setText(item.getActivity_describe_title());
        ((TextView) convertView.findViewById(ResourcesUtil.getId("mgp_pay_cashier_act_item_describe"))).setText(item.getActivity_describe());
        return convertView;
    }
}
