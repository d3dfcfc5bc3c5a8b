/*
 * Static helpers that decode raw printer replies into status flags, maps and lengths, and that
 * build a few fixed request byte arrays. The BuildParsed methods read bits from the raw array of a
 * StarPrinterStatus and overwrite its flag fields in place, so the caller must fill raw, and for
 * BuildParsedStatus also rawLength, before calling. CalculatedStatusLength gives the full reply
 * length from its first byte, and the Check methods scan reply bytes for a fixed byte sequence or
 * derive a timeout. ParstedModelVersion splits an identification string into model name and
 * firmware version, and doPatternMatch extracts the bytes between a header and a footer. Nothing
 * is shared between calls except the constants.
 */
package com.starmicronics.stario;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * Package-private and holds no instance state; every member is static.
 */
class Util {
    public static final String TAG = "StarSettingUtility";
    /**
     * Seven bytes copied to the front of the buffer that buildCmdClear returns.
     */
    public static final byte[] cmdClear = new byte[]{0x1B, 0x42, 0x1B, 0x2A, 0x72, 0x42, 0x00};

    /**
     * Number of zero bytes that follow cmdClear in the buildCmdClear buffer.
     */
    public static final int CMD_CLEAR_NULL_SIZE = 2496;
    /**
     * 2496 + 7 = 2503, the full length of the buildCmdClear buffer.
     */
    public static final int CMD_CLEAR_SIZE = CMD_CLEAR_NULL_SIZE + cmdClear.length;

    /**
     * Map keys used only by the String overload of ParstedModelVersion; the byte[] overload keys
     * its map with PrinterInfo names ("MODEL_NAME", "FW_VERSION"), so the two overloads return
     * maps with different keys.
     */
    public static final String MODEL_NAME = "ModelName";
    public static final String FW_VERSION = "FirmwareVersion";

    /**
     * Clears every flag and sets both counters to 0, then sets four flags from raw[0] and raw[2],
     * so raw must hold at least three bytes. Unlike the other BuildParsed methods it leaves
     * rawLength unchanged.
     */
    public static void BuildParsedESCPOSEthernetStatus(StarPrinterStatus starPrinterStatus) {
        starPrinterStatus.blackMarkError = false;
        starPrinterStatus.compulsionSwitch = false;
        starPrinterStatus.coverOpen = false;
        starPrinterStatus.cutterError = false;
        starPrinterStatus.cutterError = false;
        starPrinterStatus.etbAvailable = false;
        starPrinterStatus.etbCounter = 0;
        starPrinterStatus.headThermistorError = false;
        starPrinterStatus.headUpError = false;
        starPrinterStatus.mechError = false;
        starPrinterStatus.offline = false;
        starPrinterStatus.overTemp = false;
        starPrinterStatus.pageModeCmdError = false;
        starPrinterStatus.peelerPaperPresent = false;
        starPrinterStatus.presenterPaperJamError = false;
        starPrinterStatus.presenterPaperPresent = false;
        starPrinterStatus.presenterState = 0;
        starPrinterStatus.receiptBlackMarkDetection = false;
        starPrinterStatus.receiptPaperEmpty = false;
        starPrinterStatus.receiptPaperNearEmptyInner = false;
        starPrinterStatus.receiptPaperNearEmptyOuter = false;
        starPrinterStatus.receiveBufferOverflow = false;
        starPrinterStatus.slipBOF = false;
        starPrinterStatus.slipCOF = false;
        starPrinterStatus.slipTOF = false;
        starPrinterStatus.slipPaperPresent = false;
        starPrinterStatus.stackerFull = false;
        starPrinterStatus.unrecoverableError = false;
        starPrinterStatus.validationPaperPresent = false;
        starPrinterStatus.voltageError = false;

        if ((starPrinterStatus.raw[0] & 0x08) == 0x08) {
            starPrinterStatus.offline = true;
        }
        if ((starPrinterStatus.raw[0] & 0x04) == 0x04) {
            starPrinterStatus.compulsionSwitch = true;
        }
        if ((starPrinterStatus.raw[0] & 0x20) == 0x20) {
            starPrinterStatus.coverOpen = true;
        }
        // Both bits of 0x0C must be set: raw[2] = 0x0C marks the paper empty, while raw[2] = 0x04
        // alone leaves it false.
        if ((starPrinterStatus.raw[2] & 0x0C) == 0x0C) {
            starPrinterStatus.receiptPaperEmpty = true;
        }
    }

    /**
     * Decodes a one-byte reply in raw[0] whose meaning depends on type, which names the query that
     * produced it. An unmatched type leaves every flag cleared, and a null type throws
     * NullPointerException at the first equals call.
     */
    public static void BuildParsedESCPOSStatus(StarPrinterStatus starPrinterStatus, String type) {
        // Only raw[0] is read here, so the length is reported as one byte.
        starPrinterStatus.rawLength = 1;
        starPrinterStatus.blackMarkError = false;
        starPrinterStatus.compulsionSwitch = false;
        starPrinterStatus.coverOpen = false;
        starPrinterStatus.cutterError = false;
        starPrinterStatus.cutterError = false;
        starPrinterStatus.etbAvailable = false;
        starPrinterStatus.etbCounter = 0;
        starPrinterStatus.headThermistorError = false;
        starPrinterStatus.headUpError = false;
        starPrinterStatus.mechError = false;
        starPrinterStatus.offline = false;
        starPrinterStatus.overTemp = false;
        starPrinterStatus.pageModeCmdError = false;
        starPrinterStatus.peelerPaperPresent = false;
        starPrinterStatus.presenterPaperJamError = false;
        starPrinterStatus.presenterPaperPresent = false;
        starPrinterStatus.presenterState = 0;
        starPrinterStatus.receiptBlackMarkDetection = false;
        starPrinterStatus.receiptPaperEmpty = false;
        starPrinterStatus.receiptPaperNearEmptyInner = false;
        starPrinterStatus.receiptPaperNearEmptyOuter = false;
        starPrinterStatus.receiveBufferOverflow = false;
        starPrinterStatus.slipBOF = false;
        starPrinterStatus.slipCOF = false;
        starPrinterStatus.slipTOF = false;
        starPrinterStatus.slipPaperPresent = false;
        starPrinterStatus.stackerFull = false;
        starPrinterStatus.unrecoverableError = false;
        starPrinterStatus.validationPaperPresent = false;
        starPrinterStatus.voltageError = false;

        if (true == type.equals("PaperEmpty")) {
            // Both bits must be set: raw[0] = 0x60 sets offline and paper empty, raw[0] = 0x40
            // sets neither.
            if ((starPrinterStatus.raw[0] & 0x60) == 0x60) {
                starPrinterStatus.offline = true;
                starPrinterStatus.receiptPaperEmpty = true;
            }
        } else if (true == type.equals("CoverOpen")) {
            // The 0x04 bit means cover open for this type but the compulsion switch under
            // "Online/CashDrawer", so the same byte decodes differently depending on type.
            if ((starPrinterStatus.raw[0] & 0x04) == 0x04) {
                starPrinterStatus.offline = true;
                starPrinterStatus.coverOpen = true;
            }
        } else if (true == type.equals("Online/CashDrawer")) {
            if ((starPrinterStatus.raw[0] & 0x08) == 0x08) {
                starPrinterStatus.offline = true;
            }
            if ((starPrinterStatus.raw[0] & 0x04) == 0x04) {
                starPrinterStatus.compulsionSwitch = true;
            }
        }
    }

    /**
     * Decodes a multi-byte status by reading raw[2] through raw[8], so raw must hold at least nine
     * entries whatever rawLength says. Each field is assigned directly from its bit, with no reset
     * step, and rawLength is read only to set etbAvailable.
     */
    public static void BuildParsedStatus(StarPrinterStatus starPrinterStatus) {
        starPrinterStatus.coverOpen = (starPrinterStatus.raw[2] & 0x20) != 0;
        starPrinterStatus.offline = (starPrinterStatus.raw[2] & 0x08) != 0;
        starPrinterStatus.compulsionSwitch = (starPrinterStatus.raw[2] & 0x04) != 0;
        starPrinterStatus.overTemp = (starPrinterStatus.raw[3] & 0x40) != 0;
        starPrinterStatus.unrecoverableError = (starPrinterStatus.raw[3] & 0x20) != 0;
        starPrinterStatus.cutterError = (starPrinterStatus.raw[3] & 0x08) != 0;
        starPrinterStatus.mechError = (starPrinterStatus.raw[3] & 0x04) != 0;
        starPrinterStatus.headThermistorError = (starPrinterStatus.raw[3] & 0x04) != 0;
        starPrinterStatus.receiveBufferOverflow = (starPrinterStatus.raw[4] & 0x40) != 0;
        starPrinterStatus.pageModeCmdError = (starPrinterStatus.raw[4] & 0x20) != 0;
        starPrinterStatus.blackMarkError = (starPrinterStatus.raw[4] & 0x08) != 0;
        starPrinterStatus.presenterPaperJamError = (starPrinterStatus.raw[4] & 0x04) != 0;
        starPrinterStatus.headUpError = (starPrinterStatus.raw[4] & 0x02) != 0;
        starPrinterStatus.voltageError = (starPrinterStatus.raw[4] & 0x02) != 0;
        starPrinterStatus.receiptBlackMarkDetection = (starPrinterStatus.raw[5] & 0x20) != 0;
        starPrinterStatus.receiptPaperEmpty = (starPrinterStatus.raw[5] & 0x08) != 0;
        starPrinterStatus.receiptPaperNearEmptyInner = (starPrinterStatus.raw[5] & 0x04) != 0;
        starPrinterStatus.receiptPaperNearEmptyOuter = (starPrinterStatus.raw[5] & 0x02) != 0;
        starPrinterStatus.presenterPaperPresent = (starPrinterStatus.raw[6] & 0x02) != 0;
        starPrinterStatus.peelerPaperPresent = (starPrinterStatus.raw[6] & 0x02) != 0;
        starPrinterStatus.stackerFull = (starPrinterStatus.raw[6] & 0x02) != 0;
        // The three slip flags are true when their bit is clear, the reverse of the flags above.
        starPrinterStatus.slipTOF = (starPrinterStatus.raw[6] & 0x02) == 0;
        starPrinterStatus.slipCOF = (starPrinterStatus.raw[6] & 0x04) == 0;
        starPrinterStatus.slipBOF = (starPrinterStatus.raw[6] & 0x08) == 0;

        // The four branches cover every combination of bits 0x40 and 0x20: slipPaperPresent is
        // true whenever 0x40 is clear, and validationPaperPresent only when 0x40 is set and 0x20
        // is clear.
        if ((starPrinterStatus.raw[6] & 0x40) == 0 && (starPrinterStatus.raw[6] & 0x20) == 0) {
            starPrinterStatus.slipPaperPresent = true;
            starPrinterStatus.validationPaperPresent = false;
        } else if ((starPrinterStatus.raw[6] & 0x40) == 0 && (starPrinterStatus.raw[6] & 0x20) != 0) {
            starPrinterStatus.slipPaperPresent = true;
            starPrinterStatus.validationPaperPresent = false;
        } else if ((starPrinterStatus.raw[6] & 0x40) != 0 && (starPrinterStatus.raw[6] & 0x20) == 0) {
            starPrinterStatus.slipPaperPresent = false;
            starPrinterStatus.validationPaperPresent = true;
        } else if ((starPrinterStatus.raw[6] & 0x40) != 0 && (starPrinterStatus.raw[6] & 0x20) != 0) {
            starPrinterStatus.slipPaperPresent = false;
            starPrinterStatus.validationPaperPresent = false;
        }

        // True when the reply is nine bytes or longer.
        starPrinterStatus.etbAvailable = starPrinterStatus.rawLength < 9 ? false : true;

        // Packs five bits of raw[7] into a value from 0 to 31: bits 6 and 5 move down two places
        // to 4 and 3, and bits 3, 2 and 1 move down one place to 2, 1 and 0. Example: raw[7] =
        // 0x42 gives 0x10 | 0x01 = 17, and raw[7] = 0x6E gives 31.
        starPrinterStatus.etbCounter =
                (starPrinterStatus.raw[7] & 0x40) >> 2
                        | (starPrinterStatus.raw[7] & 0x20) >> 2
                        | (starPrinterStatus.raw[7] & 0x08) >> 1
                        | (starPrinterStatus.raw[7] & 0x04) >> 1
                        | (starPrinterStatus.raw[7] & 0x02) >> 1;

        // Bits 3, 2 and 1 of raw[8] move down one place to give 0 to 7; for example, raw[8] = 0x0A
        // gives 0x04 | 0x01 = 5.
        starPrinterStatus.presenterState =
                (starPrinterStatus.raw[8] & 0x08) >> 1
                        | (starPrinterStatus.raw[8] & 0x04) >> 1
                        | (starPrinterStatus.raw[8] & 0x02) >> 1;
    }

    /**
     * Decodes a one-byte reply in raw[0] after clearing every field and forcing rawLength to 1.
     * Each of the three bits also sets offline, and they are tested independently, so raw[0] =
     * 0x03 sets offline, receiptPaperEmpty and coverOpen together.
     */
    public static void BuildParsedWoosimStatus(StarPrinterStatus starPrinterStatus) {
        starPrinterStatus.rawLength = 1;
        starPrinterStatus.blackMarkError = false;
        starPrinterStatus.compulsionSwitch = false;
        starPrinterStatus.coverOpen = false;
        starPrinterStatus.cutterError = false;
        starPrinterStatus.cutterError = false;
        starPrinterStatus.etbAvailable = false;
        starPrinterStatus.etbCounter = 0;
        starPrinterStatus.headThermistorError = false;
        starPrinterStatus.headUpError = false;
        starPrinterStatus.mechError = false;
        starPrinterStatus.offline = false;
        starPrinterStatus.overTemp = false;
        starPrinterStatus.pageModeCmdError = false;
        starPrinterStatus.peelerPaperPresent = false;
        starPrinterStatus.presenterPaperJamError = false;
        starPrinterStatus.presenterPaperPresent = false;
        starPrinterStatus.presenterState = 0;
        starPrinterStatus.receiptBlackMarkDetection = false;
        starPrinterStatus.receiptPaperEmpty = false;
        starPrinterStatus.receiptPaperNearEmptyInner = false;
        starPrinterStatus.receiptPaperNearEmptyOuter = false;
        starPrinterStatus.receiveBufferOverflow = false;
        starPrinterStatus.slipBOF = false;
        starPrinterStatus.slipCOF = false;
        starPrinterStatus.slipTOF = false;
        starPrinterStatus.slipPaperPresent = false;
        starPrinterStatus.stackerFull = false;
        starPrinterStatus.unrecoverableError = false;
        starPrinterStatus.validationPaperPresent = false;
        starPrinterStatus.voltageError = false;

        if ((starPrinterStatus.raw[0] & 0x01) == 0x01) {
            starPrinterStatus.offline = true;
            starPrinterStatus.receiptPaperEmpty = true;
        }

        if ((starPrinterStatus.raw[0] & 0x04) == 0x04) {
            starPrinterStatus.offline = true;
            starPrinterStatus.receiptBlackMarkDetection = true;
        }

        if ((starPrinterStatus.raw[0] & 0x02) == 0x02) {
            starPrinterStatus.offline = true;
            starPrinterStatus.coverOpen = true;
        }
    }

    /**
     * Maps the first byte of a status reply to the reply's total length in bytes. Apart from 0x0f
     * (7), the accepted headers are the odd values 0x21 to 0x2F, and each step of 2 adds one byte:
     * 0x21 gives 8, 0x23 gives 9, up to 0x2F giving 15. Any other byte returns 0.
     */
    public static int CalculatedStatusLength(byte firstByte) {
        int calculatedStatusLength;
        switch (firstByte) {
            case 0x0f:
                calculatedStatusLength = 7;
                break;
            case 0x21:
                calculatedStatusLength = 8;
                break;
            case 0x23:
                calculatedStatusLength = 9;
                break;
            case 0x25:
                calculatedStatusLength = 10;
                break;
            case 0x27:
                calculatedStatusLength = 11;
                break;
            case 0x29:
                calculatedStatusLength = 12;
                break;
            case 0x2B:
                calculatedStatusLength = 13;
                break;
            case 0x2D:
                calculatedStatusLength = 14;
                break;
            case 0x2F:
                calculatedStatusLength = 15;
                break;
            default:
                calculatedStatusLength = 0;
                break;
        }

        return calculatedStatusLength;
    }

    /**
     * Adds 20000, 10000, 5000 or 0 to timeout, chosen by the top two bits of result[0]. The & 0xFF
     * stops sign extension, so 0x80 shifts to 2 and adds 5000, and 0xC0 shifts to 3 and adds
     * nothing. An empty result throws ArrayIndexOutOfBoundsException.
     */
    public static int CheckBtnSecuriyTimeout(byte[] result, int timeout) {
        switch ((result[0] & 0xFF) >> 6) {
            case 0:
                return timeout + 20000;
            case 1:
                return timeout + 10000;
            case 2:
                return timeout + 5000;
            default:
                return timeout + 0;
        }
    }

    /**
     * Walks result looking for the sequence 1B 1D 03 00 00 00 00, with depth counting how many of
     * its bytes have matched so far, and returns 1 once the last one matches, otherwise 0.
     * Example: {0x02, 0x1B, 0x1D, 0x03, 0x00, 0x00, 0x00, 0x00} skips 0x02, climbs depth to 6 and
     * returns 1 on the final 0x00.
     */
    public static int CheckETBClearCounterStatus(byte[] result) {
        int depth = 0;

        for (int i = 0; i < result.length; i++) {

            // Outside a match, bytes with the low bit clear are skipped; 0x1B is odd, so a start
            // byte is never skipped.
            if (depth == 0 && (result[i] & 0x01) == 0)
                continue;

            // At depth 0, any odd byte other than 0x1B reaches the final-but-one branch and ends
            // the scan with 0; for example, {0x05, 0x1B, ...} returns 0 at once.
            if (result[i] == 0x1B && depth == 0)
                depth = 1;
            else if (result[i] == 0x1D && 1 == depth)
                depth = 2;
            else if (result[i] == 0x03 && 2 == depth)
                depth = 3;
            else if (result[i] == 0x00 && 3 == depth)
                depth = 4;
            else if (result[i] == 0x00 && 4 == depth)
                depth = 5;
            else if (result[i] == 0x00 && 5 == depth)
                depth = 6;
            else if (result[i] == 0x00 && 6 == depth)
                return 1;
            else if (depth == 0)
                return 0;
            else
                depth = 0;

        }

        // Reached when the input is empty or ends before the whole sequence has matched.
        return 0;
    }

    /**
     * Same scan as CheckETBClearCounterStatus, except that the seventh byte must be 0x01, so it
     * matches 1B 1D 03 00 00 00 01 and returns 0 for the all-zero ending.
     */
    public static int CheckETBCounterStatus(byte[] result) {
        int depth = 0;

        for (int i = 0; i < result.length; i++) {

            if (depth == 0 && (result[i] & 0x01) == 0)
                continue;

            if (result[i] == 0x1B && depth == 0)
                depth = 1;
            else if (result[i] == 0x1D && 1 == depth)
                depth = 2;
            else if (result[i] == 0x03 && 2 == depth)
                depth = 3;
            else if (result[i] == 0x00 && 3 == depth)
                depth = 4;
            else if (result[i] == 0x00 && 4 == depth)
                depth = 5;
            else if (result[i] == 0x00 && 5 == depth)
                depth = 6;
            else if (result[i] == 0x01 && 6 == depth)
                return 1;
            else if (depth == 0)
                return 0;
            else
                depth = 0;

        }

        return 0;
    }


    /**
     * Reads only the first byte of each array and turns bit n-1 into key "DIPSW1n" or "DIPSW2n",
     * giving sixteen entries. Example: DIPSWStatus1[0] = 0x81 makes DIPSW11 and DIPSW18 true and
     * the other six first-switch keys false.
     */
    public static Map<String, Boolean> ParsedDIPSWStatus(byte[] DIPSWStatus1, byte[] DIPSWStatus2) {
        Map<String, Boolean> map = new Hashtable<String, Boolean>();

        boolean isOnDipSW1_1 = (DIPSWStatus1[0] & 0x01) != 0;
        boolean isOnDipSW1_2 = (DIPSWStatus1[0] & 0x02) != 0;
        boolean isOnDipSW1_3 = (DIPSWStatus1[0] & 0x04) != 0;
        boolean isOnDipSW1_4 = (DIPSWStatus1[0] & 0x08) != 0;
        boolean isOnDipSW1_5 = (DIPSWStatus1[0] & 0x10) != 0;
        boolean isOnDipSW1_6 = (DIPSWStatus1[0] & 0x20) != 0;
        boolean isOnDipSW1_7 = (DIPSWStatus1[0] & 0x40) != 0;
        // (byte) 0x80 is -128, which widens to 0xFFFFFF80; ANDed with the sign-extended status
        // byte, the result is non-zero exactly when bit 7 of that byte is set.
        boolean isOnDipSW1_8 = (DIPSWStatus1[0] & (byte) 0x80) != 0;

        boolean isOnDipSW2_1 = (DIPSWStatus2[0] & 0x01) != 0;
        boolean isOnDipSW2_2 = (DIPSWStatus2[0] & 0x02) != 0;
        boolean isOnDipSW2_3 = (DIPSWStatus2[0] & 0x04) != 0;
        boolean isOnDipSW2_4 = (DIPSWStatus2[0] & 0x08) != 0;
        boolean isOnDipSW2_5 = (DIPSWStatus2[0] & 0x10) != 0;
        boolean isOnDipSW2_6 = (DIPSWStatus2[0] & 0x20) != 0;
        boolean isOnDipSW2_7 = (DIPSWStatus2[0] & 0x40) != 0;
        boolean isOnDipSW2_8 = (DIPSWStatus2[0] & (byte) 0x80) != 0;

        map.put("DIPSW11", isOnDipSW1_1);
        map.put("DIPSW12", isOnDipSW1_2);
        map.put("DIPSW13", isOnDipSW1_3);
        map.put("DIPSW14", isOnDipSW1_4);
        map.put("DIPSW15", isOnDipSW1_5);
        map.put("DIPSW16", isOnDipSW1_6);
        map.put("DIPSW17", isOnDipSW1_7);
        map.put("DIPSW18", isOnDipSW1_8);

        map.put("DIPSW21", isOnDipSW2_1);
        map.put("DIPSW22", isOnDipSW2_2);
        map.put("DIPSW23", isOnDipSW2_3);
        map.put("DIPSW24", isOnDipSW2_4);
        map.put("DIPSW25", isOnDipSW2_5);
        map.put("DIPSW26", isOnDipSW2_6);
        map.put("DIPSW27", isOnDipSW2_7);
        map.put("DIPSW28", isOnDipSW2_8);

        return map;
    }

    /**
     * Returns the fixed prefix "SM-".
     */
    public static String matchFirmware()
    {
    	return "SM-";
    }

    /**
     * Splits at the first "Ver", a case-sensitive match: "XYZ-1Ver2.3" gives model "XYZ-1" and
     * version "2.3". Without the delimiter the whole string becomes the model and the version is
     * empty. A null modelName throws NullPointerException.
     */
    public static Map<String, String> ParstedModelVersion(String modelName) {
        String delimiter = "Ver";
        Map<String, String> map = new HashMap<String, String>();

        if (modelName.indexOf(delimiter) != -1) {
            int idx = modelName.indexOf(delimiter);
            map.put(MODEL_NAME, modelName.substring(0, idx));
            map.put(FW_VERSION, modelName.substring(idx + delimiter.length()));
        } else {
            map.put(MODEL_NAME, modelName);
            map.put(FW_VERSION, "");
        }

        return map;
    }

    /**
     * Decodes result as UTF-8 and splits it into model and version, with one extra rule for
     * strings beginning with "S7". Any trailing padding bytes stay in the decoded string.
     */
    public static Map<String, String> ParstedModelVersion(byte[] result) {
        Map<String, String> map = new HashMap<String, String>();
        // Seeds both keys with empty strings so the map always holds them, whichever branch runs
        // below.
        map.put(PrinterInfo.MODEL_NAME.toString(), "");
        map.put(PrinterInfo.FW_VERSION.toString(), "");
        String modelName = "";
        
        // UTF-8 is a charset every Java platform must support, so the catch should not run; if it
        // did, modelName stays empty and ends in the last branch.
        try {
            modelName = new String(result, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            map.put(PrinterInfo.MODEL_NAME.toString(), "");
            map.put(PrinterInfo.FW_VERSION.toString(), "");
        }

        final String delimiter = "Ver";
        final String releaseDelimiter = "S7";

        if (modelName.indexOf(delimiter) != -1) {
            int idx = modelName.indexOf(delimiter);
            map.put(PrinterInfo.MODEL_NAME.toString(), modelName.substring(0, idx));
            map.put(PrinterInfo.FW_VERSION.toString(), modelName.substring(idx + delimiter.length()));
        } else if(modelName.startsWith(releaseDelimiter)) {
        	map.put(PrinterInfo.MODEL_NAME.toString(), "SP700");
        	if(!modelName.startsWith("J",releaseDelimiter.length())&&
        		!modelName.startsWith("T",releaseDelimiter.length())&&
        		!modelName.startsWith("K",releaseDelimiter.length()))	
        	{
        		map.put(PrinterInfo.FW_VERSION.toString(), modelName.substring(releaseDelimiter.length()));
        	}else {
        		map.put(PrinterInfo.FW_VERSION.toString(), modelName.substring(releaseDelimiter.length() + 2));
			}
        }else {
            // With neither marker present, the whole decoded string becomes the model and the
            // version stays empty.
            map.put(PrinterInfo.MODEL_NAME.toString(), modelName);
            map.put(PrinterInfo.FW_VERSION.toString(), "");
        }

        return map;
    }

    /**
     * Returns a new 2503-byte array with cmdClear in its first seven bytes and zeros after them.
     */
    public static byte[] buildCmdClear()

    {
        byte[] cmd = new byte[CMD_CLEAR_SIZE];
        int index = 0;

        for ( int i = 0; i < cmd.length; i++)
            cmd[i] = 0;

        // index starts at 0, so this copies cmdClear to positions 0 through 6.
        for (; index < Util.cmdClear.length; index++)
            cmd[index] = Util.cmdClear[index];

        return cmd;
    }

    /**
     * Returns the bytes strictly between the first occurrence of header and the first occurrence
     * of footer that follows it, or null if either is missing. Example: source {9,1,2,5,6,3,4},
     * header {1,2} and footer {3,4} give headerIndex 1 and footerIndex 5, so the result is {5,6}.
     * A footer directly after the header yields an empty array, not null.
     */
    public static byte[] doPatternMatch(byte[] source, byte[] header, byte[] footer) {

        byte[] headerMatch = new byte[header.length];
        byte[] footMatch = new byte[footer.length];

        int i;
        int headerIndex = -1;
        int footerIndex = -1;

        // header
        for (i = 0; i < source.length - header.length + 1; i++) {
            // Each candidate window is copied into the scratch array and compared with
            // Arrays.equals. If source is shorter than header, the loop never runs and headerIndex
            // stays -1.
            System.arraycopy(source, i, headerMatch, 0, header.length);
            if (Arrays.equals(headerMatch, header)) {
                headerIndex = i;
                break;
            }
        }

        // footer
        for (i = headerIndex + header.length; i < source.length - footer.length + 1; i++) {
            // The search starts just past the header, so a footer can never overlap it.
            System.arraycopy(source, i, footMatch, 0, footer.length);
            if (Arrays.equals(footMatch, footer)) {
                footerIndex = i;
                break;
            }
        }

        byte[] parsed = null;
        // A missing header or footer gives null.
        if (headerIndex < 0 || footerIndex < 0) {
            // header or footer not found
            parsed = null;

        } else {
            // Length = footerIndex - (headerIndex + header.length), the gap between the end of the
            // header and the start of the footer.
            parsed = new byte[footerIndex - headerIndex - header.length];

            System.arraycopy(source, headerIndex + header.length, parsed, 0,
                    footerIndex - headerIndex - header.length);
        }

        return parsed;
    }

    /**
     * The array initializer builds a new two-byte array on each call, so a caller that changes it
     * does not affect later calls.
     */
    public static byte[] miniFirmwareCommand()
    {
    	final byte[] requestCmdByte = { 0x1B, 0x1D };

    	return requestCmdByte;
    }
    
    /**
     * Like miniFirmwareCommand, this returns a new three-byte array on each call.
     */
    public static byte[] miniPrinterStatusCommand()
    {
    	final byte[] requestCmdByte = { 0x10, 0x04, 0x04 };

    	return requestCmdByte;
    }

    /**
     * The byte[] overload of ParstedModelVersion uses these names, via toString, as its map keys.
     */
    public enum PrinterInfo {
        MODEL_NAME,
        FW_VERSION
    }

}
