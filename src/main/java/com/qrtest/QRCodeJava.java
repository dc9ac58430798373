package com.qrtest;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Makes QR code images with zxing core.
 */
public class QRCodeJava {
	/**
	 * The QR code of text as a black on white size x size bitmap (larger only when the code needs
	 * more pixels than that), or null when it can't be encoded.
	 */
	public static Bitmap Generate(String text, int size) {
		BitMatrix M;
		try {
			M = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}
		int w = M.getWidth(), h = M.getHeight();
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				pixels[y * w + x] = M.get(x, y) ? Color.BLACK : Color.WHITE;
		Bitmap B = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		B.setPixels(pixels, 0, w, 0, 0, w, h);
		return B;
	}
}
