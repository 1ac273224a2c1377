/*
 * Adapter for the list of payment methods. It keeps its own ArrayList, whose contents
 * upDataAndNotify replaces before refreshing the view. Each row holds two ImageViews. On every
 * bind it asks the shared Volley ImageLoader for the item's activity image and payment image and
 * hands each result to the matching view. Row views are reused through a ViewHolder stored in the
 * view's tag.
 */
package com.ixraro.mgp.sdk.mbi.payment.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixraro.mgp.sdk.mbi.payment.bean.PaymentWayItem;
import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;
import com.ixraro.mgp.sdk.volley.Volley;
import com.ixraro.mgp.sdk.volley.ui.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PaymentAdapter extends BaseAdapter {
    private Context mContext;
    private List<PaymentWayItem> mList = null;
    private LayoutInflater mInflater;
    public PaymentAdapter(Context context) {
        this.mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The adapter starts empty, so getCount is 0 until upDataAndNotify is called.
        mList = new ArrayList<PaymentWayItem>();
    }

    public void upDataAndNotify(List<PaymentWayItem> list) {
        // The elements are copied into the adapter's own list, so later changes to the caller's
        // list need another call; a null argument throws from addAll.
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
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
        // Ids are positions and change whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PaymentWayItem paymentWayItem = mList.get(position);
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(ResourcesUtil.getLayout("mgp_sdk_2_0_pay_cashier_payway_item"), null);
            viewHolder = new ViewHolder();
            viewHolder.pay_way_iv1 = (ImageView) convertView.findViewById(ResourcesUtil.getId("mgp_pay_cashier_payway_iv1"));
            viewHolder.pay_way_iv2 = (ImageView) convertView.findViewById(ResourcesUtil.getId("mgp_pay_cashier_payway_iv2"));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both image requests are issued on each bind, so a recycled row requests the images for
        // the item now in its position.
        Volley.getInstance().getImageLoader().get(paymentWayItem.getActivity_url(), ImageLoader.getImageListener(viewHolder.pay_way_iv1, 0, 0));

        Volley.getInstance().getImageLoader().get(paymentWayItem.getPayment_url(), ImageLoader.getImageListener(viewHolder.pay_way_iv2, 0, 0));

        return convertView;
    }

    static class ViewHolder {
        ImageView pay_way_iv1, pay_way_iv2;
    }
}
