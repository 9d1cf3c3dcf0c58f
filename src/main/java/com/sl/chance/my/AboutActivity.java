/*
 * Shows the about page with "版本：" followed by the inherited Version field, closes itself through
 * superFinish when the back image is tapped, and passes incoming messages on to notificationMsg.
 */
package com.sl.chance.my;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sl.chance.R;
import com.sl.engine.BaseActivity;

/**
 * 关于
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		findViewById(R.id.imgvC_back).setOnClickListener(this);
		((TextView) findViewById(R.id.about_version_tv)).setText("版本：" + Version);
		superStart(this);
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
	public void processReceiveMess(String from, String msg, String time,
			int serviceId) {
		notificationMsg(from, msg, time, serviceId);
	}
}
