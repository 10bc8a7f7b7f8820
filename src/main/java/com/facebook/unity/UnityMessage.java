package com.facebook.unity;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A reply to the Unity side: the values put here reach the named method as one JSON object.
 */
public class UnityMessage {
  private static final String UNITY_OBJECT = "UnityFacebookSDKPlugin";
  private final String mMethodName;
  private final JSONObject mValues = new JSONObject();

  public UnityMessage(String methodName) {
    mMethodName = methodName;
  }

  public UnityMessage put(String name, Object value) {
    try {
      mValues.put(name, value);
    } catch (JSONException e) {
      throw new IllegalArgumentException(e);
    }
    return this;
  }

  public UnityMessage putCancelled() {
    return put("cancelled", true);
  }

  public void sendError(String errorMessage) {
    put("error", errorMessage);
    send();
  }

  public void send() {
    UnityPlayer.UnitySendMessage(UNITY_OBJECT, mMethodName, mValues.toString());
  }
}
