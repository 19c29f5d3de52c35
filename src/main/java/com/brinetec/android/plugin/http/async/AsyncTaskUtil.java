package com.brinetec.android.plugin.http.async;

import android.app.Dialog;

public class AsyncTaskUtil {

  /**
   * 异步任务
   *
   * @param callable 异步任务回调接口
   * @param callback 请求处理完成后的回调接口
   * @param cancelCallback 出错或取消时的回调接口
   * @param cancelable 是否可以取消
   * @param dialog 对话框
   */
  public static void doAsync(AsyncCallable callable, AsyncCallback callback,
      AsyncCallback cancelCallback, boolean cancelable, Dialog dialog) {
    DialogAsyncTask task = new DialogAsyncTask(dialog, cancelable, callable, callback, cancelCallback);
    task.execute((Object[]) null);
  }
}
