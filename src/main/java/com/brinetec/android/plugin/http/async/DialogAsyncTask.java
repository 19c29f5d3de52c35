/*
 * Runs an AsyncCallable on an AsyncTask worker thread, with an optional dialog shown before the
 * work and dismissed after it. doInBackground stores any thrown Exception in the error field, and
 * onPostExecute then chooses a path on the UI thread: the result goes to callback when there is no
 * error, otherwise the error goes to cancelCallback. When cancelable is set, the dialog's cancel
 * action is wired to a DialogCancelListener, which stops this task and reports its own
 * cancellation Exception.
 */
package com.brinetec.android.plugin.http.async;

import android.app.Dialog;
import android.os.AsyncTask;
import android.util.Log;

final class DialogAsyncTask extends AsyncTask {

  private final AsyncCallable callable; // 回调接口
  private final AsyncCallback callback; // 执行完成回调
  private final boolean cancelable; // 是否可以取消
  private final Dialog dialog; // 对话框
  private final AsyncCallback cancelCallback; // 出错或取消回调
  /**
   * Written by callCallable on the worker thread and read in onPostExecute on the UI thread; null
   * means success.
   */
  private Exception error = null; // 错误Exception

  /**
   * 构造异步任务
   *
   * @param dialog 对话框
   * @param cancelable 是否可以取消
   * @param callable 回调接口
   * @param callback 执行完成回调
   * @param cancelCallback 出错或对话框取消回调
   */
  DialogAsyncTask(Dialog dialog, boolean cancelable, AsyncCallable callable,
      AsyncCallback callback, AsyncCallback cancelCallback) {
    super();
    this.dialog = dialog;
    this.cancelable = cancelable;
    this.callable = callable;
    this.callback = callback;
    this.cancelCallback = cancelCallback;
  }

  /**
   * 执行异步任务接口
   *
   * @return 执行结果，出错时为null
   */
  private Object callCallable() {
    // If call() throws, the result stays null, so only the error field tells a failure apart from
    // a null result.
    Object result = null;
    try {
      result = callable.call();
    } catch (Exception e) {
      error = e;
    }
    return result;
  }

  /**
   * 执行异步任务
   */
  @Override
  public final Object doInBackground(Object... params) {
    return callCallable();
  }

  @Override
  public final void onPostExecute(Object result) {
    // A failing dismiss is only logged, so the callbacks below still run.
    try {
      if (dialog != null) {
        dialog.dismiss();
      }
    } catch (Exception e) {
      Log.e("Error", e.toString());
    }

    // 判断用户是否取消操作，如果取消则创建错误
    if (isCancelled()) {
      error = new Exception("cancel http request");
    }

    // 判断是否有错误
    if (error == null) {
      // 调用回调接口
      callback.onCallback(result);
    } else {
      // Without a cancelCallback the error is only logged, and neither callback is invoked.
      if (cancelCallback == null) {
        /**
         * 如果无回调接口，则提示错误
         */
        if (error != null) {
          Log.e("Error", error.toString());
        }
      } else {
        /**
         * 如果有回调接口，则返回错误
         */
        Log.e("Error", error.toString());
        cancelCallback.onCallback(error);
      }
    }

    super.onPostExecute(result);
  }

  @Override
  public final void onPreExecute() {
    if (dialog != null) {
      dialog.show();
    }
    if (cancelable && dialog != null) {
      // The listener is attached only when the task is cancelable and a dialog exists.
      dialog.setOnCancelListener(new DialogCancelListener(this, this.cancelCallback));
    }
    super.onPreExecute();
  }
}
