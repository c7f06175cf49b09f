package org.cocos2dx.plugin;

import android.util.Log;

import java.io.StringReader;
import java.lang.reflect.Field;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlTool {
	/**
	 * Makes a new clazz and fills each field from the text of the element of the same name (first
	 * letter lower-cased) at the given depth below the root, 1 being the root's children. XML that
	 * does not parse is logged and leaves the remaining fields null.
	 */
	public static Object xmlToObject(String xml, Class<?> clazz, int depth) {
		Object object = null;
		try {
			object = clazz.newInstance();
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(new StringReader(xml));
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG && parser.getDepth() == depth + 1) {
					String name = parser.getName();
					String fieldName = name.substring(0, 1).toLowerCase() + name.substring(1);
					try {
						Field field = clazz.getDeclaredField(fieldName);
						field.setAccessible(true);
						field.set(object, parser.nextText());
					} catch (NoSuchFieldException e) {
						// 类中没有对应字段
					}
				}
				event = parser.next();
			}
		} catch (Exception e) {
			Log.e("XmlTool", "xmlToObject error", e);
		}
		return object;
	}
}
