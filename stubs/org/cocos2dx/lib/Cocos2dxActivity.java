package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

/** Stand-in for Cocos2d-x's activity: the engine is not rebuilt; it only shows the game's GL view. */
public abstract class Cocos2dxActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(onCreateView());
	}

	public abstract Cocos2dxGLSurfaceView onCreateView();
}
