package com.netease.rz;

import android.app.Activity;

import com.netease.rz.webview.AndroidPlugin;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: runs the app under Robolectric as Android would and prints what happened. */
@RunWith(RobolectricTestRunner.class)
public class AppRun {
    @Test
    public void run() throws Exception {
        Activity launched = LauncherTest.launch();
        System.out.println("Launched " + launched.getClass().getName()
                + " (IsLaunched=" + AndroidPlugin.IsLaunched
                + ", Unity current activity " + UnityPlayer.currentActivity.getClass().getSimpleName() + ")");
    }
}
