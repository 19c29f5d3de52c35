/*
 * Turns the server's reply text into a MyMessage, reading the required "code" as an integer and
 * the optional "des" as a string.
 */
package com.wbtech.ums.tools;

import com.wbtech.ums.common.CommonUtil;
import com.wbtech.ums.objects.MyMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {
	public static MyMessage parse(String info) {
		MyMessage result = new MyMessage();

		// Failures are only logged, and the MyMessage is returned as filled so far; for example,
		// {"code":"abc"} leaves both code and des unset.
		try {
			JSONObject tmpJsObj = new JSONObject(info);
			String tmpCode = tmpJsObj.getString("code");
			int tmpcodeNum = Integer.parseInt(tmpCode);
			result.setCode(tmpcodeNum);

			if (tmpJsObj.has("des")) {
				String tmpDes = tmpJsObj.getString("des");
				result.setDes(tmpDes);
			}

		} catch (JSONException e) {
			CommonUtil.printLog("JSONParser", e.toString());
		} catch (NumberFormatException e) {
			CommonUtil.printLog("JSONParser", e.toString());
		} catch (Exception e) {
			CommonUtil.printLog("JSONParser", e.toString());
		}
		return result;
	}
}
