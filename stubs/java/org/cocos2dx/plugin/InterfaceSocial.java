/*
 * Stand-in for plugin-x's share plug-in interface (not served by a registry).
 */
package org.cocos2dx.plugin;

import java.util.Hashtable;

public interface InterfaceSocial {
	void configDeveloperInfo(Hashtable<String, String> cpInfo);
	void doSocialMode(Hashtable<String, String> cpInfo);
	void setDebugMode(boolean debug);
	String getSDKVersion();
	String getPluginVersion();
}
