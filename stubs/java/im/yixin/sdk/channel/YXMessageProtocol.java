// Stand-in for the Yixin SDK's intent protocol: the extras that an intent from the Yixin app
// carries, decoded into the matching request or response and handed to the callback handler.
package im.yixin.sdk.channel;

import android.content.Intent;
import android.os.Bundle;

import im.yixin.sdk.api.BaseReq;
import im.yixin.sdk.api.BaseResp;
import im.yixin.sdk.api.IYXAPICallbackEventHandler;
import im.yixin.sdk.api.SendAuthToYX;
import im.yixin.sdk.api.SendMessageToYX;
import im.yixin.sdk.api.ShowYXMessageFromYX;

public final class YXMessageProtocol {
    public static final String EXTRA_COMMAND = "_yx_command";
    public static final String COMMAND_REQ = "req";
    public static final String COMMAND_RESP = "resp";
    public static final String EXTRA_TYPE = "_yx_type";
    public static final String EXTRA_TRANSACTION = "_yx_transaction";
    public static final String EXTRA_ERR_CODE = "_yx_err_code";
    public static final String EXTRA_ERR_STR = "_yx_err_str";
    public static final String EXTRA_AUTH_CODE = "_yx_auth_code";
    public static final String EXTRA_TITLE = "_yx_title";
    public static final String EXTRA_DESCRIPTION = "_yx_description";

    private final Bundle mExtras;

    private YXMessageProtocol(Bundle extras) {
        mExtras = extras;
    }

    public static YXMessageProtocol parse(Intent intent) {
        Bundle extras = intent == null ? null : intent.getExtras();
        return new YXMessageProtocol(extras == null ? new Bundle() : extras);
    }

    /** @return false when the intent holds no request or response that the handler can take */
    public boolean dispatch(IYXAPICallbackEventHandler handler) {
        // A missing type reads as 0, which matches no request or response. Such an intent, or one
        // without a known command, makes dispatch return false without calling the handler.
        int type = mExtras.getInt(EXTRA_TYPE, 0);
        String command = mExtras.getString(EXTRA_COMMAND);
        if (COMMAND_REQ.equals(command)) {
            BaseReq req;
            if (type == SendMessageToYX.TYPE) {
                SendMessageToYX.Req messageReq = new SendMessageToYX.Req();
                messageReq.message = new SendMessageToYX.Message();
                messageReq.message.title = mExtras.getString(EXTRA_TITLE);
                messageReq.message.description = mExtras.getString(EXTRA_DESCRIPTION);
                req = messageReq;
            } else if (type == ShowYXMessageFromYX.TYPE) {
                req = new ShowYXMessageFromYX.Req();
            } else {
                return false;
            }
            req.transaction = mExtras.getString(EXTRA_TRANSACTION);
            handler.onReq(req);
            return true;
        } else if (COMMAND_RESP.equals(command)) {
            BaseResp resp;
            if (type == SendAuthToYX.TYPE) {
                SendAuthToYX.Resp authResp = new SendAuthToYX.Resp();
                authResp.code = mExtras.getString(EXTRA_AUTH_CODE);
                resp = authResp;
            } else if (type == SendMessageToYX.TYPE) {
                resp = new SendMessageToYX.Resp();
            } else {
                return false;
            }
            // A response without an error code reads as 0.
            resp.errCode = mExtras.getInt(EXTRA_ERR_CODE, 0);
            resp.errStr = mExtras.getString(EXTRA_ERR_STR);
            resp.transaction = mExtras.getString(EXTRA_TRANSACTION);
            handler.onResp(resp);
            return true;
        }
        return false;
    }
}
