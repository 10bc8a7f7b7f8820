/*
 * Passes each incoming intent, both the launch intent and any later one, to the subclass's game
 * API. This activity is the handler that receives the parsed requests and responses.
 */
package im.yixin.gamesdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import im.yixin.sdk.api.IYXAPICallbackEventHandler;

/**
 * 易信回调入口: 收到的Intent交给游戏api解析, 结果回调到onReq/onResp.
 */
public abstract class BaseYXGameEntryActivity extends Activity implements IYXAPICallbackEventHandler {

    protected abstract YXGameApi getIYXGameApi();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIYXGameApi().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent.
        setIntent(intent);
        getIYXGameApi().handleIntent(intent, this);
    }
}
