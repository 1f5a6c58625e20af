package com.tormeria.pyoin;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import twitter4j.AsyncTwitter;
import twitter4j.AsyncTwitterFactory;
import twitter4j.Status;
import twitter4j.TwitterAdapter;
import twitter4j.TwitterException;
import twitter4j.TwitterMethod;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Posts the extra "tweet": authorizes with Twitter in the browser the first time, keeps the
 * access token, and for a revival tweet returns "tweet"=true once it is posted.
 */
public class TwitterOAuthActivity extends Activity{
	private AsyncTwitter mTwitter;
	private RequestToken mReqToken;
	private SharedPreferences pref;
	private String tweet;
	private boolean revival;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		tweet = getIntent().getStringExtra("tweet");
		revival = getIntent().getBooleanExtra("revival", false);
		pref = getSharedPreferences("TWITTER", MODE_PRIVATE);

		mTwitter = new AsyncTwitterFactory().getInstance();
		mTwitter.setOAuthConsumer(getString(R.string.twitter_consumer_key), getString(R.string.twitter_consumer_secret));
		// twitter4j answers on its own thread, so each answer is posted to the UI thread.
		mTwitter.addListener(new TwitterAdapter(){
			@Override
			public void gotOAuthRequestToken(final RequestToken token){
				runOnUiThread(new Runnable(){
					@Override
					public void run(){
						mReqToken = token;
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(token.getAuthorizationURL())));
					}
				});
			}

			@Override
			public void gotOAuthAccessToken(AccessToken token){
				pref.edit().putString("token", token.getToken()).putString("secret", token.getTokenSecret()).commit();
				mTwitter.updateStatus(tweet);
			}

			@Override
			public void updatedStatus(Status status){
				runOnUiThread(new Runnable(){
					@Override
					public void run(){
						if(revival){
							setResult(RESULT_OK, new Intent().putExtra("tweet", true));
						}
						finish();
					}
				});
			}

			@Override
			public void onException(TwitterException e, TwitterMethod method){
				runOnUiThread(new Runnable(){
					@Override
					public void run(){
						finish();
					}
				});
			}
		});

		String token = pref.getString("token", null);
		if(token != null){
			mTwitter.setOAuthAccessToken(new AccessToken(token, pref.getString("secret", null)));
			mTwitter.updateStatus(tweet);
		}else{
			mTwitter.getOAuthRequestTokenAsync(getString(R.string.twitter_callback_url));
		}
	}

	/** The browser comes back here at the callback URL, with oauth_verifier once the user allowed it. */
	@Override
	protected void onNewIntent(Intent intent){
		super.onNewIntent(intent);
		Uri uri = intent.getData();
		String verifier = uri == null ? null : uri.getQueryParameter("oauth_verifier");
		if(verifier == null || mReqToken == null){
			finish();
			return;
		}
		mTwitter.getOAuthAccessTokenAsync(mReqToken, verifier);
	}
}
