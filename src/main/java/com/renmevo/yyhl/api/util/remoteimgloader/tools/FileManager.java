/*
 * Builds the download directory as root path plus package name plus files/, adding a photo/
 * subfolder when no SD card is reported.
 */
package com.renmevo.yyhl.api.util.remoteimgloader.tools;

import com.renmevo.yyhl.RenmeVoApplication;

/** 文件管理 */
public class FileManager {
	/** 从网络上下载完成的文件的保存路径 */
	public static String getSaveFilePath() {
		if (CommonUtil.hasSDCard()) {
			return CommonUtil.getRootFilePath() + RenmeVoApplication.getInstance().getPackageName() + "/files/";
		} else {
			return CommonUtil.getRootFilePath() + RenmeVoApplication.getInstance().getPackageName() + "/files/photo/";
		}
	}
}
