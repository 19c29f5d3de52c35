package com.brinetec.android.plugin.http.async;

public interface AsyncCallback {
  /**
   * 异步任务回调接口
   *
   * @param result 可以为执行结果对象，可以为错误对象Exception
   */
  void onCallback(Object result);
}
