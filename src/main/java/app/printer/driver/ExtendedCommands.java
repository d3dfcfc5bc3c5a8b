/*
 * Adds a second set of fixed command byte sequences; as a subclass of PrinterCommands, it also
 * exposes the inherited sequences under this class name.
 */
package app.printer.driver;

/**
 * Extra printer command sequences.
 */
public class ExtendedCommands extends PrinterCommands {

	/**
	 * The fields are final, so the arrays cannot be swapped, but any caller can still change their
	 * bytes.
	 */
	public static final byte[] codeTableCommand = {0x1B, 0x1D, 0x74, (byte) 0x80};
	public static final byte[] disableAutoStatus = {0x1B, 0x1D, 0x61, 0x00};
	public static final byte[] enableAutoStatus = {0x1B, 0x1D, 0x61, 0x01};
	public static final byte[] tabPositions = {0x1B, 0x44, 0x02, 0x10, 0x22, 0x00};
	public static final byte[] paperSensorOn = {0x1B, 0x7A, 0x01};
	/**
	 * The four cut sequences share their first two bytes and differ only in the last two, each of
	 * which is 0x00 or 0x01.
	 */
	public static final byte[] fullCutA = {0x1B, 0x69, 0x00, 0x00};
	public static final byte[] partialCutB = {0x1B, 0x69, 0x01, 0x00};
	public static final byte[] fullCutC = {0x1B, 0x69, 0x00, 0x01};
	public static final byte[] partialCutD = {0x1B, 0x69, 0x01, 0x01};
	public static final byte[] boldOn = {0x1B, 0x45};
	public static final byte[] boldOff = {0x1B, 0x46};
	public static final byte[] italicOn = {0x1B, 0x34};
	public static final byte[] italicOff = {0x1B, 0x35};
	public static final byte[] underlineOn = {0x1B, 0x2D, 0x01};
	public static final byte[] underlineOff = {0x1B, 0x2D, 0x00};
	public static final byte[] beep = {0x07};
	public static final byte[] feedTwoLines = {0x1B, 0x64, 0x02};
	public static final byte[] lineSpacingEighth = {0x1B, 0x30};
	/**
	 * Holds the same bytes as paperSensorOn.
	 */
	public static final byte[] paperEndSensor = {0x1B, 0x7A, 0X01};
	public static final byte[] feedBackward={0x1b,0x4b};
	public static final byte[] crlf={0x0d,0x0a};
}
