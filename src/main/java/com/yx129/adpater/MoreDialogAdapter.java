/*
 * Feeds a list of MoreDialogEntity items to a list view, showing each item's title in one inflated
 * row; setData swaps in a new list and triggers a redraw.
 */
package com.yx129.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yx129.R;
import com.yx129.bean.MoreDialogEntity;

import java.util.ArrayList;
import java.util.List;

public class MoreDialogAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater listContainer;
	private List<MoreDialogEntity> listData = new ArrayList<MoreDialogEntity>();

	public MoreDialogAdapter(Context mContext) {
		super();
		this.mContext = mContext;
		this.listContainer = LayoutInflater.from(this.mContext);
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Rows are recycled: a new row is inflated only when convertView is null, and its TextView is
	 * kept in a HolderView tag so later reuse skips findViewById.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder;
		if (convertView == null) {
			holder = new HolderView();
			convertView = this.listContainer.inflate(R.layout.more_dialog_list_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.txt_more_dialog_content);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}

		holder.title.setText(listData.get(position).getTitle());
		return convertView;
	}
	
	/**
	 * Keeps the caller's list object rather than a copy, so its later changes show only after
	 * another notifyDataSetChanged.
	 */
	public void setData(List<MoreDialogEntity> listData){
		this.listData = listData;
		super.notifyDataSetChanged();
	}

	private class HolderView {
		private TextView title;
		
	}
}
