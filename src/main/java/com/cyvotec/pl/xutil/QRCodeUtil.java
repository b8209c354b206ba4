/*
 * Encodes text as a QR code bitmap, optionally draws a logo in the middle, and saves the result as
 * a PNG file. It returns whether that succeeded.
 */
package com.cyvotec.pl.xutil;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 二维码生成
 */
public class QRCodeUtil {

	/**
	 * 生成二维码图片并存为PNG文件
	 *
	 * @param content  二维码内容
	 * @param widthPix 宽（像素）
	 * @param heightPix 高（像素）
	 * @param logoBm   中间的小图，可为null
	 * @param filePath 保存的文件路径
	 * @return 是否成功
	 */
	public static boolean createQRImage(String content, int widthPix, int heightPix,
			Bitmap logoBm, String filePath) {
		// Null or empty content returns false before anything is encoded or written.
		if (content == null || "".equals(content)) {
			return false;
		}
		FileOutputStream out = null;
		try {
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// The highest error correction level lets the code still scan with its center covered
			// by the logo.
			hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
			// A margin of one module around the code.
			hints.put(EncodeHintType.MARGIN, 1);
			// The matrix comes back at the requested pixel size, so each pixel reads straight from
			// it.
			BitMatrix matrix = new QRCodeWriter().encode(content,
					BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
			int[] pixels = new int[widthPix * heightPix];
			for (int y = 0; y < heightPix; y++) {
				for (int x = 0; x < widthPix; x++) {
					// Row-major: pixel (x, y) sits at index y * widthPix + x.
					pixels[y * widthPix + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
			if (logoBm != null) {
				// logo缩到二维码宽度的1/5，画在中间
				int size = widthPix / 5;
				Bitmap logo = Bitmap.createScaledBitmap(logoBm, size, size, true);
				Canvas canvas = new Canvas(bitmap);
				canvas.drawBitmap(logo, (widthPix - size) / 2f, (heightPix - size) / 2f, null);
			}
			out = new FileOutputStream(filePath);
			// The result of compress is returned; a failed encode or write falls through to false,
			// and the stream is closed in finally either way.
			return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (WriterException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}
}
