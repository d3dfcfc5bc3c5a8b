package update;

import com.dormevo.ixvovex.R;

/**
 * Resource ids (string) under the names its callers read.
 */
public final class UpdateStrings {

    public static int msgStatus90 = R.string.msgStatus90;
}
