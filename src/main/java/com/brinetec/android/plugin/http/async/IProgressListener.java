/*
 * Receives integer progress updates from a running task.
 */
package com.brinetec.android.plugin.http.async;

public interface IProgressListener {
  public void onProgressChanged(int progress);
}
