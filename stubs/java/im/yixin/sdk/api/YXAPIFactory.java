// Stand-in for the Yixin SDK's factory (the Yixin app and SDK are not part of this build):
// register, unregister and send are logged under the tag "YXAPI"; the app counts as installed
// when the Yixin package is on the device; intents are decoded by YXMessageProtocol.
package im.yixin.sdk.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import im.yixin.sdk.channel.YXMessageProtocol;

public final class YXAPIFactory {
    public static final String YIXIN_PACKAGE = "im.yixin";
    private static final String TAG = "YXAPI";

    public static IYXAPI createYXAPI(final Context context, final String appId) {
        return new IYXAPI() {
            @Override
            public String getAppId() {
                return appId;
            }

            @Override
            public boolean registerApp() {
                Log.i(TAG, "registerApp " + appId);
                return true;
            }

            @Override
            public void unRegisterApp() {
                Log.i(TAG, "unRegisterApp " + appId);
            }

            @Override
            public boolean isYXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(YIXIN_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean isSupportOauth() {
                return isYXAppInstalled();
            }

            @Override
            public boolean isSupportCollect() {
                return isYXAppInstalled();
            }

            @Override
            public boolean sendRequest(BaseReq req) {
                Log.i(TAG, "sendRequest type=" + req.getType() + " transaction=" + req.transaction);
                return isYXAppInstalled();
            }

            @Override
            public boolean handleIntent(Intent intent, IYXAPICallbackEventHandler handler) {
                return YXMessageProtocol.parse(intent).dispatch(handler);
            }
        };
    }
}
