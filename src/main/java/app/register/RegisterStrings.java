package app.register;

import com.dormevo.ixvovex.R;

/**
 * Resource ids (string) under the names its callers read.
 */
public final class RegisterStrings {

    public static int activated = R.string.activated;
}
