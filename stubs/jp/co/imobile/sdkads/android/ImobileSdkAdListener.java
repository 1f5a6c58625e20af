package jp.co.imobile.sdkads.android;

/** Stand-in for the i-mobile ad SDK's listener. */
public interface ImobileSdkAdListener {
	void onAdCliclkCompleted();
	void onAdCloseCompleted();
	void onAdReadyCompleted();
	void onAdShowCompleted();
	void onFailed(FailNotificationReason reason);
}
