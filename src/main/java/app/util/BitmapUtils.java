/*
 * Converts Android bitmaps to JPEG or PNG bytes, rotates them, and writes them to files. Every
 * compression here uses quality 100, and the methods share no state.
 */
package app.util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {
    /**
     * Compresses the whole bitmap into memory; the quality of 100 matters for JPEG, while PNG is
     * lossless and ignores it.
     */
    public static byte[] toBytes(Bitmap bitmap, boolean jpg) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(jpg ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    /**
     * Rotation is about the origin, but createBitmap sizes the result to the rotated bounds, so a
     * 100x50 source turned 90 degrees gives 50x100; the final true enables filtering.
     */
    public static Bitmap rotate(final Bitmap src, final float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    /**
     * Acts only when the intent carries a data extra, which is cast to Bitmap; a file that cannot
     * be opened is logged and skipped rather than thrown.
     */
    public static void saveExtraBitmap(Intent data, String filePath) {
        Bitmap bitmap = null;
        if (data.hasExtra("data")) {
            bitmap = (Bitmap) data.getExtras().get("data");
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(filePath);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                // the stream is null when the file could not be opened
                if (out != null) {
                    try {
                        out.flush();
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Encodes to JPEG in memory first, then writes the bytes; the finally block closes the file
     * stream even when write throws, and IOException reaches the caller.
     */
    public static File saveToFile(Bitmap bmp, String file) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        File f = new File(file);
        FileOutputStream fo = new FileOutputStream(f);
        try {
            fo.write(bytes.toByteArray());
        } finally {
            fo.close();
        }
        bytes.close();
        return f;
    }
}
