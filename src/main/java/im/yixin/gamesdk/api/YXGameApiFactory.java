package im.yixin.gamesdk.api;

import android.content.Context;

/**
 * 创建游戏接入层api对象.
 */
public final class YXGameApiFactory {

    private YXGameApiFactory() {
    }

    /**
     * @param context 上下文
     * @param gameId 游戏gameId, 以"ga"开头
     */
    public static YXGameApi getApiInstance(Context context, String gameId) {
        return new YXGameApiImpl(context, gameId);
    }
}
