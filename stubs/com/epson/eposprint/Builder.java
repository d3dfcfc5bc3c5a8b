package com.epson.eposprint;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in for the command builder of the Epson ePOS-Print SDK, which no public repository serves.
 * Each add call appends the matching ESC/POS bytes to the command buffer that Print sends.
 */
public class Builder {

    public static final int ALIGN_LEFT = 0;
    public static final int ALIGN_CENTER = 1;
    public static final int ALIGN_RIGHT = 2;

    public static final int CUT_NO_FEED = 0;
    public static final int CUT_FEED = 1;
    public static final int CUT_RESERVE = 2;

    /** Value of the SDK's PARAM_DEFAULT for int and double parameters. */
    public static final int PARAM_DEFAULT = -2;

    private final String printerModel;
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    public Builder(String printerModel, int lang) throws EposException {
        if (printerModel == null || printerModel.isEmpty()) {
            throw new EposException(EposException.ERR_PARAM);
        }
        this.printerModel = printerModel;
    }

    public void addCommand(byte[] data) throws EposException {
        if (data == null) {
            throw new EposException(EposException.ERR_PARAM);
        }
        buffer.write(data, 0, data.length);
    }

    public void addTextAlign(int align) throws EposException {
        if (align < ALIGN_LEFT || align > ALIGN_RIGHT) {
            throw new EposException(EposException.ERR_PARAM);
        }
        // ESC a n
        buffer.write(new byte[]{0x1B, 0x61, (byte) align}, 0, 3);
    }

    /**
     * Appends the given area of the bitmap as a raster image (GS v 0). A pixel prints black when
     * its luminance is below the threshold; brightness above 1.0 lowers the threshold, below 1.0
     * raises it, and PARAM_DEFAULT keeps 1.0.
     */
    public void addImage(Bitmap data, int x, int y, int width, int height, int color, int mode,
                         int halftone, double brightness, int compress) throws EposException {
        if (data == null || x < 0 || y < 0 || width <= 0 || height <= 0
                || x + width > data.getWidth() || y + height > data.getHeight()) {
            throw new EposException(EposException.ERR_PARAM);
        }
        double level = brightness == PARAM_DEFAULT ? 1.0 : brightness;
        if (level <= 0) {
            throw new EposException(EposException.ERR_PARAM);
        }
        int threshold = (int) Math.min(255, Math.max(1, 128 / level));
        int bytesPerRow = (width + 7) / 8;
        buffer.write(new byte[]{0x1D, 0x76, 0x30, 0x00,
                (byte) (bytesPerRow & 0xFF), (byte) ((bytesPerRow >> 8) & 0xFF),
                (byte) (height & 0xFF), (byte) ((height >> 8) & 0xFF)}, 0, 8);
        byte[] row = new byte[bytesPerRow];
        for (int j = 0; j < height; j++) {
            java.util.Arrays.fill(row, (byte) 0);
            for (int i = 0; i < width; i++) {
                int pixel = data.getPixel(x + i, y + j);
                int luminance = (Color.red(pixel) * 299 + Color.green(pixel) * 587
                        + Color.blue(pixel) * 114) / 1000;
                // Transparent pixels count as paper.
                if (Color.alpha(pixel) >= 128 && luminance < threshold) {
                    row[i / 8] |= (byte) (0x80 >> (i % 8));
                }
            }
            buffer.write(row, 0, row.length);
        }
    }

    public void addCut(int type) throws EposException {
        if (type == CUT_NO_FEED) {
            // GS V 1: partial cut at the current position.
            buffer.write(new byte[]{0x1D, 0x56, 0x01}, 0, 3);
        } else if (type == CUT_FEED || type == CUT_RESERVE) {
            // GS V 66 0: feed to the cutting position, then partial cut.
            buffer.write(new byte[]{0x1D, 0x56, 0x42, 0x00}, 0, 4);
        } else {
            throw new EposException(EposException.ERR_PARAM);
        }
    }

    public void clearCommandBuffer() {
        buffer.reset();
    }

    String getPrinterModel() {
        return printerModel;
    }

    byte[] getCommands() {
        return buffer.toByteArray();
    }
}
