package com.tormeria.pyoin;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The start: launches Pyoin as Android does, prints its screen, then ends it. Run: mvn -q test -Dtest=Start */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() {
		ShadowLog.stream = System.out;
		ActivityController<Pyoin> controller = Robolectric.buildActivity(Pyoin.class).setup();
		print(controller.get().findViewById(android.R.id.content), "");
		controller.pause().stop().destroy();
	}

	private static void print(View view, String indent) {
		System.out.println(indent + view.getClass().getSimpleName() + " " + view.getWidth() + "x" + view.getHeight()
				+ " at " + view.getLeft() + "," + view.getTop() + (view.getVisibility() == View.VISIBLE ? "" : " hidden"));
		if(view instanceof ViewGroup){
			for(int i = 0; i < ((ViewGroup)view).getChildCount(); i++){
				print(((ViewGroup)view).getChildAt(i), indent + "  ");
			}
		}
	}
}
