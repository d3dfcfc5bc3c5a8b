package app.res.license;

import com.dormevo.ixvovex.R;

/**
 * Resource ids (string) under the names its callers read.
 */
public final class SerialStrings {

    public static int serialTag = R.string.serialTag;
}
