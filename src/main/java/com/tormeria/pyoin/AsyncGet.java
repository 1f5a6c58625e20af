package com.tormeria.pyoin;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * An HTTP GET of the URL given to execute, in the background; the reply's body, or null when
 * the request fails, goes to the callback's onPostExecute.
 */
public class AsyncGet extends AsyncTask<String, Integer, String>{
	private AsyncCallback callback;

	public AsyncGet(AsyncCallback callback){
		this.callback = callback;
	}

	@Override
	protected String doInBackground(String... urls){
		try{
			HttpURLConnection connection = (HttpURLConnection)new URL(urls[0]).openConnection();
			try{
				InputStream in = connection.getInputStream();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				for(int n; (n = in.read(buffer)) != -1;){
					body.write(buffer, 0, n);
				}
				return body.toString("UTF-8");
			}finally{
				connection.disconnect();
			}
		}catch(Exception e){
			return null;
		}
	}

	@Override
	protected void onPreExecute(){
		callback.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(Integer... values){
		callback.onProgressUpdate(values[0]);
	}

	@Override
	protected void onPostExecute(String result){
		callback.onPostExecute(result);
	}

	@Override
	protected void onCancelled(){
		callback.onCancelled();
	}
}
