/*
 * Shows another user's home page. onCreate reads the target's chance number from the intent extras
 * and requests that user's profile. On success it fills the head image and the two counts, then
 * loads the first page of the apply list. Two tabs choose between the apply list (isApply 1) and
 * the ask list (isApply 0). Switching tabs or pulling to refresh resets pageIndex to 0 and empties
 * the adapter before requesting, while load-more raises pageIndex. A request counter lets only the
 * newest list request's reply change the list, and both kinds of request share one loading dialog.
 */
package com.sl.chance;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sl.chance.adapter.ServiceAdapter1;
import com.sl.chance.bean.ServiceItem1;
import com.sl.control.util.ImageViewURL;
import com.sl.control.util.PullToRefreshListView;
import com.sl.engine.BaseActivity;
import com.sl.engine.nettask.HttpTask;
import com.sl.engine.nettask.RequestActionName;
import com.sl.engine.nettask.RequestResultCallback;
import com.sl.engine.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 他人主页
 */

public class TaHomeActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Tab indices held in currSelTab; the apply tab sends isApply 1 and the ask tab sends isApply
	 * 0.
	 */
	private static final int TabIndex_Apply = 0;
	private static final int TabIndex_Ask = 1;

	/**
	 * Loading dialog created on the first request and then reused; it is shown for the profile
	 * request and for page-0 list requests, and cancelled by their callbacks.
	 */
	private Dialog dialog;

	private ImageView imgvC_back;
	private ImageViewURL imgvurl_head;
	private TextView txtv_chanceNo;
	private TextView txtv_applyNum;
	private TextView txtv_askNum;
	private LinearLayout layout_apply;
	private TextView txtvU_apply;
	private ImageView imgv_apply;
	private LinearLayout layout_ask;
	private TextView txtvU_ask;
	private ImageView imgv_ask;

	private PullToRefreshListView listv_service;
	private ServiceAdapter1 adapter;

	/**
	 * Tab currently selected; the refresh and load listeners switch on it to choose which list to
	 * request.
	 */
	private int currSelTab = 0;
	private String taChanceNo;
	/**
	 * Zero-based page that the next list request sends; a tab change or refresh resets it to 0.
	 */
	private int pageIndex;
	/**
	 * Incremented once per list request; each callback compares the value it captured with this
	 * field to tell whether a newer request has started since.
	 */
	private int requestCount;
	/**
	 * Whether the last page returned rows; while false, load-more sends nothing until a later
	 * non-empty page sets it true again.
	 */
	private boolean isHave = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tahome);
		Bundle bundle = getIntent().getExtras();
		// The starting intent must carry a "taChanceNo" extra; every request made by this screen
		// sends it.
		taChanceNo = bundle.getString("taChanceNo");
		adapter = new ServiceAdapter1(this);
		initView();

		txtv_chanceNo.setText(taChanceNo);
		superStart(TaHomeActivity.this);
		// The list is not requested here; the profile reply starts the first list load, so the
		// list stays empty if the profile request fails.
		requestTaInfo();
	}

	private void initView() {
		imgvC_back = (ImageView) findViewById(R.id.imgvC_back);
		imgvC_back.setOnClickListener(TaHomeActivity.this);

		imgvurl_head = (ImageViewURL) findViewById(R.id.imgvurl_head);
		txtv_chanceNo = (TextView) findViewById(R.id.txtv_chanceNo);
		txtv_applyNum = (TextView) findViewById(R.id.txtv_applyNum);
		txtv_askNum = (TextView) findViewById(R.id.txtv_askNum);
		layout_apply = (LinearLayout) findViewById(R.id.layout_apply);
		layout_apply.setOnClickListener(this);
		txtvU_apply = (TextView) findViewById(R.id.txtvU_apply);
		imgv_apply = (ImageView) findViewById(R.id.imgv_apply);
		layout_ask = (LinearLayout) findViewById(R.id.layout_ask);
		layout_ask.setOnClickListener(this);
		txtvU_ask = (TextView) findViewById(R.id.txtvU_ask);
		imgv_ask = (ImageView) findViewById(R.id.imgv_ask);

		listv_service = (PullToRefreshListView) findViewById(R.id.listv_service);
		listv_service.setOnRefreshListener(refreshListener);
		listv_service.setOnLoadListener(loadListener);

		// Same tab state as the apply branch of onClick, but without sending a request, since the
		// profile reply does that.
		currSelTab = TabIndex_Apply;
		Resources res = getResources();
		txtvU_apply.setTextColor(res.getColor(R.color.tab_sel_color));
		imgv_apply.setBackgroundColor(res.getColor(R.color.tab_sel_color));
		txtvU_ask.setTextColor(res.getColor(R.color.tab_nosel_color));
		imgv_ask.setBackgroundColor(res.getColor(R.color.tab_nosel_color));
		pageIndex = 0;
		adapter.clearAll();
		listv_service.setAdapter(adapter);
	}

	@Override
	public void processReceiveMess(String from, String msg, String time,
			int serviceId) {
		notificationMsg(from, msg, time, serviceId);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgvC_back:
			superFinish(TaHomeActivity.this);
			break;
		case R.id.layout_apply:
			// A click on the tab already selected is ignored, so the list is neither cleared nor
			// fetched again.
			if (currSelTab != TabIndex_Apply) {
				currSelTab = TabIndex_Apply;
				Resources res = getResources();
				txtvU_apply.setTextColor(res.getColor(R.color.tab_sel_color));
				imgv_apply.setBackgroundColor(res.getColor(R.color.tab_sel_color));
				txtvU_ask.setTextColor(res.getColor(R.color.tab_nosel_color));
				imgv_ask.setBackgroundColor(res.getColor(R.color.tab_nosel_color));
				// Reset before requesting so the request sends page 0 and shows the loading
				// dialog.
				pageIndex = 0;
				adapter.clearAll();
				requstTaApplyAsk(1);
			}
			break;
		case R.id.layout_ask:
			if (currSelTab != TabIndex_Ask) {
				currSelTab = TabIndex_Ask;
				Resources res = getResources();
				txtvU_apply.setTextColor(res.getColor(R.color.tab_nosel_color));
				imgv_apply.setBackgroundColor(res.getColor(R.color.tab_nosel_color));
				txtvU_ask.setTextColor(res.getColor(R.color.tab_sel_color));
				imgv_ask.setBackgroundColor(res.getColor(R.color.tab_sel_color));
				pageIndex = 0;
				adapter.clearAll();
				requstTaApplyAsk(0);
			}
			break;
		}
	}

	/**
	 * 请求该用户信息
	 */

	private void requestTaInfo() {
		if (dialog == null) {
			dialog = createLoadingDialog(TaHomeActivity.this, "数据正在请求中……");
		}
		dialog.show();
		JSONObject jsono = new JSONObject();
		try {
			jsono.put("chanceNo", taChanceNo);
		} catch (JSONException e) {

		}
		HttpTask http = new HttpTask(TaHomeActivity.this, RequestActionName.Action_UserAction_GetUserInfo, new RequestResultCallback() {

			@Override
			public void onSuccess(byte type, String response) {
				try {
					JSONObject jsono = new JSONObject(response);
					// A numeric headUrl is an offset from the head0 drawable id, e.g. "3" gives
					// head0 + 3; any other value is loaded as a round image.
					if (StringUtil.isNumber(jsono.getString("headUrl")))
						imgvurl_head.setBackgroundResource(R.drawable.head0 + Integer.parseInt(jsono.getString("headUrl")));
					else
						imgvurl_head.startGetImg(jsono.getString("headUrl"), ImageViewURL.Type_Round_Ground);
					txtv_applyNum.setText(jsono.getString("applyNum"));
					txtv_askNum.setText(jsono.getString("askNum"));
					// Chained here so the apply list loads only after the profile has arrived; a
					// missing key throws before this line and skips the list load.
					requstTaApplyAsk(1);
				} catch (JSONException e) {
				}

				// requstTaApplyAsk(1) has just shown the same shared dialog for page 0, so this
				// cancel also dismisses it while the list request runs.
				if (dialog != null)
					dialog.cancel();
			}

			@Override
			public void onFail(byte type, String error) {
				// On failure only the error is shown; no list request follows.
				ToastInfoShort(error);
				if (dialog != null)
					dialog.cancel();
			}
		});
		http.setPostData(jsono);
		http.setRequest();
	}

	/**
	 * The current pageIndex is read when the request body is built, so callers set it before
	 * calling.
	 */
	private void requstTaApplyAsk(final int isApply) {
		// 只处理最近一次请求的应答，切换标签或刷新后旧的应答作废
		final int request = ++requestCount;
		// Only a first-page load shows the blocking dialog; load-more requests run without it.
		if (pageIndex == 0) {
			if (dialog == null) {
				dialog = createLoadingDialog(TaHomeActivity.this, "数据正在请求中……");
			}
			dialog.show();
		}
		JSONObject jsono = new JSONObject();
		try {
			jsono.put("chanceNo", taChanceNo);
			jsono.put("isApply", isApply);
			jsono.put("pageIndex", pageIndex);
		} catch (JSONException e) {
		}
		HttpTask http = new HttpTask(TaHomeActivity.this, RequestActionName.Action_UserAction_GetApplyAsk, new RequestResultCallback() {

			@Override
			public void onSuccess(byte type, String response) {
				// A reply from an older request returns without touching the list. For example, if
				// the user switches tabs while request 3 is pending, request 4 becomes current and
				// reply 3 is dropped.
				if (request != requestCount)
					return;
				// Both completion calls are made because this one method serves pull-to-refresh,
				// tab changes and load-more.
				listv_service.onRefreshComplete();
				listv_service.onLoadComplete();
				try {
					JSONObject jsono = new JSONObject(response);
					// Rows are appended to whatever the adapter holds; callers clear it first for
					// page 0.
					JSONArray jsona = jsono.getJSONArray("data");
					int length = jsona.length();
					for (int i = 0; i < length; i++) {
						JSONObject jsoni = jsona.getJSONObject(i);
						ServiceItem1 item = new ServiceItem1();
						item.setId(jsoni.getInt("id"));
						item.setService(jsoni.getString("service"));
						item.setTime(jsoni.getString("time"));
						item.setIsApply(jsoni.getInt("isApply"));
						adapter.addItem(item);
					}
					// An empty page marks the end: isHave goes false and the list shows its
					// no-more-data view.
					if (length > 0) {
						isHave = true;
					} else {
						isHave = false;
						listv_service.showNotMoreDataView();
					}
				} catch (JSONException e1) {
				}
				// Runs even after a parse error, so rows added before the exception still appear.
				adapter.notifyDataSetChanged();
				if (dialog != null)
					dialog.cancel();
			}

			@Override
			public void onFail(byte type, String error) {
				// Stale failures are ignored too, so they neither show a toast nor roll back the
				// page counter of the newer request.
				if (request != requestCount)
					return;
				ToastInfoShort(error);
				// 加载失败的页下次重新请求
				if (pageIndex > 0)
					pageIndex--;
				listv_service.onRefreshComplete();
				listv_service.onLoadComplete();
				if (dialog != null)
					dialog.cancel();
			}
		});
		http.setPostData(jsono);
		http.setRequest();
	}

	/**
	 * Pull-to-refresh restarts the current tab from page 0.
	 */
	private PullToRefreshListView.OnRefreshListener refreshListener = new PullToRefreshListView.OnRefreshListener() {

		@Override
		public void onRefresh() {
			switch (currSelTab) {
			case TabIndex_Apply:
				pageIndex = 0;
				adapter.clearAll();
				requstTaApplyAsk(1);
				break;
			case TabIndex_Ask:
				pageIndex = 0;
				adapter.clearAll();
				requstTaApplyAsk(0);
				break;
			}
		}
	};

	private PullToRefreshListView.OnLoadListener loadListener = new PullToRefreshListView.OnLoadListener() {

		@Override
		public void onLoad() {
			switch (currSelTab) {
			case TabIndex_Apply:
				// isHave stops further paging once a page came back empty.
				if (isHave) {
					// The page counter advances before the request and is rolled back on
					// failure.
					pageIndex++;
					requstTaApplyAsk(1);
				}
				break;
			case TabIndex_Ask:
				if (isHave) {
					pageIndex++;
					requstTaApplyAsk(0);
				}
				break;
			}
		}
	};
}
