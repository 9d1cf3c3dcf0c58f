/*
 * Publishes service entries: the ask text and the apply text are each sent as their own
 * PublishService request, carrying ChanceNo, an isAsk flag and the inherited mLatitude and
 * mLongitude. When opened with the FromRegist extra, the back icon is hidden and both texts are
 * required. publishNum then counts successful responses so that only the second success opens
 * MainActivity. Otherwise at least one text is required and the first success closes the screen.
 * Each request shows its own loading dialog until its callback fires.
 */
package com.sl.chance;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.sl.engine.BaseActivity;
import com.sl.engine.nettask.HttpTask;
import com.sl.engine.nettask.RequestActionName;
import com.sl.engine.nettask.RequestResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发表商务
 */
public class PublishServiceActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView imgvC_back;
	private EditText edit_contentAsk;// 希望与您的机会

	private EditText edit_contentApply;// 能够提供的机会

	private Button btnC_publish;// 确定发布

	/**
	 * Set in onCreate from whether the FromRegist key is present; the value stored under that key
	 * is never read.
	 */
	private boolean isFromRegist = false;// 是否来自注册

	/**
	 * Read and increased only on the registration path; it is reset to 0 before the pair of
	 * requests is sent.
	 */
	private int publishNum = 0;// 发布的数量，来自注册的，还要最后一个启动主界面

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish);
		initView();
		superStart(this);
		Bundle b = getIntent().getExtras();
		if (b != null && b.containsKey("FromRegist")) {
			this.isFromRegist = true;
			this.imgvC_back.setVisibility(View.GONE);
		} else {
			this.isFromRegist = false;
			this.imgvC_back.setVisibility(View.VISIBLE);

		}
	}

	private void initView() {
		this.imgvC_back = (ImageView) findViewById(R.id.imgvC_back);
		this.imgvC_back.setOnClickListener(this);
		this.edit_contentAsk = (EditText) findViewById(R.id.edit_contentAsk);
		this.edit_contentApply = (EditText) findViewById(R.id.edit_contentApply);
		this.btnC_publish = (Button) findViewById(R.id.btnC_publish);
		this.btnC_publish.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		String ask, apply;
		switch (v.getId()) {
		case R.id.imgvC_back:
			superFinish(this);
			break;
		case R.id.btnC_publish:
			ask = this.edit_contentAsk.getText().toString();
			apply = this.edit_contentApply.getText().toString();
			// Registration path: both texts must be non-blank, and then two requests go out, ask
			// first and apply second.
			if (this.isFromRegist) {
				if (ask == null || ask.trim().equals("")) {
					ToastInfoShort("请输入需求机会内容");
					break;
				}
				if (apply == null || apply.trim().equals("")) {
					ToastInfoShort("请输入提供机会内容");
					break;
				}
				this.publishNum = 0;
				publisService(ask, true);
				publisService(apply, false);
				break;
			}

			// Normal path: the blocking toast appears only when both texts are blank; each
			// non-blank text is then sent separately.
			if ((ask == null || ask.trim().equals(""))
					&& (apply == null || apply.trim().equals(""))) {
				ToastInfoShort("需求机会内容和提供机会内容，请至少填写一个！");
				break;
			}
			if (ask != null && !ask.trim().equals("")) {
				publisService(ask, true);
			}
			if (apply != null && !apply.trim().equals("")) {
				publisService(apply, false);
			}
			break;
		default:
			break;
		}

	}

	// 发布商务
	private void publisService(String service, boolean isAsk) {
		// Each call owns its dialog, so two calls show two dialogs, and each callback cancels only
		// its own.
		final Dialog d = createLoadingDialog(this, "正在发布中……");
		d.show();
		JSONObject jsono = new JSONObject();
		try {
			jsono.put("chanceNo", ChanceNo);
			jsono.put("service", service);
			// True marks the ask text and false the apply text.
			jsono.put("isAsk", isAsk);
			jsono.put("latitude", mLatitude);
			jsono.put("longitude", mLongitude);
		} catch (JSONException e) {
		}
		HttpTask http = new HttpTask(this, RequestActionName.Action_ServiceAction_PublishService,
				new RequestResultCallback() {

					@Override
					public void onSuccess(byte type, String str) {
						d.cancel();
						try {
							JSONObject jsono = new JSONObject(str);
							switch (jsono.getInt("state")) {
							case 0:
								// State 0 shows the server's info message and keeps the screen
								// open with the typed text.
								ToastInfoShort(jsono.getString("info"));
								break;
							case 1:
								ToastInfoShort("机会发布成功！");
								// Both fields are cleared on any success, whichever of the two
								// requests succeeded.
								edit_contentAsk.setText("");
								edit_contentApply.setText("");
								if (isFromRegist) {
									publishNum++;
									// Example: the first success moves publishNum from 0 to 1 and
									// only toasts; the second moves it to 2, which is greater than
									// 1, so MainActivity opens. If one request fails, the count
									// stays at 1 and no navigation happens.
									if (publishNum > 1) {
										Intent intent = new Intent(
												PublishServiceActivity.this,
												MainActivity.class);
										startActivity(intent);
										superFinish(PublishServiceActivity.this);
									} else {
										ToastInfoShort("机会发布成功！");
									}

								} else {
									// Outside registration the first successful response finishes
									// the screen.
									superFinish(PublishServiceActivity.this);
								}
								break;

							default:
								break;
							}
						} catch (JSONException e) {
						}
					}

					@Override
					public void onFail(byte type, String error) {
						// The dialog is cancelled before the error toast, so a failure also frees
						// the screen for another try.
						d.cancel();
						ToastInfoShort(error);
					}
				});
		http.setPostData(jsono);
		http.setRequest();
	}

	@Override
	public void processReceiveMess(String from, String msg, String time,
			int serviceId) {
		notificationMsg(from, msg, time, serviceId);
	}

}
