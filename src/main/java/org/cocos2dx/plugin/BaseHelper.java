/*
 * Forwards debug logging to the Android log under the caller's tag.
 */
package org.cocos2dx.plugin;

import android.util.Log;

public class BaseHelper {
	public static void log(String tag, String info) {
		Log.d(tag, info);
	}
}
