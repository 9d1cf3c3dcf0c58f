/*
 * Binds chat partners to rows showing head, chance number, time and last message, with a button to
 * add or remove the partner as a friend. A row without headUrl fetches its head, and the view's
 * tag decides whether the reply still belongs to it. Clicking a row opens ChattingActivity for
 * that partner. Clicking the button posts an add or delete request and keeps the button and bean,
 * so a later call to the static addFriendListener flips that row's friend flag and label. Requests
 * are posted through a Handler bound to the thread that built the adapter.
 */
package com.sl.chance.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sl.chance.R;
import com.sl.chance.bean.ChatListBean;
import com.sl.chance.chat.ChattingActivity;
import com.sl.control.util.ImageViewURL;
import com.sl.engine.BaseActivity;
import com.sl.engine.nettask.HttpTask;
import com.sl.engine.nettask.RequestActionName;
import com.sl.engine.nettask.RequestResultCallback;
import com.sl.engine.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatListAdapter extends BaseAdapter {

	/**
	 * Static, so each new adapter replaces the listener set by any earlier one; result() acts on
	 * the row kept by that adapter's latest friend-button click.
	 */
	public static AddFriendListener addFriendListener;
	private Activity ac;
	private MyOnItemClickListener clickListener;
	private List<ChatListBean> values;
	/**
	 * Created without a Looper, so it posts to the thread that constructs the adapter.
	 */
	private Handler netHandler = new Handler();
	/**
	 * Button and bean of the last friend-button click; result() reads them and leaves the rows
	 * alone until a click has set cbean.
	 */
	private Button btn_isFriend;
	private ChatListBean cbean;

	public ChatListAdapter(Activity ac) {
		this.ac = ac;
		values = new ArrayList<ChatListBean>();
		clickListener = new MyOnItemClickListener();
		addFriendListener = new AddFriendListener() {

			@Override
			public void result() {
				// Toggles between friend (1) and not friend (0), e.g. a bean with isFriend 1
				// becomes 0 and its button reads "添加好友".
				if (cbean != null) {
					if (cbean.getIsFriend() == 1) {
						btn_isFriend.setText("添加好友");
						cbean.setIsFriend(0);
					} else {
						btn_isFriend.setText("删除好友");
						cbean.setIsFriend(1);
					}
				}
				// Redraws the rows so getView relabels buttons from the beans even when a view was
				// recycled.
				notifyDataSetChanged();
			}
		};
	}

	public void addItem(ChatListBean cbean) {
		values.add(cbean);
	}

	/**
	 * Inserts at the top, shifting every existing position by one.
	 */
	public void addFirstItem(ChatListBean cbean) {
		values.add(0, cbean);
	}

	/**
	 * Returns the live list, so changes callers make show after notifyDataSetChanged.
	 */
	public List<ChatListBean> getValues() {
		return values;
	}

	@Override
	public int getCount() {

		return values.size();
	}

	@Override
	public ChatListBean getItem(int position) {

		return values.get(position);
	}

	@Override
	public long getItemId(int position) {

		// Position doubles as the id, so ids shift when addFirstItem inserts a row.
		return position;
	}

	public void clear() {
		values.clear();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Inflates a row only when no recycled view is given, and caches its children in a
		// ViewHolder kept as the view's tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = ac.getLayoutInflater().inflate(R.layout.item_chatlist, null);
			viewHolder.imgvurl_head = (ImageViewURL) convertView.findViewById(R.id.imgvurl_head);
			viewHolder.txtv_nickname = (TextView) convertView.findViewById(R.id.txtv_nickname);
			viewHolder.txtv_time = (TextView) convertView.findViewById(R.id.txtv_time);
			viewHolder.txtv_chatcontent = (TextView) convertView.findViewById(R.id.txtv_chatcontent);
			viewHolder.btn_isFriend = (Button) convertView.findViewById(R.id.btn_isFriend);
			viewHolder.layout_chat = (LinearLayout) convertView.findViewById(R.id.layout_chat);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final ChatListBean bean = getItem(position);
		// The fetched head is not stored in the bean, so every bind of a row without headUrl sends
		// another request. The view is tagged with the row's chance number, so that a late reply
		// for an earlier row it showed is dropped, and shows the default head until the reply.
		viewHolder.imgvurl_head.setTag(bean.getChanceNo());
		if (bean.getHeadUrl() == null) {
			viewHolder.imgvurl_head.setBackgroundResource(R.drawable.head0);
			requetsHeadUrl(bean.getChanceNo(), viewHolder.imgvurl_head);
		} else {
			// 数字头像为默认头像资源的序号
			if (StringUtil.isNumber(bean.getHeadUrl())) {
				viewHolder.imgvurl_head.setBackgroundResource(R.drawable.head0 + Integer.parseInt(bean.getHeadUrl()));
			} else {
				viewHolder.imgvurl_head.startGetImg(bean.getHeadUrl(), ImageViewURL.Type_Round_Ground);
			}
		}
		viewHolder.txtv_nickname.setText(bean.getChanceNo());
		viewHolder.txtv_time.setText(bean.getTime());
		viewHolder.txtv_chatcontent.setText(bean.getLastChatContent());

		// The bean is the tag so the shared click listener knows which row was clicked.
		viewHolder.btn_isFriend.setTag(bean);
		viewHolder.layout_chat.setTag(bean);
		viewHolder.btn_isFriend.setOnClickListener(clickListener);
		viewHolder.layout_chat.setOnClickListener(clickListener);

		if (bean.getIsFriend() == 1) {
			viewHolder.btn_isFriend.setText("删除好友");
		} else {
			viewHolder.btn_isFriend.setText("添加好友");
		}

		return convertView;
	}

	static class ViewHolder {
		ImageViewURL imgvurl_head;
		TextView txtv_nickname;
		TextView txtv_time;
		TextView txtv_chatcontent;
		Button btn_isFriend;
		LinearLayout layout_chat;
	}

	/**
	 * By the time the reply arrives the view may show another row; onSuccess checks the tag for
	 * that.
	 */
	private void requetsHeadUrl(final String chanceNo, final ImageViewURL imgvHead) {
		netHandler.post(new Runnable() {

			@Override
			public void run() {
				JSONObject jsono = new JSONObject();
				try {
					jsono.put("chanceNo", chanceNo);
				} catch (JSONException e) {
				}
				HttpTask http = new HttpTask(ac, RequestActionName.Action_UserAction_GetUserHead, new RequestResultCallback() {

					@Override
					public void onSuccess(byte type, String response) {
						// For example, a row for "A" requests its head, then the view is rebound
						// for "B"; the reply for "A" no longer matches the tag and is ignored.
						if (!chanceNo.equals(imgvHead.getTag()))
							return;
						try {
							JSONObject jsonc = new JSONObject(response);
							// Only state 1 changes the head; other states and failures keep the
							// default head set in getView.
							switch (jsonc.getInt("state")) {
							case 1:

								String headUrl = jsonc.getString("headUrl");
								if (StringUtil.isNumber(headUrl)) {
									imgvHead.setBackgroundResource(R.drawable.head0 + Integer.parseInt(headUrl));
								} else {
									imgvHead.startGetImg(headUrl, ImageViewURL.Type_Round_Ground);
								}

								break;
							}
						} catch (JSONException e) {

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

	private class MyOnItemClickListener implements View.OnClickListener {

		public MyOnItemClickListener() {

		}

		@Override
		public void onClick(View v) {
			// Both clickable views carry the row's bean as tag, set in getView.
			ChatListBean bean = (ChatListBean) v.getTag();
			switch (v.getId()) {
			case R.id.layout_chat:
				// Hands the partner's head URL, chance number and service id to the chat screen.
				Intent intent = new Intent(ac, ChattingActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("headUrl", bean.getHeadUrl());
				bundle.putString("taChanceNo", bean.getChanceNo());
				bundle.putInt("serviceId", bean.getServiceId());
				intent.putExtras(bundle);
				ac.startActivity(intent);
				break;
			case R.id.btn_isFriend:
				if (bean.getIsFriend() == 1) {
					requestDelFriend(bean.getChanceNo());
				} else {
					requestAddFriend(bean.getChanceNo(), bean.getServiceId());
				}
				// Kept for addFriendListener.result(); the label is not changed here but only when
				// result() is called.
				btn_isFriend = (Button) v;
				cbean = bean;
				break;
			}
		}
	}

	private void requestAddFriend(final String taChanceNo, final int serviceId) {
		netHandler.post(new Runnable() {

			@Override
			public void run() {
				JSONObject jsono = new JSONObject();
				try {
					// Sent from the signed-in user's number held in BaseActivity.ChanceNo.
					jsono.put("fromChanceNo", BaseActivity.ChanceNo);
					jsono.put("toChanceNo", taChanceNo);
					// The success toast only reports that the request was sent; the row's friend
					// flag changes only through result().
					jsono.put("msg", "添加您为好友");
					jsono.put("type", BaseActivity.MessType_AddFriend);
					jsono.put("serviceId", serviceId);
				} catch (JSONException e) {
				}
				HttpTask http = new HttpTask(ac, RequestActionName.Action_FriendAction_PublishMess, new RequestResultCallback() {

					@Override
					public void onSuccess(byte type, String response) {
						BaseActivity.ToastInfoShort("您的添加好友请求发送成功，等待对方验证!");
					}

					@Override
					public void onFail(byte type, String error) {
						BaseActivity.ToastInfoShort(error);
					}
				});
				http.setPostData(jsono);
				http.setRequest();
			}
		});
	}

	private void requestDelFriend(final String taChanceNo) {
		netHandler.post(new Runnable() {

			@Override
			public void run() {
				JSONObject jsono = new JSONObject();
				try {
					jsono.put("fromChanceNo", BaseActivity.ChanceNo);
					jsono.put("toChanceNo", taChanceNo);
				} catch (JSONException e) {
				}
				HttpTask http = new HttpTask(ac, RequestActionName.Action_FriendAction_DelFriend, new RequestResultCallback() {

					@Override
					public void onSuccess(byte type, String response) {
						try {
							JSONObject jsono = new JSONObject(response);
							// States 1, 0 and -1 all show the server's info text; any other state
							// shows nothing.
							switch (jsono.getInt("state")) {
							case 1:
								BaseActivity.ToastInfoShort(jsono.getString("info"));
								break;
							case 0:
								BaseActivity.ToastInfoShort(jsono.getString("info"));
								break;
							case -1:
								BaseActivity.ToastInfoShort(jsono.getString("info"));
								break;
							}
						} catch (JSONException e) {
						}
					}

					@Override
					public void onFail(byte type, String error) {
						BaseActivity.ToastInfoShort(error);
					}
				});
				http.setPostData(jsono);
				http.setRequest();
			}
		});
	}

	public interface AddFriendListener {
		public void result();
	}
}
