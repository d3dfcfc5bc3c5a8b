/*
 * Keeps one process-wide gateway to the app's SQLite database and defines its full schema.
 * initializeInstance builds the single DatabaseManager, whose constructor installs an OpenHelper,
 * and getInstance then hands that object out. Callers pair each openDatabase with a release: a
 * shared counter keeps one writable handle alive while any caller holds it and closes it when the
 * last one lets go, while forceClose drops it at once. When SQLiteOpenHelper finds a brand-new
 * file it runs createTables and then the registered SchemaCallback, and when the stored version is
 * below 157 it runs only the callback's onUpgrade, so setListener must come before the first
 * openDatabase in either case.
 */
package app.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import app.order.util.SettingsStore;
import app.util2.PreferenceStore;
import app.util2.SqliteHelper;

/**
 * Two locks are in play: the class monitor guards the static instance and its creation, and the
 * instance monitor guards the reference count and the cached handle. No method shown here takes
 * one while holding the other.
 */
public class DatabaseManager {

    /**
     * Set once by initializeInstance and never cleared, so the Context from the first call is the
     * one the OpenHelper keeps for the life of the process.
     */
    private static DatabaseManager instance;
    /**
     * OpenHelper.onCreate and onUpgrade call into this callback, so it has to be registered
     * through setListener before any openDatabase that creates or upgrades the database file.
     */
    private static SchemaCallback listener;
    /**
     * Static, but built by the private constructor, so it exists only after initializeInstance has
     * run; openDatabase fetches every writable handle from it.
     */
    private static SQLiteOpenHelper helper;
    /**
     * The one handle shared by all current holders; it is replaced whenever the count restarts at
     * one or the cached handle is found closed.
     */
    private SQLiteDatabase database;
    /**
     * Number of openDatabase calls not yet matched by release; zero means the handle is closed or
     * was never opened. Example: two opens give 2, one release leaves 1 with the handle still
     * open, and the second release brings it to 0 and closes the handle.
     */
    private int refCount;

    /**
     * Throws until initializeInstance has run at least once in this process.
     */
    public static synchronized DatabaseManager getInstance() {
        // The field is read once under the class lock, so the null check and the return see the
        // same value.
        DatabaseManager manager = instance;
        if (manager != null) {
            return manager;
        }
        throw new IllegalStateException(DatabaseManager.class.getSimpleName() + " is not initialized, call initializeInstance(..) method first.");
    }

    /**
     * The null check runs under the same class monitor as getInstance, so two threads racing here
     * build only one manager, and a later call with a different Context changes nothing.
     */
    public static void initializeInstance(Context context) {
        synchronized (DatabaseManager.class) {
            if (instance == null) {
                instance = new DatabaseManager(context);
            }
        }
    }

    /**
     * Not synchronized and not tied to the instance; a later call replaces the callback that any
     * later onCreate or onUpgrade run will use.
     */
    public static void setListener(SchemaCallback callback) {
        listener = callback;
    }

    /**
     * The helper is static but set only here, and the constructor runs once because
     * initializeInstance guards creation.
     */
    private DatabaseManager(Context context) {
        // Building the helper does not open the file; SQLiteOpenHelper creates or upgrades it only
        // when getWritableDatabase is first called from openDatabase.
        helper = new OpenHelper(context);
    }

    /**
     * Each call should match one earlier openDatabase. The count is decremented and the handle is
     * closed only when the count lands exactly on zero, so other holders keep a working handle
     * until the last of them releases.
     */
    public void release() {
        synchronized (this) {
            // Decrement and store happen inside the same lock, so a concurrent openDatabase sees
            // either the old count or the new one, never a half-updated state.
            int refCount = this.refCount - 1;
            this.refCount = refCount;
            if (refCount == 0) {
                this.database.close();
            }
        }
    }

    /**
     * Closes the handle whatever the count and resets the count to zero, so the next openDatabase
     * starts a fresh count at one and fetches a new writable handle from the helper.
     */
    public void forceClose() {
        synchronized (this) {
            this.refCount = 0;
            this.database.close();
        }
    }

    /**
     * Returns the shared writable handle and counts the caller as a holder. The count is raised
     * and the handle fetched inside one synchronized block, so two threads opening at the same
     * moment cannot both see a count of one and each fetch a handle.
     */
    public SQLiteDatabase openDatabase() {
        SQLiteDatabase openedDatabase;
        synchronized (this) {
            int refCount = this.refCount + 1;
            // Only the first holder after the count was zero fetches a handle; later holders reuse
            // the cached one. Example: count 0 becomes 1 and getWritableDatabase is called; count
            // 1 becomes 2 and nothing is fetched.
            if (refCount == 1) {
                this.database = helper.getWritableDatabase();
            }
            this.refCount = refCount;
            // Covers a cached handle that is already closed while the count says it is held: the
            // count restarts at one and a new handle is fetched. Example: count 2 with a closed
            // handle becomes 3 above, is reset to 1 here, and the caller receives the reopened
            // handle.
            if (!this.database.isOpen()) {
                this.refCount = 1;
                this.database = helper.getWritableDatabase();
            }
            // Copied to a local inside the lock so the value returned is the one chosen under the
            // lock, even if another thread changes the field right after.
            openedDatabase = this.database;
        }
        return openedDatabase;
    }

    /**
     * SQLiteOpenHelper subclass that builds the whole schema on a new file and hands later schema
     * changes to the registered SchemaCallback; the three public arrays name the tables that get a
     * per-column index call at creation.
     */
    public static class OpenHelper extends SQLiteOpenHelper {

        /**
         * Tables passed to the orderId index call in createTables; each declares an orderId
         * column. rest_order_item and rest_order_modifier also appear in itemIndexTables, so they
         * get both an orderId and an itemId call.
         */
        public static final String[] orderIndexTables = {"rest_order_item", "rest_order_modifier", "rest_order_payment", "rest_split_bill", "rest_print_job"};
        /**
         * Tables passed to the customerId index call in createTables; every listed table declares
         * a customerId column in its CREATE statement.
         */
        public static final String[] orderCustomerIndexTables = {"rest_order", "rest_hold_order", "rest_member_prepaid_log", "rest_member_reward_log", "rest_member_gift_log"};
        /**
         * Tables passed to the itemId index call in createTables; every listed table declares an
         * itemId column in its CREATE statement.
         */
        public static final String[] itemIndexTables = {"rest_order_item", "rest_order_modifier", "rest_hold_order_item", "rest_hold_order_modifier", "inventory_operation_item", "inventory_analysis", "inventory_recipe", "rest_member_gift"};

        /**
         * Kept for SettingsStore, which onCreate and onUpgrade use to record the schema version
         * under prefDBVersion.
         */
        private final Context context;

        /**
         * Creates the full current schema in one pass and is reached only from onCreate, so an
         * existing file never comes through here and gets its changes from
         * SchemaCallback.onUpgrade instead. All tables are created first and indexes last, because
         * each index statement needs its table to exist. execSQL throws on any failing statement,
         * which aborts onCreate.
         */
        private void createTables(SQLiteDatabase db) {
            //REST TABLE--------------------------------------------------------------------------------------------------------------------------------------------
            db.execSQL("CREATE TABLE rest_company ("
                    + "id integer primary key , name text, logoName text, address1 text, address2 text, "
                    + "tel text, email text, tax1 real, tax1Name text, tax2 real, tax2Name text, tax3 real, tax3Name text, itemPriceIncludeTax integer,"
                    + "serviceAfterTax integer, deliveryAfterTax integer,discountAfterTax integer, taxNumber text, "
                    + "serviceFeeIdDineIn integer, includeServiceFeeDineIn integer, serviceFeeIdTakeOut integer, "
                    + "includeServiceFeeTakeOut integer, serviceFeeIdDelivery integer, includeServiceFeeDelivery integer, "
                    + "serviceFeeIdBarTab integer, includeServiceFeeBarTab integer, currency text, foreignCurrency text, "
                    + "exchangeRate real, currencyPosition integer, decimalSeparator text, decimalPlace integer, "
                    + "timein text, timeout text, taxEnable integer default 0, gratuityEnable integer default 1,"
                    + " gratuityPercentage1 real, gratuityPercentage2 real, gratuityPercentage3 real)");
            db.execSQL("CREATE TABLE rest_currency (id integer primary key, currencyCode text, currencySymbol text, currencyDesc text, isDefault integer)");
            // closeStaff is declared without a type; SQLite accepts this and gives the column no
            // type affinity, so values are stored as given.
            db.execSQL("CREATE TABLE rest_operation_time (id integer primary key "
                    + ", openTime text, openStaff text, closeTime text, closeStaff)");

            // Customer ids use autoincrement, so SQLite does not hand out an id again after its
            // row is deleted. memberTypeId, prepaidAmount and rewardPoint default to 0, so rows
            // inserted without them read back as 0 rather than null.
            db.execSQL("CREATE TABLE rest_customer ( id integer primary key autoincrement, name text, address1 text, address2 text, address3 text,"
                    + "zipCode text, tel text, email text, expenseAmount real, memberTypeId integer default 0, prepaidAmount real default 0, rewardPoint real default 0, deliveryFee real)");
            // zipcode is NOT NULL UNIQUE, so inserting a duplicate or missing zip code fails with
            // a constraint error instead of adding a second row.
            db.execSQL("CREATE TABLE rest_customer_zipcode (id integer primary key autoincrement, zipcode text NOT NULL UNIQUE, cityName text, streetName text, deliveryFee real)");
            db.execSQL("CREATE TABLE rest_user ( id integer primary key, account text, password text, magneticStripe text, role integer, hourlyPay real)");
            db.execSQL("CREATE TABLE rest_user_type (id integer primary key, name text, firstPage integer default 0)");
            db.execSQL("CREATE TABLE rest_role_permission (id integer primary key, role integer, functionId integer, functionValue integer, sequence integer default 0)");

            db.execSQL("CREATE TABLE rest_table (id integer primary key, name text, num integer, tableGroupId integer, isOpen integer default 0, sequence integer default 0, description text)");
            // Keyed by tableGroupId rather than id; rest_table rows refer to it through their own
            // tableGroupId column, which gets an index further down.
            db.execSQL("CREATE TABLE rest_table_group (tableGroupId integer primary key, name text,receiptPrinterId integer default 11)");

            db.execSQL("CREATE TABLE rest_department (id integer primary key, name text)");
            // Display colors are stored as text with defaults and the picture as a blob in the
            // same row, so a category carries everything needed to draw it.
            db.execSQL("CREATE TABLE rest_category (id integer primary key, name text, sequence integer default 0, enable integer default 1,backgroundColor text default '#ffffffff', fontColor text default '#ff000000', image blob)");
            // Modifier group links and their quantity limits are held as text columns on the item
            // row itself rather than in a separate link table, alongside per-channel prices, three
            // tax ids per channel and three member prices.
            db.execSQL("CREATE TABLE rest_item (id integer primary key autoincrement, departmentid integer, categoryid integer, name text,kitchenItemName text,price real, cost real default 0, takeOutPrice real default 0, deliveryPrice real default 0, barCode text,barCode2 text,barCode3 text,enable integer default 1, picture text, background text default '#ffffffff', fontColor text default '#ff000000', description text, localPrinter integer default 0, printerId text, kitchenDisplayIds text, sequence integer default 0, tax1Id integer, tax2Id integer,tax3Id integer,takeoutTax1Id integer, takeoutTax2Id integer,takeoutTax3Id integer, modifierGroupId text, modifierGroupMinQty text, modifierGroupMaxQty text, kitchenNoteGroupId text, isWarn integer,warnQty real, askPrice integer, askQuantity integer,kitchenNoteMust integer, modifierPopup integer, stopSaleZeroQty integer, image blob,scale integer,memberPrice1 real,memberPrice2 real,memberPrice3 real, discountable integer default 1, locationId integer, purchasePrice real, isCustomerApp integer default 1, isHideInfo integer, unit text, priceEmbed integer, courseId integer, displayPicture integer default 1, displayItemNumber integer default 0, modifierGroupQty text, modifierGroupMoreQty integer default 0, modifierMaximum integer, modifierMinimum integer, modifierMust integer)");
            db.execSQL("CREATE TABLE rest_item_qty (id integer primary key, qty real)");
            db.execSQL("CREATE TABLE rest_modifier_group (id integer primary key, name text, defaultModifierMinQty integer, defaultModifierMaxQty integer, sequence integer default 0, miniQty integer,defaultModifierQty integer)");
            db.execSQL("CREATE TABLE rest_modifier (id integer primary key, groupId integer, name text, price real, cost real default 0, type integer, qty real, required integer, sequence integer default 0)");

            db.execSQL("CREATE TABLE rest_course (id integer primary key, name text, minutes integer)");

            db.execSQL("CREATE TABLE rest_printer (id integer primary key, printerName text, ip text, port integer, hostingIp text, serviceName text, btName text, usbName text, model text, connType integer, printType integer, paperWidth integer, paperHeight integer, commInitial text, commTitleSize text, commCut text,commDrawer text, commBeep text, printNum integer, displayTableName integer default 1, displayStaffName integer default 1, displayOrderNumber integer default 1, displayInvoiceNumber integer default 1, displayOrderTime integer default 1, displayTaxNumber integer default 0, enable integer, enableTipGuide integer, displayBarCode integer default 0, showCancelItem integer,  enableBeep integer, enableDrawer integer, isRasterImage integer, labelFormat integer, printSeparate integer, displayGuestNumber integer default 1, displayBothNames integer default 0, displayCategoryName integer default 0, displayCustomerInfo integer default 1, displayItemZeroPrice integer default 1, logoName text, header text, footer text, fontSize integer, marginTop integer, marginBottom integer, marginLeft integer, marginRight integer, printerType integer, lang text default '0', posDeviceId text, bottomImageName text)");
            db.execSQL("CREATE TABLE rest_printer_setting_local (id integer primary key, printerName text, ip text, port integer, hostingIp text, serviceName text, btName text, usbName text, model text, connType integer, paperWidth integer, commInitial text, commTitleSize text, commCut text,commDrawer text, commBeep text, enableBeep integer, fontSize integer, marginTop integer, marginBottom integer, marginLeft integer, marginRight integer, enable integer)");
            db.execSQL("CREATE TABLE rest_printer_layout (id integer primary key, printerId integer, displayKey text, displayValue integer)");

            // Every has* flag defaults to 0, so an order inserted without them reads as having
            // none of those states until code sets them. Tax, service, discount and rounding
            // amounts are stored per order next to the total.
            db.execSQL("CREATE TABLE rest_order (id integer primary key, orderTime text, endTime text, customerId integer, customerName text, orderNum text,invoiceNum text, tableId integer, tableName text, personNum integer, status integer, openOrderStatus integer, printReceipt integer, remark text, waiterName text, cashierName text, cancelReason text, cancelPerson text, minimumCharge real, subTotal real, discountAmt real, serviceAmt real, rounding real, tax1Amt real, tax1TotalAmt real, tax1Name text, tax2Amt real, tax2TotalAmt real, tax2Name text, tax3Amt real, tax3TotalAmt real, tax3Name text, deliveryFee real, serviceFeeName text, servicePercentage real,discountReason text,discountPercentage real, amount real, minimumChargeType integer, minimumChargeSet real, processFee real, cashDiscount real, splitType integer default 0, receiptNote text, orderCount integer default 0,receiptPrinterId integer,deliveryStatus integer default 0,deliveryTime text,deliveriedTime text,deliveryman text, deliveryArriveDate text, deliveryArriveTime text, customerPhone text, orderType integer, orderMemberType integer,refundReason text, taxStatus integer, customerOrderStatus integer, refundTime text, kitchenBarcode text, hasRefund integer default 0, hasVoidItem integer default 0, hasAllItemServed integer default 0, hasAllItemCooked integer default 0, hasCookedItem integer default 0, hasHoldItem integer default 0, hasFiredItem integer default 0, baseCurrency text, foreignCurrency text, exchangeRate real, updateTimeStamp text, cashCloseOutId integer default 0, kdsOrderTime text, transactionTime text, transactionReason text)");
            // Payment rows link to their order only through orderId; card and gateway details live
            // on the same row, and status defaults to 0.
            db.execSQL("CREATE TABLE rest_order_payment (id integer primary key, orderId integer, amount real, paidAmt real, changeAmt real, paymentTime text, paymentMethodName text, paymentMethodType integer, cashierName text, giftCardId integer, gratuityName text, gratuityPercentage integer, gratuityAmount integer default 0, gratuityNote text, transactionRequestId text, acntLast4 text, authorisedAmount real, authCode text, cardType text, cardHolder text, terminalId text, paymentGatewayId integer, status integer default 0)");
            // billId defaults to 0 and is matched by rest_split_bill ids when a bill is split;
            // category and department names are copied onto each line rather than joined at read
            // time.
            db.execSQL("CREATE TABLE rest_order_item (id integer primary key, orderId integer, billId integer default 0, departmentName text, categoryName text, categorySequence integer, itemId integer, itemName text,kitchenItemName text, kitchenCount integer default 0, price real, cost real default 0, qty real, remark text, orderTime text, endTime text, cancelReason text, status integer, discountable integer default 1, discountAmt real, discountPercentage real, discountName text, discountType integer default 0, isGift integer, giftRewardPoint real, kitchenBarcode text,localPrinter integer default 0,  printerIds text, printSeparate text, sequence integer, unit text, courseId integer, courseName text, staffName text)");
            db.execSQL("CREATE TABLE rest_order_modifier (id integer primary key, orderId integer, itemId integer, orderItemId integer,modifierId integer, modifierName text, price real, cost real, qty real, type integer, discountAmt real)");

            db.execSQL("CREATE TABLE rest_hold_order ( orderHoldId integer primary key, orderHoldNum text, amount real, holdTime text, customerId integer, holdNote text, staff text)");
            db.execSQL("CREATE TABLE rest_hold_order_item ( orderItemHoldId integer primary key,orderHoldId integer, departmentName text, categoryName text, categorySequence integer, itemId integer, itemName text, kitchenItemName text, price real, cost real, qty real, remark text, orderTime text, endTime text, status integer, discountable integer default 1, discountAmt real, discountPercentage real, discountName text, discountType integer default 0, isGift integer, giftRewardPoint real, courseId integer, courseName text)");
            db.execSQL("CREATE TABLE rest_hold_order_modifier (orderModifierHoldId integer primary key, orderHoldId integer, orderItemHoldId integer, itemId integer, modifierId integer, modifierName text, price real, cost real, qty real, type integer)");

            // Weekdays are seven separate integer columns, and item lists such as itemIds and
            // itemDiscountIds are text columns on the promotion row.
            db.execSQL("CREATE TABLE rest_promotion_discount ( id integer primary key, name text, startDate text, endDate text, startTime text, endTime text, enable int, amtRate real, requireQuantity real, sun integer, mon integer, tue integer, wed integer, thu integer, fri integer, sat integer, itemIds text,itemNames text, itemDiscountIds text, itemDiscountNames text,discountType integer, promotionType integer default 1, discountItemType integer default 0, isCustomerApp integer, sequence integer default 0 )");
            db.execSQL("CREATE TABLE rest_split_bill (id integer primary key, orderId integer, amount real, isPaid integer)");

            db.execSQL("CREATE TABLE rest_discount (id integer primary key autoincrement, reason text, isPercentage integer, amount real)");
            db.execSQL("CREATE TABLE rest_service_fee (id integer primary key autoincrement, name text, isPercentage integer, amount real)");
            db.execSQL("CREATE TABLE rest_note (id integer primary key, name text, type integer)");

            db.execSQL("CREATE TABLE rest_payment_method (id integer primary key, name text, type integer, rounding real, openDrawer integer, beDefault integer default 0, enable integer default 1, roundType integer, includeTax integer default 1)");

            db.execSQL("CREATE TABLE rest_cash_in_out (id integer primary key, closeOutId integer ,amount real, tranxType integer, date text, time text, note text, cashInOutType integer, staffName text)");
            db.execSQL("CREATE TABLE rest_kitchen_note_group (id integer primary key autoincrement, name text, sequence integer default 0)");
            db.execSQL("CREATE TABLE rest_kitchen_note (id integer primary key, groupId integer, name text, sequence integer default 0)");

            db.execSQL("CREATE TABLE rest_reservation (id integer primary key, name text, phone text, email text, notes text, guestNumber integer, tableId integer, tableName text, reservedDate text, reservedTime text, status integer)");

            db.execSQL("CREATE TABLE rest_cash_close_out (id integer primary key, startDate text, startTime text,  inAmount real, outAmount real, cashSaleAmount real, endDate text, endTime text, startAmount real,cashExpected real, endCashTotal real, endAmount real, overShortAmount real, note text, waiterName text, drawerName text, drawerId integer)");


            //Gift Card
            db.execSQL("CREATE TABLE rest_gift_card (id integer primary key autoincrement, cardNumber text, createTime text, balance real, operator text, note text)");
            db.execSQL("CREATE TABLE rest_gift_card_log (id integer primary key autoincrement, transactionTime text, transactionType integer, amount real, balance real, giftCardId integer, payInOut integer, note text, operator text)");

            //Expense
            db.execSQL("CREATE TABLE rest_expense_category (id integer primary key, categoryName text)");
            db.execSQL("CREATE TABLE rest_expense_item (id integer primary key, itemName text,categoryId integer)");
            db.execSQL("CREATE TABLE rest_expense (id integer primary key, itemName text, categoryName text,time text,amount real,remark text, staffName text)");

            db.execSQL("CREATE TABLE rest_kitchen_display (id integer primary key, name text, ip text, enable integer)");

            db.execSQL("CREATE TABLE rest_work_time ( id integer primary key, userId integer, userName text,punchIn text,punchOut text,punchStatus integer, hourlyPay real)");
            db.execSQL("CREATE TABLE rest_break_time ( id integer primary key, workId integer, startBreakTime text, endBreakTime text)");

            // Keyed by printJobId with autoincrement; cashDraw defaults to 0 when a job is
            // inserted without it.
            db.execSQL("CREATE TABLE rest_print_job (printJobId integer primary key autoincrement, orderId integer, orderItemIds text, tableName text, orderNumber text, time text, type integer,status integer ,cashDraw integer default 0, remark text)");

            // isPrepaid and isReward are declared boolean; SQLite has no boolean storage class and
            // gives these columns numeric affinity.
            db.execSQL("CREATE TABLE rest_member_type (id integer primary key autoincrement, name text, discountId int, memberPriceId int, isPrepaid boolean,  isReward boolean, rewardPointUnit real )");

            db.execSQL("CREATE TABLE rest_member_prepaid_log (id integer primary key autoincrement, customerId integer, customerName text, customerPhone text, memberTypeName text, depositAmount real, paidAmount real, remainingAmount real, payMethodName text, operation text, operationTime text, operator text, notes text)");
            db.execSQL("CREATE TABLE rest_member_reward_log (id integer primary key autoincrement, customerId integer, customerName text, customerPhone text, memberTypeName text,  rewardPoint real, remainingRewardPoint real, operation text, operationTime text, operator text, notes text)");
            db.execSQL("CREATE TABLE rest_member_gift (id integer primary key autoincrement, name text, rewardPoint real ,enable boolean, itemId integer)");
            db.execSQL("CREATE TABLE rest_member_gift_log (id integer primary key autoincrement, customerId integer, customerName text, customerPhone text, memberTypeName text , giftName text , rewardPoint real, operation text ,operationTime text, giftQty real)");

            //Inventory Table
            db.execSQL("CREATE TABLE inventory_category (id integer primary key autoincrement, name text)");
            db.execSQL("CREATE TABLE inventory_vendor (id integer primary key autoincrement, contactPerson text, companyName text, phone text, email text, address text)");
            db.execSQL("CREATE TABLE inventory_location (id integer primary key autoincrement, name text)");
            db.execSQL("CREATE TABLE inventory_item (id integer primary key autoincrement ,itemName text,purchaseUnit text,stockUnit text,purchaseStockRate real,warmQty real,categoryId integer,locationId integer)");
            db.execSQL("CREATE TABLE inventory_analysis (id integer primary key autoincrement, itemId integer,itemName text,unit text,cost real,qty real,amount real,locationId integer,categoryId integer)");
            db.execSQL("CREATE TABLE inventory_purchase (id integer primary key autoincrement, number text,vendorName text,purchaseDate text,creator text,remark text)");
            // Columns declared float get REAL affinity in SQLite, the same storage as the real
            // columns in the other inventory tables.
            db.execSQL("CREATE TABLE inventory_operation_item (id integer primary key autoincrement, itemId integer,itemName text,unit text,quantity float,unitPrice float,amount float,checkNum float,operationId integer,operationType integer)");
            db.execSQL("CREATE TABLE inventory_transfer (id integer primary key autoincrement, number text,transferDate text,fromLocation text,toLocation text,creator text,remark text)");
            db.execSQL("CREATE TABLE inventory_return (id integer primary key autoincrement, number text,vendorName text,returnDate text,creator text,remark text)");
            db.execSQL("CREATE TABLE inventory_adjust (id integer primary key autoincrement, number text,adjustDate text,amount real,location text,creator text,remark text)");
            db.execSQL("CREATE TABLE inventory_check (id integer primary key autoincrement, number text,checkDate text,amount real,location text,creator text,remark text,category text)");
            db.execSQL("create table inventory_recipe (id integer primary key autoincrement,itemId integer,itemName text,unit text,qty real,dishId integer,typeId integer)");
            db.execSQL("create table inventory_si_operation (id integer primary key autoincrement, operationNum text, operationDate text, operator text, vendor text, operationType integer, amount real, remark text)");
            db.execSQL("create table inventory_si_operation_item (id integer primary key autoincrement, operationId integer, itemName text, qty real, price real, cost real, checkQty real, amount real)");
            db.execSQL("create table inventory_si_location (id integer primary key autoincrement, name text)");

            // enable defaults to 0, so a gateway row inserted without it starts switched off.
            db.execSQL("CREATE TABLE rest_payment_gateway (id integer primary key autoincrement, name text, type integer, url text, authenticationKey text, registerId text, enable integer default 0)");
            db.execSQL("CREATE TABLE rest_payment_settlement (id integer primary key autoincrement, settlementTime text, batchNum text, numTrans integer, tipAmt real, totalAmt real, registerId text, paymentGatewayId integer, staffName text)");

            //log_order
            db.execSQL("CREATE TABLE rest_log_order (id integer primary key autoincrement, createTime text, orderNum text, event text, details text, createTimestamp integer, deviceNum text)");

            //preference
            db.execSQL("CREATE TABLE rest_preference (id integer primary key, keyName text, keyValue text)");

            //Version
            db.execSQL("CREATE TABLE rest_version (tableName text primary key, tableVersion integer default 0)");

            // Every index statement uses IF NOT EXISTS, so repeating one against a database that
            // already has that index is a no-op rather than an error.
            db.execSQL("CREATE INDEX IF NOT EXISTS idx_table_table_tableGroupId on rest_table (tableGroupId)");
            db.execSQL("CREATE INDEX IF NOT EXISTS idx_table_item_categoryId on rest_item (categoryId)");
            db.execSQL("CREATE INDEX IF NOT EXISTS idx_table_modifier_groupId on rest_modifier (groupId)");
            // The composite (id, status) and (tableId, status) indexes cover lookups that filter
            // on both columns together; tableId and status also get single-column indexes below.
            db.execSQL("CREATE INDEX IF NOT EXISTS idx_table_order_id_status on rest_order (id, status)");
            db.execSQL("CREATE INDEX IF NOT EXISTS idx_table_order_tableId_status on rest_order (tableId, status)");
            db.execSQL("CREATE INDEX IF NOT EXISTS idx_table_order_orderType on rest_order (orderType)");
            db.execSQL("CREATE INDEX IF NOT EXISTS idx_table_order_orderTime on rest_order (orderTime)");
            db.execSQL("CREATE INDEX IF NOT EXISTS idx_table_order_endTime on rest_order (endTime)");
            db.execSQL("CREATE INDEX IF NOT EXISTS idx_table_order_tableId on rest_order (tableId)");
            db.execSQL("CREATE INDEX IF NOT EXISTS idx_table_order_status on rest_order (status)");
            db.execSQL("CREATE INDEX IF NOT EXISTS idx_table_order_item_status on rest_order_item (status)");

            // Speeds finding the modifiers of one order line; the orderId and itemId columns of
            // this table are indexed by the loops at the end.
            db.execSQL("CREATE INDEX IF NOT EXISTS idx_table_order_orderItemId on rest_order_modifier (orderItemId)");
            db.execSQL("CREATE INDEX IF NOT EXISTS idx_table_reservation_tableId on rest_reservation (tableId)");
            db.execSQL("CREATE INDEX IF NOT EXISTS idx_table_order_waiterName on rest_order (waiterName)");
            db.execSQL("CREATE INDEX IF NOT EXISTS idx_table_order_cashierName on rest_order (cashierName)");

            db.execSQL("CREATE INDEX IF NOT EXISTS idx_table_order_endTime_status on rest_order (endTime, status)");
            db.execSQL("CREATE INDEX IF NOT EXISTS idx_table_order_payment_methodType on rest_order_payment (paymentMethodType)");
            db.execSQL("CREATE INDEX IF NOT EXISTS idx_table_order_item_department on rest_order_item (departmentName)");
            // SQLite column names are case-insensitive, so endtime here resolves to the endTime
            // column of rest_order_item.
            db.execSQL("CREATE INDEX IF NOT EXISTS idx_table_order_item_endTime on rest_order_item (endtime)");
            db.execSQL("CREATE INDEX IF NOT EXISTS idx_table_expense_time on rest_expense (time)");
            db.execSQL("CREATE INDEX IF NOT EXISTS idx_table_gift_card_log_transactionType on rest_gift_card_log (transactionType)");
            db.execSQL("CREATE INDEX IF NOT EXISTS idx_table_work_time_punchOut on rest_work_time (punchOut)");
            db.execSQL("CREATE INDEX IF NOT EXISTS idx_table_work_time_userName on rest_work_time (userName)");
            db.execSQL("CREATE INDEX IF NOT EXISTS idx_table_cash_close_out_endDate_endTime on rest_cash_close_out (endDate, endTime)");


            // The three loops pass each listed table, with a one-element column array, to
            // SqliteHelper.createIndexes, and run only after every table above exists.
            for (String table : orderIndexTables) {
                SqliteHelper.createIndexes(db, table,
                        new String[]{"orderId"});
            }
            for (String table : orderCustomerIndexTables) {
                SqliteHelper.createIndexes(db, table,
                        new String[]{"customerId"});
            }
            for (String table : itemIndexTables) {
                SqliteHelper.createIndexes(db, table,
                        new String[]{"itemId"});
            }

        }

        public OpenHelper(Context context) {
            // Passes the file name, no cursor factory and schema version 157. SQLiteOpenHelper
            // calls onCreate when the file has no version yet and onUpgrade when its stored
            // version is lower than 157; the same number is written by onCreate and by the version
            // row update in onUpgrade.
            super(context, "ixvovex.db", null, 157);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // createTables runs before the callback, so the callback can rely on every table and
            // index being present; the preference is written last, so it holds 157 only after both
            // steps returned without throwing.
            createTables(db);
            listener.onCreate(db);
            PreferenceStore prefStore = new SettingsStore(this.context);
            // On a fresh install prefDBVersion ends as 157, the same value the constructor passes
            // to SQLiteOpenHelper.
            prefStore.putInt("prefDBVersion", 157);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            PreferenceStore prefStore = new SettingsStore(context);
            // The old version is recorded before any change. If the callback or the version update
            // throws, the final putInt is skipped and the preference keeps the old value. Example:
            // upgrading from 150 stores 150 first and 157 only after the transaction block exits
            // normally.
            prefStore.putInt("prefDBVersion", oldVersion);
            // The callback's changes and the version row update share one transaction;
            // endTransaction in finally commits them only if setTransactionSuccessful was reached,
            // and otherwise rolls them back together.
            db.beginTransaction();
            try {
                listener.onUpgrade(db, oldVersion, newVersion);
                // 157 equals newVersion here because the constructor passes 157. If no row named
                // rest_db exists, the UPDATE changes nothing and raises no error.
                db.execSQL("UPDATE rest_version SET tableVersion = 157 where tableName = 'rest_db'");
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            // Reached only when the try block finished without an exception, so it marks a
            // completed upgrade.
            prefStore.putInt("prefDBVersion", newVersion);
        }
    }

    /**
     * Receives the schema work OpenHelper delegates: onCreate runs on the new database after
     * createTables has built every table, and onUpgrade runs inside OpenHelper's transaction with
     * the stored and target versions.
     */
    public interface SchemaCallback {
        void onCreate(SQLiteDatabase database);

        /**
         * oldVersion is the version found in the file and newVersion the one passed by
         * OpenHelper's constructor; changes made here are rolled back if this method throws.
         */
        void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion);
    }

}
