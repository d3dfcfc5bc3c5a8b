/*
 * Maps the company row to and from a Company bean. The row holds the address, three taxes, a
 * service fee per order type, the currency and the gratuity settings. Reads go through get, which
 * asks for one row by lowest id using COLUMNS and cursorToCompany. Writes start from toValues and
 * take one of three forms: an update of the row whose id the bean carries, a replace that forces
 * id 1, or a partial update of one order type's two service-fee columns. COLUMNS, cursorToCompany
 * and toValues must be changed together when a column is added.
 */
package app.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.Company;

/**
 * Reads and writes the single rest_company row, which the upgrader keeps at id 1.
 */
public class CompanyDao extends BaseDao {

    /**
     * Positions here are the indices cursorToCompany reads.
     */
    private static final String[] COLUMNS = {"id", "name", "address1", "address2", "tel", "email",
            "tax1", "tax1Name", "tax2", "tax2Name", "tax3", "tax3Name", "itemPriceIncludeTax",
            "serviceAfterTax", "deliveryAfterTax", "discountAfterTax", "taxNumber",
            "serviceFeeIdDineIn", "includeServiceFeeDineIn", "serviceFeeIdTakeOut",
            "includeServiceFeeTakeOut", "serviceFeeIdDelivery", "includeServiceFeeDelivery",
            "serviceFeeIdBarTab", "includeServiceFeeBarTab", "currency", "foreignCurrency",
            "exchangeRate", "currencyPosition", "decimalPlace", "timein", "timeout", "taxEnable",
            "gratuityEnable", "gratuityPercentage1", "gratuityPercentage2", "gratuityPercentage3"};

    public CompanyDao(SQLiteDatabase db) {
        super(db);
    }

    public CompanyDao(Context context) {
        super(context);
    }

    /**
     * Flags are stored as integers and read as true only for 1. The id is read as an int.
     */
    private Company cursorToCompany(Cursor c) {
        Company company = new Company();
        company.setId(c.getInt(0));
        company.setName(c.getString(1));
        company.setAddress1(c.getString(2));
        company.setAddress2(c.getString(3));
        company.setTel(c.getString(4));
        company.setEmail(c.getString(5));
        company.setTax1(c.getDouble(6));
        company.setTax1Name(c.getString(7));
        company.setTax2(c.getDouble(8));
        company.setTax2Name(c.getString(9));
        company.setTax3(c.getDouble(10));
        company.setTax3Name(c.getString(11));
        company.setItemPriceIncludeTax(c.getInt(12) == 1);
        company.setServiceAfterTax(c.getInt(13) == 1);
        company.setDeliveryAfterTax(c.getInt(14) == 1);
        company.setDiscountAfterTax(c.getInt(15) == 1);
        company.setTaxNumber(c.getString(16));
        company.setServiceFeeIdDineIn(c.getInt(17));
        company.setIncludeServiceFeeDineIn(c.getInt(18) == 1);
        company.setServiceFeeIdTakeOut(c.getInt(19));
        company.setIncludeServiceFeeTakeOut(c.getInt(20) == 1);
        company.setServiceFeeIdDelivery(c.getInt(21));
        company.setIncludeServiceFeeDelivery(c.getInt(22) == 1);
        company.setServiceFeeIdBarTab(c.getInt(23));
        company.setIncludeServiceFeeBarTab(c.getInt(24) == 1);
        company.setCurrency(c.getString(25));
        company.setForeignCurrency(c.getString(26));
        company.setExchangeRate(c.getDouble(27));
        company.setCurrencyPosition(c.getInt(28));
        company.setDecimalPlace(c.getInt(29));
        company.setTimeIn(c.getString(30));
        company.setTimeOut(c.getString(31));
        company.setTaxEnable(c.getInt(32) == 1);
        company.setGratuityEnable(c.getInt(33) == 1);
        company.setGratuityPercentage1(c.getDouble(34));
        company.setGratuityPercentage2(c.getDouble(35));
        company.setGratuityPercentage3(c.getDouble(36));
        return company;
    }

    /**
     * No id is written here. update relies on the where clause for the key, add leaves it to the
     * table, and save puts id 1 in afterwards. The bean's time-in and time-out values go to the
     * lower-case columns timein and timeout.
     */
    private ContentValues toValues(Company company) {
        ContentValues values = new ContentValues();
        values.put("name", company.getName());
        values.put("address1", company.getAddress1());
        values.put("address2", company.getAddress2());
        values.put("tel", company.getTel());
        values.put("email", company.getEmail());
        values.put("tax1", company.getTax1());
        values.put("tax1Name", company.getTax1Name());
        values.put("tax2", company.getTax2());
        values.put("tax2Name", company.getTax2Name());
        values.put("tax3", company.getTax3());
        values.put("tax3Name", company.getTax3Name());
        values.put("itemPriceIncludeTax", company.isItemPriceIncludeTax() ? 1 : 0);
        values.put("serviceAfterTax", company.isServiceAfterTax() ? 1 : 0);
        values.put("deliveryAfterTax", company.isDeliveryAfterTax() ? 1 : 0);
        values.put("discountAfterTax", company.isDiscountAfterTax() ? 1 : 0);
        values.put("taxNumber", company.getTaxNumber());
        values.put("serviceFeeIdDineIn", company.getServiceFeeIdDineIn());
        values.put("includeServiceFeeDineIn", company.isIncludeServiceFeeDineIn() ? 1 : 0);
        values.put("serviceFeeIdTakeOut", company.getServiceFeeIdTakeOut());
        values.put("includeServiceFeeTakeOut", company.isIncludeServiceFeeTakeOut() ? 1 : 0);
        values.put("serviceFeeIdDelivery", company.getServiceFeeIdDelivery());
        values.put("includeServiceFeeDelivery", company.isIncludeServiceFeeDelivery() ? 1 : 0);
        values.put("serviceFeeIdBarTab", company.getServiceFeeIdBarTab());
        values.put("includeServiceFeeBarTab", company.isIncludeServiceFeeBarTab() ? 1 : 0);
        values.put("currency", company.getCurrency());
        values.put("foreignCurrency", company.getForeignCurrency());
        values.put("exchangeRate", company.getExchangeRate());
        values.put("currencyPosition", company.getCurrencyPosition());
        values.put("decimalPlace", company.getDecimalPlace());
        values.put("timein", company.getTimeIn());
        values.put("timeout", company.getTimeOut());
        values.put("taxEnable", company.isTaxEnable() ? 1 : 0);
        values.put("gratuityEnable", company.isGratuityEnable() ? 1 : 0);
        values.put("gratuityPercentage1", company.getGratuityPercentage1());
        values.put("gratuityPercentage2", company.getGratuityPercentage2());
        values.put("gratuityPercentage3", company.getGratuityPercentage3());
        return values;
    }

    /**
     * Returns null when the table holds no row.
     */
    public Company get() {
        Company company = null;
        // Ordering by id with a limit of 1 picks the lowest id should the table ever hold more
        // than one row.
        Cursor cursor = db.query("rest_company", COLUMNS, null, null, null, null, "id", "1");
        if (cursor.moveToFirst()) {
            company = cursorToCompany(cursor);
        }
        cursor.close();
        return company;
    }

    public Company getCompany() {
        return get();
    }

    public void add(Company company) {
        // No id is passed, so the table assigns it. Unlike save, this does not aim at row 1, and
        // the new id is not stored back on the bean.
        db.insert("rest_company", null, toValues(company));
    }

    /**
     * Writes every field onto the row with the company's id.
     */
    public void update(Company company) {
        // A company whose id matches no row changes nothing.
        db.update("rest_company", toValues(company), "id=?", new String[]{String.valueOf(company.getId())});
    }

    /**
     * Stores the company as row 1, replacing the row that is there.
     */
    public void save(Company company) {
        // Insert-or-replace removes a row already holding a conflicting key before the new values
        // go in. Any column toValues does not cover is therefore reset to its default rather than
        // kept.
        ContentValues values = toValues(company);
        values.put("id", 1);
        db.replace("rest_company", null, values);
    }

    /**
     * Writes only the service fee of one order type: 0 dine-in, 1 take-out, 2 delivery, 3 bar tab.
     */
    public void updateServiceFeeSetting(Company company, int orderType) {
        ContentValues values = new ContentValues();
        // Any orderType other than 0, 1 or 2, negative values included, falls through to the bar
        // tab branch; 3 and 7 both write the bar tab columns.
        if (orderType == 0) {
            values.put("serviceFeeIdDineIn", company.getServiceFeeIdDineIn());
            values.put("includeServiceFeeDineIn", company.isIncludeServiceFeeDineIn() ? 1 : 0);
        } else if (orderType == 1) {
            values.put("serviceFeeIdTakeOut", company.getServiceFeeIdTakeOut());
            values.put("includeServiceFeeTakeOut", company.isIncludeServiceFeeTakeOut() ? 1 : 0);
        } else if (orderType == 2) {
            values.put("serviceFeeIdDelivery", company.getServiceFeeIdDelivery());
            values.put("includeServiceFeeDelivery", company.isIncludeServiceFeeDelivery() ? 1 : 0);
        } else {
            values.put("serviceFeeIdBarTab", company.getServiceFeeIdBarTab());
            values.put("includeServiceFeeBarTab", company.isIncludeServiceFeeBarTab() ? 1 : 0);
        }
        // Only the two columns chosen above change; the rest of the row stays as stored.
        db.update("rest_company", values, "id=?", new String[]{String.valueOf(company.getId())});
    }

    /**
     * The mode is the order type whose service fee the settings screen changed.
     */
    public void saveWithMode(Company company, int mode) {
        // The call forwards unchanged, so mode uses the same 0 to 3 mapping and the same fallback
        // to bar tab.
        updateServiceFeeSetting(company, mode);
    }
}
