/*
 * Forwards each broadcast Intent this receiver gets, with its Context, to CardLib.handleIntent,
 * and does no filtering or processing of its own.
 */
package cards.user.cardlib.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cards.user.cardlib.CardLib;

/**
 * Passes every received broadcast Intent on to CardLib.handleIntent.
 */
public class InstallReferrerBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        CardLib.handleIntent(context, intent);
    }
}
