/*
 * Works out the device's country and turns it into a filled FinanceLocale. detectCountryCode tries
 * the SIM country, then the network country, then the default Locale's region, and upper-cases the
 * result. getFinanceLocale passes that code to buildFinanceLocale. The builder first writes a
 * baseline into every field it sets, then a switch on the code overrides some of those fields for
 * listed countries, with a default branch for the rest. Last, it forces bpCategoryType to 1
 * whenever the EU flag ended up true. The currency code comes from CountryCurrency, not from the
 * switch.
 */
package app.util2;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public class FinanceLocaleProvider {
    public static String detectCountryCode(Context context) {
        // The code stays null if the telephony service is absent or throws, which sends control to
        // the locale fallback below.
        String countryCode = null;
        try {
            // country code from SIM card, then from operator network
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getSystemService can return null on a device without telephony. That case skips
            // straight to the locale fallback.
            if (tm != null) {
                // The SIM and network values are lower-case ISO codes. An empty SIM value moves on
                // to the network value.
                countryCode = tm.getSimCountryIso();
                if (TextUtils.isEmpty(countryCode)) {
                    countryCode = tm.getNetworkCountryIso();
                }
            }
        } catch (Exception e) {
            // Any exception is reported and swallowed. countryCode keeps whatever was read before
            // the throw, and the check below still runs.
            CrashReporter.recordException2(e);
        }

        // TextUtils.isEmpty treats null and "" alike, so both reach the locale fallback.
        if (TextUtils.isEmpty(countryCode)) {
            // getCountry returns "" when the default locale has no region, so the code can end up
            // empty but never null.
            countryCode = Locale.getDefault().getCountry(); // 使用system locale中的territory
        }
        // Locale.ENGLISH keeps upper-casing independent of the device language, so "us" from the
        // SIM becomes "US" and matches the labels here and in CountryCurrency. An empty code stays
        // empty, takes the default branch and gets USD.
        return countryCode.toUpperCase(Locale.ENGLISH);
    }

    public static FinanceLocale getFinanceLocale(Context context) {
        // Detection and building both run on every call and nothing is cached, so a SIM or locale
        // change shows up on the next call.
        return buildFinanceLocale(detectCountryCode(context), context);
    }

    private static FinanceLocale buildFinanceLocale(String countryCode, Context context) {
        FinanceLocale financeLocale = new FinanceLocale();
        // The code is stored exactly as given, so an empty detected code stays empty in the
        // result.
        financeLocale.setCountryCode(countryCode);
        // Currency is decided here for every code, including codes the switch below handles. For
        // example, "AE" has a branch below but no label in getCurrencyCode, so it gets USD.
        financeLocale.setCurrencyCode(CountryCurrency.getCurrencyCode(countryCode));
        // From here to setHourFormatHmm is the baseline. Each branch below overrides only the
        // setters it calls and inherits the rest: DE never sets firstDayOfWeek, so it keeps this
        // 2.
        financeLocale.setDateFormat("MM/dd/yyyy");
        financeLocale.setTimeFormat24(true);
        financeLocale.setFirstDayOfWeek(2);
        financeLocale.setDecimalPlace(2);
        financeLocale.setCurrencyFormat(2);
        financeLocale.setMileageUnit("1");
        financeLocale.setLengthUnit("1");
        financeLocale.setWeightUnit("1");
        financeLocale.setVolumeUnit("1");
        financeLocale.setGlucoseUnit("1");
        financeLocale.setTemperatureUnit("1");
        financeLocale.setA1cUnit("1");
        financeLocale.setKetonesUnit("1");
        financeLocale.setCholesterolUnit("1");
        financeLocale.setBpCategoryType(0);
        financeLocale.setPageSize(0);
        financeLocale.setPriceIncludeTax(false);
        financeLocale.setHourFormatHmm(true);

        // From detectCountryCode the code is never null; a null passed in directly would throw
        // NullPointerException. Every branch ends in break, so no country inherits another's
        // overrides, although stacked labels share one body.
        switch (countryCode) {
            case "AE":// U.A.E   Sat
            case "BH":// Bahrain   Sat
            case "DZ":// Algeria   Sat
            case "IQ":// Iraq   Sat
            case "JO":// Jordan   Sat
            case "KW":// Kuwait   Sat
            case "LB":// Lebanon   Sat
            case "LY":// Libya   Sat
            case "MA":// Morocco   Sat
            case "OM":// Oman   Sat
            case "QA":// Qatar    Sat
            case "SD":// Sudan   Sat
            case "SY":// Syria   Sat
            case "TN":// Tunisia   Sat
            case "YE":// Yemen   Sat
                // The stacked labels above share this body: day-first dates and a first day of 7.
                // None of them sets a tax, so taxName stays null and taxRate stays 0.
                financeLocale.setDateFormat("dd/MM/yyyy");
                financeLocale.setFirstDayOfWeek(7);
                break;
            // AL and BA have identical bodies. Both set the EU flag, so their explicit
            // bpCategoryType of 1 equals what the final check would give anyway.
            case "AL":// Albania
                financeLocale.setDateFormat("dd.MM.yyyy");
                financeLocale.setTaxName("TVSH");
                financeLocale.setTaxRate(6f);
                financeLocale.setPriceIncludeTax(true);
                financeLocale.setEU(true);
                financeLocale.setBpCategoryType(1);
                break;
            // AR and BR have identical bodies. Their setDecimalPlace(2) repeats the baseline
            // value.
            case "AR":// Argentina
                financeLocale.setDateFormat("dd.MM.yyyy");
                financeLocale.setCurrencyFormat(0);
                financeLocale.setTaxName("ICMS");
                financeLocale.setTaxRate(18f);
                financeLocale.setFirstDayOfWeek(1);
                financeLocale.setDecimalPlace(2);
                break;
            case "BR":// Brazil
                financeLocale.setDateFormat("dd.MM.yyyy");
                financeLocale.setCurrencyFormat(0);
                financeLocale.setTaxName("ICMS");
                financeLocale.setTaxRate(18f);
                financeLocale.setFirstDayOfWeek(1);
                financeLocale.setDecimalPlace(2);
                break;
            case "MX":// Mexico
                financeLocale.setDateFormat("MM/dd/yyyy");
                financeLocale.setCurrencyFormat(0);
                financeLocale.setTaxName("VAT");
                financeLocale.setTaxRate(16f);
                financeLocale.setFirstDayOfWeek(1);
                financeLocale.setDecimalPlace(2);
                // An a1cUnit of "0" is set only here, for US and for CA.
                financeLocale.setA1cUnit("0");
                break;
            case "US":
                financeLocale.setDateFormat("MM/dd/yyyy");
                financeLocale.setCurrencyFormat(0);
                financeLocale.setFirstDayOfWeek(1);
                financeLocale.setDecimalPlace(2);

                financeLocale.setTaxName("Tax");
                financeLocale.setTaxRate(15f);

                // US is the only branch that sets every unit code to "0". Together with CA it is
                // one of only two branches that set pageSize to 1.
                financeLocale.setMileageUnit("0");
                financeLocale.setLengthUnit("0");
                financeLocale.setWeightUnit("0");
                financeLocale.setVolumeUnit("0");
                financeLocale.setTemperatureUnit("0");
                financeLocale.setGlucoseUnit("0");
                financeLocale.setA1cUnit("0");
                financeLocale.setKetonesUnit("0");
                financeLocale.setCholesterolUnit("0");

                financeLocale.setPageSize(1);
                financeLocale.setBpCategoryType(0);
                break;
            case "CN":
                financeLocale.setCurrencyFormat(0);
                financeLocale.setFirstDayOfWeek(1);
                // Single-letter M and d print without zero padding, so month 3, day 5 shows as 3
                // and 5 rather than 03 and 05.
                financeLocale.setDateFormat("yyyy-M-d");
                // CN, HK, MO, TW and FR are the only codes that turn hourFormatHmm off. CN, HK, MO
                // and TW also set no tax, so taxName stays null and taxRate 0.
                financeLocale.setHourFormatHmm(false);
                break;
            case "IT":
                financeLocale.setDateFormat("dd/MM/yyyy");
                financeLocale.setCurrencyFormat(0);

                financeLocale.setTaxName("IVA");
                financeLocale.setTaxRate(22f);
                financeLocale.setPriceIncludeTax(true);
                financeLocale.setBpCategoryType(1);

                financeLocale.setEU(true);
                break;
            case "HK":
            case "MO":
                financeLocale.setCurrencyFormat(0);
                financeLocale.setFirstDayOfWeek(1);
                financeLocale.setDateFormat("d/M/yyyy");
                financeLocale.setHourFormatHmm(false);
                break;
            case "CA":// Canada
                financeLocale.setDateFormat("dd/MM/yyyy");
                financeLocale.setFirstDayOfWeek(1);
                // Only the length unit changes for CA. The weight and volume units keep the
                // baseline "1", and currencyFormat keeps 2.
                financeLocale.setLengthUnit("0");

                financeLocale.setTaxName("GST");
                financeLocale.setTaxRate(5f);
                financeLocale.setPriceIncludeTax(true);
                financeLocale.setA1cUnit("0");

                financeLocale.setPageSize(1);
                financeLocale.setBpCategoryType(0);
                break;
            // Traced for DE: currency EUR from CountryCurrency, date dd.MM.yyyy, currencyFormat 0,
            // and VAT at 19 with prices including tax. It is also EU with bpCategoryType 1, while
            // firstDayOfWeek keeps the baseline 2 and every unit stays "1".
            case "DE":
                financeLocale.setDateFormat("dd.MM.yyyy");
                financeLocale.setCurrencyFormat(0);

                financeLocale.setTaxName("VAT");
                financeLocale.setTaxRate(19f);
                financeLocale.setPriceIncludeTax(true);
                financeLocale.setBpCategoryType(1);

                financeLocale.setEU(true);
                break;
            case "BA":
                financeLocale.setDateFormat("dd.MM.yyyy");
                financeLocale.setTaxName("TVSH");
                financeLocale.setTaxRate(6f);
                financeLocale.setPriceIncludeTax(true);
                financeLocale.setEU(true);
                financeLocale.setBpCategoryType(1);
                break;
            // NO and PL differ only in tax name and rate. Both use currencyFormat 3, include tax
            // in prices and set the EU flag.
            case "NO":// Norway
                financeLocale.setDateFormat("dd.MM.yyyy");
                financeLocale.setCurrencyFormat(3);

                financeLocale.setTaxName("MVA");
                financeLocale.setTaxRate(25f);
                financeLocale.setPriceIncludeTax(true);
                financeLocale.setBpCategoryType(1);

                financeLocale.setEU(true);
                break;
            case "PL":// Poland
                financeLocale.setDateFormat("dd.MM.yyyy");
                financeLocale.setCurrencyFormat(3);

                financeLocale.setTaxName("VAT");
                financeLocale.setTaxRate(23f);
                financeLocale.setPriceIncludeTax(true);
                financeLocale.setBpCategoryType(1);

                financeLocale.setEU(true);
                break;
            // CH sets bpCategoryType 1 without the EU flag, so isEU stays false.
            // setCurrencyFormat(2) repeats the baseline. The 7.7f rate is the only fractional rate
            // in the switch.
            case "CH": // Switzerland
                financeLocale.setDateFormat("dd.MM.yyyy");
                financeLocale.setCurrencyFormat(2);

                financeLocale.setTaxName("TVA");
                financeLocale.setTaxRate(7.7f);
                financeLocale.setPriceIncludeTax(true);

                financeLocale.setBpCategoryType(1);
                break;
            // GB keeps the baseline MM/dd/yyyy date. Weight is the only unit anywhere given code
            // "2".
            case "GB":
                financeLocale.setCurrencyFormat(0);

                financeLocale.setLengthUnit("0");
                financeLocale.setWeightUnit("2");
                financeLocale.setVolumeUnit("0");

                financeLocale.setTaxName("VAT");
                financeLocale.setTaxRate(20f);
                financeLocale.setPriceIncludeTax(true);

                // This 7 does not last: setEU(true) just below makes the check after the switch
                // replace it with 1.
                financeLocale.setBpCategoryType(7);
                financeLocale.setEU(true);
                break;
            // TR sets neither the EU flag nor bpCategoryType, so it keeps category 0 and the
            // baseline firstDayOfWeek of 2.
            case "TR":
                financeLocale.setDateFormat("dd/MM/yyyy");
                financeLocale.setCurrencyFormat(3);
                financeLocale.setDecimalPlace(2);
                financeLocale.setTaxName("KDV");
                financeLocale.setTaxRate(18F);
                financeLocale.setPriceIncludeTax(true);
                break;
            // RO, LT, LV, GR, CZ and HR are the EU-flagged branches that set priceIncludeTax to
            // false. The other EU-flagged branches set it to true.
            case "RO":// Romania
                financeLocale.setDateFormat("dd.MM.yyyy");

                financeLocale.setTaxName("TVA");
                financeLocale.setTaxRate(19f);
                financeLocale.setPriceIncludeTax(false);

                financeLocale.setBpCategoryType(1);
                financeLocale.setEU(true);
                break;
            case "AU": // Australia   Sun
            case "NZ": // New Zealand   Sun
                financeLocale.setTaxName("GST");
                financeLocale.setTaxRate(10f);
                financeLocale.setPriceIncludeTax(true);
                financeLocale.setFirstDayOfWeek(1);

                // This 10 survives, because AU and NZ set no EU flag.
                financeLocale.setBpCategoryType(10);
                break;
            case "BG":// Bulgaria
                // BG uses the same unpadded yyyy-M-d pattern as CN.
                financeLocale.setDateFormat("yyyy-M-d");

                financeLocale.setTaxName("DDS");
                financeLocale.setTaxRate(20f);
                financeLocale.setPriceIncludeTax(true);

                financeLocale.setBpCategoryType(1);
                financeLocale.setEU(true);
                break;

            case "PH": // Philippines
                // PH keeps the month first like the baseline but drops zero padding.
                // setCurrencyFormat(2) repeats the baseline.
                financeLocale.setDateFormat("M/d/yyyy");
                financeLocale.setCurrencyFormat(2);
                financeLocale.setTaxName("RVAT");
                financeLocale.setTaxRate(12f);
                financeLocale.setPriceIncludeTax(false);
                break;
            case "EE": // Estonia
                financeLocale.setDateFormat("dd.MM.yyyy");

                financeLocale.setTaxName("km");
                financeLocale.setTaxRate(9f);
                financeLocale.setPriceIncludeTax(true);

                financeLocale.setBpCategoryType(1);
                financeLocale.setEU(true);
                break;
            case "LT": // Lithuania
                financeLocale.setDateFormat("yyyy.M.d");

                financeLocale.setTaxName("PVM");
                financeLocale.setTaxRate(9f);
                financeLocale.setPriceIncludeTax(false);

                financeLocale.setBpCategoryType(1);
                financeLocale.setEU(true);
                break;
            case "LV": // Latvia
                financeLocale.setDateFormat("yyyy-MM-dd");

                financeLocale.setTaxName("PVN");
                financeLocale.setTaxRate(12f);
                financeLocale.setPriceIncludeTax(false);

                financeLocale.setBpCategoryType(1);
                financeLocale.setEU(true);
                break;
            case "SK": // Republic of Slovakia
                financeLocale.setDateFormat("yyyy-MM-dd");

                financeLocale.setTaxName("DPH");
                financeLocale.setTaxRate(10f);
                financeLocale.setPriceIncludeTax(true);

                financeLocale.setBpCategoryType(1);
                financeLocale.setEU(true);
                break;
            case "KR": // Korea
                financeLocale.setDateFormat("yyyy.M.d");

                financeLocale.setTaxName("VAT");
                financeLocale.setTaxRate(10f);
                financeLocale.setPriceIncludeTax(false);

                financeLocale.setFirstDayOfWeek(1);
                // KR, VN and JP are the only branches that set decimalPlace to 0.
                financeLocale.setDecimalPlace(0);
                break;
            case "FI": // Finland
                financeLocale.setDateFormat("d.M.yyyy");

                financeLocale.setTaxName("ALV");
                financeLocale.setTaxRate(24f);
                financeLocale.setPriceIncludeTax(true);

                financeLocale.setBpCategoryType(1);
                financeLocale.setEU(true);
                break;
            case "FR": // France
                financeLocale.setDateFormat("dd-MM-yyyy");

                financeLocale.setTaxName("TVA");
                financeLocale.setTaxRate(20f);
                financeLocale.setPriceIncludeTax(true);

                financeLocale.setBpCategoryType(1);

                financeLocale.setEU(true);
                financeLocale.setHourFormatHmm(false);
                break;
            case "NL":
                financeLocale.setDateFormat("dd/MM/yyyy");
                financeLocale.setCurrencyFormat(0);

                financeLocale.setTaxName("BTW");
                financeLocale.setTaxRate(21f);
                financeLocale.setPriceIncludeTax(true);

                financeLocale.setBpCategoryType(1);
                financeLocale.setEU(true);
                break;
            case "ES":
                financeLocale.setDateFormat("dd-MM-yyyy");
                financeLocale.setCurrencyFormat(3);

                financeLocale.setTaxName("IVA");
                financeLocale.setTaxRate(21f);
                financeLocale.setPriceIncludeTax(true);

                financeLocale.setBpCategoryType(1);
                financeLocale.setEU(true);
                break;
            case "SG": // Singapore
                financeLocale.setDateFormat("dd/MM/yyyy");
                financeLocale.setCurrencyFormat(2);

                financeLocale.setTaxName("GST");
                financeLocale.setTaxRate(7f);
                financeLocale.setPriceIncludeTax(false);
                break;
            case "MY": // Malaysia
                financeLocale.setDateFormat("dd/MM/yyyy");

                financeLocale.setTaxName("SST");
                financeLocale.setTaxRate(6f);
                financeLocale.setPriceIncludeTax(false);
                break;
            case "TH": // Thailand
                financeLocale.setDateFormat("dd-MM-yyyy");
                financeLocale.setCurrencyFormat(0);

                financeLocale.setTaxName("VAT");
                financeLocale.setTaxRate(7f);
                financeLocale.setPriceIncludeTax(false);
                break;
            case "TW":
                // currencyFormat 1 is used only here and for RU.
                financeLocale.setCurrencyFormat(1);
                financeLocale.setFirstDayOfWeek(1);
                financeLocale.setDateFormat("yyyy/M/d");
                financeLocale.setHourFormatHmm(false);

                // This 5 survives, because TW sets no EU flag.
                financeLocale.setBpCategoryType(5);
                break;
            case "GR": // Greece
                financeLocale.setDateFormat("d/M/yyyy");

                financeLocale.setTaxName("\u03a6\u03a0\u0391");
                financeLocale.setTaxRate(24f);
                financeLocale.setPriceIncludeTax(false);

                financeLocale.setBpCategoryType(1);
                financeLocale.setEU(true);
                break;
            case "RU":// Russia
                financeLocale.setDateFormat("dd.MM.yyyy");
                financeLocale.setCurrencyFormat(1);

                financeLocale.setTaxName("НДС");
                financeLocale.setTaxRate(20f);
                financeLocale.setPriceIncludeTax(false);
                break;
            case "IL":// 以色列
                financeLocale.setDateFormat("dd/MM/yyyy");

                financeLocale.setTaxName("\u05de\u05e2\"\u05de");
                financeLocale.setTaxRate(17f);
                financeLocale.setPriceIncludeTax(false);

                financeLocale.setFirstDayOfWeek(1);
                break;
            case "UA":
                financeLocale.setDateFormat("dd.MM.yyyy");
                financeLocale.setCurrencyFormat(3);

                financeLocale.setTaxName("ПДВ");
                financeLocale.setTaxRate(20f);
                financeLocale.setPriceIncludeTax(false);
                break;
            // Explicitly false, the same as the default; CS/RS is the only case that writes it.
            case "CS":// 塞尔维亚
            case "RS":// Serbia
                financeLocale.setDateFormat("dd.MM.yyyy");

                financeLocale.setTaxName("PDV");
                financeLocale.setTaxRate(20f);
                financeLocale.setPriceIncludeTax(true);

                financeLocale.setEU(false);
                break;
            case "CZ": // Czech Republic
                financeLocale.setDateFormat("d.M.yyyy");
                financeLocale.setCurrencyFormat(3);
                financeLocale.setTaxName("DPH");
                financeLocale.setTaxRate(21f);
                financeLocale.setPriceIncludeTax(false);
                financeLocale.setEU(true);
                financeLocale.setBpCategoryType(1);
                break;
            case "IE":
                // IE sets no date or currency format, so it keeps the baseline MM/dd/yyyy and
                // currencyFormat 2.
                financeLocale.setTaxName("VAT");
                financeLocale.setTaxRate(20f);
                financeLocale.setPriceIncludeTax(true);
                financeLocale.setEU(true);
                financeLocale.setBpCategoryType(1);
                break;
            case "SA":// Saudi Arabia
                financeLocale.setDateFormat("dd/MM/yyyy");

                financeLocale.setTaxName("VAT");
                financeLocale.setTaxRate(15f);
                financeLocale.setPriceIncludeTax(true);

                // SA is the only branch that turns timeFormat24 off.
                financeLocale.setTimeFormat24(false);
                financeLocale.setFirstDayOfWeek(1);
                break;
            case "EG": // Egypt
                financeLocale.setDateFormat("dd/MM/yyyy");
                financeLocale.setTaxName("VAT");
                financeLocale.setTaxRate(13f);
                financeLocale.setPriceIncludeTax(true);
                // EG shares firstDayOfWeek 7 with the stacked labels at the top of the switch, but
                // unlike them it sets a VAT tax.
                financeLocale.setFirstDayOfWeek(7);
                financeLocale.setDecimalPlace(2);
                break;
            case "ZA": // South Africa
                financeLocale.setDateFormat("yyyy/MM/dd");

                // ZA names a tax but sets no rate, so taxRate stays 0f and priceIncludeTax stays
                // false.
                financeLocale.setTaxName("VAT");
                break;
            case "ID": // Indonesia
                financeLocale.setDateFormat("dd-MM-yyyy");

                financeLocale.setTaxName("PPN");
                financeLocale.setTaxRate(10f);
                financeLocale.setPriceIncludeTax(false);

                // This 4 survives, because ID sets no EU flag.
                financeLocale.setBpCategoryType(4);
                break;
            case "VN": // Viet Nam
                financeLocale.setDateFormat("dd/MM/yyyy");

                // VN makes no priceIncludeTax call, so it keeps the baseline false.
                financeLocale.setTaxName("GTGT");
                financeLocale.setTaxRate(5f);

                financeLocale.setDecimalPlace(0);
                break;
            case "HR": // Croatia
                financeLocale.setDateFormat("dd.MM.yyyy");

                financeLocale.setTaxName("PDV");
                financeLocale.setTaxRate(25f);
                financeLocale.setPriceIncludeTax(false);

                financeLocale.setEU(true);
                financeLocale.setBpCategoryType(1);
                break;
            // The same "JP" label appears in both CountryCurrency methods; keep all three in step
            // if it changes.
            case "JP":
                financeLocale.setDateFormat("yyyy/MM/dd");

                financeLocale.setTaxName("\u6d88\u8cbb\u7a0e");
                financeLocale.setTaxRate(10f);
                financeLocale.setPriceIncludeTax(false);

                financeLocale.setFirstDayOfWeek(1);
                financeLocale.setDecimalPlace(0);
                // This 11 survives, because JP sets no EU flag.
                financeLocale.setBpCategoryType(11);
                break;
            default:
                // The default branch differs from the baseline in only two fields: the date
                // becomes yyyy-MM-dd and firstDayOfWeek becomes 1. Its other calls write the same
                // values again. An empty or unlisted code lands here with no tax name and currency
                // USD.
                financeLocale.setDateFormat("yyyy-MM-dd");
                financeLocale.setTimeFormat24(true);
                financeLocale.setFirstDayOfWeek(1);
                financeLocale.setCurrencyFormat(2);
                financeLocale.setDecimalPlace(2);
                financeLocale.setMileageUnit("1");
                financeLocale.setPageSize(0);
                financeLocale.setPriceIncludeTax(false);
                break;
        }

        if (financeLocale.isEU()) {
            // This runs after every branch, so any branch that set the EU flag ends with
            // bpCategoryType 1 whatever it wrote before. Branches without the flag keep their own
            // value, for example AU keeps 10.
            financeLocale.setBpCategoryType(1);
        }
        // Each call returns a new object, so callers can change it without affecting later
        // results.
        return financeLocale;
    }

}
