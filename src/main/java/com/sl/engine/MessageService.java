/*
 * Polls the server every 3000 ms for messages waiting for the logged-in user, and turns each one
 * into a dialog, a chat update or a friend-table write. The static runnable builds a JSON body
 * from BaseActivity.ChanceNo and posts it on a worker thread. It hands the body of a 200 response
 * to the static handler, which parses the "data" array and switches on each item's "type". Dialog
 * buttons call senAcceptOrRefuseMess or requestAddFriend, which queue HttpTask requests through
 * netHandler. Polling starts in onCreate and ends when onDestroy clears isRunning and removes the
 * pending callback.
 */
package com.sl.engine;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;

import com.sl.chance.adapter.ChatListAdapter;
import com.sl.chance.database.AllChatDatabase;
import com.sl.control.dialog.DialogCancelConfirm;
import com.sl.control.dialog.DialogConfirm;
import com.sl.engine.nettask.HttpTask;
import com.sl.engine.nettask.RequestActionName;
import com.sl.engine.nettask.RequestResultCallback;

import java.io.ByteArrayOutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息抓取服务
 */
public class MessageService extends Service {
	/**
	 * Gates the rescheduling at the end of each run; onCreate sets it true and onDestroy sets it
	 * false.
	 */
	public static boolean isRunning = false;
	public static Handler handlerHttp = new Handler(); // 创建一个Handler
	/**
	 * Built on the first poll that finds a ChanceNo and reused on every later poll; the shown code
	 * never sets it back to null.
	 */
	public static String runnablePost = null;
	public static Runnable runnable = new Runnable() { // 创建一个Runnable
		public void run() {
			// With no ChanceNo no request is sent, but the run still reschedules itself below, so
			// polling continues until login.
			if (BaseActivity.ChanceNo != null) {	//如果已经登入
				if(runnablePost==null){
					JSONObject jsono = new JSONObject();
					try {
						jsono.put("chanceNo", BaseActivity.ChanceNo);
					} catch (JSONException e) {		}
					runnablePost = jsono.toString();
				}
				
				// When offline, only the request is skipped; rescheduling still happens, so
				// polling picks up again once isOffLine is cleared.
				if (!HttpTask.isOffLine) { // 如果网络可用
					// This thread does only the network call; the result goes back through
					// handler, so parsing and dialogs run on the handler's looper thread.
					new Thread() { // 网络请求不能在主线程中进行
						public void run() {
					try {
						HttpPost httpRequest = new HttpPost(HttpTask.UrlHead + RequestActionName.Action_FriendAction_GetMyMess);
						DefaultHttpClient client = new DefaultHttpClient();
						httpRequest.getParams().setParameter(
								CoreConnectionPNames.CONNECTION_TIMEOUT, HttpTask.connectTimeout);
						httpRequest.getParams().setParameter(
								CoreConnectionPNames.SO_TIMEOUT, HttpTask.readTimeout);
						if (runnablePost != null) {
							StringEntity entity = new StringEntity(
									runnablePost, HTTP.UTF_8);
							httpRequest.setEntity(entity);
						}
						HttpResponse response = client.execute(httpRequest); // 发出请求并获得返回数据
						// Non-200 responses and any exception are dropped without notice; the next
						// poll simply tries again.
						if (response.getStatusLine().getStatusCode() == 200) {
							ByteArrayOutputStream outS = new ByteArrayOutputStream();
							response.getEntity().writeTo(outS); // 将返回数据封装在message对象中
							Message msg = handler.obtainMessage();
							// The body is decoded with the platform default charset and trimmed
							// before the handler parses it.
							msg.obj = new String(outS.toByteArray()).trim();
							msg.sendToTarget();
							outS.close();
						}
					} catch (Exception e2) {	}
						}
					}.start();
				}
			}
			
			// The next run is queued 3000 ms after this one posts its thread, not after the
			// response arrives, so a response slower than 3 s can overlap the next request.
			if (isRunning) {
				handlerHttp.postDelayed(this, 3000);
			}
		}
	};

	@SuppressLint("HandlerLeak")
	final static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				JSONArray jsona = new JSONObject(msg.obj.toString()).getJSONArray("data");
				int n = jsona.length();
				for (int i = 0; i < n; i++) {
					JSONObject jsoni = jsona.getJSONObject(i);
					final String fromChanceNo = jsoni.getString("fromChanceNo");
					String content = jsoni.getString("msg");
					String time = jsoni.getString("time");
					switch (jsoni.getInt("type")) {
					case BaseActivity.MessType_AddFriend:		//请求加好友
						// Every dialog is attached to whichever activity ActivityManager reports
						// as current when the message arrives.
						DialogCancelConfirm.Builder addDialog = new DialogCancelConfirm.Builder(ActivityManager.getScreenManager().currentActivity());
						addDialog.setMessage(fromChanceNo + content);
						addDialog.setConfirmButton("是", new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Accepting sends the pair to the add-friend action with the
								// requester as from and the current user as to; serviceId is -1
								// for polled messages.
								requestAddFriend(fromChanceNo, BaseActivity.ChanceNo, -1);
							}
						});
						addDialog.setCancelButton("否", new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Refusing only tells the requester; nothing is written to the
								// local friend table.
								senAcceptOrRefuseMess(BaseActivity.ChanceNo + "拒绝了您的添加好友请求！", fromChanceNo, BaseActivity.MessType_AddFriendRefuse, -1);
							}
						});
						addDialog.create().show();
						break;
					case BaseActivity.MessType_AddFriendAccept:		//接受加好友
						DialogConfirm.Builder ardialog = new DialogConfirm.Builder(ActivityManager.getScreenManager().currentActivity());
						ardialog.setMessage(content);
						ardialog.setPositiveButton("确定", new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (ChatListAdapter.addFriendListener != null) {
									ChatListAdapter.addFriendListener.result();
								}
								// 往好友表中添加好友
								AllChatDatabase cdb = new AllChatDatabase(ActivityManager.getScreenManager().currentActivity());
								// Stores the pair with status 1; the refuse branch below stores 0
								// for the same pair.
								cdb.upLoadData(fromChanceNo, BaseActivity.ChanceNo, 1, -1);
								cdb.close();
							}
						});
						ardialog.create().show();
						break;
					case BaseActivity.MessType_AddFriendRefuse:		//拒绝加好友
						DialogConfirm.Builder ardialog1 = new DialogConfirm.Builder(ActivityManager.getScreenManager().currentActivity());
						ardialog1.setMessage(content);
						ardialog1.setPositiveButton("确定", new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (ChatListAdapter.addFriendListener != null) {
									ChatListAdapter.addFriendListener.result();
								}
								AllChatDatabase cdb = new AllChatDatabase(ActivityManager.getScreenManager().currentActivity());
								cdb.upLoadData(fromChanceNo, BaseActivity.ChanceNo, 0, -1);
								cdb.close();
							}
						});
						ardialog1.create().show();
						break;
					case BaseActivity.MessType_MessageChat:		//即时聊天通知
						((BaseActivity) ActivityManager.getScreenManager().currentActivity()).processReceiveMess(fromChanceNo, content, time, -1);
						break;
					case BaseActivity.MessType_Info:		//退回通知
						DialogConfirm.Builder ardialog2 = new DialogConfirm.Builder(ActivityManager.getScreenManager().currentActivity());
						ardialog2.setMessage(content);
						ardialog2.setPositiveButton("确定", new OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						});
						// The button has an empty listener, so it only dismisses the dialog,
						// assuming the dialog closes itself on click.
						ardialog2.create().show();
						break;
					}
				}
			} catch (JSONException e) {		}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		// The first poll runs 3000 ms after creation, not at once.
		handlerHttp.postDelayed(runnable, 3000);// 打开定时器，执行操作
		isRunning = true;
	}

	@Override
	public void onDestroy() {
		// Removes a run still waiting; a run already executing sees isRunning false and does not
		// queue another.
		handlerHttp.removeCallbacks(runnable);// 关闭定时器
		isRunning = false;
	}

	/**
	 * Nothing happens per start request; all polling is set up in onCreate.
	 */
	@Override
	public void onStart(Intent intent, int startid) {
	}
	
	/**
	 * Queues the outgoing friend requests on the looper this handler was created on.
	 */
	private static Handler netHandler = new Handler();
	/**
	 * Sends a message of the given type from the current user to taChanceNo. Both the refusal from
	 * the dialog and the acceptance from requestAddFriend go through here. Success is ignored and
	 * failure is only toasted.
	 */
	static void senAcceptOrRefuseMess(final String msg, final String taChanceNo, final int type, final int serviceId) {
		netHandler.post(new Runnable() {
			@Override
			public void run() {
				JSONObject jsono = new JSONObject();
				try {
					jsono.put("fromChanceNo", BaseActivity.ChanceNo);
					jsono.put("toChanceNo", taChanceNo);
					jsono.put("msg", msg);
					jsono.put("type", type);
					jsono.put("serviceId", serviceId);
				} catch (JSONException e) {		}
				HttpTask http = new HttpTask(BaseActivity.instance, RequestActionName.Action_FriendAction_PublishMess, new RequestResultCallback() {
					@Override
					public void onSuccess(byte type, String result) {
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
	
	/**
	 * On state 1 the friendship is stored, the requester is sent an acceptance and the list
	 * listener is refreshed. States -1 and 0 only toast the server's info, and other states do
	 * nothing.
	 */
	static void requestAddFriend(final String fromChanceNo, final String toChanceNo, final int serviceId) {
		netHandler.post(new Runnable() {
			@Override
			public void run() {
				JSONObject jsono = new JSONObject();
				try {
					jsono.put("fromChanceNo", fromChanceNo);
					jsono.put("toChanceNo", toChanceNo);
				} catch (JSONException e) {		}
				HttpTask http = new HttpTask(BaseActivity.instance, RequestActionName.Action_FriendAction_AddFriend, new RequestResultCallback() {
					@Override
					public void onSuccess(byte type, String result) {
						try {
							JSONObject jsono = new JSONObject(result);
							switch (jsono.getInt("state")) {
							case -1:
								BaseActivity.ToastInfoShort(jsono.getString("info"));
								break;
							case 0:
								BaseActivity.ToastInfoShort(jsono.getString("info"));
								break;
							case 1:
								BaseActivity.ToastInfoShort(jsono.getString("info"));
								// 往好友表中添加好友
								AllChatDatabase cdb = new AllChatDatabase(ActivityManager.getScreenManager().currentActivity());
								// The local row uses BaseActivity.ChanceNo rather than the
								// toChanceNo argument, together with the caller's serviceId.
								cdb.upLoadData(fromChanceNo, BaseActivity.ChanceNo, 1, serviceId);
								cdb.close();

								// The local friend row is already written when the requester is
								// told of the acceptance.
								senAcceptOrRefuseMess(BaseActivity.ChanceNo + "接受了您的添加好友请求！", fromChanceNo, BaseActivity.MessType_AddFriendAccept, serviceId);
								if (ChatListAdapter.addFriendListener != null) {
									ChatListAdapter.addFriendListener.result();
								}
								break;
							}
						} catch (JSONException e) {		}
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
}
