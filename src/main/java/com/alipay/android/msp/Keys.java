/*
 * Groups the merchant's Alipay identifiers, seller account, RSA key strings and payment plugin
 * file name as public compile-time constants, so other code can read them without creating an
 * instance.
 */
package com.alipay.android.msp;

/** 支付宝商户信息 */
public final class Keys {
	
	public static final String APPID = "YOUR_APP_ID";

	public static final String DEFAULT_PARTNER = "YOUR_PARTNER_ID";//合作身份者id
	public static final String DEFAULT_SELLER = "seller@shop.example";//收款支付宝账号
	
	public static final String ALIPAY_PLUGIN_NAME = "alipay-msp.apk";

	public static final String PRIVATE = "";//私钥
	public static final String PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB";//公钥
}
