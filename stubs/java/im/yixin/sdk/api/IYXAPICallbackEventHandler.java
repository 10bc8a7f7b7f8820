// Stand-in for the Yixin SDK's callback interface: requests from and responses of the Yixin app.
package im.yixin.sdk.api;

public interface IYXAPICallbackEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
