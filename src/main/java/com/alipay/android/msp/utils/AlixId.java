package com.alipay.android.msp.utils;

/**
 * Values are compile-time constants, so changing one needs every user recompiled.
 */
public final class AlixId {
	public static final int BASE_ID = 0;

	public static final int RQF_PAY = 1;
	public static final int RQF_INSTALL_WITHOUT_DOWNLOAD = 4;
}
