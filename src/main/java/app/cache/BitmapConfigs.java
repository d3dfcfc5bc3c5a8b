/*
 * Exposes the hardware bitmap configuration through one static accessor.
 */
package app.cache;

import android.graphics.Bitmap;

public final class BitmapConfigs {
  public static Bitmap.Config hardwareConfig() {
    return Bitmap.Config.HARDWARE;
  }
}
