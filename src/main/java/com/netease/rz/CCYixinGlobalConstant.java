/*
 * Holds process-wide mutable static settings. The Yixin game id and secret are used for SDK
 * registration and the OAuth token exchange, and the WeChat app id for WeChat registration; the
 * token fields are filled in by YXEntryActivity.
 */
package com.netease.rz;

public class CCYixinGlobalConstant {
	
	/**
	 * 易信分配的游戏ID
	 */
	public static String GameID = "YOUR_YIXIN_GAME_ID";
	
	/**
	 * 易信分配的游戏秘钥
	 */
	public static String GameSecret = "YOUR_YIXIN_GAME_SECRET";
	
	/**
	 * 获取资料时使用的access_token
	 */
	public static String AccessToken = "";
	
	/**
	 * 刷新token
	 */
	public static String RefreshToken = "";
	
	/**
	 * access_token有效期
	 */
	public static long ExpireIn = 0;
	
	/**
	 * token类型
	 */
	public static String TokenType = "";
	
	/**
	 * Game 启动时间
	 */
	public static long GameStartTime = 0;
	
	/**
	 * 微信App ID
	 */
	public static String WXGameID = "YOUR_WECHAT_APP_ID";

}
