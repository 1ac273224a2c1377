/*
 * Binds a list of work orders to the rows of an Android list view. getView either inflates a row
 * layout, looked up by name through ResourcesUtil, or reuses a recycled row. It keeps a ViewHolder
 * in the row's tag, so each child view is found at most once per row. Each row shows an icon
 * chosen by issue type and a state label and colour chosen by process status. It also shows the
 * form name, the description, the creation time and, for some states, the feedback time.
 */
package com.ixraro.mgp.sdk.mbi.cts.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixraro.mgp.sdk.mbi.cts.entity.WorkOrderInfo;
import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;

import java.util.List;

/**
 * The list is held by reference, so the caller changes it in place and calls notifyDataSetChanged
 * to refresh the rows.
 */
public class CYMGCtsWorkOrderListAdapter extends BaseAdapter  {

	private Context mContext;
	private List<WorkOrderInfo> mList;
	
	public CYMGCtsWorkOrderListAdapter(Context context, List<WorkOrderInfo> list) {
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
		// The row index doubles as the id, so ids follow positions rather than items.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder;
		View view;
		// A null convertView means no recycled row is available. Inflating with a null parent does
		// not apply the layout root's layout parameters.
		if (convertView == null) {
			view = LayoutInflater.from(mContext).inflate(ResourcesUtil.getLayout("cymg_cts_workorder_list_item"), null);
			vHolder = new ViewHolder(view);
			view.setTag(vHolder);
		} else {
			view = convertView;
			vHolder = (ViewHolder) view.getTag();
		}
		WorkOrderInfo info = mList.get(position);
		// issue_type is parsed as a decimal string, and Integer.valueOf throws
		// NumberFormatException on null or non-numeric text. Types 2, 3 and 5 get their own icons,
		// and any other type, for example 4, gets the icon6 drawable.
		switch (Integer.valueOf(info.getIssue_type())) {
		case 2:
			vHolder.getmIconImgv().setImageResource(ResourcesUtil.getDrawable("cymg_cts_img_homepage_icon2"));
			break;
		case 3:
			vHolder.getmIconImgv().setImageResource(ResourcesUtil.getDrawable("cymg_cts_img_homepage_icon1"));
			break;
		case 5:
			vHolder.getmIconImgv().setImageResource(ResourcesUtil.getDrawable("cymg_cts_img_homepage_icon3"));
			break;
		default:
			vHolder.getmIconImgv().setImageResource(ResourcesUtil.getDrawable("cymg_cts_img_homepage_icon6"));
			break;
		}
		
		// Status 1 clears the second time view, while statuses 2 and 3 put the feedback time in
		// it. Any other status leaves both the state view and the second time view as they were.
		switch (Integer.valueOf(info.getProcess_status())) {
		case 1:
			vHolder.getmStateTv().setText(mContext.getString(ResourcesUtil.getString("cymg_cts_workorder_list_item_str_state1")));
			vHolder.getmStateTv().setTextColor(mContext.getResources().getColor(ResourcesUtil.getColor("cymg_sdk_cts_c7")));
			vHolder.getmTimeTv2().setText("");
			break;
		case 2:
			vHolder.getmStateTv().setText(mContext.getString(ResourcesUtil.getString("cymg_cts_workorder_list_item_str_state2")));
			vHolder.getmStateTv().setTextColor(mContext.getResources().getColor(ResourcesUtil.getColor("cymg_sdk_cts_c8")));
			vHolder.getmTimeTv2().setText(info.getFeed_back_time());
			break;
		case 3:
			vHolder.getmStateTv().setText(mContext.getString(ResourcesUtil.getString("cymg_cts_workorder_list_item_str_state3")));
			vHolder.getmStateTv().setTextColor(mContext.getResources().getColor(ResourcesUtil.getColor("cymg_sdk_cts_c8")));
			vHolder.getmTimeTv2().setText(info.getFeed_back_time());
			break;
		default:
			break;
		}
		vHolder.getmTypeTv().setText(info.getForm_name());
		vHolder.getmContentTv().setText(info.getIssue_desc());
		vHolder.getmTimeTv1().setText(info.getCreate_time());
		
		return view;
	}
	
    /**
     * Caches a row's child views. Each getter finds its view by resource name on the first call
     * and returns the cached view afterwards, so a recycled row skips findViewById.
     */
    static class ViewHolder {
    	
    	private View mView;
		private ImageView mIconImgv;
		private TextView mTypeTv;
		private TextView mContentTv;
		private TextView mTimeTv1;
		private TextView mTimeTv2;
		private TextView mStateTv;
    	
    	public ViewHolder(View view) {
			mView = view;
		}
		
		public ImageView getmIconImgv() {
    		if (mIconImgv == null) {
    			mIconImgv = (ImageView) mView.findViewById(ResourcesUtil.getId("cymg_cts_workorder_list_item_imageview_icon"));
    		}
			return mIconImgv;
		}

		public TextView getmTypeTv() {
			if (mTypeTv == null) {
				mTypeTv = (TextView) mView.findViewById(ResourcesUtil.getId("cymg_cts_workorder_list_item_textview_type"));
			}
			return mTypeTv;
		}

		public TextView getmContentTv() {
			if (mContentTv == null) {
				mContentTv = (TextView) mView.findViewById(ResourcesUtil.getId("cymg_cts_workorder_list_item_textview_content"));
			}
			return mContentTv;
		}

		public TextView getmTimeTv1() {
			if (mTimeTv1 == null) {
				mTimeTv1 = (TextView) mView.findViewById(ResourcesUtil.getId("cymg_cts_workorder_list_item_textview_time1"));
			}
			return mTimeTv1;
		}

		public TextView getmTimeTv2() {
			if (mTimeTv2 == null) {
				mTimeTv2 = (TextView) mView.findViewById(ResourcesUtil.getId("cymg_cts_workorder_list_item_textview_time2"));
			}
			return mTimeTv2;
		}

		public TextView getmStateTv() {
			if (mStateTv == null) {
				mStateTv = (TextView) mView.findViewById(ResourcesUtil.getId("cymg_cts_workorder_list_item_textview_state"));
			}
			return mStateTv;
		}
    	
    }
}
