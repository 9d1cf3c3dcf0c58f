/*
 * Sends one file as a single multipart/form-data part named file, streaming it in 1 KB blocks,
 * then reads the whole reply into memory and returns it as trimmed UTF-8 text. A non-200 status
 * and any exception, such as a missing file or a timeout, both give the same "0".
 */
package com.sl.chance.engine.upload;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 以multipart/form-data上传文件，返回服务器的应答，失败时返回"0"
 */
public class UploadUtils {
	private static final String BOUNDARY = "----ChanceUpload";
	private static final String LINE_END = "\r\n";
	private static final String FAILURE = "0";

	public static String uploadFile(File file, String requestURL) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(requestURL).openConnection();
			// Both the connect and read timeouts are 60 000 ms; going over either one throws and
			// ends in the catch, which returns "0".
			conn.setConnectTimeout(60000);
			conn.setReadTimeout(60000);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);

			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			// Part header: the boundary is prefixed with two dashes, and the empty line (two
			// CRLFs) separates the headers from the raw file bytes that follow.
			dos.write(("--" + BOUNDARY + LINE_END
					+ "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"" + LINE_END
					+ "Content-Type: application/octet-stream" + LINE_END + LINE_END).getBytes("UTF-8"));
			InputStream is = new FileInputStream(file);
			byte[] bytes = new byte[1024];
			int len;
			while ((len = is.read(bytes)) != -1) {
				dos.write(bytes, 0, len);
			}
			is.close();
			// The closing delimiter is the boundary with two dashes before and after it, which
			// ends the multipart body.
			dos.write((LINE_END + "--" + BOUNDARY + "--" + LINE_END).getBytes("UTF-8"));
			dos.flush();
			dos.close();

			// Reading the status sends the request and waits for the answer; any status other than
			// 200, including other 2xx codes, counts as failure.
			if (conn.getResponseCode() != 200) {
				return FAILURE;
			}
			InputStream input = conn.getInputStream();
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			while ((len = input.read(bytes)) != -1) {
				content.write(bytes, 0, len);
			}
			input.close();
			// trim removes the whitespace and line breaks around the reply, so a body of "ok\n"
			// comes back as "ok".
			return new String(content.toByteArray(), "UTF-8").trim();
		} catch (Exception e) {
			return FAILURE;
		}
	}
}
