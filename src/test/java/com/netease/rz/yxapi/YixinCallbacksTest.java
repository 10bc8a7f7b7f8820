/*
 * Drives YXEntryActivity with Yixin SDK intents and checks what reaches Unity through logs, toasts
 * and started activities. setUp fixes the game ids and marks the game as launched. deliver builds
 * an entry intent from a command, a type and an error code, plus a fixed auth code, title and
 * description, and creates the activity. Each delivery is expected to finish the activity between
 * 400 and 500 ms of main-looper time later. The last test sends the two refresh broadcasts and
 * checks the registrations logged under "YXAPI" and "WXAPI".
 */
package com.netease.rz.yxapi;

import static com.netease.rz.Logs.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.netease.rz.CCYixinGlobalConstant;
import com.netease.rz.webview.AndroidPlugin;
import com.tencent.mm.sdk.openapi.IWXAPI;

import im.yixin.sdk.api.YXAPIBaseBroadcastReceiver;
import im.yixin.sdk.channel.YXMessageProtocol;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class YixinCallbacksTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // These statics are shared with the code under test and set again before each test, since
        // one test sets IsLaunched to false.
        CCYixinGlobalConstant.GameID = "ga-rz";
        CCYixinGlobalConstant.WXGameID = "wx-rz";
        AndroidPlugin.IsLaunched = true;
    }

    private Activity deliver(String command, int type, int errCode) {
        Intent intent = new Intent(context, YXEntryActivity.class)
                .putExtra(YXMessageProtocol.EXTRA_COMMAND, command)
                .putExtra(YXMessageProtocol.EXTRA_TYPE, type)
                .putExtra(YXMessageProtocol.EXTRA_ERR_CODE, errCode)
                .putExtra(YXMessageProtocol.EXTRA_AUTH_CODE, "auth-42")
                .putExtra(YXMessageProtocol.EXTRA_TITLE, "Hello")
                .putExtra(YXMessageProtocol.EXTRA_DESCRIPTION, "From Yixin");
        // Only create() runs; the activity is expected to handle the intent there.
        return Robolectric.buildActivity(YXEntryActivity.class, intent).create().get();
    }

    private static void assertFinishesAfterHalfASecond(Activity activity) {
        // idleFor moves the main looper's clock on and runs tasks due by then: still open at 400
        // ms and finishing at 500 ms pins the finish delay between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void authResponseSendsTheCodeToUnityOnlyWhenTheGameRuns() {
        // A type 2 response with code 0 is expected to pass the auth code to Unity.
        assertFinishesAfterHalfASecond(deliver(YXMessageProtocol.COMMAND_RESP, 2, 0));
        assertTrue(logged("Unity", "PublishChannelHandler.OnGetAuthCode(auth-42)"));

        // Clearing the log makes the next checks see only the second delivery.
        ShadowLog.clear();
        AndroidPlugin.IsLaunched = false;
        assertFinishesAfterHalfASecond(deliver(YXMessageProtocol.COMMAND_RESP, 2, 0));
        assertFalse(logged("Unity", "PublishChannelHandler.OnGetAuthCode(auth-42)"));
        assertTrue(logged("Unity", "Game aint started yet."));
    }

    @Test
    public void failedAuthAndShareResponsesReachUnity() {
        // Each failed auth code is expected to reach Unity as the same number.
        for (int code : new int[] {-4, -2, -1}) {
            assertFinishesAfterHalfASecond(deliver(YXMessageProtocol.COMMAND_RESP, 2, code));
            assertTrue(logged("Unity", "PublishChannelHandler.HandleFailedOauthCode(" + code + ")"));
        }
        // reasons[-code - 1] maps code -1 to index 0, -2 to index 1 and -3 to index 2.
        String[] reasons = {"分享失败", "用户取消", "发送失败"};
        for (int code = -1; code >= -3; code--) {
            assertFinishesAfterHalfASecond(deliver(YXMessageProtocol.COMMAND_RESP, 1, code));
            assertTrue(logged("Unity", "PublishChannelHandler.HandleSendFailedMessageReturn(" + reasons[-code - 1] + ")"));
        }
        Activity shared = deliver(YXMessageProtocol.COMMAND_RESP, 1, 0);
        // The success toast is checked before the looper is idled, so it is shown straight away on
        // delivery.
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertFinishesAfterHalfASecond(shared);
    }

    @Test
    public void requestsShowTheMessageOrRelaunchTheGame() {
        // A type 1 request is expected to show its title and description in a toast.
        assertFinishesAfterHalfASecond(deliver(YXMessageProtocol.COMMAND_REQ, 1, 0));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("title=Hello\ndesc=From Yixin"));

        Activity show = deliver(YXMessageProtocol.COMMAND_REQ, 3, 0);
        // idle() runs the pending main-looper tasks, after which a type 3 request is expected to
        // have started AndroidPlugin.
        shadowOf(Looper.getMainLooper()).idle();
        Intent relaunch = shadowOf(show).getNextStartedActivity();
        assertEquals(AndroidPlugin.class.getName(), relaunch.getComponent().getClassName());
        // Masking keeps just the two flags, so other flags on the intent do not affect the check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK,
                relaunch.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Test
    public void refreshBroadcastsRegisterTheGameWithYixinAndWeChat() {
        // setPackage limits the broadcasts to this app's receivers; they are handled on the main
        // looper, so idle() runs them before the logs are read.
        context.sendBroadcast(new Intent(YXAPIBaseBroadcastReceiver.ACTION_REFRESH).setPackage(context.getPackageName()));
        context.sendBroadcast(new Intent(IWXAPI.ACTION_REFRESH_WXAPP).setPackage(context.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(logged("YXAPI", "registerApp ga-rz"));
        // The ids set in setUp must appear in the registrations.
        assertTrue(logged("WXAPI", "registerApp wx-rz for com.netease.rz"));
    }
}
