/*
 * Stand-in for a fix of the location SDK (an outside location service): coordinates, how the
 * fix was made and the address text.
 */
package com.baidu.location;

public class BDLocation {
	public static final int TypeGpsLocation = 1;
	public static final int TypeNetWorkLocation = 2;

	private double latitude;
	private double longitude;
	private int locType;
	private String addrStr;

	BDLocation(double latitude, double longitude, int locType, String addrStr) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.locType = locType;
		this.addrStr = addrStr;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public int getLocType() {
		return locType;
	}

	/** 地址, 没有要求地址时为 null */
	public String getAddrStr() {
		return addrStr;
	}
}
