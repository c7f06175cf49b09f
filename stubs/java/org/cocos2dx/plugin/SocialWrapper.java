/*
 * Stand-in for plugin-x's SocialWrapper (not served by a registry): hands a share result to the
 * game, here by logging the plug-in's class name, the code and the message.
 */
package org.cocos2dx.plugin;

import android.util.Log;

public class SocialWrapper {
	public static void onShareResult(InterfaceSocial obj, int ret, String msg) {
		Log.i("SocialWrapper", "onShareResult " + (obj == null ? null : obj.getClass().getSimpleName()) + " " + ret + " " + msg);
	}
}
