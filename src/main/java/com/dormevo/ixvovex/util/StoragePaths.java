/*
 * Holds a fixed directory path under the external storage root.
 */
package com.dormevo.ixvovex.util;

import android.os.Environment;

public class StoragePaths {
    public static final String storageDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/WnOPOS_ST";
}
