/*
 * Opens a like dialog for an object described by the intent's "activity_params" bundle and reports
 * the outcome as an "OnLikeDialogComplete" UnityMessage. The optional "callback_id" entry is
 * copied into the reply, and "id" and "type" go into the content builder. Each branch of the
 * dialog callback sends one message, for success, cancel or error.
 */
package com.facebook.unity;

import android.os.Bundle;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.BundleJSONConverter;
import com.facebook.share.internal.LikeContent;
import com.facebook.share.internal.LikeDialog;

import org.json.JSONException;

public class LikeDialogActivity extends BaseActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The intent is required to carry this bundle; every later step reads from it.
    Bundle extras = this.getIntent().getBundleExtra("activity_params");
    final UnityMessage response = new UnityMessage("OnLikeDialogComplete");
    LikeContent.Builder contentBuilder = new LikeContent.Builder();

    if (extras.containsKey("callback_id")) {
      response.put("callback_id", extras.getString("callback_id"));
    }

    if (extras.containsKey("id")) {
      contentBuilder.setObjectId(extras.getString("id"));
    }

    if (extras.containsKey("type")) {
      contentBuilder.setObjectType(extras.getString("type"));
    }

    LikeDialog dialog = new LikeDialog(this);
    dialog.registerCallback(mCallbackManager,
        new FacebookCallback<LikeDialog.Result>() {
          @Override
          public void onSuccess(LikeDialog.Result result) {
            try {
              // The result bundle is sent as a JSON string under "data". If conversion fails, an
              // error message is sent instead.
              response.put(
                  "data",
                  BundleJSONConverter.convertToJSON(result.getData()).toString());
              response.send();
            } catch (JSONException ex) {
              response.sendError(ex.getLocalizedMessage());
            }
          }

          @Override
          public void onCancel() {
            // A cancel is marked on the message and then sent like a normal reply, not as an
            // error.
            response.putCancelled();
            response.send();
          }

          @Override
          public void onError(FacebookException error) {
            response.sendError(error.getLocalizedMessage());
          }
        });
    dialog.show(contentBuilder.build());
  }
}
