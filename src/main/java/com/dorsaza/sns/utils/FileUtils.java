/*
 * Reads and writes whole UTF-8 text files in the app's private files directory by name.
 */
package com.dorsaza.sns.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * 应用私有目录下的文本文件读写
 */
public class FileUtils {

	/**
	 * @return 文件内容，文件不存在或读取失败时返回 null
	 */
	public static String readFile(Context context, String name) {
		try (FileInputStream in = context.openFileInput(name)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			// Copies in 4 KB chunks until end of stream, so the whole file is decoded at once and
			// multibyte characters are not split.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			return null;
		}
	}

	public static void writeFile(Context context, String name, String body) {
		// MODE_PRIVATE replaces any existing file; a write failure is only logged.
		try (FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE)) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			LogUtil.e("FileUtils", "write " + name + " failed: " + e.getMessage());
		}
	}
}
