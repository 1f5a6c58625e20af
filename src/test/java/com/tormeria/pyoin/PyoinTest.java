package com.tormeria.pyoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sun.net.httpserver.HttpServer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowProcess;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPyoin.class, qualifiers = "w360dp-h640dp-xhdpi")
public class PyoinTest {
	private final PausedExecutorService executor = new PausedExecutorService();
	private ActivityController<Pyoin> controller;
	private Pyoin pyoin;
	private HttpServer server;

	@Before
	public void setUp() {
		ShadowPyoin.calls.clear();
		StandInServer.tweets.clear();
		// A new process would start with these cleared.
		Pyoin.adViewNend = null;
		Pyoin.adViewImobile = false;
		ShadowPausedAsyncTask.overrideExecutor(executor);
		controller = Robolectric.buildActivity(Pyoin.class).setup();
		pyoin = controller.get();
	}

	@After
	public void tearDown() {
		if(server != null){
			server.stop(0);
		}
	}

	private void serve(String network) throws Exception {
		StandInServer.network = network;
		server = StandInServer.start();
	}

	/** Runs what is posted to the UI thread, the AsyncTasks' background work, then what they post. */
	private void run() {
		shadowOf(Looper.getMainLooper()).idle();
		executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void await(BooleanSupplier done) throws InterruptedException {
		for(int i = 0; i < 500 && !done.getAsBoolean(); i++){
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for(ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)){
			messages.add(item.msg);
		}
		return messages;
	}

	private static AlertDialog dialog() {
		return (AlertDialog)ShadowAlertDialog.getLatestDialog();
	}

	private void click(int button) {
		dialog().getButton(button).performClick();
		run();
	}

	@Test
	public void launchShowsGameAndLiftedIconRowAndFollowsLifecycle() {
		ViewGroup content = pyoin.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		LinearLayout row = Pyoin.linearLayoutBottom;
		assertEquals(4, row.getChildCount());
		assertEquals(110, row.getChildAt(3).getWidth());
		assertEquals(6, ((LinearLayout.LayoutParams)row.getChildAt(3).getLayoutParams()).leftMargin);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)row.getLayoutParams();
		assertEquals(384, params.bottomMargin);
		assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);

		controller.pause().stop().destroy();
		List<String> aid = logs("AID");
		assertEquals(Arrays.asList("startPreloading", "stopPreloading"), aid.subList(aid.size() - 2, aid.size()));
		assertEquals(Arrays.asList("startIconAd 4", "stopIconAd 4"), logs("GameFeat").subList(3, 5));
		assertEquals(Arrays.asList("onStartSession PYOINFLURRYAPIKEY", "onEndSession"), logs("Flurry"));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void gameFeatRowHidesAndShows() {
		Pyoin.hideGameFeatAdBottom();
		assertEquals(View.INVISIBLE, Pyoin.linearLayoutBottom.getVisibility());
		Pyoin.showGameFeatAdBottom();
		assertEquals(View.VISIBLE, Pyoin.linearLayoutBottom.getVisibility());
	}

	@Test
	public void registrationShowsTermsFirstThenPassesTypedName() {
		Pyoin.registration();
		run();
		assertEquals("利用規約", shadowOf(dialog()).getTitle());
		assertFalse(shadowOf(dialog()).isCancelable());
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, Pyoin.pref.getInt("COUNT2", 0));

		((EditText)((ViewGroup)dialog().findViewById(android.R.id.custom)).getChildAt(0)).setText("ぴょん");
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("firstRegistration ぴょん"), ShadowPyoin.calls);
	}

	@Test
	public void emptyNameRegistersAsNoName() {
		Pyoin.editor.putInt("COUNT2", 1).commit();
		Pyoin.registration();
		run();
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("firstRegistration NoName"), ShadowPyoin.calls);
	}

	@Test
	public void declinedTermsFinish() {
		Pyoin.showAgreement();
		click(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(0, Pyoin.pref.getInt("COUNT2", -1));
		assertTrue(pyoin.isFinishing());
		assertTrue(ShadowPyoin.calls.isEmpty());
	}

	@Test
	public void reviewButtons() {
		Pyoin.reviewAlert();
		run();
		click(DialogInterface.BUTTON_NEUTRAL);
		assertTrue(ShadowPyoin.calls.isEmpty());

		Pyoin.reviewAlert();
		run();
		click(DialogInterface.BUTTON_POSITIVE);
		Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Uri.parse("market://details?id=com.tormeria.pyoin"), market.getData());
		assertEquals(Arrays.asList("setReviewComp"), ShadowPyoin.calls);

		Pyoin.reviewAlert();
		run();
		click(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(Arrays.asList("setReviewComp", "setReviewComp"), ShadowPyoin.calls);
	}

	@Test
	public void aidOnDemandAdWaitsForTermsButExitAdDoesNot() {
		Pyoin.showAidAd();
		Pyoin.showFinish();
		run();
		Pyoin.editor.putInt("COUNT2", 1).commit();
		Pyoin.showAidAd();
		run();
		List<String> aid = logs("AID");
		assertEquals(Arrays.asList("showDialog ON_EXIT", "showDialog ON_DEMAND"), aid.subList(aid.size() - 2, aid.size()));
	}

	@Test
	public void imobileReplyShowsImobileBannerThenStartsAll() throws Exception {
		serve("imobile");
		Pyoin.showAdView();
		run();
		assertEquals(Arrays.asList("imobile", "registerSpotInline 10000 20000 30000", "start 30000", "showAd 30000 0 1170"), logs("imobile"));
		assertTrue(Pyoin.adViewImobile);
		Pyoin.showAdView();
		run();
		Pyoin.hideAdView();
		assertEquals(Arrays.asList("startAll", "stopAll"), logs("imobile").subList(5, 7));
		assertNull(Pyoin.adViewNend);
	}

	@Test
	public void nendReplyAddsOneBannerAtBottom() throws Exception {
		serve("nend");
		Pyoin.showAdView();
		run();
		View banner = Pyoin.adViewNend;
		assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams)banner.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		Pyoin.hideAdView();
		assertEquals(View.GONE, banner.getVisibility());
		assertEquals(Arrays.asList("stopAll"), logs("imobile"));
		Pyoin.showAdView();
		run();
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals(Arrays.asList("nend", "NendAdView 40000 pyoinnendapikey", "loadAd", "nend"), logs("nend"));
	}

	@Test
	public void noServerGivesNendBanner() {
		Pyoin.showAdView();
		run();
		assertEquals(Arrays.asList("nend", "NendAdView 40000 pyoinnendapikey", "loadAd"), logs("nend"));
	}

	private ActivityController<TwitterOAuthActivity> tweet(Intent intent) throws Exception {
		ActivityController<TwitterOAuthActivity> twitter = Robolectric.buildActivity(TwitterOAuthActivity.class, intent).setup();
		await(() -> twitter.get().isFinishing() || shadowOf(twitter.get()).peekNextStartedActivity() != null);
		return twitter;
	}

	/** The browser: opens the authorization URL and follows the redirect to the callback. */
	private static Intent browse(Intent authorization) throws Exception {
		HttpURLConnection connection = (HttpURLConnection)new URL(authorization.getDataString()).openConnection();
		connection.setInstanceFollowRedirects(false);
		return new Intent(Intent.ACTION_VIEW, Uri.parse(connection.getHeaderField("Location")));
	}

	@Test
	public void scoreTweetAuthorizesAndPostsThenRevivalTweetRevives() throws Exception {
		serve("nend");
		Pyoin.tweetDialog(1200, 35);
		ActivityController<TwitterOAuthActivity> twitter = tweet(shadowOf(pyoin).getNextStartedActivity());
		twitter.newIntent(browse(shadowOf(twitter.get()).getNextStartedActivity()));
		await(() -> twitter.get().isFinishing());
		assertTrue(StandInServer.tweets.get(0).matches(".*1200.*35.*"));

		Pyoin.openTweetDialog();
		Intent revival = shadowOf(pyoin).getNextStartedActivity();
		ActivityController<TwitterOAuthActivity> again = tweet(revival);
		assertTrue(again.get().isFinishing());
		assertEquals(2, StandInServer.tweets.size());
		shadowOf(pyoin).receiveResult(revival, shadowOf(again.get()).getResultCode(), shadowOf(again.get()).getResultIntent());
		assertEquals(Arrays.asList("preRevival", "removeTweetDialog"), ShadowPyoin.calls);
	}

	@Test
	public void declinedAuthorizationPostsNothingAndDoesNotRevive() throws Exception {
		serve("nend");
		Pyoin.openTweetDialog();
		Intent revival = shadowOf(pyoin).getNextStartedActivity();
		ActivityController<TwitterOAuthActivity> twitter = tweet(revival);
		assertTrue(shadowOf(twitter.get()).getNextStartedActivity().getDataString().contains("oauth_token="));
		twitter.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("pyoin://twitter?denied=1")));
		assertTrue(twitter.get().isFinishing());
		shadowOf(pyoin).receiveResult(revival, shadowOf(twitter.get()).getResultCode(), shadowOf(twitter.get()).getResultIntent());
		assertTrue(StandInServer.tweets.isEmpty());
		assertTrue(ShadowPyoin.calls.isEmpty());
	}
}
