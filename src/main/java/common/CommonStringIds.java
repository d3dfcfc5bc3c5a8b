package common;

import com.dormevo.ixvovex.R;

/**
 * Resource ids (string) under the names its callers read.
 */
public final class CommonStringIds {

    public static int invalidFileFormat = R.string.invalidFileFormat;
    public static int titleSearch = R.string.titleSearch;
}
