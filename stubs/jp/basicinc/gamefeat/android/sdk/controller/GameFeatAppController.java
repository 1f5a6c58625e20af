package jp.basicinc.gamefeat.android.sdk.controller;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the GameFeat ad SDK's controller: it logs what it is asked and keeps the icon views handed to it. */
public class GameFeatAppController {
	public final List<Object> loaders = new ArrayList<Object>();

	public void activateGF(Context context, boolean a, boolean b, boolean c) {
		Log.i("GameFeat", "activateGF " + a + " " + b + " " + c);
	}

	public void init(Activity activity) {
		Log.i("GameFeat", "init");
	}

	public void setRefreshInterval(int seconds) {
		Log.i("GameFeat", "setRefreshInterval " + seconds);
	}

	public void startIconAd() {
		Log.i("GameFeat", "startIconAd " + loaders.size());
	}

	public void stopIconAd() {
		Log.i("GameFeat", "stopIconAd " + loaders.size());
	}
}
