// Stand-in for the map SDK's forward geocoding answer (an outside service); the stand-in geocoder
// never does forward geocoding, so it carries nothing.
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
