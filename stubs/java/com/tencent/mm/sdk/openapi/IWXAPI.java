// Stand-in for the WeChat SDK's API object (the WeChat app and SDK are not part of this build).
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
    /** Sent by WeChat when apps should register again; WXAppRegister listens for it. */
    String ACTION_REFRESH_WXAPP = "com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP";

    boolean registerApp(String appId);
}
