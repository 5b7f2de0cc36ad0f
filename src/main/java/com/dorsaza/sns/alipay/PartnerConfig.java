/*
 * Holds fixed constants for the payment integration: the partner and seller identifiers, the
 * merchant private key, the payment service's public key and the file name of its plugin package.
 */
package com.dorsaza.sns.alipay;

//
//  商户PID
//
public class PartnerConfig {

	//合作身份者ID
	public static final String PARTNER = "";
	//收款支付宝账号
	public static final String SELLER = "";
	public static final String RSA_PRIVATE = "";
//支付宝公钥
public static final String RSA_ALIPAY_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB";

    public static final String ALIPAY_PLUGIN_NAME = "alipay_plugin_20120428msp.apk";
}
