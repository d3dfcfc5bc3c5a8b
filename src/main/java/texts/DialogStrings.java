package texts;

import com.dormevo.ixvovex.R;

/**
 * Resource ids (string) under the names its callers read.
 */
public final class DialogStrings {

    public static int confirmDeleteMessage = R.string.confirmDeleteMessage;
    public static int exitConfirm = R.string.exitConfirm;
}
