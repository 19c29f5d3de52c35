/*
 * Uploads cached records in one pass on its own thread. run reads the Events and Statistics cache
 * files, parsing each line as one JSON object, and sends both with client data in a single
 * envelope. It deletes a file only after the server reply is verified. The cache path must match
 * the one SaveInfo writes. The context is a static field set by the constructor, so constructing
 * any instance replaces it for all of them.
 */
package com.wbtech.ums.tools;

import android.content.Context;
import android.os.Environment;

import com.wbtech.ums.common.AssembJSONObj;
import com.wbtech.ums.common.CommonUtil;
import com.wbtech.ums.common.NetworkUitlity;
import com.wbtech.ums.common.UmsConstants;
import com.wbtech.ums.objects.MyMessage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetInfoFromFile extends Thread {
	public static Context context;

	public GetInfoFromFile(Context c) {
		context = c;
	}

	@Override
	public void run() {
		JSONArray Events = getData(UmsConstants.FILE_NAME_EVENTS);
		JSONArray Statistics = getData(UmsConstants.FILE_NAME_STATISTICS);
		
		// Nothing is sent when both files are missing or unreadable; a present but empty file
		// still gives an empty array and triggers an upload.
		if (Events == null && Statistics == null) {
			return;
		} else {
			JSONObject clientDataObj = AssembJSONObj.getClientDataJSONObj(context);

			String reslut = NetworkUitlity.post(UmsConstants.uploadUrl,
					AssembJSONObj
							.getTotalJOSNobj(clientDataObj, Events, Statistics)
							.toString());

			MyMessage tmpMsg = JSONParser.parse(reslut);
			if (tmpMsg.isVerified()) {
				// Only files that were actually read are deleted, so a file whose read failed
				// stays for a later run.
				if (Events != null)
					delData(UmsConstants.FILE_NAME_EVENTS);
				if (Statistics != null)
					delData(UmsConstants.FILE_NAME_STATISTICS);
			}

		}

	}

	private JSONArray getData(String FileName) {
		JSONArray result = null;
		// For package com.example.app and FileName "Events" the path is <external
		// storage>/mobclick_agent_cached_com.example.appEvents, with no separator before the file
		// name.
		String path = new StringBuilder()
				.append(Environment.getExternalStorageDirectory()
						.getAbsolutePath()).append("/mobclick_agent_cached_")
				.append(context.getPackageName()).append(FileName).toString();

		File tmpFile = new File(path);
		if (!tmpFile.exists()) {
			return null;
		} else {
			result = new JSONArray();

			FileReader fr = null;
			try {
				fr = new FileReader(tmpFile);
				BufferedReader br = new BufferedReader(fr);
				while (true) {
					String tmpLine = br.readLine();
					if (tmpLine == null)
						break;
					else {
						// A line that is not JSON is skipped, so the other records are still sent.
						try {
							JSONObject tmpJsonobj = new JSONObject(tmpLine);
							result.put(tmpJsonobj);
						} catch (JSONException e) {
							CommonUtil.printLog("UmsAgent", e.getMessage());
						}
					}
				}
				br.close();
				fr.close();
				return result;
			} catch (Exception e) {
				// A read that fails partway sends nothing, so the file is kept for the next upload.
				CommonUtil.printLog("UmsAgent", e.getMessage());
				result = null;
				if (fr != null) {
					try {
						fr.close();
					} catch (IOException e1) {
						CommonUtil.printLog("UmsAgent", e1.getMessage());
					}
				}
			}
		}
		return result;
	}

	private void delData(String FileName) {
		String path = new StringBuilder()
				.append(Environment.getExternalStorageDirectory()
						.getAbsolutePath()).append("/mobclick_agent_cached_")
				.append(context.getPackageName()).append(FileName).toString();

		try {
			File tmpFile = new File(path);
			tmpFile.delete();
		} catch (Exception e) {
			CommonUtil.printLog("UmsAgent", FileName + " fail to delete!!!");
		}
	}
}
