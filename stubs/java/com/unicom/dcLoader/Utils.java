/*
 * Stand-in for the UniPay SDK (billing, not rebuilt): every payment answers unpaid, flag 3
 * (cancelled).
 */
package com.unicom.dcLoader;

import android.content.Context;
import android.util.Log;

public class Utils {
	public interface UnipayPayResultListener {
		void PayResult(String paycode, int flag, int flag2, String error);
	}

	private static final Utils sInstance = new Utils();

	public static Utils getInstances() {
		return sInstance;
	}

	public void payOnline(Context context, String serviceId, String channel, String orderId,
			UnipayPayResultListener listener) {
		Log.i("Utils", "payOnline " + serviceId + " " + orderId);
		listener.PayResult(serviceId, 3, 0, "unpaid");
	}
}
