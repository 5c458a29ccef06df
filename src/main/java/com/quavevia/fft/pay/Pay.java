/*
 * Holds payment settings as public static final String constants, so any class can read them
 * without an instance. The class has no methods and no state, and each value is fixed when
 * compiled.
 */
package com.quavevia.fft.pay;

public class Pay {

	/** * 商户号 **/
	public static final String  DEFAULT_PARTNER = "YOUR_PARTNER_ID";
	/** * 默认的销售商号 **/
	public static final String DEFAULT_SELLER =  "YOUR_SELLER_ID";

	public static final String  APP_ID = "YOUR_WECHAT_APP_ID";
	/** * 微信的密钥 **/
	public static final String PARTNER_KEY = "YOUR_PARTNER_KEY";

	public static final String PARTNER_ID = "YOUR_MERCHANT_ID";

	public static final String APPSECRET = "YOUR_APP_SECRET";


	/**
	 * Kept whole on one line. Any change to its characters changes the value every reader of this
	 * constant receives.
	 */
	public static final String PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB";

	public static final String PRIVATE = "YOUR_RSA_PRIVATE_KEY";
	/**
	 * Like the other fields here, it is only declared and is not read anywhere in this class.
	 */
	public static final String PAYSIGNKEY = "YOUR_PAY_SIGN_KEY";
}
