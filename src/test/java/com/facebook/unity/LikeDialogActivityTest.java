/*
 * Drives LikeDialogActivity under Robolectric with a like request for a page, checks the intent it
 * starts for a result, and answers that intent three ways: liked, cancelled and failed. The helper
 * reads the last message logged under the "Unity" tag, takes the argument out of the method call
 * it names, parses it as JSON and checks that the callback id came back. A success is expected to
 * carry the result extras as a JSON string under "data", a cancel a "cancelled" flag, and an error
 * an "error" field with no "data".
 */
package com.facebook.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.netease.rz.Logs;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LikeDialogActivityTest {
    /** Opens the dialog for a page, answers it with the given result and returns what Unity got. */
    private static JSONObject likeAnswered(int resultCode, Intent result) throws Exception {
        // The activity takes its request as a Bundle under "activity_params"; "callback_id" must
        // come back unchanged in the message to Unity.
        Bundle params = new Bundle();
        params.putString("callback_id", "cb-7");
        params.putString("id", "page-1");
        params.putString("type", "page");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LikeDialogActivity.class)
                .putExtra("activity_params", params);
        Activity activity = Robolectric.buildActivity(LikeDialogActivity.class, intent).create().get();

        // Robolectric records the started intent instead of starting it, so the same intent can be
        // answered by hand below.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("page-1", request.intent.getStringExtra("object_id"));
        assertEquals("page", request.intent.getStringExtra("object_type"));
        // Delivers the answer to the activity's onActivityResult as if the started activity had
        // finished with this code and data.
        shadowOf(activity).receiveResult(request.intent, resultCode, result);

        String message = Logs.last("Unity");
        assertTrue(message, message.startsWith("UnityFacebookSDKPlugin.OnLikeDialogComplete("));
        // For a message such as UnityFacebookSDKPlugin.OnLikeDialogComplete({...}), the text after
        // the first '(' up to the final ')' is the JSON; the method name holds no '(' so indexOf
        // finds the right one.
        JSONObject sent = new JSONObject(message.substring(message.indexOf('(') + 1, message.length() - 1));
        assertEquals("cb-7", sent.getString("callback_id"));
        return sent;
    }

    @Test
    public void likeResultCancelAndErrorReachUnityWithTheCallbackId() throws Exception {
        JSONObject liked = likeAnswered(Activity.RESULT_OK, new Intent().putExtra("object_is_liked", true));
        // "data" holds the result extras as a JSON string, so it is parsed a second time.
        assertTrue(new JSONObject(liked.getString("data")).getBoolean("object_is_liked"));
        assertFalse(liked.has("cancelled"));

        assertTrue(likeAnswered(Activity.RESULT_CANCELED, null).getBoolean("cancelled"));

        // An "error" extra is expected to win over RESULT_OK, giving an error and no data.
        JSONObject failed = likeAnswered(Activity.RESULT_OK, new Intent().putExtra("error", "Like failed"));
        assertEquals("Like failed", failed.getString("error"));
        assertFalse(failed.has("data"));
    }
}
