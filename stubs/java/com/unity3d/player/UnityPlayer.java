// Stand-in for the Unity engine's UnityPlayer: the engine is not part of this build. Messages to
// the game's scripts are logged under the tag "Unity" as object.method(arg).
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i("Unity", gameObject + "." + methodName + "(" + message + ")");
    }
}
