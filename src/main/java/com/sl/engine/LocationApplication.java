/*
 * Builds the location client once per process and registers its listener before any screen runs;
 * nothing here calls start on the client.
 */
package com.sl.engine;

import android.app.Application;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

/**
 * 应用对象：持有定位客户端，把每次收到的位置存入BaseActivity.mLatitude与mLongitude
 */
public class LocationApplication extends Application {
	public LocationClient mLocationClient;

	@Override
	public void onCreate() {
		super.onCreate();
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// Each callback overwrites both static coordinates, replacing the previous
				// position.
				BaseActivity.mLatitude = location.getLatitude();
				BaseActivity.mLongitude = location.getLongitude();
			}
		});
	}
}
