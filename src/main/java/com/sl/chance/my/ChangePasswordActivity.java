/*
 * Changes the account password. The screen shows ChanceNo, checks the three fields locally, then
 * posts chanceNo, the old password and the new one to the server. While the request runs, the
 * confirm button is disabled and relabelled, and it is restored after a rejection, an unparsable
 * reply or a network failure. A state of 1 closes the screen with result code 10.
 */
package com.sl.chance.my;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sl.chance.R;
import com.sl.engine.BaseActivity;
import com.sl.engine.nettask.HttpTask;
import com.sl.engine.nettask.RequestActionName;
import com.sl.engine.nettask.RequestResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView imgvC_back;
	private TextView txtv_chanceNo;
	private EditText editU_oldPassword, editU_newPassword, editU_newPassword1;
	private Button btnC_confirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changepassword);
		initView();
		superStart(this);
	}

	/**
	 * @Title: initView
	 * @Description: 初始化插件
	 * @return void
	 */
	private void initView() {
		imgvC_back = (ImageView) findViewById(R.id.imgvC_back);
		imgvC_back.setOnClickListener(this);
		txtv_chanceNo = (TextView) findViewById(R.id.txtv_chanceNo);
		txtv_chanceNo.setText(ChanceNo);
		editU_oldPassword = (EditText) findViewById(R.id.editU_oldPassword);
		editU_newPassword = (EditText) findViewById(R.id.editU_newPassword);
		editU_newPassword1 = (EditText) findViewById(R.id.editU_newPassword1);
		btnC_confirm = (Button) findViewById(R.id.btnC_confirm);
		btnC_confirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgvC_back:
			superFinish(this);
			break;
		case R.id.btnC_confirm:
			String oldPassword = editU_oldPassword.getText().toString();
			// Whitespace-only input counts as empty, but the text itself is sent untrimmed, so "
			// abc " goes as typed.
			if (oldPassword == null || oldPassword.trim().equals("")) {
				ToastInfoShort("请输入旧密码!");
				break;
			}

			String newPassword = editU_newPassword.getText().toString();
			if (newPassword == null || newPassword.trim().equals("")) {
				ToastInfoShort("请输入新密码!");
				break;
			}

			String newPassword1 = editU_newPassword1.getText().toString();
			// The confirmation must match exactly, spaces included, so "abc" against "abc " is
			// rejected.
			if (!newPassword.equals(newPassword1)) {
				ToastInfoShort("两次输入的新密码不一致!");
				break;
			}
			// Only the new password is passed; the old one is read again from its field when the
			// request is built.
			requstUpdatePassword(newPassword);
			break;
		default:
			break;
		}

	}

	/**
	 * Incoming messages are shown as notifications while this screen is open.
	 */
	@Override
	public void processReceiveMess(String from, String msg, String time,
			int serviceId) {
		notificationMsg(from, msg, time, serviceId);
	}

	/**
	 * @Title: requstUpdatePassword
	 * @Description: 提交新密码
	 * @param newp 新密码
	 * @return void
	 */
	private void requstUpdatePassword(String newp) {
		// Disabled first so repeated taps cannot fire a second request before the reply arrives.
		btnC_confirm.setClickable(false);
		btnC_confirm.setText("密码修改中……");
		JSONObject jsono = new JSONObject();
		try {
			jsono.put("chanceNo", ChanceNo);
			jsono.put("oldPassword", editU_oldPassword.getText().toString());
			jsono.put("password", newp);
		} catch (JSONException e) {
		}
		HttpTask http = new HttpTask(this, RequestActionName.Action_UserAction_UpdatePassword,
				new RequestResultCallback() {
			@Override
			public void onSuccess(byte type, String str) {
				try {
					JSONObject jsono = new JSONObject(str);
					int code = jsono.getInt("state");
					// Both states show the server's info text; state 0 lets the user try again,
					// while state 1 closes the screen.
					switch (code) {
					case 0:
						ChangePasswordActivity.ToastInfoShort(jsono
								.getString("info"));
						btnC_confirm.setClickable(true);
						btnC_confirm.setText("保存");
						break;
					case 1:
						ChangePasswordActivity.ToastInfoShort(jsono
								.getString("info"));
						// Result code 10 reports the change to the starting activity.
						ChangePasswordActivity.this.setResult(10);
						superFinish(ChangePasswordActivity.this);
						break;
					}
				} catch (JSONException e) {
					btnC_confirm.setClickable(true);
					btnC_confirm.setText("保存");
				}
			}

			@Override
			public void onFail(byte type, String error) {
				ChangePasswordActivity.ToastInfoShort(error);
				btnC_confirm.setClickable(true);
				btnC_confirm.setText("保存");
			}
		});
		http.setPostData(jsono);
		http.setRequest();
	}
}
