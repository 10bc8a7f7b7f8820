/*
 * Checks how a WebView video goes full screen and comes back, through UniWebChromeClient and
 * UniWebViewCustomViewActivity. The helper hands a view to the chrome client's onShowCustomView
 * and expects the client to start the full-screen activity. It builds that activity from the
 * recorded intent and checks that it shows the same view as content with FLAG_FULLSCREEN set. The
 * second test lowers Build.VERSION.SDK_INT to 11 to check back handling on old Android and
 * restores it in finally.
 */
package com.netease.rz.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WebVideoFullScreenTest {
    /**
     * Counts calls of the custom-view callback; both runs in the second test share it, so that
     * test expects 0 after the first run and 1 after the second.
     */
    private final AtomicInteger hidden = new AtomicInteger();
    /**
     * Holds the view from the latest helper call, so a test can check afterwards that it was
     * detached.
     */
    private View video;

    /** A page's video in a WebView asks for full screen; returns the activity that shows it. */
    private Activity videoGoesFullScreen() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = new WebView(page);
        webView.setWebChromeClient(new UniWebChromeClient());
        video = new FrameLayout(page);
        // Reads back the client set above through the WebView's shadow.
        WebChromeClient client = shadowOf(webView).getWebChromeClient();
        // The method reference serves as the CustomViewCallback, since its only method is
        // onCustomViewHidden.
        client.onShowCustomView(video, hidden::incrementAndGet);

        // Robolectric records the intent without starting it, so the full-screen activity is built
        // by hand next.
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(UniWebViewCustomViewActivity.class.getName(), started.getComponent().getClassName());
        Activity fullScreen = Robolectric.buildActivity(UniWebViewCustomViewActivity.class, started).setup().get();
        // The activity must hold the very same view object at index 0 of its content frame.
        assertSame(video, ((ViewGroup) fullScreen.findViewById(android.R.id.content)).getChildAt(0));
        assertTrue((fullScreen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        return fullScreen;
    }

    @Test
    public void webViewEndingFullScreenTakesTheVideoOutAndFinishes() {
        Activity fullScreen = videoGoesFullScreen();
        // Hiding through the client is expected to detach the video, call the callback once and
        // finish the activity.
        UniWebViewCustomViewActivity.currentFullScreenClient.onHideCustomView();
        assertNull(video.getParent());
        assertEquals(1, hidden.get());
        assertTrue(fullScreen.isFinishing());
    }

    @Test
    public void backFinishesAndOnOldAndroidHidesTheVideoFirst() {
        Activity fullScreen = videoGoesFullScreen();
        fullScreen.onBackPressed();
        assertTrue(fullScreen.isFinishing());
        // On the current SDK, back finishes without calling the callback.
        assertEquals(0, hidden.get());

        int sdk = Build.VERSION.SDK_INT;
        // The code under test reads SDK_INT at run time, so this change reaches it; finally
        // restores it so later code does not see 11.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 11);
        try {
            Activity old = videoGoesFullScreen();
            old.onBackPressed();
            assertTrue(old.isFinishing());
            assertEquals(1, hidden.get());
            assertNull(video.getParent());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
