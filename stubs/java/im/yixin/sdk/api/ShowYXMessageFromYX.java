// Stand-in for the Yixin SDK's request (type 3) to show a message in the game.
package im.yixin.sdk.api;

public final class ShowYXMessageFromYX {
    public static final int TYPE = 3;

    public static class Req extends BaseReq {
        @Override
        public int getType() {
            return TYPE;
        }
    }
}
