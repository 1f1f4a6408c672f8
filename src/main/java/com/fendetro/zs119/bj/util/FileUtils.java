/*
 * Two file helpers: one empties a directory tree while keeping the top directory, the other
 * encodes a bitmap as PNG bytes and can recycle the bitmap afterwards.
 */
package com.fendetro.zs119.bj.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class FileUtils {

	/** 删除目录下的所有文件（保留目录本身） */
	public static void delAllFile(String path) {
		File[] files = new File(path).listFiles();
		// listFiles gives null for a missing path or a non-directory, so those inputs do nothing.
		if (files == null)
			return;
		for (File f : files) {
			// Children are removed first because File.delete fails on a non-empty directory.
			if (f.isDirectory())
				delAllFile(f.getAbsolutePath());
			f.delete();
		}
	}

	/** 位图压缩为PNG字节（微信分享的缩略图） */
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		// The bitmap is recycled only after compress has written all of its bytes to the stream.
		if (needRecycle)
			bmp.recycle();
		return output.toByteArray();
	}
}
