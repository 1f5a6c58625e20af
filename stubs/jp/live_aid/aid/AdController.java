package jp.live_aid.aid;

import android.app.Activity;
import android.util.Log;

/** Stand-in for the AID ad SDK: it logs preloading and each dialog instead of showing an ad. */
public class AdController {
	public enum DialogType { ON_DEMAND, ON_EXIT }

	public AdController(String mediaCode, Activity activity) {
		Log.i("AID", "AdController " + mediaCode);
	}

	public void startPreloading() {
		Log.i("AID", "startPreloading");
	}

	public void stopPreloading() {
		Log.i("AID", "stopPreloading");
	}

	public void showDialog(DialogType type) {
		Log.i("AID", "showDialog " + type);
	}
}
