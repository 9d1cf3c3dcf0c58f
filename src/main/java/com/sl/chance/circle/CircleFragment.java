/*
 * Shows a paged list of service items fetched from the server, split into an apply tab and an ask
 * tab. Tab clicks, pull-to-refresh and load-more all reset or advance pageIndex and then call
 * requstApplyAsk. That method posts location, page and chanceNo with an isApply flag of 1 for the
 * apply tab and 0 for the ask tab. Each accepted reply appends parsed items to the shared adapter,
 * which is attached to the list on the first reply after the fragment is created or the tab
 * changes. requestCount ties each reply to its request, so only the newest one changes state, and
 * tapping a row opens ChattingActivity for that item.
 */
package com.sl.chance.circle;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sl.chance.R;
import com.sl.chance.adapter.ServiceAdapter;
import com.sl.chance.bean.ServiceItem;
import com.sl.chance.chat.ChattingActivity;
import com.sl.control.util.PullToRefreshListView;
import com.sl.engine.BaseActivity;
import com.sl.engine.BaseFragment;
import com.sl.engine.nettask.HttpTask;
import com.sl.engine.nettask.RequestActionName;
import com.sl.engine.nettask.RequestResultCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CircleFragment extends BaseFragment implements View.OnClickListener {
	private Dialog loadingDialog;

	/**
	 * Set by the one-argument constructor and again from getActivity in onCreate; used for
	 * resources, the loading dialog, the HTTP task and starting the chat screen.
	 */
	private Activity ac;

	private static final int TabIndex_Apply = 0;
	private static final int TabIndex_Ask = 1;
	/**
	 * Decides which isApply value refresh and load-more send: TabIndex_Apply sends 1 and
	 * TabIndex_Ask sends 0. Clicking the tab that is already selected does nothing.
	 */
	private int currSelTab = 0;

	private LinearLayout layout_apply;
	private TextView txtvU_apply;
	private ImageView imgv_apply;

	private LinearLayout layout_ask;
	private TextView txtvU_ask;
	private ImageView imgv_ask;

	private PullToRefreshListView listv_service;
	private ServiceAdapter adapter;
	// 标记是否有数据
	private boolean isHave = true;
	/**
	 * While true, the next accepted reply calls setAdapter and then clears the flag; tab switches
	 * set it again, refreshes do not.
	 */
	private boolean isAskUpdateAdapter = true;

	// 页数从0开始
	private int pageIndex;
	/**
	 * Incremented once per request; each callback compares its captured number with the current
	 * value and drops the reply if a newer request has started since.
	 */
	private int requestCount;

	public CircleFragment(Activity ac) {
		super();
		this.ac = ac;
		// Creating the adapter here means it already exists before onCreate, which only builds one
		// when none is present.
		adapter = new ServiceAdapter(ac);
	}

	public CircleFragment() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 系统重建的界面没有经过上面的构造方法
		ac = getActivity();
		// Keeps an adapter made by the constructor, so the items it holds stay until the next
		// clearAll.
		if (adapter == null)
			adapter = new ServiceAdapter(ac);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View newsLayout = inflater.inflate(R.layout.fragment_circle, container,
				false);
		initView(newsLayout);

		return newsLayout;
	}

	private void initView(View view) {
		layout_apply = (LinearLayout) view.findViewById(R.id.layout_apply);
		layout_apply.setOnClickListener(this);
		txtvU_apply = (TextView) view.findViewById(R.id.txtvU_apply);
		imgv_apply = (ImageView) view.findViewById(R.id.imgv_apply);

		layout_ask = (LinearLayout) view.findViewById(R.id.layout_ask);
		layout_ask.setOnClickListener(this);
		txtvU_ask = (TextView) view.findViewById(R.id.txtvU_ask);
		imgv_ask = (ImageView) view.findViewById(R.id.imgv_ask);

		listv_service = (PullToRefreshListView) view
				.findViewById(R.id.listv_service);
		listv_service.setOnRefreshListener(refreshListener);
		listv_service.setOnLoadListener(loadListener);
		listv_service.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked position is shifted down by one before indexing the adapter, so list
				// row 1 maps to adapter item 0.
				ServiceItem bean = adapter.getItem(position - 1);
				Intent intent = new Intent(ac, ChattingActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("headUrl", bean.getHeadUrl());
				bundle.putString("taChanceNo", bean.getChanceNo());
				bundle.putInt("serviceId", bean.getId());
				intent.putExtras(bundle);
				ac.startActivity(intent);
			}
		});

		// Each time the view is inflated, the apply tab is shown as selected and page 0 of its
		// list is requested.
		currSelTab = TabIndex_Apply;
		Resources res = ac.getResources();
		txtvU_apply.setTextColor(res.getColor(R.color.tab_sel_color));
		imgv_apply.setBackgroundColor(res.getColor(R.color.tab_sel_color));

		txtvU_ask.setTextColor(res.getColor(R.color.tab_nosel_color));
		imgv_ask.setBackgroundColor(res.getColor(R.color.tab_nosel_color));

		pageIndex = 0;

		// The adapter is a field that outlives the view, so it is emptied before page 0 is
		// requested; otherwise addItem would append the new page after the old items.
		adapter.clearAll();
		requstApplyAsk(1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_apply:
			if (currSelTab != TabIndex_Apply) {
				currSelTab = TabIndex_Apply;
				Resources res = ac.getResources();
				txtvU_apply.setTextColor(res.getColor(R.color.tab_sel_color));
				imgv_apply
						.setBackgroundColor(res.getColor(R.color.tab_sel_color));

				txtvU_ask
						.setTextColor(res.getColor(R.color.tab_nosel_color));
				imgv_ask.setBackgroundColor(res
						.getColor(R.color.tab_nosel_color));

				pageIndex = 0;

				// Makes the next accepted reply attach the adapter to the list again.
				isAskUpdateAdapter = true;
				adapter.clearAll();
				requstApplyAsk(1);
			}
			break;
		case R.id.layout_ask:
			if (currSelTab != TabIndex_Ask) {
				currSelTab = TabIndex_Ask;
				Resources res = ac.getResources();
				txtvU_apply
						.setTextColor(res.getColor(R.color.tab_nosel_color));
				imgv_apply.setBackgroundColor(res
						.getColor(R.color.tab_nosel_color));

				txtvU_ask.setTextColor(res.getColor(R.color.tab_sel_color));
				imgv_ask.setBackgroundColor(res.getColor(R.color.tab_sel_color));

				pageIndex = 0;
				adapter.clearAll();
				isAskUpdateAdapter = true;
				requstApplyAsk(0);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Pull-to-refresh reloads page 0 of the current tab after clearing the adapter; isHave keeps
	 * its old value until the reply arrives.
	 */
	private PullToRefreshListView.OnRefreshListener refreshListener = new PullToRefreshListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			switch (currSelTab) {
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
			default:
				break;
			}
		}
	};

	private PullToRefreshListView.OnLoadListener loadListener = new PullToRefreshListView.OnLoadListener() {
		@Override
		public void onLoad() {
			switch (currSelTab) {
			case TabIndex_Apply:
				if (isHave) {
					// pageIndex is advanced before the request, and rolled back if it fails, so
					// after pages 0 and 1 the next load asks for page 2. Once an empty page has
					// come back, isHave blocks further loads until a response with items arrives.
					pageIndex++;
					requstApplyAsk(1);
				}
				break;
			case TabIndex_Ask:
				if (isHave) {
					pageIndex++;
					requstApplyAsk(0);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * @param isApply
	 *            （0代表不是求帮忙，1代表求帮忙）
	 */
	private void requstApplyAsk(int isApply) {
		// 只处理最近一次请求的应答，切换标签或刷新后旧的应答作废
		final int request = ++requestCount;
		// Only first-page requests show the modal loading dialog, which is created once and then
		// reused; later pages load without it.
		if (pageIndex == 0) {
			if (loadingDialog == null) {
				loadingDialog = BaseActivity.createLoadingDialog(ac,
						"数据正在请求中……");
			}
			loadingDialog.show();
		}

		JSONObject jsono = new JSONObject();
		try {
			jsono.put("longitude", BaseActivity.mLongitude);
			jsono.put("latitude", BaseActivity.mLatitude);
			jsono.put("pageIndex", pageIndex);
			// JSONObject.put with a null value removes the key, so a missing ChanceNo is sent as
			// an empty string to keep the field in the body.
			if (BaseActivity.ChanceNo == null) {
				jsono.put("chanceNo", "");
			}else{
				jsono.put("chanceNo", BaseActivity.ChanceNo);
			}
			jsono.put("isApply", isApply);
		} catch (JSONException e1) {

		}
		HttpTask http = new HttpTask(ac, RequestActionName.Action_ServiceAction_GetCirle,
				new RequestResultCallback() {

					@Override
					public void onSuccess(byte type, final String response) {
						// Parsing and list updates run in a Runnable posted to myHandler. The
						// staleness check is inside it, so a reply overtaken by a newer request
						// before the Runnable runs is also dropped.
						myHandler.post(new Runnable() {
							@Override
							public void run() {
								if (request != requestCount)
									return;
								// Both the refresh and the load indicators are stopped, whatever
								// kind of request this was.
								listv_service.onRefreshComplete();
								listv_service.onLoadComplete();
								int length;

								// Items are added as they are parsed. If a later element lacks a
								// field, the exception ends the loop with the earlier items
								// already in the adapter and isHave left unchanged.
								try {
									JSONObject jsono = new JSONObject(response);
									JSONArray jsona = jsono
											.getJSONArray("data");
									length = jsona.length();
									for (int i = 0; i < length; i++) {
										JSONObject jsoni = jsona.getJSONObject(i);
										ServiceItem item = new ServiceItem();
										item.setDistance(jsoni
												.getString("distance"));
										item.setHeadUrl(jsoni
												.getString("headUrl"));
										item.setId(jsoni.getInt("id"));
										item.setChanceNo(jsoni
												.getString("chanceNo"));
										item.setService(jsoni
												.getString("service"));
										item.setTime(jsoni.getString("time"));
										item.setIsApply(jsoni.getInt("isApply"));
										adapter.addItem(item);
									}

									// An empty data array marks the end: isHave becomes false,
									// load-more stops asking, and the list shows its no-more-data
									// view. For example, pages 0 and 1 with items followed by an
									// empty page 2 leaves pageIndex at 2.
									if (length > 0) {
										isHave = true;
									} else {
										isHave = false;
										listv_service.showNotMoreDataView();
									}
								} catch (JSONException e1) {
								}

								if (isAskUpdateAdapter) {
									isAskUpdateAdapter = false;
									listv_service.setAdapter(adapter);
								}

								// The dialog is cancelled after every accepted reply, including
								// replies for later pages where it was never shown.
								if (loadingDialog != null) {
									loadingDialog.cancel();
								}
							}
						});

					}

					@Override
					public void onFail(byte type, String error) {
						// Unlike onSuccess, this handler is not posted through myHandler; stale
						// failures are ignored in the same way.
						if (request != requestCount)
							return;
						BaseActivity.ToastInfoShort(error);
						// 加载失败的页下次重新请求
						if (pageIndex > 0)
							pageIndex--;
						listv_service.onRefreshComplete();
						listv_service.onLoadComplete();
						if (loadingDialog != null) {
							loadingDialog.cancel();
						}
					}
				});
		http.setPostData(jsono);
		http.setRequest();
	}
}
