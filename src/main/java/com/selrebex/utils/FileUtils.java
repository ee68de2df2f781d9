/*
 * Reads and writes whole text files as UTF-8, and saves an HTTP download to a file. Streams are
 * closed in finally blocks. downloadFile copies the body into a temporary file beside the target,
 * and the target is written only by the final rename.
 */
package com.selrebex.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文本文件读写（UTF-8）与下载
 */
public class FileUtils {

	public static String readTextFile(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			// The whole file is buffered before decoding. A multi-byte UTF-8 character split
			// across two 4096-byte reads therefore still decodes correctly.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	public static void writeTextFile(File file, String str) throws IOException {
		OutputStream out = new FileOutputStream(file);
		try {
			// A null string writes an empty file; an existing file is truncated.
			out.write((str == null ? "" : str).getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	/**
	 * 把网址下载到文件：先写同目录的临时文件，成功后改名，失败时抛出 IOException
	 */
	public static void downloadFile(String url, File file) throws IOException {
		file.getParentFile().mkdirs();
		// The temp file is created in the target's own directory so that renameTo stays within one
		// file system.
		File tmp = File.createTempFile(file.getName(), ".tmp", file.getParentFile());
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		try {
			// Any status other than 200, redirects included, fails the download with the code and
			// URL in the message.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buf = new byte[8192];
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
			} finally {
				out.close();
				in.close();
			}
			if (!tmp.renameTo(file)) {
				throw new IOException("cannot save " + file);
			}
		} finally {
			// After a successful rename the temp file no longer exists, so this delete only
			// removes what a failed or partial download left behind.
			tmp.delete();
			conn.disconnect();
		}
	}
}
