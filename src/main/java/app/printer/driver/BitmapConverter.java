package app.printer.driver;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.BitSet;

/**
 * Turns a bitmap into the row-major bit image that PrintUtils.buildRasterData prints: a dot for each
 * pixel darker than middle grey.
 */
public class BitmapConverter {

	public static RasterImage convert(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		BitSet bits = new BitSet(width * height);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int c = bitmap.getPixel(x, y);
				int grey = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
				if (Color.alpha(c) > 127 && grey < 128) {
					bits.set(y * width + x);
				}
			}
		}
		RasterImage image = new RasterImage();
		image.setBits(bits);
		image.setWidth(width);
		image.setHeight(height);
		return image;
	}
}
