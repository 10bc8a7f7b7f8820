/*
 * Keeps the numeric code as a field; the response object survives only inside the message text,
 * such as "code 3: {...}".
 */
package im.yixin.gamesdk.exception;

import org.json.JSONObject;

/**
 * 服务端返回的code不为1时抛出, 带有code和整个返回对象.
 */
public class YXGameSdkException extends Exception {

    private final int code;

    public YXGameSdkException(int code, JSONObject response) {
        super("code " + code + ": " + response);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
