/*
 * Server operations the client calls. Each one reports transport or data problems by throwing
 * WSError.
 */
package com.renmevo.yyhl.api;

import com.renmevo.yyhl.data.NotifyBase;
import com.renmevo.yyhl.data.SplashScreenData;

import java.util.ArrayList;

/**
 * 服务器接口
 */
public interface RenmeVoApi {

	SessionInfo login(String userName, String password) throws WSError;

	SessionInfo register(String userName, String password, String sex) throws WSError;

	SayHelloMsgInfo sendSayHello(String userId) throws WSError;

	/** 页眉信息(json) */
	String getYeMeiInfo() throws WSError;

	/**
	 * Returns nothing, so finishing without a WSError is the only sign that the install was
	 * reported.
	 */
	void installStatistics() throws WSError;

	/** 后台通知 */
	ArrayList<NotifyBase> getBackgroundNotify() throws WSError;

	/** 启动广告图，mainfile 为图片地址 */
	SplashScreenData getSplashScreen() throws WSError;
}
