package com.oblalor.android.lib.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 流读写工具: 读取为字符串/字节, 写入文件
 */
public final class StreamUtils {

	/**
	 * Null is ignored and errors on close are swallowed.
	 */
	public static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Neither stream is closed here. The output is flushed after the last chunk.
	 */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[4096];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
		out.flush();
	}

	public static void copyStream(InputStream in, OutputStream out) throws IOException {
		try {
			copy(in, out);
		} finally {
			// Only the output is closed, even when copying fails. The input stays with the caller.
			closeQuietly(out);
		}
	}

	/**
	 * 读取全部字节; 读取失败返回null
	 */
	public static byte[] readBytes(InputStream in) {
		if (in == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			copy(in, out);
		} catch (IOException e) {
			Logger.logException("StreamUtils", e);
			return null;
		}
		return out.toByteArray();
	}

	public static byte[] readFully(InputStream in) {
		return readBytes(in);
	}

	public static byte[] copyStream(InputStream in) {
		return readBytes(in);
	}

	/**
	 * The whole stream is held in memory first.
	 */
	public static ByteArrayInputStream toByteArrayStream(InputStream in) {
		byte[] bytes = readBytes(in);
		return bytes == null ? null : new ByteArrayInputStream(bytes);
	}

	/**
	 * 以UTF-8读取为字符串; 读取失败返回null
	 */
	public static String readString(InputStream in) {
		byte[] bytes = readBytes(in);
		if (bytes == null) {
			return null;
		}
		try {
			return new String(bytes, "UTF-8");
		} catch (IOException e) {
			return null;
		}
	}

	public static String readStream(InputStream in) {
		return readString(in);
	}

	public static String readToString(InputStream in) {
		return readString(in);
	}

	public static String streamToString(InputStream in) {
		return readString(in);
	}

	public static String readText(InputStream in) {
		return readString(in);
	}

	public static String readAsString(InputStream in) {
		return readString(in);
	}

	/**
	 * 按行读取, 行尾的\r\n不计入
	 */
	public static List<String> readLines(InputStream in) {
		List<String> lines = new ArrayList<String>();
		String text = readString(in);
		if (text != null) {
			// Splitting on \n and trimming one trailing \r handles both \n and \r\n endings. split
			// drops trailing empty lines. Empty text gives one empty line, and a failed read gives
			// an empty list.
			for (String line : text.split("\n")) {
				lines.add(line.endsWith("\r") ? line.substring(0, line.length() - 1) : line);
			}
		}
		return lines;
	}

	public static boolean writeBytes(byte[] data, String path) throws IOException {
		// Null data touches no file and returns false. An existing file is overwritten.
		if (data == null) {
			return false;
		}
		File file = new File(path);
		if (file.getParentFile() != null) {
			// If the directories cannot be created, opening the file below throws.
			file.getParentFile().mkdirs();
		}
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(data);
			out.flush();
		} finally {
			closeQuietly(out);
		}
		return true;
	}

	public static boolean writeToFile(byte[] data, String path) throws IOException {
		return writeBytes(data, path);
	}

	public static boolean writeToFile(String content, String path) throws IOException {
		// Null content returns false without touching the file. Text is written as UTF-8.
		return content != null && writeBytes(content.getBytes("UTF-8"), path);
	}

	public static boolean writeString(String content, String path) throws IOException {
		return writeToFile(content, path);
	}

	public static boolean writeToFile(InputStream in, String path) throws IOException {
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		// Always returns true, and failures surface as IOException. copyStream closes the file,
		// not the input.
		copyStream(in, new FileOutputStream(file));
		return true;
	}

	public static boolean saveToFile(InputStream in, String path) throws IOException {
		return writeToFile(in, path);
	}

	public static boolean copyStreamToFile(InputStream in, String path) throws IOException {
		return writeToFile(in, path);
	}

	public static boolean copyToFile(InputStream in, String path) throws IOException {
		return writeToFile(in, path);
	}
}
