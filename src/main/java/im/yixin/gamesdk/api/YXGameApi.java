/*
 * Declares the game-side API. It covers registering the game, checking what the installed client
 * supports, sending requests and parsing returned intents, and timing game scenes. It also covers
 * remote calls that take an access token, for accounts, friends, leaderboards, app messages,
 * shares and uploads. Those remote calls declare throws Exception, so callers must catch broadly.
 */
package im.yixin.gamesdk.api;

import android.content.Context;
import android.content.Intent;

import im.yixin.gamesdk.meta.AppMessage;
import im.yixin.gamesdk.meta.BoardAccount;
import im.yixin.gamesdk.meta.GameAccount;
import im.yixin.gamesdk.meta.ResourceType;
import im.yixin.gamesdk.meta.ShareMessage;
import im.yixin.sdk.api.BaseReq;
import im.yixin.sdk.api.IYXAPICallbackEventHandler;

import java.io.File;
import java.math.BigDecimal;
import java.util.List;

/**
 * 游戏接入层接口, 由YXGameApiFactory创建.
 */
public interface YXGameApi {

    Context getApplicationContext();

    String getGameId();

    boolean registerGame();

    void unRegisterGame();

    boolean isYXAppInstalled();

    boolean isSupportOauth();

    boolean isSupportCollect();

    boolean sendRequest(BaseReq req);

    /**
     * The handler passed here is the object meant to receive the parsed callbacks;
     * BaseYXGameEntryActivity passes itself.
     */
    boolean handleIntent(Intent intent, IYXAPICallbackEventHandler handler);

    /**
     * Takes a scene name, the same kind of key on which YXGameTimeSynchronous pairs its start and
     * end.
     */
    void onGameStart(String gameScene);

    void onGameEnd(String gameScene);

    GameAccount getAccountInfo(String access_token) throws Exception;

    List<GameAccount> getFriendList(String access_token) throws Exception;

    boolean applyAddFriend(String access_token, String invitedAccountId) throws Exception;

    /**
     * The overload below is the same call with an extra int limit.
     */
    List<BoardAccount> getFriendBoardList(String access_token, String boardKey) throws Exception;

    List<BoardAccount> getFriendBoardList(String access_token, String boardKey, int limit)
            throws Exception;

    List<BoardAccount> getTopBoardList(String access_token, String boardKey, int limit)
            throws Exception;

    /**
     * The score is a BigDecimal, the same type BoardAccount uses for its score.
     */
    boolean updateBoardScore(String access_token, String boardKey, BigDecimal boardScore)
            throws Exception;

    boolean inviteFriend(String access_token, String invitedAccountId, AppMessage message)
            throws Exception;

    boolean sendAppMessageToGameFriend(String access_token, String invitedAccountId,
            AppMessage message) throws Exception;

    boolean sendAppMessageToCircle(String access_token, AppMessage message) throws Exception;

    boolean sendShareMessage(String access_token, String receiverAccount,
            ShareMessage shareMessage) throws Exception;

    boolean sendShareMessageToCircle(String access_token, ShareMessage shareMessage)
            throws Exception;

    /**
     * Both overloads take a ResourceType and return a String: this one takes a File, the next one
     * takes raw bytes.
     */
    String upload(String access_token, File file, ResourceType type) throws Exception;

    String upload(String access_token, byte[] file, ResourceType type) throws Exception;
}
