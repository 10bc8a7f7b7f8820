// Stand-in for the Yixin SDK's message exchange (type 1): a request carries a message, a response
// the result of sharing one.
package im.yixin.sdk.api;

public final class SendMessageToYX {
    public static final int TYPE = 1;

    public static class Message {
        public String title;
        public String description;
    }

    public static class Req extends BaseReq {
        public Message message;

        @Override
        public int getType() {
            return TYPE;
        }
    }

    public static class Resp extends BaseResp {
        @Override
        public int getType() {
            return TYPE;
        }
    }
}
