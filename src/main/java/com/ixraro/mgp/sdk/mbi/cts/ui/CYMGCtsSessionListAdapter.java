/*
 * Binds a list of SessionInfo records to list rows, and picks one of two row layouts for each item
 * from its type: "PL" items use the user layout and "GM" items use the server layout. Each
 * inflated row carries a holder of the matching kind in its tag. A recycled row whose holder is of
 * the other kind is dropped and a fresh row is inflated, so a holder is never reused across
 * layouts. The holders find their two text views lazily on first access and then cache them.
 */
package com.ixraro.mgp.sdk.mbi.cts.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixraro.mgp.sdk.mbi.cts.entity.SessionInfo;
import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;

import java.util.List;

public class CYMGCtsSessionListAdapter extends BaseAdapter{

	private Context mContext;
	/**
	 * Held by reference, not copied: the owner fills this same list and then calls
	 * notifyDataSetChanged, and getCount reads its size on each call.
	 */
	private List<SessionInfo> mList;

	public CYMGCtsSessionListAdapter(Context context, List<SessionInfo> list) {
		this.mContext = context;
		this.mList = list;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows whose type is neither "PL" nor "GM" get no binding, and convertView is returned
		// exactly as it was passed in.
		SessionInfo info = mList.get(position);
		//用户
		if ("PL".equals(info.getType())) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(ResourcesUtil.getLayout("cymg_cts_session_list_item_user"),null);
				ViewHolderUser viewHolder = new ViewHolderUser(convertView);
				convertView.setTag(viewHolder);
			}else {
				// The instanceof check on the tag catches a row built for the other type. A null
				// tag also fails the check and forces a fresh inflate.
				if (!(convertView.getTag() instanceof ViewHolderUser)) {
					//  convertView 是客服的，现在需要直接把客服的View顶替掉
					convertView = LayoutInflater.from(mContext).inflate(ResourcesUtil.getLayout("cymg_cts_session_list_item_user"),null);
					ViewHolderUser viewHolder = new ViewHolderUser(convertView);
					convertView.setTag(viewHolder);
				}
			}
			ViewHolderUser viewHolder  = (ViewHolderUser) convertView.getTag();
			viewHolder.getmTimeTv().setText(info.getTime());
			viewHolder.getmContentTv().setText(info.getDes());
			
		}else if ("GM".equals(info.getType())) {
			//客服
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(ResourcesUtil.getLayout("cymg_cts_session_list_item_server"),null);
				ViewHolderServer viewHolder = new ViewHolderServer(convertView);
				convertView.setTag(viewHolder);
			}else {
				if (!(convertView.getTag() instanceof ViewHolderServer)) {
					convertView = LayoutInflater.from(mContext).inflate(ResourcesUtil.getLayout("cymg_cts_session_list_item_server"),null);
					ViewHolderServer viewHolder = new ViewHolderServer(convertView);
					convertView.setTag(viewHolder);
				}
			}
			ViewHolderServer viewHolder  = (ViewHolderServer) convertView.getTag();
			viewHolder.getmTimeTv().setText(info.getTime());
			viewHolder.getmContentTv().setText(info.getDes());

		}
		return convertView;
	}

	/**
	 * Holds one server-layout row and caches its time and content text views, whose ids are
	 * resolved by resource name at lookup time.
	 */
	static class ViewHolderServer{
		private View mView;

		private TextView mTimeTv;
		private TextView mContentTv;

		public ViewHolderServer(View view) {
			super();
			this.mView = view;
		}
		/**
		 * Runs findViewById only on the first call and caches the result, so later binds of the
		 * same recycled row skip the lookup.
		 */
		public TextView getmTimeTv() {
			if (mTimeTv == null) {
				mTimeTv = (TextView) mView.findViewById(ResourcesUtil.getId("cymg_cts_session_list_item_server_textview_time"));
			}
			return mTimeTv;
		}

		public TextView getmContentTv() {
			if (mContentTv == null) {
				mContentTv = (TextView) mView.findViewById(ResourcesUtil.getId("cymg_cts_session_list_item_server_textview_content"));
			}
			return mContentTv;
		}
	}


	/**
	 * Same lazy lookup as ViewHolderServer, but it uses the ids of the user-layout row.
	 */
	static class ViewHolderUser{
		private View mView;

		private TextView mTimeTv;
		private TextView mContentTv;

		public ViewHolderUser(View view) {
			super();
			this.mView = view;
		}
		public TextView getmTimeTv() {
			if (mTimeTv == null) {
				mTimeTv = (TextView) mView.findViewById(ResourcesUtil.getId("cymg_cts_session_list_item_user_textview_time"));
			}
			return mTimeTv;
		}

		public TextView getmContentTv() {
			if (mContentTv == null) {
				mContentTv = (TextView) mView.findViewById(ResourcesUtil.getId("cymg_cts_session_list_item_user_textview_content"));
			}
			return mContentTv;
		}
	}
}
