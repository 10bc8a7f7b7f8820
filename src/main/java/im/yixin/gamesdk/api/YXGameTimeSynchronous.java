/*
 * Accumulates play time per scene. onGameStart records a start instant in memory, and onGameEnd
 * adds the elapsed time to that scene's stored total. Both methods are synchronized on the
 * instance.
 */
package im.yixin.gamesdk.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * 游戏时间同步: 每个场景的累计游戏时间(毫秒)保存在SharedPreferences中.
 */
class YXGameTimeSynchronous {

    static final String PREFERENCES = "yx_game_time";

    private final SharedPreferences prefs;

    /**
     * Kept only in memory, so a start that is not ended before the process dies is lost.
     */
    private final Map<String, Long> startTimes = new HashMap<String, Long>();

    YXGameTimeSynchronous(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    synchronized void onGameStart(String gameScene) {
        // A second start before an end replaces the first instant.
        startTimes.put(gameScene, SystemClock.elapsedRealtime());
    }

    synchronized void onGameEnd(String gameScene) {
        // An end without a start is ignored.
        Long start = startTimes.remove(gameScene);
        if (start == null) {
            return;
        }
        long elapsed = SystemClock.elapsedRealtime() - start;
        // For example, a stored 5000 plus 1200 elapsed saves 6200; commit writes synchronously.
        prefs.edit().putLong(gameScene, prefs.getLong(gameScene, 0L) + elapsed).commit();
    }
}
