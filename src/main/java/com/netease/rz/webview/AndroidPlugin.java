package com.netease.rz.webview;

import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;

/**
 * The game's launcher activity. IsLaunched tells the plug-ins that the game is running.
 */
public class AndroidPlugin extends UnityPlayerActivity {

	public static boolean IsLaunched = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IsLaunched = true;
	}
}
