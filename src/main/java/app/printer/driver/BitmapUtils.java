/*
 * Turns a bitmap into a 1-bit raster: four header bytes give the row width in bytes and the
 * height, each low byte first, then packed rows where dark pixels are set and the leftmost pixel
 * sits in the high bit.
 */
package app.printer.driver;

import android.graphics.Bitmap;

public class BitmapUtils {

	private static byte toMonoBit(int r, int g, int b) {
		int colorGray = (int) (0.299 * r + 0.587 * g + 0.114 * b);
		return colorGray < 200 ? (byte) 0x01 : 0;
	}

	public static byte[] toRasterBytes(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		// Rounds up, so a 10-pixel row takes 2 bytes and its last 6 bits stay zero.
		int widthBytes = (width - 1) / 8 + 1;
		byte[] imgData = new byte[widthBytes * height + 4];
		imgData[0] = (byte) widthBytes;
		imgData[1] = (byte) (widthBytes >> 8);
		imgData[2] = (byte) height;
		imgData[3] = (byte) (height >> 8);

		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int pixel = pixels[y * width + x];
				byte monoBit = toMonoBit((pixel & 0xFF0000) >> 16,
						(pixel & 0x00FF00) >> 8, (pixel & 0x0000FF));
				// each row is padded to a whole number of bytes
				int idx = y * widthBytes * 8 + x;
				imgData[idx / 8 + 4] |= monoBit << (7 - idx % 8);
			}
		}
		return imgData;
	}

}
