/*
 * Runs one conversation between ChanceNo and taChanceNo, tied to a service id that is -1 when none
 * is given. On start it may store a message passed in the launch extras. It then loads the stored
 * history and marks taChanceNo with flag 1 in the people store. Sent messages are shown and saved
 * only after the server accepts them. Incoming messages arrive through processReceiveMess and are
 * shown and saved at once. Each stored message copies the friend flag of the latest stored message
 * in its conversation, or uses 0 when there is none.
 */
package com.sl.chance.chat;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.sl.chance.R;
import com.sl.chance.adapter.ChattingListAdapter;
import com.sl.chance.bean.ChatListBean;
import com.sl.chance.bean.ChattingListBean;
import com.sl.chance.bean.PeoplePulseBean;
import com.sl.chance.database.AllChatDatabase;
import com.sl.chance.database.PeoplePulseDatabase;
import com.sl.engine.BaseActivity;
import com.sl.engine.nettask.HttpTask;
import com.sl.engine.nettask.RequestActionName;
import com.sl.engine.nettask.RequestResultCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天界面
 * 
 */
public class ChattingActivity extends BaseActivity implements View.OnClickListener {

	private ImageView imgv_back;

	private ListView listv_chatList;// 聊天列表

	private EditText edit_input;//输入框

	private Button btn_send;//发送

	private String taChanceNo;// 与我聊天的机会号

	private String headUrl;// 与我聊天的头像
	/**
	 * Stays -1 unless the launch extras carry serviceId; it is passed to every store lookup and
	 * sent with each message.
	 */
	private int serviceId=-1;//服务id
	
	private ChattingListAdapter adapter;//聊天列表适配器
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chattinglist);
		initView();
		adapter=new ChattingListAdapter(this);
		listv_chatList.setAdapter(adapter);
		// The extras must be present and carry taChanceNo; a missing headUrl leaves the field
		// null.
		Bundle b=getIntent().getExtras();
		taChanceNo=b.getString("taChanceNo");
		headUrl=b.getString("headUrl");
		if(b.containsKey("serviceId")){
			serviceId=b.getInt("serviceId");
		}else {
			serviceId=-1;
		}
		// A time in the extras comes with a message from taChanceNo, which is stored before
		// initData reads the history so that it appears in the list.
		if(b.containsKey("time")){
			
			AllChatDatabase chatDb=new AllChatDatabase(this);
			ChatListBean bean=chatDb.getLastData(ChanceNo, taChanceNo,serviceId);
			// The friend flag is copied from the latest stored message: 1 stays 1, while any other
			// value or no message stores 0.
			if(bean==null){
				chatDb.insertData(taChanceNo, ChanceNo, b.getString("time"), b.getString("content"), 0, serviceId);
			} else {
				if(bean.getIsFriend()==1){
					chatDb.insertData(taChanceNo, ChanceNo, b.getString("time"), b.getString("content"), 1, serviceId);
				}else {
					chatDb.insertData(taChanceNo, ChanceNo, b.getString("time"), b.getString("content"), 0, serviceId);
					
				}
			}
			 chatDb.close();
		}
		// Must follow the store write above, or the passed-in message would not be listed.
		initData();
		superStart(this);
	}

	private void initView() {
		imgv_back=(ImageView) findViewById(R.id.imgv_back);
		imgv_back.setOnClickListener(this);
		listv_chatList=(ListView) findViewById(R.id.listv_chatList);
		edit_input=(EditText) findViewById(R.id.edit_input);
		btn_send=(Button) findViewById(R.id.btn_send);
		btn_send.setOnClickListener(this);
	}
	private void initData() {
		AllChatDatabase chatDb = new AllChatDatabase(this);
		List<ChattingListBean> chatList = chatDb.getAllData(ChanceNo,
				taChanceNo,serviceId);
		adapter.setValues(chatList);
		adapter.notifyDataSetChanged();
		chatDb.close();
		listv_chatList.setSelection(adapter.getCount() - 1);
		PeoplePulseDatabase pdb = new PeoplePulseDatabase(this);
		PeoplePulseBean bean = pdb.getOneRecord(taChanceNo);
		// Sets flag 1 for taChanceNo, updating its record or creating one with the head from the
		// extras.
		if (bean != null) {
			pdb.updataOneRecord(bean, 1);
		} else {
			pdb.insertData(taChanceNo, headUrl, 1);
		}
		pdb.close();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgv_back:
			superFinish(this);
			break;
		case R.id.btn_send:
			String content=edit_input.getText().toString();
			// Blank or whitespace-only input gets a hint and nothing is sent.
			if(content==null||content.trim().equals("")){
				ToastInfoShort("请输入您要说的内容!");
				return;
			}
			requestSendMsg(content);
			break;

		default:
			break;
		}
	}

	@Override
	public void processReceiveMess(String from, String msg, String time,int serviceId) {
		// Keeps only the part before the first '@', for example "a@b" becomes "a".
		if (from.indexOf("@") != -1) {
			from = from.substring(0, from.indexOf("@"));
		}
		ChattingListBean bean = new ChattingListBean();
		bean.setContent(msg);
		bean.setMySend(false);
		bean.setChanceNo(from);
		bean.setTime(time);
		adapter.addItem(bean);
		adapter.notifyDataSetChanged();
		listv_chatList.setSelection(adapter.getCount() - 1);
		AllChatDatabase chatDb = new AllChatDatabase(this);
		// Applies the same friend-flag rule as onCreate; here serviceId is the parameter that came
		// with the message, which shadows the field.
		ChatListBean cb = chatDb.getLastData(ChanceNo, taChanceNo,serviceId);
		if (cb == null) {
			chatDb.insertData(from, ChanceNo, time, msg, 0,serviceId);
		} else if (cb.getIsFriend() == 1) {
			chatDb.insertData(from, ChanceNo, time, msg, 1,serviceId);
		} else {
			chatDb.insertData(from, ChanceNo, time, msg, 0,serviceId);
		}
		
		chatDb.close();
		listv_chatList.setSelection(adapter.getCount() - 1);
	}
	
	
	
	/**
	 * Posts sender, receiver, text, type and service id. On failure the server's error is shown,
	 * and the input keeps the text so it can be sent again.
	 */
	private void requestSendMsg(final String msg) {
		JSONObject jsono = new JSONObject();
		try {
			jsono.put("fromChanceNo", ChanceNo);
			jsono.put("toChanceNo", taChanceNo);
			jsono.put("msg", msg);
			jsono.put("type", MessType_MessageChat);
			jsono.put("serviceId", serviceId);
		} catch (JSONException e2) {
		}
		HttpTask http = new HttpTask(this,RequestActionName.Action_FriendAction_PublishMess,
				new RequestResultCallback() {

					@Override
					public void onSuccess(byte type, String str) {
					// The shown and stored time is the local clock when the reply arrives.
					String time = getNowTime();
					ChattingListBean bean = new ChattingListBean();
					bean.setContent(msg);
					bean.setMySend(true);
					bean.setChanceNo(ChanceNo);
					bean.setTime(time);
					adapter.addItem(bean);
					adapter.notifyDataSetChanged();
					AllChatDatabase chatDb = new AllChatDatabase(ChattingActivity.this);
					ChatListBean cb = chatDb.getLastData(ChanceNo, taChanceNo,serviceId);
					if (cb == null) {
						chatDb.insertData(ChanceNo, taChanceNo, time, msg, 0,serviceId);
					} else if (cb.getIsFriend() == 1) {
						chatDb.insertData(ChanceNo, taChanceNo, time, msg, 1,serviceId);
					} else {
						chatDb.insertData(ChanceNo, taChanceNo, time, msg, 0,serviceId);
					}
					
					chatDb.close();
					// The input is cleared only after a successful send.
					edit_input.setText("");
					listv_chatList.setSelection(adapter.getCount()-1);
						
					}

					@Override
					public void onFail(byte type, String error) {
						ToastInfoShort(error);

					}

				});
		http.setPostData(jsono);
		http.setRequest();

	}
	@SuppressLint("SimpleDateFormat") 
	public static final String getNowTime() {
		final SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
		final Date curDate = new Date(System.currentTimeMillis()); // 获取当前时间

		return formatter.format(curDate);
	}

}
