/*
 * Checks that the package's launcher activity is AndroidPlugin, that starting it sets
 * AndroidPlugin.IsLaunched and that it becomes UnityPlayer.currentActivity. launch() is shared
 * with AppRun, which starts the game the same way.
 */
package com.netease.rz;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.netease.rz.webview.AndroidPlugin;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    /** Starts the activity that the launcher starts for this package, as Android does. */
    static Activity launch() throws ClassNotFoundException {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // Resolves the MAIN/LAUNCHER activity from the manifest; with none this is null and the
        // next line throws NullPointerException.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException if the launcher class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume, as a real launch would.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void launcherStartsTheGame() throws Exception {
        Activity activity = launch();
        assertTrue(activity instanceof AndroidPlugin);
        assertTrue(AndroidPlugin.IsLaunched);
        assertSame(activity, UnityPlayer.currentActivity);
    }
}
