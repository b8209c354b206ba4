/*
 * Writes a byte array to a file path, replacing any file there, and returns the File.
 */
package com.cyvotec.pl.xutil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片文件处理
 */
public class ImageDispose {

	// 把字节写到文件里，返回这个文件
	public static File getFileFromBytes(byte[] b, String outputFile) {
		File file = new File(outputFile);
		BufferedOutputStream stream = null;
		try {
			stream = new BufferedOutputStream(new FileOutputStream(file));
			stream.write(b);
		} catch (IOException e) {
			// On failure the trace is printed and the File is still returned, so the return value
			// does not show whether the write succeeded.
			e.printStackTrace();
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return file;
	}
}
