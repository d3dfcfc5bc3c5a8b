/*
 * Builds and edits printer settings JSON strings: it copies chosen key paths out of a full JSON
 * document into a smaller nested document, stores a password value under a fixed key, and rewrites
 * one value through native Printer methods. Parsing and lookups go through org.json and JSONData,
 * and createSdkJson assembles its output by calling appendSdkJson once for each path it found.
 * Failures are reported through outputLogInfo, a reflective call into a logging class looked up
 * once when the class loads, and are then answered with null or an empty string instead of an
 * exception.
 */
package com.epson.epos2.printer;

import com.epson.epos2.printer.tmutility.data.JSONData;

import java.lang.reflect.Method;

import org.json.JSONObject;

public class EposSdkJson {
    public static final String JSON_KEY_SETTING_NWCSAUTH_PASSWORD = "Setting/NwCSAuth/Password";
    /**
     * Both are set only by the static initializer and stay null if the logging class or its method
     * cannot be found, in which case outputLogInfo does nothing.
     */
    private static Class<?> mClassOutputLog = null;
    private static Method mOutputLogInfoMethod = null;

    static {
        // NoClassDefFoundError is an Error, not an Exception, so the catch inside
        // initializeOuputLogFunctions would not stop it; catching it here keeps loading this class
        // from failing.
        try {
            initializeOuputLogFunctions();
        } catch (NoClassDefFoundError unused) {
        }
    }

    /**
     * Returns whatever the native Printer method returns for the input, with no further
     * processing.
     */
    public static String transformSecret(String str) {
        return Printer.nativeEpos2ZMKLWTQV(str);
    }

    /**
     * Returns the document serialized again with str2 stored under the password key, or null after
     * logging when either argument is null, str is not valid JSON, or JSONData refuses the set.
     */
    public static String appendPasswordToJson(String str, String str2) {
        if (str == null || str2 == null) {
            outputLogInfo();
            return null;
        }
        JSONObject jSONObject;
        try {
            jSONObject = new JSONObject(str);
        } catch (Exception e) {
            outputLogInfo(e);
            return null;
        }
        JSONData jSONData = new JSONData();
        jSONData.setJSONObj(jSONObject);
        if (!jSONData.setJSONValue(JSON_KEY_SETTING_NWCSAUTH_PASSWORD, str2)) {
            outputLogInfo();
            return null;
        }
        JSONObject jSONObj = jSONData.getJSONObj();
        if (jSONObj == null) {
            outputLogInfo();
            return null;
        }
        String str3 = jSONObj.toString();
        if (str3 == null) {
            outputLogInfo();
        }
        return str3;
    }

    /**
     * Modifies jSONObject in place, creating missing intermediate objects along strArr and putting
     * str at the last key; e.g. path Setting, Print, Density with value 3 on an empty object gives
     * {Setting:{Print:{Density:3}}}. If an existing intermediate is not an object, or the path is
     * empty, the exception is logged and any intermediates already added remain.
     */
    public static void appendSdkJson(JSONObject jSONObject, String[] strArr, String str) {
        if (jSONObject == null || strArr == null || str == null) {
            return;
        }
        JSONObject jSONObject2 = jSONObject;
        try {
            // A one-key path skips the walk and writes straight into the root object.
            if (1 != strArr.length) {
                // Walk down the path, creating missing intermediate objects.
                for (int i = 0; i < strArr.length - 1; i++) {
                    if (!jSONObject2.has(strArr[i])) {
                        JSONObject jSONObject3 = new JSONObject();
                        jSONObject2.put(strArr[i], jSONObject3);
                    }
                    jSONObject2 = jSONObject2.getJSONObject(strArr[i]);
                }
            }
            jSONObject2.put(strArr[strArr.length - 1], str);
        } catch (Exception e) {
            outputLogInfo(e);
        }
    }

    /**
     * Replaces the value at key str2 with its converted form, z choosing which of the two native
     * methods performs the conversion. Null or empty input gives null, while a key that JSONData
     * does not find returns str untouched.
     */
    public static String convertJsonValue(String str, String str2, boolean z) {
        if (str == null || str2 == null) {
            outputLogInfo();
            return null;
        }
        String str5 = "";
        if (str.equals("")) {
            outputLogInfo();
            return null;
        }
        JSONObject jSONObject;
        try {
            jSONObject = new JSONObject(str);
        } catch (Exception e) {
            outputLogInfo(e);
            return null;
        }
        JSONData jSONData = new JSONData();
        jSONData.setJSONObj(jSONObject);
        String jSONValue2 = jSONData.getJSONValue2(str2);
        if (jSONValue2 == null) {
            return str;
        }
        String converted;
        // If the chosen native call returns null, str5 keeps its empty default, so the key is
        // still written, holding an empty string.
        if (z) {
            converted = Printer.nativeEpos2ZMKLWTQV(jSONValue2);
            if (converted == null) {
                outputLogInfo();
            } else {
                str5 = converted;
            }
        } else {
            converted = Printer.nativeEpos2JZULGYFW(jSONValue2);
            if (converted == null) {
                outputLogInfo();
            } else {
                str5 = converted;
            }
        }
        if (!jSONData.setJSONValue(str2, str5)) {
            outputLogInfo();
            return null;
        }
        JSONObject jSONObj = jSONData.getJSONObj();
        if (jSONObj == null) {
            outputLogInfo();
            return null;
        }
        String result = jSONObj.toString();
        if (result == null) {
            outputLogInfo();
        }
        return result;
    }

    /**
     * Unlike the other builders here, invalid arguments yield an empty string rather than null.
     * Each row of strArr is a key path into str, and the result holds only the paths that
     * resolved, nested the same way.
     */
    public static String createSdkJson(String[][] strArr, String str) {
        if (strArr == null || str == null) {
            outputLogInfo();
            return "";
        } else if (str.equals("")) {
            outputLogInfo();
            return "";
        } else {
            int length = strArr.length;
            if (strArr.length == 0) {
                outputLogInfo();
                return "";
            }
            String[] strArr2 = new String[length];
            for (int i = 0; i < length; i++) {
                JSONObject jSONObject;
                try {
                    // The source is parsed again for every path because the walk below replaces
                    // jSONObject with nested objects and the next path must start from the root.
                    jSONObject = new JSONObject(str);
                } catch (Exception e) {
                    outputLogInfo(e);
                    return "";
                }
                // Follow the key path; a missing key leaves the value null.
                for (int i2 = 0; i2 < strArr[i].length; i2++) {
                    // Only the last key is read as a string, and every earlier key must name an
                    // object; any failed lookup leaves strArr2[i] null and abandons this path.
                    if (i2 == strArr[i].length - 1) {
                        try {
                            strArr2[i] = jSONObject.getString(strArr[i][i2]);
                        } catch (Exception unused) {
                            strArr2[i] = null;
                            break;
                        }
                    } else {
                        try {
                            jSONObject = jSONObject.getJSONObject(strArr[i][i2]);
                        } catch (Exception unused2) {
                            strArr2[i] = null;
                            break;
                        }
                    }
                }
            }
            JSONObject jSONObject2;
            try {
                jSONObject2 = new JSONObject();
            } catch (Exception e2) {
                outputLogInfo(e2);
                return "";
            }
            // Paths whose value was not found are skipped, so e.g. paths Rev and Setting, Print,
            // Speed applied to {Rev:2, Setting:{}} produce {Rev:2}.
            for (int i3 = 0; i3 < length; i3++) {
                String str2 = strArr2[i3];
                if (str2 != null) {
                    appendSdkJson(jSONObject2, strArr[i3], str2);
                }
            }
            return jSONObject2.toString();
        }
    }

    /**
     * Looks up outputLogInfo taking a long and an Object array and makes it accessible; a lookup
     * failure is printed, and the method field then stays null even if the class was found.
     */
    private static void initializeOuputLogFunctions() {
        try {
            mClassOutputLog = Class.forName("com.epson.epos2.OutputLog");
            Method declaredMethod = mClassOutputLog.getDeclaredMethod("outputLogInfo", Long.TYPE, Object[].class);
            mOutputLogInfoMethod = declaredMethod;
            declaredMethod.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies a fixed set of printer spec, setting and maintenance paths plus FormatName and Rev,
     * leaving out any path absent from the input.
     */
    public static String jsonToSdkJson(String str) {
        if (str == null) {
            outputLogInfo();
            return "";
        }
        String[][] strArr = {new String[]{"PrinterSpec", "Product", "SerialNo"}, new String[]{"PrinterSpec", "Spec", "Language"}, new String[]{"PrinterSpec", "Spec", "PaperWidth"}, new String[]{"PrinterSpec", "Spec", "HeadDpi"}, new String[]{"Setting", "AutoCut", "CutAfterPaperset"}, new String[]{"Setting", "Buzzer", "Select"}, new String[]{"Setting", "Command", "AutoCR"}, new String[]{"Setting", "Interface", "USB", "NetworkTethering"}, new String[]{"Setting", "Interface", "USB2LAN", "Active"}, new String[]{"Setting", "Print", "Density"}, new String[]{"Setting", "Print", "Speed"}, new String[]{"Setting", "Print", "ColumnEmulation"}, new String[]{"Setting", "Print", "RollPaperWidth"}, new String[]{"Setting", "Print", "PaperWidthWithGuide"}, new String[]{"Setting", "Print", "NearEndSetting"}, new String[]{"Setting", "WifiCfg", "Ssid"}, new String[]{"Setting", "WifiCfg", "EncType_Select"}, new String[]{"Setting", "WifiCfg", "WpaPsk", "Key"}, new String[]{"Setting", "WifiCfg", "WlanChip", "ChipMode_Select"}, new String[]{"Setting", "TcpIpCfg", "IpV4", "Acquiring_Select"}, new String[]{"Setting", "TcpIpCfg", "IpV4", "Ip"}, new String[]{"Setting", "TcpIpCfg", "IpV4", "Sm"}, new String[]{"Setting", "TcpIpCfg", "IpV4", "Gw"}, new String[]{"Setting", "TcpIpCfg", "IpV4", "IpAddlessPrint_Select"}, new String[]{"Maintenance", "ThermalHead", "NumberOfWarningDot"}, new String[]{"Maintenance", "ThermalHead", "PositionOfWarningDot"}, new String[]{"Maintenance", "ThermalHead", "NumberOfBrokenDot"}, new String[]{"Maintenance", "ThermalHead", "PositionOfBrokenDot"}, new String[]{"Maintenance", "Counter", "RollPaper_FeedLines"}, new String[]{"Maintenance", "Counter", "RollPaper_CutterDrives"}, new String[]{"FormatName"}, new String[]{"Rev"}};
        return createSdkJson(strArr, str);
    }

    /**
     * Same as jsonToSdkJson but with a subset of its paths: only the AutoCut, Buzzer, Command and
     * Print settings, plus FormatName and Rev.
     */
    public static String jsonToSdkJsonDeprecated(String str) {
        if (str == null) {
            outputLogInfo();
            return "";
        }
        String[][] strArr = {new String[]{"Setting", "AutoCut", "CutAfterPaperset"}, new String[]{"Setting", "Buzzer", "Select"}, new String[]{"Setting", "Command", "AutoCR"}, new String[]{"Setting", "Print", "Density"}, new String[]{"Setting", "Print", "Speed"}, new String[]{"Setting", "Print", "ColumnEmulation"}, new String[]{"Setting", "Print", "RollPaperWidth"}, new String[]{"Setting", "Print", "PaperWidthWithGuide"}, new String[]{"Setting", "Print", "NearEndSetting"}, new String[]{"FormatName"}, new String[]{"Rev"}};
        return createSdkJson(strArr, str);
    }

    /**
     * Invokes the reflected logger with a first argument of 0 and the given objects as its array
     * argument. Any failure, including a null method after a failed lookup, is swallowed so that
     * logging never interrupts the caller.
     */
    private static void outputLogInfo(Object... objArr) {
        try {
            mOutputLogInfoMethod.invoke(mClassOutputLog, 0, objArr);
        } catch (Exception unused) {
        }
    }
}
