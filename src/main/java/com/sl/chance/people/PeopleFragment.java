/*
 * Fetches the current user's entries from the all-friends request and shows them in a list, or a
 * no-data layout when there are none. There is no paging: each request posts chanceNo, appends
 * every returned item and then picks the list or the no-data layout by the adapter's count. reset
 * clears the adapter and requests again. Tapping a row opens TaHomeActivity for that row's
 * chanceNo.
 */
package com.sl.chance.people;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sl.chance.R;
import com.sl.chance.TaHomeActivity;
import com.sl.chance.adapter.PeoplePulseAdapter;
import com.sl.chance.bean.PeoplePulseBean;
import com.sl.engine.BaseActivity;
import com.sl.engine.BaseFragment;
import com.sl.engine.nettask.HttpTask;
import com.sl.engine.nettask.RequestActionName;
import com.sl.engine.nettask.RequestResultCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PeopleFragment extends BaseFragment{
	
	private  PeoplePulseAdapter peoplePulseAdapter;
	/**
	 * Host activity, used as context for the dialog, the adapter and the intents; set by the first
	 * constructor and again in onCreate.
	 */
	private Activity ac;
	private ListView listv_people;
	private LinearLayout layout_nodata;
	public PeopleFragment(Activity ac) {
			this.ac =ac;
	}

	public PeopleFragment() {
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 系统重建的界面没有经过上面的构造方法
		ac = getActivity();
	}

	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View newsLayout = inflater.inflate(R.layout.fragment_people, container, false);
		initView(newsLayout);
		return newsLayout;
	}

	/**
	 * The adapter is created here, so reset must only run after onCreateView.
	 */
	private void initView(View view)
	{
		this.listv_people=(ListView) view.findViewById(R.id.listv_people);
		layout_nodata=(LinearLayout) view.findViewById(R.id.layout_nodata);
		listv_people.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> av, View v, int i, long l) {
				Intent intent = new Intent(ac, TaHomeActivity.class);
				Bundle b=new Bundle();
				// The tapped row's chanceNo is passed to TaHomeActivity under the key
				// "taChanceNo".
				b.putString("taChanceNo", peoplePulseAdapter.getItem(i).getChanceNo());
				intent.putExtras(b);
				ac.startActivity(intent);
			}
		});
		peoplePulseAdapter =new PeoplePulseAdapter(ac);
		listv_people.setAdapter(peoplePulseAdapter);
		requestPeoplePulse();
		
	}
	public void reset(){
		peoplePulseAdapter.clear();
		requestPeoplePulse();
	}


	public void requestPeoplePulse() {
		// Each call makes its own dialog; the callbacks capture it, so each response cancels only
		// the dialog of its own request.
		final Dialog d = BaseActivity.createLoadingDialog(ac, "数据正在请求中……");
		d.show();
		JSONObject jsono = new JSONObject();
		try {
			jsono.put("chanceNo", BaseActivity.ChanceNo);
		} catch (JSONException e) {
		}
		HttpTask http = new HttpTask(
				ac, RequestActionName.Action_FriendAction_GetAllFriend, new RequestResultCallback() {

					@Override
					public void onSuccess(byte type, String str) {
						try {
							JSONObject jso = new JSONObject(str);
							JSONArray jsona= jso.getJSONArray("data");
							int n=jsona.length();
							JSONObject jsoni;
							for (int i = 0; i < n; i++) {
								jsoni=jsona.getJSONObject(i);
								PeoplePulseBean ppb=new PeoplePulseBean();
								// A null headUrl becomes an empty string, and isApply maps 1 to
								// true and any other number to false.
								ppb.setHeadUrl((jsoni.isNull("headUrl"))?"": jsoni.getString("headUrl"));
								ppb.setApply(jsoni.getInt("isApply")==1);
								ppb.setTime(jsoni.getString("time"));
								ppb.setChanceNo(jsoni.getString("chanceNo"));
								ppb.setContent(jsoni.getString("service"));
								peoplePulseAdapter.addItem(ppb);
							}
						} catch (JSONException e) {
						}
						peoplePulseAdapter.notifyDataSetChanged();
						// The count covers every row in the adapter, including rows added before a
						// parse error.
						if(peoplePulseAdapter.getCount()>0){
							layout_nodata.setVisibility(View.GONE);
							listv_people.setVisibility(View.VISIBLE);
						}else{
							layout_nodata.setVisibility(View.VISIBLE);
							listv_people.setVisibility(View.GONE);
						}
						d.cancel();
					}

					@Override
					public void onFail(byte type, String error) {
						// On failure only a toast is shown; the list and the no-data layout keep
						// their visibility.
						BaseActivity.ToastInfoShort(error);
						d.cancel();
					}
				});
		http.setPostData(jsono);
		http.setRequest();
	}

}
