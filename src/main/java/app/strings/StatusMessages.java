package app.strings;

import com.dormevo.ixvovex.R;

/**
 * Resource ids (string) under the names its callers read.
 */
public final class StatusMessages {

    public static int reloginMessage = R.string.reloginMessage;
}
