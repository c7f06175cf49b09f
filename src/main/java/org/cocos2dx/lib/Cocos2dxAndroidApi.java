/*
 * Offers a file search over one directory, matching on part of the file name.
 */
package org.cocos2dx.lib;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Cocos2dxAndroidApi {
	// 查找目录下文件名包含strKey的文件（不含子目录）
	public static List<File> searchFile(String strKey, String strDir) {
		List<File> listFiles = new ArrayList<File>();
		// listFiles returns null when the path is missing or is not a directory, so the result is
		// then an empty list.
		File[] files = new File(strDir).listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isFile() && file.getName().contains(strKey)) {
					listFiles.add(file);
				}
			}
		}
		return listFiles;
	}
}
