/*
 * Feeds a list view with text-only service rows showing each service and its time, reusing
 * recycled rows through a holder kept in each view's tag. Items are appended with addItem and
 * removed together with clearAll; neither refreshes the list, so the caller calls
 * notifyDataSetChanged afterwards.
 */
package com.sl.chance.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sl.chance.R;
import com.sl.chance.bean.ServiceItem1;

import java.util.ArrayList;
import java.util.List;

/**
 * "发现"--服务
 * 
 */
public class ServiceAdapter1 extends BaseAdapter {
	private Activity ac;
	private List<ServiceItem1> values;

	static class ViewHolder {
		TextView txtv_content;// 内容
		TextView txtv_time;// 时间
	}

	public ServiceAdapter1(Activity ac) {
		this.ac = ac;
		values = new ArrayList<ServiceItem1>();
	}

	@Override
	public int getCount() {

		return values.size();
	}

	@Override
	public ServiceItem1 getItem(int i) {

		// Returns null only when the list is empty; with items present, a bad index still throws
		// from the list.
		return values.size() > 0 ? values.get(i) : null;
	}

	public void addItem(ServiceItem1 item) {
		values.add(item);
	}

	public void clearAll() {
		values.clear();
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		final ViewHolder vh;
		// A new row is inflated only when no recycled view is passed in.
		if (view == null) {
			vh = new ViewHolder();
			view = ac.getLayoutInflater().inflate(R.layout.item_service1, null);

			vh.txtv_content = (TextView) view.findViewById(R.id.txtv_content);

			vh.txtv_time = (TextView) view.findViewById(R.id.txtv_time);

			view.setTag(vh);

		} else {
			vh = (ViewHolder) view.getTag();

		}

		final ServiceItem1 sti = getItem(position);

		vh.txtv_content.setText(sti.getService());

		vh.txtv_time.setText(sti.getTime());
		return view;
	}

}
