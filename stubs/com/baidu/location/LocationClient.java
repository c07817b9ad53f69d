/*
 * Stand-in for the Baidu location SDK's LocationClient (there is no positioning device here):
 * every start() reports one position to the registered listeners, posted on the main thread.
 * The position comes from the system properties tanlu.location.latitude, tanlu.location.longitude,
 * tanlu.location.address and tanlu.location.city, by default Zhongguancun in Beijing. Address and
 * city are left out unless the option asks for the address. Nothing is reported after stop().
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {

	private final Context context;
	private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
	private LocationClientOption option;
	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (!started) {
				return;
			}
			BDLocation location = currentLocation();
			for (BDLocationListener listener : listeners) {
				listener.onReceiveLocation(location);
			}
		});
	}

	public void stop() {
		started = false;
	}

	private BDLocation currentLocation() {
		double latitude = Double.parseDouble(System.getProperty("tanlu.location.latitude", "39.9593"));
		double longitude = Double.parseDouble(System.getProperty("tanlu.location.longitude", "116.2981"));
		boolean withAddress = option == null || option.isNeedAddress();
		String address = withAddress ? System.getProperty("tanlu.location.address", "北京市海淀区中关村大街1号") : null;
		String city = withAddress ? System.getProperty("tanlu.location.city", "北京市") : null;
		return new BDLocation(latitude, longitude, address, city);
	}
}
