/*
 * Callback contract for a background task: start, integer progress, a string result, or
 * cancellation.
 */
package com.tormeria.pyoin;

public interface AsyncCallback {
	public abstract void onPreExecute();
	public abstract void onProgressUpdate(int value);
	public abstract void onPostExecute(String result);
	public abstract void onCancelled();
}
