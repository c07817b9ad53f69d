/* Stand-in for the Baidu location SDK's BDLocationListener (not served by any registry here): receives the positions of a LocationClient. */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
