/*
 * Seeds a new SQLite database with the starting rows of a restaurant point-of-sale app: member
 * types, customers, zip codes, gift cards, expense lists, inventory, the company, currencies,
 * menu, printers with their layouts, kitchen displays, user types and stored preferences. Most
 * rows come from Android string-array resources whose entries are split on commas, colons or
 * semicolons and placed into INSERT text by field position; the rest use string resources,
 * DefaultDataFactory objects and constants. populate and its private helpers write to the database
 * given to the constructor, while each public method that takes an SQLiteDatabase writes to that
 * handle instead. Menu items and the table group refer to printer ids 21 and 11, which
 * insertPrinters assigns, so those two methods share fixed ids. Statements run one at a time with
 * no transaction opened here, so a failing statement stops the method and leaves earlier rows in
 * place.
 */
package com.dormevo.ixvovex.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.UserType;
import com.dormevo.ixvovex.PrinterArrayRes;
import com.dormevo.ixvovex.util.DefaultDataFactory;
import com.dormevo.ixvovex.util.AppPreferences;
import app.dao.CompanyDao;
import resources.ResourceIds;
import app.ui.helpers.FormatUtils;
import app.ui.helpers.ValueParser;
import app.util.TimeUtils;
import app.util2.CountryCurrency;
import app.util2.SqliteHelper;
import app.util2.ValueUtils;
import app.resources.ArrayResources;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Holds only the four references set in the constructor. Every insert method reads names through
 * context or arrays through resources and writes rows with execSQL, except insertPreferences,
 * which goes through ContentValues and replace, and initCompany, which saves through CompanyDao.
 * Methods that take an SQLiteDatabase argument do not touch the database field, so a caller can
 * seed the menu, printers, currencies, company row and user types into a different handle from the
 * one populate uses.
 */
public class DemoDataSeeder {

    /**
     * Built once from the context; only insertPreferences reads it, copying its key-value map into
     * rest_preference.
     */
    private final AppPreferences preferences;
    /**
     * Supplies every localized name through getString, and is also handed to DefaultDataFactory so
     * the default company, printer settings and user types it builds come from the same context.
     */
    private final Context context;
    /**
     * Cached from the context; the source of every string array parsed into rows, including the
     * currencies array that both insertCurrencies and initCompany index.
     */
    private final Resources resources;
    /**
     * Target of populate and of all private helpers except insertPrinterLayout, which writes to
     * the handle passed to it.
     */
    private final SQLiteDatabase database;

    /**
     * Only stores references and builds the preferences wrapper; no row is written until a method
     * is called. The context must not be null, because getResources is called on it right away.
     */
    public DemoDataSeeder(SQLiteDatabase database, Context context) {
        this.context = context;
        this.preferences = new AppPreferences(context);
        this.resources = this.context.getResources();
        this.database = database;
    }

    /**
     * Writes one rest_printer_layout row per map entry, pairing printerId with the entry key as
     * displayKey and the entry value, passed through ValueUtils.boolToInt, as displayValue. Rows
     * follow the map's iteration order, and an empty map writes nothing. For example, printerId 23
     * with a single entry whose key is k and value is true yields values (23, 'k', n), where n is
     * what boolToInt returns for true. insertPrinters calls this right after each printer insert,
     * with the same id.
     */
    private void insertPrinterLayout(SQLiteDatabase mDb, int printerId, Map<String, Boolean> map) {
        for (Map.Entry<String, Boolean> entry : map.entrySet()) {
            StringBuilder s = new StringBuilder();
            s.append("INSERT INTO rest_printer_layout ");
            s.append("(printerId, displayKey, displayValue) values ");
            s.append("(").append(printerId).append(", ").append("'").append(entry.getKey()).append("', ")
                    .append(ValueUtils.boolToInt(entry.getValue())).append(")");
            mDb.execSQL(s.toString());
        }
    }

    /**
     * Inserts four demo customers that differ in name string, phone, email and memberTypeId; all
     * share the two demo address strings, leave address3 and zipCode as empty text, and set
     * expenseAmount, prepaidAmount and rewardPoint to 0 and deliveryFee to 2. Values follow the
     * column order in sql: for the first customer, after the email come 0 for expenseAmount, 1 for
     * memberTypeId, then 0, 0 and 2. The four memberTypeId values are 1, 0, 2 and 3 in order, and
     * populate inserts rest_member_type rows before calling this.
     */
    private void insertCustomers() {
        String sql = "INSERT INTO rest_customer(name, address1, address2, address3, zipCode, tel,"
                + "email,expenseAmount, memberTypeId, prepaidAmount, rewardPoint, deliveryFee) "
                + "values (";
        // Closes the values list that sql opens, so each statement is sql, then one customer's
        // values, then tail.
        String tail = ")";
        String sql1 =
                "'" + context.getString(ResourceIds.demoCustomer1) + "'," + "'" + context.getString(ResourceIds.demoAddress1)
                        + "'," + "'" + context.getString(ResourceIds.demoAddress2) + "','','','12345678',"
                        + "'12345678@demo.com',0,1,0,0,2" + tail;
        String sql2 = sql + sql1;
        database.execSQL(sql2);

        String sql3 =
                "'" + context.getString(ResourceIds.demoCustomer2) + "'," + "'" + context.getString(ResourceIds.demoAddress1)
                        + "'," + "'" + context.getString(ResourceIds.demoAddress2) + "','','','12345679',"
                        + "'12345679@demo.com',0,0,0,0,2" + tail;
        String sql4 = sql + sql3;
        database.execSQL(sql4);

        String sql5 =
                "'" + context.getString(ResourceIds.demoCustomer3) + "'," + "'" + context.getString(ResourceIds.demoAddress1)
                        + "'," + "'" + context.getString(ResourceIds.demoAddress2) + "','','','12345671',"
                        + "'12345671@demo.com',0,2,0,0,2" + tail;

        String sql6 = sql + sql5;
        database.execSQL(sql6);

        String sql7 =
                "'" + context.getString(ResourceIds.demoCustomer4) + "'," + "'" + context.getString(ResourceIds.demoAddress1)
                        + "'," + "'" + context.getString(ResourceIds.demoAddress2) + "','','','12345672',"
                        + "'12345672@demo.com',0,3,0,0,2" + tail;
        String sql8 = sql + sql7;
        database.execSQL(sql8);
    }

    /**
     * Each zipcodes entry is split on commas into id, zipcode, cityName, streetName and
     * deliveryFee, in that order. id and deliveryFee go into the SQL unquoted, so they must be
     * numeric text; the middle three are wrapped in single quotes. An entry such as
     * 7,1000,Town,Main,2 becomes values (7,'1000','Town','Main',2). Fewer than five fields, or an
     * empty fee (String.split drops trailing empty strings), throws
     * ArrayIndexOutOfBoundsException; fields past the fifth are ignored, and a comma inside a name
     * shifts every later field along. An empty array writes no rows.
     */
    private void insertZipcodes() {
        String[] zipCodes = resources.getStringArray(PrinterArrayRes.zipcodes);
        for (String t : zipCodes) {
            String[] z = t.split(",");
            StringBuilder s = new StringBuilder();
            s.append("INSERT INTO rest_customer_zipcode");
            s.append("(id, zipcode,cityName,streetName,deliveryFee) values (");
            s.append(z[0]).append(",");
            s.append("'").append(z[1]).append("'");
            s.append(",");
            s.append("'").append(z[2]).append("'");
            s.append(",");
            s.append("'").append(z[3]).append("'");
            s.append(",");
            s.append(z[4]).append(")");
            database.execSQL(s.toString());
        }
    }

    /**
     * Writes categories before items, since each item row carries a categoryId taken from its own
     * third field. Category entries are id:name and item entries id:name:categoryId, split on
     * colons; ids go in unquoted and names single-quoted. An item entry 4:Water:2 becomes values
     * (4,'Water',2). A missing field throws ArrayIndexOutOfBoundsException, and a colon inside a
     * name moves the later fields along.
     */
    private void insertExpenses() {
        String[] categories = resources.getStringArray(PrinterArrayRes.expenseCategories);
        for (String t : categories) {
            String[] parts = t.split(":");
            StringBuilder s = new StringBuilder();
            s.append("INSERT INTO rest_expense_category");
            s.append("(id, categoryName) values (");
            s.append(parts[0]).append(",");
            s.append("'").append(parts[1]).append("'");
            s.append(")");
            database.execSQL(s.toString());
        }
        // Same colon format with a third field; unlike the categories, item rows read parts[2], so
        // a two-field entry here throws.
        String[] items = resources.getStringArray(PrinterArrayRes.expenseItems);
        for (String t : items) {
            String[] parts = t.split(":");
            StringBuilder s = new StringBuilder();
            s.append("INSERT INTO rest_expense_item");
            s.append("(id, itemName, categoryId) values (");
            s.append(parts[0]).append(",");
            s.append("'").append(parts[1]).append("'");
            s.append(",");
            s.append(parts[2]);
            s.append(")");
            database.execSQL(s.toString());
        }
    }

    /**
     * Seeds the inventory tables: two inventory_location rows, one vendor, storage location id 1,
     * six inventory_item rows, three inventory_category rows and six inventory_analysis rows, with
     * numbers fixed in code and names from string resources. Between these it points every
     * existing rest_item row at locationId 1. Items and analysis rows are matched only by
     * position: the nth analysis row carries itemId n and the same name string as the nth item, so
     * adding or reordering one list means changing the other.
     */
    private void insertInventory() {
        StringBuilder s = new StringBuilder();
        // Two locations, with names from resources; the items below use locationId 1 or 2.
        database.execSQL("INSERT INTO inventory_location(name) values ('"
                + context.getString(ResourceIds.inventoryLocation1) + "')");
        database.execSQL("INSERT INTO inventory_location(name) values ('"
                + context.getString(ResourceIds.inventoryLocation2) + "')");
        // One vendor whose contact and company names come from resources; the phone, email and
        // address are literals.
        String sql =
                "insert into inventory_vendor (contactPerson,companyName,phone,email,address) "
                        + "values ('"+ context.getString(ResourceIds.vendorContact) + "','"
                        + context.getString(ResourceIds.vendorCompany) + "','12345678','vendor@company.com','8 Mill Road, Springfield')";
        database.execSQL(sql);
        s = new StringBuilder();
        // insert or replace keeps a single row with id 1 even if one already exists, replacing it
        // instead of failing on the id. The name is the storageLocation string followed by " A".
        s.append("insert or replace into inventory_si_location(id, name) values(");
        s.append(1).append(", '").append(context.getString(ResourceIds.storageLocation)).append(" A'").append(")");
        database.execSQL(s.toString());
        s = new StringBuilder();
        // Has no WHERE clause, so it sets locationId 1 on every row rest_item holds at this
        // moment; with an empty table it changes nothing. Rows written to rest_item after this
        // call, for instance by a later insertMenuData, keep whatever locationId they get there.
        s.append("update rest_item set locationId=").append(1);
        database.execSQL(s.toString());
        // Six items follow, each using the one inventory unit string for both purchase and stock
        // unit, purchaseStockRate 1 and warmQty 10. The last two values are categoryId then
        // locationId: items 1 and 2 use (1,1), item 3 uses (2,2), and items 4 to 6 use (3,1).
        s = new StringBuilder();
        s.append("INSERT INTO inventory_item");
        s.append("(itemName,purchaseUnit,stockUnit,purchaseStockRate,warmQty,categoryId,locationId) values");
        s.append("(");
        s.append("'").append(context.getString(ResourceIds.inventoryItem1)).append("',");
        s.append("'").append(context.getString(ResourceIds.inventoryUnit)).append("',");
        s.append("'").append(context.getString(ResourceIds.inventoryUnit)).append("'");
        s.append(",");
        s.append(1).append(",");
        s.append(10).append(",");
        s.append(1).append(",");
        s.append(1);
        s.append(")");
        database.execSQL(s.toString());
        s = new StringBuilder();
        s.append("INSERT INTO inventory_item");
        s.append("(itemName,purchaseUnit,stockUnit,purchaseStockRate,warmQty,categoryId,locationId) values");
        s.append("(");
        s.append("'").append(context.getString(ResourceIds.inventoryItem2)).append("',");
        s.append("'").append(context.getString(ResourceIds.inventoryUnit)).append("',");
        s.append("'").append(context.getString(ResourceIds.inventoryUnit)).append("'");
        s.append(",");
        s.append(1).append(",");
        s.append(10).append(",");
        s.append(1).append(",");
        s.append(1);
        s.append(")");
        database.execSQL(s.toString());
        s = new StringBuilder();
        s.append("INSERT INTO inventory_item");
        s.append("(itemName,purchaseUnit,stockUnit,purchaseStockRate,warmQty,categoryId,locationId) values");
        s.append("(");
        s.append("'").append(context.getString(ResourceIds.inventoryItem3)).append("',");
        s.append("'").append(context.getString(ResourceIds.inventoryUnit)).append("',");
        s.append("'").append(context.getString(ResourceIds.inventoryUnit)).append("'");
        s.append(",");
        s.append(1).append(",");
        s.append(10).append(",");
        // Item 3 is the only item at category 2 and location 2.
        s.append(2).append(",");
        s.append(2);
        s.append(")");
        database.execSQL(s.toString());
        s = new StringBuilder();
        s.append("INSERT INTO inventory_item");
        s.append("(itemName,purchaseUnit,stockUnit,purchaseStockRate,warmQty,categoryId,locationId) values");
        s.append("(");
        s.append("'").append(context.getString(ResourceIds.inventoryItem4)).append("',");
        s.append("'").append(context.getString(ResourceIds.inventoryUnit)).append("',");
        s.append("'").append(context.getString(ResourceIds.inventoryUnit)).append("'");
        s.append(",");
        s.append(1).append(",");
        s.append(10).append(",");
        s.append(3).append(",");
        s.append(1);
        s.append(")");
        database.execSQL(s.toString());
        s = new StringBuilder();
        s.append("INSERT INTO inventory_item");
        s.append("(itemName,purchaseUnit,stockUnit,purchaseStockRate,warmQty,categoryId,locationId) values");
        s.append("(");
        s.append("'").append(context.getString(ResourceIds.inventoryItem5)).append("',");
        s.append("'").append(context.getString(ResourceIds.inventoryUnit)).append("',");
        s.append("'").append(context.getString(ResourceIds.inventoryUnit)).append("'");
        s.append(",");
        s.append(1).append(",");
        s.append(10).append(",");
        s.append(3).append(",");
        s.append(1);
        s.append(")");
        database.execSQL(s.toString());
        s = new StringBuilder();
        s.append("INSERT INTO inventory_item");
        s.append("(itemName,purchaseUnit,stockUnit,purchaseStockRate,warmQty,categoryId,locationId) values");
        s.append("(");
        s.append("'").append(context.getString(ResourceIds.inventoryItem6)).append("',");
        s.append("'").append(context.getString(ResourceIds.inventoryUnit)).append("',");
        s.append("'").append(context.getString(ResourceIds.inventoryUnit)).append("'");
        s.append(",");
        s.append(1).append(",");
        s.append(10).append(",");
        s.append(3).append(",");
        s.append(1);
        s.append(")");
        database.execSQL(s.toString());
        s = new StringBuilder();
        // Three categories with names from resources, inserted after the items that carry
        // categoryId 1 to 3.
        s.append("INSERT INTO inventory_category");
        s.append("(name) values");
        s.append(" (");
        s.append("'").append(context.getString(ResourceIds.inventoryCategory1)).append("'");
        s.append(")");
        database.execSQL(s.toString());
        s = new StringBuilder();
        s.append("INSERT INTO inventory_category");
        s.append("(name) values");
        s.append(" (");
        s.append("'").append(context.getString(ResourceIds.inventoryCategory2)).append("'");
        s.append(")");
        database.execSQL(s.toString());
        s = new StringBuilder();
        s.append("INSERT INTO inventory_category");
        s.append("(name) values");
        s.append(" (");
        s.append("'").append(context.getString(ResourceIds.inventoryCategory3)).append("'");
        s.append(")");
        database.execSQL(s.toString());

        // Six analysis rows, one per item in item order. Here the column order is locationId then
        // categoryId, the reverse of inventory_item. amount equals cost times qty in each row:
        // 10×100=1000 for item 1, 20×100=2000 for item 2, and 10×10=100 for items 3 to 6. Each row
        // repeats its item's location and category; for item 4 the tail 1,3 means locationId 1 and
        // categoryId 3, matching item 4's categoryId 3 and locationId 1.
        s = new StringBuilder();
        s.append("INSERT INTO inventory_analysis");
        s.append("(itemId,itemName,unit,cost,qty,amount,locationId,categoryId) values(");
        s.append(1).append(",");
        s.append("'").append(context.getString(ResourceIds.inventoryItem1)).append("',");
        s.append("'").append(context.getString(ResourceIds.inventoryUnit)).append("',");
        s.append(10).append(",");
        s.append(100).append(",");
        s.append(1000).append(",");
        s.append(1).append(",");
        s.append(1).append(")");
        database.execSQL(s.toString());
        s = new StringBuilder();
        s.append("INSERT INTO inventory_analysis");
        s.append("(itemId,itemName,unit,cost,qty,amount,locationId,categoryId) values(");
        s.append(2).append(",");
        s.append("'").append(context.getString(ResourceIds.inventoryItem2)).append("',");
        s.append("'").append(context.getString(ResourceIds.inventoryUnit)).append("',");
        s.append(20).append(",");
        s.append(100).append(",");
        s.append(2000).append(",");
        s.append(1).append(",");
        s.append(1).append(")");
        database.execSQL(s.toString());

        // Item 3's row ends 2,2, the only one at location 2 and category 2, as in its
        // inventory_item row.
        s = new StringBuilder();
        s.append("INSERT INTO inventory_analysis");
        s.append("(itemId,itemName,unit,cost,qty,amount,locationId,categoryId) values(");
        s.append(3).append(",");
        s.append("'").append(context.getString(ResourceIds.inventoryItem3)).append("',");
        s.append("'").append(context.getString(ResourceIds.inventoryUnit)).append("',");
        s.append(10).append(",");
        s.append(10).append(",");
        s.append(100).append(",");
        s.append(2).append(",");
        s.append(2).append(")");
        database.execSQL(s.toString());

        s = new StringBuilder();
        s.append("INSERT INTO inventory_analysis");
        s.append("(itemId,itemName,unit,cost,qty,amount,locationId,categoryId) values(");
        s.append(4).append(",");
        s.append("'").append(context.getString(ResourceIds.inventoryItem4)).append("',");
        s.append("'").append(context.getString(ResourceIds.inventoryUnit)).append("',");
        s.append(10).append(",");
        s.append(10).append(",");
        s.append(100).append(",");
        s.append(1).append(",");
        s.append(3).append(")");
        database.execSQL(s.toString());
        s = new StringBuilder();
        s.append("INSERT INTO inventory_analysis");
        s.append("(itemId,itemName,unit,cost,qty,amount,locationId,categoryId) values(");
        s.append(5).append(",");
        s.append("'").append(context.getString(ResourceIds.inventoryItem5)).append("',");
        s.append("'").append(context.getString(ResourceIds.inventoryUnit)).append("',");
        s.append(10).append(",");
        s.append(10).append(",");
        s.append(100).append(",");
        s.append(1).append(",");
        s.append(3).append(")");
        database.execSQL(s.toString());
        s = new StringBuilder();
        s.append("INSERT INTO inventory_analysis");
        s.append("(itemId,itemName,unit,cost,qty,amount,locationId,categoryId) values(");
        s.append(6).append(",");
        s.append("'").append(context.getString(ResourceIds.inventoryItem6)).append("',");
        s.append("'").append(context.getString(ResourceIds.inventoryUnit)).append("',");
        s.append(10).append(",");
        s.append(10).append(",");
        s.append(100).append(",");
        s.append(1).append(",");
        s.append(3).append(")");
        database.execSQL(s.toString());
    }

    /**
     * Builds the default company, lets DefaultDataFactory apply country defaults, then sets the
     * currency from the device locale before saving through CompanyDao. The country code from
     * Locale.getDefault is mapped by CountryCurrency.getCountryId to an index into the currencies
     * array, the same array insertCurrencies writes. The chosen entry is comma-split and formatted
     * as its first field followed by its second in parentheses: an entry ABC,$,Desc,0 gives
     * ABC($). An index outside the array throws ArrayIndexOutOfBoundsException, and an entry with
     * no comma throws on parts[1].
     */
    private void initCompany() {
        Company mCompany = DefaultDataFactory.createDefaultCompany(context);
        DefaultDataFactory.applyCountryDefaults(mCompany, context);
        // set currency
        int j = CountryCurrency.getCountryId(Locale.getDefault().getCountry());
        String[] currency = resources.getStringArray(ArrayResources.currencies);
        String[] parts = currency[j].split(",");
        StringBuilder s = new StringBuilder();
        s.append((parts[0])).append("(").append(parts[1]).append(")");
        // Runs after applyCountryDefaults, so the locale-derived value replaces any currency that
        // call set.
        mCompany.setCurrency(s.toString());
        // save company to database
        saveCompany(mCompany);
    }

    /**
     * Inserts three member types. The first has discountId 0, memberPriceId 0, isPrepaid 0,
     * isReward 1 and rewardPointUnit 5; the second sets only discountId 1, with rewardPointUnit 1;
     * the third sets only memberPriceId 1, with rewardPointUnit 1. None is prepaid. populate calls
     * this before insertCustomers, whose rows carry memberTypeId values.
     */
    private void insertMemberTypes() {
        StringBuilder s = new StringBuilder();
        s.append("INSERT INTO rest_member_type");
        s.append("(name,discountId,memberPriceId,isPrepaid,isReward,rewardPointUnit) values");
        s.append(" (");
        s.append("'").append(context.getString(ResourceIds.memberType1)).append("',");
        s.append(0).append(",");
        s.append(0).append(",");
        s.append(0).append(",");
        s.append(1).append(",");
        s.append(5);
        s.append(")");
        database.execSQL(s.toString());
        s = new StringBuilder();
        s.append("INSERT INTO rest_member_type");
        s.append("(name,discountId,memberPriceId,isPrepaid,isReward,rewardPointUnit) values");
        s.append(" (");
        s.append("'").append(context.getString(ResourceIds.memberType2)).append("',");
        s.append(1).append(",");
        s.append(0).append(",");
        s.append(0).append(",");
        s.append(0).append(",");
        s.append(1);
        s.append(")");
        database.execSQL(s.toString());
        s = new StringBuilder();
        s.append("INSERT INTO rest_member_type");
        s.append("(name,discountId,memberPriceId,isPrepaid,isReward,rewardPointUnit) values");
        s.append(" (");
        s.append("'").append(context.getString(ResourceIds.memberType3)).append("',");
        s.append(0).append(",");
        s.append(1).append(",");
        s.append(0).append(",");
        s.append(0).append(",");
        s.append(1);
        s.append(")");
        database.execSQL(s.toString());
    }

    /**
     * A new CompanyDao is made on this.database for each call; whether save inserts or updates is
     * decided inside CompanyDao.
     */
    private void saveCompany(Company mCompany) {
        CompanyDao cpDao = new CompanyDao(database);
        cpDao.save(mCompany);
    }

    /**
     * Writes one rest_currency row per currencies entry, split on commas into currencyCode,
     * currencySymbol, currencyDesc and isDefault. The first three are single-quoted; isDefault
     * goes in as raw SQL text, so it must be a number. An entry ABC,$,Desc,1 becomes values
     * ('ABC','$','Desc',1). Entries need four fields, and initCompany indexes this same array by
     * locale, so reordering it changes both the rows here and the currency picked for a country.
     */
    public void insertCurrencies(SQLiteDatabase mDb) {
        String[] currency = resources.getStringArray(ArrayResources.currencies);
        for (String aCurrency : currency) {
            String[] parts = aCurrency.split(",");
            StringBuilder s = new StringBuilder();
            s.append("INSERT INTO rest_currency");
            s.append("(currencyCode, currencySymbol, currencyDesc, isDefault)");
            s.append(" values ");
            s.append("(");
            s.append("'").append(parts[0]).append("',");
            s.append("'").append(parts[1]).append("',");
            s.append("'").append(parts[2]).append("',");
            s.append(parts[3]);
            s.append(")");
            mDb.execSQL(s.toString());
        }
    }

    /**
     * Inserts company row id 1 straight from createDefaultCompany, without the country defaults
     * and locale currency that initCompany applies; which values end up in effect depends on the
     * order callers run the two and on what CompanyDao.save does with an existing id. Text values
     * are single-quoted and numbers appended as Java prints them; a null text getter lands as the
     * four letters null inside quotes, since StringBuilder.append writes a null String as "null".
     */
    public void insertCompany(SQLiteDatabase mDb) {
        Company c = DefaultDataFactory.createDefaultCompany(context);
        StringBuilder sql = new StringBuilder();
        sql.append("INSERT INTO rest_company ");
        sql.append("(id, name, address1, address2, tel, email, tax1, tax1Name, tax2, ");
        sql.append("tax2Name,tax3, tax3Name, itemPriceIncludeTax, serviceFeeIdDineIn, includeServiceFeeDineIn, ");
        sql.append("currency, decimalPlace, timeIn, timeOut, taxEnable, currencyPosition, ");
        sql.append("gratuityPercentage1, gratuityPercentage2, ");
        sql.append("gratuityPercentage3, taxNumber) ");
        sql.append("values ");
        sql.append("(1,");
        sql.append("'").append(c.getName()).append("'");
        sql.append(",");
        sql.append("'").append(c.getAddress1()).append("'");
        sql.append(",");
        sql.append("'").append(c.getAddress2()).append("'");
        sql.append(",");
        sql.append("'").append(c.getTel()).append("'");
        sql.append(",");
        sql.append("'").append(c.getEmail()).append("'");
        sql.append(",");
        sql.append(c.getTax1());
        sql.append(",");
        sql.append("'").append(c.getTax1Name()).append("'");
        sql.append(",");
        sql.append(c.getTax2());
        sql.append(",");
        sql.append("'").append(c.getTax2Name()).append("'");
        sql.append(",");
        sql.append(c.getTax3());
        sql.append(",");
        sql.append("'").append(c.getTax3Name()).append("'");
        sql.append(",");
        // itemPriceIncludeTax and serviceFeeIdDineIn are wrapped in quotes while taxEnable and
        // decimalPlace are not, so the first two reach SQLite as text literals.
        sql.append("'").append(FormatUtils.boolToInt(c.isItemPriceIncludeTax())).append("'");
        sql.append(",");
        sql.append("'").append(c.getServiceFeeIdDineIn()).append("'");
        sql.append(",");
        // includeServiceFeeDineIn is always 1 here, whatever the company object holds.
        sql.append(1);
        sql.append(",");
        sql.append("'").append(c.getCurrency()).append("'");
        sql.append(",");
        sql.append(c.getDecimalPlace());
        sql.append(",");
        sql.append("'").append(c.getTimeIn()).append("'");
        sql.append(",");
        sql.append("'").append(c.getTimeOut()).append("'");
        sql.append(",");
        sql.append(FormatUtils.boolToInt(c.isTaxEnable()));
        sql.append(",");
        sql.append(c.getCurrencyPosition());
        sql.append(",");
        sql.append(c.getGratuityPercentage1()).append(",");
        sql.append(c.getGratuityPercentage2()).append(",");
        sql.append(c.getGratuityPercentage3()).append(",");
        sql.append("'").append(c.getTaxNumber()).append("'");
        sql.append(")");
        mDb.execSQL(sql.toString());
    }

    /**
     * Seeds the database field in a fixed order and stops at the first statement that throws,
     * leaving rows already written in place. Steps pass nothing to each other in Java; they depend
     * on each other only through the tables, as with member types before customers. Menu,
     * printers, currencies, the company row and user types are not written here; callers do that
     * with the public methods that take a database handle.
     */
    public void populate() {

        // Runs before insertCustomers so the customers' memberTypeId values refer to types already
        // present.
        insertMemberTypes();

        // Insert customers to database
        insertCustomers();

        // Insert customer zipcodes to database
        insertZipcodes();

        // Insert gift cards to database
        String[] s2 = resources.getStringArray(PrinterArrayRes.giftCards);
        // Each giftCards entry is comma-split: b[1] is the card number, b[3] the balance
        // (unquoted, so numeric), b[4] the operator and b[5] the note. createTime is the current
        // date-time from TimeUtils at seeding, not a value from the resource. An entry needs six
        // fields; since String.split drops trailing empty strings, an empty note leaves no b[5]
        // and throws ArrayIndexOutOfBoundsException.
        for (String t : s2) {
            String[] b = t.split(",");
            StringBuilder s = new StringBuilder();
            s.append("INSERT INTO ").append("rest_gift_card").append("(");
            s.append("cardNumber, createTime, balance, operator, note) values (");
            s.append("\"").append(b[1]).append("\"").append(",");
            s.append("\"").append(TimeUtils.currentDateTime()).append("\"").append(",");
            s.append(b[3]).append(",");
            s.append("\"").append(b[4]).append("\"").append(",");
            s.append("\"").append(b[5]).append("\"");
            s.append(")");
            database.execSQL(s.toString());
        }

        // Insert expense categories and items to database
        insertExpenses();

        // Insert inventory items
        insertInventory();

        // init company
        initCompany();

        // insertPreferences runs after initPrinterHelper, so the copy holds the preferences as they
        // stand once it returns.
        DefaultDataFactory.initPrinterHelper(context);

        // Writes through this.database, the same handle as every step above.
        insertPreferences();
    }

    /**
     * Seeds menu and floor data into mDb: one table group, tables, kitchen note groups and notes,
     * item categories, six courses, items with their rest_item_qty rows, modifier groups,
     * modifiers, member gifts, service fees and promotion discounts. Most arrays are comma-split,
     * items use semicolons and promotions colons; each field is placed by position, so an entry
     * with fewer fields than the code reads throws ArrayIndexOutOfBoundsException. Fixed ids tie
     * this data to insertPrinters: the table group's receiptPrinterId is 11 and every item's
     * printerId is 21, ids that method gives two of its printers.
     */
    public void insertMenuData(SQLiteDatabase mDb) {
        StringBuilder s;
        // Insert table group
        s = new StringBuilder();
        // A single table group with tableGroupId 1; table entries name their group in their fourth
        // field.
        s.append("INSERT INTO rest_table_group");
        s.append("(tableGroupId, name, receiptPrinterId) values (");
        s.append(1).append(",");
        s.append("'").append(context.getString(ResourceIds.tableGroup)).append("', ");
        s.append(11);
        s.append(")");
        mDb.execSQL(s.toString());

        // Insert table data to database
        String[] s2 = resources.getStringArray(PrinterArrayRes.tables);
        // Table entries are id,name,sequence,tableGroupId; the name goes in double quotes and the
        // rest unquoted.
        for (String t : s2) {
            String[] b = t.split(",");
            s = new StringBuilder();
            s.append("INSERT INTO ").append("rest_table").append("(");
            s.append("id, name, sequence,tableGroupId) values (");
            s.append(b[0]).append(",");
            s.append("\"").append(b[1]).append("\"").append(",");
            s.append(b[2]).append(",");
            s.append(b[3]);
            s.append(")");
            mDb.execSQL(s.toString());
        }
        // Insert kitchen note group to database
        String[] s3 = resources.getStringArray(PrinterArrayRes.kitchenNoteGroups);
        // Note groups are id,name; the notes below carry groupId,name with no id, so each note
        // joins the group whose id matches its first field.
        for (String t : s3) {
            String[] b = t.split(",");
            s = new StringBuilder();
            s.append("INSERT INTO ").append("rest_kitchen_note_group").append("(");
            s.append("id, name) values (");
            s.append(b[0]).append(",");
            s.append("\"").append(b[1]).append("\"");
            s.append(")");
            mDb.execSQL(s.toString());
        }

        // Insert notes to database
        String[] s6 = resources.getStringArray(PrinterArrayRes.kitchenNotes);
        for (String t : s6) {
            String[] b = t.split(",");
            s = new StringBuilder();
            s.append("INSERT INTO ").append("rest_kitchen_note").append("(");
            s.append(" groupId, name) values (");
            s.append(b[0]).append(",");
            s.append("\"").append(b[1]).append("\"");
            s.append(")");
            mDb.execSQL(s.toString());
        }
        // Insert item categories to database
        String[] s4 = resources.getStringArray(PrinterArrayRes.categories);
        // Category entries are id,name,sequence; items below point at these ids through their
        // first field.
        for (String t : s4) {
            String[] b = t.split(",");
            s = new StringBuilder();
            s.append("INSERT INTO ").append("rest_category").append("(");
            s.append("id, name,sequence) values (");
            s.append(b[0]).append(",");
            s.append("\"").append(b[1]).append("\"");
            s.append(",");
            s.append(b[2]);
            s.append(")");
            mDb.execSQL(s.toString());
        }

        // Insert course to database
        for (int i = 1; i < 7; i++) {
            s = new StringBuilder();
            s.append("INSERT INTO ").append("rest_course").append("(");
            s.append("name) values (");
            s.append("'").append(context.getString(ResourceIds.course)).append(" ").append(i).append("')");
            mDb.execSQL(s.toString());
        }

        // Insert menu items to database
        String[] s5 = resources.getStringArray(PrinterArrayRes.items);
        // Items are split on semicolons with limit -1, which keeps trailing empty fields, so an
        // entry whose tenth field is empty still has a b[9], inserted as ''. Fields map by
        // position: b[0] categoryid, b[1] id, b[2] name, b[3] price, b[5] sequence, b[7]
        // modifierGroupId, b[8] for both modifierGroupMinQty and modifierGroupMaxQty, and b[9]
        // kitchenNoteGroupId. printerId is fixed at 21 and tax1Id and kitchenDisplayIds at 1,
        // whatever the entry holds. An entry with fewer than ten fields throws.
        for (String t : s5) {
            String[] b = t.split(";", -1);
            s = new StringBuilder();
            s.append("INSERT INTO ").append("rest_item").append("(");
            s.append("categoryid, id, name, price, printerId, sequence, modifierGroupId, modifierGroupMinQty, ");
            s.append("modifierGroupMaxQty, tax1Id,kitchenDisplayIds,kitchenNoteGroupId");
            s.append(") values (");
            s.append(b[0]).append(",");
            s.append(b[1]).append(",");
            s.append("\"").append(b[2]).append("\"").append(",");
            s.append(b[3]).append(",");
            s.append(21).append(",");
            s.append(b[5]).append(",");
            // modifierGroupId and both quantities go in single-quoted, so they reach SQLite as
            // text literals.
            s.append("'").append(b[7]).append("'").append(",");
            s.append("'").append(b[8]).append("'").append(",");
            s.append("'").append(b[8]).append("'").append(",");
            s.append(1).append(",");
            s.append(1).append(", ");
            s.append("'").append(b[9]).append("'");
            s.append(")");
            mDb.execSQL(s.toString());
        }
        // Second pass over the same items array, after every rest_item row exists, giving each
        // item one rest_item_qty row with the item's id from b[1] and qty 0.
        for (String t : s5) {
            String[] b = t.split(";", -1);
            s = new StringBuilder();
            s.append("INSERT INTO ").append("rest_item_qty").append("(");
            s.append("id, qty");
            s.append(") values (");
            s.append(b[1]);
            s.append(",0");
            s.append(")");
            mDb.execSQL(s.toString());
        }

        // Insert modifier group to database
        s5 = resources.getStringArray(PrinterArrayRes.modifierGroups);
        // Modifier group entries are id,name,sequence; modifier entries below are
        // groupId,name,price,type and join the group whose id matches their first field.
        for (String t : s5) {
            String[] b = t.split(",");
            s = new StringBuilder();
            s.append("INSERT INTO ").append("rest_modifier_group").append("(");
            s.append("id, name, sequence) values (");
            s.append(b[0]).append(",");
            s.append("\"").append(b[1]).append("\"").append(",");
            s.append(b[2]);
            s.append(")");
            mDb.execSQL(s.toString());
        }

        // Insert modifier to database
        s5 = resources.getStringArray(PrinterArrayRes.modifiers);
        // price and type go in unquoted, so they must be numeric text, and a comma inside a name
        // shifts them.
        for (String t : s5) {
            String[] b = t.split(",");
            s = new StringBuilder();
            s.append("INSERT INTO ").append("rest_modifier").append("(");
            s.append("groupId, name, price, type) values (");
            s.append(b[0]).append(",");
            s.append("\"").append(b[1]).append("\"").append(",");
            s.append(b[2]).append(",");
            s.append(b[3]);
            s.append(")");
            mDb.execSQL(s.toString());
        }

        // Insert memberGift item to database
        s5 = resources.getStringArray(PrinterArrayRes.memberGifts);
        // Member gift entries are id,name,rewardPoint,enable,itemId; every field but the name goes
        // in unquoted.
        for (String t : s5) {
            String[] b = t.split(",");
            s = new StringBuilder();
            s.append("INSERT INTO ").append("rest_member_gift").append("(");
            s.append("id, name, rewardPoint, enable, itemId) values (");
            s.append(b[0]).append(",");
            s.append("\"").append(b[1]).append("\"").append(",");
            s.append(b[2]).append(",");
            s.append(b[3]).append(",");
            s.append(b[4]);
            s.append(")");
            mDb.execSQL(s.toString());
        }

        // Service fee entries are id,name,isPercentage,amount; unlike the other menu arrays here,
        // the name is single-quoted.
        String[] serviceFee = resources.getStringArray(PrinterArrayRes.serviceFees);
        for (String t : serviceFee) {
            String[] b = t.split(",");
            s = new StringBuilder();
            s.append("INSERT INTO ").append("rest_service_fee");
            s.append("(id, name, isPercentage, amount) values (");
            s.append(b[0]).append(",");
            s.append("'").append(b[1]).append("'").append(",");
            s.append(b[2]).append(",");
            s.append(b[3]);
            s.append(")");
            mDb.execSQL(s.toString());
        }

        // Insert promotion Discount to database
        s5 = resources.getStringArray(PrinterArrayRes.promotionDiscounts);
        // Promotion entries are colon-split into at least 19 fields. b[0] is the id and also picks
        // the daily time window: 1 gives 00:00 to 05:59, 2 gives 11:00 to 14:00, 3 gives 14:00 to
        // 17:30, and any other id 00:00 to 23:59. startDate and endDate are both today's date from
        // TimeUtils. b[2] to b[11] go unquoted as enable, amtRate, requireQuantity and the seven
        // weekday flags from sun to sat; b[12] to b[15] are quoted item lists; b[16] to b[18] fill
        // the three type columns. The four branches differ only in the two time strings.
        for (String t : s5) {
            String[] b = t.split(":");
            // A switch on a String compares with equals, so an id written as 01 falls to default
            // and gets the all-day window.
            switch (b[0]) {
                case "1":
                    s = new StringBuilder();
                    s.append("INSERT INTO ").append("rest_promotion_discount").append("(");
                    s.append("id, name, startDate, endDate, startTime, endTime, enable, ");
                    s.append("amtRate, requireQuantity, sun, mon, tue, wed, thu, fri, sat, ");
                    s.append(
                            "itemIds, itemNames, itemDiscountIds, itemDiscountNames, ");
                    s.append("discountType, promotionType, discountItemType");
                    s.append(") values (");
                    s.append(b[0]).append(",");
                    s.append("'").append(b[1]).append("'").append(",");
                    s.append("'").append(TimeUtils.currentDate())
                            .append("'")
                            .append(",");
                    s.append("'").append(TimeUtils.currentDate())
                            .append("'")
                            .append(",");
                    s.append("'00:00'").append(",");
                    s.append("'05:59'").append(",");
                    s.append(b[2]).append(",");
                    s.append(b[3]).append(",");
                    s.append(b[4]).append(",");
                    s.append(b[5]).append(",");
                    s.append(b[6]).append(",");
                    s.append(b[7]).append(",");
                    s.append(b[8]).append(",");
                    s.append(b[9]).append(",");
                    s.append(b[10]).append(",");
                    s.append(b[11]).append(",");
                    s.append("'").append(b[12]).append("'")
                            .append(",");
                    s.append("'").append(b[13]).append("'")
                            .append(",");
                    s.append("'").append(b[14]).append("'")
                            .append(",");
                    s.append("'").append(b[15]).append("'")
                            .append(",");
                    s.append(b[16]).append(",");
                    s.append(b[17]).append(",");
                    s.append(b[18]);
                    s.append(")");
                    break;
                case "2":
                    s = new StringBuilder();
                    s.append("INSERT INTO ").append("rest_promotion_discount").append("(");
                    s.append("id, name, startDate, endDate, startTime, endTime, enable, ");
                    s.append("amtRate, requireQuantity, sun, mon, tue, wed, thu, fri, sat, ");
                    s.append(
                            "itemIds, itemNames, itemDiscountIds, itemDiscountNames, ");
                    s.append("discountType, promotionType, discountItemType");
                    s.append(") values (");
                    s.append(b[0]).append(",");
                    s.append("'").append(b[1]).append("'").append(",");
                    s.append("'").append(TimeUtils.currentDate())
                            .append("'")
                            .append(",");
                    s.append("'").append(TimeUtils.currentDate())
                            .append("'")
                            .append(",");
                    s.append("'11:00'").append(",");
                    s.append("'14:00'").append(",");
                    s.append(b[2]).append(",");
                    s.append(b[3]).append(",");
                    s.append(b[4]).append(",");
                    s.append(b[5]).append(",");
                    s.append(b[6]).append(",");
                    s.append(b[7]).append(",");
                    s.append(b[8]).append(",");
                    s.append(b[9]).append(",");
                    s.append(b[10]).append(",");
                    s.append(b[11]).append(",");
                    s.append("'").append(b[12]).append("'")
                            .append(",");
                    s.append("'").append(b[13]).append("'")
                            .append(",");
                    s.append("'").append(b[14]).append("'")
                            .append(",");
                    s.append("'").append(b[15]).append("'")
                            .append(",");
                    s.append(b[16]).append(",");
                    s.append(b[17]).append(",");
                    s.append(b[18]);
                    s.append(")");
                    break;
                case "3":
                    s = new StringBuilder();
                    s.append("INSERT INTO ").append("rest_promotion_discount").append("(");
                    s.append("id, name, startDate, endDate, startTime, endTime, enable, ");
                    s.append("amtRate, requireQuantity, sun, mon, tue, wed, thu, fri, sat, ");
                    s.append(
                            "itemIds, itemNames, itemDiscountIds, itemDiscountNames, ");
                    s.append("discountType, promotionType, discountItemType");
                    s.append(") values (");
                    s.append(b[0]).append(",");
                    s.append("'").append(b[1]).append("'").append(",");
                    s.append("'").append(TimeUtils.currentDate())
                            .append("'")
                            .append(",");
                    s.append("'").append(TimeUtils.currentDate())
                            .append("'")
                            .append(",");
                    s.append("'14:00'").append(",");
                    s.append("'17:30'").append(",");
                    s.append(b[2]).append(",");
                    s.append(b[3]).append(",");
                    s.append(b[4]).append(",");
                    s.append(b[5]).append(",");
                    s.append(b[6]).append(",");
                    s.append(b[7]).append(",");
                    s.append(b[8]).append(",");
                    s.append(b[9]).append(",");
                    s.append(b[10]).append(",");
                    s.append(b[11]).append(",");
                    s.append("'").append(b[12]).append("'")
                            .append(",");
                    s.append("'").append(b[13]).append("'")
                            .append(",");
                    s.append("'").append(b[14]).append("'")
                            .append(",");
                    s.append("'").append(b[15]).append("'")
                            .append(",");
                    s.append(b[16]).append(",");
                    s.append(b[17]).append(",");
                    s.append(b[18]);
                    s.append(")");
                    break;
                default:
                    s = new StringBuilder();
                    s.append("INSERT INTO ").append("rest_promotion_discount").append("(");
                    s.append("id, name, startDate, endDate, startTime, endTime, enable, ");
                    s.append("amtRate, requireQuantity, sun, mon, tue, wed, thu, fri, sat, ");
                    s.append(
                            "itemIds, itemNames, itemDiscountIds, itemDiscountNames, ");
                    s.append("discountType, promotionType, discountItemType");
                    s.append(") values (");
                    s.append(b[0]).append(",");
                    s.append("'").append(b[1]).append("'").append(",");
                    s.append("'").append(TimeUtils.currentDate())
                            .append("'")
                            .append(",");
                    s.append("'").append(TimeUtils.currentDate())
                            .append("'")
                            .append(",");
                    s.append("'00:00'").append(",");
                    s.append("'23:59'").append(",");
                    s.append(b[2]).append(",");
                    s.append(b[3]).append(",");
                    s.append(b[4]).append(",");
                    s.append(b[5]).append(",");
                    s.append(b[6]).append(",");
                    s.append(b[7]).append(",");
                    s.append(b[8]).append(",");
                    s.append(b[9]).append(",");
                    s.append(b[10]).append(",");
                    s.append(b[11]).append(",");
                    s.append("'").append(b[12]).append("'")
                            .append(",");
                    s.append("'").append(b[13]).append("'")
                            .append(",");
                    s.append("'").append(b[14]).append("'")
                            .append(",");
                    s.append("'").append(b[15]).append("'")
                            .append(",");
                    s.append(b[16]).append(",");
                    s.append(b[17]).append(",");
                    s.append(b[18]);
                    s.append(")");
                    break;
            }

            // Every branch assigns a new builder to s, so the statement run here is always the one
            // built for this entry. A trailing empty b[18] is dropped by String.split, so such an
            // entry throws before reaching this line.
            mDb.execSQL(s.toString());
        }
    }

    /**
     * Inserts eleven printers with fixed ids, each followed by its layout rows through
     * insertPrinterLayout, then six kitchen displays. Settings come from
     * DefaultDataFactory.createPrinterSetting with codes 1, 7, 8, 3 and 2 for ids 11, 32, 31, 30
     * and 21; ids 22 and 23 reuse that code-2 object, and a fresh code-2 object serves ids 24, 25,
     * 26 and 41. Because p is reused and changed in place, statement order decides which values
     * each printer gets. Column lists differ by printer, and a column a statement leaves out takes
     * the table default.
     */
    public void insertPrinters(SQLiteDatabase mDb) {
        StringBuilder sb;
        POSPrinterSetting p;
        // insert receipt printer
        p = DefaultDataFactory.createPrinterSetting(context, 1);
        sb = new StringBuilder();
        sb.append("INSERT INTO ").append("rest_printer").append("(");
        sb.append("id");
        sb.append(", ").append("printerName");
        sb.append(", ").append("ip");
        sb.append(", ").append("port");
        sb.append(", ").append("printType");
        sb.append(", ").append("paperWidth");
        sb.append(", ").append("commInitial");
        sb.append(", ").append("commCut");
        sb.append(", ").append("commDrawer");
        sb.append(", ").append("commBeep");
        sb.append(", ").append("enable");
        sb.append(", ").append("logoName");
        sb.append(", ").append("header");
        sb.append(", ").append("footer");
        sb.append(", ").append("fontSize");
        sb.append(", ").append("connType");
        sb.append(", ").append("printNum");
        sb.append(", ").append("marginTop");
        sb.append(", ").append("marginBottom");
        sb.append(", ").append("marginLeft");
        sb.append(", ").append("marginRight");
        sb.append(", ").append("printerType");
        sb.append(", ").append("displayBarCode");
        sb.append(", ").append("lang");
        sb.append(", ").append("model");
        sb.append(", ").append("enableDrawer");

        sb.append(") values (");

        // Id 11 is the receiptPrinterId insertMenuData gives the table group. This is the only
        // printer whose logoName is a fixed file name and the only one that writes enableDrawer,
        // converted by ValueParser.toBit rather than FormatUtils.boolToInt.
        sb.append(11).append(",");
        sb.append("'").append(p.getPrinterName()).append("'").append(",");
        sb.append("'").append(p.getIp()).append("'").append(",");
        sb.append(p.getPort()).append(",");
        sb.append(p.getPrintType()).append(",");
        sb.append(p.getPaperWidth()).append(",");
        sb.append("'").append(p.getCommInitial()).append("'").append(",");
        sb.append("'").append(p.getCommCut()).append("'").append(",");
        sb.append("'").append(p.getCommDrawer()).append("'").append(",");
        sb.append("'").append(p.getCommBeep()).append("'").append(",");
        sb.append(FormatUtils.boolToInt(p.isEnable())).append(",");
        sb.append("'").append("11logo.jpg").append("'").append(",");
        sb.append("'").append(p.getHeader()).append("'").append(",");
        sb.append("'").append(p.getFooter()).append("'").append(",");
        sb.append(p.getFontSize()).append(",");
        sb.append(p.getConnType()).append(",");
        sb.append(p.getPrintNum()).append(",");
        sb.append(p.getMarginTop()).append(",");
        sb.append(p.getMarginBottom()).append(",");
        sb.append(p.getMarginLeft()).append(",");
        sb.append(p.getMarginRight()).append(",");
        sb.append(p.getPrinterType()).append(", ");
        sb.append(FormatUtils.boolToInt(p.isDisplayBarCode())).append(",");
        sb.append(p.getLang()).append(",");
        sb.append("'").append(p.getModel()).append("'");
        sb.append(", ").append(ValueParser.toBit(p.isEnableDrawer()));
        sb.append(")");
        mDb.execSQL(sb.toString());
        Map<String, Boolean> mRestDisplay = DefaultDataFactory.createKitchenDisplayOptions();
        insertPrinterLayout(mDb, 11, mRestDisplay);

        // Id 32 comes from code 7; its logoName, header and footer are written as empty text
        // instead of the setting's values.
        p = DefaultDataFactory.createPrinterSetting(context, 7);
        sb = new StringBuilder();
        sb.append("INSERT INTO ").append("rest_printer").append("(");
        sb.append("id");
        sb.append(", ").append("printerName");
        sb.append(", ").append("ip");
        sb.append(", ").append("port");
        sb.append(", ").append("printType");
        sb.append(", ").append("paperWidth");
        sb.append(", ").append("commInitial");
        sb.append(", ").append("commCut");
        sb.append(", ").append("commDrawer");
        sb.append(", ").append("commBeep");
        sb.append(", ").append("enable");
        sb.append(", ").append("logoName");
        sb.append(", ").append("header");
        sb.append(", ").append("footer");
        sb.append(", ").append("fontSize");
        sb.append(", ").append("connType");
        sb.append(", ").append("printNum");
        sb.append(", ").append("marginTop");
        sb.append(", ").append("marginBottom");
        sb.append(", ").append("marginLeft");
        sb.append(", ").append("marginRight");
        sb.append(", ").append("printerType");
        sb.append(", ").append("displayBarCode");
        sb.append(", ").append("lang");
        sb.append(", ").append("model");

        sb.append(") values (");

        sb.append(32).append(",");
        sb.append("'").append(p.getPrinterName()).append("'").append(",");
        sb.append("'").append(p.getIp()).append("'").append(",");
        sb.append(p.getPort()).append(",");
        sb.append(p.getPrintType()).append(",");
        sb.append(p.getPaperWidth()).append(",");
        sb.append("'").append(p.getCommInitial()).append("'").append(",");
        sb.append("'").append(p.getCommCut()).append("'").append(",");
        sb.append("'").append(p.getCommDrawer()).append("'").append(",");
        sb.append("'").append(p.getCommBeep()).append("'").append(",");
        sb.append(FormatUtils.boolToInt(p.isEnable())).append(",");
        sb.append("'").append("").append("'").append(",");

        sb.append("'").append("").append("'").append(",");
        sb.append("'").append("").append("'").append(",");

        sb.append(p.getFontSize()).append(",");
        sb.append(p.getConnType()).append(",");
        sb.append(p.getPrintNum()).append(",");
        sb.append(p.getMarginTop()).append(",");
        sb.append(p.getMarginBottom()).append(",");
        sb.append(p.getMarginLeft()).append(",");
        sb.append(p.getMarginRight()).append(",");
        sb.append(p.getPrinterType()).append(", ");
        sb.append(FormatUtils.boolToInt(p.isDisplayBarCode())).append(",");
        sb.append(p.getLang()).append(",");
        sb.append("'").append(p.getModel()).append("'");
        sb.append(")");
        mDb.execSQL(sb.toString());
        Map<String, Boolean> mBarDisplay = DefaultDataFactory.createBillDisplayOptions();
        insertPrinterLayout(mDb, 32, mBarDisplay);

        p = DefaultDataFactory.createPrinterSetting(context, 8);
        // Id 31 comes from code 8; its header is the setting's, captured here, while logoName and
        // footer are empty. Its layout uses createReceiptDisplayOptions, as does id 30.
        String kitchenHeader = p.getHeader();
        sb = new StringBuilder();
        sb.append("INSERT INTO ").append("rest_printer").append("(");
        sb.append("id");
        sb.append(", ").append("printerName");
        sb.append(", ").append("ip");
        sb.append(", ").append("port");
        sb.append(", ").append("printType");
        sb.append(", ").append("paperWidth");
        sb.append(", ").append("commInitial");
        sb.append(", ").append("commCut");
        sb.append(", ").append("commDrawer");
        sb.append(", ").append("commBeep");
        sb.append(", ").append("enable");
        sb.append(", ").append("logoName");
        sb.append(", ").append("header");
        sb.append(", ").append("footer");
        sb.append(", ").append("fontSize");
        sb.append(", ").append("connType");
        sb.append(", ").append("printNum");
        sb.append(", ").append("marginTop");
        sb.append(", ").append("marginBottom");
        sb.append(", ").append("marginLeft");
        sb.append(", ").append("marginRight");
        sb.append(", ").append("printerType");
        sb.append(", ").append("displayBarCode");
        sb.append(", ").append("lang");
        sb.append(", ").append("model");

        sb.append(") values (");

        sb.append(31).append(",");
        sb.append("'").append(p.getPrinterName()).append("'").append(",");
        sb.append("'").append(p.getIp()).append("'").append(",");
        sb.append(p.getPort()).append(",");
        sb.append(p.getPrintType()).append(",");
        sb.append(p.getPaperWidth()).append(",");
        sb.append("'").append(p.getCommInitial()).append("'").append(",");
        sb.append("'").append(p.getCommCut()).append("'").append(",");
        sb.append("'").append(p.getCommDrawer()).append("'").append(",");
        sb.append("'").append(p.getCommBeep()).append("'").append(",");
        sb.append(FormatUtils.boolToInt(p.isEnable())).append(",");
        sb.append("'").append("").append("'").append(",");
        sb.append("'").append(kitchenHeader).append("'").append(",");

        sb.append("'").append("").append("'").append(",");

        sb.append(p.getFontSize()).append(",");
        sb.append(p.getConnType()).append(",");
        sb.append(p.getPrintNum()).append(",");
        sb.append(p.getMarginTop()).append(",");
        sb.append(p.getMarginBottom()).append(",");
        sb.append(p.getMarginLeft()).append(",");
        sb.append(p.getMarginRight()).append(",");
        sb.append(p.getPrinterType()).append(", ");
        sb.append(FormatUtils.boolToInt(p.isDisplayBarCode())).append(",");
        sb.append(p.getLang()).append(",");
        sb.append("'").append(p.getModel()).append("'");
        sb.append(")");
        mDb.execSQL(sb.toString());
        Map<String, Boolean> mKitchenDisplay = DefaultDataFactory.createReceiptDisplayOptions();
        insertPrinterLayout(mDb, 31, mKitchenDisplay);

        // Id 30 comes from code 3, with logoName, header and footer all empty text.
        p = DefaultDataFactory.createPrinterSetting(context, 3);
        sb = new StringBuilder();
        sb.append("INSERT INTO ").append("rest_printer").append("(");
        sb.append("id");
        sb.append(", ").append("printerName");
        sb.append(", ").append("ip");
        sb.append(", ").append("port");
        sb.append(", ").append("printType");
        sb.append(", ").append("paperWidth");
        sb.append(", ").append("commInitial");
        sb.append(", ").append("commCut");
        sb.append(", ").append("commDrawer");
        sb.append(", ").append("commBeep");
        sb.append(", ").append("enable");
        sb.append(", ").append("logoName");
        sb.append(", ").append("header");
        sb.append(", ").append("footer");
        sb.append(", ").append("fontSize");
        sb.append(", ").append("connType");
        sb.append(", ").append("printNum");
        sb.append(", ").append("marginTop");
        sb.append(", ").append("marginBottom");
        sb.append(", ").append("marginLeft");
        sb.append(", ").append("marginRight");
        sb.append(", ").append("printerType");
        sb.append(", ").append("displayBarCode");
        sb.append(", ").append("lang");
        sb.append(", ").append("model");

        sb.append(") values (");

        sb.append(30).append(",");
        sb.append("'").append(p.getPrinterName()).append("'").append(",");
        sb.append("'").append(p.getIp()).append("'").append(",");
        sb.append(p.getPort()).append(",");
        sb.append(p.getPrintType()).append(",");
        sb.append(p.getPaperWidth()).append(",");
        sb.append("'").append(p.getCommInitial()).append("'").append(",");
        sb.append("'").append(p.getCommCut()).append("'").append(",");
        sb.append("'").append(p.getCommDrawer()).append("'").append(",");
        sb.append("'").append(p.getCommBeep()).append("'").append(",");
        sb.append(FormatUtils.boolToInt(p.isEnable())).append(",");
        sb.append("'").append("").append("'").append(",");

        sb.append("'").append("").append("'").append(",");
        sb.append("'").append("").append("'").append(",");

        sb.append(p.getFontSize()).append(",");
        sb.append(p.getConnType()).append(",");
        sb.append(p.getPrintNum()).append(",");
        sb.append(p.getMarginTop()).append(",");
        sb.append(p.getMarginBottom()).append(",");
        sb.append(p.getMarginLeft()).append(",");
        sb.append(p.getMarginRight()).append(",");
        sb.append(p.getPrinterType()).append(", ");
        sb.append(FormatUtils.boolToInt(p.isDisplayBarCode())).append(",");
        sb.append(p.getLang()).append(",");
        sb.append("'").append(p.getModel()).append("'");
        sb.append(")");
        mDb.execSQL(sb.toString());
        Map<String, Boolean> mCounterDisplay = DefaultDataFactory.createReceiptDisplayOptions();
        insertPrinterLayout(mDb, 30, mCounterDisplay);

        // Id 21 comes from code 2 and is the printerId every menu item gets in insertMenuData. Its
        // column list leaves out logoName, header, footer and displayBarCode.
        p = DefaultDataFactory.createPrinterSetting(context, 2);
        sb = new StringBuilder();
        sb.append("INSERT INTO ").append("rest_printer").append("(");
        sb.append("id");
        sb.append(", ").append("printerName");
        sb.append(", ").append("ip");
        sb.append(", ").append("port");
        sb.append(", ").append("printType");
        sb.append(", ").append("paperWidth");
        sb.append(", ").append("commInitial");
        sb.append(", ").append("commCut");
        sb.append(", ").append("commDrawer");
        sb.append(", ").append("commBeep");
        sb.append(", ").append("enable");
        sb.append(", ").append("fontSize");
        sb.append(", ").append("connType");
        sb.append(", ").append("printNum");
        sb.append(", ").append("marginTop");
        sb.append(", ").append("marginBottom");
        sb.append(", ").append("marginLeft");
        sb.append(", ").append("marginRight");
        sb.append(", ").append("printerType");
        sb.append(", ").append("lang");
        sb.append(", ").append("model");

        sb.append(") values (");

        sb.append(21).append(",");
        sb.append("'").append(p.getPrinterName()).append("'").append(",");
        sb.append("'").append(p.getIp()).append("'").append(",");
        sb.append(p.getPort()).append(",");
        sb.append(p.getPrintType()).append(",");
        sb.append(p.getPaperWidth()).append(",");
        sb.append("'").append(p.getCommInitial()).append("'").append(",");
        sb.append("'").append(p.getCommCut()).append("'").append(",");
        sb.append("'").append(p.getCommDrawer()).append("'").append(",");
        sb.append("'").append(p.getCommBeep()).append("'").append(",");
        sb.append(FormatUtils.boolToInt(p.isEnable())).append(",");
        sb.append(p.getFontSize()).append(",");
        sb.append(p.getConnType()).append(",");
        sb.append(p.getPrintNum()).append(",");
        sb.append(p.getMarginTop()).append(",");
        sb.append(p.getMarginBottom()).append(",");
        sb.append(p.getMarginLeft()).append(",");
        sb.append(p.getMarginRight()).append(",");
        sb.append(p.getPrinterType()).append(", ");
        sb.append(p.getLang()).append(",");
        sb.append("'").append(p.getModel()).append("'");
        sb.append(")");
        mDb.execSQL(sb.toString());
        Map<String, Boolean> mKitchenTicketDisplay = DefaultDataFactory.createDefaultDisplayOptions();
        insertPrinterLayout(mDb, 21, mKitchenTicketDisplay);

        // Id 22 reuses the code-2 object but takes its name from the ticketPrinter2 string; it is
        // written before p is changed below, so it keeps the factory margins and font size.
        mDb.execSQL("INSERT INTO rest_printer(id, printerName, ip, port, printType, paperWidth, "
                + "commInitial, commCut, commDrawer, commBeep, enable, fontSize, connType,  printNum, "
                + "marginTop, marginBottom, marginLeft, marginRight, printerType, lang, model) values "
                + "(22," + "'" + context.getString(ResourceIds.ticketPrinter2) + "'" + "," + "'" + p.getIp() + "'" + "," + p.getPort()
                + "," + p.getPrintType() + "," + p.getPaperWidth() + "," + "'" + p.getCommInitial() + "'" + ","
                + "'" + p.getCommCut() + "'" + "," + "'" + p.getCommDrawer() + "'" + "," + "'" + p.getCommBeep() + "'" + ","
                + FormatUtils.boolToInt(p.isEnable()) + "," + p.getFontSize() + "," + p.getConnType() + "," + p.getPrintNum()
                + "," + p.getMarginTop() + "," + p.getMarginBottom() + "," + p.getMarginLeft() + "," + p.getMarginRight()
                + ", " + p.getPrinterType() + "," + p.getLang() + "," + "'" + p.getModel() + "'" + ")");

        insertPrinterLayout(mDb, 22, DefaultDataFactory.createDefaultDisplayOptions());


        // Applied after id 22 is written and before id 23, so only id 23 sees all of these:
        // margins 4, 2, 2 and 2, font size 23, paper height 36, label format on, and the
        // labelFooter string as footer.
        p.setMarginTop(4);
        p.setMarginBottom(2);
        p.setMarginLeft(2);
        p.setMarginRight(2);
        p.setFontSize(23);
        p.setPaperHeight(36);
        p.setLabelFormat(true);
        p.setFooter(context.getString(ResourceIds.labelFooter));

        // Id 23 is the only printer whose statement includes paperHeight and labelFormat.
        mDb.execSQL("INSERT INTO rest_printer(id, printerName, ip, port, printType, paperWidth, "
                + "paperHeight, commInitial, commCut, commDrawer, commBeep, enable, footer, "
                + "fontSize, connType,  printNum, marginTop, marginBottom, marginLeft, marginRight, "
                + "printerType, lang, model, labelFormat) values "
                + "(23," + "'" + context.getString(ResourceIds.labelPrinter) + "'" + "," + "'" + p.getIp() + "'" + "," + p.getPort()
                + "," + p.getPrintType() + "," + p.getPaperWidth() + "," + p.getPaperHeight() + ","
                + "'" + p.getCommInitial() + "'" + ","
                + "'" + p.getCommCut() + "'" + "," + "'" + p.getCommDrawer() + "'" + "," + "'" + p.getCommBeep() + "'" + ","
                + FormatUtils.boolToInt(p.isEnable()) + "," + "'" + p.getFooter() + "'" + "," + p.getFontSize() + "," + p.getConnType() + "," + p.getPrintNum()
                + "," + p.getMarginTop() + "," + p.getMarginBottom() + "," + p.getMarginLeft() + "," + p.getMarginRight()
                + ", " + p.getPrinterType() + "," + p.getLang() + "," + "'" + p.getModel() + "'"
                + "," + FormatUtils.boolToInt(p.isLabelFormat()) + ")");

        Map<String, Boolean> mLabelDisplay = DefaultDataFactory.createMinimalDisplayOptions();
        insertPrinterLayout(mDb, 23, mLabelDisplay);


        // A fresh code-2 object replaces the one changed for id 23, so ids 24 to 26 and 41 start
        // again from the factory values.
        p = DefaultDataFactory.createPrinterSetting(context, 2);

        // The name is the setting's printer name, a space and the digit: for a name N the text
        // becomes 'N 4', and ids 25 and 26 end in 5 and 6.
        mDb.execSQL("INSERT INTO rest_printer(id, printerName, ip, port, printType, paperWidth, "
                + "commInitial, commCut, commDrawer, commBeep, enable, fontSize, connType,  "
                + "printNum, marginTop, marginBottom, marginLeft, marginRight, printerType, "
                + "lang, model) values " + "(24" + "," + "'" + p.getPrinterName() + " "
                + "4'" + "," + "'" + p.getIp() + "'" + "," + p.getPort() + "," + p.getPrintType() + ","
                + p.getPaperWidth() + "," + "'" + p.getCommInitial() + "'" + "," + "'" + p.getCommCut()
                + "'" + "," + "'" + p.getCommDrawer() + "'" + "," + "'" + p.getCommBeep() + "'" + ","
                + FormatUtils.boolToInt(p.isEnable()) + "," + p.getFontSize() + "," + p.getConnType() + ","
                + p.getPrintNum() + "," + p.getMarginTop() + "," + p.getMarginBottom() + "," + p.getMarginLeft()
                + "," + p.getMarginRight() + ", " + p.getPrinterType() + "," + p.getLang() + ","
                + "'" + p.getModel() + "'" + ")");

        insertPrinterLayout(mDb, 24, DefaultDataFactory.createDefaultDisplayOptions());

        mDb.execSQL("INSERT INTO rest_printer(id, printerName, ip, port, printType, paperWidth, "
                + "commInitial, commCut, commDrawer, commBeep, enable, fontSize, connType,  printNum, "
                + "marginTop, marginBottom, marginLeft, marginRight, printerType, lang, model) values "
                + "(25" + "," + "'" + p.getPrinterName() + " " + "5'" + "," + "'" + p.getIp() + "'" + ","
                + p.getPort() + "," + p.getPrintType() + "," + p.getPaperWidth() + "," + "'"
                + p.getCommInitial() + "'" + "," + "'" + p.getCommCut() + "'" + "," + "'"
                + p.getCommDrawer() + "'" + "," + "'" + p.getCommBeep() + "'" + ","
                + FormatUtils.boolToInt(p.isEnable()) + "," + p.getFontSize() + "," + p.getConnType() + ","
                + p.getPrintNum() + "," + p.getMarginTop() + "," + p.getMarginBottom() + "," + p.getMarginLeft()
                + "," + p.getMarginRight() + ", " + p.getPrinterType() + "," + p.getLang() + ","
                + "'" + p.getModel() + "'" + ")");

        insertPrinterLayout(mDb, 25, DefaultDataFactory.createDefaultDisplayOptions());

        mDb.execSQL("INSERT INTO rest_printer(id, printerName, ip, port, printType, paperWidth, "
                + "commInitial, commCut, commDrawer, commBeep, enable, fontSize, connType,  printNum, "
                + "marginTop, marginBottom, marginLeft, marginRight, printerType, lang, model) values "
                + "(26" + "," + "'" + p.getPrinterName() + " " + "6'" + "," + "'" + p.getIp() + "'" + ","
                + p.getPort() + "," + p.getPrintType() + "," + p.getPaperWidth() + "," + "'"
                + p.getCommInitial() + "'" + "," + "'" + p.getCommCut() + "'" + "," + "'"
                + p.getCommDrawer() + "'" + "," + "'" + p.getCommBeep() + "'" + ","
                + FormatUtils.boolToInt(p.isEnable()) + "," + p.getFontSize() + "," + p.getConnType() + ","
                + p.getPrintNum() + "," + p.getMarginTop() + "," + p.getMarginBottom() + "," + p.getMarginLeft()
                + "," + p.getMarginRight() + ", " + p.getPrinterType() + "," + p.getLang() + ","
                + "'" + p.getModel() + "'" + ")");

        insertPrinterLayout(mDb, 26, DefaultDataFactory.createDefaultDisplayOptions());

        // inset Label Printers data
        p.setFontSize(23);
        // Id 41 gets font size 23 from the line above but keeps the fresh object's margins and
        // footer, not the label values set for id 23; like id 23, its name is the labelPrinter
        // string.
        sb = new StringBuilder();
        sb.append("INSERT INTO ").append("rest_printer").append("(");
        sb.append("id");
        sb.append(", ").append("printerName");
        sb.append(", ").append("ip");
        sb.append(", ").append("port");
        sb.append(", ").append("printType");
        sb.append(", ").append("paperWidth");
        sb.append(", ").append("commInitial");
        sb.append(", ").append("commCut");
        sb.append(", ").append("commDrawer");
        sb.append(", ").append("commBeep");
        sb.append(", ").append("enable");
        sb.append(", ").append("footer");
        sb.append(", ").append("fontSize");
        sb.append(", ").append("connType");
        sb.append(", ").append("printNum");
        sb.append(", ").append("marginTop");
        sb.append(", ").append("marginBottom");
        sb.append(", ").append("marginLeft");
        sb.append(", ").append("marginRight");
        sb.append(", ").append("printerType");
        sb.append(", ").append("lang");
        sb.append(", ").append("model");

        sb.append(") values (");

        sb.append(41).append(",");
        sb.append("'").append(context.getString(ResourceIds.labelPrinter)).append("'").append(",");
        sb.append("'").append(p.getIp()).append("'").append(",");
        sb.append(p.getPort()).append(",");
        sb.append(p.getPrintType()).append(",");
        sb.append(p.getPaperWidth()).append(",");
        sb.append("'").append(p.getCommInitial()).append("'").append(",");
        sb.append("'").append(p.getCommCut()).append("'").append(",");
        sb.append("'").append(p.getCommDrawer()).append("'").append(",");
        sb.append("'").append(p.getCommBeep()).append("'").append(",");
        sb.append(FormatUtils.boolToInt(p.isEnable())).append(",");
        sb.append("'").append(p.getFooter()).append("'").append(",");

        sb.append(p.getFontSize()).append(",");
        sb.append(p.getConnType()).append(",");
        sb.append(p.getPrintNum()).append(",");
        sb.append(p.getMarginTop()).append(",");
        sb.append(p.getMarginBottom()).append(",");
        sb.append(p.getMarginLeft()).append(",");
        sb.append(p.getMarginRight()).append(", ");
        sb.append(p.getPrinterType()).append(",");
        sb.append(p.getLang()).append(",");
        sb.append("'").append(p.getModel()).append("'");
        sb.append(")");
        mDb.execSQL(sb.toString());
        mLabelDisplay = DefaultDataFactory.createMinimalDisplayOptions();
        insertPrinterLayout(mDb, 41, mLabelDisplay);

        //insert kitchen display
        String kitchenDisplay = context.getString(ResourceIds.kitchenDisplay);
        // Six kitchen displays with ids 1 to 6, each named the kitchenDisplay string plus a space
        // and its id, with empty ip and enable 0.
        mDb.execSQL("INSERT INTO rest_kitchen_display(id, name, ip,enable) values " + "(" + 1
                + "," + "'" + kitchenDisplay + " " + 1 + "'" + "," + "'" + "" + "'" + "," + "0"
                + ")");
        mDb.execSQL("INSERT INTO rest_kitchen_display(id, name, ip,enable) values " + "(" + 2
                + "," + "'" + kitchenDisplay + " " + 2 + "'" + "," + "'" + "" + "'" + "," + "0"
                + ")");
        mDb.execSQL("INSERT INTO rest_kitchen_display(id, name, ip,enable) values " + "(" + 3
                + "," + "'" + kitchenDisplay + " " + 3 + "'" + "," + "'" + "" + "'" + "," + "0"
                + ")");
        mDb.execSQL("INSERT INTO rest_kitchen_display(id, name, ip,enable) values " + "(" + 4
                + "," + "'" + kitchenDisplay + " " + 4 + "'" + "," + "'" + "" + "'" + "," + "0"
                + ")");
        mDb.execSQL("INSERT INTO rest_kitchen_display(id, name, ip,enable) values " + "(" + 5
                + "," + "'" + kitchenDisplay + " " + 5 + "'" + "," + "'" + "" + "'" + "," + "0"
                + ")");
        mDb.execSQL("INSERT INTO rest_kitchen_display(id, name, ip,enable) values " + "(" + 6
                + "," + "'" + kitchenDisplay + " " + 6 + "'" + "," + "'" + "" + "'" + "," + "0"
                + ")");
    }


    /**
     * Writes the user types from DefaultDataFactory.createUserTypes only when rest_user_type
     * exists; if it does not, the method returns without writing or throwing. Each row takes the
     * object's id and firstPage unquoted and its name single-quoted, and an empty list writes
     * nothing.
     */
    public void insertUserTypes(SQLiteDatabase mDb) {
        if (SqliteHelper.tableExists(mDb, "rest_user_type")) {
            List<UserType> list = DefaultDataFactory.createUserTypes(context);
            for (UserType userType : list) {
                StringBuilder s = new StringBuilder();
                s.append("INSERT INTO ").append("rest_user_type").append("(");
                s.append("id,name,firstPage");
                s.append(") values(");
                s.append(userType.getId()).append(",");
                s.append("'").append(userType.getName()).append("'").append(",");
                s.append(userType.getFirstPage());
                s.append(")");
                mDb.execSQL(s.toString());
            }
        }
    }

    /**
     * Has no statements, so calling it leaves mDb unchanged.
     */
    public void upgrade(SQLiteDatabase mDb) {
    }

    /**
     * Copies every entry of the preference map into rest_preference as a keyName and keyValue
     * pair. SQLiteDatabase.replace runs INSERT OR REPLACE, so a row that conflicts on a unique key
     * is replaced rather than added twice; on a failure it logs and returns -1 instead of
     * throwing, and the loop carries on. An empty map writes nothing.
     */
    public void insertPreferences() {
        Map<String, String> prefs = preferences.getPreferenceMap();
        ContentValues values = new ContentValues();
        for (Map.Entry<String, String> entry : prefs.entrySet()) {
            // One ContentValues is reused; clearing it each pass keeps one entry's values from
            // reaching the next row.
            values.clear();
            values.put("keyName", entry.getKey());
            values.put("keyValue", entry.getValue());
            database.replace("rest_preference", null, values);
        }
    }
}
