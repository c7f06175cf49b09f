/*
 * Stand-in for the Testin crash-report SDK (a service, not rebuilt): logs what it is given.
 */
package com.testin.agent;

import android.content.Context;
import android.util.Log;

public class TestinAgent {
	public static void init(Context context) {
		Log.i("TestinAgent", "init");
	}

	public static void setLocalDebug(boolean debug) {
		Log.i("TestinAgent", "setLocalDebug " + debug);
	}

	public static void setUserInfo(String userInfo) {
		Log.i("TestinAgent", "setUserInfo " + userInfo);
	}
}
