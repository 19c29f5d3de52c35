/*
 * Appends a batch of JSON lines to a per-app cache file on external storage, one record per line,
 * for GetInfoFromFile to read back. The controllers pass it to Handler.post, so run executes on
 * that Handler's thread instead of starting a new thread.
 */
package com.wbtech.ums.tools;

import android.content.Context;
import android.os.Environment;

import com.wbtech.ums.common.CommonUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public class SaveInfo extends Thread {
	ArrayList<String> lines;
	public Context context;
	public String fileName;

	public SaveInfo(Context c, String fn, ArrayList<String> posts) {
		lines = posts;
		fileName = fn;
		context = c;
	}

	@Override
	public void run() {
		super.run();
		// check if the external storage is mounted
		try {
			// Without mounted storage or the write permission the batch is not written, and the
			// controllers have already cleared their buffers.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				if (CommonUtil.checkPermissions(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
					String path = new StringBuilder()
							.append(Environment.getExternalStorageDirectory()
									.getAbsolutePath())
							.append("/mobclick_agent_cached_")
							.append(context.getPackageName()).append(fileName)
							.toString();
					File tmpFile = new File(path);
					if (tmpFile.exists()) {
						CommonUtil.printLog("path", tmpFile.getAbsolutePath());
					} else {
						tmpFile.createNewFile();
						CommonUtil.printLog("path", "No path");
					}
					// Opened in append mode, so earlier batches stay until an upload deletes the
					// file.
					FileWriter fw = new FileWriter(path, true);
					BufferedWriter bw = new BufferedWriter(fw);
					try {
						for (String line : lines) {
							bw.write(line);
							bw.newLine();
						}
					} finally {
						bw.close();
						fw.close();
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
