/*
 * Stand-in for the Baidu location SDK's LocationClientOption: the settings the app gives the
 * client. Only the scan span changes what the stand-in does; it takes the other settings and
 * has no use for them, as its fixes come from the host.
 */
package com.baidu.location;

public class LocationClientOption {
	public enum LocationMode {
		Hight_Accuracy
	}

	int scanSpan;

	public void setLocationMode(LocationMode mode) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
	}
}
