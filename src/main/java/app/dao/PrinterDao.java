package app.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.POSPrinterSetting;

import app.order.util.IdNameFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes rest_printer rows together with the display flags that rest_printer_layout
 * keeps for each printer. printType 1 is a receipt printer, 2 a kitchen printer, 8 the take-out
 * receipt and 9 a label printer.
 */
public class PrinterDao extends BaseDao {

    /**
     * Positions here are the indices cursorToPrinter reads.
     */
    private static final String[] COLUMNS = {"id", "printerName", "ip", "port", "hostingIp",
            "usbName", "model", "connType", "printType", "paperWidth", "paperHeight", "commInitial",
            "commCut", "commDrawer", "commBeep", "printNum", "enable", "enableBeep", "enableDrawer",
            "isRasterImage", "labelFormat", "logoName", "header", "footer", "fontSize", "marginTop",
            "marginBottom", "marginLeft", "marginRight", "printerType", "lang", "bottomImageName"};

    public PrinterDao(SQLiteDatabase db) {
        super(db);
    }

    public PrinterDao(Context context) {
        super(context);
    }

    private POSPrinterSetting cursorToPrinter(Cursor c) {
        POSPrinterSetting p = new POSPrinterSetting();
        p.setId(c.getInt(0));
        p.setPrinterName(c.getString(1));
        p.setIp(c.getString(2));
        p.setPort(c.getInt(3));
        p.setHostingIp(c.getString(4));
        p.setUsbName(c.getString(5));
        p.setModel(c.getString(6));
        p.setConnType(c.getInt(7));
        p.setPrintType(c.getInt(8));
        p.setPaperWidth(c.getInt(9));
        p.setPaperHeight(c.getInt(10));
        p.setCommInitial(c.getString(11));
        p.setCommCut(c.getString(12));
        p.setCommDrawer(c.getString(13));
        p.setCommBeep(c.getString(14));
        p.setPrintNum(c.getInt(15));
        p.setEnable(c.getInt(16) == 1);
        p.setEnableBeep(c.getInt(17) == 1);
        p.setEnableDrawer(c.getInt(18) == 1);
        p.setRasterImage(c.getInt(19) == 1);
        p.setLabelFormat(c.getInt(20) == 1);
        p.setLogoName(c.getString(21));
        p.setHeader(c.getString(22));
        p.setFooter(c.getString(23));
        p.setFontSize(c.getInt(24));
        p.setMarginTop(c.getInt(25));
        p.setMarginBottom(c.getInt(26));
        p.setMarginLeft(c.getInt(27));
        p.setMarginRight(c.getInt(28));
        p.setPrinterType(c.getInt(29));
        p.setLang(c.getString(30));
        p.setBottomImageName(c.getString(31));
        IdNameFormatter.savePrinterSettings(getLayout(p.getId()), p);
        return p;
    }

    private Map<String, Boolean> getLayout(int printerId) {
        Map<String, Boolean> map = new HashMap<>();
        Cursor c = db.rawQuery("select displayKey, displayValue from rest_printer_layout where printerId=?",
                new String[]{String.valueOf(printerId)});
        while (c.moveToNext()) {
            map.put(c.getString(0), c.getInt(1) == 1);
        }
        c.close();
        return map;
    }

    /**
     * Returns the printers the selection matches, in id order.
     */
    private List<POSPrinterSetting> queryPrinters(String selection, String[] args) {
        List<POSPrinterSetting> printers = new ArrayList<>();
        Cursor c = db.query("rest_printer", COLUMNS, selection, args, null, null, "id");
        while (c.moveToNext()) {
            printers.add(cursorToPrinter(c));
        }
        c.close();
        return printers;
    }

    /**
     * The printer with this id, or, when no row has it, the first printer of the given type; null
     * when there is neither.
     */
    private POSPrinterSetting getPrinter(int id, int printType) {
        List<POSPrinterSetting> printers = queryPrinters("id=?", new String[]{String.valueOf(id)});
        if (printers.isEmpty()) {
            printers = queryPrinters("printType=?", new String[]{String.valueOf(printType)});
        }
        return printers.isEmpty() ? null : printers.get(0);
    }

    public List<POSPrinterSetting> getPrinters(int printType) {
        return queryPrinters("printType=?", new String[]{String.valueOf(printType)});
    }

    public POSPrinterSetting getDefaultPrinter(int id) {
        return getPrinter(id, 1);
    }

    public POSPrinterSetting getBillPrinter(int id) {
        return getPrinter(id, 1);
    }

    public POSPrinterSetting getReportPrinter(int id) {
        return getPrinter(id, 1);
    }

    public POSPrinterSetting getLabelPrinter(int id) {
        return getPrinter(id, 9);
    }

    /**
     * The take-out receipt printer, printType 8.
     */
    public POSPrinterSetting getInvoicePrinter() {
        List<POSPrinterSetting> printers = getPrinters(8);
        return printers.isEmpty() ? null : printers.get(0);
    }

    private ContentValues toValues(POSPrinterSetting p) {
        ContentValues values = new ContentValues();
        values.put("printerName", p.getPrinterName());
        values.put("ip", p.getIp());
        values.put("port", p.getPort());
        values.put("hostingIp", p.getHostingIp());
        values.put("usbName", p.getUsbName());
        values.put("model", p.getModel());
        values.put("connType", p.getConnType());
        values.put("printType", p.getPrintType());
        values.put("paperWidth", p.getPaperWidth());
        values.put("paperHeight", p.getPaperHeight());
        values.put("commInitial", p.getCommInitial());
        values.put("commCut", p.getCommCut());
        values.put("commDrawer", p.getCommDrawer());
        values.put("commBeep", p.getCommBeep());
        values.put("printNum", p.getPrintNum());
        values.put("enable", p.isEnable() ? 1 : 0);
        values.put("enableBeep", p.isEnableBeep() ? 1 : 0);
        values.put("enableDrawer", p.isEnableDrawer() ? 1 : 0);
        values.put("isRasterImage", p.isRasterImage() ? 1 : 0);
        values.put("labelFormat", p.isLabelFormat() ? 1 : 0);
        values.put("logoName", p.getLogoName());
        values.put("header", p.getHeader());
        values.put("footer", p.getFooter());
        values.put("fontSize", p.getFontSize());
        values.put("marginTop", p.getMarginTop());
        values.put("marginBottom", p.getMarginBottom());
        values.put("marginLeft", p.getMarginLeft());
        values.put("marginRight", p.getMarginRight());
        values.put("printerType", p.getPrinterType());
        values.put("lang", p.getLang());
        values.put("bottomImageName", p.getBottomImageName());
        return values;
    }

    /**
     * Replaces the printer's layout rows with its current display flags.
     */
    private void saveLayout(POSPrinterSetting p) {
        db.delete("rest_printer_layout", "printerId=?", new String[]{String.valueOf(p.getId())});
        for (Map.Entry<String, Boolean> entry : IdNameFormatter.loadPrinterSettings(p).entrySet()) {
            ContentValues layout = new ContentValues();
            layout.put("printerId", p.getId());
            layout.put("displayKey", entry.getKey());
            layout.put("displayValue", entry.getValue() ? 1 : 0);
            db.insert("rest_printer_layout", null, layout);
        }
    }

    private POSPrinterSetting first(List<POSPrinterSetting> printers) {
        return printers.isEmpty() ? null : printers.get(0);
    }

    /**
     * Writes the printer's columns only.
     */
    public void modifyPrinterSetting(POSPrinterSetting p) {
        db.update("rest_printer", toValues(p), "id=?", new String[]{String.valueOf(p.getId())});
    }

    /**
     * Writes the printer's columns and replaces its layout rows with its current flags.
     */
    public void update(POSPrinterSetting p) {
        modifyPrinterSetting(p);
        saveLayout(p);
    }

    public void modifyPrinter(POSPrinterSetting p) {
        update(p);
    }

    /**
     * Stores a new printer with its layout and gives it its id.
     */
    public void insertPrinter(POSPrinterSetting p) {
        p.setId((int) db.insert("rest_printer", null, toValues(p)));
        saveLayout(p);
    }

    public void removePrinter(int id) {
        String[] args = {String.valueOf(id)};
        db.delete("rest_printer_layout", "printerId=?", args);
        db.delete("rest_printer", "id=?", args);
    }

    /**
     * Sets the logo printed at the top of the printer's tickets.
     */
    public void updateTicketCopyValue(int id, String logoName) {
        ContentValues values = new ContentValues();
        values.put("logoName", logoName);
        db.update("rest_printer", values, "id=?", new String[]{String.valueOf(id)});
    }

    /**
     * Sets the image printed at the bottom of the printer's tickets.
     */
    public void updateTicketValue(int id, String bottomImageName) {
        ContentValues values = new ContentValues();
        values.put("bottomImageName", bottomImageName);
        db.update("rest_printer", values, "id=?", new String[]{String.valueOf(id)});
    }

    public List<POSPrinterSetting> queryPrintersByType(int printType) {
        return getPrinters(printType);
    }

    /**
     * Names of the printers of the type, keyed by printer id, for the item screens.
     */
    public Map<Integer, String> listItemPrinters(int printType) {
        Map<Integer, String> map = new LinkedHashMap<>();
        for (POSPrinterSetting p : getPrinters(printType)) {
            map.put(p.getId(), p.getPrinterName());
        }
        return map;
    }

    /**
     * Printers of the type that are enabled (1) or disabled (0).
     */
    public List<POSPrinterSetting> queryPrinters(int printType, int enable) {
        return queryPrinters("printType=? and enable=?", new String[]{String.valueOf(printType), String.valueOf(enable)});
    }

    public POSPrinterSetting queryPrinterById(int id) {
        return first(queryPrinters("id=?", new String[]{String.valueOf(id)}));
    }

    /**
     * The printer with this id; a negative id asks for the first order printer, printType 7.
     */
    public POSPrinterSetting queryPrinter(int id) {
        return id < 0 ? first(getPrinters(7)) : queryPrinterById(id);
    }

    /**
     * The first printer of the type; a negative type asks for the first receipt printer.
     */
    public POSPrinterSetting queryKitchenPrinter(int printType) {
        return first(getPrinters(printType < 0 ? 1 : printType));
    }

    /**
     * The printer with this id; a negative id asks for the first take-out receipt printer,
     * printType 8.
     */
    public POSPrinterSetting queryLabelPrinter(int id) {
        return id < 0 ? first(getPrinters(8)) : queryPrinterById(id);
    }

    public POSPrinterSetting queryPrinterByPort(int port) {
        return first(queryPrinters("port=?", new String[]{String.valueOf(port)}));
    }

    /**
     * The first enabled receipt printer.
     */
    public POSPrinterSetting queryPrimaryPrinter() {
        return first(queryPrinters(1, 1));
    }
}
