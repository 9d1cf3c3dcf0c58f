/*
 * Screen shown before login: on creation it requests the recently opened services and feeds their
 * service texts to the ScaleScrollTextView. Its two buttons open LoginActivity or RegistActivity,
 * and either one finishes this screen.
 */
package com.sl.chance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.sl.chance.regist.RegistActivity;
import com.sl.control.util.ScaleScrollTextView;
import com.sl.engine.BaseActivity;
import com.sl.engine.nettask.HttpTask;
import com.sl.engine.nettask.RequestActionName;
import com.sl.engine.nettask.RequestResultCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 未登录的主界面，点击按钮可跳转到登录或是注册界面
 * 
 */
public class NoLoginActivity extends BaseActivity implements View.OnClickListener {

	private ScaleScrollTextView txtvU_recentService;// 最近开通的商务

	private Button btnC_login;// 登录

	private Button btnC_regist;// 注册

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nologin);
		initView();
		// The request is started only after initView, because its callback writes into
		// txtvU_recentService.
		requestFirstOpen();
		superStart(this);
	}

	private void initView() {
		this.txtvU_recentService = (ScaleScrollTextView) findViewById(R.id.txtvU_recentService);
		this.btnC_login = (Button) findViewById(R.id.btnC_login);
		this.btnC_login.setOnClickListener(this);
		this.btnC_regist = (Button) findViewById(R.id.btnC_regist);
		this.btnC_regist.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// The intent stays null for any other view id, so the check below starts nothing in that
		// case.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.btnC_login:
			intent = new Intent(NoLoginActivity.this, LoginActivity.class);
			// Either choice finishes this screen, so back from login or registration does not come
			// here.
			superFinish(NoLoginActivity.this);
			break;

		case R.id.btnC_regist:
			intent = new Intent(NoLoginActivity.this, RegistActivity.class);
			superFinish(NoLoginActivity.this);
			break;

		default:
			break;
		}
		if (intent != null) {
			startActivity(intent);
		}

	}

	/**
	 * Incoming messages are ignored on this screen.
	 */
	@Override
	public void processReceiveMess(String from, String msg, String time,
			int serviceId) {

	}

	// 首次打开的时候，最近开通的商务
	private void requestFirstOpen() {
		// No post data is set, so the request carries only the action name.
		HttpTask http = new HttpTask(this, RequestActionName.Action_ServiceAction_RecentService,
				new RequestResultCallback() {

					@Override
					public void onSuccess(byte type, String str) {
						try {
							JSONObject jsono = new JSONObject(str);
							JSONArray jsona = jsono.getJSONArray("data");
							// The array is sized to the data length, and each element supplies its
							// service string. For example, two entries give a two-string array; an
							// empty list gives an empty array passed to init.
							String[] scrollStrs = new String[jsona.length()];
							for (int i = 0, n = scrollStrs.length; i < n; i++) {
								scrollStrs[i] = jsona.getJSONObject(i)
										.getString("service");
							}
							// A missing data or service key throws before this call, so the
							// scrolling view is then never given any texts.
							NoLoginActivity.this.txtvU_recentService
									.init(scrollStrs);
						} catch (JSONException e) {
						}
					}

					@Override
					public void onFail(byte type, String error) {
						// On failure only the error is shown; the scrolling text stays empty.
						ToastInfoShort(error);
					}
				});
		http.setRequest();
	}

}
