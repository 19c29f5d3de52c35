/*
 * Stand-in for the afinal library's AjaxCallBack: only the callback type the app overrides.
 * The download itself is done by com.app.util.ImageFileCache.
 */
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	public void onSuccess(T t, byte[] b) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
