/*
 * Serializable carrier for header message counts, sent as a broadcast extra under the action and
 * extra-name constants below and read back by receivers.
 */
package com.renmevo.yyhl.api.impl;

import java.io.Serializable;

/**
 * 页眉消息数广播内容
 * action: 0 更新消息数, 1/2 点击通知进入消息箱
 */
public class YeMeiBrodcastObj implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final String YeMeiBrodcastIntentFilter = "com.renmevo.yyhl.action.YEMEI";
	public static final String YeMeiBrodcastObjIntentName = "YeMeiBrodcastObj";

	public int action;
	public int totlaMsgNum;
	public int notifyMsgNum;
	public int personalMsgNum;
}
