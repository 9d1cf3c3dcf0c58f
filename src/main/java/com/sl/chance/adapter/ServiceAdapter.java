/*
 * Feeds a list view with service rows, each showing a head picture, a chance number, a time, the
 * service text and a distance in km. Rows are appended with addItem and removed together with
 * clearAll. Neither method refreshes the list, so the caller calls notifyDataSetChanged
 * afterwards. Recycled row views are reused through a holder kept in each view's tag.
 */
package com.sl.chance.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sl.chance.R;
import com.sl.chance.bean.ServiceItem;
import com.sl.control.util.ImageViewURL;
import com.sl.engine.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * "发现"界面-----"服务"
 * 
 */
public class ServiceAdapter extends BaseAdapter {
	private Activity ac;
	private List<ServiceItem> values; //服务

	static class ViewHolder {
		ImageViewURL imgvurl_head;// 头像
		TextView txtv_nickName;// 昵称
		TextView txtv_time;// 时间
		TextView txtv_content;// 内容
		TextView txtv_distance;
	}

	public ServiceAdapter(Activity ac) {
		this.ac = ac;
		values = new ArrayList<ServiceItem>();
	}

	@Override
	public int getCount() {

		return values.size();
	}

	@Override
	public ServiceItem getItem(int i) {

		// Returns null only when the list is empty; with items present, an index outside 0..size-1
		// still throws from the list.
		return values.size() > 0 ? values.get(i) : null;
	}

	public void addItem(ServiceItem item) {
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
		// Inflates only when no recycled view is given, and stores the holder in the tag so later
		// calls skip the findViewById lookups.
		if (view == null) {
			vh = new ViewHolder();
			view = ac.getLayoutInflater().inflate(R.layout.item_service, null);

			vh.imgvurl_head = (ImageViewURL) view
					.findViewById(R.id.imgvurl_head);
			vh.txtv_content = (TextView) view.findViewById(R.id.txtv_content);

			vh.txtv_time = (TextView) view.findViewById(R.id.txtv_time);
			vh.txtv_nickName = (TextView) view.findViewById(R.id.txtv_nickName);
			vh.txtv_distance = (TextView) view.findViewById(R.id.txtv_distance);

			view.setTag(vh);

		} else {
			vh = (ViewHolder) view.getTag();

		}

		final ServiceItem sti = getItem(position);
		// A numeric head string picks a built-in picture by offset from head0, for example "2"
		// gives head0 + 2; any other string is loaded as a round image.
		if(StringUtil.isNumber(sti.getHeadUrl())){
			// 数字头像对应内置的头像资源
			vh.imgvurl_head.setBackgroundResource(R.drawable.head0 + Integer.parseInt(sti.getHeadUrl()));
		}else {
			vh.imgvurl_head
			 .startGetImg(sti.getHeadUrl(),
					ImageViewURL.Type_Round_Ground); 
		}
		

		vh.txtv_content.setText(sti.getService());

		vh.txtv_time.setText(sti.getTime());
		vh.txtv_nickName.setText(sti.getChanceNo());
		// The distance is shown as given with a km suffix, for example 3 shows as "3km".
		vh.txtv_distance.setText(sti.getDistance()+"km");
		return view;
	}

}
