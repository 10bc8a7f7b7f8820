/*
 * Runs the app from launch to card screen in one Robolectric test and prints each step instead of
 * asserting. It launches the game through LauncherTest.launch, starts a CardServer, syncs the
 * player's card, opens a friend's share link in HandleUserCardActivity, then opens the card screen
 * that CardLib.showUserCard asks for and waits for its background image. The server is stopped in
 * finally, so it is released even when a step throws.
 */
package com.netease.rz;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import cards.user.cardlib.CardLib;
import cards.user.cardlib.CardTestSupport;
import cards.user.cardlib.HandleUserCardActivity;
import cards.user.cardlib.R;
import cards.user.cardlib.ui.activity.ViewUserCardActivity;

import com.netease.rz.webview.AndroidPlugin;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import standin.CardServer;

/** The start: runs the app under Robolectric as Android would and prints what happened. */
@RunWith(RobolectricTestRunner.class)
public class AppRun {
    @Test
    public void run() throws Exception {
        Activity game = LauncherTest.launch();
        System.out.println("Launched " + game.getClass().getName()
                + " (IsLaunched=" + AndroidPlugin.IsLaunched
                + ", Unity current activity " + UnityPlayer.currentActivity.getClass().getSimpleName() + ")");

        // The server must be running before syncUser, and before the card screen loads its images
        // from it.
        CardServer server = CardTestSupport.startServer();
        try {
            // The game sets the player's card; CardLib syncs it to the card server.
            CardTestSupport.syncUser(server, "player-1", "Player One", "Come and play with me!");
            System.out.println("Card synced: " + server.cards.get("player-1"));

            // A friend's share link opens the game with the friend's id waiting for it.
            Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(CardServer.BASE + "/addme/friend-7"));
            // Only create() runs; the handler's next activity is read back from its shadow rather
            // than started.
            Activity handler = Robolectric.buildActivity(HandleUserCardActivity.class, link).create().get();
            System.out.println("Link opened, then started "
                    + Shadows.shadowOf(handler).getNextStartedActivity().getComponent().getClassName()
                    + "; pending user id: " + CardLib.takePendingUserId(game));

            // The game shows the player's card.
            CardLib.showUserCard(game);
            // Robolectric does not start the card screen, so its intent is taken from the game's
            // shadow and built by hand; setup() runs create, start and resume so the views exist.
            Intent show = Shadows.shadowOf(game).getNextStartedActivity();
            System.out.println("showUserCard started " + show.getComponent().getClassName());
            final Activity card = Robolectric.buildActivity(ViewUserCardActivity.class, show).setup().get();
            // await is given 20000 and a condition that holds once the background view has a
            // drawable, so the print below sees the server's images in place.
            CardTestSupport.await("card assets", 20000,
                    () -> ((ImageView) card.findViewById(R.id.background)).getDrawable() != null);
            System.out.println("Card screen shows name \"" + ((TextView) card.findViewById(R.id.profile_name)).getText()
                    + "\", message \"" + ((TextView) card.findViewById(R.id.custom_text)).getText()
                    + "\" and the server's background and frame images");
        } finally {
            server.stop();
        }
    }
}
