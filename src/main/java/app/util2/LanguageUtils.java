/*
 * Translates the app's numeric language ids, as stored in the prefLang preference, into a
 * localized display name or a locale code, and turns such a code into a Locale. The two switches
 * list the same ids and both fall back to US English. An id added to only one of them would
 * therefore show one language's name while another language is applied. Id -1 means no choice: it
 * names the "none" entry, and its empty code makes parseLocale return the current default Locale.
 */
package app.util2;

import android.content.Context;

import java.util.Locale;

import app.messages.MessageIds;

public class LanguageUtils {
    /**
     * Resolves the name through context.getString, so the name follows the context's locale. Any
     * id not listed, 0 included, gives the US English name.
     */
    public static String getLanguageName(Context context, int languageId) {
        switch ( languageId ) {
            case 50: return context.getString(MessageIds.LANG_EN_CA);
            case 51: return context.getString(MessageIds.LANG_EN_UK);
            case 52: return context.getString(MessageIds.LANG_EN_AU);
            // Ids 1 and 16 share one entry, as do 5 and 60 below; keep these pairs together in
            // both switches.
            case 1: case 16: return context.getString(MessageIds.LANG_ZH_TW);
            case 15: return context.getString(MessageIds.LANG_ZH_CN);
            case 2: return context.getString(MessageIds.LANG_DE);
            case 3: return context.getString(MessageIds.LANG_DA);
            case 4: return context.getString(MessageIds.LANG_IT);
            case 6: return context.getString(MessageIds.LANG_FR);
            case 21: return context.getString(MessageIds.LANG_CS);
            case 8: return context.getString(MessageIds.LANG_ES);
            case 30: return context.getString(MessageIds.LANG_ES_CO);
            case 31: return context.getString(MessageIds.LANG_ES_MX);
            case 32: return context.getString(MessageIds.LANG_ES_PE);
            case 9: return context.getString(MessageIds.LANG_NL);
            case 22: return context.getString(MessageIds.LANG_PL);
            case 10: return context.getString(MessageIds.LANG_NO);
            case 12: return context.getString(MessageIds.LANG_RU);
            case 13: return context.getString(MessageIds.LANG_SV);
            case 41: return context.getString(MessageIds.LANG_FI);
            case 14: return context.getString(MessageIds.LANG_HU);
            case 45: return context.getString(MessageIds.LANG_BG);
            case 61: return context.getString(MessageIds.LANG_ET);
            case 81: return context.getString(MessageIds.LANG_TH);
            case 43: return context.getString(MessageIds.LANG_HR);
            case 40: return context.getString(MessageIds.LANG_EL);
            case 5: case 60: return context.getString(MessageIds.LANG_PT_PT);
            case 80: return context.getString(MessageIds.LANG_VI);
            case 23: return context.getString(MessageIds.LANG_KO);
            case 25: return context.getString(MessageIds.LANG_IN_ID);
            case 70: return context.getString(MessageIds.LANG_AR);
            case 26: return context.getString(MessageIds.LANG_HE);
            case 42: return context.getString(MessageIds.LANG_RO);
            case 7: return context.getString(MessageIds.LANG_JA);
            case 46: return context.getString(MessageIds.LANG_LT);
            case 49: return context.getString(MessageIds.LANG_LV);
            case 11: return context.getString(MessageIds.LANG_IN_IN);
            case 17: return context.getString(MessageIds.LANG_SL);
            case 44: return context.getString(MessageIds.LANG_CA);
            case 18: return context.getString(MessageIds.LANG_UK);
            case 19: return context.getString(MessageIds.LANG_MS);
            case 48: return context.getString(MessageIds.LANG_SK);
            case 47: return context.getString(MessageIds.LANG_TR);
            case 20: return context.getString(MessageIds.LANG_BS);
            case 24: return context.getString(MessageIds.LANG_FIL);
            case 62: return context.getString(MessageIds.LANG_SQ);
            case 27: return context.getString(MessageIds.LANG_SR_ZZ);
            case 28: return context.getString(MessageIds.LANG_SR_SR);
            // -1 is the no-choice value that LocaleManager writes into prefLang when the
            // preference is missing.
            case -1: return context.getString(MessageIds.LANG_NONE);
            default: return context.getString(MessageIds.LANG_EN_US);
        }
    }

    /**
     * Returns the language and country joined by an underscore, the form that parseLocale splits.
     * Unknown ids give "en_US" and -1 gives an empty string.
     */
    public static String getLocaleCode(int languageId) {
        switch ( languageId ) {
            case 50: return "en_CA";
            case 51: return "en_UK";
            case 52: return "en_AU";
            case 1: case 16: return "zh_TW";
            case 15: return "zh_CN";
            case 2: return "de_DE";
            case 3: return "da_DA";
            case 4: return "it_IT";
            case 6: return "fr_FR";
            case 21: return "cs_CZ";
            case 8: return "es_ES";
            case 30: return "es_CO";
            case 31: return "es_MX";
            case 32: return "es_PE";
            case 9: return "nl_NL";
            case 22: return "pl_PL";
            case 10: return "no_NO";
            case 12: return "ru_RU";
            case 13: return "sv_SV";
            case 41: return "fi_FI";
            case 14: return "hu_HU";
            case 45: return "bg_BG";
            case 61: return "et_EE";
            case 81: return "th_TH";
            case 43: return "hr_HR";
            case 40: return "el_GR";
            case 5: case 60: return "pt_PT";
            case 80: return "vi_VI";
            case 23: return "ko_KR";
            case 25: return "in_ID";
            case 70: return "ar_AR";
            case 26: return "he_IL";
            case 42: return "ro_RO";
            case 7: return "ja_JP";
            case 46: return "lt_LT";
            case 49: return "lv_LV";
            case 11: return "in_IN";
            case 17: return "sl_SL";
            case 44: return "ca_CA";
            case 18: return "uk_UA";
            case 19: return "ms_MY";
            case 48: return "sk_SK";
            case 47: return "tr_TR";
            case 20: return "bs_BS";
            case 24: return "fil_PH";
            case 62: return "sq_SQ";
            case 27: return "sr_ZZ";
            case 28: return "sr_SR";
            // The empty code is what makes parseLocale return the current default Locale instead
            // of a fixed language.
            case -1: return "";
            default: return "en_US";
        }
    }

    /**
     * Splits on underscores, so "pt_PT" becomes language pt with country PT. A code without an
     * underscore gives a language-only Locale, and any part after the second is dropped. The
     * argument must not be null, and the parts go to the Locale constructor as given.
     */
    public static Locale parseLocale(String locale) {
        // This check comes before splitting because "".split("_") yields one empty part, which
        // would build an empty Locale instead of returning the default.
        if (locale.isEmpty()) {
            return Locale.getDefault();
        }
        String[] langs = locale.split("_");
        return langs.length>1 ? new Locale(langs[0], langs[1]) : new Locale(langs[0]);
    }
}
