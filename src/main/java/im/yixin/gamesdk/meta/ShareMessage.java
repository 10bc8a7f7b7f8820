/*
 * Extends AppMessage's JSON with a url key.
 */
package im.yixin.gamesdk.meta;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享消息: 应用消息加上链接.
 */
public class ShareMessage extends AppMessage {

    private final String url;

    public ShareMessage(String title, String description, String url) {
        super(title, description);
        this.url = url;
    }

    @Override
    protected JSONObject toJson() throws JSONException {
        // put returns the same object, so url is added alongside the parent's title and
        // description.
        return super.toJson().put("url", url);
    }
}
