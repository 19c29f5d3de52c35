/*
 * Reads the volume daemon's fstab once, on the first getInstance, and keeps the mount point of
 * each dev_mount line in file order. getExternalInfo returns the second entry. If the file is
 * missing or unreadable, the list stays empty and no external card is reported.
 */
package com.app.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;

/**
 * 存储卡挂载信息：解析 /system/etc/vold.fstab 中的 dev_mount 行
 * 格式：dev_mount <label> <mount_point> <part> <sysfs_path...>
 */
public class Dev_MountInfo {
	private static final String FSTAB_PATH = "/system/etc/vold.fstab";
	private static final String DEV_MOUNT = "dev_mount";

	private static Dev_MountInfo instance = null;

	/** 按文件顺序的挂载点，第一个是内置卡，第二个是外置卡 */
	private final ArrayList<DevInfo> devInfos = new ArrayList<DevInfo>();

	private Dev_MountInfo() {
		try {
			BufferedReader reader = new BufferedReader(new FileReader(FSTAB_PATH));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					String[] items = line.trim().split("\\s+");
					// Fields are split on runs of whitespace after trimming; for "dev_mount sdcard
					// /mnt/sdcard auto /devices/x", items[2] is /mnt/sdcard. Comment lines fail
					// the dev_mount test.
					if (items.length >= 3 && items[0].equals(DEV_MOUNT)) {
						DevInfo info = new DevInfo();
						info.path = items[2];
						devInfos.add(info);
					}
				}
			} finally {
				reader.close();
			}
		} catch (Exception e) {
			Log.e("Dev_MountInfo read vold.fstab exception", String.valueOf(e.getMessage()));
		}
	}

	public static synchronized Dev_MountInfo getInstance() {
		if (instance == null) {
			instance = new Dev_MountInfo();
		}
		return instance;
	}

	/** 外置卡（第二个 dev_mount），没有时返回 null */
	public DevInfo getExternalInfo() {
		// Fewer than two dev_mount lines means there is no external card.
		if (devInfos.size() < 2) {
			return null;
		}
		return devInfos.get(1);
	}

	public static class DevInfo {
		/** 挂载路径 */
		private String path;

		public String getPath() {
			return path;
		}
	}
}
