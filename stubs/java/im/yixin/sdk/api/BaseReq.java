// Stand-in for the Yixin SDK's request base (the Yixin app and SDK are not part of this build).
package im.yixin.sdk.api;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();
}
