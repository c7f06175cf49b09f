/*
 * Holds a helper that encodes a bitmap as PNG into memory.
 */
package com.brirolix.common;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class Util {
	// 位图转PNG字节数组，needRecycle为true时回收位图
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless and ignores the quality value 100. Recycling happens only after
		// compress, so the bytes are already captured.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}
}
