/*
 * Shows a full-screen splash image, starts periodic location requests on the application's shared
 * location client, and after a four-second delay moves the user on. On a first open it goes to the
 * help screen. Otherwise, a stored non-blank mobile number leads to the main screen after the
 * saved chance number and head URL are loaded into inherited fields, and anything else leads to
 * the login-less screen. Each route finishes the splash afterwards.
 */
package com.sl.chance;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.sl.engine.BaseActivity;
import com.sl.engine.LocationApplication;
import com.sl.engine.util.MySharedPreferences;

/**
 * 
 * 启动页
 * 
 */
public class SplashActivity extends BaseActivity {

	private LocationClient mLocationClient = null;
	/**
	 * High-accuracy mode and GCJ-02 coordinates are fixed here and only read by initLocation.
	 */
	private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
	private String tempcoor = "gcj02";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Must run before setContentView, because Android rejects window features requested
		// after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		superStart(this);

		getWindow()// 全屏
				.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
		ImageView imageSplash = new ImageView(this);
		imageSplash.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		imageSplash.setBackgroundResource(R.drawable.splash);// 设置启动动画
		setContentView(imageSplash);

		initLocation();// 初始化并启动百度定位

		// The 4000 ms delay is posted on a Handler for the current thread's looper. If the
		// activity finished during the wait, nothing is launched.
		new Handler().postDelayed(new Runnable() {// 延时调用
					@Override
					public void run() {
						// 启动画面期间按了返回键就不再往下走
						if (isFinishing())
							return;
						// 默认为true-即首次打开，false-即非首次打开
						boolean isFirstOpen = MySharedPreferences
								.getBoolean("isFirstOpen");
						if (!isFirstOpen) {

							// 查看本地是否有登录
							String mobile = MySharedPreferences
									.getString("mobile");
							// A mobile number of only spaces counts as not logged in; for example,
							// "  " trims to empty and goes to NoLoginActivity.
							if (null != mobile && !mobile.trim().equals("")) {
								// These inherited fields are filled before MainActivity is
								// launched.
								ChanceNo = MySharedPreferences
										.getString("chanceNo");
								HeadUrl = MySharedPreferences
										.getString("headUrl");
								Intent intent = new Intent(SplashActivity.this,
										MainActivity.class);
								startActivity(intent);
								superFinish(SplashActivity.this);
							} else {
								Intent intent = new Intent(SplashActivity.this,
										NoLoginActivity.class);
								startActivity(intent);
								superFinish(SplashActivity.this);
							}

						} else {// 首次进来需要显示帮助界面

							Intent intent = new Intent(SplashActivity.this,
									FirstOpenActivity.class);
							startActivity(intent);
							superFinish(SplashActivity.this);
						}
					}
				}, 4000);

	}

	private void initLocation() {
		// The client is held by the application object, so it is configured and started here but
		// never stopped by this activity.
		mLocationClient = ((LocationApplication) getApplication()).mLocationClient;
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(tempMode);// 设置定位模式
		option.setCoorType(tempcoor);// 设置返回的坐标类型
		option.setScanSpan(5000);// 设置发起定位请求的间隔时间为5000ms
		option.setIsNeedAddress(false);// 返回的定位结果不需要地址信息
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	/**
	 * Messages that arrive while the splash is shown are ignored.
	 */
	@Override
	public void processReceiveMess(String from, String msg, String time,
			int serviceId) {
	}

}
