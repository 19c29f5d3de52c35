/*
 * Serializable user with an id, an icon address and an icon download flag. The flag starts false
 * and changes only through its setter.
 */
package com.renmevo.yyhl.api;

import java.io.Serializable;

/**
 * 用户（头像图片经 ImageFileCache 下载）
 */
public class User implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String icon;
	/** 头像是否已下载 */
	private boolean downloadOk;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public boolean isDownloadOk() {
		return downloadOk;
	}

	public void setDownloadOk(boolean downloadOk) {
		this.downloadOk = downloadOk;
	}
}
