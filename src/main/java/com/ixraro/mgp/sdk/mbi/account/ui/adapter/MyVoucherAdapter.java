/*
 * Binds a list of vouchers to rows of a list view, reusing row views through a ViewHolder. The
 * type passed to the constructor fixes one style for every row: 0 shows the about-to-tag text in
 * active colours, and any other value greys out the texts and shows a stamp image picked per
 * voucher. No row is enabled, so the list is display-only.
 */
package com.ixraro.mgp.sdk.mbi.account.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixraro.mgp.sdk.mbi.account.bean.MyVoucher;
import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;

import java.util.List;

public class MyVoucherAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Held by reference, so changes to the caller's list show up only after the adapter is
     * notified of a data change.
     */
    private List<MyVoucher> mList = null;
    /**
     * 0 selects the active style; any other value selects the greyed-out style for all rows.
     */
    private int mViewType;

    public MyVoucherAdapter(Activity context, List<MyVoucher> list,int type) {
        this.mContext = context;
        this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mList = list;
        mViewType = type;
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
        return position;
    }

    @Override
    public boolean isEnabled(int position){
        // Returns false for every position, so no row responds to clicks or selection.
        return false;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflated without a parent, so the ListView supplies the row's layout params when it
            // adds the row.
            convertView = mInflater.inflate(ResourcesUtil.getLayout("mgp_sdk_3_0_fragment_myvoucher_item"), null);
            holder = new ViewHolder();
            holder.my_vouchers_name = (TextView) convertView.findViewById(ResourcesUtil.getId("mgp_sdk_3_0_myvoucher_fragment_item_tvname"));
            holder.my_vouchers_time_tip = (TextView) convertView.findViewById(ResourcesUtil.getId("mgp_sdk_3_0_myvoucher_fragment_item_tvtime_tip"));
            holder.my_vouchers_range_tip = (TextView) convertView.findViewById(ResourcesUtil.getId("mgp_sdk_3_0_myvoucher_fragment_item_tvname_tip"));
            holder.my_vouchers_totag = (TextView) convertView.findViewById(ResourcesUtil.getId("mgp_sdk_3_0_myvoucher_fragment_item_tvamount_tip"));
            holder.my_vouchers_amount = (TextView) convertView.findViewById(ResourcesUtil.getId("mgp_sdk_3_0_myvoucher_fragment_item_tvamount"));
            holder.my_vouchers_abouttotag = (TextView) convertView.findViewById(ResourcesUtil.getId("mgp_sdk_3_0_myvoucher_fragment_item_tvtime"));
            holder.my_vouchers_tv01 = (TextView) convertView.findViewById(ResourcesUtil.getId("mgp_sdk_3_0_myvoucher_fragment_item_tv01"));
            holder.my_vouchers_tip = (ImageView) convertView.findViewById(ResourcesUtil.getId("mgp_sdk_3_0_myvoucher_fragment_item_usedim"));
            // Storing the holder as the view's tag lets recycled rows skip the findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The style is chosen per adapter rather than per row. Each branch sets the visibility of
        // both the time text and the stamp, so a recycled row always matches the current style.
        if(mViewType==0){
            holder.my_vouchers_abouttotag.setVisibility(View.VISIBLE);
            holder.my_vouchers_tip.setVisibility(View.GONE);
            holder.my_vouchers_name.setTextColor(mContext.getResources().getColor(ResourcesUtil.getColor("mgp_acc_sdk_2_0_c10")));
            holder.my_vouchers_time_tip.setTextColor(mContext.getResources().getColor(ResourcesUtil.getColor("mgp_acc_gray")));
            holder.my_vouchers_range_tip.setTextColor(mContext.getResources().getColor(ResourcesUtil.getColor("mgp_acc_sdk_2_0_c10")));

            holder.my_vouchers_totag.setTextColor(mContext.getResources().getColor(ResourcesUtil.getColor("mgp_acc_gray")));
            holder.my_vouchers_amount.setTextColor(mContext.getResources().getColor(ResourcesUtil.getColor("mgp_acc_red")));
            holder.my_vouchers_tv01.setTextColor(mContext.getResources().getColor(ResourcesUtil.getColor("mgp_acc_red")));

            holder.my_vouchers_abouttotag.setText(mList.get(position).getAboutToTag());
        }else{
            holder.my_vouchers_abouttotag.setVisibility(View.GONE);
            holder.my_vouchers_tip.setVisibility(View.VISIBLE);
            holder.my_vouchers_name.setTextColor(mContext.getResources().getColor(ResourcesUtil.getColor("mgp_acc_sdk_2_0_c12")));
            holder.my_vouchers_time_tip.setTextColor(mContext.getResources().getColor(ResourcesUtil.getColor("mgp_acc_sdk_2_0_c12")));
            holder.my_vouchers_range_tip.setTextColor(mContext.getResources().getColor(ResourcesUtil.getColor("mgp_acc_sdk_2_0_c12")));

            holder.my_vouchers_totag.setTextColor(mContext.getResources().getColor(ResourcesUtil.getColor("mgp_acc_sdk_2_0_c12")));
            holder.my_vouchers_amount.setTextColor(mContext.getResources().getColor(ResourcesUtil.getColor("mgp_acc_sdk_2_0_c12")));
            holder.my_vouchers_tv01.setTextColor(mContext.getResources().getColor(ResourcesUtil.getColor("mgp_acc_sdk_2_0_c12")));
            // A disabled type of 1 shows the used stamp; any other value shows the expired stamp.
            if(mList.get(position).getDisabledType()==1){
                holder.my_vouchers_tip.setImageResource(ResourcesUtil.getDrawable("mgp_sdk_3_0_voucher_used"));
            }else{
                holder.my_vouchers_tip.setImageResource(ResourcesUtil.getDrawable("mgp_sdk_3_0_voucher_expired"));
            }
        }

        //以下为通用显示
        holder.my_vouchers_name.setText(mList.get(position).getBatchName());
        holder.my_vouchers_time_tip.setText(mList.get(position).getDescription());
        holder.my_vouchers_range_tip.setText(mList.get(position).getExplain());
        holder.my_vouchers_totag.setText(mList.get(position).getValueTag());
        // The value is turned into text by appending an empty string, so setText receives a string
        // rather than a number.
        holder.my_vouchers_amount.setText(mList.get(position).getValue()+"");
        return convertView;
    }

    /**
     * Caches a row's child views, so getView looks each one up only once per inflated row.
     */
    static class ViewHolder {
        TextView my_vouchers_name;
        TextView my_vouchers_time_tip;
        TextView my_vouchers_range_tip;
        TextView my_vouchers_totag;
        TextView my_vouchers_amount;
        TextView my_vouchers_abouttotag;
        TextView my_vouchers_tv01;

        ImageView my_vouchers_tip;
    }
}
