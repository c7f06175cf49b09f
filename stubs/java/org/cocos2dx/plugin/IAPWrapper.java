/*
 * Stand-in for plugin-x's IAPWrapper (not served by a registry): hands a payment result to the
 * game, here by logging the plug-in's class name, the code and the message.
 */
package org.cocos2dx.plugin;

import android.util.Log;

public class IAPWrapper {
	public static void onPayResult(InterfaceIAP obj, int ret, String msg) {
		Log.i("IAPWrapper", "onPayResult " + (obj == null ? null : obj.getClass().getSimpleName()) + " " + ret + " " + msg);
	}
}
