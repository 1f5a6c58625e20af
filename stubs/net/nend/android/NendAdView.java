package net.nend.android;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

/** Stand-in for the nend banner: a plain blue 320x50 dp bar in place of the ad. */
public class NendAdView extends View {
	public NendAdView(Context context, int spotId, String apiKey) {
		super(context);
		Log.i("nend", "NendAdView " + spotId + " " + apiKey);
		float density = context.getResources().getDisplayMetrics().density;
		setMinimumWidth((int)(320 * density));
		setMinimumHeight((int)(50 * density));
		setBackgroundColor(Color.rgb(0, 90, 200));
	}

	public void loadAd() {
		Log.i("nend", "loadAd");
	}
}
