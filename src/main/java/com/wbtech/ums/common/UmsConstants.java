/*
 * Shared settings read by the upload and cache classes: the upload endpoint, the app name sent in
 * each envelope, and the cache file suffixes.
 */
package com.wbtech.ums.common;

public class UmsConstants {
    public static final String uploadUrl = "https://stats.example/netsend/android/userStatistics.jsp?type=json";
    public static final String otherStatUrl = "";
    public static final String APP_NAME = "yyapp";
    public static final String FILE_NAME_EVENTS = "Events";
    public static final String FILE_NAME_STATISTICS = "Statistics";
    public static boolean DebugMode = true;
    public static long kContinueSessionMillis = 30000;
    public static final Object saveOnlineConfigMutex = new Object();
}
