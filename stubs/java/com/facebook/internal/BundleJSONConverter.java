// Stand-in for the Facebook SDK's Bundle-to-JSON converter (the SDK is served only as AARs).
package com.facebook.internal;

import android.os.Bundle;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BundleJSONConverter {
    public static JSONObject convertToJSON(Bundle bundle) throws JSONException {
        JSONObject json = new JSONObject();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            // A null value becomes JSON null in this stub, whereas the Facebook SDK's converter
            // skips null entries.
            if (value == null) {
                json.put(key, JSONObject.NULL);
            } else if (value instanceof Bundle) {
                json.put(key, convertToJSON((Bundle) value));
            } else if (value instanceof List || value instanceof String[]) {
                JSONArray array = new JSONArray();
                for (Object item : value instanceof List ? (List<?>) value : java.util.Arrays.asList((String[]) value)) {
                    array.put(item);
                }
                json.put(key, array);
            } else if (value instanceof String || value instanceof Boolean || value instanceof Number) {
                json.put(key, value);
            } else {
                throw new JSONException("Unsupported type: " + value.getClass());
            }
        }
        return json;
    }
}
