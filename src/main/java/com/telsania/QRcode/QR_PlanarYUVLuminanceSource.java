/*
 * Exposes a rectangle of a frame's luminance bytes to ZXing without copying the frame: the
 * constructor records the crop origin and full row width, getRow and getMatrix copy crop rows out
 * on demand, and renderCroppedGreyscaleBitmap turns the crop into a grey image.
 */
package com.telsania.QRcode;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

/**
 * 预览帧(YUV,前 宽*高 字节为亮度)中一块矩形区域的亮度数据,供ZXing解码。
 */
public final class QR_PlanarYUVLuminanceSource extends LuminanceSource {

	private final byte[] yuvData;
	private final int dataWidth;
	private final int left;
	private final int top;

	public QR_PlanarYUVLuminanceSource(byte[] yuvData, int dataWidth, int dataHeight, int left, int top,
			int width, int height) {
		super(width, height);
		// Only the right and bottom edges are checked; left and top are taken as non-negative.
		if (left + width > dataWidth || top + height > dataHeight) {
			throw new IllegalArgumentException("Crop rectangle does not fit within image data.");
		}
		this.yuvData = yuvData;
		this.dataWidth = dataWidth;
		this.left = left;
		this.top = top;
	}

	@Override
	public byte[] getRow(int y, byte[] row) {
		if (y < 0 || y >= getHeight()) {
			throw new IllegalArgumentException("Requested row is outside the image: " + y);
		}
		int width = getWidth();
		// A caller's row buffer is reused when it is large enough.
		if (row == null || row.length < width) {
			row = new byte[width];
		}
		// Row start in the full frame: with dataWidth 480, left 60 and top 140, row 0 begins at
		// 140*480+60 = 67260.
		System.arraycopy(yuvData, (y + top) * dataWidth + left, row, 0, width);
		return row;
	}

	@Override
	public byte[] getMatrix() {
		int width = getWidth();
		int height = getHeight();
		byte[] matrix = new byte[width * height];
		for (int y = 0; y < height; y++) {
			System.arraycopy(yuvData, (y + top) * dataWidth + left, matrix, y * width, width);
		}
		return matrix;
	}

	/** 截取区域的灰度图(扫描结果的缩略图) */
	public Bitmap renderCroppedGreyscaleBitmap() {
		int width = getWidth();
		int height = getHeight();
		byte[] matrix = getMatrix();
		int[] pixels = new int[width * height];
		for (int i = 0; i < pixels.length; i++) {
			// Masked to 0-255 because Java bytes are signed.
			int grey = matrix[i] & 0xff;
			// Multiplying copies the grey level into red, green and blue, so 0x80 gives
			// 0xFF808080.
			pixels[i] = 0xFF000000 | (grey * 0x00010101);
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
