/*
 * Adds the type string, set by UmsAgent to click or bridge, to the inherited fields.
 */
package com.wbtech.ums.objects;

/**
 * 事件：页面统计的时间、目标、信息，加上事件类型
 */
public class PostObjEvent extends PostObjStatistic {
	private String type;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
