// Stand-in for the Yixin SDK's authorisation exchange: the response (type 2) carries the code.
package im.yixin.sdk.api;

public final class SendAuthToYX {
    public static final int TYPE = 2;

    public static class Resp extends BaseResp {
        public String code;

        @Override
        public int getType() {
            return TYPE;
        }
    }
}
