/*
 * Plain holder for a bit set with a width and height; nothing checks that the bits fit those
 * dimensions.
 */
package app.printer.driver;

import java.util.BitSet;

public class RasterImage {

	private BitSet bits;
	
	private int width;
	private int height;

	public BitSet getBits() {
		return bits;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void setBits(BitSet bits) {
		this.bits = bits;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
