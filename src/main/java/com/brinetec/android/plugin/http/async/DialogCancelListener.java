/*
 * Links a dialog's cancel action to a DialogAsyncTask: cancelling stops the task, reports a
 * cancellation Exception to the optional callback, then dismisses the dialog.
 */
package com.brinetec.android.plugin.http.async;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {

  private final AsyncCallback callback; // 取消操作回调
  final DialogAsyncTask task; // 异步任务

  /**
   * 对话框取消监听
   *
   * @param task 异步任务
   * @param callback 对话框取消回调接口
   */
  DialogCancelListener(DialogAsyncTask task, AsyncCallback callback) {
    this.task = task;
    this.callback = callback;
  }

  @Override
  public final void onCancel(DialogInterface dialog) {
    // Passing true allows the worker thread running the callable to be interrupted.
    task.cancel(true);
    if (callback != null) {
      callback.onCallback(new Exception("cancel http request"));
    }
    dialog.dismiss();
  }
}
