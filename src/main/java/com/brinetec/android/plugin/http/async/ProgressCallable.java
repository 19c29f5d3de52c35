/*
 * Like AsyncCallable, but the computation receives a progress listener.
 */
package com.brinetec.android.plugin.http.async;

public interface ProgressCallable {
  public abstract Object call(IProgressListener progress);
}
