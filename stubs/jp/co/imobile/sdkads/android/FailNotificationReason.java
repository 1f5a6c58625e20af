package jp.co.imobile.sdkads.android;

/** Stand-in for the i-mobile ad SDK's failure reasons. */
public enum FailNotificationReason {
	UNKNOWN
}
