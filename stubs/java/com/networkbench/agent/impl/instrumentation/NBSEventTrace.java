/*
 * Stand-in for the NetworkBench agent's touch tracing (not served by a registry): does nothing.
 */
package com.networkbench.agent.impl.instrumentation;

import android.view.MotionEvent;
import android.view.View;

public class NBSEventTrace {
	public static void onTouchEvent(View view, MotionEvent event) {
	}
}
