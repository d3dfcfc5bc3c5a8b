package print;

import com.dormevo.ixvovex.R;

/**
 * Turns a failure of a print or send job into the string resource that tells the user about it.
 */
public class ErrorCodes {

    private ErrorCodes() {
    }

    /**
     * A missing printer setting (the job had nothing to print to) gives the no-printer message;
     * every other failure gives the general print error.
     */
    public static int getErrorCode(Exception e) {
        if (e instanceof NullPointerException) {
            return R.string.errorNoPrinter;
        }
        return R.string.errorPrint;
    }

    public static int getMessageId(Exception e) {
        return getErrorCode(e);
    }

    public static int getErrorMessageId(Exception e) {
        return getErrorCode(e);
    }

    public static int getErrorResId(Exception e) {
        return getErrorCode(e);
    }

    public static int getErrorMessage(Exception e) {
        return getErrorCode(e);
    }
}
