/*
 * Creates and upgrades the app's Android SQLite database. As a DatabaseManager.SchemaCallback,
 * onCreate fills a new database with default rows and then writes rest_version, including a
 * rest_db row of 157. onUpgrade runs, in ascending order, each vN step whose N is greater than
 * oldVersion; newVersion is not read. The steps rebuild or alter tables, fix data and add
 * role-permission rows through shared helpers such as addRolePermission, rebuildRolePermissions
 * and updatePermissionSequence. One Context, its Resources and an AppPreferences wrapper supply
 * localized strings, resource arrays and saved settings to every step.
 */
package com.dormevo.ixvovex;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import com.dormevo.license.util.LicenseException;
import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.Discount;
import com.dormevo.pos.bean.PaymentMethod;
import com.dormevo.pos.bean.RolePermission;
import com.dormevo.pos.bean.User;
import com.dormevo.pos.bean.UserType;

import app.dao.DatabaseManager;
import app.store.TableSchema;
import app.ui.helpers.FormatUtils;
import app.util2.CrashReporter;
import app.util2.SqliteHelper;
import app.util2.ValueUtils;
import com.dormevo.ixvovex.util.AppPreferences;
import com.dormevo.ixvovex.util.DefaultDataFactory;
import com.dormevo.ixvovex.util.DemoDataSeeder;
import com.dormevo.ixvovex.util.FunctionDetailFactory;
import device.DeviceIdentity;
import com.dormevo.ixvovex.StringIds;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import app.res.AppStrings;

/**
 * Database upgrade function in order to support auto upgrading schemas.
 */
public class DatabaseUpgrader implements DatabaseManager.SchemaCallback {

	/**
	 * Supplies the localized strings written into rows and is the context passed to
	 * DemoDataSeeder, DefaultDataFactory and DeviceIdentity.
	 */
	private final Context context;
	/**
	 * Source of the functionIds and defaultNotes arrays that the permission helpers and note
	 * seeding read.
	 */
	private final Resources resources;
	/**
	 * Used to write enableTax in v93 and to read the saved language id for new kitchen printers.
	 */
	private final AppPreferences preferenceHelper;

	/**
	 * Builds the resources and preference wrapper once from the given context, so every step in
	 * one upgrade run shares them.
	 */
	public DatabaseUpgrader(final Context context) {
		this.context = context;
		this.preferenceHelper = new AppPreferences(context);
		this.resources = context.getResources();
	}

	/**
	 * Replaces rest_payment_method outright, so any earlier rows are lost, and inserts four rows
	 * with fixed ids 1, 2, 3 and 7 named by localized strings. Only id 1 is marked beDefault.
	 */
	private void v71(SQLiteDatabase db) {
		// recreate table
		db.execSQL("drop table rest_payment_method");
		// This definition already includes includeTax, so on databases built here the
		// tableHasColumn guard in v156 finds the column and skips its ALTER.
		db.execSQL("CREATE TABLE rest_payment_method (id integer primary key, name text, type integer, rounding real, openDrawer integer, beDefault integer default 0, enable integer default 1, roundType integer, includeTax integer default 1)");
		db.execSQL("INSERT INTO rest_payment_method(id, name,type,openDrawer,beDefault,enable) values (1, '"
				+ context.getString(StringIds.paymentCash) + "',0,1,1,1)");
		db.execSQL("INSERT INTO rest_payment_method(id, name,type,openDrawer,enable) values (7, '"
				+ context.getString(StringIds.paymentOther) + "',5,0,1)");
		db.execSQL("INSERT INTO rest_payment_method(id, name,type,openDrawer,enable) values (2, '"
				+ context.getString(StringIds.paymentCredit) + "',1,1,1)");
		db.execSQL("INSERT INTO rest_payment_method(id, name,type,openDrawer,enable) values (3, '"
				+ context.getString(StringIds.paymentDebit) + "',1,1,1)");
	}

	/**
	 * Creates the key/value preference table and lets DemoDataSeeder insert its rows.
	 */
	private void v79(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE rest_preference (id integer primary key, keyName text, keyValue text)");
		new DemoDataSeeder(db, context).insertPreferences();
	}

	/**
	 * Drops and recreates rest_user_type, then inserts each type from DefaultDataFactory with its
	 * id, name and firstPage.
	 */
	private void v83(SQLiteDatabase db) {
		db.execSQL("drop table if exists rest_user_type");
		db.execSQL("CREATE TABLE rest_user_type (id integer primary key, name text, firstPage integer default 0)");
		if (SqliteHelper.tableExists(db, "rest_user_type")) {
			List<UserType> userTypes = DefaultDataFactory.createUserTypes(context);
			for (UserType userType : userTypes) {
				db.execSQL("INSERT INTO rest_user_type(id,name,firstPage) values(" + userType.getId() + ",'" + userType.getName() + "',"
						+ userType.getFirstPage() + ")");
			}
		}
	}

	/**
	 * Rebuilds rest_item with the full column list through SqliteHelper.migrateTable; the step is
	 * skipped when tableHasColumn reports a match for the given column text.
	 */
	private void v85(SQLiteDatabase db) {
		if (!SqliteHelper.tableHasColumn(db, "rest_item", "id integer primary key")) {
			String newTableSql = "CREATE TABLE rest_item (id integer primary key autoincrement, departmentid integer, categoryid integer, name text,kitchenItemName text,price real, cost real default 0, takeOutPrice real default 0, deliveryPrice real default 0, barCode text,barCode2 text,barCode3 text,enable integer default 1, picture text, background text default '#ffffffff', fontColor text default '#ff000000', description text, localPrinter integer default 0, printerId text, kitchenDisplayIds text, sequence integer default 0, tax1Id integer, tax2Id integer,tax3Id integer,takeoutTax1Id integer, takeoutTax2Id integer,takeoutTax3Id integer, modifierGroupId text, modifierGroupMinQty text, modifierGroupMaxQty text, kitchenNoteGroupId text, isWarn integer,warnQty real, askPrice integer, askQuantity integer,kitchenNoteMust integer, modifierPopup integer, stopSaleZeroQty integer, image blob,scale integer,memberPrice1 real,memberPrice2 real,memberPrice3 real, discountable integer default 1, locationId integer, purchasePrice real, isCustomerApp integer default 1, isHideInfo integer, unit text, priceEmbed integer, courseId integer, displayPicture integer default 1, displayItemNumber integer default 0, modifierGroupQty text, modifierGroupMoreQty integer default 0, modifierMaximum integer, modifierMinimum integer, modifierMust integer)";
			SqliteHelper.migrateTable(db, newTableSql, "rest_item");
		}
	}

	/**
	 * Removes promotion rows whose promotionType is 0 or whose discountType is 0. The table is
	 * probed first because it may be absent.
	 */
	private void v88(SQLiteDatabase db) {
		if (SqliteHelper.tableExists(db, "rest_promotion_discount")) {
			db.execSQL("DELETE FROM rest_promotion_discount where promotionType=0");
			db.execSQL("delete from rest_promotion_discount where discountType=0");
		}
	}

	/**
	 * Makes sure a user type with id 0 and at least one user with role 0 exist, both named by the
	 * localized admin string. The cursors are only counted, never read; an added user gets id 1
	 * and password '000000'.
	 */
	private void v89(SQLiteDatabase db) {
		Cursor cursor = db.rawQuery("select * from rest_user_type where id=0", null);
		if (cursor.getCount() == 0) {
			db.execSQL("insert into rest_user_type(id, name,firstPage) values (0, '" + context.getString(StringIds.admin) + "',1)");
		}
		cursor.close();
		cursor = db.rawQuery("select id from rest_user where role=0", null);
		if (cursor.getCount() == 0) {
			db.execSQL("insert into rest_user(id, account, password, role) values (1,'" + context.getString(StringIds.admin)
					+ "','000000',0)");
		}
		cursor.close();
	}

	/**
	 * Touches only preferences, not the database; v102 later reads a key named enableTax from the
	 * default SharedPreferences, falling back to true.
	 */
	private void v93(SQLiteDatabase db) {
		preferenceHelper.putBoolean("enableTax", true);
	}

	/**
	 * Replaces the printer with id 30 by a fresh printType 3 row named by the localized label
	 * printer string, adds posDeviceId if missing, then binds one printType 1 printer to this
	 * device.
	 */
	private void v94(SQLiteDatabase db) {
		db.execSQL("DELETE FROM rest_printer where id=30");
		db.execSQL("INSERT INTO rest_printer(id, printerName, port, printType, paperWidth, commInitial, commCut, commDrawer, commBeep, enable, logoName, header, footer, fontSize, connType,  printNum, marginTop, marginBottom, marginLeft, marginRight, printerType, displayBarCode) values (30,'"
				+ context.getString(StringIds.labelPrinter) + "',9100,3,48,'1b,40','1d,56,00','1b,70,00,19,fa','1b,42,05,05',0,'','','',23,0,1,4,6,2,2, 31, 0)");

		if (!SqliteHelper.tableHasColumn(db, "rest_printer", "posDeviceId")) {
			db.execSQL("ALTER TABLE rest_printer ADD COLUMN posDeviceId text");
		}

		Cursor cursor = db.rawQuery("select id from rest_printer where printType=1", null);
		// Only the first printType 1 row is updated. If DeviceIdentity throws LicenseException,
		// the exception is reported and posDeviceId stays unset, without stopping the upgrade.
		if (cursor.moveToFirst()) {
			try {
				db.execSQL("UPDATE rest_printer SET posDeviceId = '" + DeviceIdentity.getDeviceId(context, "com.dormevo.ixvovex") + "' where id=" + cursor.getInt(0));
			} catch (LicenseException e) {
				CrashReporter.recordException2(e);
			}
		}
		cursor.close();
	}

	/**
	 * Clears posDeviceId on every printer except printType 1, leaving only those bound to a
	 * device.
	 */
	private void v96(SQLiteDatabase db) {
		db.execSQL("UPDATE rest_printer SET posDeviceId = '' where printType !=1");
	}

	/**
	 * Adds invoice numbers, the inventory operation and location tables, and a location for every
	 * item.
	 */
	private void v99(SQLiteDatabase db) {
		// invoiceNum is copied from orderNum only when the column is first added, so existing
		// invoice numbers are never overwritten.
		if (!SqliteHelper.tableHasColumn(db, "rest_order", "invoiceNum")) {
			db.execSQL("ALTER TABLE rest_order ADD COLUMN invoiceNum text");
			db.execSQL("update  rest_order set invoiceNum = orderNum");
		}
		// These CREATE TABLE statements have no IF NOT EXISTS, so the step expects these tables
		// not to exist yet.
		db.execSQL("create table inventory_si_operation (id integer primary key autoincrement, operationNum text, operationDate text, operator text, vendor text, operationType integer, amount real, remark text)");
		db.execSQL("create table inventory_si_operation_item (id integer primary key autoincrement, operationId integer, itemName text, qty real, price real, cost real, checkQty real, amount real)");

		db.execSQL("create table inventory_si_location (id integer primary key autoincrement, name text)");
		// Location 1 is named by the localized location string followed by " A".
		db.execSQL("insert into inventory_si_location(id, name) values(1, '" + context.getString(StringIds.location) + " A')");
		if (!SqliteHelper.tableHasColumn(db, "rest_item", "locationId")) {
			db.execSQL("ALTER TABLE rest_item ADD COLUMN locationId integer");
		}
		// Every item is moved to location 1, including items that already had another location.
		db.execSQL("UPDATE rest_item SET locationId=1");
	}

	/**
	 * Adds a printType 7 bill printer whose id comes from the primary key, then recreates
	 * rest_role_permission empty and refills it from the defaults.
	 */
	private void v100(SQLiteDatabase db) {
		db.execSQL("INSERT INTO rest_printer(printerName, port, printType, paperWidth, commInitial, commCut, commDrawer, commBeep, enable, logoName, header, footer, fontSize, connType,  printNum, marginTop, marginBottom, marginLeft, marginRight, printerType, displayBarCode) values ('"
				+ context.getString(StringIds.billPrinter) + "',9100,7,48,'1b,40','1d,56,00','1b,70,00,19,fa','1b,42,05,05',0,'','','',23,0,1,4,6,2,2, 31, 0)");

		db.execSQL("drop table if exists rest_role_permission");
		db.execSQL("CREATE TABLE rest_role_permission (id integer primary key, role integer, functionId integer, functionValue integer, sequence integer default 0)");
		loadRolePermissions(db);
	}

	/**
	 * Adds function 1028, renumbers user 0 to 1, adds a hidden payment method, copies the tax
	 * preference into rest_company and clears gift and 1020 permission rows.
	 */
	private void v102(SQLiteDatabase db) {
		addRolePermission(1028, db);
		// When a user with id 0 exists, user 1 is deleted first so that renaming 0 to 1 cannot
		// collide on the primary key.
		Cursor cursor = db.rawQuery("select count(id) from rest_user where id=0", null);
		if (cursor.moveToFirst() && cursor.getInt(0) > 0) {
			db.execSQL("DELETE from rest_user where id=1");
			db.execSQL("update rest_user set id = 1 where id=0");
		}
		cursor.close();
		// The hidden payment method with id -1 and type -1 is inserted only once, disabled and not
		// default.
		cursor = db.rawQuery("select count(id) from rest_payment_method where id=-1", null);
		if (cursor.moveToFirst() && cursor.getInt(0) == 0) {
			db.execSQL("INSERT INTO rest_payment_method(id, name,type,openDrawer,enable,beDefault) values (-1, '"
					+ context.getString(AppStrings.hiddenPayment) + "',-1,0,0,0)");
		}
		cursor.close();
		// taxEnable is added with default 0 and then overwritten on every company row from the
		// enableTax preference, giving 1 when the key is absent.
		if (!SqliteHelper.tableHasColumn(db, "rest_company", "taxEnable")) {
			db.execSQL("ALTER TABLE rest_company ADD COLUMN taxEnable integer default 0");
		}
		db.execSQL("update rest_company set taxEnable = "
				+ FormatUtils.boolToInt(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("enableTax", true)));

		// rest_member_gift is emptied only where the table exists.
		if (SqliteHelper.tableExists(db, "rest_member_gift")) {
			db.execSQL("DELETE FROM rest_member_gift");
		}

		// Removes all rows for function 1020; v125 adds it back through addRolePermission, which
		// then sees no rows and inserts fresh ones.
		db.execSQL("DELETE FROM rest_role_permission where functionId=1020");
	}

	/**
	 * Adds a printType 8 online order printer with a localized header, then derives orderType from
	 * the old tableId encoding.
	 */
	private void v103(SQLiteDatabase db) {
		db.execSQL("INSERT INTO rest_printer(printerName, port, printType, paperWidth, commInitial, commCut, commDrawer, commBeep, enable, logoName, header, footer, fontSize, connType,  printNum, marginTop, marginBottom, marginLeft, marginRight, printerType, displayBarCode) values ('"
				+ context.getString(StringIds.onlineOrderPrinter) + "',9100,8,48,'1b,40','1d,56,00','1b,70,00,19,fa','1b,42,05,05',0,'','"
				+ context.getString(StringIds.onlineOrderHeader) + "','',23,0,1,4,6,2,2, 31, 0)");
		// Mapping: tableId above 0 gives 0, 0 gives 1, -1 gives 2, -2 gives 7, -3 gives 3 and -10
		// gives 8. An order with tableId -2 ends with orderType 7 and tableId 0.
		if (SqliteHelper.tableHasColumn(db, "rest_order", "orderType")) {
			db.execSQL("UPDATE rest_order SET orderType=0 where tableId>0");
			db.execSQL("UPDATE rest_order SET orderType=1 where tableId=0");

			db.execSQL("UPDATE rest_order SET orderType=2 where tableId=-1");
			db.execSQL("UPDATE rest_order SET orderType=7 where tableId=-2");

			db.execSQL("UPDATE rest_order SET orderType=3 where tableId=-3");
			db.execSQL("UPDATE rest_order SET orderType=8 where tableId=-10");

			// Must run after all the mappings above, since it erases the negative codes they read;
			// negative values not listed keep whatever orderType they had.
			db.execSQL("UPDATE rest_order SET tableId=0 where tableId<0");

		}
	}

	/**
	 * Adds rows for function 1029 only if none exist for it.
	 */
	private void v105(SQLiteDatabase db) {
		addRolePermission(1029, db);
	}

	/**
	 * Leaves rest_company with id 1. With more than one row, all are deleted and replaced by
	 * DefaultDataFactory's default company, so saved company settings are lost; with one row its
	 * id becomes 1; with none, nothing changes.
	 */
	private void v107(SQLiteDatabase db) {
		Cursor cursor = db.rawQuery("select count(id) from rest_company", null);
		if (cursor.moveToFirst()) {
			if (cursor.getInt(0) > 1) {
				db.execSQL("DELETE FROM rest_company");
				Company c = DefaultDataFactory.createDefaultCompany(context);
				// Values from the Company object are spliced into the SQL as text;
				// includeServiceFeeDineIn is written as the literal 1 whatever the object holds.
				db.execSQL("INSERT INTO rest_company(id, name, address1, address2, tel, email, tax1, tax1Name, tax2, tax2Name,"
						+ "tax3, tax3Name, itemPriceIncludeTax, serviceFeeIdDineIn, includeServiceFeeDineIn, currency, "
						+ "decimalPlace, timeIn, timeOut, taxEnable, currencyPosition) values ("
						+ "1,'" + c.getName() + "', '" + c.getAddress1() + "', '" + c.getAddress2() + "', '" + c.getTel() + "', '" + c.getEmail()
						+ "', " + c.getTax1() + ", '" + c.getTax1Name() + "', " + c.getTax2() + ", '" + c.getTax2Name() + "', " + c.getTax3() + ", '"
						+ c.getTax3Name() + "', '" + FormatUtils.boolToInt(c.isItemPriceIncludeTax()) + "','" + c.getServiceFeeIdDineIn() + "' ,"
						+ "1, '" + c.getCurrency() + "', " + c.getDecimalPlace() + ", '" + c.getTimeIn() + "', '" + c.getTimeOut()
						+ "', " + FormatUtils.boolToInt(c.isTaxEnable()) + ", " + c.getCurrencyPosition()
						+ ")");
			} else {
				db.execSQL("update rest_company set id = '1'");
			}
		}
		cursor.close();
	}

	/**
	 * Rebuilds all permissions only when some row has functionId 0.
	 */
	private void v109(SQLiteDatabase db) {
		if (hasZeroFunctionPermission(db)) {
			rebuildRolePermissions(db);
		}
	}

	/**
	 * Adds kitchen printers 21 to 26 that are not already present.
	 */
	private void v110(SQLiteDatabase db) {
		addKitchenPrinters(db);
	}

	/**
	 * Writes default layout rows per printer, adds gratuity columns, reshapes rest_item_qty, adds
	 * function 1022, fills modifierMinimum and restores location 1.
	 */
	private void v111(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE rest_printer_layout (id integer primary key, printerId integer, displayKey text, displayValue integer)");
		String sqlGetPrinterId = "select id, printType from rest_printer";
		Cursor printerIdCursor = db.rawQuery(sqlGetPrinterId, null);
		// set default value for each printer
		if (printerIdCursor.moveToFirst()) {
			do {
				int printerId = printerIdCursor.getInt(0);
				Map<String, Boolean> map = null;
				// printType picks the option map: 1 kitchen, 2 receipt, 7 bill; 3, 8 and any other
				// value get the minimal map, so a printType 5 printer gets one row per minimal
				// option.
				if (printerIdCursor.getInt(1) == 1) {
					map = DefaultDataFactory.createKitchenDisplayOptions();
				} else if (printerIdCursor.getInt(1) == 2) {
					map = DefaultDataFactory.createReceiptDisplayOptions();
				} else if (printerIdCursor.getInt(1) == 3) {
					map = DefaultDataFactory.createMinimalDisplayOptions();
				} else if (printerIdCursor.getInt(1) == 7) {
					map = DefaultDataFactory.createBillDisplayOptions();
				} else if (printerIdCursor.getInt(1) == 8) {
					map = DefaultDataFactory.createMinimalDisplayOptions();
				} else {
					map = DefaultDataFactory.createMinimalDisplayOptions();
				}
				for (Map.Entry<String, Boolean> entry : map.entrySet()) {
					// One row per map entry, with the Boolean stored as 1 or 0 through
					// ValueUtils.boolToInt.
					db.execSQL("INSERT INTO rest_printer_layout (printerId, displayKey, displayValue) values ("
							+ printerId + ", '" + entry.getKey() + "', " + ValueUtils.boolToInt(entry.getValue()) + ")");
				}
			} while (printerIdCursor.moveToNext());
		}
		printerIdCursor.close();
		// The three gratuity percentages default to 10, 15 and 20, set only on the company row
		// with id 1, the id v107 assigns.
		if (!SqliteHelper.tableHasColumn(db, "rest_company", "gratuityPercentage1")) {
			db.execSQL("ALTER TABLE rest_company ADD COLUMN gratuityPercentage1 real");
			db.execSQL("ALTER TABLE rest_company ADD COLUMN gratuityPercentage2 real");
			db.execSQL("ALTER TABLE rest_company ADD COLUMN gratuityPercentage3 real");
			db.execSQL("update rest_company set gratuityPercentage1=10 where id=1");
			db.execSQL("update rest_company set gratuityPercentage2=15 where id=1");
			db.execSQL("update rest_company set gratuityPercentage3=20 where id=1");
		}
		// When the old table still has itemId, rest_item_qty is rebuilt keyed by item id: itemId
		// becomes id and only qty is kept. Renaming first keeps the old rows until the copy has
		// run.
		if (SqliteHelper.tableHasColumn(db, "rest_item_qty", "itemId")) {
			db.execSQL("ALTER TABLE rest_item_qty RENAME TO rest_table_temp ");
			db.execSQL("CREATE TABLE rest_item_qty (id integer primary key, qty real)");
			db.execSQL("insert into  rest_item_qty(id, qty)  select itemId, qty from rest_table_temp");
			db.execSQL("drop table rest_table_temp");
		}

		addRolePermission(1022, db);

		// modifierMinimum starts from modifierMust only when the column is first added.
		if (!SqliteHelper.tableHasColumn(db, "rest_item", "modifierMinimum")) {
			db.execSQL("ALTER TABLE rest_item ADD COLUMN modifierMinimum integer");
			db.execSQL("update  rest_item set modifierMinimum = modifierMust");
		}
		// If no location other than 1 exists, location 1 is written again (insert or replace keeps
		// id 1) and items with no location are assigned to it.
		String sql = "select count(id) from inventory_si_location where id!=1";
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.moveToFirst()) {
			if (cursor.getInt(0) == 0) {
				db.execSQL("insert or replace into inventory_si_location(id, name) values(1, '" + context.getString(StringIds.location) + " A')");
				db.execSQL("update rest_item set locationId=1 where locationId IS NULL");
			}
		}
		cursor.close();
	}

	/**
	 * Adds six courses named by the localized course string and the numbers 1 to 6; the loop stops
	 * before 7 and ids come from the primary key.
	 */
	private void v116(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE rest_course (id integer primary key, name text, minutes integer)");
		for (int i = 1; i < 7; i++) {
			db.execSQL("INSERT INTO rest_course(name) values ('" + context.getString(StringIds.course) + " " + i + "')");
		}

		// Gives each item that lacks a stock row a rest_item_qty row with qty 0; v121 repeats the
		// same check later.
		String sql = "select id from rest_item";
		Cursor cursor = db.rawQuery(sql, null);
		Cursor tmpCur;
		if (cursor.moveToFirst()) {
			do {
				long id = cursor.getLong(0);
				tmpCur = db.query(false, "rest_item_qty", new String[]{"id"}, "id=" + id, null, null, null, null, null);
				if (!tmpCur.moveToFirst()) {
					db.execSQL("insert into rest_item_qty(id, qty) values(" + id + ", 0)");
				}
				tmpCur.close();
			} while (cursor.moveToNext());
		}
		cursor.close();
	}

	/**
	 * Same fill as in v116, probing with a bound parameter and counting rows instead of moving the
	 * cursor.
	 */
	private void v121(SQLiteDatabase db) {
		String sql = "select id from rest_item";
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.moveToFirst()) {
			do {
				Cursor tmpCur = db.rawQuery("select id from rest_item_qty where id=?", new String[]{cursor.getLong(0) + ""});
				if (tmpCur.getCount() == 0) {
					db.execSQL("INSERT INTO rest_item_qty(id, qty) values (" + cursor.getLong(0) + ",0)");
				}
				tmpCur.close();
			} while (cursor.moveToNext());
		}
		cursor.close();
	}

	/**
	 * Removes stock rows whose id matches no item, the counterpart of the inserts in v116 and
	 * v121.
	 */
	private void v123(SQLiteDatabase db) {
		db.execSQL("DELETE FROM rest_item_qty where id NOT IN (select id from rest_item)");
	}

	/**
	 * sequence must exist before updatePermissionSequence writes it, and 1020 is added back first
	 * so its new rows also get a position.
	 */
	private void v125(SQLiteDatabase db) {
		if (!SqliteHelper.tableHasColumn(db, "rest_role_permission", "sequence")) {
			db.execSQL("ALTER TABLE rest_role_permission ADD COLUMN sequence integer default 0");
		}
		addRolePermission(1020, db);
		updatePermissionSequence(db);
	}

	private void v126(SQLiteDatabase db) {
	}

	/**
	 * Adds rows for each function id in the array that has none yet; functions already present
	 * keep their stored values.
	 */
	private void v127(SQLiteDatabase db) {
		addAllFunctionPermissions(db);
	}

	private void v128(SQLiteDatabase db) {
	}

	/**
	 * For each table in TableSchema.allTables, migrateTable gets that table's CREATE statement
	 * from the map, and the table's rest_version row is replaced by one at 0 through delete then
	 * insert.
	 */
	private void v140(SQLiteDatabase db) {
		Map<String, String> createTableSql = TableSchema.getCreateTableSql();
		for (String table : TableSchema.allTables) {
			SqliteHelper.migrateTable(db, createTableSql.get(table), table);

			db.execSQL("DELETE FROM rest_version where tableName='" + table + "'");
			db.execSQL("INSERT INTO rest_version(tableName,tableVersion) values('" + table + "',0)");
		}
		// After migration, fills values the new columns may lack: enableDrawer for printType 1
		// printers that have a drawer command, and drawerId 11 for close-outs with none.
		db.execSQL("update rest_printer set enableDrawer=1 where printType=1 and (commDrawer is not null and commDrawer!='')");
		db.execSQL("update rest_cash_close_out set drawerId=11 where drawerId is null");
		// set order fields
		db.execSQL("update rest_order set hasVoidItem=0 where hasVoidItem is null");
		// Each flag left null becomes 0, so checks against 0 or 1 match every order.
		db.execSQL("update rest_order set hasAllItemServed=0 where hasAllItemServed is null");
		db.execSQL("update rest_order set hasAllItemCooked=0 where hasAllItemCooked is null");
		db.execSQL("update rest_order set hasHoldItem=0 where hasHoldItem is null");
		db.execSQL("update rest_order set hasFiredItem=0 where hasFiredItem is null");
	}

	/**
	 * Rebuilds rest_order_payment to the listed columns, then sets missing gratuityAmount values
	 * to 0.
	 */
	private void v141(SQLiteDatabase db) {
		SqliteHelper.migrateTable(db, "CREATE TABLE rest_order_payment (id integer primary key, orderId integer, amount real, paidAmt real, changeAmt real, paymentTime text, paymentMethodName text, paymentMethodType integer, cashierName text, giftCardId integer, gratuityName text, gratuityPercentage integer, gratuityAmount integer default 0, gratuityNote text, transactionRequestId text, acntLast4 text, authorisedAmount real, authCode text, cardType text, cardHolder text, terminalId text, paymentGatewayId integer, status integer default 0)", "rest_order_payment");

		db.execSQL("update rest_order_payment set gratuityAmount=0 where gratuityAmount is null");
	}

	private void v142(SQLiteDatabase db) {
		String sql = "ALTER TABLE rest_order ADD COLUMN ";
		// The guard text includes the column type, the same text the ALTER appends.
		if (!SqliteHelper.tableHasColumn(db, "rest_order", "transactionReason text")) {
			db.execSQL(sql + "transactionReason text");
		}
	}

	/**
	 * Each ALTER runs only when tableHasColumn reports no match, so a table that already has the
	 * column is left as it is.
	 */
	private void v144(SQLiteDatabase db) {
		String sql = "ALTER TABLE rest_course ADD COLUMN ";
		if (!SqliteHelper.tableHasColumn(db, "rest_course", "minutes integer")) {
			db.execSQL(sql + "minutes integer");
		}
		sql = "ALTER TABLE rest_order_item ADD COLUMN ";
		if (!SqliteHelper.tableHasColumn(db, "rest_order_item", "kitchenCount integer")) {
			db.execSQL(sql + "kitchenCount integer default 0");
		}
	}

	/**
	 * paperHeight and labelFormat share one guard, so a table with paperHeight but no labelFormat
	 * gets neither.
	 */
	private void v145(SQLiteDatabase db) {
		String sql = "ALTER TABLE rest_printer ADD COLUMN ";
		if (!SqliteHelper.tableHasColumn(db, "rest_printer", "paperHeight integer")) {
			db.execSQL(sql + "paperHeight integer");
			db.execSQL(sql + "labelFormat integer");
		}
	}

	/**
	 * New min and max columns start from the single old quantity; an item with modifierGroupQty
	 * '2' gets min '2' and max '2'.
	 */
	private void v146(SQLiteDatabase db) {
		String sql = "ALTER TABLE rest_item ADD COLUMN ";
		if (!SqliteHelper.tableHasColumn(db, "rest_item", "modifierGroupMinQty text")) {
			db.execSQL(sql + "modifierGroupMinQty text");
			db.execSQL(sql + "modifierGroupMaxQty text");
			db.execSQL(sql + "modifierPopup integer");

			db.execSQL("update rest_item set modifierGroupMinQty=modifierGroupQty where modifierGroupQty is not null");
			db.execSQL("update rest_item set modifierGroupMaxQty=modifierGroupQty where modifierGroupQty is not null");
		}

		// Modifier groups get the same treatment: both new defaults copy defaultModifierQty.
		sql = "ALTER TABLE rest_modifier_group ADD COLUMN ";
		if (!SqliteHelper.tableHasColumn(db, "rest_modifier_group", "defaultModifierMinQty integer")) {
			db.execSQL(sql + "defaultModifierMinQty integer");
			db.execSQL(sql + "defaultModifierMaxQty integer");

			db.execSQL("update rest_modifier_group set defaultModifierMinQty=defaultModifierQty");
			db.execSQL("update rest_modifier_group set defaultModifierMaxQty=defaultModifierQty");
		}
	}

	/**
	 * Hands the same database handle to DemoDataSeeder.upgrade.
	 */
	private void v147(SQLiteDatabase db) {
		DemoDataSeeder helper = new DemoDataSeeder(db, context);
		helper.upgrade(db);
	}

	/**
	 * Adds magneticStripe and payment status, creates rest_payment_settlement and widens stored
	 * permission masks through updateFunctionValues.
	 */
	private void v148(SQLiteDatabase db) {
		String sql = "ALTER TABLE rest_user ADD COLUMN ";
		if (!SqliteHelper.tableHasColumn(db, "rest_user", "magneticStripe text")) {
			db.execSQL(sql + "magneticStripe text");
		}
		sql = "ALTER TABLE rest_order_payment ADD COLUMN ";
		if (!SqliteHelper.tableHasColumn(db, "rest_order_payment", "status integer default 0")) {
			db.execSQL(sql + "status integer default 0");
		}
		db.execSQL("CREATE TABLE rest_payment_settlement (" + "id integer primary key autoincrement, settlementTime text, batchNum text, numTrans integer, tipAmt real, totalAmt real, registerId text, paymentGatewayId integer, staffName text)");
		updateFunctionValues(db);
	}

	/**
	 * onUpgrade calls this for versions below 150; any logged order events are dropped with the
	 * old table.
	 */
	private void recreateLogOrderTable(SQLiteDatabase db) {
		db.execSQL("drop table IF EXISTS rest_log_order");
		db.execSQL("CREATE TABLE rest_log_order (id integer primary key autoincrement, " +
				"createTime text, orderNum text, event text, details text, createTimestamp integer, deviceNum text)");
	}

	/**
	 * Old index names are dropped before the new set is created; IF NOT EXISTS lets each create be
	 * repeated without error.
	 */
	private void v152(SQLiteDatabase db) {
		db.execSQL("DROP INDEX if exists idxOrderItemStatue");
		db.execSQL("DROP INDEX if exists idxOrderItemOrderid");
		db.execSQL("DROP INDEX if exists idxOrder");
		db.execSQL("DROP INDEX if exists idxOrderTable");
		db.execSQL("DROP INDEX if exists idxModifierOrderItem");
		db.execSQL("DROP INDEX if exists idxOrderPayment");
		db.execSQL("DROP INDEX if exists idxItemCategoryId");
		db.execSQL("DROP INDEX if exists idxReservationTableId");

		db.execSQL("CREATE INDEX IF NOT EXISTS idx_table_table_tableGroupId on rest_table (tableGroupId)");
		db.execSQL("CREATE INDEX IF NOT EXISTS idx_table_item_categoryId on rest_item (categoryId)");
		db.execSQL("CREATE INDEX IF NOT EXISTS idx_table_modifier_groupId on rest_modifier (groupId)");
		db.execSQL("CREATE INDEX IF NOT EXISTS idx_table_order_id_status on rest_order (id, status)");
		db.execSQL("CREATE INDEX IF NOT EXISTS idx_table_order_tableId_status on rest_order (tableId, status)");
		db.execSQL("CREATE INDEX IF NOT EXISTS idx_table_order_orderType on rest_order (orderType)");
		db.execSQL("CREATE INDEX IF NOT EXISTS idx_table_order_orderTime on rest_order (orderTime)");
		db.execSQL("CREATE INDEX IF NOT EXISTS idx_table_order_endTime on rest_order (endTime)");
		db.execSQL("CREATE INDEX IF NOT EXISTS idx_table_order_tableId on rest_order (tableId)");
		db.execSQL("CREATE INDEX IF NOT EXISTS idx_table_order_status on rest_order (status)");
		db.execSQL("CREATE INDEX IF NOT EXISTS idx_table_order_item_status on rest_order_item (status)");
		db.execSQL("CREATE INDEX IF NOT EXISTS idx_table_order_orderItemId on rest_order_modifier (orderItemId)");
		db.execSQL("CREATE INDEX IF NOT EXISTS idx_table_reservation_tableId on rest_reservation (tableId)");
		//添加order table indexs
		for (String table : DatabaseManager.OpenHelper.orderIndexTables) {
			SqliteHelper.createIndexes(db, table, new String[]{"orderId"});
		}
		// The table lists come from DatabaseManager.OpenHelper, so the columns indexed here follow
		// whatever those lists hold.
		for (String table : DatabaseManager.OpenHelper.orderCustomerIndexTables) {
			SqliteHelper.createIndexes(db, table, new String[]{"customerId"});
		}
		for (String table : DatabaseManager.OpenHelper.itemIndexTables) {
			SqliteHelper.createIndexes(db, table, new String[]{"itemId"});
		}
	}

	/**
	 * Adds gratuityEnable with default 1, so existing companies start with it on.
	 */
	private void v153(SQLiteDatabase db) {
		String sql = "ALTER TABLE rest_company"
				+ " ADD COLUMN " + "gratuityEnable integer default 1";
		if (!SqliteHelper.tableHasColumn(db, "rest_company", "gratuityEnable integer default 1")) {
			db.execSQL(sql);
		}
	}

	/**
	 * Company gets foreignCurrency and exchangeRate; orders get baseCurrency, foreignCurrency and
	 * exchangeRate, each group guarded only by its first column.
	 */
	private void v154(SQLiteDatabase db) {
		String sql = "ALTER TABLE ";

		if (!SqliteHelper.tableHasColumn(db, "rest_company", "foreignCurrency text")) {
			db.execSQL(sql + "rest_company ADD COLUMN foreignCurrency text");
			db.execSQL(sql + "rest_company ADD COLUMN exchangeRate real");
		}

		if (!SqliteHelper.tableHasColumn(db, "rest_order", "baseCurrency text")) {
			db.execSQL(sql + "rest_order ADD COLUMN baseCurrency text");
			db.execSQL(sql + "rest_order ADD COLUMN foreignCurrency text");
			db.execSQL(sql + "rest_order ADD COLUMN exchangeRate real");
		}
	}

	/**
	 * The indexes below are created whether or not terminalId was already present.
	 */
	private void v155(SQLiteDatabase db) {
		String sql = "ALTER TABLE rest_order_payment ADD COLUMN ";
		if (!SqliteHelper.tableHasColumn(db, "rest_order_payment", "terminalId text")) {
			db.execSQL(sql + "terminalId text");
		}

		db.execSQL("CREATE INDEX IF NOT EXISTS idx_table_order_waiterName on rest_order (waiterName)");
		db.execSQL("CREATE INDEX IF NOT EXISTS idx_table_order_cashierName on rest_order (cashierName)");
		db.execSQL("CREATE INDEX IF NOT EXISTS idx_table_order_endTime_status on rest_order (endTime, status)");

		db.execSQL("CREATE INDEX IF NOT EXISTS idx_table_order_payment_methodType on rest_order_payment (paymentMethodType)");

		db.execSQL("CREATE INDEX IF NOT EXISTS idx_table_order_item_department on rest_order_item (departmentName)");
		db.execSQL("CREATE INDEX IF NOT EXISTS idx_table_order_item_endTime on rest_order_item (endtime)");

		db.execSQL("CREATE INDEX IF NOT EXISTS idx_table_expense_time on rest_expense (time)");

		db.execSQL("CREATE INDEX IF NOT EXISTS idx_table_gift_card_log_transactionType on rest_gift_card_log (transactionType)");

		db.execSQL("CREATE INDEX IF NOT EXISTS idx_table_work_time_punchOut on rest_work_time (punchOut)");
		db.execSQL("CREATE INDEX IF NOT EXISTS idx_table_work_time_userName on rest_work_time (userName)");

		db.execSQL("CREATE INDEX IF NOT EXISTS idx_table_cash_close_out_endDate_endTime on rest_cash_close_out (endDate, endTime)");
	}

	/**
	 * Databases whose payment table came from v71 already have includeTax and are skipped; others
	 * get it with default 1.
	 */
	private void v156(SQLiteDatabase db) {
		String sql = "ALTER TABLE rest_payment_method ADD COLUMN ";
		if (!SqliteHelper.tableHasColumn(db, "rest_payment_method", "includeTax")) {
			db.execSQL(sql + "includeTax integer default 1");
		}
	}

	/**
	 * Adds function 1031, then renumbers sequence so its new rows get a position, and removes a
	 * user with id -1.
	 */
	private void v157(SQLiteDatabase db) {
		addRolePermission(1031, db);
		updatePermissionSequence(db);
		db.execSQL("DELETE FROM rest_user WHERE id = -1");
	}

	/**
	 * Rewrites only rows whose functionValue equals exactly 33554431 to
	 * FunctionDetailFactory.MAX_FLAG_MASK; all other values stay as stored.
	 */
	private void updateFunctionValues(SQLiteDatabase db) {
		String maxFlagMask = FunctionDetailFactory.MAX_FLAG_MASK + "";
		db.execSQL("update rest_role_permission set functionValue=" + maxFlagMask + " where functionValue = 33554431");
	}

	/**
	 * Collects the ids of printType 2 printers, then inserts each of ids 21 to 26 missing from
	 * that list. An id in that range held by another printType is not counted as present.
	 */
	private void addKitchenPrinters(SQLiteDatabase db) {
		List<Integer> existedPrinterIds = new ArrayList<>();
		Cursor cursor = db.rawQuery("select id from rest_printer where printType=2", null);
		if (cursor.moveToFirst()) {
			do {
				existedPrinterIds.add(cursor.getInt(0));
			} while (cursor.moveToNext());
		}
		cursor.close();

		if (!existedPrinterIds.contains(21)) {
			insertKitchenPrinter(db, 21, context.getString(StringIds.kitchenPrinter) + " 1");
		}
		if (!existedPrinterIds.contains(22)) {
			insertKitchenPrinter(db, 22, context.getString(StringIds.kitchenPrinter) + " 2");
		}
		if (!existedPrinterIds.contains(23)) {
			insertKitchenPrinter(db, 23, context.getString(StringIds.kitchenPrinter) + " 3");
		}
		if (!existedPrinterIds.contains(24)) {
			insertKitchenPrinter(db, 24, context.getString(StringIds.kitchenPrinter) + " 4");
		}
		if (!existedPrinterIds.contains(25)) {
			insertKitchenPrinter(db, 25, context.getString(StringIds.kitchenPrinter) + " 5");
		}
		if (!existedPrinterIds.contains(26)) {
			insertKitchenPrinter(db, 26, context.getString(StringIds.kitchenPrinter) + " 6");
		}
	}

	/**
	 * Empties the table and inserts one row per function per user type: type 0 gets MAX_FLAG_MASK
	 * and the rest 0, except functions 1006 and 1015, which get 0 for all types. With types 0 and
	 * 2 and functions 1001 and 1006, rows are (0,1001,mask), (2,1001,0), (0,1006,0), (2,1006,0);
	 * sequence takes the column default.
	 */
	private void rebuildRolePermissions(SQLiteDatabase db) {
		db.execSQL("DELETE FROM rest_role_permission");
		int[] functions = resources.getIntArray(PrinterArrayRes.functionIds);
		for (int function : functions) {
			if (function != 1006 && function != 1015) {
				String insertSql = "insert into rest_role_permission(role,functionId,functionValue) select id as role, " + function + " as functionId, 0 as functionValue from rest_user_type where id!=0";
				db.execSQL(insertSql);
				String maxFlagMask = FunctionDetailFactory.MAX_FLAG_MASK + "";
				insertSql = "insert into rest_role_permission(role,functionId,functionValue) select id as role, " + function + " as functionId, " +
						maxFlagMask + " as functionValue from rest_user_type where id=0";
				db.execSQL(insertSql);
			} else {
				db.execSQL("insert into rest_role_permission(role, functionId, functionValue) select id as role, " + function
						+ " as functionId, 0 as functionValue from rest_user_type");
			}
		}
	}

	/**
	 * Stops at the first row with functionId 0; an empty table gives false.
	 */
	private boolean hasZeroFunctionPermission(SQLiteDatabase db) {
		boolean zero = false;
		Cursor cursor = db.rawQuery("select functionId, functionValue from rest_role_permission", null);
		if (cursor.moveToFirst()) {
			do {
				int functionId = cursor.getInt(0);
				if (functionId == 0) {
					zero = true;
					break;
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		return zero;
	}

	/**
	 * Each guard compares only against oldVersion, and steps run in ascending order so later ones
	 * can rely on earlier ones. A database at 100 runs v102 through v157 plus
	 * recreateLogOrderTable; a new step needs its own guard here and a matching rest_db number in
	 * resetTableVersions.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion < 71) {
			v71(db);
		}
		if (oldVersion < 79) {
			v79(db);
		}
		if (oldVersion < 83) {
			v83(db);
		}
		if (oldVersion < 85) {
			v85(db);
		}
		if (oldVersion < 88) {
			v88(db);
		}
		if (oldVersion < 89) {
			v89(db);
		}
		if (oldVersion < 93) {
			v93(db);
		}
		if (oldVersion < 94) {
			v94(db);
		}
		if (oldVersion < 96) {
			v96(db);
		}
		if (oldVersion < 99) {
			v99(db);
		}//add invoiceNum and inventory function
		if (oldVersion < 100) {
			v100(db);
		}
		if (oldVersion < 102) {
			v102(db);
		}
		if (oldVersion < 103) {
			v103(db);
		}
		if (oldVersion < 105) {
			v105(db);
		}
		if (oldVersion < 107) {
			v107(db);
		}
		if (oldVersion < 109) {
			v109(db);
		}
		if (oldVersion < 110) {
			v110(db);
		}
		if (oldVersion < 111) {
			v111(db);
		}
		if (oldVersion < 116) {
			v116(db);
		}
		if (oldVersion < 121) {
			v121(db);
		}
		if (oldVersion < 123) {
			v123(db);
		}
		if (oldVersion < 125) {
			v125(db);
		}
		if (oldVersion < 126) {
			v126(db);
		}
		if (oldVersion < 127) {
			v127(db);
		}
		if (oldVersion < 128) {
			v128(db);
		}
		if (oldVersion < 140) {
			v140(db);
		}
		if (oldVersion < 141) {
			v141(db);
		}
		if (oldVersion < 142) {
			v142(db);
		}
		if (oldVersion < 144) {
			v144(db);
		}//add course minutes
		if (oldVersion < 145) {
			v145(db);
		}
		if (oldVersion < 146) {
			v146(db);
		}//add modifier group min and maxium qty.
		if (oldVersion < 147) {
			v147(db);
		}
		if (oldVersion < 148) {
			v148(db);
		}
		if (oldVersion < 150) {
			recreateLogOrderTable(db);
		}
		if (oldVersion < 152) {
			v152(db);
		}
		if (oldVersion < 153) {
			v153(db);
		}
		if (oldVersion < 154) {
			v154(db);
		}
		if (oldVersion < 155) {
			v155(db);
		}
		if (oldVersion < 156) {
			v156(db);
		}
		if (oldVersion < 157) {
			v157(db);
		}
	}

	/**
	 * Seeds the default rows first and writes rest_version after them.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		seedDefaultData(db);
		resetTableVersions(db);
	}

	/**
	 * Fills a new database in a fixed order: currencies, company, user types, sample users,
	 * default permissions, payment methods, menu, printers, notes, discounts, then
	 * DemoDataSeeder.populate.
	 */
	private void seedDefaultData(SQLiteDatabase db) {
		DemoDataSeeder demoDataSeeder = new DemoDataSeeder(db, context);
		demoDataSeeder.insertCurrencies(db);
		demoDataSeeder.insertCompany(db);
		demoDataSeeder.insertUserTypes(db);

		// Each sample user's fields are spliced into the INSERT as given by DefaultDataFactory.
		List<User> defaultUsers = DefaultDataFactory.createSampleUsers(context);
		for (User user : defaultUsers) {
			db.execSQL("INSERT INTO rest_user(id, account, password, role) values (" + user.getId() + ",'" + user.getAccount()
					+ "', '" + user.getPassword() + "', " + user.getRole() + ")");
		}
		loadRolePermissions(db);
		// create default payment method
		List<PaymentMethod> defaultPaymentMethods = DefaultDataFactory.createPaymentMethods(context);
		for (PaymentMethod pm : defaultPaymentMethods) {
			db.execSQL("INSERT INTO rest_payment_method(id, name,type,openDrawer,enable,beDefault) values (" + pm.getId() + ", '"
					+ pm.getName() + "', " + pm.getType() + ", " + FormatUtils.boolToInt(pm.isOpenDrawer()) + ", "
					+ FormatUtils.boolToInt(pm.isEnable()) + ", " + FormatUtils.boolToInt(pm.isBeDefault()) + ")");
		}
		demoDataSeeder.insertMenuData(db);
		demoDataSeeder.insertPrinters(db);
		// Each note is split at commas: the first part is the name in double quotes, the second
		// the type, so "Less salt,1" gives name Less salt and type 1. Later parts are ignored, and
		// a note with no comma throws ArrayIndexOutOfBoundsException.
		String[] notes = resources.getStringArray(PrinterArrayRes.defaultNotes);
		String notesSql = "INSERT INTO rest_note(name ,type) values (\"";
		for (String note : notes) {
			String[] noteParts = note.split(",");
			db.execSQL(notesSql + noteParts[0] + "\"," + noteParts[1] + ")");
		}

		// create default Discount
		List<Discount> defaultDiscounts = DefaultDataFactory.createDiscounts(context);
		// Each discount stores its reason, the percentage flag as 1 or 0, and its amount.
		for (Discount discount : defaultDiscounts) {
			db.execSQL("INSERT INTO rest_discount(reason, isPercentage, amount) values ('" + discount.getReason() + "', "
					+ FormatUtils.boolToInt(discount.isPercentage()) + ", " + discount.getAmount() + ")");
		}
		demoDataSeeder.populate();
	}

	/**
	 * Clears all version rows, then writes one row at 0 for each synced table plus the rest_db
	 * row.
	 */
	private void resetTableVersions(SQLiteDatabase db) {
		db.execSQL("DELETE FROM rest_version");
		for (String table : TableSchema.syncedTables) {
			db.execSQL("INSERT INTO rest_version(tableName,tableVersion) values('" + table + "',0)");
		}
		// 157 must match the highest step in onUpgrade, so that a fresh database is stamped as
		// already past every upgrade step.
		db.execSQL("INSERT INTO rest_version(tableName,tableVersion) values('rest_db',157)");
	}

	/**
	 * Inserts a printType 2 printer with the given id and name; lang takes the saved language id,
	 * and the other settings are fixed literals.
	 */
	private void insertKitchenPrinter(SQLiteDatabase db, int id, String name) {
		db.execSQL("INSERT INTO rest_printer(id , printerName, port, printType, paperWidth, commInitial, commCut, commDrawer, commBeep, enable, fontSize, connType,  printNum, marginTop, marginBottom, marginLeft, marginRight, printerType, lang ) values ("
				+ id + ",'" + name + "',9100,2,48,'1b,40','1d,56,00','1b,70,00,19,fa','1b,42,05,05',0,25,0,1, 4, 6,2,2, 31," + preferenceHelper.getSavedLanguageId() + " )");
	}

	/**
	 * Inserts without checking for existing rows. Its callers run it only on an empty table: v100
	 * right after recreating it, and onCreate on a new database.
	 */
	private void loadRolePermissions(SQLiteDatabase db) {
		List<RolePermission> permissions = DefaultDataFactory.createDefaultRolePermissions(context);
		for (RolePermission rp : permissions) {
			// sequence comes from each RolePermission, whereas rows from addRolePermission take
			// the column default until updatePermissionSequence runs.
			db.execSQL("INSERT INTO rest_role_permission(role, functionId, functionValue, sequence) values (" + rp.getRole()
					+ "," + rp.getFunctionId() + ", " + rp.getFunctionValue() + ", " + rp.getSequence() + ")");
		}
	}

	/**
	 * Calls addRolePermission for each id in the array, so functions that already have rows are
	 * skipped.
	 */
	private void addAllFunctionPermissions(SQLiteDatabase db) {
		int[] functions = resources.getIntArray(PrinterArrayRes.functionIds);
		for (int function : functions) {
			addRolePermission(function, db);
		}
	}

	// store each function's position in the function id array as its sequence
	private void updatePermissionSequence(SQLiteDatabase db) {
		int[] functions = resources.getIntArray(PrinterArrayRes.functionIds);
		for (int i = 0; i < functions.length; i++) {
			// If the array is 1001, 1020, 1031, rows for 1020 get sequence 1; an id listed twice
			// ends with its later index.
			db.execSQL("update rest_role_permission set sequence=" + i + " where functionId =" + functions[i]);
		}
	}

	/**
	 * Adds rows only when the function has none: MAX_FLAG_MASK for user type 0 and 0 for every
	 * other type, so types 0, 1 and 2 yield three rows. If some rows already exist, missing types
	 * are not filled in, and types created later get no row.
	 */
	private void addRolePermission(int functionId, SQLiteDatabase db) {
		String sql = "select count(id) from rest_role_permission where functionId=" + functionId;
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.moveToFirst()) {
			if (cursor.getInt(0) == 0) {
				String insertSql = "insert into rest_role_permission(role,functionId,functionValue) select id as role, " + functionId + " as functionId, 0 as functionValue from rest_user_type where id!=0";
				db.execSQL(insertSql);
				String maxFlagMask = FunctionDetailFactory.MAX_FLAG_MASK + "";
				insertSql = "insert into rest_role_permission(role,functionId,functionValue) select id as role, " + functionId + " as functionId, " +
						maxFlagMask + " as functionValue from rest_user_type where id=0";
				db.execSQL(insertSql);
			}
		}
		cursor.close();
	}
}
