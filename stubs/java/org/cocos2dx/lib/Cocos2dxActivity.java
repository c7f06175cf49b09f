/*
 * Stand-in for the cocos2d-x engine's activity (not served by a registry): it shows an empty
 * Cocos2dxGLSurfaceView with no renderer and marks the launch finished. The game itself is native.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
	public static Cocos2dxActivity sCocos2dxActivity = null;
	public static boolean sIsLaunchFinished = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new Cocos2dxGLSurfaceView(this));
		sIsLaunchFinished = true;
	}
}
