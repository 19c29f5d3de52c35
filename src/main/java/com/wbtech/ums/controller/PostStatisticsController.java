/*
 * Mirrors the event controller for statistics: records become JSON lines in a static list until a
 * SaveInfo posted on the Handler appends them to the Statistics cache file.
 */
package com.wbtech.ums.controller;

import android.content.Context;
import android.os.Handler;

import com.wbtech.ums.common.AssembJSONObj;
import com.wbtech.ums.common.UmsConstants;
import com.wbtech.ums.objects.PostObjStatistic;
import com.wbtech.ums.tools.SaveInfo;

import java.util.ArrayList;

import org.json.JSONObject;

public class PostStatisticsController {
	static ArrayList<String> lines = new ArrayList<String>();
	
	public static boolean save(Handler handler,Context context,PostObjStatistic event,boolean flush){
		JSONObject dataObj = AssembJSONObj.getStatisticsJOSNobj(event);
		lines.add(dataObj.toString());
		
		doSave(handler,context,flush);
		
		return true;
	}
	
	private static void doSave(Handler handler,Context context,boolean flush){
		// Eleven lines or an explicit flush trigger a write; a flush with an empty buffer still
		// posts a SaveInfo, which creates the file if it is missing.
		if((flush || lines.size() > 10) && handler != null){
			handler.post(new SaveInfo(context,UmsConstants.FILE_NAME_STATISTICS, (ArrayList)lines.clone()));
			lines.clear();
		}
	}

	public static void flushLines(Handler handler,Context context){
		doSave(handler,context,true);
	}
}
