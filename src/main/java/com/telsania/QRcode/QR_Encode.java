/*
 * Turns text into a black-on-white QR bitmap: encode asks ZXing's QRCodeWriter for a module matrix
 * at the requested size with a UTF-8 hint, and toBitmap paints one pixel per matrix cell.
 * create2DCoderBitmap turns failures into null, while createQRCode passes them on as
 * WriterException.
 */
package com.telsania.QRcode;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

/** 用ZXing把文字编码成二维码图片(黑码白底,UTF-8) */
public class QR_Encode {

	/** 生成 width x height 的二维码图片;无法编码时返回null */
	public static Bitmap create2DCoderBitmap(String content, int width, int height) {
		try {
			return toBitmap(encode(content, width, height));
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 生成 size x size 的二维码图片 */
	public static Bitmap createQRCode(String content, int size) throws WriterException {
		return toBitmap(encode(content, size, size));
	}

	private static BitMatrix encode(String content, int width, int height) throws WriterException {
		Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
		// The UTF-8 hint lets non-ASCII text such as Chinese be encoded.
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		try {
			return new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
		} catch (IllegalArgumentException e) {
			// Rewrapped so both public methods deal only with WriterException.
			throw new WriterException(e.getMessage()); // 空内容或尺寸不对
		}
	}

	private static Bitmap toBitmap(BitMatrix matrix) {
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Set modules become opaque black and clear ones opaque white; row-major order
				// matches setPixels with stride width.
				pixels[y * width + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
