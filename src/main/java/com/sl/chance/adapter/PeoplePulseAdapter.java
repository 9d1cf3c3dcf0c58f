package com.sl.chance.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sl.chance.R;
import com.sl.chance.bean.PeoplePulseBean;
import com.sl.control.util.ImageViewURL;
import com.sl.engine.nettask.HttpTask;
import com.sl.engine.nettask.RequestActionName;
import com.sl.engine.nettask.RequestResultCallback;
import com.sl.engine.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * List adapter for people-pulse rows. Items keep insertion order, and addFirstItem puts an item at
 * the top.
 */
public class PeoplePulseAdapter extends BaseAdapter {

	private Activity ac;
	private List<PeoplePulseBean> values;
	/**
	 * Built on the thread that creates the adapter, so posted head requests run on that thread's
	 * looper.
	 */
	private Handler netHandler = new Handler();
	
	static class ViewHolder {
		ImageViewURL imgvurl_head;// 头像
		TextView txtv_nickname;// 昵称
		TextView txtv_whatTime;// 发布时间(提供/需求)
		TextView txtv_time;// 时间
	
		TextView txtv_content;// 内容

	}

	public PeoplePulseAdapter(Activity a) {
		ac = a;
		values = new ArrayList<PeoplePulseBean>();
	}

	/**
	 * None of the add or clear methods notify the list, so callers must call notifyDataSetChanged
	 * afterwards.
	 */
	public void addItem(PeoplePulseBean item) {
		values.add(item);
	}
	
	/**
	 * Shifts every existing position up by one.
	 */
	public void addFirstItem(PeoplePulseBean item) {
		values.add(0, item);
	}
	
	/**
	 * Returns the live backing list, so changes made through it change what the adapter shows.
	 */
	public List<PeoplePulseBean> getValues() {
		return values;
	}

	@Override
	public int getCount() {
		return values.size();
	}

	@Override
	public PeoplePulseBean getItem(int position) {
		return values.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an item's id changes when addFirstItem inserts before it.
		return position;
	}

	public void clear() {
		values.clear();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Each row is inflated once and then reused. Its holder is kept in the tag so findViewById
		// runs only on first inflation.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = ac.getLayoutInflater().inflate(R.layout.item_peoplepulse,
					null);

			holder.imgvurl_head = (ImageViewURL) convertView
					.findViewById(R.id.imgvurl_head);
			holder.txtv_nickname = (TextView) convertView
					.findViewById(R.id.txtv_nickname);
			holder.txtv_whatTime = (TextView) convertView
					.findViewById(R.id.txtv_whatTime);
			holder.txtv_time = (TextView) convertView.findViewById(R.id.txtv_time);
			holder.txtv_content = (TextView) convertView
					.findViewById(R.id.txtv_content);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final PeoplePulseBean bean = getItem(position);
		// A null head is fetched from the server by chance number. A numeric string selects a
		// built-in picture, for example "3" gives the base constant + 3. Any other string is
		// loaded as an image address. The view is tagged with the row's chance number, so that a
		// late reply for an earlier row it showed is dropped, and shows the default head until the
		// reply.
		holder.imgvurl_head.setTag(bean.getChanceNo());
		if (bean.getHeadUrl() == null) {
			holder.imgvurl_head.setBackgroundResource(R.drawable.head0);
			requetsHeadUrl(bean.getChanceNo(), holder.imgvurl_head);
		}else if(StringUtil.isNumber(bean.getHeadUrl())){
			// 数字头像对应内置的头像资源
			holder.imgvurl_head.setBackgroundResource(R.drawable.head0 + Integer.parseInt(bean.getHeadUrl()));
		}else {
			holder.imgvurl_head
			.startGetImg(bean.getHeadUrl(),
					ImageViewURL.Type_Round_Ground);
		}
		holder.txtv_nickname.setText(bean.getChanceNo());
		if (bean.isApply()) {
			holder.txtv_whatTime.setText("发布时间(提供)：");
		}else {
			holder.txtv_whatTime.setText("发布时间(需求)：");
		}
		holder.txtv_time.setText(bean.getTime());
		holder.txtv_content.setText(bean.getContent());
		

		return convertView;

	}
	
	/**
	 * Asks the server for the head of chanceNo and applies it to imgvHead. Only a reply with state
	 * 1, while the view still shows chanceNo, changes the view; other replies and failures leave
	 * it as it is.
	 */
	private void requetsHeadUrl(final String chanceNo,final ImageViewURL imgvHead) {
		netHandler.post(new Runnable() {

			@Override
			public void run() {
				JSONObject jsono = new JSONObject();
				try {
					jsono.put("chanceNo", chanceNo);
				} catch (JSONException e2) {
				}
				HttpTask http = new HttpTask(ac, RequestActionName.Action_UserAction_GetUserHead,
						new RequestResultCallback() {

							@Override
							public void onSuccess(byte type, String str) {
								if (!chanceNo.equals(imgvHead.getTag()))
									return;
								JSONObject jsonc;
								try {
									jsonc = new JSONObject(str);
									switch (jsonc.getInt("state")) {
									case 1:
										String headUrl = jsonc.getString("headUrl");
										if(StringUtil.isNumber(headUrl)){
											imgvHead.setBackgroundResource(R.drawable.head0 + Integer.parseInt(headUrl));
											
										}else {
											imgvHead
											 .startGetImg(headUrl,
													ImageViewURL.Type_Round_Ground);
										}
										break;
									}
								} catch (JSONException e1) {
								}
								
							}

							@Override
							public void onFail(byte type, String error) {

							}

						});
				http.setPostData(jsono);
				http.setRequest();
			}
		});
	}

}
