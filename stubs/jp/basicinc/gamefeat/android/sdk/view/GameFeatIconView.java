package jp.basicinc.gamefeat.android.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import jp.basicinc.gamefeat.android.sdk.controller.GameFeatAppController;

/** Stand-in for a GameFeat icon ad: a plain green square in place of the icon. */
public class GameFeatIconView extends View {
	public GameFeatIconView(Context context) {
		super(context);
		setBackgroundColor(Color.rgb(0, 160, 80));
	}

	public void addLoader(GameFeatAppController controller) {
		controller.loaders.add(this);
	}
}
