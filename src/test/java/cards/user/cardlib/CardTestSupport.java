package cards.user.cardlib;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

import standin.CardServer;

/** Shared by the card tests and the start: the card server stand-in and waiting for background work. */
public final class CardTestSupport {
    /** A card server that knows the key and secret of this app's manifest. */
    public static CardServer startServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Bundle meta = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        CardServer server = new CardServer(meta.getString("omlet.apikey"), meta.getString("omlet.secret"));
        server.start();
        return server;
    }

    /** Runs the main looper until the condition holds; CardLib's timer and tasks run meanwhile. */
    public static void await(String what, long timeoutMillis, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(25);
        }
        fail("timed out waiting for " + what);
    }

    /** Sets the user id and waits until the scheduled sync has put the card on the server. */
    public static void syncUser(CardServer server, String userId, String name, String message) throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        CardLib.setUserId(context, userId);
        CardLib.setUserName(context, name);
        if (message != null) {
            CardLib.setUserMessage(context, message);
        }
        awaitSynced(server, userId, "n", name);
    }

    /** Waits until the server's card has the value and CardLib no longer needs a sync. */
    public static void awaitSynced(final CardServer server, final String userId, final String field,
            final String value) throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        await("sync of " + userId, 30000, () -> server.cards.containsKey(userId)
                && value.equals(server.cards.get(userId).optString(field))
                && !CardLib.isSyncRequired(context));
    }
}
