// Stand-in for the Facebook SDK's Like dialog (sign-in and social services are not part of this
// build). show() asks the Facebook app for a result; the result comes back through the activity's
// onActivityResult and the CallbackManager: RESULT_OK gives onSuccess with the result's extras,
// an "error" extra gives onError, anything else onCancel.
package com.facebook.share.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

public class LikeDialog {
    public static final int REQUEST_CODE = 0xface;
    public static final String ACTION_LIKE = "com.facebook.platform.PLATFORM_ACTIVITY";
    private final Activity mActivity;

    public LikeDialog(Activity activity) {
        mActivity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Result> callback) {
        callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                Bundle extras = data == null || data.getExtras() == null ? new Bundle() : data.getExtras();
                if (extras.containsKey("error")) {
                    callback.onError(new FacebookException(extras.getString("error")));
                } else if (resultCode == Activity.RESULT_OK) {
                    callback.onSuccess(new Result(extras));
                } else {
                    callback.onCancel();
                }
            }
        });
    }

    public void show(LikeContent content) {
        Intent intent = new Intent(ACTION_LIKE)
                .putExtra("object_id", content.getObjectId())
                .putExtra("object_type", content.getObjectType());
        mActivity.startActivityForResult(intent, REQUEST_CODE);
    }

    public static class Result {
        private final Bundle mData;

        public Result(Bundle data) {
            mData = data;
        }

        public Bundle getData() {
            return mData;
        }
    }
}
