package com.app.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * CPU 信息：型号读自 /proc/cpuinfo，最高频率读自 /sys
 */
public class CpuInfo {
	private static final String NOT_AVAILABLE = "N/A";

	/** CPU 型号，读不到时返回 "N/A" */
	public static String getCpuName() {
		String hardware = null;
		String modelName = null;
		String processor = null;
		try {
			BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					int index = line.indexOf(':');
					if (index < 0) {
						continue;
					}
					String name = line.substring(0, index).trim();
					String value = line.substring(index + 1).trim();
					// Only the first line of each name counts (x86 lists one per core).
					if (hardware == null && name.equals("Hardware")) {
						hardware = value;
					} else if (modelName == null && name.equals("model name")) {
						modelName = value;
					} else if (processor == null && name.equals("Processor")) {
						processor = value;
					}
				}
			} finally {
				reader.close();
			}
		} catch (Exception e) {
			Log.e("CpuInfo getCpuName() exception", String.valueOf(e.getMessage()));
		}
		// ARM kernels name the chip in "Hardware", x86 in "model name"; older ARM only has "Processor".
		if (hardware != null && hardware.length() > 0) {
			return hardware;
		}
		if (modelName != null && modelName.length() > 0) {
			return modelName;
		}
		if (processor != null && processor.length() > 0) {
			return processor;
		}
		return NOT_AVAILABLE;
	}

	/** 最高频率（KHz），读不到时返回 "N/A" */
	public static String getMaxCpuFreq() {
		String freq = NOT_AVAILABLE;
		try {
			BufferedReader reader = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"));
			try {
				String line = reader.readLine();
				if (line != null && line.trim().length() > 0) {
					freq = line.trim();
				}
			} finally {
				reader.close();
			}
		} catch (Exception e) {
			Log.e("CpuInfo getMaxCpuFreq() exception", String.valueOf(e.getMessage()));
		}
		return freq;
	}
}
