/*
 * Holds an immutable title and description and serialises them into a JSON object with those two
 * keys.
 */
package im.yixin.gamesdk.meta;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用消息: 标题与描述.
 */
public class AppMessage {

    private final String title;

    private final String description;

    public AppMessage(String title, String description) {
        this.title = title;
        this.description = description;
    }

    /**
     * Protected so that subclasses can add keys. org.json drops a key whose value is null, so a
     * null title is omitted.
     */
    protected JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("title", title);
        json.put("description", description);
        return json;
    }

    public String toJsonString() {
        try {
            return toJson().toString();
        } catch (JSONException e) {
            // Rethrown unchecked so that callers need no try block.
            throw new IllegalStateException(e);
        }
    }
}
