/*
 * Exercises YXGameApi against a YixinGameServer. setUp seeds three accounts with tokens, makes
 * "me" and "bob" friends, starts the server and gets an api for "ga2015"; tearDown stops the
 * server. The first test goes through accounts, friends, boards, messages and uploads and checks
 * what the server recorded. The second checks that server errors, a bad token and a blank argument
 * come out as their exceptions. The third checks per-scene play time stored in SharedPreferences,
 * using Robolectric's clock.
 */
package im.yixin.gamesdk.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.SharedPreferences;

import im.yixin.gamesdk.exception.YXGameSdkException;
import im.yixin.gamesdk.exception.YXOauthException;
import im.yixin.gamesdk.meta.AppMessage;
import im.yixin.gamesdk.meta.BoardAccount;
import im.yixin.gamesdk.meta.GameAccount;
import im.yixin.gamesdk.meta.ResourceType;
import im.yixin.gamesdk.meta.ShareMessage;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import standin.YixinGameServer;

@RunWith(RobolectricTestRunner.class)
public class YXGameApiTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private YixinGameServer server;
    private YXGameApi api;

    @Before
    public void setUp() throws Exception {
        server = new YixinGameServer();
        // getAccountInfo("tok-me") later gives nick "Me" and isIngame true, matching this row.
        server.addAccount("me", "Me", "http://icons/me.png", true, "tok-me");
        server.addAccount("bob", "Bob", "http://icons/bob.png", false, "tok-bob");
        server.addAccount("cat", "Cat", "http://icons/cat.png", true, "tok-cat");
        server.makeFriends("me", "bob");
        server.start();
        // The factory takes "ga2015" here but rejects "yx2015" in the second test.
        api = YXGameApiFactory.getApiInstance(context, "ga2015");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Formats each row by its id, or as id=score for a BoardAccount, for example "bob=30 cat=20";
     * the trailing space is trimmed, and a row of any other type throws ClassCastException.
     */
    private static String ids(List<? extends Object> rows) {
        StringBuilder s = new StringBuilder();
        for (Object row : rows) {
            s.append(row instanceof GameAccount ? ((GameAccount) row).getAccountId()
                    : ((BoardAccount) row).getAccountId() + "=" + ((BoardAccount) row).getBoardScore().intValue()).append(' ');
        }
        return s.toString().trim();
    }

    @Test
    public void gameApiTalksToTheGameServer() throws Exception {
        assertEquals("ga2015", api.getGameId());
        GameAccount me = api.getAccountInfo("tok-me");
        assertEquals("Me", me.getNick());
        assertTrue(me.isIngame());
        // Only bob is a friend until applyAddFriend below.
        assertEquals("bob", ids(api.getFriendList("tok-me")));

        assertTrue(api.updateBoardScore("tok-me", "Level1", new BigDecimal("10")));
        assertTrue(api.updateBoardScore("tok-bob", "Level1", new BigDecimal("30")));
        assertTrue(api.updateBoardScore("tok-cat", "Level1", new BigDecimal("20")));
        // Scores are me 10, bob 30 and cat 20; the limit of 2 keeps the top two in descending
        // order, so me drops out.
        assertEquals("bob=30 cat=20", ids(api.getTopBoardList("tok-me", "Level1", 2)));
        // The friend board includes the caller: bob=30 and me=10, while cat is not a friend yet.
        assertEquals("bob=30 me=10", ids(api.getFriendBoardList("tok-me", "Level1")));

        assertTrue(api.applyAddFriend("tok-me", "cat"));
        assertEquals("bob cat", ids(api.getFriendList("tok-me")));

        AppMessage invite = new AppMessage("Join", "Play with me");
        ShareMessage share = new ShareMessage("Score", "I got 10", "http://game/share");
        assertTrue(api.inviteFriend("tok-me", "cat", invite));
        assertTrue(api.sendAppMessageToGameFriend("tok-me", "bob", invite));
        assertTrue(api.sendAppMessageToCircle("tok-me", invite));
        assertTrue(api.sendShareMessage("tok-me", "bob", share));
        assertTrue(api.sendShareMessageToCircle("tok-me", share));
        // The five sends are recorded in call order, so index 0 is the invite and index 4 the
        // circle share.
        assertEquals(5, server.messages.size());
        assertEquals("message/invite", server.messages.get(0).getString("path"));
        assertEquals("cat", server.messages.get(0).getString("account"));
        assertEquals("Join", new org.json.JSONObject(server.messages.get(0).getString("content")).getString("title"));
        assertEquals("message/sendcirclemsg", server.messages.get(4).getString("path"));
        assertEquals("http://game/share", new org.json.JSONObject(server.messages.get(4).getString("content")).getString("url"));

        File file = File.createTempFile("shot", ".jpg");
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        // upload returns the key under which the server stored the file.
        Map<String, Object> picture = server.uploads.get(api.upload("tok-me", file, ResourceType.PIC));
        // A .jpg file is expected to go up as image/jpeg, while raw bytes go as
        // application/octet-stream.
        assertEquals("image/jpeg", picture.get("contentType"));
        assertEquals("PIC", picture.get("type"));
        assertEquals(file.getName(), picture.get("fileName"));
        assertArrayEquals(new byte[] {1, 2, 3}, (byte[]) picture.get("bytes"));
        Map<String, Object> voice = server.uploads.get(api.upload("tok-me", new byte[] {4, 5}, ResourceType.AUDIO));
        assertEquals("application/octet-stream", voice.get("contentType"));
        assertArrayEquals(new byte[] {4, 5}, (byte[]) voice.get("bytes"));
    }

    @Test
    public void errorsAreReportedAsTheirExceptions() throws Exception {
        try {
            // An unknown account gives YXGameSdkException carrying the server's CODE_NO_ACCOUNT.
            api.applyAddFriend("tok-me", "nobody");
            fail();
        } catch (YXGameSdkException e) {
            assertEquals(YixinGameServer.CODE_NO_ACCOUNT, e.getCode());
        }
        try {
            api.getFriendList("expired-token");
            fail();
        } catch (YXOauthException e) {
            assertTrue(e.getMessage().contains("invalid_token"));
        }
        try {
            // A blank second argument, index 1, is rejected before any request, which is why no
            // message was recorded.
            api.sendShareMessage("tok-me", " ", new ShareMessage("t", "d", "u"));
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("arguments 1 is blank, invalid!", e.getMessage());
        }
        assertTrue(server.messages.isEmpty());
        try {
            YXGameApiFactory.getApiInstance(context, "yx2015");
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("error gameId: yx2015", e.getMessage());
        }
    }

    @Test
    public void gameTimeIsAddedPerScene() throws Exception {
        // Mode 0 is MODE_PRIVATE; each scene's total is stored as a long under its name.
        SharedPreferences times = context.getSharedPreferences(YXGameTimeSynchronous.PREFERENCES, 0);
        api.onGameStart("battle");
        // Moves SystemClock on by 30 ms between start and end, so the scene gets 30.
        ShadowSystemClock.advanceBy(Duration.ofMillis(30));
        api.onGameEnd("battle");
        assertEquals(30, times.getLong("battle", 0));

        // An end without a start adds nothing, and a blank scene name is never stored.
        api.onGameEnd("battle");
        api.onGameStart(" ");
        api.onGameEnd(" ");
        assertEquals(30, times.getLong("battle", 0));
        assertFalse(times.contains(" "));

        api.onGameStart("battle");
        ShadowSystemClock.advanceBy(Duration.ofMillis(10));
        api.onGameEnd("battle");
        // A second 10 ms session is added to the total: 30 plus 10 gives 40.
        assertEquals(40, times.getLong("battle", 0));
    }
}
