/*
 * Applies the saved language to a Context. wrapContext first seeds any missing language
 * preferences, then maps the saved id through LanguageUtils to a Locale and returns a new Context
 * configured with it. Besides the returned Context, it changes process-wide state through
 * Locale.setDefault and LocaleHolder.
 */
package app.util2;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import java.util.Locale;

public class LocaleManager {
    public static Context wrapContext(Context context) {
        setDefaultLanguagePref(context);
        Locale targetLocale = getSavedLocale(context);
        return applyLocale(context, targetLocale);
    }

    private static void setDefaultLanguagePref(Context context) {
        SharedPreferences sp =  PreferenceManager.getDefaultSharedPreferences(context);
        // Runs only when prefLang is absent, so an existing choice is kept; both keys get "-1",
        // the no-choice id.
        if  ( !sp.contains("prefLang") ) {
            SharedPreferences.Editor e = sp.edit();
            e.putString("prefLang", "-1");
            e.putString("prefLangSys", "-1");
            e.apply();
        }
    }

    public static Locale getSavedLocale(Context context) {
        PreferenceStore preferenceStore = new PreferenceStore(context);
        int id = preferenceStore.getSavedLanguageId();
        String localeCode = LanguageUtils.getLocaleCode(id);
        Locale locale = LanguageUtils.parseLocale(localeCode);
        return locale;
    }

    private static Context applyLocale(Context context, Locale locale) {
        Locale.setDefault(locale);
        Resources res = context.getResources();
        // Copies the current configuration so that only the locale changes; the original context's
        // resources keep their old locale.
        Configuration configuration = new Configuration(res.getConfiguration());
        configuration.setLocale(locale);

        Context updatedContext = context.createConfigurationContext(configuration);
        LocaleHolder.setLocale(locale);
        return updatedContext;
    }
}
