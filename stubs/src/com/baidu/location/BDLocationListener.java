/* Stand-in for Baidu's location SDK (a device service, not rebuilt here), see LocationClient. */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
