/*
 * Receives a downloaded Drawable along with the URL it was loaded from.
 */
package com.renmevo.yyhl.api.util.asyncimgloader;

import android.graphics.drawable.Drawable;

/**
 * 异步回调接口
 */
public interface ImageCallback {
	public void imageLoaded(Drawable imageDrawable, String imageUrl);
}
