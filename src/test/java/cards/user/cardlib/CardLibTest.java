/*
 * Tests the card library end to end under Robolectric. Each test starts a fresh CardServer and
 * drives CardLib through its static calls or through activities built from the intents CardLib
 * starts. It then polls with await until the background work appears in the server's cards, blobs,
 * events or reports, or in the activities' views. Shadows record started activities, results,
 * transitions and toasts instead of showing them, so the tests read those records and hand results
 * back with receiveResult.
 */
package cards.user.cardlib;

import static cards.user.cardlib.CardTestSupport.await;
import static cards.user.cardlib.CardTestSupport.awaitSynced;
import static cards.user.cardlib.CardTestSupport.syncUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import cards.user.cardlib.service.InstallReferrerBroadcastReceiver;
import cards.user.cardlib.ui.activity.EditUserCardActivity;
import cards.user.cardlib.ui.activity.ViewUserCardActivity;
import cards.user.cardlib.ui.fragment.EditUserCardFragment;
import cards.user.cardlib.ui.view.BusyIndicatorView;

import com.netease.rz.webview.AndroidPlugin;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.CardServer;

/**
 * Runs Android framework code on the JVM, with RuntimeEnvironment supplying the application used
 * as the context.
 */
@RunWith(RobolectricTestRunner.class)
public class CardLibTest {
    private Context context;
    private CardServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // A new server for each test, configured by CardTestSupport with the key and secret from
        // the app manifest.
        server = CardTestSupport.startServer();
    }

    @After
    public void tearDown() {
        // Stops whichever server the field holds at the end. The two tests that stop or replace
        // the server midway leave a running one for this call.
        server.stop();
    }

    /**
     * Throws ClassCastException if the id does not name a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Images load asynchronously, so this serves as an await condition and becomes true once a
     * drawable has been set.
     */
    private static boolean hasImage(Activity activity, int id) {
        return ((ImageView) activity.findViewById(id)).getDrawable() != null;
    }

    private boolean eventReported(String key) {
        synchronized (server.events) {
            // Matches the key with both of its quotes, so "CardShow" does not match an event whose
            // key is "CardShowX". The read is done under the monitor of server.events, which
            // serialises it with any code that holds the same lock.
            return server.events.toString().contains("\"k\":\"" + key + "\"");
        }
    }

    @Test
    public void cardScreenShowsSavedCardWithAssetsAndCancelFades() throws Exception {
        // No message is passed, so the card must show the default message string.
        syncUser(server, "u-card", "Ann", null);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();

        // The shadow only records the started intent, so the test builds the card activity from
        // that intent itself.
        CardLib.showUserCard(game);
        Intent shown = shadowOf(game).getNextStartedActivity();
        assertEquals(ViewUserCardActivity.class.getName(), shown.getComponent().getClassName());
        final Activity card = Robolectric.buildActivity(ViewUserCardActivity.class, shown).setup().get();

        assertEquals("Ann", text(card, R.id.profile_name));
        assertEquals(context.getString(R.string.card_default_message), text(card, R.id.custom_text));
        // The background and decoration images arrive after downloads, which is why the test waits
        // up to 20 s.
        await("card images", 20000, () -> hasImage(card, R.id.background) && hasImage(card, R.id.profile_picture_decoration));
        await("CardShow event", 20000, () -> eventReported("CardShow"));

        // Cancel must finish the activity and queue fadein and fadeout as its transition.
        card.findViewById(R.id.cancel_button).performClick();
        assertTrue(card.isFinishing());
        assertEquals(R.anim.fadein, shadowOf(card).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.fadeout, shadowOf(card).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void editedMessageIsShownSavedAndSynced() throws Exception {
        syncUser(server, "u-edit", "Bo", "Hi");
        Activity card = Robolectric.buildActivity(ViewUserCardActivity.class).setup().get();
        assertEquals("Hi", text(card, R.id.custom_text));

        card.findViewById(R.id.edit_button).performClick();
        // The editor is started for a result, so the request is read from the for-result queue.
        ShadowActivity.IntentForResult request = shadowOf(card).getNextStartedActivityForResult();
        assertEquals(EditUserCardActivity.class.getName(), request.intent.getComponent().getClassName());
        Activity edit = Robolectric.buildActivity(EditUserCardActivity.class, request.intent).setup().get();
        TextView editText = edit.findViewById(R.id.edit_text);
        TextView counter = edit.findViewById(R.id.word_count);
        assertEquals("Hi", editText.getText().toString());
        // The counter shows characters left: "Hi" uses 2, and 98 remaining implies a limit of 100.
        assertEquals("98", counter.getText().toString());

        // Newlines are filtered out as the text is set: inner ones join the lines, and trailing
        // ones vanish.
        editText.setText("line one\nline two");
        assertEquals("line oneline two", editText.getText().toString());
        editText.setText("line one\n\n");
        assertEquals("line one", editText.getText().toString());
        // Builds a string of 89 x's; 100 minus 89 leaves 11, still drawn in okayAqua.
        editText.setText(new String(new char[89]).replace('\0', 'x'));
        assertEquals("11", counter.getText().toString());
        assertEquals(context.getColor(R.color.okayAqua), counter.getCurrentTextColor());
        // At 90 characters, 10 remain and the colour switches to outOfCharacters, so the boundary
        // lies between 11 and 10 left.
        editText.setText(new String(new char[90]).replace('\0', 'x'));
        assertEquals("10", counter.getText().toString());
        assertEquals(context.getColor(R.color.outOfCharacters), counter.getCurrentTextColor());

        editText.setText("Hello there");
        edit.findViewById(R.id.okay_button).performClick();
        // OK must finish the editor with RESULT_OK and return the text under EXTRA_EDIT_TEXT.
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        Intent result = shadowOf(edit).getResultIntent();
        assertEquals("Hello there", result.getStringExtra(EditUserCardFragment.EXTRA_EDIT_TEXT));

        // Delivers the editor's result to the card activity as if the system had returned it.
        shadowOf(card).receiveResult(request.intent, Activity.RESULT_OK, result);
        assertEquals("Hello there", text(card, R.id.custom_text));
        // The edit must be stored locally, then pushed to the server's "s" field, then reported as
        // an event.
        assertEquals("Hello there", CardLib.loadCard(context).getUserMessage());
        awaitSynced(server, "u-edit", "s", "Hello there");
        await("CardChangeMessage event", 20000, () -> eventReported("CardChangeMessage"));
    }

    @Test
    public void backWhileEditingCancelsAndChangesNothing() throws Exception {
        Intent intent = new Intent(context, EditUserCardActivity.class)
                .putExtra(EditUserCardFragment.EXTRA_EDIT_TEXT, "Hi");
        Activity edit = Robolectric.buildActivity(EditUserCardActivity.class, intent).setup().get();
        TextView editText = edit.findViewById(R.id.edit_text);
        editText.setText("changed");

        editText.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(edit).getResultCode());
        // No card was saved in this test, so the stored message stays null.
        assertNull(CardLib.loadCard(context).getUserMessage());
    }

    @Test
    public void shareOffersTheShareLinkAndFailsWithoutNetwork() throws Exception {
        syncUser(server, "u-share", "Cy", "Share me");
        final Activity card = Robolectric.buildActivity(ViewUserCardActivity.class).setup().get();
        await("card assets", 20000, () -> hasImage(card, R.id.background));

        card.findViewById(R.id.share_button).performClick();
        // The chooser is started asynchronously after the click, so the queue is polled with peek
        // before it is consumed.
        await("share chooser", 20000, () -> shadowOf(card).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult request = shadowOf(card).getNextStartedActivityForResult();
        Intent chooser = request.intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text is BASE + "/addme/" + the user id.
        assertEquals(CardServer.BASE + "/addme/u-share", share.getStringExtra(Intent.EXTRA_TEXT));
        await("CardShare event", 20000, () -> eventReported("CardShare"));
        // Cancelling the chooser must still finish the card activity.
        shadowOf(card).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertTrue(card.isFinishing());

        // With the server stopped, sharing from a fresh card activity must fail.
        server.stop();
        final Activity offline = Robolectric.buildActivity(ViewUserCardActivity.class).setup().get();
        offline.findViewById(R.id.share_button).performClick();
        await("network toast", 20000, () -> "Please check your network connection and try again"
                .equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(offline).getNextStartedActivityForResult());
        // Restarted so that tearDown stops a running server.
        server.start();
    }

    @Test
    public void cardLinkStoresPendingUserIdAndStartsTheGame() throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(CardServer.BASE + "/addme/u-friend"));
        // create() is enough here, because the assertions that follow expect the work to be done
        // during onCreate.
        Activity handler = Robolectric.buildActivity(HandleUserCardActivity.class, view).create().get();

        assertEquals(AndroidPlugin.class.getName(), shadowOf(handler).getNextStartedActivity().getComponent().getClassName());
        assertTrue(handler.isFinishing());
        assertTrue(CardLib.hasPendingUserId(context));
        // takePendingUserId consumes the id, so the second call returns null.
        assertEquals("u-friend", CardLib.takePendingUserId(context));
        assertNull(CardLib.takePendingUserId(context));
        // The view is also reported to the server, with the user id in field "u".
        await("view report", 20000, () -> server.reports.toString().contains("\"u\":\"u-friend\""));
    }

    @Test
    public void referrerIsHandledAsLinkAndFirstRunFindsCardViewedFromThisMachine() throws Exception {
        context.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setClass(context, InstallReferrerBroadcastReceiver.class)
                .putExtra("referrer", CardServer.BASE + "/addme/u-ref"));
        // Runs the main looper so the queued broadcast is delivered before the check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("u-ref", CardLib.takePendingUserId(context));

        // Opens the u-ip link directly over HTTP, so the server records a view of it before the
        // empty referrer arrives.
        HttpURLConnection link = (HttpURLConnection) new URL(CardServer.BASE + "/addme/u-ip").openConnection();
        assertEquals(200, link.getResponseCode());
        link.disconnect();
        context.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setClass(context, InstallReferrerBroadcastReceiver.class));
        // The lookup runs in the background, so the test polls for it.
        await("card found by IP", 20000, () -> CardLib.hasPendingUserId(context));
        assertEquals("u-ip", CardLib.takePendingUserId(context));
        await("view reports", 20000, () -> server.reports.toString().contains("\"u\":\"u-ref\"")
                && server.reports.toString().contains("\"u\":\"u-ip\""));
    }

    @Test
    public void profileIsSyncedWithUploadedPicture() throws Exception {
        byte[] picture = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 4};
        Uri uri = Uri.parse("content://pictures/me.png");
        // The content resolver shadow serves these bytes for the picture Uri.
        shadowOf(context.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(picture));

        CardLib.setUserId(context, "u-sync");
        CardLib.setUserName(context, "Di");
        CardLib.setUserPicture(context, uri);
        CardLib.setUserMessage(context, "Hey");
        awaitSynced(server, "u-sync", "s", "Hey");

        // The blob key is the last path segment of the link; for example, a link ending in "/abc"
        // keys the blob "abc".
        String pictureLink = server.cards.get("u-sync").getString("p");
        assertEquals("Di", server.cards.get("u-sync").getString("n"));
        assertTrue(java.util.Arrays.equals(picture,
                server.blobs.get(pictureLink.substring(pictureLink.lastIndexOf('/') + 1))));
        assertEquals(pictureLink, CardLib.loadCard(context).getPictureLink());
    }

    @Test
    public void nameSetBeforeTheUserIdIsSyncedOnceTheIdIsSet() throws Exception {
        CardLib.setUserName(context, "Fay");
        Thread.sleep(11000); // past the 10 s delay of a sync scheduled by the name
        // syncUser then sets the id, together with the same name, and waits for Fay on the server.
        syncUser(server, "u-late", "Fay", null);
    }

    @Test
    public void failedTaskIsRetriedWithDoubledDelayUpToFiveMinutes() throws Exception {
        final CountDownLatch ran = new CountDownLatch(2);
        final AtomicLong retryDelay = new AtomicLong();
        class Task extends CardLib.RetryableTimerTask {
            Task(long time) {
                super(time);
            }

            @Override
            public boolean execute() {
                ran.countDown();
                // On the first run the count goes from 2 to 1, so execute returns true and the
                // task retries. On the second run it goes from 1 to 0, so execute returns false
                // and the chain stops.
                return ran.getCount() > 0;
            }

            @Override
            public CardLib.RetryableTimerTask createTask(long previousDelay) {
                retryDelay.set(previousDelay);
                return new Task(previousDelay);
            }
        }
        // A delay of 20 ms doubles to 40, which createTask records.
        new Task(20).run();
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        assertEquals(40, retryDelay.get());

        // A 4-minute delay would double to 8 minutes, but the retry delay is capped at 5 minutes.
        new CardLib.RetryableTimerTask(4 * 60 * 1000L) {
            @Override
            public boolean execute() {
                return true;
            }

            @Override
            public CardLib.RetryableTimerTask createTask(long previousDelay) {
                retryDelay.set(previousDelay);
                return new Task(previousDelay);
            }
        }.run();
        assertEquals(5 * 60 * 1000L, retryDelay.get());
    }

    @Test
    public void cardImageLinkComesFromServerAndWrongSecretIsRefused() throws Exception {
        syncUser(server, "u-pic", "Ed", null);
        CardLib.UserCard card = CardLib.loadCard(context);
        assertEquals(CardServer.BASE + "/image/card/u-pic", card.getCardImage(context).toString());
        assertEquals(CardServer.BASE + "/addme/u-pic", card.getCardAssets(context).shareLink);

        server.stop();
        // Replaces the server so that the app's signature no longer matches.
        server = new CardServer("rzcardkey", new String(new char[64]).replace('\0', '0'));
        server.start();
        try {
            CardLib.loadCard(context).getCardImage(context);
            fail("a request signed with another secret must be refused");
        } catch (IOException e) {
            // The status code appears in the exception message as "(401)".
            assertTrue(e.getMessage(), e.getMessage().contains("(401)"));
        }
    }

    @Test
    public void busyIndicatorShowsItsTextAttributeAndFadesThreeDots() {
        BusyIndicatorView busy = new BusyIndicatorView(context,
                Robolectric.buildAttributeSet().addAttribute(R.attr.text, "Loading cards").build());

        assertEquals("Loading cards", ((TextView) busy.findViewById(R.id.loading_text)).getText().toString());
        int[] dots = {R.id.dot_1, R.id.dot_2, R.id.dot_3};
        for (int i = 0; i < dots.length; i++) {
            Animation fade = busy.findViewById(dots[i]).getAnimation();
            assertTrue(fade instanceof AlphaAnimation);
            assertEquals(300 * i, fade.getStartOffset());
        }
    }
}
