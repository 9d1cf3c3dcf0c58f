/*
 * Shows the user agreement: a WebView loads the page at HttpTask.UrlHead plus "protocol" with
 * JavaScript enabled, and the back image closes the screen through superFinish.
 */
package com.sl.chance.regist;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.sl.chance.R;
import com.sl.engine.BaseActivity;
import com.sl.engine.nettask.HttpTask;

/**
 * 用户协议
 * 
 */
public class ProtocolActivity extends BaseActivity implements View.OnClickListener {
	private ImageView imgvC_back;

	private WebView webViewU_protocol;
	/**
	 * Built once when the class loads, from whatever base HttpTask.UrlHead holds.
	 */
	private static final String ProtocolUrl = HttpTask.UrlHead + "protocol";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_protocol);

		initView();

		superStart(this);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		webViewU_protocol = (WebView) findViewById(R.id.webViewU_protocol);

		imgvC_back = (ImageView) findViewById(R.id.imgvC_back);
		imgvC_back.setOnClickListener(this);

		webViewU_protocol.loadUrl(ProtocolUrl);
		webViewU_protocol.getSettings().setJavaScriptEnabled(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgvC_back:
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
	
}
