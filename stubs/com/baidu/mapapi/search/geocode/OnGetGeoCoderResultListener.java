// Stand-in for the map SDK's geocoding result listener (an outside service).
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {

	public void onGetGeoCodeResult(GeoCodeResult result);

	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
