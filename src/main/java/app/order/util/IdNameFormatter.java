/*
 * Maps a printer setting's 24 display flags to and from string keys, and re-keys report column
 * names from numbers to text. loadPrinterSettings and savePrinterSettings use the same key set.
 * Loading a printer and saving that map back onto it therefore leaves every flag as it was.
 */
package app.order.util;

import com.dormevo.pos.bean.POSPrinterSetting;

import java.util.HashMap;
import java.util.Map;

/**
 * Converts between a printer's display flags and the displayKey/displayValue pairs that
 * rest_printer_layout stores for it.
 */
public class IdNameFormatter {

    /**
     * Returns one entry per layout key, read from the printer's flags.
     */
    public static Map<String, Boolean> loadPrinterSettings(POSPrinterSetting printer) {
        // A HashMap, so callers get no fixed key order. Each of the 24 puts uses a distinct key,
        // so the map always ends with 24 entries.
        Map<String, Boolean> map = new HashMap<>();
        // Several keys differ from their getter's name. displayBarcode reads isDisplayBarCode,
        // displayTipGuide reads isEnableTipGuide, displaySequenceOrder reads isDisplaySequence,
        // displayPrintSeparate reads isPrintSeparate, and displayBothName reads
        // isDisplayBothNames.
        map.put("displayCustomer", printer.isDisplayCustomer());
        map.put("displayTableName", printer.isDisplayTableName());
        map.put("displayGuestNumber", printer.isDisplayGuestNumber());
        map.put("displayInvoiceNumber", printer.isDisplayInvoiceNumber());
        map.put("displayOrderNumber", printer.isDisplayOrderNumber());
        map.put("displayStaffName", printer.isDisplayStaffName());
        map.put("displayOrderTime", printer.isDisplayOrderTime());
        map.put("displayTaxNumber", printer.isDisplayTaxNumber());
        map.put("displayBarcode", printer.isDisplayBarCode());
        map.put("displayTipGuide", printer.isEnableTipGuide());
        map.put("displayOrderPrice", printer.isDisplayOrderPrice());
        map.put("displayItemZeroPrice", printer.isDisplayItemZeroPrice());
        map.put("displaySequenceOrder", printer.isDisplaySequence());
        map.put("displayQtyBeforeItem", printer.isDisplayQtyBeforeItem());
        map.put("displayCustomerName", printer.isDisplayCustomerName());
        map.put("displayCustomerDetail", printer.isDisplayCustomerDetail());
        map.put("displayKitchenAmount", printer.isDisplayKitchenAmount());
        map.put("displayPrintSeparate", printer.isPrintSeparate());
        map.put("displayBothName", printer.isDisplayBothNames());
        map.put("displayCategoryName", printer.isDisplayCategoryName());
        map.put("displaySinglePrice", printer.isDisplaySinglePrice());
        map.put("displayItemQty", printer.isDisplayItemQty());
        map.put("displayTotalQty", printer.isDisplayTotalQty());
        map.put("displayKitchenNote", printer.isDisplayKitchenNote());
        return map;
    }

    /**
     * Sets the flag of each key the map holds; flags whose key is absent keep their value.
     */
    public static void savePrinterSettings(Map<String, Boolean> map, POSPrinterSetting printer) {
        // Entries are applied in the map's iteration order. Each key sets a different flag, so
        // that order does not change the outcome.
        for (Map.Entry<String, Boolean> entry : map.entrySet()) {
            // Unboxing here means an entry with a null value throws NullPointerException. Flags
            // set by earlier entries stay set.
            boolean value = entry.getValue();
            // Keys are matched exactly and case-sensitively. For example, "displayBarcode" sets
            // the bar code flag, while "displayBarCode" falls through to default.
            switch (entry.getKey()) {
                case "displayCustomer":
                    printer.setDisplayCustomer(value);
                    break;
                case "displayTableName":
                    printer.setDisplayTableName(value);
                    break;
                case "displayGuestNumber":
                    printer.setDisplayGuestNumber(value);
                    break;
                case "displayInvoiceNumber":
                    printer.setDisplayInvoiceNumber(value);
                    break;
                case "displayOrderNumber":
                    printer.setDisplayOrderNumber(value);
                    break;
                case "displayStaffName":
                    printer.setDisplayStaffName(value);
                    break;
                case "displayOrderTime":
                    printer.setDisplayOrderTime(value);
                    break;
                case "displayTaxNumber":
                    printer.setDisplayTaxNumber(value);
                    break;
                case "displayBarcode":
                    printer.setDisplayBarCode(value);
                    break;
                case "displayTipGuide":
                    printer.setEnableTipGuide(value);
                    break;
                case "displayOrderPrice":
                    printer.setDisplayOrderPrice(value);
                    break;
                case "displayItemZeroPrice":
                    printer.setDisplayItemZeroPrice(value);
                    break;
                case "displaySequenceOrder":
                    printer.setDisplaySequence(value);
                    break;
                case "displayQtyBeforeItem":
                    printer.setDisplayQtyBeforeItem(value);
                    break;
                case "displayCustomerName":
                    printer.setDisplayCustomerName(value);
                    break;
                case "displayCustomerDetail":
                    printer.setDisplayCustomerDetail(value);
                    break;
                case "displayKitchenAmount":
                    printer.setDisplayKitchenAmount(value);
                    break;
                case "displayPrintSeparate":
                    printer.setPrintSeparate(value);
                    break;
                case "displayBothName":
                    printer.setDisplayBothNames(value);
                    break;
                case "displayCategoryName":
                    printer.setDisplayCategoryName(value);
                    break;
                case "displaySinglePrice":
                    printer.setDisplaySinglePrice(value);
                    break;
                case "displayItemQty":
                    printer.setDisplayItemQty(value);
                    break;
                case "displayTotalQty":
                    printer.setDisplayTotalQty(value);
                    break;
                case "displayKitchenNote":
                    printer.setDisplayKitchenNote(value);
                    break;
                // Unknown keys are skipped without error, so a map that carries extra keys can be
                // passed in whole.
                default:
                    break;
            }
        }
    }

    /**
     * Gives the report column names keyed by the report number as text, the form in which a
     * report request carries them.
     */
    public static Map<String, String[]> convertNameMap(Map<Integer, String[]> nameMap) {
        // A new map is built, but the arrays are put in as the same references, not copies. For
        // example, {3 → [a, b]} becomes {"3" → [a, b]}. Distinct integers always give distinct
        // strings, so no entry is lost.
        Map<String, String[]> map = new HashMap<>();
        for (Map.Entry<Integer, String[]> entry : nameMap.entrySet()) {
            map.put(String.valueOf(entry.getKey()), entry.getValue());
        }
        return map;
    }
}
