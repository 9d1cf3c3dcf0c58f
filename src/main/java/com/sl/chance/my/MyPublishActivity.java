/*
 * Shows the current user's published entries in a pull-to-refresh list with two tabs, apply and
 * ask, paged from the server. Both tabs share one adapter, one page counter and one request
 * routine. Selecting the other tab or pulling to refresh clears the adapter, sets pageIndex to 0
 * and requests that page. Scrolling to the end raises pageIndex and appends the next page. The
 * isApply value sent is 1 for the apply tab and 0 for the ask tab, and a request counter makes
 * callbacks of superseded requests return early.
 */
package com.sl.chance.my;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sl.chance.PublishServiceActivity;
import com.sl.chance.R;
import com.sl.chance.adapter.ServiceAdapter1;
import com.sl.chance.bean.ServiceItem1;
import com.sl.control.util.PullToRefreshListView;
import com.sl.engine.BaseActivity;
import com.sl.engine.nettask.HttpTask;
import com.sl.engine.nettask.RequestActionName;
import com.sl.engine.nettask.RequestResultCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPublishActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Holds TabIndex_Apply or TabIndex_Ask; a click on the tab already selected does nothing.
	 */
	private int currSelTab = 0;
	private PullToRefreshListView listv_service;
	private ServiceAdapter1 adapter;
	/**
	 * Loading dialog, created on the first page-0 request and reused by every later one.
	 */
	private Dialog d;
	private int pageIndex;
	/**
	 * Becomes false when a page comes back empty; onLoad requests nothing while it is false, and
	 * only a non-empty response sets it back to true.
	 */
	private boolean isHave = true;
	/**
	 * Raised once per request; each callback compares the number it captured with the current
	 * value.
	 */
	private int requestCount;
	
	private static final int TabIndex_Apply = 0;
	private static final int TabIndex_Ask = 1;

	private ImageView imgvC_back,imgvC_add;
	private LinearLayout layout_apply,layout_ask;
	private TextView txtvU_apply,txtvU_ask;
	private ImageView imgv_apply,imgv_ask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mypublish);
		
		adapter = new ServiceAdapter1(this);
		initView();
		superStart(this);
		// The first page of the apply tab is requested at start, matching the tab that initView
		// marks as selected.
		requstApplyAsk(1);
		
	}

	private void initView()
	{
		imgvC_back = (ImageView)findViewById(R.id.imgvC_back);
		imgvC_back.setOnClickListener(this);
		imgvC_add = (ImageView)findViewById(R.id.imgvC_add);
		imgvC_add.setOnClickListener(this);
		
		layout_apply = (LinearLayout)findViewById(R.id.layout_apply);
		layout_apply.setOnClickListener(this);
		txtvU_apply = (TextView)findViewById(R.id.txtvU_apply);
		imgv_apply = (ImageView)findViewById(R.id.imgv_apply);
		layout_ask = (LinearLayout)findViewById(R.id.layout_ask);
		layout_ask.setOnClickListener(this);
		txtvU_ask = (TextView)findViewById(R.id.txtvU_ask);
		imgv_ask = (ImageView)findViewById(R.id.imgv_ask);
		
		listv_service = (PullToRefreshListView)findViewById(R.id.listv_service);
		listv_service.setOnRefreshListener(refreshListener);
		listv_service.setOnLoadListener(loadListener);
		
		// Starts on the apply tab: its label and underline get the selected color, and the ask
		// tab's get the unselected one.
		currSelTab = TabIndex_Apply;
		Resources res = getResources();
		txtvU_apply.setTextColor(res.getColor(R.color.tab_sel_color));
		imgv_apply.setBackgroundColor(res.getColor(R.color.tab_sel_color));
		txtvU_ask.setTextColor(res.getColor(R.color.tab_nosel_color));
		imgv_ask.setBackgroundColor(res.getColor(R.color.tab_nosel_color));
		pageIndex = 0;
		
		listv_service.setAdapter(adapter);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.imgvC_back:
			superFinish(this);
			break;
		case R.id.imgvC_add:
			Intent intent = new Intent(MyPublishActivity.this, PublishServiceActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_apply:
			if(currSelTab != TabIndex_Apply)
			{
				currSelTab = TabIndex_Apply;
				Resources res = getResources();
				txtvU_apply.setTextColor(res.getColor(R.color.tab_sel_color));
				imgv_apply.setBackgroundColor(res.getColor(R.color.tab_sel_color));
				txtvU_ask.setTextColor(res.getColor(R.color.tab_nosel_color));
				imgv_ask.setBackgroundColor(res.getColor(R.color.tab_nosel_color));
				pageIndex = 0;
				// Clearing before the request keeps rows of the previous tab out of the new list.
				adapter.clearAll();
				requstApplyAsk(1);
			}
			break;
		case R.id.layout_ask:
			if(currSelTab != TabIndex_Ask)
			{
				currSelTab = TabIndex_Ask;
				Resources res = getResources();
				txtvU_apply.setTextColor(res.getColor(R.color.tab_nosel_color));
				imgv_apply.setBackgroundColor(res.getColor(R.color.tab_nosel_color));
				txtvU_ask.setTextColor(res.getColor(R.color.tab_sel_color));
				imgv_ask.setBackgroundColor(res.getColor(R.color.tab_sel_color));
				pageIndex = 0;
				adapter.clearAll();
				requstApplyAsk(0);
			}
			break;
		}
	}
	
	/**
	 * Posts the user's chanceNo, the tab flag and the current pageIndex, then appends each
	 * returned entry to the adapter.
	 */
	private void requstApplyAsk(int isApply)
	{
		// 只处理最近一次请求的应答，切换标签或刷新后旧的应答作废
		final int request = ++requestCount;
		// Only a page-0 request shows the blocking dialog; later pages are loaded without it.
		if(pageIndex == 0)
		{
			if(d == null) d = createLoadingDialog(MyPublishActivity.this, "数据正在请求中……");
			d.show();
		}
		JSONObject jsono = new JSONObject();
		try {
			jsono.put("chanceNo", ChanceNo);
			jsono.put("isApply", isApply);
			jsono.put("pageIndex", pageIndex);
		} catch (JSONException e) {
		}
		
		HttpTask http = new HttpTask(MyPublishActivity.this, RequestActionName.Action_UserAction_GetApplyAsk, new RequestResultCallback() {
			
			@Override
			public void onSuccess(byte type, String str) {
				// For example, request 3 is still running when a tab switch starts request 4; when
				// 3 answers, request is 3 but requestCount is 4, so it returns without touching
				// the list or the dialog, and request 4's callback cancels the dialog.
				if(request != requestCount) return;
				listv_service.onRefreshComplete();
				listv_service.onLoadComplete();
				try {
					JSONObject jso = new JSONObject(str);
					JSONArray jsona = jso.getJSONArray("data");
					int length = jsona.length();
					JSONObject jsoni;
					ServiceItem1 item;
					for(int i=0;i<length;i++)
					{
						jsoni = jsona.getJSONObject(i);
						item = new ServiceItem1();
						item.setId(jsoni.getInt("id"));
						item.setService(jsoni.getString("service"));
						item.setTime(jsoni.getString("time"));
						item.setIsApply(jsoni.getInt("isApply"));
						adapter.addItem(item);
					}
					// An empty page marks the end, shows the list's no-more-data view and stops
					// further loads.
					if(length>0) isHave = true;
					else
					{
						isHave = false;
						listv_service.showNotMoreDataView();
					}
				} catch (JSONException e) {
				}
				// A malformed entry stops parsing at that entry; rows added before it stay, and
				// the list is still redrawn and the dialog cancelled.
				adapter.notifyDataSetChanged();
				if(d != null) d.cancel();
			}
			
			@Override
			public void onFail(byte type, String error) {
				if(request != requestCount) return;
				ToastInfoShort(error);
				// 加载失败的页下次重新请求
				if(pageIndex > 0) pageIndex--;
				// With pageIndex at 2 when a load fails, it drops to 1, so the next onLoad raises
				// it to 2 and asks for the same page; a failed page 0 stays at 0.
				listv_service.onRefreshComplete();
				listv_service.onLoadComplete();
				if(d != null) d.cancel();
			}
		});
		http.setPostData(jsono);
		http.setRequest();
	}
	
	/**
	 * Pull-to-refresh restarts the selected tab from page 0, the same steps as selecting that tab.
	 */
	private PullToRefreshListView.OnRefreshListener refreshListener = new PullToRefreshListView.OnRefreshListener() 
	{
		@Override
		public void onRefresh() {
			switch(currSelTab)
			{
			case TabIndex_Apply:
				pageIndex = 0;
				adapter.clearAll();
				requstApplyAsk(1);
				break;
			case TabIndex_Ask:
				pageIndex = 0;
				adapter.clearAll();
				requstApplyAsk(0);
				break;
			}
		}
	};
	
	/**
	 * Scrolling to the end asks for the next page of the selected tab only while isHave is true.
	 */
	private PullToRefreshListView.OnLoadListener loadListener = new PullToRefreshListView.OnLoadListener() 
	{
		@Override
		public void onLoad() 
		{
			switch(currSelTab)
			{
			case TabIndex_Apply:
				if(isHave)
				{
					pageIndex++;
					requstApplyAsk(1);
				}
				break;
			case TabIndex_Ask:
				if(isHave)
				{
					pageIndex++;
					requstApplyAsk(0);
				}
				break;
			}
		}
	};
	
	@Override
	public void processReceiveMess(String from, String msg, String time,
			int serviceId) {
		// Incoming messages are passed to notificationMsg with sender, text, time and service id
		// unchanged.
		notificationMsg(from, msg, time, serviceId);
	}
}
