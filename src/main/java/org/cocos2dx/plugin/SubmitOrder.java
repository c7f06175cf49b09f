/*
 * Holds the fields of an order reply as strings, with getters only. The fields are filled by
 * reflection through their declared names, so renaming a field stops it from being filled.
 */
package org.cocos2dx.plugin;

// 易联下单应答，字段由XmlTool按元素名填入
public class SubmitOrder {
	private String merchantOrderId;
	private String merchantId;
	private String merchantOrderAmt;
	private String merchantOrderTime;
	private String orderId;
	private String sign;

	public String getMerchantOrderId() {
		return merchantOrderId;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public String getMerchantOrderAmt() {
		return merchantOrderAmt;
	}

	public String getMerchantOrderTime() {
		return merchantOrderTime;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getSign() {
		return sign;
	}
}
