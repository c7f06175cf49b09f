/*
 * Stand-in for the Alipay SDK's PayTask (billing, not rebuilt): every payment answers unpaid,
 * resultStatus 6001, left by the user.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		return "resultStatus={6001};memo={unpaid};result={}";
	}
}
