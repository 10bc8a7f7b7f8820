/*
 * Implements the game API over two channels: a client built by YXAPIFactory from the game id, and
 * HTTPS calls to the game service under GAME_API_URL made through the SDKHttpUtils singleton.
 * Registration, intent handling, request sending and capability checks go straight to that client.
 * Each service method checks its arguments, sends a form-encoded POST, a parameter GET or a
 * multipart POST, parses the reply as a JSON object and treats a "code" of 1 as success, while any
 * other code becomes YXGameSdkException. An HTTP 401 reported through HttpCodeException becomes
 * YXOauthException carrying the response body, and other HTTP failures are rethrown unchanged.
 * Game start and end scenes are forwarded to a YXGameTimeSynchronous object created in the
 * constructor.
 */
package im.yixin.gamesdk.api;

import android.content.Context;
import android.content.Intent;

import im.yixin.gamesdk.exception.YXGameSdkException;
import im.yixin.gamesdk.exception.YXOauthException;
import im.yixin.gamesdk.meta.AppMessage;
import im.yixin.gamesdk.meta.BoardAccount;
import im.yixin.gamesdk.meta.GameAccount;
import im.yixin.gamesdk.meta.ResourceType;
import im.yixin.gamesdk.meta.ShareMessage;
import im.yixin.sdk.api.BaseReq;
import im.yixin.sdk.api.IYXAPI;
import im.yixin.sdk.api.IYXAPICallbackEventHandler;
import im.yixin.sdk.api.YXAPIFactory;
import im.yixin.sdk.http.multipart.ByteArrayPartSource;
import im.yixin.sdk.http.multipart.FilePart;
import im.yixin.sdk.http.multipart.MultipartEntity;
import im.yixin.sdk.http.multipart.Part;
import im.yixin.sdk.http.multipart.StringPart;
import im.yixin.sdk.util.SDKHttpUtils;
import im.yixin.sdk.util.SDKHttpUtils.HttpCodeException;
import im.yixin.sdk.util.StringUtil;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 游戏接入层具体实现类
 */
class YXGameApiImpl implements YXGameApi {

    /** 接口根目录 */
    protected static final String GAME_API_URL = "https://game.yixin.im/api";

    /** 底层api对象 */
    private IYXAPI yxapi;

    /** 上下文 */
    private Context context;

    /** 游戏时间同步 */
    private YXGameTimeSynchronous gameTimeSynchronous = null;

    /**
     * 创建api对象, 需要传入游戏gameId.
     * 
     * @param context 上下文
     * @param gameId 游戏gameId
     */
    YXGameApiImpl(Context context, String gameId) {
        // Only the application context is stored here; it is what getApplicationContext returns
        // and what the client factory receives.
        this.context = context.getApplicationContext();
        // onGameStart and onGameEnd forward to this instance, which lives as long as this API
        // object.
        gameTimeSynchronous = new YXGameTimeSynchronous(context);
        // The id is validated before any client is created, so a bad id makes the constructor
        // throw IllegalArgumentException and no client is built.
        checkValidGameId(gameId);
        // This client backs getGameId, registerGame, unRegisterGame, handleIntent, sendRequest and
        // the three isSupport/isInstalled checks.
        this.yxapi = YXAPIFactory.createYXAPI(this.context, gameId);
    }

    /**
     * 检查参数是否为空白字符串
     * 
     * @param params 待检测参数
     */
    private void checkArgumentsNotBlank(String... params) {
        // A null or empty argument array passes silently, so a call with no arguments checks
        // nothing.
        if (params == null || params.length < 1) {
            return;
        }

        // The index in the message is the zero-based position among the arguments, so in
        // applyAddFriend a blank invitedAccountId reports "arguments 1 is blank".
        for (int i = 0; i < params.length; i++) {
            if (StringUtil.isBlank(params[i])) {
                throw new IllegalArgumentException("arguments " + i + " is blank, invalid!");
            }
        }
    }

    /**
     * 检查gameId是否合法
     * 
     * @param gameId 游戏gameId
     */
    private void checkValidGameId(String gameId) {
        // Only a prefix test: "ga123" passes, "12ga" fails, and "Ga123" fails because startsWith
        // is case-sensitive.
        if (StringUtil.isBlank(gameId) || !gameId.startsWith("ga")) {
            throw new IllegalArgumentException("error gameId: " + gameId);
        }
    }

    /**
     * 数据转型
     */
    private GameAccount convertAccount(JSONObject jsonObject) throws JSONException {
        // Each getter throws JSONException when its key is missing, so a reply lacking any of the
        // four fields aborts the whole call rather than yielding a partial account.
        GameAccount gameAccount = new GameAccount();
        gameAccount.setAccountId(jsonObject.getString("accountId"));
        gameAccount.setNick(jsonObject.getString("nick"));
        gameAccount.setIcon(jsonObject.getString("icon"));
        gameAccount.setIngame(jsonObject.getBoolean("ingame"));
        return gameAccount;
    }

    /**
     * 数据转型
     */
    private BoardAccount convertBoardAccount(JSONObject jsonObject) throws JSONException {
        // Same pattern as convertAccount, except that the score comes from the "value" key and
        // there is no ingame flag.
        BoardAccount boardAccount = new BoardAccount();
        boardAccount.setAccountId(jsonObject.getString("accountId"));
        boardAccount.setNick(jsonObject.getString("nick"));
        boardAccount.setIcon(jsonObject.getString("icon"));
        // The score passes through a double and the BigDecimal(double) constructor, which keeps
        // the exact binary value: a server value 0.1 becomes
        // 0.1000000000000000055511151231257827021181583404541015625, while whole numbers up to
        // 2^53 stay exact.
        boardAccount.setBoardScore(new BigDecimal(jsonObject.getDouble("value")));
        return boardAccount;
    }

    /**
     * 类型转型
     * 
     * @param resourceType 资源类型
     * @return 返回对应http类型
     */
    private String convertToContentType(ResourceType resourceType) {
        // Every upload method checks that type is not null before calling this, because a switch
        // on a null enum throws NullPointerException.
        String res = null;
        // PIC maps to image/jpeg whatever the actual image format is, and every other ResourceType
        // falls to application/octet-stream.
        switch (resourceType) {
            case PIC:
                res = "image/jpeg";
                break;
            default:
                res = "application/octet-stream";
                break;
        }
        return res;
    }

    /**
     * Posts the token and the invited account as form fields to /friend/add. It returns true only
     * on code 1 and never returns false, because every other outcome throws.
     */
    @Override
    public boolean applyAddFriend(String access_token, String invitedAccountId) throws Exception {
        checkArgumentsNotBlank(access_token, invitedAccountId);
        String url = GAME_API_URL + "/friend/add";

        // The capacity of 3 is only an initial size; the list grows if more pairs are added.
        List<NameValuePair> params = new ArrayList<NameValuePair>(3);
        params.add(new BasicNameValuePair("access_token", access_token));
        params.add(new BasicNameValuePair("account", invitedAccountId));

        try {
            // Names and values are percent-encoded as UTF-8, which matches the charset named in
            // the content type passed to post.
            UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(params, "UTF-8");

            final String res = SDKHttpUtils.getInstance().post(url,
                "application/x-www-form-urlencoded; charset=UTF-8", formEntity);

            // The cast assumes the body is a JSON object; a reply that is a JSON array fails with
            // ClassCastException instead of YXGameSdkException.
            JSONObject jsonObject = (JSONObject)new JSONTokener(res).nextValue();
            // getInt throws JSONException when "code" is absent; that exception, like any other
            // except HttpCodeException, leaves the method unchanged because the method declares
            // Exception.
            int code = jsonObject.getInt("code");

            // 1 is the only success code; every other value, including 0, is treated as a failure.
            if (code == 1) {
                return true;
            } else {
                // The exception carries both the numeric code and the whole parsed reply, so
                // callers can read any error fields the service sent.
                throw new YXGameSdkException(code, jsonObject);
            }
        } catch (HttpCodeException httpE) {
            // 如果有欧奥斯异常
            if (httpE.getStatusLine() != null
                    && httpE.getStatusLine().getStatusCode() == HttpStatus.SC_UNAUTHORIZED) {
                // A 401 status is turned into an OAuth error holding the response body as text;
                // the null check on the status line keeps a missing status from causing
                // NullPointerException.
                throw new YXOauthException(EntityUtils.toString(httpE.getHttpEntity()));
            } else {
                // Any other HTTP status is rethrown as the original HttpCodeException.
                throw httpE;
            }
        }
    }

    /**
     * Sends the token as a parameter through getByParams to /user/info and converts the "userinfo"
     * object of a code-1 reply with convertAccount.
     */
    @Override
    public GameAccount getAccountInfo(String access_token) throws Exception {
        checkArgumentsNotBlank(access_token);
        String url = GAME_API_URL + "/user/info";

        Map<String, String> params = new HashMap<String, String>(4);
        params.put("access_token", access_token);

        try {
            // GET is used here, unlike the form POSTs of the write methods; the parameters travel
            // as a map, not as an encoded entity.
            String res = SDKHttpUtils.getInstance().getByParams(url, params);

            JSONObject jsonObject = (JSONObject)new JSONTokener(res).nextValue();
            int code = jsonObject.getInt("code");

            if (code == 1) {
                return convertAccount(jsonObject.getJSONObject("userinfo"));
            } else {
                throw new YXGameSdkException(code, jsonObject);
            }
        } catch (HttpCodeException httpE) {
            // 如果有欧奥斯异常
            if (httpE.getStatusLine() != null
                    && httpE.getStatusLine().getStatusCode() == HttpStatus.SC_UNAUTHORIZED) {
                throw new YXOauthException(EntityUtils.toString(httpE.getHttpEntity()));
            } else {
                throw httpE;
            }
        }

    }

    /**
     * Returns the application context captured in the constructor, not the context the caller
     * passed in.
     */
    @Override
    public Context getApplicationContext() {
        return this.context;
    }

    /**
     * Delegates to the three-argument overload with limit 0, which is sent to the server as
     * "limit=0".
     */
    @Override
    public List<BoardAccount> getFriendBoardList(String access_token, String boardKey)
            throws Exception {
        return getFriendBoardList(access_token, boardKey, 0);
    }

    /**
     * Only the token is checked for blankness here; a null boardKey fails with
     * NullPointerException at toLowerCase.
     */
    @Override
    public List<BoardAccount> getFriendBoardList(String access_token, String boardKey, int limit)
            throws Exception {
        checkArgumentsNotBlank(access_token);
        // The key is lowercased into the path, so "Weekly" reads from /board/friends/weekly.
        String url = GAME_API_URL + "/board/friends/" + boardKey.toLowerCase();

        Map<String, String> params = new HashMap<String, String>(4);
        params.put("access_token", access_token);
        // The limit is sent as a decimal string with no range check here, so 20 becomes "20" and a
        // negative value is passed through as is.
        params.put("limit", String.valueOf(limit));

        try {
            String res = SDKHttpUtils.getInstance().getByParams(url, params);

            JSONObject jsonObject = (JSONObject)new JSONTokener(res).nextValue();
            int code = jsonObject.getInt("code");

            if (code == 1) {
                // getJSONArray throws JSONException when "boardList" is missing, so a code-1 reply
                // without the array fails instead of returning an empty list.
                JSONArray jsonArray = jsonObject.getJSONArray("boardList");
                // Ten is only the starting capacity; longer boards grow the list.
                List<BoardAccount> resultList = new ArrayList<BoardAccount>(10);
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each element is cast to JSONObject, so a non-object entry stops parsing
                        // with ClassCastException.
                        JSONObject object = (JSONObject)jsonArray.get(i);
                        BoardAccount boardAccount = convertBoardAccount(object);
                        resultList.add(boardAccount);
                    }
                }
                // A code-1 reply with an empty array returns an empty list, never null.
                return resultList;
            } else {
                throw new YXGameSdkException(code, jsonObject);
            }
        } catch (HttpCodeException httpE) {
            // 如果有欧奥斯异常
            if (httpE.getStatusLine() != null
                    && httpE.getStatusLine().getStatusCode() == HttpStatus.SC_UNAUTHORIZED) {
                throw new YXOauthException(EntityUtils.toString(httpE.getHttpEntity()));
            } else {
                throw httpE;
            }
        }
    }

    /**
     * Reads the caller's friends from /friend/list with a GET carrying only the token.
     */
    @Override
    public List<GameAccount> getFriendList(String access_token) throws Exception {
        checkArgumentsNotBlank(access_token);
        // Each entry of "list" is converted by convertAccount, so every friend needs accountId,
        // nick, icon and ingame.
        String url = GAME_API_URL + "/friend/list";

        Map<String, String> params = new HashMap<String, String>(4);
        params.put("access_token", access_token);

        try {
            String res = SDKHttpUtils.getInstance().getByParams(url, params);

            JSONObject jsonObject = (JSONObject)new JSONTokener(res).nextValue();
            int code = jsonObject.getInt("code");

            if (code == 1) {
                JSONArray jsonArray = jsonObject.getJSONArray("list");
                List<GameAccount> resultList = new ArrayList<GameAccount>(10);
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = (JSONObject)jsonArray.get(i);
                        GameAccount account = convertAccount(object);
                        resultList.add(account);
                    }
                }
                // An empty "list" array gives an empty list rather than null.
                return resultList;
            } else {
                throw new YXGameSdkException(code, jsonObject);
            }
        } catch (HttpCodeException httpE) {
            // 如果有欧奥斯异常
            if (httpE.getStatusLine() != null
                    && httpE.getStatusLine().getStatusCode() == HttpStatus.SC_UNAUTHORIZED) {
                throw new YXOauthException(EntityUtils.toString(httpE.getHttpEntity()));
            } else {
                throw httpE;
            }
        }
    }

    /**
     * Returns what the client reports through getAppId; that client was created from the
     * constructor's gameId.
     */
    @Override
    public String getGameId() {
        return yxapi.getAppId();
    }

    /**
     * Same request and parsing as getFriendBoardList, but against /board/top/ with the lowercased
     * key.
     */
    @Override
    public List<BoardAccount> getTopBoardList(String access_token, String boardKey, int limit)
            throws Exception {
        checkArgumentsNotBlank(access_token);
        // As in the friend board read, a null boardKey fails here with NullPointerException
        // because only the token is checked.
        String url = GAME_API_URL + "/board/top/" + boardKey.toLowerCase();

        Map<String, String> params = new HashMap<String, String>(4);
        params.put("access_token", access_token);
        params.put("limit", String.valueOf(limit));

        try {
            String res = SDKHttpUtils.getInstance().getByParams(url, params);

            JSONObject jsonObject = (JSONObject)new JSONTokener(res).nextValue();
            int code = jsonObject.getInt("code");

            if (code == 1) {
                JSONArray jsonArray = jsonObject.getJSONArray("boardList");
                List<BoardAccount> resultList = new ArrayList<BoardAccount>(10);
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = (JSONObject)jsonArray.get(i);
                        BoardAccount boardAccount = convertBoardAccount(object);
                        resultList.add(boardAccount);
                    }
                }
                // Entries are added in the order the server's array lists them; no sorting happens
                // on this side.
                return resultList;
            } else {
                throw new YXGameSdkException(code, jsonObject);
            }
        } catch (HttpCodeException httpE) {
            // 如果有欧奥斯异常
            if (httpE.getStatusLine() != null
                    && httpE.getStatusLine().getStatusCode() == HttpStatus.SC_UNAUTHORIZED) {
                throw new YXOauthException(EntityUtils.toString(httpE.getHttpEntity()));
            } else {
                throw httpE;
            }
        }
    }

    /**
     * Passes the intent straight to the client and returns its result.
     */
    @Override
    public boolean handleIntent(Intent intent, IYXAPICallbackEventHandler handler) {
        return yxapi.handleIntent(intent, handler);
    }

    /**
     * Posts the token, the invited account and the serialized message to /message/invite.
     */
    @Override
    public boolean inviteFriend(String access_token, String invitedAccountId,
            AppMessage message) throws Exception {
        checkArgumentsNotBlank(access_token, invitedAccountId);
        // checkArgumentsNotBlank only handles strings, so the message object gets its own null
        // check; the error text says blank but the test is only for null.
        if (message == null) {
            throw new IllegalArgumentException("appMessage is blank");
        }

        String url = GAME_API_URL + "/message/invite";

        List<NameValuePair> params = new ArrayList<NameValuePair>(3);
        params.add(new BasicNameValuePair("access_token", access_token));
        params.add(new BasicNameValuePair("account", invitedAccountId));
        // The message is serialized by toJsonString and sent as one form field, so the JSON text
        // is URL-encoded inside the body.
        params.add(new BasicNameValuePair("content", message.toJsonString()));

        try {
            UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(params, "UTF-8");

            String res = SDKHttpUtils.getInstance().post(url,
                "application/x-www-form-urlencoded; charset=UTF-8", formEntity);

            JSONObject jsonObject = (JSONObject)new JSONTokener(res).nextValue();
            int code = jsonObject.getInt("code");

            if (code == 1) {
                return true;
            } else {
                throw new YXGameSdkException(code, jsonObject);
            }
        } catch (HttpCodeException httpE) {
            // 如果有欧奥斯异常
            if (httpE.getStatusLine() != null
                    && httpE.getStatusLine().getStatusCode() == HttpStatus.SC_UNAUTHORIZED) {
                throw new YXOauthException(EntityUtils.toString(httpE.getHttpEntity()));
            } else {
                throw httpE;
            }
        }
    }

    /**
     * Delegates to the client with no caching, so each call asks it again.
     */
    @Override
    public boolean isSupportCollect() {
        return yxapi.isSupportCollect();
    }

    @Override
    public boolean isSupportOauth() {
        return yxapi.isSupportOauth();
    }

    @Override
    public boolean isYXAppInstalled() {
        return yxapi.isYXAppInstalled();
    }

    /**
     * A blank scene is ignored silently; only a non-blank scene reaches the synchronizer, and no
     * exception is thrown.
     */
    @Override
    public void onGameEnd(String gameScene) {
        if (!StringUtil.isBlank(gameScene)) {
            gameTimeSynchronous.onGameEnd(gameScene);
        }
    }

    /**
     * Uses the same blank filter as onGameEnd, so a blank scene neither starts nor ends anything.
     */
    @Override
    public void onGameStart(String gameScene) {
        if (!StringUtil.isBlank(gameScene)) {
            gameTimeSynchronous.onGameStart(gameScene);
        }
    }

    /**
     * Registers through the client's registerApp and returns its result.
     */
    @Override
    public boolean registerGame() {
        return yxapi.registerApp();
    }

    /**
     * Like inviteFriend but without an account field, posting to /message/sendappcirclemsg.
     */
    @Override
    public boolean sendAppMessageToCircle(String access_token, AppMessage message) throws Exception {
        checkArgumentsNotBlank(access_token);
        if (message == null) {
            throw new IllegalArgumentException("appMessage is blank");
        }

        String url = GAME_API_URL + "/message/sendappcirclemsg";

        List<NameValuePair> params = new ArrayList<NameValuePair>(3);
        params.add(new BasicNameValuePair("access_token", access_token));
        params.add(new BasicNameValuePair("content", message.toJsonString()));

        try {
            UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(params, "UTF-8");

            String res = SDKHttpUtils.getInstance().post(url,
                "application/x-www-form-urlencoded; charset=UTF-8", formEntity);

            JSONObject jsonObject = (JSONObject)new JSONTokener(res).nextValue();
            int code = jsonObject.getInt("code");

            if (code == 1) {
                return true;
            } else {
                throw new YXGameSdkException(code, jsonObject);
            }
        } catch (HttpCodeException httpE) {
            // 如果有欧奥斯异常
            if (httpE.getStatusLine() != null
                    && httpE.getStatusLine().getStatusCode() == HttpStatus.SC_UNAUTHORIZED) {
                throw new YXOauthException(EntityUtils.toString(httpE.getHttpEntity()));
            } else {
                throw httpE;
            }
        }
    }

    /**
     * Same three form fields and checks as inviteFriend, but posted to /message/sendappmsg.
     */
    @Override
    public boolean sendAppMessageToGameFriend(String access_token,
            String invitedAccountId, AppMessage message) throws Exception {
        checkArgumentsNotBlank(access_token, invitedAccountId);
        if (message == null) {
            throw new IllegalArgumentException("appMessage is blank");
        }

        String url = GAME_API_URL + "/message/sendappmsg";

        List<NameValuePair> params = new ArrayList<NameValuePair>(3);
        params.add(new BasicNameValuePair("access_token", access_token));
        params.add(new BasicNameValuePair("account", invitedAccountId));
        params.add(new BasicNameValuePair("content", message.toJsonString()));

        try {
            UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(params, "UTF-8");

            String res = SDKHttpUtils.getInstance().post(url,
                "application/x-www-form-urlencoded; charset=UTF-8", formEntity);

            JSONObject jsonObject = (JSONObject)new JSONTokener(res).nextValue();
            int code = jsonObject.getInt("code");

            if (code == 1) {
                return true;
            } else {
                throw new YXGameSdkException(code, jsonObject);
            }
        } catch (HttpCodeException httpE) {
            // 如果有欧奥斯异常
            if (httpE.getStatusLine() != null
                    && httpE.getStatusLine().getStatusCode() == HttpStatus.SC_UNAUTHORIZED) {
                throw new YXOauthException(EntityUtils.toString(httpE.getHttpEntity()));
            } else {
                throw httpE;
            }
        }

    }

    /**
     * Hands the request to the client unchanged and returns its result.
     */
    @Override
    public boolean sendRequest(BaseReq req) {
        return yxapi.sendRequest(req);
    }

    /**
     * Posts the token, receiver account and the ShareMessage's JSON to /message/sendp2pmsg; a null
     * ShareMessage is rejected before any request is made.
     */
    @Override
    public boolean sendShareMessage(String access_token, String receiverAccount,
            ShareMessage shareMessage) throws Exception {
        checkArgumentsNotBlank(access_token, receiverAccount);
        if (shareMessage == null) {
            throw new IllegalArgumentException("shareMessage is blank");
        }

        String url = GAME_API_URL + "/message/sendp2pmsg";

        List<NameValuePair> params = new ArrayList<NameValuePair>(3);
        params.add(new BasicNameValuePair("access_token", access_token));
        params.add(new BasicNameValuePair("account", receiverAccount));
        params.add(new BasicNameValuePair("content", shareMessage.toJsonString()));

        try {
            UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(params, "UTF-8");

            String res = SDKHttpUtils.getInstance().post(url,
                    "application/x-www-form-urlencoded; charset=UTF-8", formEntity);

            JSONObject jsonObject = (JSONObject)new JSONTokener(res).nextValue();
            int code = jsonObject.getInt("code");

            if (code == 1) {
                return true;
            } else {
                throw new YXGameSdkException(code, jsonObject);
            }
        } catch (HttpCodeException httpE) {
            // 如果有欧奥斯异常
            if (httpE.getStatusLine() != null
                    && httpE.getStatusLine().getStatusCode() == HttpStatus.SC_UNAUTHORIZED) {
                throw new YXOauthException(EntityUtils.toString(httpE.getHttpEntity()));
            } else {
                throw httpE;
            }
        }
    }

    /**
     * Same as sendShareMessage without an account field, posting to /message/sendcirclemsg.
     */
    @Override
    public boolean sendShareMessageToCircle(String access_token,
            ShareMessage shareMessage) throws Exception {
        checkArgumentsNotBlank(access_token);
        if (shareMessage == null) {
            throw new IllegalArgumentException("shareMessage is blank");
        }

        String url = GAME_API_URL + "/message/sendcirclemsg";

        List<NameValuePair> params = new ArrayList<NameValuePair>(3);
        params.add(new BasicNameValuePair("access_token", access_token));
        params.add(new BasicNameValuePair("content", shareMessage.toJsonString()));

        try {
            UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(params, "UTF-8");

            String res = SDKHttpUtils.getInstance().post(url,
                    "application/x-www-form-urlencoded; charset=UTF-8", formEntity);

            JSONObject jsonObject = (JSONObject)new JSONTokener(res).nextValue();
            int code = jsonObject.getInt("code");

            if (code == 1) {
                return true;
            } else {
                throw new YXGameSdkException(code, jsonObject);
            }
        } catch (HttpCodeException httpE) {
            // 如果有欧奥斯异常
            if (httpE.getStatusLine() != null
                    && httpE.getStatusLine().getStatusCode() == HttpStatus.SC_UNAUTHORIZED) {
                throw new YXOauthException(EntityUtils.toString(httpE.getHttpEntity()));
            } else {
                throw httpE;
            }
        }
    }

    /**
     * Delegates to the client's unRegisterApp; nothing here is reset.
     */
    @Override
    public void unRegisterGame() {
        yxapi.unRegisterApp();
    }

    /**
     * Unlike the two board reads, the key is used as given and not lowercased, so "Weekly" posts
     * to /board/Weekly.
     */
    @Override
    public boolean updateBoardScore(String access_token, String boardKey,
            BigDecimal boardScore) throws Exception {
        checkArgumentsNotBlank(access_token, boardKey);
        String url = GAME_API_URL + "/board/" + boardKey;

        List<NameValuePair> params = new ArrayList<NameValuePair>(3);
        params.add(new BasicNameValuePair("access_token", access_token));
        // toPlainString avoids exponent notation: a score of new BigDecimal("1E+3") is sent as
        // "1000" rather than "1E+3". A null boardScore is not checked and fails here with
        // NullPointerException.
        params.add(new BasicNameValuePair("value", boardScore.toPlainString()));

        try {
            UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(params, "UTF-8");

            String res = SDKHttpUtils.getInstance().post(url,
                "application/x-www-form-urlencoded; charset=UTF-8", formEntity);

            JSONObject jsonObject = (JSONObject)new JSONTokener(res).nextValue();
            int code = jsonObject.getInt("code");

            if (code == 1) {
                return true;
            } else {
                throw new YXGameSdkException(code, jsonObject);
            }
        } catch (HttpCodeException httpE) {
            // 如果有欧奥斯异常
            if (httpE.getStatusLine() != null
                    && httpE.getStatusLine().getStatusCode() == HttpStatus.SC_UNAUTHORIZED) {
                throw new YXOauthException(EntityUtils.toString(httpE.getHttpEntity()));
            } else {
                throw httpE;
            }
        }
    }

    /**
     * Uploads a file as a multipart POST to /upload and returns the "url" string from a code-1
     * reply.
     */
    @Override
    public String upload(String access_token, File file, ResourceType type) throws Exception {
        checkArgumentsNotBlank(access_token);
        // A null file or type is rejected before the content type is looked up, since
        // convertToContentType cannot take null.
        if (file == null || type == null) {
            throw new IllegalArgumentException("file or resourceType is blank");
        }

        String url = GAME_API_URL + "/upload";

        // Looked up before the try block; type is already known to be non-null at this point.
        String contentType = convertToContentType(type);

        try {
            // The three parts are the file under its own name with the derived content type, the
            // token, and the enum constant name of the type, for example "PIC".
            Part[] parts = {
                new FilePart("file", file.getName(), file, contentType, "UTF-8"),
                new StringPart("access_token", access_token, "UTF-8"),
                new StringPart("type", type.name(), "UTF-8") };

            MultipartEntity reqEntity = new MultipartEntity(parts);
            // No content type string is given here, unlike the form posts; the body is the
            // multipart entity.
            String res = SDKHttpUtils.getInstance().post(url, null, reqEntity);

            JSONObject jsonObject = (JSONObject)new JSONTokener(res).nextValue();
            int code = jsonObject.getInt("code");

            if (code == 1) {
                // getString throws JSONException if a code-1 reply lacks "url".
                return jsonObject.getString("url");
            } else {
                throw new YXGameSdkException(code, jsonObject);
            }
        } catch (HttpCodeException httpE) {
            // 如果有欧奥斯异常
            if (httpE.getStatusLine() != null
                    && httpE.getStatusLine().getStatusCode() == HttpStatus.SC_UNAUTHORIZED) {
                throw new YXOauthException(EntityUtils.toString(httpE.getHttpEntity()));
            } else {
                throw httpE;
            }
        }
    }

    /**
     * Same request and reply handling as the File overload, but the content comes from memory.
     */
    @Override
    public String upload(String access_token, byte[] file, ResourceType type) throws Exception {
        checkArgumentsNotBlank(access_token);
        // Only null is rejected; an empty byte array passes and is uploaded as an empty file part.
        if (file == null || type == null) {
            throw new IllegalArgumentException("file or resourceType is blank");
        }

        String url = GAME_API_URL + "/upload";

        String contentType = convertToContentType(type);

        try {
            Part[] parts = // file类型为byte[], 注意生成Part的不同
            {
                new FilePart("file", new ByteArrayPartSource("file", file),
                        contentType, "UTF-8"),
                new StringPart("access_token", access_token, "UTF-8"),
                new StringPart("type", type.name(), "UTF-8")
            };

            // The part source is named "file" for every byte upload, since no real file name
            // exists.
            MultipartEntity reqEntity = new MultipartEntity(parts);
            String res = SDKHttpUtils.getInstance().post(url, null, reqEntity);

            JSONObject jsonObject = (JSONObject)new JSONTokener(res).nextValue();
            int code = jsonObject.getInt("code");

            if (code == 1) {
                // Returns the server's "url" value for the uploaded bytes, just as the File
                // overload does.
                return jsonObject.getString("url");
            } else {
                throw new YXGameSdkException(code, jsonObject);
            }
        } catch (HttpCodeException httpE) {
            // 如果有欧奥斯异常
            if (httpE.getStatusLine() != null
                    && httpE.getStatusLine().getStatusCode() == HttpStatus.SC_UNAUTHORIZED) {
                throw new YXOauthException(EntityUtils.toString(httpE.getHttpEntity()));
            } else {
                throw httpE;
            }
        }
    }
}
