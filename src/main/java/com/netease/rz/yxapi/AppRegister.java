/*
 * Gives the Yixin SDK's base broadcast receiver the game id from the shared constants, and does
 * nothing when it is told Yixin has started.
 */
package com.netease.rz.yxapi;

import com.netease.rz.CCYixinGlobalConstant;

import im.yixin.sdk.api.YXAPIBaseBroadcastReceiver;
import im.yixin.sdk.channel.YXMessageProtocol;

public class AppRegister extends YXAPIBaseBroadcastReceiver {

	@Override
	protected void onAfterYixinStart(YXMessageProtocol protocolVersion) {
		
	}

	@Override
	protected String getAppId() {
		return CCYixinGlobalConstant.GameID;
	}

}
