// Stand-in for the Yixin SDK's register receiver: on the Yixin app's refresh broadcast the app id
// that the subclass gives is registered again, then the subclass is told.
package im.yixin.sdk.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import im.yixin.sdk.channel.YXMessageProtocol;

public abstract class YXAPIBaseBroadcastReceiver extends BroadcastReceiver {
    public static final String ACTION_REFRESH = "im.yixin.sdk.api.Intent.ACTION_REFRESH_YXAPP";

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (ACTION_REFRESH.equals(intent.getAction())) {
            YXAPIFactory.createYXAPI(context, getAppId()).registerApp();
            onAfterYixinStart(YXMessageProtocol.parse(intent));
        }
    }

    protected abstract String getAppId();

    protected abstract void onAfterYixinStart(YXMessageProtocol protocolVersion);
}
