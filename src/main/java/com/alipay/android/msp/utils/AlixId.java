/*
 * Integer identifiers that tag payment request messages, kept as public constants.
 */
package com.alipay.android.msp.utils;

/** 支付请求消息标识 */
public final class AlixId {
	public static final int BASE_ID = 0;

	public static final int RQF_PAY = 1;
	public static final int RQF_INSTALL_WITHOUT_DOWNLOAD = 4;
}
