/*
 * Adapts the EgamePay SMS payment SDK to the SdkBase plugin interface for the "play_telecom"
 * channel. init starts the payment SDK only when the channel derived from the SIM matches this
 * one, and it reports completion code 0 in both cases. login stores fixed uid and session strings
 * and marks the user logged in. checkOrder builds the payment SDK's parameter map from an
 * OrderInfo. The payment listener then sets status 2 on success, or status 3 with a reason on
 * failure or cancel, before calling checkOrderDone.
 */
package com.netease.ntunisdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;

import java.util.HashMap;
import java.util.Map;

public class SdkPlaySms extends SdkBase {

	private static final String TAG = "UniSDK play_telecom sms";

	public SdkPlaySms(Context myCtx) {
		super(myCtx);
	}

	@Override
	public void init(final OnFinishInitListener finishInitListener) {
		String imsiChannel = getChannelByImsi();
		// On a mismatch EgamePay is never initialized, yet the listener still receives 0, so
		// startup continues.
		if (!imsiChannel.equals(getChannel()))
		{
			Log.i(TAG, "该卡非电信渠道，故不进行初始化！" );
			finishInitListener.finishInit(0);
			return;
		}else Log.i(TAG, "try play_telecom sms init" );
		EgamePay.init(myCtx);
		finishInitListener.finishInit(0);
	}

	@Override
	public void login() {
		// These fixed strings are what getLoginUid and getLoginSession return once hasLogin is
		// true.
		setPropStr("UIN", "PlayTelecomUid");
		setPropStr("SESSION", "PlayTelecomSession");
		setPropInt("LOGIN_STAT", 1);
		loginDone(0);
	}

	@Override
	public void logout() {
	}

	@Override
	public String getLoginSession() {
		// Before login the session reads as "not_login", while the uid reads as an empty string.
		return hasLogin() ? getPropStr("SESSION"): "not_login";
	}

	@Override
	public String getLoginUid() {
		return hasLogin() ? getPropStr("UIN"): "";
	}

	@Override
	public void openManager() {
	}

	@Override
	public String getChannel() {
		return getChannelSts();
	}

	static public String getChannelSts() {
		return "play_telecom";
	}

	@Override
	public void upLoadUserInfo() {
	}

	@Override
	public void checkOrder(final OrderInfo order) {
		Log.i(TAG, String.format("try play_telecom sms order, productId=%s", order.getProductId()));
		// The pay code is looked up in sdkPids under the "play_telecom" key. When it is missing or
		// empty, the product id is used instead.
		String payCode = order.getSdkPids().get(getChannel());
		if (TextUtils.isEmpty(payCode)) {
			// 没有sdkPids默认走productId
			payCode = order.getProductId();
		}
		// Unit price times count is truncated toward zero; for example, 1.5 times 3 gives 4.5,
		// which becomes 4.
		int price = (int) (order.getProductCurrentPrice() * order.getCount());
		Map<String, String> map = new HashMap<String, String>();
		map.put("toolsPrice",String.valueOf(price));
		map.put("toolsAlias",payCode);
		map.put("toolsDesc",order.getProductName());
		// The order id is passed as cpParams so the payment request carries it.
		map.put("cpParams",order.getOrderId());
		Log.i(TAG,"price="+price+" paycode="+payCode+" productName="+order.getProductName()+" orderid="+order.getOrderId());
		EgamePay.pay(myCtx, map, new EgamePayListener() {
			@Override
			public void paySuccess(Map<String, String> params) {
				Log.i(TAG, String.format("play_telecom sms order succ, productId=%s", params.get("toolsAlias")));
				order.setOrderStatus(2);
				checkOrderDone(order);
			}

			@Override
			public void payFailed(Map<String, String> params, int errorInt) {
				Log.i(TAG, String.format("play_telecom sms order failed, productId=%s, errorInt=%d", params.get("toolsAlias"), errorInt));
				order.setOrderStatus(3);
				order.setOrderErrReason("pay failed");
				checkOrderDone(order);
			}

			@Override
			public void payCancel(Map<String, String> params) {
				Log.i(TAG, String.format("play_telecom sms order cancel, productId=%s", params.get("toolsAlias")));
				// A cancel gets the same status 3 as a failure and differs only in its reason
				// text.
				order.setOrderStatus(3);
				order.setOrderErrReason("user cancel");
				checkOrderDone(order);
			}
		});
	}

}
