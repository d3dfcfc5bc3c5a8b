/*
 * Holds fixed ESC/POS byte sequences as static arrays that the drivers add to jobs.
 */
package app.printer.driver;

/**
 * ESC/POS command sequences.
 */
public class PrinterCommands {

	public static final byte[] init = {0x1b, 0x40};
	public static final byte[] lineFeed = {0x0A};
	/**
	 * Fields without final, like this one, can be reassigned from anywhere, which changes the
	 * bytes every later job uses.
	 */
	public static byte[] printMode = {0x1B, 0x21, 0x00};//default
	public static byte[] barcodeHeight = {0x1d, 0x68, 0x64};
	public static byte[] barcodeType = {0x1d, 0x6B, 0x02};
	public static byte[] nullByte = {0x00};
	public static byte[] panelSelect = {0x1b, 0x63, 0x30, 0x02};
	public static byte[] cutPaper = {0x1D, 0x56, 0x42, 0x00};
	/**
	 * toRasterBytes writes the width in bytes and the height low byte first, the layout GS v 0
	 * expects after these four bytes.
	 */
	public static final byte[] printRaster = {0x1D, 0x76, 0x30, 0x00};//GS v 0
	public static byte[] codePage = {0x1B, 0x74, 0x11};
	public static byte[] downloadBitmap = {0x1B, 0X2A, 0x21, 0x5E, 0x01};
	public static final byte[] lineSpacing24 = {0x1B, 0x33, 24};
	public static final byte[] lineSpacing30 = {0x1B, 0x33, 30};
	/**
	 * EpsonPrinter sends this whenever the drawer is enabled.
	 */
	public static final byte[] pulse = {0x1B, 0x70, 0x00, 0x19, (byte) 0xFA};//kick cash drawer
	public static byte[] realtimeStatus1 = {0x10, 0x04, 0x01};
	public static byte[] realtimeStatus2 = {0x10, 0x04, 0x02};
	public static byte[] realtimeStatus3 = {0x10, 0x04, 0x03};
	public static byte[] realtimeStatus4 = {0x10, 0x04, 0x04};
}
