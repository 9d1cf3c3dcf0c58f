/*
 * Login screen: checks the typed phone number and password, posts them to the login action through
 * HttpTask, and on a success state saves the returned chanceNo and headUrl. They go into the
 * inherited ChanceNo and HeadUrl fields and into MySharedPreferences before MainActivity is opened
 * and this screen closes. Every click on the back icon, the create-account link, the
 * forgot-password link and the login button goes through the one onClick switch. MainActivity
 * later treats a null ChanceNo as not logged in.
 */
package com.sl.chance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sl.chance.regist.RegistActivity;
import com.sl.engine.BaseActivity;
import com.sl.engine.nettask.HttpTask;
import com.sl.engine.nettask.RequestActionName;
import com.sl.engine.nettask.RequestResultCallback;
import com.sl.engine.util.MySharedPreferences;
import com.sl.engine.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private Button btnC_login;// 登录

	private TextView txtvC_create;// 创建账号

	private TextView txtvC_forget;// 忘记密码

	private EditText editU_password;// 密码输入框

	private EditText editU_phone;// 手机号输入框

	private ImageView imgvC_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();
		superStart(this);
	}

	private void initView() {
		this.btnC_login = (Button) findViewById(R.id.btnC_login);
		this.btnC_login.setOnClickListener(this);
		this.txtvC_create = (TextView) findViewById(R.id.txtvC_create);
		this.txtvC_create.setOnClickListener(this);
		this.txtvC_forget = (TextView) findViewById(R.id.txtvC_forget);
		this.txtvC_forget.setOnClickListener(this);
		this.editU_password = (EditText) findViewById(R.id.editU_password);
		this.editU_phone = (EditText) findViewById(R.id.editU_phone);
		this.imgvC_back = (ImageView) findViewById(R.id.imgvC_back);
		this.imgvC_back.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgvC_back:
			superFinish(this);
			break;
		// 登陆按钮事件
		case R.id.btnC_login:
			// Checks run in order: empty phone, phone format via StringUtil.isMobile, then empty
			// password. Each failure shows a toast and breaks, so only the first problem is
			// reported and no request is sent.
			String mobile = this.editU_phone.getText().toString();
			if (mobile == null || mobile.trim().equals("")) {
				ToastInfoShort("请输入登录手机号！");
				break;
			}
			if (!StringUtil.isMobile(mobile)) {
				ToastInfoShort("请输入正确的手机号！");
				break;
			}
			String password = this.editU_password.getText().toString();
			if (password == null || password.trim().equals("")) {
				ToastInfoShort("请输入您的登录密码！");
				break;
			}

			requestLogin(mobile, password);

			break;

		// 创建账号事件
		case R.id.txtvC_create:
			// Registration replaces this screen; finishing here means pressing back from
			// RegistActivity does not return to login.
			Intent intent = new Intent(this, RegistActivity.class);
			startActivity(intent);
			superFinish(this);
			break;
		// 忘记密码事件
		case R.id.txtvC_forget:
			ToastInfoShort("请联系我们的客服service@helpdesk.example");
			break;

		default:
			break;
		}
	}

	@Override
	public void processReceiveMess(String from, String msg, String time,
			int serviceId) {

	}

	// 请求登陆
	private void requestLogin(final String mobile, final String password) {
		// The request body is a JSON object with the keys mobile and password, attached by
		// setPostData below.
		JSONObject jsono = new JSONObject();
		try {
			jsono.put("mobile", mobile);
			jsono.put("password", password);
		} catch (JSONException e) {
		}
		HttpTask http = new HttpTask(this, RequestActionName.Action_UserAction_Login,
				new RequestResultCallback() {

					@Override
					public void onSuccess(byte type, String str) {
						try {
							JSONObject jsono = new JSONObject(str);
							// State 0 means the server rejected the credentials and state 1 means
							// success. Any other value falls to default and changes nothing on
							// screen.
							switch (jsono.getInt("state")) {
							case 0:
								ToastInfoShort("登录失败，请核对您的手机号和密码！");
								break;
							case 1:
								// getString throws if chanceNo or headUrl is missing. The catch
								// below then skips the preference writes and the move to
								// MainActivity.
								ChanceNo = jsono.getString("chanceNo");
								HeadUrl = jsono.getString("headUrl");
								// The mobile and password saved here are the final parameters
								// captured by this callback, so they are the values that passed
								// validation.
								MySharedPreferences.putString("mobile", mobile);
								MySharedPreferences.putString("password",
										password);
								MySharedPreferences.putString("chanceNo",
										ChanceNo);
								MySharedPreferences.putString("headUrl",
										HeadUrl);

								Intent intent = new Intent(LoginActivity.this,
										MainActivity.class);
								startActivity(intent);
								superFinish(LoginActivity.this);

								break;

							default:
								break;
							}
						} catch (JSONException e) {
						}
					}

					@Override
					public void onFail(byte type, String error) {
						// Transport or server failures only show the error text; the screen stays
						// open for another try.
						ToastInfoShort(error);
					}
				});
		// Post data must be attached before setRequest sends the request.
		http.setPostData(jsono);
		http.setRequest();
	}
}
