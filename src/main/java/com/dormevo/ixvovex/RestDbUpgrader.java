/*
 * Brings the restaurant POS SQLite database up to date, either by seeding a fresh database or by
 * migrating an older one. onUpgrade is a ladder of independent version checks in ascending order,
 * so an old database runs every step whose threshold is above its version, in written order, and
 * later steps rely on tables and columns made by earlier ones. onCreate seeds defaults through
 * DemoDataSeeder and DefaultDataFactory, then records sync versions in rest_version. Shared
 * helpers near the end insert, reseed or renumber rest_role_permission rows from the ordered ids
 * in R.array.functionId1, while the fields supply localized names, settings and resource arrays.
 */
package com.dormevo.ixvovex;

import app.dao.DatabaseManager;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import app.res.ResourceIds;
import app.util.NumberUtils;
import app.util2.ValueUtils;
import app.util2.CrashReporter;
import app.util2.SqliteHelper;
import device.DeviceIdentity;
import app.store.TableSchema;

import com.dormevo.license.util.LicenseException;
import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.Discount;
import com.dormevo.pos.bean.PaymentMethod;
import com.dormevo.pos.bean.RolePermission;
import com.dormevo.pos.bean.User;
import com.dormevo.pos.bean.UserType;
import com.dormevo.ixvovex.util.AppSettings;
import com.dormevo.ixvovex.util.FunctionDetailFactory;
import com.dormevo.ixvovex.util.DefaultDataFactory;
import com.dormevo.ixvovex.util.DemoDataSeeder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Applies schema migrations for the restaurant POS database.
 */
public class RestDbUpgrader implements DatabaseManager.SchemaCallback {

    /**
     * Used for localized default names through getString, passed to DemoDataSeeder and
     * DefaultDataFactory, and used to look up the device id and the default SharedPreferences.
     */
    private final Context context;
    /**
     * Built once from the context; setEnableTaxPreference writes the enableTax flag through it,
     * and insertKitchenPrinter reads the saved language id from it for each new kitchen printer.
     */
    private final AppSettings settings;
    /**
     * Taken from the context so the steps can read integer and string arrays, chiefly
     * R.array.functionId1, whose order also fixes the permission sequence numbers.
     */
    private final Resources resources;

    /**
     * All three fields are set here, so every step can use them without further setup; the
     * AppSettings instance is built from the same context.
     */
    public RestDbUpgrader(Context context) {
        this.context = context;
        this.settings = new AppSettings(context);
        this.resources = context.getResources();
    }

    /**
     * Each check compares oldVersion with the version that introduced its step, and none is an
     * else-if, so steps accumulate. Example: oldVersion 150 fails the <150 check but passes <152
     * through <157, so recreateIndexes, addCompanyGratuityEnable, addCurrencyColumns,
     * addPaymentAndWorkIndexes, addPaymentMethodIncludeTax and addDefaultRolePermissions run, in
     * that order. newVersion is not read; the ladder alone decides what runs.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 71) {
            recreatePaymentMethodTable(db);
        }
        // The preference table is created here and filled by DemoDataSeeder; a database already at
        // 79 or above skips this, and the plain CREATE TABLE inside would fail if the table
        // already existed.
        if (oldVersion < 79) {
            createPreferenceTable(db);
        }
        // Runs before the <89 step, which looks up the role 0 user type in the table rebuilt here.
        if (oldVersion < 83) {
            recreateUserTypeTable(db);
        }
        if (oldVersion < 85) {
            createItemTable(db);
        }
        if (oldVersion < 88) {
            deletePromotionDiscounts(db);
        }
        if (oldVersion < 89) {
            insertDefaultUserType(db);
        }
        if (oldVersion < 93) {
            setEnableTaxPreference(db);
        }
        if (oldVersion < 94) {
            insertPrinterAndPosDeviceId(db);
        }
        if (oldVersion < 96) {
            clearPosDeviceIds(db);
        }
        // Creates inventory_si_location, which the <111 step later counts and may rewrite.
        if (oldVersion < 99) {
            addInvoiceNumAndInventory(db);
        }
        // Recreates rest_role_permission with a sequence column; the <109 and <125 steps then
        // reseed and renumber rows in that table.
        if (oldVersion < 100) {
            recreateRolePermissionTable(db);
        }
        // Among other things this step deletes the function 1020 permission rows; the <125 step
        // adds 1020 back only if none remain, then renumbers sequences.
        if (oldVersion < 102) {
            updateUserAndPaymentDefaults(db);
        }
        if (oldVersion < 103) {
            addPrinterAndOrderTypes(db);
        }
        if (oldVersion < 105) {
            addPermission1029(db);
        }
        if (oldVersion < 107) {
            fixCompanyRecord(db);
        }
        if (oldVersion < 109) {
            resetRolePermissionsIfMissing(db);
        }
        if (oldVersion < 110) {
            addDefaultKitchenPrinters(db);
        }
        if (oldVersion < 111) {
            createPrinterLayoutTable(db);
        }
        // Creates rest_course with its minutes column, so for databases coming from below 116 the
        // guarded <144 step finds minutes present and only adds kitchenCount.
        if (oldVersion < 116) {
            createCourseTable(db);
        }
        if (oldVersion < 121) {
            createItemQtyRows(db);
        }
        if (oldVersion < 123) {
            deleteOrphanItemQty(db);
        }
        if (oldVersion < 125) {
            addRolePermissionSequence(db);
        }
        if (oldVersion < 126) {
            noOpUpgrade126(db);
        }
        if (oldVersion < 127) {
            upgradeRolePermissions(db);
        }
        if (oldVersion < 128) {
            noOpUpgrade128(db);
        }
        if (oldVersion < 140) {
            resetVersionsAndDefaults(db);
        }
        // The definition passed to migrateTable here already lists status and terminalId; the <148
        // and <155 steps add those columns only when tableHasColumn reports them missing.
        if (oldVersion < 141) {
            createOrderPaymentTable(db);
        }
        if (oldVersion < 142) {
            addOrderTransactionReason(db);
        }
        if (oldVersion < 144) {
            addCourseMinutes(db);
        }
        if (oldVersion < 145) {
            addPrinterPaperHeight(db);
        }
        if (oldVersion < 146) {
            addItemModifierQuantities(db);
        }
        if (oldVersion < 147) {
            upgradeViaHelper(db);
        }
        if (oldVersion < 148) {
            createPaymentSettlementTable(db);
        }
        if (oldVersion < 150) {
            recreateLogOrderTable(db);
        }
        if (oldVersion < 152) {
            recreateIndexes(db);
        }
        if (oldVersion < 153) {
            addCompanyGratuityEnable(db);
        }
        if (oldVersion < 154) {
            addCurrencyColumns(db);
        }
        if (oldVersion < 155) {
            addPaymentAndWorkIndexes(db);
        }
        if (oldVersion < 156) {
            addPaymentMethodIncludeTax(db);
        }
        // The last threshold, 157, matches the rest_db version that seedTableVersions writes for a
        // new database.
        if (oldVersion < 157) {
            addDefaultRolePermissions(db);
        }
    }

    /**
     * A new database gets its default rows first and only then its rest_version entries, which
     * start every synced table at version 0 and mark the database level.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        seedInitialData(db);
        seedTableVersions(db);
    }

    /**
     * Runs no statements; databases below 126 pass through this slot unchanged.
     */
    private void noOpUpgrade126(SQLiteDatabase db) {
    }

    /**
     * Adds permission rows for every function id in R.array.functionId1 that has none yet; ids
     * that already have rows are left as they are.
     */
    private void upgradeRolePermissions(SQLiteDatabase db) {
        addRolePermissionsFromArray(db);
    }

    /**
     * Runs no statements; databases below 128 pass through this slot unchanged.
     */
    private void noOpUpgrade128(SQLiteDatabase db) {
    }

    /**
     * For every table in TableSchema.allTables, hands migrateTable the CREATE statement that
     * getCreateTableSql maps to that name, then resets the table's sync version to 0. Afterwards
     * it backfills printer drawer flags, close-out drawer ids and nullable order flags.
     */
    private void resetVersionsAndDefaults(SQLiteDatabase db) {
        Map<String, String> createTableStatements = TableSchema.getCreateTableSql();
        // add version
        for (String tableName : TableSchema.allTables) {
            SqliteHelper.migrateTable(db, createTableStatements.get(tableName), tableName);
            // set default values to 0
            db.execSQL("DELETE FROM rest_version where tableName='" + tableName + "'");
            db.execSQL(
                    "INSERT INTO rest_version(tableName,tableVersion) values('" + tableName + "',0)");
        }

        // Receipt printers (printType 1) with a drawer command get enableDrawer=1; a null or empty
        // commDrawer leaves the row unchanged.
        db.execSQL("update rest_printer set enableDrawer=1 where printType=1 "
                + "and (commDrawer is not null and commDrawer!='')");

        // Only rows whose drawerId is null are changed; drawer ids already set stay as they are.
        db.execSQL("update rest_cash_close_out set drawerId=11 where drawerId is null");

        // Each of these five updates touches only nulls, so orders already holding 0 or 1 keep
        // their value.
        db.execSQL("update rest_order set hasVoidItem=0 where hasVoidItem is null");
        db.execSQL("update rest_order set hasAllItemServed=0 where hasAllItemServed is null");
        db.execSQL("update rest_order set hasAllItemCooked=0 where hasAllItemCooked is null");
        db.execSQL("update rest_order set hasHoldItem=0 where hasHoldItem is null");
        db.execSQL("update rest_order set hasFiredItem=0 where hasFiredItem is null");
    }

    /**
     * migrateTable receives the complete table definition plus the table name. The column default
     * of 0 for gratuityAmount covers new inserts only, which is why the update after it sets rows
     * already present with a null value to 0.
     */
    private void createOrderPaymentTable(SQLiteDatabase db) {
        SqliteHelper.migrateTable(db, "CREATE TABLE rest_order_payment " +
                        "(id integer primary key, orderId integer, amount real, paidAmt real, "
                        + "changeAmt real, paymentTime text, paymentMethodName text, "
                        + "paymentMethodType integer, cashierName text, giftCardId integer, "
                        + "gratuityName text, gratuityPercentage integer, gratuityAmount integer default 0, "
                        + "gratuityNote text, transactionRequestId text, acntLast4 text, "
                        + "authorisedAmount real, "
                        + "authCode text, cardType text, cardHolder text, "
                        + "terminalId text, paymentGatewayId integer, "
                        + "status integer default 0)",
                "rest_order_payment");
        db.execSQL("update rest_order_payment set gratuityAmount=0 where gratuityAmount is null");
    }

    /**
     * tableHasColumn is given the column together with its type, as written in the ALTER; the
     * column is added only when the check returns false, so rerunning the step does not add it
     * twice.
     */
    private void addOrderTransactionReason(SQLiteDatabase db) {
        if (!SqliteHelper.tableHasColumn(db, "rest_order", "transactionReason text")) {
            db.execSQL("ALTER TABLE rest_order ADD COLUMN transactionReason text");
        }
    }

    /**
     * The two checks are independent; kitchenCount is added with default 0 so existing order items
     * read 0, while minutes has no default and stays null on existing courses.
     */
    private void addCourseMinutes(SQLiteDatabase db) {
        if (!SqliteHelper.tableHasColumn(db, "rest_course", "minutes integer")) {
            db.execSQL("ALTER TABLE rest_course ADD COLUMN minutes integer");
        }
        if (!SqliteHelper.tableHasColumn(db, "rest_order_item", "kitchenCount integer")) {
            db.execSQL(
                    "ALTER TABLE rest_order_item ADD COLUMN kitchenCount integer " + "default 0");
        }
    }

    /**
     * Only paperHeight is checked; labelFormat is added in the same branch, so both columns are
     * added together or not at all.
     */
    private void addPrinterPaperHeight(SQLiteDatabase db) {
        if (!SqliteHelper.tableHasColumn(db, "rest_printer", "paperHeight integer")) {
            db.execSQL("ALTER TABLE rest_printer ADD COLUMN paperHeight integer");
            db.execSQL("ALTER TABLE rest_printer ADD COLUMN labelFormat integer");
        }
    }

    /**
     * When the min column is missing, adds min, max and popup columns and copies the old single
     * quantity into both bounds. Example: an item with modifierGroupQty '2' ends with min '2' and
     * max '2'; an item with a null quantity keeps null in both. The modifier group block copies
     * defaultModifierQty the same way but has no null filter.
     */
    private void addItemModifierQuantities(SQLiteDatabase db) {
        if (!SqliteHelper.tableHasColumn(db, "rest_item", "modifierGroupMinQty text")) {
            db.execSQL("ALTER TABLE rest_item ADD COLUMN modifierGroupMinQty text");
            db.execSQL("ALTER TABLE rest_item ADD COLUMN modifierGroupMaxQty text");
            db.execSQL("ALTER TABLE rest_item ADD COLUMN modifierPopup integer");
            db.execSQL(
                    "update rest_item set modifierGroupMinQty=modifierGroupQty "
                            + "where modifierGroupQty is not null");
            db.execSQL(
                    "update rest_item set modifierGroupMaxQty=modifierGroupQty "
                            + "where modifierGroupQty is not null");
        }
        if (!SqliteHelper.tableHasColumn(db, "rest_modifier_group", "defaultModifierMinQty integer")) {
            db.execSQL("ALTER TABLE rest_modifier_group ADD COLUMN defaultModifierMinQty integer");
            db.execSQL("ALTER TABLE rest_modifier_group ADD COLUMN defaultModifierMaxQty integer");
            db.execSQL(
                    "update rest_modifier_group set defaultModifierMinQty=defaultModifierQty");
            db.execSQL(
                    "update rest_modifier_group set defaultModifierMaxQty=defaultModifierQty");
        }
    }

    /**
     * Delegates the 147 step to DemoDataSeeder.upgrade on the same database.
     */
    private void upgradeViaHelper(SQLiteDatabase db) {
        new DemoDataSeeder(db, context).upgrade(db);
    }

    /**
     * Adds the magnetic stripe column to users and the status column to payments when missing,
     * creates the settlement table, then rewrites permission values. The settlement CREATE has no
     * IF NOT EXISTS, so the table must not exist yet.
     */
    private void createPaymentSettlementTable(SQLiteDatabase db) {
        if (!SqliteHelper.tableHasColumn(db, "rest_user", "magneticStripe text")) {
            db.execSQL("ALTER TABLE rest_user ADD COLUMN magneticStripe text");
        }

        if (!SqliteHelper.tableHasColumn(db, "rest_order_payment", "status integer default 0")) {
            db.execSQL("ALTER TABLE rest_order_payment ADD COLUMN status integer default 0");
        }

        db.execSQL(
                "CREATE TABLE rest_payment_settlement (id integer primary key autoincrement, "
                        + "settlementTime text, batchNum text, numTrans integer, "
                        + "tipAmt real, totalAmt real, registerId text, "
                        + "paymentGatewayId integer, staffName text)");

        updateRolePermissionValue(db);
    }

    /**
     * Dropping first discards any logged order events; the table comes back empty with the new
     * column set.
     */
    private void recreateLogOrderTable(SQLiteDatabase db) {
        db.execSQL("drop table IF EXISTS rest_log_order");

        db.execSQL("CREATE TABLE rest_log_order " +
                "(id integer primary key autoincrement, createTime text, orderNum text, " +
                "event text, details text, createTimestamp integer, deviceNum text)");
    }

    /**
     * Drops indexes under earlier names, then creates the current ones with IF NOT EXISTS, so
     * running the step on a database that already has them adds nothing.
     */
    private void recreateIndexes(SQLiteDatabase db) {
        db.execSQL("DROP INDEX if exists idxOrderItemStatue");
        db.execSQL("DROP INDEX if exists idxOrderItemOrderid");
        db.execSQL("DROP INDEX if exists idxOrder");
        db.execSQL("DROP INDEX if exists idxOrderTable");
        db.execSQL("DROP INDEX if exists idxModifierOrderItem");
        db.execSQL("DROP INDEX if exists idxOrderPayment");
        db.execSQL("DROP INDEX if exists idxItemCategoryId");
        db.execSQL("DROP INDEX if exists idxReservationTableId");

        db.execSQL("CREATE INDEX IF NOT EXISTS idx_table_table_tableGroupId on rest_table"
                + " (tableGroupId)");

        db.execSQL("CREATE INDEX IF NOT EXISTS idx_table_item_categoryId on rest_item"
                + " (categoryId)");

        db.execSQL("CREATE INDEX IF NOT EXISTS idx_table_modifier_groupId on rest_modifier"
                + " (groupId)");

        db.execSQL("CREATE INDEX IF NOT EXISTS idx_table_order_id_status on rest_order"
                + " (id, status)");
        db.execSQL("CREATE INDEX IF NOT EXISTS idx_table_order_tableId_status on rest_order"
                + " (tableId, status)");
        db.execSQL("CREATE INDEX IF NOT EXISTS idx_table_order_orderType on rest_order"
                + " (orderType)");
        db.execSQL("CREATE INDEX IF NOT EXISTS idx_table_order_orderTime on rest_order"
                + " (orderTime)");
        db.execSQL("CREATE INDEX IF NOT EXISTS idx_table_order_endTime on rest_order"
                + " (endTime)");
        db.execSQL("CREATE INDEX IF NOT EXISTS idx_table_order_tableId on rest_order"
                + " (tableId)");

        db.execSQL("CREATE INDEX IF NOT EXISTS idx_table_order_status on rest_order"
                + " (status)");

        db.execSQL("CREATE INDEX IF NOT EXISTS idx_table_order_item_status on rest_order_item"
                + " (status)");

        db.execSQL("CREATE INDEX IF NOT EXISTS idx_table_order_orderItemId on rest_order_modifier"
                + " (orderItemId)");

        db.execSQL("CREATE INDEX IF NOT EXISTS idx_table_reservation_tableId on rest_reservation"
                + " (tableId)");

        // Adds an index on orderId, customerId and itemId for each table listed in
        // DatabaseManager.OpenHelper.
        for (String tableName : DatabaseManager.OpenHelper.orderIndexTables) {
            // Each list gets a one-column index; a table that appears in more than one list gets
            // one index per column.
            SqliteHelper.createIndexes(db, tableName, new String[]{"orderId"});
        }

        for (String tableName : DatabaseManager.OpenHelper.orderCustomerIndexTables) {
            SqliteHelper.createIndexes(db, tableName, new String[]{"customerId"});
        }

        for (String tableName : DatabaseManager.OpenHelper.itemIndexTables) {
            SqliteHelper.createIndexes(db, tableName, new String[]{"itemId"});
        }
    }

    /**
     * With default 1, company rows that exist when the column is added read gratuityEnable as 1.
     */
    private void addCompanyGratuityEnable(SQLiteDatabase db) {
        if (!SqliteHelper.tableHasColumn(
                db, "rest_company", "gratuityEnable integer default 1")) {
            db.execSQL("ALTER TABLE rest_company ADD COLUMN gratuityEnable integer default 1");
        }
    }

    /**
     * Each group checks only its first column, so on each table the currency columns are added
     * together or not at all.
     */
    private void addCurrencyColumns(SQLiteDatabase db) {
        if (!SqliteHelper.tableHasColumn(db, "rest_company", "foreignCurrency text")) {
            db.execSQL("ALTER TABLE rest_company ADD COLUMN foreignCurrency text");
            db.execSQL("ALTER TABLE rest_company ADD COLUMN exchangeRate real");
        }

        if (!SqliteHelper.tableHasColumn(db, "rest_order", "baseCurrency text")) {
            db.execSQL("ALTER TABLE rest_order ADD COLUMN baseCurrency text");
            db.execSQL("ALTER TABLE rest_order ADD COLUMN foreignCurrency text");
            db.execSQL("ALTER TABLE rest_order ADD COLUMN exchangeRate real");
        }
    }

    /**
     * Adds terminalId when missing, then creates reporting indexes with IF NOT EXISTS; the
     * endTime, status index is composite, so SQLite can use it for filters on endTime alone or on
     * both columns.
     */
    private void addPaymentAndWorkIndexes(SQLiteDatabase db) {
        if (!SqliteHelper.tableHasColumn(db, "rest_order_payment", "terminalId text")) {
            db.execSQL("ALTER TABLE rest_order_payment ADD COLUMN terminalId text");
        }

        db.execSQL("CREATE INDEX IF NOT EXISTS idx_table_order_waiterName on rest_order"
                + " (waiterName)");
        db.execSQL("CREATE INDEX IF NOT EXISTS idx_table_order_cashierName on rest_order"
                + " (cashierName)");
        db.execSQL("CREATE INDEX IF NOT EXISTS idx_table_order_endTime_status on rest_order"
                + " (endTime, status)");
        db.execSQL("CREATE INDEX IF NOT EXISTS idx_table_order_payment_methodType "
                + "on rest_order_payment (paymentMethodType)");
        db.execSQL("CREATE INDEX IF NOT EXISTS idx_table_order_item_department on rest_order_item"
                + " (departmentName)");
        db.execSQL("CREATE INDEX IF NOT EXISTS idx_table_order_item_endTime on rest_order_item"
                + " (endtime)");
        db.execSQL("CREATE INDEX IF NOT EXISTS idx_table_expense_time on rest_expense"
                + " (time)");
        db.execSQL("CREATE INDEX IF NOT EXISTS idx_table_gift_card_log_transactionType "
                + "on rest_gift_card_log (transactionType)");
        db.execSQL("CREATE INDEX IF NOT EXISTS idx_table_work_time_punchOut on rest_work_time"
                + " (punchOut)");
        db.execSQL("CREATE INDEX IF NOT EXISTS idx_table_work_time_userName on rest_work_time"
                + " (userName)");
        db.execSQL("CREATE INDEX IF NOT EXISTS idx_table_cash_close_out_endDate_endTime "
                + "on rest_cash_close_out (endDate, endTime)");
    }

    /**
     * The column is added with default 1, so payment methods that exist at this point read
     * includeTax as 1.
     */
    private void addPaymentMethodIncludeTax(SQLiteDatabase db) {
        if (!SqliteHelper.tableHasColumn(db, "rest_payment_method", "includeTax")) {
            db.execSQL(
                    "ALTER TABLE rest_payment_method ADD COLUMN includeTax "
                            + "integer default 1");
        }
    }

    /**
     * Rows for 1031 are added before the renumbering so they receive their index from
     * R.array.functionId1 instead of keeping the column's default sequence.
     */
    private void addDefaultRolePermissions(SQLiteDatabase db) {
        addRolePermissionFunction(1031, db);

        // update role permission sequence
        updateRolePermissionSequence(db);

        // delete the user row with id -1
        db.execSQL("DELETE FROM rest_user WHERE id = -1");
    }

    /**
     * Drops without IF EXISTS, so rest_payment_method must exist. The recreated table gets four
     * localized defaults: cash as id 1 with type 0 and beDefault 1, card methods as ids 2 and 3
     * with type 1, and other as id 7 with type 5; only other has openDrawer 0.
     */
    private void recreatePaymentMethodTable(SQLiteDatabase db) {
        db.execSQL("drop table rest_payment_method");

        db.execSQL("CREATE TABLE rest_payment_method (id integer primary key, name text, "
                + "type integer, rounding real, openDrawer integer, beDefault integer default 0, "
                + "enable integer default 1, roundType integer, includeTax integer default 1)");

        db.execSQL("INSERT INTO rest_payment_method(id, name,type,openDrawer,beDefault,enable) "
                + "values (1, '" + context.getString(ResourceIds.paymentCash) + "',0,1,1,1)");
        db.execSQL("INSERT INTO rest_payment_method(id, name,type,openDrawer,enable) "
                + "values (7, '" + context.getString(ResourceIds.paymentOther) + "',5,0,1)");
        db.execSQL("INSERT INTO rest_payment_method(id, name,type,openDrawer,enable) "
                + "values (2, '" + context.getString(ResourceIds.paymentVisa) + "',1,1,1)");
        db.execSQL("INSERT INTO rest_payment_method(id, name,type,openDrawer,enable) "
                + "values (3, '" + context.getString(ResourceIds.paymentMaster) + "',1,1,1)");
    }

    /**
     * The preference table must not exist yet; DemoDataSeeder.insertPreferences fills it right
     * after creation.
     */
    private void createPreferenceTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE rest_preference (id integer primary key, keyName text, keyValue text)");
        new DemoDataSeeder(db, context).insertPreferences();
    }

    /**
     * Drops the table if present, recreates it with firstPage and reloads the default user types
     * from DefaultDataFactory, so user types stored before the step are replaced.
     */
    private void recreateUserTypeTable(SQLiteDatabase db) {
        db.execSQL("drop table if exists rest_user_type");

        db.execSQL(
                "CREATE TABLE rest_user_type (id integer primary key, name text, "
                        + "firstPage integer default 0)");

        // The table was created on the line before, so this check passes whenever that CREATE
        // succeeded.
        if (SqliteHelper.tableExists(db, "rest_user_type")) {
            List<UserType> userTypes = DefaultDataFactory.createUserTypes(context);
            for (UserType userType : userTypes) {
                db.execSQL("INSERT INTO rest_user_type(id,name,firstPage) values("
                        + userType.getId()
                        + ",'"
                        + userType.getName()
                        + "',"
                        + userType.getFirstPage()
                        + ")");
            }
        }
    }

    /**
     * Runs migrateTable only when the typed primary-key column is not reported. The definition
     * already lists columns such as locationId, modifierGroupMinQty and modifierMinimum, and the
     * later steps that add those columns check tableHasColumn first.
     */
    private void createItemTable(SQLiteDatabase db) {
        if (!SqliteHelper.tableHasColumn(db, "rest_item", "id integer primary key")) {
            SqliteHelper.migrateTable(db, "CREATE TABLE rest_item (id integer primary key "
                    + "autoincrement, departmentid integer, categoryid integer, name text,"
                    + "kitchenItemName text,price real, cost real default 0, "
                    + "takeOutPrice real default 0, deliveryPrice real default 0, barCode text,barCode2 text,"
                    + "barCode3 text,enable integer default 1, picture text, "
                    + "background text default '#ffffffff', fontColor text default '#ff000000', "
                    + "description text, localPrinter integer default 0, printerId text, "
                    + "kitchenDisplayIds text, sequence integer default 0, tax1Id integer, "
                    + "tax2Id integer,tax3Id integer,takeoutTax1Id integer, takeoutTax2Id integer,"
                    + "takeoutTax3Id integer, modifierGroupId text, modifierGroupMinQty text, "
                    + "modifierGroupMaxQty text, kitchenNoteGroupId text, isWarn integer,warnQty real, "
                    + "askPrice integer, askQuantity integer,kitchenNoteMust integer, "
                    + "modifierPopup integer, stopSaleZeroQty integer, image blob,scale integer,"
                    + "memberPrice1 real,memberPrice2 real,memberPrice3 real, "
                    + "discountable integer default 1, locationId integer, "
                    + "purchasePrice real, isCustomerApp integer default 1, isHideInfo integer, "
                    + "unit text, priceEmbed integer, courseId integer, "
                    + "displayPicture integer default 1, displayItemNumber integer default 0, "
                    + "modifierGroupQty text, modifierGroupMoreQty integer default 0, "
                    + "modifierMaximum integer, modifierMinimum integer, modifierMust integer)", "rest_item");
        }
    }

    /**
     * Both deletes run only when the promotion table exists; a row matching either condition is
     * removed.
     */
    private void deletePromotionDiscounts(SQLiteDatabase db) {
        if (SqliteHelper.tableExists(db, "rest_promotion_discount")) {
            db.execSQL("DELETE FROM rest_promotion_discount where promotionType=0");

            db.execSQL("delete from rest_promotion_discount where discountType=0");
        }
    }

    /**
     * Makes sure a role 0 user type and at least one role 0 user exist. When no role 0 user is
     * found, one with id 1 is inserted, using the localized admin name as account and a fixed
     * default password.
     */
    private void insertDefaultUserType(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("select * from rest_user_type where id=0", null);
        if (cursor.getCount() == 0) {
            db.execSQL("insert into rest_user_type(id, name,firstPage) values (0, '"
                    + context.getString(ResourceIds.roleAdmin) + "',1)");
        }
        cursor.close();

        cursor = db.rawQuery("select id from rest_user where role=0", null);
        if (cursor.getCount() == 0) {
            db.execSQL("insert into rest_user(id, account, password, role) values (1,'"
                    + context.getString(ResourceIds.roleAdmin) + "','000000',0)");
        }
        cursor.close();
    }

    /**
     * Stores enableTax=true through AppSettings; the database argument is not used. The <102 step
     * later reads enableTax from the default SharedPreferences when setting
     * rest_company.taxEnable.
     */
    private void setEnableTaxPreference(SQLiteDatabase db) {
        settings.putBoolean("enableTax", true);
    }

    /**
     * Replaces printer 30 with a waiter printer of printType 3, adds posDeviceId if missing, then
     * stamps the device id on one receipt printer.
     */
    private void insertPrinterAndPosDeviceId(SQLiteDatabase db) {
        db.execSQL("DELETE FROM rest_printer where id=30");
        db.execSQL("INSERT INTO rest_printer(id, printerName, port, printType, paperWidth, "
                + "commInitial, commCut, commDrawer, commBeep, "
                + "enable, logoName, header, footer, fontSize, connType,  "
                + "printNum, marginTop, marginBottom, marginLeft, marginRight, printerType, "
                + "displayBarCode) values (30,'"
                + context.getString(ResourceIds.printerWaiter)
                + "',9100,3,48,"
                + "'1b,40','1d,56,00','1b,70,00,19,fa','1b,42,05,05',0,'','','',23,"
                + "0,1,4,6,2,2, 31, 0)");

        if (!SqliteHelper.tableHasColumn(db, "rest_printer", "posDeviceId")) {
            db.execSQL("ALTER TABLE rest_printer ADD COLUMN posDeviceId text");
        }

        Cursor cursor = db.rawQuery("select id from rest_printer where printType=1", null);
        // Only the first row returned is used, so with several printType 1 printers just one gets
        // the device id. If getDeviceId throws LicenseException the error is recorded and the step
        // goes on without stamping.
        if (cursor.moveToFirst()) {
            try {
                db.execSQL(
                        "UPDATE rest_printer SET posDeviceId = '"
                                + DeviceIdentity.getDeviceId(context, "com.dormevo.ixvovex")
                                + "' where id="
                                + cursor.getInt(0));
            } catch (LicenseException e) {
                CrashReporter.recordError(e);
            }
        }
        cursor.close();
    }

    /**
     * Every printer that is not printType 1 has its device id blanked; receipt printers keep
     * theirs.
     */
    private void clearPosDeviceIds(SQLiteDatabase db) {
        db.execSQL("UPDATE rest_printer SET posDeviceId = '' where printType !=1");
    }

    /**
     * Backfills invoiceNum from orderNum when the column is new, creates three inventory tables
     * with plain CREATE TABLE, seeds location 1 with the localized name plus A, and assigns items
     * to location 1.
     */
    private void addInvoiceNumAndInventory(SQLiteDatabase db) {
        if (!SqliteHelper.tableHasColumn(db, "rest_order", "invoiceNum")) {
            db.execSQL("ALTER TABLE rest_order ADD COLUMN invoiceNum text");
            db.execSQL("update  rest_order set invoiceNum = orderNum");
        }

        db.execSQL("create table inventory_si_operation (id integer primary key autoincrement,"
                + " operationNum text, operationDate text, operator text, vendor text,"
                + " operationType integer, amount real, remark text)");

        db.execSQL(
                "create table inventory_si_operation_item (id integer primary key autoincrement,"
                        + " operationId integer, itemName text, qty real, price real,"
                        + " cost real, checkQty real, amount real)");

        db.execSQL("create table inventory_si_location (id integer primary key autoincrement,"
                + " name text)");
        db.execSQL("insert into inventory_si_location(id, name) values(1, '"
                + context.getString(ResourceIds.titleLocation) + " A')");

        if (!SqliteHelper.tableHasColumn(db, "rest_item", "locationId")) {
            db.execSQL("ALTER TABLE rest_item ADD COLUMN locationId integer");
        }

        // This update has no filter, so items that already had a location are moved to location 1
        // as well.
        db.execSQL("UPDATE rest_item SET locationId=1");
    }

    /**
     * Called from the <148 step; rows holding exactly 33554431 take
     * FunctionDetailFactory.MAX_FLAG_MASK, and every other value is left unchanged.
     */
    private void updateRolePermissionValue(SQLiteDatabase db) {
        db.execSQL(
                "update rest_role_permission set functionValue="
                        + FunctionDetailFactory.MAX_FLAG_MASK
                        + " where functionValue = 33554431");
    }

    /**
     * Adds a function for every user type only when no row for that function exists for any role.
     * Role 0 gets FunctionDetailFactory.MAX_FLAG_MASK and each other role gets 0. Example: user
     * types 0, 1 and 2 with function 1029 absent yield (0,1029,mask), (1,1029,0) and (2,1029,0);
     * if role 1 already had a 1029 row, nothing is inserted for any role.
     */
    private void addRolePermissionFunction(int functionId, SQLiteDatabase db) {
        Cursor cursor =
                db.rawQuery(
                        "select count(id) from rest_role_permission where functionId="
                                + functionId,
                        null);
        // count(id) with no grouping returns exactly one row, so the branch depends only on
        // whether that count is 0.
        if (cursor.moveToFirst() && cursor.getInt(0) == 0) {
            // add role permission
            db.execSQL(
                    "insert into rest_role_permission(role,functionId,functionValue) select "
                            + "id as role, "
                            + functionId
                            + " as functionId, 0 as functionValue from "
                            + "rest_user_type where id!=0");
            db.execSQL(
                    "insert into rest_role_permission(role,functionId,functionValue) select "
                            + "id as role, "
                            + functionId
                            + " as functionId, "
                            + FunctionDetailFactory.MAX_FLAG_MASK
                            + " as functionValue from "
                            + "rest_user_type where id=0");
        }
        cursor.close();
    }

    /**
     * Collects the ids of printType 2 printers and inserts a kitchen printer for each id from 21
     * to 26 that is not among them, named with the localized kitchen label and a number 1 to 6.
     * Example: existing kitchen ids 21 and 23 lead to inserts for 22, 24, 25 and 26.
     */
    private void addMissingKitchenPrinters(SQLiteDatabase db) {
        List<Integer> pIds = new ArrayList<Integer>();
        Cursor cursor = db.rawQuery("select id from rest_printer where printType=2", null);
        if (cursor.moveToFirst()) {
            do {
                pIds.add(cursor.getInt(0));
            } while (cursor.moveToNext());
        }
        cursor.close();

        if (!pIds.contains(21)) {
            insertKitchenPrinter(db, 21, context.getString(ResourceIds.printerKitchen) + " 1");
        }
        if (!pIds.contains(22)) {
            insertKitchenPrinter(db, 22, context.getString(ResourceIds.printerKitchen) + " 2");
        }
        if (!pIds.contains(23)) {
            insertKitchenPrinter(db, 23, context.getString(ResourceIds.printerKitchen) + " 3");
        }
        if (!pIds.contains(24)) {
            insertKitchenPrinter(db, 24, context.getString(ResourceIds.printerKitchen) + " 4");
        }
        if (!pIds.contains(25)) {
            insertKitchenPrinter(db, 25, context.getString(ResourceIds.printerKitchen) + " 5");
        }
        if (!pIds.contains(26)) {
            insertKitchenPrinter(db, 26, context.getString(ResourceIds.printerKitchen) + " 6");
        }
    }

    /**
     * Iterates R.array.functionId1 in order; addRolePermissionFunction skips each id that already
     * has rows.
     */
    private void addRolePermissionsFromArray(SQLiteDatabase db) {
        int[] functionIds = resources.getIntArray(R.array.functionId1);
        for (int functionId : functionIds) {
            addRolePermissionFunction(functionId, db);
        }
    }

    /**
     * Seeds in a fixed order: currencies, company and user types through DemoDataSeeder, then
     * users, role permissions and payment methods from DefaultDataFactory, then menu data and
     * printers, notes and discounts, and finally DemoDataSeeder.populate.
     */
    private void seedInitialData(SQLiteDatabase db) {
        DemoDataSeeder seedHelper = new DemoDataSeeder(db, context);

        seedHelper.insertCurrencies(db);
        seedHelper.insertCompany(db);
        seedHelper.insertUserTypes(db);

        for (User user : DefaultDataFactory.createSampleUsers(context)) {
            db.execSQL(
                    "INSERT INTO rest_user(id, account, password, role) values ("
                            + user.getId()
                            + ",'"
                            + user.getAccount()
                            + "', '"
                            + user.getPassword()
                            + "', "
                            + user.getRole()
                            + ")");
        }
        insertRolePermissions(db);

        for (PaymentMethod paymentMethod : DefaultDataFactory.createPaymentMethods(context)) {
            db.execSQL(
                    "INSERT INTO rest_payment_method("
                            + "id, name,type,openDrawer,enable,beDefault) values ("
                            + paymentMethod.getId()
                            + ", '"
                            + paymentMethod.getName()
                            + "', "
                            + paymentMethod.getType()
                            + ", "
                            + ValueUtils.boolToInt(paymentMethod.isOpenDrawer())
                            + ", "
                            + ValueUtils.boolToInt(paymentMethod.isEnable())
                            + ", "
                            + ValueUtils.boolToInt(paymentMethod.isBeDefault())
                            + ")");
        }

        seedHelper.insertMenuData(db);
        seedHelper.insertPrinters(db);

        String[] notes = resources.getStringArray(R.array.note);
        for (String s : notes) {
            // Each note entry is split on commas: the first part is stored as the name and the
            // second is written unquoted as the type. Example: an entry Spicy,1 gives name Spicy
            // and type 1. An entry without a comma makes noteParts[1] throw
            // ArrayIndexOutOfBoundsException.
            String[] noteParts = s.split(",");
            db.execSQL("INSERT INTO rest_note(name ,type) values (\"" + noteParts[0] + "\"," + noteParts[1] + ")");
        }
        for (Discount discount : DefaultDataFactory.createDiscounts(context)) {
            db.execSQL(
                    "INSERT INTO rest_discount(reason, isPercentage, amount) values ('"
                            + discount.getReason()
                            + "', "
                            + ValueUtils.boolToInt(discount.isPercentage())
                            + ", "
                            + discount.getAmount()
                            + ")");
        }

        seedHelper.populate();
    }

    /**
     * Starts from an empty rest_version, gives every table in TableSchema.syncedTables version 0,
     * and adds a rest_db row holding 157.
     */
    private void seedTableVersions(SQLiteDatabase db) {
        db.execSQL("DELETE FROM rest_version");
        for (String tableName : TableSchema.syncedTables) {
            db.execSQL("INSERT INTO rest_version(tableName,tableVersion) values('" + tableName
                    + "',0)");
        }
        db.execSQL("INSERT INTO rest_version(tableName,tableVersion) values('rest_db',157)");
    }

    /**
     * Inserts a printType 2 printer with the given id and name on port 9100 and paper width 48,
     * using the same command strings as the waiter printer template, with lang taken from the
     * saved language id.
     */
    private void insertKitchenPrinter(
            SQLiteDatabase db, int printerTemplateId, String printerName) {
        String strInsert =
                "INSERT INTO rest_printer(id , printerName, port, printType, paperWidth, "
                        + "commInitial, commCut, commDrawer, commBeep, enable, fontSize, connType,  "
                        + "printNum, marginTop, marginBottom, marginLeft, marginRight, "
                        + "printerType, lang "
                        + ") values ("
                        + printerTemplateId
                        + ",'"
                        + printerName
                        + "',9100,2,48,'1b,40',"
                        + "'1d,56,00','1b,70,00,19,fa','1b,42,05,05',0,25,0,1, 4, 6,2,2, 31,"
                        + settings.getSavedLanguageId()
                        + " )";
        db.execSQL(strInsert);
    }

    /**
     * Scans rows and stops at the first functionId of 0; an empty table returns false.
     */
    private boolean hasZeroFunctionId(SQLiteDatabase db) {
        Cursor cursor =
                db.rawQuery("select functionId, functionValue from rest_role_permission", null);
        boolean hasZeroId = false;
        if (cursor.moveToFirst()) {
            do {
                int functionId = cursor.getInt(0);
                if (functionId == 0) {
                    hasZeroId = true;
                    break;
                }

            } while (cursor.moveToNext());
        }
        cursor.close();
        return hasZeroId;
    }

    /**
     * Sets each function's sequence to its index in R.array.functionId1. Example: an array 1001,
     * 1005, 1020 gives them sequences 0, 1 and 2. Function ids missing from the array keep their
     * current sequence, and an id listed twice ends with its later index.
     */
    private void updateRolePermissionSequence(SQLiteDatabase db) {
        int[] functionIds = resources.getIntArray(R.array.functionId1);
        for (int i = 0; i < functionIds.length; i++) {
            db.execSQL(
                    "update rest_role_permission set sequence="
                            + i
                            + " where functionId ="
                            + functionIds[i]);
        }
    }

    /**
     * Empties rest_role_permission and rebuilds it from R.array.functionId1. Functions 1006 and
     * 1015 get 0 for every user type, role 0 included; every other function gets MAX_FLAG_MASK for
     * role 0 and 0 for the rest. Sequence is not written, so rows take the column's default until
     * the <125 step renumbers them.
     */
    private void recreateRolePermissions(SQLiteDatabase db) {
        db.execSQL("DELETE FROM rest_role_permission");

        int[] functionIds = resources.getIntArray(R.array.functionId1);

        for (int functionId : functionIds) {
            if (functionId == 1006 || functionId == 1015) {
                db.execSQL(
                        "insert into rest_role_permission(role, functionId, functionValue) select "
                                + "id as role, "
                                + functionId
                                + " as functionId, 0 as functionValue from "
                                + "rest_user_type");
            } else {
                db.execSQL(
                        "insert into rest_role_permission(role,functionId,functionValue) select "
                                + "id as role, "
                                + functionId
                                + " as functionId, 0 as functionValue from "
                                + "rest_user_type where id!=0");
                db.execSQL(
                        "insert into rest_role_permission(role,functionId,functionValue) select "
                                + "id as role, "
                                + functionId
                                + " as functionId, "
                                + FunctionDetailFactory.MAX_FLAG_MASK
                                + " as functionValue from "
                                + "rest_user_type where id=0");
            }
        }
    }

    /**
     * Writes every RolePermission that DefaultDataFactory builds, including its sequence, so these
     * rows carry their order without a separate renumbering pass.
     */
    private void insertRolePermissions(SQLiteDatabase db) {
        for (RolePermission rolePermission : DefaultDataFactory.createDefaultRolePermissions(context)) {
            db.execSQL(
                    "INSERT INTO rest_role_permission(role, functionId, functionValue, "
                            + "sequence) values ("
                            + rolePermission.getRole()
                            + ","
                            + rolePermission.getFunctionId()
                            + ", "
                            + rolePermission.getFunctionValue()
                            + ", "
                            + rolePermission.getSequence()
                            + ")");
        }
    }

    /**
     * Inserts a virtual printer (printType 7) with no explicit id, then drops and recreates
     * rest_role_permission with a sequence column and reseeds it from DefaultDataFactory.
     */
    private void recreateRolePermissionTable(SQLiteDatabase db) {
        String strInsert =
                "INSERT INTO rest_printer(printerName, port, printType, "
                        + "paperWidth, commInitial, commCut, commDrawer, commBeep, enable, "
                        + "logoName, header, footer, fontSize, connType,  printNum, "
                        + "marginTop, marginBottom, marginLeft, marginRight, printerType, "
                        + "displayBarCode) values ('"
                        + context.getString(ResourceIds.printerVirtual)
                        + "',9100,7,48,'1b,40',"
                        + "'1d,56,00','1b,70,00,19,fa','1b,42,05,05',0,'','','',23,0,1,"
                        + "4,6,2,2, 31, 0)";
        db.execSQL(strInsert);

        // All existing permission rows are discarded and reseeded from DefaultDataFactory. Custom
        // values are lost.
        db.execSQL("drop table if exists rest_role_permission");

        db.execSQL("CREATE TABLE rest_role_permission (id integer primary key, role integer, "
                + "functionId integer, functionValue integer, sequence integer default 0)");

        insertRolePermissions(db);
    }

    /**
     * Adds function 1028, moves user 0 to id 1, adds a disabled gift-card payment method with id
     * -1 and type -1, copies the enableTax preference into rest_company.taxEnable, clears member
     * gifts and removes function 1020 permissions.
     */
    private void updateUserAndPaymentDefaults(SQLiteDatabase db) {
        addRolePermissionFunction(1028, db);
        Cursor cursor = db.rawQuery("select count(id) from rest_user where id=0", null);
        if (cursor.moveToFirst() && cursor.getInt(0) > 0) {
            // The row with id 1 is deleted before user 0 is renumbered, so afterwards only the
            // former user 0 holds id 1.
            db.execSQL("DELETE from rest_user where id=1");
            db.execSQL("update rest_user set id = 1 where id=0");
        }
        cursor.close();

        cursor = db.rawQuery("select count(id) from rest_payment_method where id=-1", null);
        if (cursor.moveToFirst() && cursor.getInt(0) == 0) {
            db.execSQL(
                    "INSERT INTO rest_payment_method(id, "
                            + "name,type,openDrawer,enable,beDefault) values (-1, '"
                            + context.getString(R.string.paymentGiftCard)
                            + "',-1,0,0,0)");
        }
        cursor.close();

        if (!SqliteHelper.tableHasColumn(db, "rest_company", "taxEnable")) {
            db.execSQL("ALTER TABLE rest_company ADD COLUMN taxEnable integer default 0");
        }
        // Every company row receives 1 or 0 from the enableTax preference, which counts as true
        // when it was never stored.
        db.execSQL(
                "update rest_company set taxEnable = "
                        + (PreferenceManager.getDefaultSharedPreferences(context)
                        .getBoolean("enableTax", true) ? 1 : 0));

        if (SqliteHelper.tableExists(db, "rest_member_gift")) {
            db.execSQL("DELETE FROM rest_member_gift");
        }

        db.execSQL("DELETE FROM rest_role_permission where functionId=1020");
    }

    /**
     * Inserts a take-out printer (printType 8) whose header is the localized receipt-detail title,
     * then derives orderType for existing orders from their tableId.
     */
    private void addPrinterAndOrderTypes(SQLiteDatabase db) {
        String strInsert =
                "INSERT INTO rest_printer(printerName, port, printType, "
                        + "paperWidth, commInitial, commCut, commDrawer, commBeep, enable, "
                        + "logoName, header, footer, fontSize, connType,  printNum, "
                        + "marginTop, marginBottom, marginLeft, marginRight, printerType, "
                        + "displayBarCode) values ('"
                        + context.getString(ResourceIds.printerTakeOut)
                        + "',9100,8,48,'1b,40',"
                        + "'1d,56,00','1b,70,00,19,fa','1b,42,05,05',0,'','"
                        + context.getString(ResourceIds.titleReceiptDetail)
                        + "','',23,0,1,"
                        + "4,6,2,2, 31, 0)";
        db.execSQL(strInsert);

        // orderType must be set before the reset, because afterwards the negative codes are gone.
        // Mapping: positive tableId to 0, 0 to 1, -1 to 2, -2 to 7, -3 to 3, -10 to 8. Example:
        // tableId -2 ends with orderType 7 and tableId 0; a tableId of -5 keeps its old orderType
        // but is still reset to 0.
        if (SqliteHelper.tableHasColumn(db, "rest_order", "orderType")) {
            // derive the order type from the table id
            db.execSQL("UPDATE rest_order SET orderType=0 where tableId>0");
            db.execSQL("UPDATE rest_order SET orderType=1 where tableId=0");
            db.execSQL("UPDATE rest_order SET orderType=2 where tableId=-1");
            db.execSQL("UPDATE rest_order SET orderType=7 where tableId=-2");
            db.execSQL("UPDATE rest_order SET orderType=3 where tableId=-3");
            db.execSQL("UPDATE rest_order SET orderType=8 where tableId=-10");
            // reset negative table ids to 0
            db.execSQL("UPDATE rest_order SET tableId=0 where tableId<0");
        }
    }

    /**
     * Adds permission rows for function 1029 only if the function has none yet.
     */
    private void addPermission1029(SQLiteDatabase db) {
        addRolePermissionFunction(1029, db);
    }

    /**
     * With more than one company row, replaces them all with a single default company at id 1
     * built by DefaultDataFactory. With one row, its id is set to '1'; with none, the update
     * changes nothing.
     */
    private void fixCompanyRecord(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("select count(id) from rest_company", null);
        if (cursor.moveToFirst()) {
            int count = cursor.getInt(0);
            if (count > 1) {
                db.execSQL("DELETE FROM rest_company");

                Company company = DefaultDataFactory.createDefaultCompany(context);
                // itemPriceIncludeTax and serviceFeeIdDineIn are written as quoted literals and
                // includeServiceFeeDineIn is fixed at 1; the other values come from the default
                // company.
                db.execSQL(
                        "INSERT INTO rest_company(id, name, address1, address2, "
                                + "tel, email, tax1, tax1Name, tax2, tax2Name,"
                                + "tax3, tax3Name, itemPriceIncludeTax, serviceFeeIdDineIn, "
                                + "includeServiceFeeDineIn, currency, decimalPlace, timeIn, "
                                + "timeOut, taxEnable, currencyPosition, gratuityPercentage1, "
                                + "gratuityPercentage2, gratuityPercentage3, taxNumber) "
                                + "values (1,'"
                                + company.getName()
                                + "', '"
                                + company.getAddress1()
                                + "', '"
                                + company.getAddress2()
                                + "', '"
                                + company.getTel()
                                + "', '"
                                + company.getEmail()
                                + "', "
                                + company.getTax1()
                                + ", '"
                                + company.getTax1Name()
                                + "', "
                                + company.getTax2()
                                + ", '"
                                + company.getTax2Name()
                                + "', "
                                + company.getTax3()
                                + ", '"
                                + company.getTax3Name()
                                + "', "
                                + "'"
                                + ValueUtils.boolToInt(company.isItemPriceIncludeTax())
                                + "','"
                                + company.getServiceFeeIdDineIn()
                                + "' ,"
                                + "1, '"
                                + company.getCurrency()
                                + "', "
                                + company.getDecimalPlace()
                                + ", '"
                                + company.getTimeIn()
                                + "', '"
                                + company.getTimeOut()
                                + "', "
                                + ValueUtils.boolToInt(company.isTaxEnable())
                                + ", "
                                + company.getCurrencyPosition()
                                + ", "
                                + company.getGratuityPercentage1()
                                + ", "
                                + company.getGratuityPercentage2()
                                + ", "
                                + company.getGratuityPercentage3()
                                + ", '"
                                + company.getTaxNumber()
                                + "')");
            } else {
                db.execSQL("update rest_company set id = '1'");
            }
        }
        cursor.close();
    }

    /**
     * Rebuilds permissions from R.array.functionId1 only when some row has functionId 0; otherwise
     * existing permissions stay as they are.
     */
    private void resetRolePermissionsIfMissing(SQLiteDatabase db) {
        if (hasZeroFunctionId(db)) {
            recreateRolePermissions(db);
        }
    }

    /**
     * Delegates to addMissingKitchenPrinters, which leaves kitchen printers with ids 21 to 26 that
     * already exist untouched.
     */
    private void addDefaultKitchenPrinters(SQLiteDatabase db) {
        addMissingKitchenPrinters(db);
    }

    /**
     * Besides creating rest_printer_layout and seeding rows for each printer's display options,
     * this step adds gratuity percentages, rekeys rest_item_qty by item id, adds permission 1022,
     * backfills modifierMinimum and restores the default inventory location.
     */
    private void createPrinterLayoutTable(SQLiteDatabase db) {
        db.execSQL(
                "CREATE TABLE rest_printer_layout (id integer primary key, "
                        + "printerId integer, displayKey text, displayValue integer)");
        Map<String, Boolean> printerLayout;
        // set default layout
        Cursor cursor = db.rawQuery("select id, printType from rest_printer", null);
        if (cursor.moveToFirst()) {
            do {
                int id = cursor.getInt(0);
                // printType picks the option set: 1 receipt, 2 kitchen, 7 bill, and 3, 8 and every
                // other type the minimal set. Each map entry becomes one row with displayValue 1
                // or 0.
                if (cursor.getInt(1) == 1) {
                    printerLayout = DefaultDataFactory.createReceiptDisplayOptions();
                } else if (cursor.getInt(1) == 2) {
                    printerLayout = DefaultDataFactory.createKitchenDisplayOptions();
                } else if (cursor.getInt(1) == 3) {
                    printerLayout = DefaultDataFactory.createMinimalDisplayOptions();
                } else if (cursor.getInt(1) == 7) {
                    printerLayout = DefaultDataFactory.createBillDisplayOptions();
                } else if (cursor.getInt(1) == 8) {
                    printerLayout = DefaultDataFactory.createMinimalDisplayOptions();
                } else {
                    printerLayout = DefaultDataFactory.createMinimalDisplayOptions();
                }
                Iterator<Entry<String, Boolean>> it = printerLayout.entrySet().iterator();
                while (it.hasNext()) {
                    Entry<String, Boolean> pair = it.next();
                    db.execSQL(
                            "INSERT INTO rest_printer_layout (printerId, displayKey, "
                                    + "displayValue) values ("
                                    + id
                                    + ", '"
                                    + pair.getKey()
                                    + "', "
                                    + ValueUtils.boolToInt(pair.getValue())
                                    + ")");
                }
            } while (cursor.moveToNext());
        }
        cursor.close();

        // Only the first column is checked; the defaults 10, 15 and 20 are applied to the company
        // with id 1 and to no other row.
        if (!SqliteHelper.tableHasColumn(db, "rest_company", "gratuityPercentage1")) {
            db.execSQL("ALTER TABLE rest_company ADD COLUMN gratuityPercentage1 real");
            db.execSQL("ALTER TABLE rest_company ADD COLUMN gratuityPercentage2 real");
            db.execSQL("ALTER TABLE rest_company ADD COLUMN gratuityPercentage3 real");

            db.execSQL("update rest_company set gratuityPercentage1=10 where id=1");
            db.execSQL("update rest_company set gratuityPercentage2=15 where id=1");
            db.execSQL("update rest_company set gratuityPercentage3=20 where id=1");
        }

        // When the quantity table is still keyed by an itemId column, it is renamed, recreated
        // with id and qty only, refilled with itemId as id, and the old copy dropped. itemId
        // values become primary keys here, so they must be unique.
        if (SqliteHelper.tableHasColumn(db, "rest_item_qty", "itemId")) {
            db.execSQL("ALTER TABLE rest_item_qty RENAME TO rest_table_temp ");
            db.execSQL("CREATE TABLE rest_item_qty (id integer primary key, qty real)");
            db.execSQL("insert into  rest_item_qty(id, qty)  select itemId, qty from rest_table_temp");
            db.execSQL("drop table rest_table_temp");
        }

        addRolePermissionFunction(1022, db);

        // modifierMinimum starts as a copy of modifierMust for every item when the column is new.
        if (!SqliteHelper.tableHasColumn(db, "rest_item", "modifierMinimum")) {
            db.execSQL("ALTER TABLE rest_item ADD COLUMN modifierMinimum integer");
            db.execSQL("update  rest_item set modifierMinimum = modifierMust");
        }

        // When no location other than id 1 exists, location 1 is inserted or replaced with the
        // localized default name and items with a null locationId are assigned to it; items that
        // have a location keep it.
        Cursor countCursor = db
                .rawQuery("select count(id) from inventory_si_location where id!=1", null);
        if (countCursor.moveToFirst()) {
            int count = countCursor.getInt(0);
            if (count == 0) {
                db.execSQL("insert or replace into inventory_si_location(id, name) values(1, '"
                        + context.getString(ResourceIds.titleLocation) + " A')");
                db.execSQL("update rest_item set locationId=1 where locationId IS NULL");
            }
        }
        countCursor.close();
    }

    /**
     * Creates rest_course with six localized courses, then gives every item lacking a
     * rest_item_qty row a row with qty 0. The course table must not exist yet, since its CREATE
     * has no IF NOT EXISTS.
     */
    private void createCourseTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE rest_course (id integer primary key, name text, "
                + "minutes integer)");
        // i runs from 1 to 6, so the names end in 1 through 6 and the ids are assigned by the
        // integer primary key.
        for (int i = 1; i < 7; i++) {
            db.execSQL("INSERT INTO rest_course(name) values ('"
                    + context.getString(ResourceIds.course) + " " + i + "')");
        }

        Cursor cursor = db.rawQuery("select id from rest_item", null);
        if (cursor.moveToFirst()) {
            do {
                long id = cursor.getLong(0);

                Cursor qtyCursor =
                        db.query(
                                false,
                                "rest_item_qty",
                                new String[]{"id"},
                                "id=" + id,
                                null,
                                null,
                                null,
                                null,
                                null);
                // The item id is built into the selection; a missing quantity row shows up as
                // moveToFirst returning false.
                if (!qtyCursor.moveToFirst()) {
                    db.execSQL("insert into rest_item_qty(id, qty) values(" + id + ", 0)");
                }
                qtyCursor.close();
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    /**
     * Same gap-filling as in createCourseTable: each item without a quantity row gets one with qty
     * 0; items that already have a row are skipped, so rerunning inserts nothing.
     */
    private void createItemQtyRows(SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("select id from rest_item", null);
        if (cursor.moveToFirst()) {
            do {
                Cursor qtyCursor =
                        db.rawQuery(
                                "select id from rest_item_qty where id=?",
                                new String[]{cursor.getLong(0) + ""});
                if (qtyCursor.getCount() == 0) {
                    db.execSQL("INSERT INTO rest_item_qty(id, qty) values (" + cursor.getLong(0) + ",0)");
                }
                qtyCursor.close();

            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    /**
     * Removes quantity rows whose id matches no item, the reverse of createItemQtyRows.
     */
    private void deleteOrphanItemQty(SQLiteDatabase db) {
        db.execSQL("DELETE FROM rest_item_qty where id NOT IN (select id from rest_item)");
    }

    /**
     * Adds the sequence column if missing, restores permission rows for 1020 (deleted by the <102
     * step) when none exist, then sets every listed function's sequence from its index in
     * R.array.functionId1.
     */
    private void addRolePermissionSequence(SQLiteDatabase db) {
        if (!SqliteHelper.tableHasColumn(db, "rest_role_permission", "sequence")) {
            db.execSQL("ALTER TABLE rest_role_permission ADD COLUMN sequence integer default 0");
        }

        addRolePermissionFunction(1020, db);
        updateRolePermissionSequence(db);
    }
}
