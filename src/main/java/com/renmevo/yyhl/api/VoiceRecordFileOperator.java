/*
 * Keeps the voice folder under the application's SD data path at no more than the limit, by
 * deleting the entries with the oldest modification times. Errors are logged, not thrown.
 */
package com.renmevo.yyhl.api;

import android.util.Log;

import com.renmevo.yyhl.RenmeVoApplication;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 语音录音文件管理: 文件数超过上限时删除最旧的
 */
public class VoiceRecordFileOperator {
	/** 最多保留的文件数 */
	private static final int MAX_FILE_COUNT = 50;

	private static VoiceRecordFileOperator instance = null;

	public static synchronized VoiceRecordFileOperator getInstance() {
		if (instance == null) {
			instance = new VoiceRecordFileOperator();
		}
		return instance;
	}

	/** 录音文件目录 */
	private String getVoiceFloder() {
		return RenmeVoApplication.getInstance().getSdDataPath() + "voice/";
	}

	/**
	 * 检测目录文件个数
	 */
	public void doCheckFloderFiles() {
		try {
			File[] files = new File(getVoiceFloder()).listFiles();
			// A missing folder gives null and is left alone.
			if (files == null || files.length <= MAX_FILE_COUNT) {
				return;
			}
			// 按修改时间排序, 旧的在前
			Arrays.sort(files, new Comparator<File>() {
				@Override
				public int compare(File a, File b) {
					return Long.compare(a.lastModified(), b.lastModified());
				}
			});
			// With 53 entries and a limit of 50, the three oldest are deleted. A failed delete is
			// ignored.
			for (int i = 0; i < files.length - MAX_FILE_COUNT; i++) {
				files[i].delete();
			}
		} catch (Exception e) {
			Log.e("VoiceRecordFileOperator", "doCheckFloderFiles error", e);
		}
	}
}
