/*
 * Carries only the message string it is given, with no status field.
 */
package im.yixin.gamesdk.exception;

/**
 * access_token无效(HTTP 401)时抛出, 消息为服务端返回内容.
 */
public class YXOauthException extends Exception {

    public YXOauthException(String message) {
        super(message);
    }
}
