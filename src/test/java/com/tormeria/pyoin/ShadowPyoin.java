package com.tormeria.pyoin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** Records Pyoin's calls into the game's native code, which is not loaded here. */
@Implements(Pyoin.class)
public class ShadowPyoin extends ShadowActivity {
	static final List<String> calls = new ArrayList<String>();

	@Implementation
	protected static void setReviewComp() {
		calls.add("setReviewComp");
	}

	@Implementation
	protected static void firstRegistration(String name) {
		calls.add("firstRegistration " + name);
	}

	@Implementation
	protected static void preRevival() {
		calls.add("preRevival");
	}

	@Implementation
	protected static void removeTweetDialog() {
		calls.add("removeTweetDialog");
	}
}
