/*
 * Holds one process-wide Locale in a static field, starting as Locale.US until setLocale replaces
 * it; LocaleManager sets it each time it applies the saved language. The lazily created instance
 * carries no state of its own.
 */
package app.util2;

import java.util.Locale;

public class LocaleHolder {
    private static Locale locale = Locale.US;

    private static LocaleHolder instance;

    private LocaleHolder() {
        instance = this;
    }

    public static Locale getLocale() {
        if ( instance == null ) {
            ensureInstance();
        }
        return locale;
    }

    private static void ensureInstance() {
        if ( instance == null ) {
            instance = new LocaleHolder();
        }
    }

    public static void setLocale(Locale loc) {
        if ( instance == null ) {
            ensureInstance();
        }
        locale = loc;
    }
}
