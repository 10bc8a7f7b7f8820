/*
 * Receives Yixin SDK callbacks for the game. onResp turns authorization and share results into
 * toasts and into UnitySendMessage calls to the Unity object PublishChannelHandler, then closes
 * the activity through StartFinishingMe. onReq shows incoming share requests and relaunches the
 * game when Yixin asks to show a message. getTokenByHttpPost trades an authorization code for
 * tokens and writes them into CCYixinGlobalConstant's static fields.
 */
package com.netease.rz.yxapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.netease.rz.CCYixinGlobalConstant;
import com.netease.rz.webview.AndroidPlugin;
import com.unity3d.player.UnityPlayer;

import im.yixin.gamesdk.api.BaseYXGameEntryActivity;
import im.yixin.gamesdk.api.YXGameApi;
import im.yixin.gamesdk.api.YXGameApiFactory;
import im.yixin.sdk.api.BaseReq;
import im.yixin.sdk.api.BaseResp;
import im.yixin.sdk.api.SendAuthToYX;
import im.yixin.sdk.api.SendMessageToYX;
import im.yixin.sdk.api.ShowYXMessageFromYX;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONObject;
import org.json.JSONTokener;

public class YXEntryActivity extends BaseYXGameEntryActivity {

	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
	private static final String TAG = "Unity";

	@Override
	protected YXGameApi getIYXGameApi() {
		// Gives the SDK base class an API instance keyed by the Yixin game id from the shared
		// constants.
		return YXGameApiFactory.getApiInstance(this,CCYixinGlobalConstant.GameID);
	}

	@Override
	public void onResp(final BaseResp resp) {
		Log.i(TAG, "onResp called: errCode="+resp.errCode+",errStr="+resp.errStr+",transaction="+resp.transaction);
		switch (resp.getType()) {
		case SendAuthToYX.TYPE: // 授权回应
			SendAuthToYX.Resp authResp = (SendAuthToYX.Resp) resp;
			Log.i(TAG, "onResp called: resp1.errCode="+authResp.errCode);
			// Only codes 0, -4, -2 and -1 are handled; any other code shows nothing, tells Unity
			// nothing and leaves the activity open.
			switch (authResp.errCode) {
			case 0:
				Log.i(TAG, "onResp called: ok resp2.errCode="+authResp.errCode);
				Toast.makeText(this, "授权成功",Toast.LENGTH_LONG).show();
				// The auth code reaches Unity only after AndroidPlugin reports the game launched;
				// otherwise it is only logged and lost, yet the activity still closes.
				if (AndroidPlugin.IsLaunched){
					UnityPlayer.UnitySendMessage("PublishChannelHandler","OnGetAuthCode", authResp.code);
				}else
				{
					Log.i(TAG, "Game aint started yet.");
				}
				
				//关闭当前Activity
				StartFinishingMe();
				
				break;
			case -4:
				Toast.makeText(this, "用户拒绝", Toast.LENGTH_LONG).show();
				Log.e(TAG, "UnitySendMessage succ");
				// Failures pass the error code as text, so HandleFailedOauthCode receives for
				// example "-4" for a refusal or "-2" for a cancel.
				UnityPlayer.UnitySendMessage("PublishChannelHandler","HandleFailedOauthCode", String.valueOf(authResp.errCode));
				//关闭当前Activity
				StartFinishingMe();
				break;
			case -2:
				Toast.makeText(this, "用户取消", Toast.LENGTH_LONG).show();
				UnityPlayer.UnitySendMessage("PublishChannelHandler","HandleFailedOauthCode", String.valueOf(authResp.errCode));
				//关闭当前Activity
				StartFinishingMe();
				break;
			case -1:
				Toast.makeText(this, "失败", Toast.LENGTH_LONG).show();
				UnityPlayer
						.UnitySendMessage("PublishChannelHandler",
								"HandleFailedOauthCode",
								String.valueOf(authResp.errCode));
				//关闭当前Activity
				StartFinishingMe();
				break;
			default:
				break;
			}
			break;
		case SendMessageToYX.TYPE: // 分享消息回应
			SendMessageToYX.Resp messageResp = (SendMessageToYX.Resp) resp;
			// A successful share only shows a toast and closes; Unity hears only of codes -2, -1
			// and -3, each with its own Chinese text, and other codes leave the activity open.
			switch (messageResp.errCode) {
			case 0:
				Log.i(TAG, "onResp called: resp1.errCode="+messageResp.errCode);
				Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show();
				//关闭当前Activity
				StartFinishingMe();
				break;
			case -2:
				UnityPlayer.UnitySendMessage("PublishChannelHandler","HandleSendFailedMessageReturn","用户取消");
				Toast.makeText(this, "用户取消", Toast.LENGTH_LONG).show();
				//关闭当前Activity
				StartFinishingMe();
				break;
			case -1:
				UnityPlayer.UnitySendMessage("PublishChannelHandler","HandleSendFailedMessageReturn","分享失败");
				Toast.makeText(this, "分享失败", Toast.LENGTH_LONG).show();
				//关闭当前Activity
				StartFinishingMe();
				break;
			case -3:
				UnityPlayer.UnitySendMessage("PublishChannelHandler","HandleSendFailedMessageReturn","发送失败");
				Toast.makeText(this, "发送失败", Toast.LENGTH_LONG).show();
				//关闭当前Activity
				StartFinishingMe();
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	
	/**
	 * Delays finish() by 500 ms through a Handler created on the calling thread, so that thread
	 * must have a Looper.
	 */
	public void StartFinishingMe() {
		Log.i(TAG, "StartFinishingMe");
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				//execute the task
				finish();
			}
		}, 500);
	}
	
	/**
	 * Http Post请求获取token方式
	 */
	private void getTokenByHttpPost(String code) {
		try {
			// Client id, secret, grant type and code all travel in the query string; the body
			// written below is empty.
			URL url = new URL("https://game.yixin.im/oauth/token?"
					+ "client_id=" + CCYixinGlobalConstant.GameID
					+ "&client_secret=" + CCYixinGlobalConstant.GameSecret
					+ "&grant_type=authorization_code"
					+ "&code=" + code);
			URLConnection conn = url.openConnection();
			// Turning on output makes the connection send a POST; the connect timeout is 50000 ms
			// (50 seconds), and no read timeout is set.
			conn.setDoOutput(true);
			conn.setConnectTimeout(50000);
			OutputStreamWriter wr = new OutputStreamWriter(conn
					.getOutputStream());
			wr.write("");
			wr.flush();
			BufferedReader rd = new BufferedReader(new InputStreamReader(
					conn.getInputStream()));
			String line;
			StringBuilder sb = new StringBuilder();
			while ((line = rd.readLine()) != null) {
				sb.append(line + "\n");
			}
			wr.close();
			rd.close();
			// Only a body that begins with '{' is parsed; an empty or non-JSON body is shown in a
			// failure toast and leaves the stored tokens unchanged.
			if (sb.toString().length() > 0
					&& sb.toString().startsWith("{")) {
					JSONTokener jsonParser = new JSONTokener(sb.toString());
					JSONObject tokenObject = (JSONObject) jsonParser.nextValue();
					// Fields are set one at a time, so if a later key such as refresh_token is
					// missing, getString throws into the catch below after the earlier fields were
					// already overwritten.
					CCYixinGlobalConstant.AccessToken = tokenObject
							.getString("access_token");
					CCYixinGlobalConstant.ExpireIn = tokenObject
							.getLong("expires_in");
					CCYixinGlobalConstant.RefreshToken = tokenObject
							.getString("refresh_token");
					CCYixinGlobalConstant.TokenType = tokenObject
							.getString("token_type");
				
				Toast.makeText(this,
						"获取token成功：code=" + code + ", token=" + CCYixinGlobalConstant.AccessToken,
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(this, "获取token失败：" + sb.toString(),
						Toast.LENGTH_LONG).show();
			}
			// token值不写入日志
			Log.i(TAG, "token_type=" + CCYixinGlobalConstant.TokenType + ",expires_in=" + CCYixinGlobalConstant.ExpireIn);
		} catch (Exception e) {
			// Network and parsing errors are only logged, and the caller gets no sign of the
			// failure.
			e.printStackTrace();
			Log.i(TAG, "Exception="+e.getMessage());
		}

	}

	@Override
	public void onReq(BaseReq req) {
		Log.i(TAG, "onReq called: transaction="+req.transaction);
		switch (req.getType()) {
		case SendMessageToYX.TYPE:
			SendMessageToYX.Req messageReq = (SendMessageToYX.Req) req;
			showMsg("demo回调-SendMessageToYX.Req", "title=" + messageReq.message.title,
					"desc=" + messageReq.message.description, "transcion=" + messageReq.transaction);
			StartFinishingMe();
			break;
		case ShowYXMessageFromYX.TYPE:
			

			// 判断游戏状态
			Log.i(TAG, "UnityPlayer.currentActivity is "+ (UnityPlayer.currentActivity == null));
			Log.i(TAG, "AndroidPlugin not IsLaunched StartFinishingMe");				
			// The relaunch is posted to this thread's queue; NEW_TASK with CLEAR_TOP brings the
			// game's launcher activity forward and clears the activities above it. This branch
			// never finishes the entry activity itself.
			Handler handler = new Handler();
			// 重新拉起游戏
			handler.post(new Runnable() {
				public void run() {
					Context context = getApplicationContext();
					String packageName = "com.netease.rz";
					PackageManager packageManager = context.getPackageManager();
					// Needs the fixed package com.netease.rz to have a launcher activity, because
					// getLaunchIntentForPackage returns null otherwise and the next line would
					// throw.
					Intent intent = packageManager.getLaunchIntentForPackage(packageName);						
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					YXEntryActivity.this.startActivity(intent);
				}
			});
			
			
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * 展示信息: api名称以及信息内容.
	 */
	public void showMsg(String title, String... m) {
		// Puts the header and then each extra string on its own line, e.g. showMsg("A", "x", "y")
		// gives "------api:A-----\nx\ny". It logs this at error level and shows it in a short
		// toast.
		StringBuffer msg = new StringBuffer(); // 组织一个待显示的消息内容
		msg.append("------api:" + title+"-----");
		for (String str : m) {
			msg.append("\n");
			msg.append(str);
		}
		Log.e("Game.SDK.API",msg.toString());
		Toast.makeText(getApplicationContext(), msg.toString(),
				Toast.LENGTH_SHORT).show(); // 展示消息
	}
	

}
