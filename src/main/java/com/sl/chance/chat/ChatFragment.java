/*
 * Builds the chat list from the local stores. For every contact returned by getAllChattedData, it
 * looks up the latest message between BaseActivity.ChanceNo and that contact, passing -1 as the
 * service id. Only contacts that have such a message get a row. requestChat runs when the view is
 * created and can be called again to refresh. Because it clears the adapter first, repeated calls
 * do not duplicate rows. When no row is found, an empty-state layout replaces the list.
 */
package com.sl.chance.chat;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sl.chance.R;
import com.sl.chance.adapter.ChatListAdapter;
import com.sl.chance.bean.ChatListBean;
import com.sl.chance.bean.PeoplePulseBean;
import com.sl.chance.database.AllChatDatabase;
import com.sl.chance.database.PeoplePulseDatabase;
import com.sl.engine.BaseActivity;
import com.sl.engine.BaseFragment;

import java.util.Iterator;
import java.util.List;

public class ChatFragment extends BaseFragment {


	
	private Activity ac;
	
	private ListView listv_chat;
	private LinearLayout layout_nodata;
	private ChatListAdapter adapter;

	public ChatFragment(Activity ac) {
		this.ac = ac;
		adapter=new ChatListAdapter(ac);
	}

	public ChatFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 系统重建的界面没有经过上面的构造方法
		ac = getActivity();
		// Keeps the adapter made by the Activity constructor and builds one only when that
		// constructor was skipped.
		if (adapter == null)
			adapter = new ChatListAdapter(ac);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View newsLayout = inflater.inflate(R.layout.fragment_chat, container, false);
		initView(newsLayout);
		return newsLayout;
	}

	private void initView(View view) {
		listv_chat=(ListView) view.findViewById(R.id.listv_chat);
		layout_nodata=(LinearLayout) view.findViewById(R.id.layout_nodata);
		requestChat();
	}

	/**
	 * Needs initView to have run first, since it writes to listv_chat and layout_nodata.
	 */
	public void requestChat(){
		adapter.clear();
		PeoplePulseDatabase peopleDb=new PeoplePulseDatabase(ac);
		AllChatDatabase chatDb=new AllChatDatabase(ac);
		List<PeoplePulseBean> nickNameList= peopleDb.getAllChattedData();
		Iterator<PeoplePulseBean> it=nickNameList.iterator();
		peopleDb.close();
		while (it.hasNext()) {
			PeoplePulseBean peopleBean = it.next();
			String chanceNo=peopleBean.getChanceNo();
			ChatListBean chatBean=chatDb.getLastData(BaseActivity.ChanceNo, chanceNo, -1);
			if (chatBean!=null) {
				// The row takes the contact's head and chance number from the people store,
				// overwriting whatever the message record held.
				chatBean.setHeadUrl(peopleBean.getHeadUrl());
				chatBean.setChanceNo(chanceNo);
				adapter.addItem(chatBean);
			}
		}
		listv_chat.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		chatDb.close();
		// Exactly one of the list and the empty-state layout is visible afterwards.
		if (adapter.getCount()>0) {
			listv_chat.setVisibility(View.VISIBLE);
			layout_nodata.setVisibility(View.GONE);
		}else {
			layout_nodata.setVisibility(View.VISIBLE);
			listv_chat.setVisibility(View.GONE);
		}
		
	}
}
