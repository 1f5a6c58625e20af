/*
 * Hosts the cocos2d-x game surface and layers ad views and dialogs over it, exposing static
 * methods that the game can call without holding an instance. onCreate must run first: it fills
 * the static activity, context, pref, editor and ad controller fields that every static helper
 * reads. Most helpers create an AsyncTask with an empty doInBackground only so their onPostExecute
 * body runs on the UI thread, where dialogs may be shown. First-run flow: registration checks the
 * COUNT2 preference, shows the terms if it is 0, and accepting stores 1 and re-enters registration
 * for the name prompt that ends in the native firstRegistration call. Tweet screens go to
 * TwitterOAuthActivity, and only the revival variant reports back through onActivityResult.
 */
package com.tormeria.pyoin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAgent;

import java.util.Random;

import jp.basicinc.gamefeat.android.sdk.controller.GameFeatAppController;
import jp.basicinc.gamefeat.android.sdk.view.GameFeatIconView;
import jp.co.imobile.sdkads.android.FailNotificationReason;
import jp.co.imobile.sdkads.android.ImobileSdkAd;
import jp.co.imobile.sdkads.android.ImobileSdkAdListener;
import jp.live_aid.aid.AdController;

import net.nend.android.NendAdView;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

import twitter4j.AsyncTwitter;
import twitter4j.auth.RequestToken;

public class Pyoin extends Cocos2dxActivity{

	/**
	 * Static references are set before any ad work so later static calls from other threads find a
	 * live activity and context.
	 */
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		//アプリ共通設定
		activity = this;
		context = getApplicationContext();
		
		// The PROFILE preferences hold the COUNT2 terms-accepted flag, and the shared editor is
		// what showAgreement writes it with.
		pref = getSharedPreferences("PROFILE", MODE_PRIVATE);
		editor = pref.edit();
		
		// Being static, the controller is built once per process and reused if the activity is
		// created again before the process dies.
		if(mAidAdController == null){
			mAidAdController = new AdController(getString(R.string.aid_ad), this);
		}

		//GameFeat設定
		gfAppController = new GameFeatAppController();
		//GameFeatの有効化
		gfAppController.activateGF(this, false, true, false);
		// All view construction is posted to the UI thread; the GameFeat controller is initialised
		// there before any icon view uses it.
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run(){
				//GF初期化
				gfAppController.init(activity);
				//リロード時間を設定する
				gfAppController.setRefreshInterval(30);

				// レイアウト生成
				final RelativeLayout relativeLayout = new RelativeLayout(activity);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
				// addContentView stacks this layout over the GL view instead of replacing it, so
				// the game stays visible underneath.
				activity.addContentView(relativeLayout,params);

				linearLayoutBottom = new LinearLayout(activity);
				linearLayoutBottom.setOrientation(LinearLayout.HORIZONTAL);
				
				final float density = getResources().getDisplayMetrics().density;  
				WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
				Display disp = wm.getDefaultDisplay();
				
		        RelativeLayout.LayoutParams lLParams = new RelativeLayout.LayoutParams(
		        		RelativeLayout.LayoutParams.MATCH_PARENT, 
		        		RelativeLayout.LayoutParams.WRAP_CONTENT);
		        lLParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		        // Bottom margin is 30% of display height, e.g. a 1280 px tall display lifts the
		        // icon strip 384 px above the bottom edge.
		        lLParams.setMargins(0, 0, 0, (int)(disp.getHeight() * 0.3));
				
				//レイアウトを設定
				relativeLayout.addView(linearLayoutBottom, lLParams);

				// 55 dp converted to pixels with rounding: density 1.5 gives 82.5 + 0.5, so 83 px
				// per icon side.
				final int iconSize = (int)(55*density+0.5f);
				final LinearLayout.LayoutParams paramIcon = new LinearLayout.LayoutParams(iconSize, iconSize);
				// 3 dp left gap per icon, e.g. density 2.0 gives 6.5 truncated to 6 px.
				final int marginGap = (int)(3*density+0.5f);
				paramIcon.setMargins(marginGap, 0, 0, 0);

				// 広告表示領域を生成する。
				final GameFeatIconView iconView1 = new GameFeatIconView(activity);
				// One params object is shared, so all four icons get the same size and left margin
				// and sit side by side in the horizontal row.
				linearLayoutBottom.addView(iconView1, paramIcon);
				final GameFeatIconView iconView2 = new GameFeatIconView(activity);
				linearLayoutBottom.addView(iconView2, paramIcon);
				final GameFeatIconView iconView3 = new GameFeatIconView(activity);
				linearLayoutBottom.addView(iconView3, paramIcon);
				final GameFeatIconView iconView4 = new GameFeatIconView(activity);
				linearLayoutBottom.addView(iconView4, paramIcon);

				// 広告インプレッションを取得する
				iconView1.addLoader(gfAppController);
				iconView2.addLoader(gfAppController);
				iconView3.addLoader(gfAppController);
				iconView4.addLoader(gfAppController);
			}
		});
	}
	
	/**
	 * Preloading and icon ads start here and are stopped in onPause, so they only run while the
	 * activity is in the foreground.
	 */
	@Override
	public void onResume() {
		super.onResume();
		mAidAdController.startPreloading();
		//GF再開
		gfAppController.startIconAd();
	}
	@Override
	public void onPause() {
		super.onPause();
		mAidAdController.stopPreloading();
		//GFはonPauseで呼び出し
		gfAppController.stopIconAd();
	}
	/**
	 * After super.onDestroy the whole process is killed, so the next launch starts with every
	 * static field reset to its initial value.
	 */
	@Override 
	public void onDestroy() { 
		super.onDestroy(); 
		android.os.Process.killProcess(android.os.Process.myPid());
	} 

    static {
        // Runs when the class is initialised, before any of the native methods declared below can
        // be called.
        System.loadLibrary("cocos2dcpp");
    }
    
    /**
     * Analytics session opened here and closed in onStop, keeping one session per visible period.
     */
    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, this.getString(R.string.flurry));
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

	/**
	 * EGL config is 5-6-5 RGB, no alpha, 16-bit depth and an 8-bit stencil buffer.
	 */
	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// Pyoinapp should create stencil buffer
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		
		return glSurfaceView;
	}
    
    /**
     * Native entry points; calling one before its implementation is loaded throws
     * UnsatisfiedLinkError.
     */
    static native void setReviewComp();
    static native void firstRegistration(String name);
    
    private static native void preRevival();
    private static native void removeTweetDialog();
    
    //******************************************************************************//
    static GameFeatAppController gfAppController = null;
	static LinearLayout linearLayoutBottom = null;
	
	/**
	 * Set in onCreate; onResume, onPause, showAidAd and showFinish dereference it without a null
	 * check.
	 */
	static AdController mAidAdController;
	
	static Activity activity = null;
	static Context context = null;
	
	/**
	 * Created lazily by the first nend banner request; afterwards showAdView and hideAdView only
	 * toggle its visibility.
	 */
	static NendAdView adViewNend = null;
	/**
	 * Becomes true when the i-mobile listener reports ready or shown and false on failure, so a
	 * failed ad is registered again on the next showAdView.
	 */
	static boolean adViewImobile = false;

	/**
	 * Fetches site_url with an APP_NAME query; a result of exactly "imobile" selects the i-mobile
	 * banner, while any other text, null, or a cancelled request shows the nend banner.
	 */
	public static void showAdView(){
		// バナー広告
		final AsyncGet asyncGet = new AsyncGet(new AsyncCallback() {
			@Override
			public void onPreExecute() {
			}
			@Override
			public void onProgressUpdate(int progress) {
			}
			@Override
			public void onPostExecute(final String result) {
				activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {			
						// A null result skips the equals call and falls through to nend.
						if(result != null && result.equals("imobile")){
							Log.d("imobile","imobile");

							// First use registers and starts the spot; once the flag is set,
							// startAll resumes ads that hideAdView stopped.
							if(!adViewImobile){
								//imobileのバナー広告を最新にする
								ImobileSdkAd.registerSpotInline(activity, activity.getString(R.string.imobile_publisher), activity.getString(R.string.imobile_media), activity.getString(R.string.imobile_spot));
								ImobileSdkAd.start(activity.getString(R.string.imobile_spot));
								
								float density = activity.getResources().getDisplayMetrics().density;  
								WindowManager wm = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
								Display disp = wm.getDefaultDisplay();
								
								final int iconSize = (int)(55*density+0.5f);
								// Banner top is display height minus one icon size, e.g. 1280 px
								// tall at density 2.0 gives 1280 - 110 = 1170.
								ImobileSdkAd.showAd(activity, activity.getString(R.string.imobile_spot), 0 ,disp.getHeight() - iconSize, true);
								
								ImobileSdkAd.setImobileSdkAdListener( activity.getString(R.string.imobile_spot), new ImobileSdkAdListener() {
									
								    @Override
								    public void onAdCliclkCompleted() {
								        Log.v( "App 正常 コールバック", "広告がクリックされました" );
								    }

								    @Override
								    public void onAdCloseCompleted() {
								        Log.v( "App 正常 コールバック", "広告が閉じられました" );
								    }

								    @Override
								    public void onAdReadyCompleted() {
								    	adViewImobile = true;
								        Log.v( "App 正常 コールバック", "広告の準備ができました" );
								    }

								    @Override
								    public void onAdShowCompleted() {
								    	adViewImobile = true;
								        Log.v( "App 正常 コールバック", "広告が表示されました" );
								    }

								    @Override
								    public void onFailed(FailNotificationReason reason) {
								    	adViewImobile = false;
								        Log.v( "App エラー コールバック", reason.toString() );
								    }
								} );
							}else{
								ImobileSdkAd.startAll();
							}
						}else{
							Log.d("nend","nend");
							//nendのバナー広告を最新にする
							if(adViewNend == null){
								// Integer.parseInt throws NumberFormatException if the spot id
								// resource is not a plain integer.
								adViewNend = new NendAdView(activity, Integer.parseInt(activity.getString(R.string.nend_spotid)), activity.getString(R.string.nend_apikey));
								RelativeLayout relativeLayout = new RelativeLayout(activity);
								RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
										RelativeLayout.LayoutParams.MATCH_PARENT,
										RelativeLayout.LayoutParams.WRAP_CONTENT);
								params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
								RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
										RelativeLayout.LayoutParams.WRAP_CONTENT,
										RelativeLayout.LayoutParams.WRAP_CONTENT);
								params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
								params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
								// The wrapper layout spans the full width at the bottom and
								// centres the banner horizontally inside it.
								activity.addContentView(relativeLayout,params);
								relativeLayout.addView(adViewNend, params2);
								adViewNend.loadAd();
							}else{
								// Restores a banner that hideAdView set to GONE, without reloading
								// it.
								adViewNend.setVisibility(View.VISIBLE);
							}
						}
					}
				} );
			}
			@Override
			public void onCancelled() {
				// Cancellation takes the same nend path as a non-imobile result, so a banner is
				// still shown.
				activity.runOnUiThread(new Runnable() {					
					@Override
					public void run() {			
						//nendのバナー広告を最新にする
						if(adViewNend == null){
							adViewNend = new NendAdView(activity, Integer.parseInt(activity.getString(R.string.nend_spotid)), activity.getString(R.string.nend_apikey));
							RelativeLayout relativeLayout = new RelativeLayout(activity);
							RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.MATCH_PARENT,
									RelativeLayout.LayoutParams.WRAP_CONTENT);
							params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
							RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.WRAP_CONTENT,
									RelativeLayout.LayoutParams.WRAP_CONTENT);
							params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
							params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
							activity.addContentView(relativeLayout,params);
							relativeLayout.addView(adViewNend, params2);
							adViewNend.loadAd();
						}else{
							adViewNend.setVisibility(View.VISIBLE);
						}
					}
				} );
			}
		});
		asyncGet.execute(activity.getString(R.string.site_url) + "?APP_NAME=" + activity.getString(R.string.app_name));
	}

	/**
	 * GONE removes the nend banner from layout; stopAll pauses i-mobile until showAdView calls
	 * startAll.
	 */
	public static void hideAdView(){
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run(){
				if(adViewNend != null){
					adViewNend.setVisibility(View.GONE);
				}
				ImobileSdkAd.stopAll();
			}
		} );
	}
	
	//******************************************************************************//
	public static void showGameFeatAd(){
	}
	
	public static void hideGameFeatAd(){
	}
	
	/**
	 * Relies on onCreate's runnable having created linearLayoutBottom; only the controller is
	 * checked for null.
	 */
	public static void showGameFeatAdBottom(){
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run(){
				//GameFeat表示させる
				if(gfAppController != null){
					linearLayoutBottom.setVisibility(View.VISIBLE);
				}
			}
		} );
	}
	
	public static void hideGameFeatAdBottom(){
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run(){
				//GameFeat隠す
				if(gfAppController != null){
					// INVISIBLE hides the icons but keeps their space in the layout.
					linearLayoutBottom.setVisibility(View.INVISIBLE);
				}
			}
		} );
	}
	
	//******************************************************************************//
	public static void registration(){
		// The background step does no work; execute only schedules onPostExecute on the UI thread
		// so the dialogs can be shown.
		new AsyncTask<String, String, String>() {
			@Override
			protected String doInBackground(String... params) {
				return null;
			}
			
			protected void onPostExecute(String result) {
				super.onPostExecute(result);

				// COUNT2 of 0 means the terms were never accepted, so the agreement dialog comes
				// first and calls back here once accepted.
				if(pref.getInt("COUNT2", 0) == 0){		
					showAgreement();
				}else{
				    final EditText editView = new EditText(activity);
			  		new AlertDialog.Builder(activity)
			  		    .setIcon(android.R.drawable.ic_dialog_info)
			  		    .setTitle("名前を入力してください")
			  		    .setView(editView)
			  		    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
			  		        @Override
			  		        public void onClick(DialogInterface dialog, int whichButton) {
			  		            String str = editView.getText().toString();
			  		            // An empty name becomes "NoName" before it is handed to native
			  		            // code.
			  		            if(str == null || str.equals("")){
			  		            	str = "NoName";
			  		            }
			  		    		//JNI コール 
			  		    		firstRegistration(str);
			  		        }
			  		    })
			  		    .setCancelable(false)
			  		    .show();
				}
			}
		}.execute("");
	}

	/**
	 * OK opens the store page and "もう表示しない" skips it, but both report completion through
	 * setReviewComp; "後で" reports nothing.
	 */
	public static void reviewAlert(){
		new AsyncTask<String, String, String>() {
			@Override
			protected String doInBackground(String... params) {
				return null;
			}
			
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				AlertDialog.Builder AdbStart = new AlertDialog.Builder(activity);
				AdbStart.setTitle("レビューのお願い");
				AdbStart.setMessage("今後の開発のためにこのアプリにレビューをお願いします！【OK】から【評価とレビュー】でレビューをつけて【OK】で完了！");
				AdbStart.setPositiveButton("OK",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which){
						Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id="+ activity.getString(R.string.market_url)));
						// NEW_TASK is required because the intent is started from the application
						// context, not an activity.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
						
						//レビューを設定
						setReviewComp();
					}
				});
				AdbStart.setNeutralButton("後で",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which){
					}
				});
				AdbStart.setNegativeButton("もう表示しない",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						//レビューを設定
						setReviewComp();
					}
				});
				AdbStart.setCancelable(true);
				AdbStart.create();
				AdbStart.show();
			}
		}.execute("");
	}
	
	public static void showOsusume(){
	}
	
	public static void showAidAd(){
		new AsyncTask<String, String, String>() {
			@Override
			protected String doInBackground(String... params) {
				return null;
			}
			
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				
				// The on-demand ad dialog is only shown after the terms have been accepted.
				if(pref.getInt("COUNT2", 0) != 0){
					mAidAdController.showDialog(AdController.DialogType.ON_DEMAND);
				}
			}
		}.execute("");
	}
	
	/**
	 * Must run on the UI thread; it is reached from registration's onPostExecute or from its own
	 * accept button.
	 */
	public static void showAgreement(){
		final AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);

		//タイトル
		alertDialog.setTitle("利用規約");
	 
		alertDialog.setMessage("1-広告に関して\n" +
				"1.1-本アプリに導入されているアドネットワーク、アフィリエイトサービスの広告の中には、Google Playへのリダイレクトを含むものがあります。本アプリのユーザーはこれを承認したものとします。\n" +
				"2-サービスの利用について\n" +
				"2.1-本アプリでのなりすまし行為は禁止とします。\n" +
				"2.2-本アプリでの勧誘行為は禁止とします。\n" +
				"2.3-本アプリでの公序良俗に反する利用、犯罪を助長する行為は禁止とします。\n" +
				"以上に反するユーザーを運営者側は告知することなく、利用停止とすることが出来るものとします。");
		 
		//アイコン設定
		alertDialog.setIcon(R.drawable.ic_launcher);
		 
		alertDialog.setPositiveButton("同意する", new DialogInterface.OnClickListener() {
		 
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// commit writes synchronously, so the COUNT2 check in the following registration
				// call sees 1 and shows the name prompt.
				editor.putInt("COUNT2", 1).commit();
				registration();
			}
		});
		 
		//キャンセルボタンの設定
		alertDialog.setNegativeButton("同意しない", new DialogInterface.OnClickListener() {
		 
			@Override
			public void onClick(DialogInterface dialog, int which) {
				editor.putInt("COUNT2", 0).commit();
				// Declining finishes the activity, and its onDestroy then kills the process.
				activity.finish();
			}
		});
		
		alertDialog.setCancelable(false);
		alertDialog.show();
	}
	
	public static void showFinish(){
		new AsyncTask<String, String, String>() {
			@Override
			protected String doInBackground(String... params) {
				return null;
			}
			
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// Shows the exit-type ad dialog with no preference check.
				mAidAdController.showDialog(AdController.DialogType.ON_EXIT);
			}
		}.execute("");
	}
	//******************************************************************************//
	public static void showTweetDialog(){
	}
	
    public static void tweetDialog(int score, int combo){
    	// A value from 0 to 99 passed with score and combo as format arguments to the tweet text
    	// resource.
    	int r = new Random().nextInt(100);
		String sTweet = activity.getString(R.string.tweet_wording_high, score, combo, r);
		
		Intent intent = new Intent(context, TwitterOAuthActivity.class);
		intent.putExtra("tweet", sTweet);
		intent.putExtra("revival", false);
		// Started without a result request, so a tweet made here never triggers the revival path
		// in onActivityResult.
		activity.startActivity(intent);
    }
    
	public static void openTweetDialog(){
		int r = new Random().nextInt(100);
		String sTweet = activity.getString(R.string.tweet_wording, r);
		
		Intent intent = new Intent(context, TwitterOAuthActivity.class);
		intent.putExtra("tweet", sTweet);
		intent.putExtra("revival", true);
		// Request code 1 with revival true; the outcome arrives in onActivityResult.
		activity.startActivityForResult(intent, 1);
	}
	
	protected void onActivityResult (int requestCode,int resultCode, Intent data){
		try{
			// Request and result codes are ignored; a null data intent throws inside the try and
			// is swallowed, so returning without a result does nothing.
			if(data.getBooleanExtra("tweet", false)){
				// Revival is prepared before the native tweet dialog is removed.
				preRevival();
				removeTweetDialog();
			}
		}catch(Exception e){
		}
	}
	
	private static AsyncTwitter mTwitter;
	private RequestToken mReqToken;
	
	
	//******************************************************************************//
	static SharedPreferences pref; 
	static SharedPreferences.Editor editor;
}
