// Stand-in for the map SDK's reverse geocoding answer (an outside service): the address text.
package com.baidu.mapapi.search.geocode;

public class ReverseGeoCodeResult {
	private String address;

	ReverseGeoCodeResult(String address) {
		this.address = address;
	}

	public String getAddress() {
		return address;
	}
}
