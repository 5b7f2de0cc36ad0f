/*
 * Decodes Base64 text into a Bitmap.
 */
package com.dorsaza.sns.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

/**
 * 图片工具类
 */
public class ImageUtil {

	/**
	 * Base64 字符串转 Bitmap，无法解码时返回 null
	 */
	public static Bitmap getBitmapFromBase64String(String base64) {
		if (base64 == null) {
			return null;
		}
		byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
		// BitmapFactory returns null when the bytes are not an image format it can read.
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}
}
