/*
 * Serializable tab entry. SessionInfo.parse fills both fields from each tabs element.
 */
package com.renmevo.yyhl.api;

import java.io.Serializable;

/**
 * 底部标签页信息
 */
public class TabInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 标签页地址 */
	public String url;
	/** 是否加载本地页面 */
	public String loadlocal;
}
