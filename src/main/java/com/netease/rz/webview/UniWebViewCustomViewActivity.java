/*
 * Shows a web view's full-screen custom view in its own activity. On creation it stores itself in
 * a static field and hands itself to the shared full-screen client, so currentFullScreenClient
 * must be assigned before this activity starts.
 */
package com.netease.rz.webview;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

public class UniWebViewCustomViewActivity extends Activity {

	public static UniWebViewCustomViewActivity customViewActivity = null;

	public static UniWebChromeClient currentFullScreenClient;


	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		customViewActivity = this;
		currentFullScreenClient.ToggleFullScreen(this);
	}
	@SuppressWarnings("deprecation")
	@Override
	public void onBackPressed()
	{
		// Only on API level Honeycomb or lower is the client told to hide the custom view before
		// the activity closes.
		if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB) {
			currentFullScreenClient.onHideCustomView();
		} 
		finish();
	}
}
