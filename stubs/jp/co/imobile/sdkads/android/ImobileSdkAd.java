package jp.co.imobile.sdkads.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the i-mobile ad SDK: it logs what it is asked and, once a spot is registered,
 * started and shown, tells that spot's listener it is ready and shown.
 */
public final class ImobileSdkAd {
	private static final Set<String> registered = new HashSet<String>();
	private static final Set<String> started = new HashSet<String>();
	private static final Map<String, ImobileSdkAdListener> listeners = new HashMap<String, ImobileSdkAdListener>();

	public static void registerSpotInline(Activity activity, String publisherId, String mediaId, String spotId) {
		Log.i("imobile", "registerSpotInline " + publisherId + " " + mediaId + " " + spotId);
		registered.add(spotId);
	}

	public static void start(String spotId) {
		Log.i("imobile", "start " + spotId);
		started.add(spotId);
	}

	public static void showAd(Activity activity, final String spotId, int x, int y, boolean adjust) {
		Log.i("imobile", "showAd " + spotId + " " + x + " " + y);
		if(!registered.contains(spotId) || !started.contains(spotId)){
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				ImobileSdkAdListener listener = listeners.get(spotId);
				if(listener != null){
					listener.onAdReadyCompleted();
					listener.onAdShowCompleted();
				}
			}
		});
	}

	public static void setImobileSdkAdListener(String spotId, ImobileSdkAdListener listener) {
		listeners.put(spotId, listener);
	}

	public static void startAll() {
		Log.i("imobile", "startAll");
		started.addAll(registered);
	}

	public static void stopAll() {
		Log.i("imobile", "stopAll");
		started.clear();
	}
}
