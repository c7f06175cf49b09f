/*
 * Stand-in for the NetworkBench monitoring agent (a service, not rebuilt): logs what it is given.
 */
package com.networkbench.agent.impl;

import android.content.Context;
import android.util.Log;

public class NBSAppAgent {
	public static NBSAppAgent setLicenseKey(String key) {
		Log.i("NBSAppAgent", "setLicenseKey " + key);
		return new NBSAppAgent();
	}

	public NBSAppAgent withLocationServiceEnabled(boolean enabled) {
		Log.i("NBSAppAgent", "withLocationServiceEnabled " + enabled);
		return this;
	}

	public void start(Context context) {
		Log.i("NBSAppAgent", "start");
	}
}
