/*
 * Adapter that binds a list of VouchersItem to list rows, reusing rows through a ViewHolder. The
 * constructor stores the caller's list object itself, so the caller must call notifyDataSetChanged
 * after changing it. Each row shows the amount with a 元 suffix, the batch name and a description.
 * It marks disabled vouchers with a tip icon and one grey colour. For enabled vouchers the
 * description is red or grey depending on isAboutTo, and the name and amount are black. The
 * checkbox mirrors isCheck.
 */
package com.ixraro.mgp.sdk.mbi.payment.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixraro.mgp.sdk.mbi.payment.bean.VouchersItem;
import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;

import java.util.List;

public class PayVoucherAdapter extends BaseAdapter {
    private Context mContext;
    private List<VouchersItem> mList = null;
    private LayoutInflater mInflater;

    /**
     * The list must not be null, because getCount and getView call it without a check.
     */
    public PayVoucherAdapter(Context context, List<VouchersItem> userList) {
        this.mContext = context;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mList = userList;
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
        // The row id is the position, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflating with a null parent means the row root's own layout parameters are not
            // applied from its XML.
            convertView = mInflater.inflate(ResourcesUtil.getLayout("mgp_sdk_2_0_pay_vouchers_item"), null);
            viewHolder = new ViewHolder();
            viewHolder.pay_vouchers_amount = (TextView) convertView.findViewById(ResourcesUtil.getId("mgp_pay_vouchers_item_amount"));
            viewHolder.checkBox = (CheckBox) convertView.findViewById(ResourcesUtil.getId("mgp_pay_vouchers_item_cb"));
            viewHolder.pay_vouchers_name = (TextView) convertView.findViewById(ResourcesUtil.getId("mgp_pay_vouchers_item_name"));
            viewHolder.pay_vouchers_tip_tv = (TextView) convertView.findViewById(ResourcesUtil.getId("mgp_pay_vouchers_item_tip_tv"));
            viewHolder.pay_vouchers_tip_im = (ImageView) convertView.findViewById(ResourcesUtil.getId("mgp_pay_vouchers_item_tip_im"));
            convertView.setTag(viewHolder);
        } else {
            // A recycled row keeps its earlier views; the holder saves repeated findViewById
            // calls.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.pay_vouchers_amount.setText(mList.get(position).getValue()+"元");
        viewHolder.pay_vouchers_name.setText(mList.get(position).getBatchName());
        viewHolder.pay_vouchers_tip_tv.setText(mList.get(position).getDescription());
        // Both branches set the icon visibility and all three text colours, so a recycled row
        // never keeps another voucher's styling.
        if(!mList.get(position).isEnabled()){
            viewHolder.pay_vouchers_tip_im.setVisibility(View.VISIBLE);
            viewHolder.pay_vouchers_tip_tv.setTextColor(mContext.getResources().getColor(ResourcesUtil.getColor("mgp_sdk_2_0_c12")));
            viewHolder.pay_vouchers_name.setTextColor(mContext.getResources().getColor(ResourcesUtil.getColor("mgp_sdk_2_0_c12")));
            viewHolder.pay_vouchers_amount.setTextColor(mContext.getResources().getColor(ResourcesUtil.getColor("mgp_sdk_2_0_c12")));
        }else {
            viewHolder.pay_vouchers_tip_im.setVisibility(View.GONE);
            viewHolder.pay_vouchers_tip_tv.setTextColor(mList.get(position).isAboutTo()?mContext.getResources().getColor(ResourcesUtil.getColor("mgp_red")):mContext.getResources().getColor(ResourcesUtil.getColor("mgp_gray")));
            viewHolder.pay_vouchers_name.setTextColor(mContext.getResources().getColor(ResourcesUtil.getColor("mgp_black")));
            viewHolder.pay_vouchers_amount.setTextColor(mContext.getResources().getColor(ResourcesUtil.getColor("mgp_black")));
        }
        // The checkbox is set from the model on every bind, so it reflects isCheck and not
        // whatever state the reused view had.
        if(mList.get(position).isCheck()){
            viewHolder.checkBox.setChecked(true);
        }else{
            viewHolder.checkBox.setChecked(false);
        }
        return convertView;
    }
    static class ViewHolder {
        CheckBox checkBox;
        TextView pay_vouchers_amount, pay_vouchers_name, pay_vouchers_tip_tv;
        ImageView pay_vouchers_tip_im;
    }
}
