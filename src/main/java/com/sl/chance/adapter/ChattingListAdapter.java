/*
 * Adapts chat messages to rows, each holding two layouts: one for the other party and one for the
 * user. Only the layout that matches the message's sender is visible. Messages are appended,
 * inserted at the top or replaced wholesale through setValues, and callers call
 * notifyDataSetChanged afterwards.
 */
package com.sl.chance.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sl.chance.R;
import com.sl.chance.bean.ChattingListBean;

import java.util.ArrayList;
import java.util.List;

public class ChattingListAdapter extends BaseAdapter {

	private Activity ac;
	private List<ChattingListBean> values;

	public ChattingListAdapter(Activity ac) {
		this.ac = ac;
		values = new ArrayList<ChattingListBean>();
	}

	public void addItem(ChattingListBean cbean) {
		values.add(cbean);
	}

	public void addFirstItem(ChattingListBean cbean) {
		values.add(0, cbean);
	}

	public List<ChattingListBean> getValues() {
		return values;
	}
	
	/**
	 * Replaces the list reference, so later addItem and clear calls act on the caller's list.
	 */
	public void setValues(List<ChattingListBean> values) {
		this.values = values;
	}

	@Override
	public int getCount() {

		return values.size();
	}

	@Override
	public ChattingListBean getItem(int position) {

		return values.get(position);
	}

	@Override
	public long getItemId(int position) {

		// Position doubles as the id, so addFirstItem shifts every id by one.
		return position;
	}

	public void clear() {
		values.clear();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Inflates only without a recycled view; a recycled row reuses the holder kept in its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = ac.getLayoutInflater().inflate(R.layout.item_chattinglist, null);
			viewHolder.layout_ta = (LinearLayout) convertView.findViewById(R.id.layout_ta);
			viewHolder.txtv_taname = (TextView) convertView.findViewById(R.id.txtv_taname);
			viewHolder.txtv_tatime = (TextView) convertView.findViewById(R.id.txtv_tatime);
			viewHolder.txtv_tacontent = (TextView) convertView.findViewById(R.id.txtv_tacontent);
			viewHolder.layout_my = (LinearLayout) convertView.findViewById(R.id.layout_my);
			viewHolder.txtv_myname = (TextView) convertView.findViewById(R.id.txtv_myname);
			viewHolder.txtv_mytime = (TextView) convertView.findViewById(R.id.txtv_mytime);
			viewHolder.txtv_mycontent = (TextView) convertView.findViewById(R.id.txtv_mycontent);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ChattingListBean bean = getItem(position);
		// Each bind sets both visibilities, because a recycled row may last have shown the other
		// side.
		if (bean.isMySend()) {
			viewHolder.layout_ta.setVisibility(View.GONE);
			viewHolder.layout_my.setVisibility(View.VISIBLE);

			viewHolder.txtv_myname.setText(bean.getChanceNo());
			viewHolder.txtv_mytime.setText(bean.getTime());
			viewHolder.txtv_mycontent.setText(bean.getContent());
		} else {
			viewHolder.layout_ta.setVisibility(View.VISIBLE);
			viewHolder.layout_my.setVisibility(View.GONE);

			viewHolder.txtv_taname.setText(bean.getChanceNo());
			viewHolder.txtv_tatime.setText(bean.getTime());
			viewHolder.txtv_tacontent.setText(bean.getContent());
		}
		return convertView;
	}

	static class ViewHolder {
		LinearLayout layout_ta;
		TextView txtv_taname;
		TextView txtv_tatime;
		TextView txtv_tacontent;

		LinearLayout layout_my;
		TextView txtv_myname;
		TextView txtv_mytime;
		TextView txtv_mycontent;
	}
}
