package com.brinetec.android.plugin.http.async;

public interface AsyncCallable {
  /**
   * Computes a result.
   *
   * @return computed result
   */
  public abstract Object call();
}
