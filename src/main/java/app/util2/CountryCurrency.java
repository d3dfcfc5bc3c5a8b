/*
 * Maps a two-letter country code to a three-letter currency code, and separately to a numeric
 * country id, using one fixed switch per lookup with a fallback for unknown codes. Both lookups
 * are exact, case-sensitive string matches, so "de" and "DE" give different results.
 * FinanceLocaleProvider calls getCurrencyCode with the upper-cased code it detects. The two
 * switches do not list the same codes, so a code can have a currency here but no id.
 */
package app.util2;

public class CountryCurrency {

    public static String getCurrencyCode(String countryCode) {
        // A null code throws NullPointerException, because a switch on a String calls hashCode
        // first. Labels must be upper case: "de" falls through to USD.
        switch (countryCode) {
            case "EG":
                return "EGP";
            case "SA":
                return "SAR";
            case "TR":
                return "TRY";
            case "BE":
            case "DE":
            case "LU":
            case "NL":
            case "PT":
            case "FI":
            case "ES":
            case "IE":
            case "CY":
            case "GR":
            case "MT":
            case "MC":
            case "SI":
            case "SK":
            case "LT":
            case "EE":
            case "LV":
            case "FR":
            case "IT":
            case "GF":
            case "TF":
            case "ER":
            case "SM":
            case "VA":
            case "AD":
            case "PM":
            case "YT":
            case "BG":
            case "RO":
                // Every label stacked above shares this return, so all of those codes give EUR.
                return "EUR";
            case "CH":// Switzerland
                return "CHF";
            case "GB":
                return "GBP";
            case "PK":
                return "PKR";
            case "IN":
                return "INR";
            case "PH":
                return "PHP";
            case "ID":  // Rupiah
                return "IDR";
            case "JP":
                return "JPY";
            case "KR":
                return "KRW";
            case "CN":
                return "CNY";
            case "HK":
                return "HKD";
            case "NZ":
                return "NZD";
            case "AU":
                return "AUD";
            case "CA":
                return "CAD";
            case "SG":
                return "SGD";
            case "TW":
                return "TWD";
            case "MO":
                return "MOP";
            case "PL":
                return "PLN";
            case "CZ":
                return "CZK";
            case "DK":
                return "DKK";
            case "HR":
                return "HRK";
            case "DO":
                return "DOP";
            case "HU":
                return "HUF";
            case "MX":
                return "MXN";
            case "CO":
                return "COP";
            case "AR":
                return "ARS";
            case "BR":
                return "BRL"; // R$
            case "CS":
            case "RS":
                return "RSD";
            case "AL":
                return "ALL"; // L
            case "TH":
                return "THB";
            case "MY":
                return "MYR";
            case "CR":
                return "CRC";
            case "BA":
                return "BAM";
            case "UA":
                return "UAH";
            case "RU":
                return "RUB"; // ₽
            case "IL":
                return "ILS";
            case "IR":
                return "IRR";
            case "SE":
                return "SEK";
            case "ZA":
                return "ZAR";  // R
            case "VN":
                return "VND";
            case "NO":
                return "NOK";
        }
        // Any code without a label ends here, including "US" and the empty string. USD is
        // therefore both the fallback and the answer for codes that are simply not listed.
        return "USD";
    }

    public static int getCountryId(String countryCode) {
        // The null and case rules of getCurrencyCode apply here too. The ids do not follow the
        // order of the labels: PH is 28 and PK is 29.
        switch (countryCode) {
            case "CA":// Canada
                return 1;
            case "GB":
                return 2;
            case "FI":
            case "IT":
            case "FR":
            case "GF":
            case "TF":
            case "ER":
            case "SM":
            case "VA":
            case "AD":
            case "PM":
            case "YT":
            case "BE":
            case "ES":
            case "IE":
            case "CY":
            case "PT":
            case "SI":
            case "SK":
            case "LU":
            case "NL":
            case "GR":
            case "MC":
            case "MT":// Malta
                // Id 3 is shared by a smaller group than the EUR group in getCurrencyCode. DE, LT,
                // EE, LV, BG and RO have no label here, so they fall to 0.
                return 3;
            case "HK":
                return 4;
            case "CN":
                return 5;
            case "AL":// Albania
                return 6;
            case "AR":// Argentina
                return 7;
            case "AU":// Australia
                return 8;
            case "BR":// Brazil
                return 9;
            case "CH":// Switzerland
                return 10;
            case "CO":
                return 11;
            case "CR":
                return 12;
            case "CZ":// Czech Republic
                return 13;
            case "DK":
                return 14;
            case "DO":
                return 15;
            case "EG":// Egypt
                return 16;
            case "HR":
                return 17;
            case "HU":
                return 18;
            case "IR":
                return 19;
            case "IL":// 以色列
                return 20;
            case "IN":
                return 21;
            case "JP":
                return 22;
            case "KR":// Korea
                return 23;
            case "MX":// Mexico
                return 24;
            case "MY":// Malaysia
                return 25;
            case "NO":// Norway
                return 26;
            case "NZ":// New Zealand
                return 27;
            case "PK":// Pakistan
                return 29;
            case "PH":// Philippines
                return 28;
            case "PL":// Poland
                return 30;
            case "RU":// Russia
                return 31;
            case "SA":// Saudi Arabia
                return 32;
            case "SE":// Sweden  瑞典
                return 33;
            case "SG":// Singapore
                return 34;
            case "TH":// Thailand
                return 35;
            case "TR":// Turkey
                return 36;
            case "TW":
                return 37;
            case "UA":// Ukraine
                return 38;
            case "VN":// Viet Nam
                return 39;
            case "ZA":// South Africa
                return 40;
            case "BA":
                return 41;
        }
        // Codes that have a currency but no label here, such as US, ID, MO, RS and CS, give 0. So
        // 0 means "unknown" as well as "not listed".
        return 0;
    }
}
