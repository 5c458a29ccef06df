/*
 * Stand-in for the location SDK's listener (an outside location service): receives each fix.
 */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
