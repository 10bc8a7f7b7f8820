// Stand-in for the WeChat SDK's factory (the WeChat app and SDK are not part of this build):
// registering an app id is logged under the tag "WXAPI" and succeeds.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

public final class WXAPIFactory {
    public static IWXAPI createWXAPI(final Context context, final String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                Log.i("WXAPI", "registerApp " + id + " for " + context.getPackageName());
                return true;
            }
        };
    }
}
