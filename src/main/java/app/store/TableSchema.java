/*
 * Holds the SQLite schema as constants and a DDL lookup. allTables names 70 tables, syncedTables
 * names a 29-table subset, and getCreateTableSql maps each of the 70 names to the CREATE TABLE
 * statement for it. No statement is executed here, and none of the DDL declares foreign keys. Link
 * columns such as orderId or groupId therefore match rows only by value.
 */
package app.store;

import java.util.HashMap;
import java.util.Map;

public class TableSchema {

	/**
	 * Lists restaurant tables first, then inventory tables, then rest_preference and rest_version.
	 * Every name here has a key in getCreateTableSql. Iterating this array gives a fixed order,
	 * which the returned HashMap does not.
	 */
	public static final String[] allTables = {
		"rest_company",
		"rest_user",
		"rest_user_type",
		"rest_currency",
		"rest_role_permission",
		"rest_printer",
		"rest_payment_gateway",
		"rest_printer_setting_local",
		"rest_printer_layout",
		"rest_kitchen_display",
		"rest_discount",
		"rest_service_fee",
		"rest_payment_method",
		"rest_note",
		"rest_table_group",
		"rest_table",
		"rest_department",
		"rest_category",
		"rest_item",
		"rest_item_qty",
		"rest_course",
		"rest_modifier_group",
		"rest_modifier",
		"rest_promotion_discount",
		"rest_kitchen_note_group",
		"rest_kitchen_note",
		"rest_customer",
		"rest_member_type",
		"rest_member_gift",
		"rest_member_prepaid_log",
		"rest_member_reward_log",
		"rest_member_gift_log",
		"rest_customer_zipcode",
		"rest_hold_order",
		"rest_hold_order_item",
		"rest_hold_order_modifier",
		"rest_operation_time",
		"rest_order",
		"rest_order_item",
		"rest_order_modifier",
		"rest_split_bill",
		"rest_order_payment",
		"rest_reservation",
		"rest_print_job",
		"rest_cash_in_out",
		"rest_cash_close_out",
		"rest_expense",
		"rest_expense_item",
		"rest_expense_category",
		"rest_work_time",
		"rest_break_time",
		"rest_gift_card",
		"rest_gift_card_log",
		"inventory_vendor",
		"inventory_location",
		"inventory_category",
		"inventory_item",
		"inventory_purchase",
		"inventory_return",
		"inventory_transfer",
		"inventory_adjust",
		"inventory_check",
		"inventory_operation_item",
		"inventory_analysis",
		"inventory_recipe",
		"inventory_si_operation",
		"inventory_si_operation_item",
		"inventory_si_location",
		"rest_preference",
		"rest_version"
	};

	/**
	 * Each of the 29 names is also in allTables. Tables left out include the order, payment, hold,
	 * log, cash, time-clock, print-job, inventory, local printer setting and version tables. A
	 * name added here needs a key in getCreateTableSql, or a lookup for it returns null.
	 */
	public static final String[] syncedTables = {
		"rest_company",
		"rest_currency",
		"rest_payment_method",
		"rest_gift_card",
		"rest_table_group",
		"rest_table",
		"rest_category",
		"rest_department",
		"rest_item",
		"rest_modifier_group",
		"rest_modifier",
		"rest_course",
		"rest_note",
		"rest_kitchen_note_group",
		"rest_kitchen_note",
		"rest_discount",
		"rest_promotion_discount",
		"rest_service_fee",
		"rest_customer",
		"rest_customer_zipcode",
		"rest_member_type",
		"rest_member_gift",
		"rest_user",
		"rest_user_type",
		"rest_role_permission",
		"rest_printer",
		"rest_kitchen_display",
		"rest_payment_gateway",
		"rest_preference"
	};

    /** Maps each table name to the SQL statement that creates it. */
    public static Map<String, String> getCreateTableSql() {
        // A new HashMap is built on each call, so a caller may change the result without affecting
        // later calls. The map keeps no insertion order.
        Map<String, String> map = new HashMap<>();
		// rest_company keeps three tax rate/name pairs and, for each suffix DineIn, TakeOut,
		// Delivery and BarTab, a service fee id and an include flag. taxEnable defaults to 0 and
		// gratuityEnable to 1.
		map.put("rest_company",
				"CREATE TABLE rest_company (id integer primary key , name text, logoName text, address1 text, address2 text, tel text, email text, tax1 real, tax1Name text, tax2 real, tax2Name text, tax3 real, tax3Name text, itemPriceIncludeTax integer,serviceAfterTax integer, deliveryAfterTax integer,discountAfterTax integer, taxNumber text, serviceFeeIdDineIn integer, includeServiceFeeDineIn integer, serviceFeeIdTakeOut integer, includeServiceFeeTakeOut integer, serviceFeeIdDelivery integer, includeServiceFeeDelivery integer, serviceFeeIdBarTab integer, includeServiceFeeBarTab integer, currency text, foreignCurrency text, exchangeRate real, currencyPosition integer, decimalSeparator text, decimalPlace integer, timein text, timeout text, taxEnable integer default 0, gratuityEnable integer default 1, gratuityPercentage1 real, gratuityPercentage2 real, gratuityPercentage3 real)");

		// id is INTEGER PRIMARY KEY without AUTOINCREMENT, so it aliases the rowid. An insert
		// without an id gets one more than the current largest, which can reuse the id of a
		// deleted top row.
		map.put("rest_user",
				"CREATE TABLE rest_user ( id integer primary key, account text, password text, magneticStripe text, role integer, hourlyPay real)");

		// firstPage defaults to 0 when an insert omits it.
		map.put("rest_user_type",
				"CREATE TABLE rest_user_type (id integer primary key, name text, firstPage integer default 0)");

		// isDefault is an integer column, since SQLite has no separate boolean storage class.
		map.put("rest_currency",
				"CREATE TABLE rest_currency (id integer primary key, currencyCode text, currencySymbol text, currencyDesc text, isDefault integer)");

		// Each row pairs a role number with a functionId and its functionValue; sequence defaults
		// to 0.
		map.put("rest_role_permission",
				"CREATE TABLE rest_role_permission (id integer primary key, role integer, functionId integer, functionValue integer, sequence integer default 0)");

		// rest_printer stores several address column groups next to connType: ip and port,
		// hostingIp and serviceName, btName, and usbName. Raw command strings are kept as text.
		// Display flags mostly default to 1, but displayTaxNumber, displayBarCode,
		// displayBothNames and displayCategoryName default to 0. lang is text with default '0'.
		map.put("rest_printer",
				"CREATE TABLE rest_printer (id integer primary key, printerName text, ip text, port integer, hostingIp text, serviceName text, btName text, usbName text, model text, connType integer, printType integer, paperWidth integer, paperHeight integer, commInitial text, commTitleSize text, commCut text,commDrawer text, commBeep text, printNum integer, displayTableName integer default 1, displayStaffName integer default 1, displayOrderNumber integer default 1, displayInvoiceNumber integer default 1, displayOrderTime integer default 1, displayTaxNumber integer default 0, enable integer, enableTipGuide integer, displayBarCode integer default 0, showCancelItem integer,  enableBeep integer, enableDrawer integer, isRasterImage integer, labelFormat integer, printSeparate integer, displayGuestNumber integer default 1, displayBothNames integer default 0, displayCategoryName integer default 0, displayCustomerInfo integer default 1, displayItemZeroPrice integer default 1, logoName text, header text, footer text, fontSize integer, marginTop integer, marginBottom integer, marginLeft integer, marginRight integer, printerType integer, lang text default '0', posDeviceId text, bottomImageName text)");

		// With AUTOINCREMENT, SQLite never reuses an id, even after the highest row is deleted.
		// enable defaults to 0, so new rows start with enable 0.
		map.put("rest_payment_gateway",
				"CREATE TABLE rest_payment_gateway (id integer primary key autoincrement, name text, type integer, url text, authenticationKey text, registerId text, enable integer default 0)");

		// Repeats a subset of rest_printer's address and layout columns, and unlike rest_printer
		// is absent from syncedTables.
		map.put("rest_printer_setting_local",
				"CREATE TABLE rest_printer_setting_local (id integer primary key, printerName text, ip text, port integer, hostingIp text, serviceName text, btName text, usbName text, model text, connType integer, paperWidth integer, commInitial text, commTitleSize text, commCut text,commDrawer text, commBeep text, enableBeep integer, fontSize integer, marginTop integer, marginBottom integer, marginLeft integer, marginRight integer, enable integer)");

		// Layout is stored as key/value rows, a displayKey text mapped to a displayValue integer,
		// per printerId.
		map.put("rest_printer_layout",
				"CREATE TABLE rest_printer_layout (id integer primary key, printerId integer, displayKey text, displayValue integer)");

		// Each display keeps only a name, an ip and an enable integer.
		map.put("rest_kitchen_display",
				"CREATE TABLE rest_kitchen_display (id integer primary key, name text, ip text, enable integer)");

		// amount is paired with an isPercentage integer; rest_service_fee uses the same pair.
		map.put("rest_discount",
				"CREATE TABLE rest_discount (id integer primary key autoincrement, reason text, isPercentage integer, amount real)");

		// Same column shape as rest_discount, with name in place of reason.
		map.put("rest_service_fee",
				"CREATE TABLE rest_service_fee (id integer primary key autoincrement, name text, isPercentage integer, amount real)");

		// When an insert omits them, beDefault defaults to 0, enable to 1 and includeTax to 1.
		map.put("rest_payment_method",
				"CREATE TABLE rest_payment_method (id integer primary key, name text, type integer, rounding real, openDrawer integer, beDefault integer default 0, enable integer default 1, roundType integer, includeTax integer default 1)");

		// Notes of every kind share this one table and are told apart by the type integer.
		map.put("rest_note", "CREATE TABLE rest_note (id integer primary key, name text, type integer)");

		// The key column is tableGroupId rather than id, the same column name rest_table carries.
		// receiptPrinterId defaults to 11.
		map.put("rest_table_group",
				"CREATE TABLE rest_table_group (tableGroupId integer primary key, name text,receiptPrinterId integer default 11)");

		// isOpen and sequence default to 0, and num is stored apart from the text name.
		map.put("rest_table",
				"CREATE TABLE rest_table (id integer primary key, name text, num integer, tableGroupId integer, isOpen integer default 0, sequence integer default 0, description text)");

		map.put("rest_department", "CREATE TABLE rest_department (id integer primary key, name text)");

		// Colors are 8-digit hex text with defaults '#ffffffff' and '#ff000000', and image is a
		// blob. enable defaults to 1 and sequence to 0.
		map.put("rest_category",
				"CREATE TABLE rest_category (id integer primary key, name text, sequence integer default 0, enable integer default 1,backgroundColor text default '#ffffffff', fontColor text default '#ff000000', image blob)");

		// rest_item is the widest table: price, takeOutPrice and deliveryPrice, and three member
		// prices. It has tax1Id to tax3Id plus takeoutTax1Id to takeoutTax3Id, and three barcodes.
		// Modifier group ids and quantity limits are stored as text, not integers. departmentid
		// and categoryid are lower-case, but SQLite column names are case-insensitive, so
		// departmentId resolves too.
		map.put("rest_item",
				"CREATE TABLE rest_item (id integer primary key autoincrement, departmentid integer, categoryid integer, name text,kitchenItemName text,price real, cost real default 0, takeOutPrice real default 0, deliveryPrice real default 0, barCode text,barCode2 text,barCode3 text,enable integer default 1, picture text, background text default '#ffffffff', fontColor text default '#ff000000', description text, localPrinter integer default 0, printerId text, kitchenDisplayIds text, sequence integer default 0, tax1Id integer, tax2Id integer,tax3Id integer,takeoutTax1Id integer, takeoutTax2Id integer,takeoutTax3Id integer, modifierGroupId text, modifierGroupMinQty text, modifierGroupMaxQty text, kitchenNoteGroupId text, isWarn integer,warnQty real, askPrice integer, askQuantity integer,kitchenNoteMust integer, modifierPopup integer, stopSaleZeroQty integer, image blob,scale integer,memberPrice1 real,memberPrice2 real,memberPrice3 real, discountable integer default 1, locationId integer, purchasePrice real, isCustomerApp integer default 1, isHideInfo integer, unit text, priceEmbed integer, courseId integer, displayPicture integer default 1, displayItemNumber integer default 0, modifierGroupQty text, modifierGroupMoreQty integer default 0, modifierMaximum integer, modifierMinimum integer, modifierMust integer)");

		// Holds one real qty per id and nothing else.
		map.put("rest_item_qty", "CREATE TABLE rest_item_qty (id integer primary key, qty real)");

		map.put("rest_course", "CREATE TABLE rest_course (id integer primary key, name text, minutes integer)");

		// Modifier quantity defaults live at group level here; sequence defaults to 0.
		map.put("rest_modifier_group",
				"CREATE TABLE rest_modifier_group (id integer primary key, name text, defaultModifierMinQty integer, defaultModifierMaxQty integer, sequence integer default 0, miniQty integer,defaultModifierQty integer)");

		// qty is real, so fractional quantities fit; cost and sequence default to 0.
		map.put("rest_modifier",
				"CREATE TABLE rest_modifier (id integer primary key, groupId integer, name text, price real, cost real default 0, type integer, qty real, required integer, sequence integer default 0)");

		// Seven integer columns, sun to sat, sit beside text start and end dates and times.
		// itemIds and itemDiscountIds are text. promotionType defaults to 1 and discountItemType
		// to 0.
		map.put("rest_promotion_discount",
				"CREATE TABLE rest_promotion_discount ( id integer primary key, name text, startDate text, endDate text, startTime text, endTime text, enable int, amtRate real, requireQuantity real, sun integer, mon integer, tue integer, wed integer, thu integer, fri integer, sat integer, itemIds text,itemNames text, itemDiscountIds text, itemDiscountNames text,discountType integer, promotionType integer default 1, discountItemType integer default 0, isCustomerApp integer, sequence integer default 0 )");

		// Uses AUTOINCREMENT, while rest_kitchen_note below uses a plain integer primary key.
		map.put("rest_kitchen_note_group",
				"CREATE TABLE rest_kitchen_note_group (id integer primary key autoincrement, name text, sequence integer default 0)");

		map.put("rest_kitchen_note",
				"CREATE TABLE rest_kitchen_note (id integer primary key, groupId integer, name text, sequence integer default 0)");

		// memberTypeId, prepaidAmount and rewardPoint default to 0, so a bare customer insert
		// starts with zero in each.
		map.put("rest_customer",
				"CREATE TABLE rest_customer ( id integer primary key autoincrement, name text, address1 text, address2 text, address3 text,zipCode text, tel text, email text, expenseAmount real, memberTypeId integer default 0, prepaidAmount real default 0, rewardPoint real default 0, deliveryFee real)");

		// isPrepaid and isReward are declared boolean, which SQLite accepts with NUMERIC affinity
		// and stores as numbers. int gives INTEGER affinity.
		map.put("rest_member_type",
				"CREATE TABLE rest_member_type (id integer primary key autoincrement, name text, discountId int, memberPriceId int, isPrepaid boolean,  isReward boolean, rewardPointUnit real )");

		// enable is also a boolean declaration stored numerically; itemId and rewardPoint are kept
		// per gift.
		map.put("rest_member_gift",
				"CREATE TABLE rest_member_gift (id integer primary key autoincrement, name text, rewardPoint real ,enable boolean, itemId integer)");

		// customerName, customerPhone and memberTypeName are stored as text in each log row. A row
		// therefore keeps those values even if the customer record changes later.
		map.put("rest_member_prepaid_log",
				"CREATE TABLE rest_member_prepaid_log (id integer primary key autoincrement, customerId integer, customerName text, customerPhone text, memberTypeName text, depositAmount real, paidAmount real, remainingAmount real, payMethodName text, operation text, operationTime text, operator text, notes text)");

		// Uses the same text columns as the prepaid log, with rewardPoint and remainingRewardPoint
		// in place of the amounts.
		map.put("rest_member_reward_log",
				"CREATE TABLE rest_member_reward_log (id integer primary key autoincrement, customerId integer, customerName text, customerPhone text, memberTypeName text,  rewardPoint real, remainingRewardPoint real, operation text, operationTime text, operator text, notes text)");

		// giftName is stored as text rather than an id, and giftQty is real.
		map.put("rest_member_gift_log",
				"CREATE TABLE rest_member_gift_log (id integer primary key autoincrement, customerId integer, customerName text, customerPhone text, memberTypeName text , giftName text , rewardPoint real, operation text ,operationTime text, giftQty real)");

		// zipcode is NOT NULL UNIQUE, so inserting a null or a repeated zipcode fails with a
		// constraint error unless a conflict clause says otherwise.
		map.put("rest_customer_zipcode",
				"CREATE TABLE rest_customer_zipcode (id integer primary key autoincrement, zipcode text NOT NULL UNIQUE, cityName text, streetName text, deliveryFee real)");

		// The key is orderHoldId; holdTime is text and amount is real.
		map.put("rest_hold_order",
				"CREATE TABLE rest_hold_order ( orderHoldId integer primary key, orderHoldNum text, amount real, holdTime text, customerId integer, holdNote text, staff text)");

		// Each held item carries an orderHoldId column named like rest_hold_order's key.
		// discountable defaults to 1 and discountType to 0.
		map.put("rest_hold_order_item",
				"CREATE TABLE rest_hold_order_item ( orderItemHoldId integer primary key,orderHoldId integer, departmentName text, categoryName text, categorySequence integer, itemId integer, itemName text, kitchenItemName text, price real, cost real, qty real, remark text, orderTime text, endTime text, status integer, discountable integer default 1, discountAmt real, discountPercentage real, discountName text, discountType integer default 0, isGift integer, giftRewardPoint real, courseId integer, courseName text)");

		// Held modifiers carry both orderHoldId and orderItemHoldId, the key names of the two hold
		// tables above.
		map.put("rest_hold_order_modifier",
				"CREATE TABLE rest_hold_order_modifier (orderModifierHoldId integer primary key, orderHoldId integer, orderItemHoldId integer, itemId integer, modifierId integer, modifierName text, price real, cost real, qty real, type integer)");

		// closeStaff has no declared type, so SQLite gives it BLOB affinity and stores each value
		// as supplied.
		map.put("rest_operation_time",
				"CREATE TABLE rest_operation_time (id integer primary key , openTime text, openStaff text, closeTime text, closeStaff)");

		// rest_order keeps totals and three tax amount/name groups as separate columns, plus
		// delivery fields, currency and exchangeRate. The has* flags all default to 0, as do
		// splitType, orderCount, deliveryStatus and cashCloseOutId.
		map.put("rest_order",
				"CREATE TABLE rest_order (id integer primary key, orderTime text, endTime text, customerId integer, customerName text, orderNum text,invoiceNum text, tableId integer, tableName text, personNum integer, status integer, openOrderStatus integer, printReceipt integer, remark text, waiterName text, cashierName text, cancelReason text, cancelPerson text, minimumCharge real, subTotal real, discountAmt real, serviceAmt real, rounding real, tax1Amt real, tax1TotalAmt real, tax1Name text, tax2Amt real, tax2TotalAmt real, tax2Name text, tax3Amt real, tax3TotalAmt real, tax3Name text, deliveryFee real, serviceFeeName text, servicePercentage real,discountReason text,discountPercentage real, amount real, minimumChargeType integer, minimumChargeSet real, processFee real, cashDiscount real, splitType integer default 0, receiptNote text, orderCount integer default 0,receiptPrinterId integer,deliveryStatus integer default 0,deliveryTime text,deliveriedTime text,deliveryman text, deliveryArriveDate text, deliveryArriveTime text, customerPhone text, orderType integer, orderMemberType integer,refundReason text, taxStatus integer, customerOrderStatus integer, refundTime text, kitchenBarcode text, hasRefund integer default 0, hasVoidItem integer default 0, hasAllItemServed integer default 0, hasAllItemCooked integer default 0, hasCookedItem integer default 0, hasHoldItem integer default 0, hasFiredItem integer default 0, baseCurrency text, foreignCurrency text, exchangeRate real, updateTimeStamp text, cashCloseOutId integer default 0, kdsOrderTime text, transactionTime text, transactionReason text)");

		// billId, kitchenCount, cost, localPrinter and discountType default to 0, and discountable
		// to 1. printerIds and printSeparate are text.
		map.put("rest_order_item",
				"CREATE TABLE rest_order_item (id integer primary key, orderId integer, billId integer default 0, departmentName text, categoryName text, categorySequence integer, itemId integer, itemName text,kitchenItemName text, kitchenCount integer default 0, price real, cost real default 0, qty real, remark text, orderTime text, endTime text, cancelReason text, status integer, discountable integer default 1, discountAmt real, discountPercentage real, discountName text, discountType integer default 0, isGift integer, giftRewardPoint real, kitchenBarcode text,localPrinter integer default 0,  printerIds text, printSeparate text, sequence integer, unit text, courseId integer, courseName text, staffName text)");

		// Modifier rows carry orderId, itemId and orderItemId, plus their own discountAmt.
		map.put("rest_order_modifier",
				"CREATE TABLE rest_order_modifier (id integer primary key, orderId integer, itemId integer, orderItemId integer,modifierId integer, modifierName text, price real, cost real, qty real, type integer, discountAmt real)");

		// Rows hold an orderId, an amount and an isPaid integer.
		map.put("rest_split_bill",
				"CREATE TABLE rest_split_bill (id integer primary key, orderId integer, amount real, isPaid integer)");

		// Card columns such as acntLast4, authCode, cardType and terminalId sit beside amount,
		// paidAmt and changeAmt. gratuityAmount and status default to 0.
		map.put("rest_order_payment",
				"CREATE TABLE rest_order_payment (id integer primary key, orderId integer, amount real, paidAmt real, changeAmt real, paymentTime text, paymentMethodName text, paymentMethodType integer, cashierName text, giftCardId integer, gratuityName text, gratuityPercentage integer, gratuityAmount integer default 0, gratuityNote text, transactionRequestId text, acntLast4 text, authorisedAmount real, authCode text, cardType text, cardHolder text, terminalId text, paymentGatewayId integer, status integer default 0)");

		// reservedDate and reservedTime are separate text columns, and tableName is stored next to
		// tableId.
		map.put("rest_reservation",
				"CREATE TABLE rest_reservation (id integer primary key, name text, phone text, email text, notes text, guestNumber integer, tableId integer, tableName text, reservedDate text, reservedTime text, status integer)");

		// printJobId is AUTOINCREMENT, and orderItemIds is a single text column. cashDraw defaults
		// to 0, while status has no default.
		map.put("rest_print_job",
				"CREATE TABLE rest_print_job (printJobId integer primary key autoincrement, orderId integer, orderItemIds text, tableName text, orderNumber text, time text, type integer,status integer ,cashDraw integer default 0, remark text)");

		// date and time are kept as separate text columns; tranxType and cashInOutType are both
		// integers.
		map.put("rest_cash_in_out",
				"CREATE TABLE rest_cash_in_out (id integer primary key, closeOutId integer ,amount real, tranxType integer, date text, time text, note text, cashInOutType integer, staffName text)");

		// Start and end are each split into date and time text, and amounts such as startAmount,
		// cashExpected and overShortAmount are real.
		map.put("rest_cash_close_out",
				"CREATE TABLE rest_cash_close_out (id integer primary key, startDate text, startTime text,  inAmount real, outAmount real, cashSaleAmount real, endDate text, endTime text, startAmount real,cashExpected real, endCashTotal real, endAmount real, overShortAmount real, note text, waiterName text, drawerName text, drawerId integer)");

		// itemName and categoryName are stored as text rather than ids.
		map.put("rest_expense",
				"CREATE TABLE rest_expense (id integer primary key, itemName text, categoryName text,time text,amount real,remark text, staffName text)");

		map.put("rest_expense_item",
				"CREATE TABLE rest_expense_item (id integer primary key, itemName text,categoryId integer)");

		map.put("rest_expense_category",
				"CREATE TABLE rest_expense_category (id integer primary key, categoryName text)");

		// punchIn and punchOut are text, and hourlyPay is also kept per row, as in rest_user.
		map.put("rest_work_time",
				"CREATE TABLE rest_work_time ( id integer primary key, userId integer, userName text,punchIn text,punchOut text,punchStatus integer, hourlyPay real)");

		// workId is the column named for rest_work_time rows, and break start and end are text.
		map.put("rest_break_time",
				"CREATE TABLE rest_break_time ( id integer primary key, workId integer, startBreakTime text, endBreakTime text)");

		// cardNumber has no UNIQUE constraint, so the schema accepts a repeated card number;
		// balance is real.
		map.put("rest_gift_card",
				"CREATE TABLE rest_gift_card (id integer primary key autoincrement, cardNumber text, createTime text, balance real, operator text, note text)");

		// Each log row stores an amount and a balance beside giftCardId and a payInOut integer.
		map.put("rest_gift_card_log",
				"CREATE TABLE rest_gift_card_log (id integer primary key autoincrement, transactionTime text, transactionType integer, amount real, balance real, giftCardId integer, payInOut integer, note text, operator text)");

		map.put("inventory_vendor",
				"CREATE TABLE inventory_vendor (id integer primary key autoincrement, contactPerson text, companyName text, phone text, email text, address text)");

		map.put("inventory_location",
				"CREATE TABLE inventory_location (id integer primary key autoincrement, name text)");

		map.put("inventory_category",
				"CREATE TABLE inventory_category (id integer primary key autoincrement, name text)");

		// purchaseUnit, stockUnit and a real purchaseStockRate sit together; categoryId and
		// locationId are plain integers.
		map.put("inventory_item",
				"CREATE TABLE inventory_item (id integer primary key autoincrement ,itemName text,purchaseUnit text,stockUnit text,purchaseStockRate real,warmQty real,categoryId integer,locationId integer)");

		// Has the number text column that DocumentNumber.nextDocumentNumber takes max() of when
		// given this table name.
		map.put("inventory_purchase",
				"CREATE TABLE inventory_purchase (id integer primary key autoincrement, number text,vendorName text,purchaseDate text,creator text,remark text)");

		// Same number column shape as inventory_purchase, with returnDate in place of
		// purchaseDate.
		map.put("inventory_return",
				"CREATE TABLE inventory_return (id integer primary key autoincrement, number text,vendorName text,returnDate text,creator text,remark text)");

		// Also has a number column; fromLocation and toLocation are text rather than ids.
		map.put("inventory_transfer",
				"CREATE TABLE inventory_transfer (id integer primary key autoincrement, number text,transferDate text,fromLocation text,toLocation text,creator text,remark text)");

		// Also has a number column, plus a real amount and a text location.
		map.put("inventory_adjust",
				"CREATE TABLE inventory_adjust (id integer primary key autoincrement, number text,adjustDate text,amount real,location text,creator text,remark text)");

		// Same as inventory_adjust, with an extra category text column.
		map.put("inventory_check",
				"CREATE TABLE inventory_check (id integer primary key autoincrement, number text,checkDate text,amount real,location text,creator text,remark text,category text)");

		// quantity, unitPrice, amount and checkNum are declared float, which SQLite maps to REAL
		// affinity. operationId and operationType are both kept on each row.
		map.put("inventory_operation_item",
				"CREATE TABLE inventory_operation_item (id integer primary key autoincrement, itemId integer,itemName text,unit text,quantity float,unitPrice float,amount float,checkNum float,operationId integer,operationType integer)");

		// cost, qty and amount are real per itemId, alongside locationId and categoryId.
		map.put("inventory_analysis",
				"CREATE TABLE inventory_analysis (id integer primary key autoincrement, itemId integer,itemName text,unit text,cost real,qty real,amount real,locationId integer,categoryId integer)");

		// Lower-case create table works the same, because SQL keywords are case-insensitive.
		map.put("inventory_recipe",
				"create table inventory_recipe (id integer primary key autoincrement,itemId integer,itemName text,unit text,qty real,dishId integer,typeId integer)");

		// operationNum is the column DocumentNumber.nextOperationNumber reads with max() and LIKE.
		// Numbers made by that method are a type code, a date code and a four-digit sequence.
		map.put("inventory_si_operation",
				"create table inventory_si_operation (id integer primary key autoincrement, operationNum text, operationDate text, operator text, vendor text, operationType integer, amount real, remark text)");

		// Rows carry operationId plus real qty, price, cost, checkQty and amount.
		map.put("inventory_si_operation_item",
				"create table inventory_si_operation_item (id integer primary key autoincrement, operationId integer, itemName text, qty real, price real, cost real, checkQty real, amount real)");

		map.put("inventory_si_location",
				"create table inventory_si_location (id integer primary key autoincrement, name text)");

		// Preferences are stored as keyName/keyValue text pairs.
		map.put("rest_preference", "CREATE TABLE rest_preference (id integer primary key, keyName text, keyValue text)");

		// A text primary key is not a rowid alias and only enforces uniqueness, so each table name
		// has one version row. tableVersion defaults to 0.
		map.put("rest_version",
				"CREATE TABLE rest_version (tableName text primary key, tableVersion integer default 0)");
        return map;
    }

}
