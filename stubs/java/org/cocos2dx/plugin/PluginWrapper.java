/*
 * Stand-in for plugin-x's PluginWrapper (not served by a registry): runs plug-in work on the main
 * thread. With no native plug-ins here, the context and the GL view are not kept.
 */
package org.cocos2dx.plugin;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

public class PluginWrapper {
	private static Handler sMainThreadHandler = null;

	public static void init(Context context) {
		sMainThreadHandler = new Handler(Looper.getMainLooper());
	}

	public static void setGLSurfaceView(GLSurfaceView value) {
	}

	public static void runOnMainThread(Runnable r) {
		sMainThreadHandler.post(r);
	}
}
