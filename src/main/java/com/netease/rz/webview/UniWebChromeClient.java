/*
 * Moves a page's full-screen view out of the WebView into a separate activity and back again.
 * onShowCustomView keeps the view and its callback and starts UniWebViewCustomViewActivity.
 * ToggleFullScreen puts the view into a given activity's full-screen window, and onHideCustomView
 * undoes this and finishes that activity. The client and the activity share state through static
 * fields of the activity class.
 */
package com.netease.rz.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;

/**
 * Shows a WebView's custom view (a playing video) full screen in UniWebViewCustomViewActivity.
 */
public class UniWebChromeClient extends WebChromeClient {

	private View customView;
	private CustomViewCallback customViewCallback;

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		customView = view;
		customViewCallback = callback;
		// Set before the activity starts, so the new activity can reach this client through the
		// static field.
		UniWebViewCustomViewActivity.currentFullScreenClient = this;
		Context context = view.getContext();
		context.startActivity(new Intent(context, UniWebViewCustomViewActivity.class));
	}

	public void ToggleFullScreen(Activity activity) {
		if (customView == null) {
			return;
		}
		// A view that still has a parent cannot become another window's content, so it is detached
		// first.
		detach(customView);
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		activity.setContentView(customView);
	}

	@Override
	public void onHideCustomView() {
		// Repeated hide calls return here, because the first one clears customView.
		if (customView == null) {
			return;
		}
		detach(customView);
		customView = null;
		// Tells the WebView that its custom view has been hidden.
		customViewCallback.onCustomViewHidden();
		customViewCallback = null;
		if (UniWebViewCustomViewActivity.customViewActivity != null) {
			UniWebViewCustomViewActivity.customViewActivity.finish();
			UniWebViewCustomViewActivity.customViewActivity = null;
		}
	}

	/**
	 * Does nothing when the view has no ViewGroup parent.
	 */
	private static void detach(View view) {
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}
}
