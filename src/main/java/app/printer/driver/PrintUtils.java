/*
 * Helpers that build ESC/POS byte payloads for the printer drivers: comma-separated hex text to
 * and from bytes, joining several command arrays into one buffer, and turning a raster image or
 * bitmap into printable image bytes written through a ByteArrayOutputStream.
 */
package app.printer.driver;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.BitSet;
import java.util.List;
import java.util.StringTokenizer;

public class PrintUtils {

    private static final int[] mask128 = new int[]{0, 128};
    private static final int[] mask64 = new int[]{0, 64};
    private static final int[] mask32 = new int[]{0, 32};
    private static final int[] mask16 = new int[]{0, 16};
    private static final int[] mask8 = new int[]{0, 8};
    private static final int[] mask4 = new int[]{0, 4};
    private static final int[] mask2 = new int[]{0, 2};

    /**
     * Convert a byte array to a comma-separated hex string.
     *
     * @param bytes the byte array.
     * @return the hex string.
     */
    public static String toHexString(byte[] bytes) {
        // Each byte becomes two lowercase hex digits, with commas between them and none at the
        // end. Negative bytes print unsigned, so {0x1B, (byte) 0xFF} gives "1b,ff", the form
        // hexToString reads back.
        StringBuilder strInt = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            String.format("%02x", bytes[i]);
            strInt.append(String.format("%02x", bytes[i]));
            if (i < bytes.length - 1) {
                strInt.append(",");
            }
        }
        return strInt.toString();
    }

    /**
     * Concat list of byte arrays.
     *
     * @param dataList the list of byte array.
     * @return the concatenated bytes.
     */
    public static byte[] concatBytes(List<byte[]> dataList) {
        // The first pass sums the lengths to size the result exactly, and the second copies each
        // array at a running offset. An empty list gives an empty array.
        int cnt = 0;
        for (int i = 0; i < dataList.size(); i++) {
            cnt += dataList.get(i).length;
        }
        byte[] bytes = new byte[cnt];
        int offset = 0;
        for (int i = 0; i < dataList.size(); i++) {
            System.arraycopy(dataList.get(i), 0, bytes, offset, dataList.get(i).length);
            offset += dataList.get(i).length;
        }
        return bytes;
    }

    /***
     * Convert a raster image to ESC * bit image data, in bands of 24 dots.
     *
     * @param rasterImage the raster image object.
     * @return the ESC/POS data.
     * @throws IOException if writing the data fails.
     */
    public static byte[] buildRasterData(RasterImage rasterImage) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        BitSet bits = rasterImage.getBits();
        // The width is split into its low and high bytes for the header, e.g. 576 gives low 64 and
        // high 2.
        int low = (byte) (rasterImage.getWidth() & 0xff);
        int high = (byte) (rasterImage.getWidth() >> 8 & 0xff);
        out.write(PrinterCommands.lineSpacing24);
        // ESC * in mode 33, the 24-dot form, followed by the width in dots; it is resent before
        // every band.
        byte[] header = new byte[]{0x1B, 0x2A, 33, (byte) low, (byte) high};
        // Each pass writes one band of 24 rows. A last band that runs past the image height reads
        // those rows as 0, because of the index check below.
        for (int i = 0; i < rasterImage.getHeight(); i += 24) {
            out.write(header);

            for (int k = 0; k < rasterImage.getWidth(); k++) {
                for (int p = 0; p < 3; p++) {
                    byte data = 0;
                    for (int q = 0; q < 8; q++) {
                        // The row is i + p*8 + q, since i is a multiple of 24. Example with width
                        // 384: i=24, p=1, q=2, k=5 gives row 34 and index 34*384+5.
                        int index = ((i / 8 + p) * 8 + q) * rasterImage.getWidth() + k;
                        int v = index < bits.length() && bits.get(index) ? 1 : 0;
                        // The top dot of each 8-dot group goes in bit 7 (q=0 shifts by 7).
                        data |= v << 7 - q;
                    }
                    out.write(data);
                }
            }
            out.write(PrinterCommands.lineFeed);
        }
        out.write(PrinterCommands.lineSpacing30);
        byte[] bytes = out.toByteArray();
        out.close();
        return bytes;
    }

    public static byte[] hexToBytes(String hexStr) {
        // ISO-8859-1 maps chars 0 to 255 one-to-one onto bytes, so "1b,40" becomes {0x1B, 0x40}.
        return PrintUtils.hexToString(hexStr).getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    /**
     * Null or empty input gives "". Each comma-separated token is read as base 16, and a token
     * that is not hex throws NumberFormatException.
     */
    public static String hexToString(String hex) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(hex)) {
            StringTokenizer st = new StringTokenizer(hex, ",");
            while (st.hasMoreTokens()) {
                String output = st.nextToken();
                int decimal = Integer.parseInt(output, 16);
                sb.append((char) decimal);
            }
        }
        return sb.toString();
    }

    /**
     * The printRaster command comes first, then the raster bytes that BitmapUtils makes from the
     * bitmap.
     */
    public static byte[] bitmapToBytes(Bitmap bmp) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(PrinterCommands.printRaster);
        out.write(BitmapUtils.toRasterBytes(bmp));
        byte[] bytes = out.toByteArray();
        out.close();
        return bytes;

    }
}
