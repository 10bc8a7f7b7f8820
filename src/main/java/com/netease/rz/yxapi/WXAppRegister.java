/*
 * For every broadcast it receives, it creates a WeChat API handle and registers the configured
 * WeChat app id with it. The intent's contents are ignored.
 */
package com.netease.rz.yxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.netease.rz.CCYixinGlobalConstant;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXAppRegister extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, null);
		api.registerApp(CCYixinGlobalConstant.WXGameID);
	}

}
