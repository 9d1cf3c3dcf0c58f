/*
 * Collects a phone number and a password typed twice, checks them locally, then posts them with
 * the inherited mLatitude and mLongitude to the register action. A state-1 reply stores the
 * returned chanceNo in the inherited ChanceNo and hands over to MaterialActivity, which displays
 * and sends it. Other states only show the server's info text. Side links open the user agreement
 * or switch to LoginActivity.
 */
package com.sl.chance.regist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sl.chance.LoginActivity;
import com.sl.chance.R;
import com.sl.engine.BaseActivity;
import com.sl.engine.nettask.HttpTask;
import com.sl.engine.nettask.RequestActionName;
import com.sl.engine.nettask.RequestResultCallback;
import com.sl.engine.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册页面
 * 
 */
public class RegistActivity extends BaseActivity implements View.OnClickListener {
	private EditText editU_password1, editU_password, editU_phone;
	private TextView txtvC_login, txtvC_protocol;
	private ImageView imgvC_back;
	private Button btnC_confirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivty_regist);

		initView();

		superStart(this);
	}

	private void initView() {
		txtvC_login = (TextView) findViewById(R.id.txtvC_login);
		txtvC_login.setOnClickListener(this);

		btnC_confirm = (Button) findViewById(R.id.btnC_confirm);
		btnC_confirm.setOnClickListener(this);
		editU_password1 = (EditText) findViewById(R.id.editU_password1);
		editU_password = (EditText) findViewById(R.id.editU_password);
		editU_phone = (EditText) findViewById(R.id.editU_phone);

		txtvC_protocol = (TextView) findViewById(R.id.txtvC_protocol);
		txtvC_protocol.setOnClickListener(this);

		imgvC_back = (ImageView) findViewById(R.id.imgvC_back);
		imgvC_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgvC_back:
			superFinish(this);
			break;
		case R.id.txtvC_protocol:
			Intent intent = new Intent(this, ProtocolActivity.class);
			startActivity(intent);
			break;
		// The checks run in order and stop at the first failure: blank phone, phone rejected by
		// StringUtil.isMobile, blank password, then a mismatch with the repeat. For example, "  "
		// as the phone gives the enter-phone toast before any format check.
		case R.id.btnC_confirm:
			String mobile = editU_phone.getText().toString();
			if (mobile != null && !mobile.trim().equals("")) {
				if (!StringUtil.isMobile(mobile)) {
					ToastInfoShort("您输入正确的手机号，请重新输入!");
					return;
				}
				String password = editU_password.getText().toString();
				// Blankness is tested on the trimmed text, but the untrimmed password is what gets
				// compared and sent, so " abc" and "abc" count as different.
				if (password != null && !password.trim().equals("")) {
					String password1 = editU_password1.getText().toString();
					if (password1.equals(password)) {
						// 请求注册
						requstRegist(mobile, password);
					} else {
						ToastInfoShort("两次输入的账号密码不一致！");
						return;
					}
				} else {
					ToastInfoShort("请输入您的账号密码！");
					return;
				}
			} else {
				ToastInfoShort("请输入您的手机号!");
				return;
			}

			break;
		case R.id.txtvC_login:
			// Reuses the intent variable declared in the protocol case; it is in scope across the
			// whole switch but must be assigned here before use.
			intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			superFinish(this);
			break;
		default:
			break;
		}
	}

	@Override
	public void processReceiveMess(String from, String msg,
			String time, int serviceId) {
	}

	/**
	 * 请求注册
	 * 
	 * @param mobile
	 * @param password
	 */
	private void requstRegist(String mobile, String password) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("mobile", mobile);
			jsonObject.put("password", password);
			jsonObject.put("latitude", mLatitude);
			jsonObject.put("longitude", mLongitude);
		} catch (JSONException e) {
		}

		HttpTask http = new HttpTask(this, RequestActionName.Action_UserAction_RegistUser,
				new RequestResultCallback() {

					@Override
					public void onSuccess(byte type, String detail) {
						try {
							JSONObject jsonObject = new JSONObject(detail);
							// States -1 and 0 both just show info, and unknown states are ignored.
							switch (jsonObject.getInt("state")) {
							case -1:
								ToastInfoShort(jsonObject.getString("info"));
								break;
							case 0:
								ToastInfoShort(jsonObject.getString("info"));
								break;
							case 1:// 注册成功，用户完善资料
								ToastInfoShort(jsonObject.getString("info"));
								// Must be set before MaterialActivity starts, because its onCreate
								// shows ChanceNo and its head update posts it.
								ChanceNo = jsonObject
										.getString("chanceNo");
								Intent intent = new Intent(RegistActivity.this,
										MaterialActivity.class);
								startActivity(intent);
								// The registration screen finishes, so pressing back on the next
								// screen does not return here.
								superFinish(RegistActivity.this);
								break;

							default:
								break;
							}
						} catch (JSONException e) {
						}

					}

					@Override
					public void onFail(byte type, String detail) {
						ToastInfoShort(detail);
					}
				});
		http.setPostData(jsonObject);
		http.setRequest();
	}
}
