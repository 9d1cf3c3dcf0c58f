/*
 * Stand-in for the Baidu location SDK's BDLocation (the SDK, a device and an outside service,
 * can't be had here): one position fix, latitude and longitude.
 */
package com.baidu.location;

public class BDLocation {
	private double latitude;
	private double longitude;

	public BDLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
