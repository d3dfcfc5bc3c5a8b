package g2;

import android.content.Context;

import java.util.TimeZone;

import app.util2.LocaleHolder;

/**
 * The locale and time zone that a screen formats its dates and amounts in.
 */
public class Helper {

    public Helper(Context context) {
    }

    public String getLocale() {
        return LocaleHolder.getLocale().toString();
    }

    public String getZone() {
        return TimeZone.getDefault().getID();
    }
}
