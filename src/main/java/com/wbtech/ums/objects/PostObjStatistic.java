/*
 * A plain holder of three strings. For page stays UmsAgent fills in the formatted entry time, the
 * page name and the stay in milliseconds.
 */
package com.wbtech.ums.objects;

public class PostObjStatistic {
	private String time;
	private String target;
	private String info;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}
}
