/*
 * Exposes string resource ids from the app's R class as non-final static fields named like their
 * resources, read as CoreStrings.x; the values are copied in when the class initializes.
 */
package core;

import com.dormevo.ixvovex.R;

/**
 * Resource ids (string) under the names its callers read.
 */
public final class CoreStrings {

    /**
     * Each field holds the id, not the text; turning it into a string needs a Context.
     */
    public static int buttonEnterServer = R.string.buttonEnterServer;
    public static int buttonExitServer = R.string.buttonExitServer;
    public static int emptyData = R.string.emptyData;
    public static int errorAndroidPin = R.string.errorAndroidPin;
    public static int errorTitle = R.string.errorTitle;
    public static int msgCantConnectToServer = R.string.msgCantConnectToServer;
    public static int msgInputPinTitle = R.string.msgInputPinTitle;
    public static int msgInvalidPin = R.string.msgInvalidPin;
    public static int msgNoEmptyPassword = R.string.msgNoEmptyPassword;
    public static int msgPinHint = R.string.msgPinHint;
    public static int msgPleaseUpdateProgramServer = R.string.msgPleaseUpdateProgramServer;
    public static int permissionDeniedMessage = R.string.permissionDeniedMessage;
    public static int placeholderUser = R.string.placeholderUser;
}
