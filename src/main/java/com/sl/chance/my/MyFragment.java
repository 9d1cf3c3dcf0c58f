/*
 * Builds the logged-in account page. It shows the current head and account number from
 * BaseActivity's session fields and sends each row to a screen, the update check or logout.
 * Navigation runs through the host activity ac, so ChangeHeadActivity and ChangePasswordActivity
 * return their results, with request codes 102 and 101, to that activity and not to this fragment.
 * The update check posts the app version and, when an update is offered, asks before opening the
 * download link in a browser.
 */
package com.sl.chance.my;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sl.chance.NoLoginActivity;
import com.sl.chance.R;
import com.sl.control.dialog.DialogCancelConfirm;
import com.sl.control.util.ImageViewURL;
import com.sl.engine.ActivityManager;
import com.sl.engine.BaseActivity;
import com.sl.engine.BaseFragment;
import com.sl.engine.nettask.HttpTask;
import com.sl.engine.nettask.RequestActionName;
import com.sl.engine.nettask.RequestResultCallback;
import com.sl.engine.util.MySharedPreferences;
import com.sl.engine.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录后-我的信息
 * 
 */
public class MyFragment extends BaseFragment implements View.OnClickListener {
	private Button btnC_logout;
	private RelativeLayout layout_myPublish,layout_changeHead, layout_changePassword, layout_about,
			layout_checkUpdate,layout_mess;
	private ImageViewURL imgvurl_head;
	private TextView txtv_chanceNo;
	
	/**
	 * Host activity used for all navigation and for the update request; onCreateView reassigns it,
	 * so it is set even after the no-argument constructor.
	 */
	private Activity ac;
	
	public MyFragment(Activity ac){
		this.ac=ac;
    }

	public MyFragment(){
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 系统重建的界面没有经过上面的构造方法
		ac = getActivity();
		View newsLayout = inflater.inflate(R.layout.fragment_my,
				container, false);
		initView(newsLayout);
		return newsLayout;
	}

	/**
	 * @Title: initView
	 * @Description: 初始化插件
	 * @return void
	 */
	private void initView(View view) {
		imgvurl_head=(ImageViewURL) view.findViewById(R.id.imgvurl_head);
		txtv_chanceNo=(TextView) view.findViewById(R.id.txtv_chanceNo);
		layout_mess=(RelativeLayout) view.findViewById(R.id.layout_mess);
		layout_mess.setOnClickListener(this);
		layout_myPublish = (RelativeLayout) view
				.findViewById(R.id.layout_myPublish);
		layout_myPublish.setOnClickListener(this);
		layout_changeHead = (RelativeLayout) view
				.findViewById(R.id.layout_changeHead);
		layout_changeHead.setOnClickListener(this);
		layout_changePassword = (RelativeLayout) view
				.findViewById(R.id.layout_changePassword);
		layout_changePassword.setOnClickListener(this);
		layout_about = (RelativeLayout) view.findViewById(R.id.layout_about);
		layout_about.setOnClickListener(this);
		layout_checkUpdate = (RelativeLayout) view
				.findViewById(R.id.layout_checkUpdate);
		layout_checkUpdate.setOnClickListener(this);
		btnC_logout = (Button) view.findViewById(R.id.btnC_logout);
		btnC_logout.setOnClickListener(this);

		// The else belongs to the inner if: a null HeadUrl shows nothing, "4" shows head0+4, and
		// any other text is loaded as a round image URL.
		if (BaseActivity.HeadUrl != null)
			if (StringUtil.isNumber(BaseActivity.HeadUrl))
				imgvurl_head.setBackgroundResource(R.drawable.head0
						+ Integer.parseInt(BaseActivity.HeadUrl));
			else
				imgvurl_head.startGetImg(BaseActivity.HeadUrl, ImageViewURL.Type_Round_Ground);
		txtv_chanceNo.setText(BaseActivity.ChanceNo);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_myPublish:
			Intent intent = new Intent(ac, MyPublishActivity.class);
			ac.startActivity(intent);
			break;
		case R.id.layout_changeHead:
			intent = new Intent(ac, ChangeHeadActivity.class);
			// Started through ac, so ChangeHeadActivity's result code 10 reaches the host's
			// onActivityResult with request code 102.
			ac.startActivityForResult(intent, 102);
			break;
		case R.id.layout_changePassword:
			intent = new Intent(ac, ChangePasswordActivity.class);
			ac.startActivityForResult(intent, 101);
			break;
		case R.id.layout_about:
			intent = new Intent(ac, AboutActivity.class);
			ac.startActivity(intent);
			break;
		case R.id.layout_checkUpdate:
			checkUpdate();
			break;
		case R.id.btnC_logout:
			// Clears the in-memory session and every stored preference, then opens the logged-out
			// screen and finishes the host activity.
			BaseActivity.ChanceNo = null;
			BaseActivity.HeadUrl = null;
			MySharedPreferences.clearAllData();
			BaseActivity.ToastInfoShort("注销成功！");
			intent = new Intent(ac, NoLoginActivity.class);
			ac.startActivity(intent);
			ac.finish();
			break;
		default:
			break;
		}

	}
	
	/**
	 * Repeats the head rendering from initView so the shown head can follow a changed
	 * BaseActivity.HeadUrl without rebuilding the view; it needs onCreateView to have run first,
	 * since that sets imgvurl_head.
	 */
	public void restHead(){
		if (BaseActivity.HeadUrl != null)
			if (StringUtil.isNumber(BaseActivity.HeadUrl))
				imgvurl_head.setBackgroundResource(R.drawable.head0
						+ Integer.parseInt(BaseActivity.HeadUrl));
			else
				imgvurl_head.startGetImg(BaseActivity.HeadUrl, ImageViewURL.Type_Round_Ground);
	}
	
	/**
	 * @Title: checkUpdate
	 * @Description: 检查更新
	 * @param
	 * @return void
	 */
	private void checkUpdate() {
		JSONObject jsono = new JSONObject();
		try {
			// The server decides from this version whether to offer an update.
			jsono.put("version", BaseActivity.Version);
		} catch (JSONException e) {
		}
		HttpTask http = new HttpTask(ac, RequestActionName.Action_CheckUpdate,
				new RequestResultCallback() {
			@Override
			public void onSuccess(byte type, String str) {
				try {
					JSONObject jsons = new JSONObject(str);
					// This reply uses the key "code" rather than "state": 0 shows the server's
					// message, and 1 offers the update.
					int code = jsons.getInt("code");
					switch (code) {
					case 0:
						BaseActivity.ToastInfoShort(jsons.getString("info"));
						break;
					case 1:
						// Declared final so the confirm click handler can capture it.
						final String link = jsons.getString("link");
						// The dialog is attached to whichever activity ActivityManager reports as
						// current, which need not be ac.
						DialogCancelConfirm.Builder addDialog = new DialogCancelConfirm.Builder(
								ActivityManager.getScreenManager()
										.currentActivity());
						addDialog.setMessage(jsons.getString("info"));
						addDialog.setConfirmButton("是", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent it = new Intent(Intent.ACTION_VIEW,
										Uri.parse(link));
								// Targets the stock browser component first.
								it.setClassName("com.android.browser",
										"com.android.browser.BrowserActivity");
								// 没有自带浏览器时交给任一浏览器
								if (ac.getPackageManager().resolveActivity(it, 0) == null)
									it.setComponent(null);
								ac.startActivity(it);
							}
						});
						addDialog
								.setCancelButton("否", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
									}
								});
						addDialog.create().show();
						break;
					}
				} catch (JSONException e) {
				}
			}

			@Override
			public void onFail(byte type, String error) {
				// Failure text from the request is shown as it is.
				BaseActivity.ToastInfoShort(error);
			}
		});
		http.setPostData(jsono);
		http.setRequest();
	}

}
