// Stand-in for the telecom billing SDK (billing is not part of this build). No payment is taken:
// every pay request fails unless a test's own call to setPaidForTest(true) lets it succeed.
package cn.egame.terminal.paysdk;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class EgamePay {
    private static final String TAG = "EgamePay";
    private static boolean sPaidForTest;

    public static void init(Context context) {
        Log.i(TAG, "init " + context.getPackageName());
    }

    public static void pay(Context context, Map<String, String> params, EgamePayListener listener) {
        Log.i(TAG, "pay " + params);
        if (sPaidForTest) {
            listener.paySuccess(params);
        } else {
            listener.payFailed(params, -1);
        }
    }

    public static void setPaidForTest(boolean paid) {
        sPaidForTest = paid;
    }
}
