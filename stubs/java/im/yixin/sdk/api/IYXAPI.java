// Stand-in for the Yixin SDK's API object (the Yixin app and SDK are not part of this build).
package im.yixin.sdk.api;

import android.content.Intent;

public interface IYXAPI {
    String getAppId();

    boolean registerApp();

    void unRegisterApp();

    boolean isYXAppInstalled();

    boolean isSupportOauth();

    boolean isSupportCollect();

    boolean sendRequest(BaseReq req);

    boolean handleIntent(Intent intent, IYXAPICallbackEventHandler handler);
}
