/*
 * Maps menu items between rest_item, joined with rest_item_qty, and Item beans. Every read goes
 * through query, which selects COLUMNS from FROM and turns each row into an Item with
 * cursorToItem. Every full write goes through toValues, which mirrors those columns except the id
 * and the stock. Inserting an item also writes its stock row under the same id, and the deletes
 * clear both tables. A group of update methods writes one set of columns on every item of a
 * category. hasPermission checks rest_order_item, rest_order and rest_hold_order_item for rows
 * that hold an item or a category's items.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.Item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes the menu items of rest_item, with the stock rest_item_qty keeps for each under
 * the same id.
 */
public class ItemDao extends BaseDao {

    /**
     * Positions here are the indices cursorToItem reads; the stock qty comes last.
     */
    private static final String COLUMNS = "i.id, i.departmentid, i.categoryid, i.name, i.kitchenItemName, i.price,"
            + " i.cost, i.takeOutPrice, i.deliveryPrice, i.barCode, i.barCode2, i.barCode3, i.enable, i.background,"
            + " i.fontColor, i.localPrinter, i.printerId, i.kitchenDisplayIds, i.sequence, i.tax1Id, i.tax2Id,"
            + " i.tax3Id, i.takeoutTax1Id, i.takeoutTax2Id, i.takeoutTax3Id, i.modifierGroupId,"
            + " i.modifierGroupMinQty, i.modifierGroupMaxQty, i.kitchenNoteGroupId, i.isWarn, i.warnQty,"
            + " i.askPrice, i.askQuantity, i.kitchenNoteMust, i.modifierPopup, i.stopSaleZeroQty, i.image,"
            + " i.scale, i.memberPrice1, i.memberPrice2, i.memberPrice3, i.discountable, i.locationId,"
            + " i.isHideInfo, i.unit, i.priceEmbed, i.courseId, i.displayPicture, i.displayItemNumber, q.qty";

    /**
     * A left join keeps items that have no stock row; q.qty is the fiftieth column, index 49.
     */
    private static final String FROM = " from rest_item i left join rest_item_qty q on q.id=i.id";

    public ItemDao(SQLiteDatabase db) {
        super(db);
    }

    /**
     * Reads by fixed position, so each index must stay in step with COLUMNS, and a new column has
     * to be appended to both; flags stored as integers become true only for 1.
     */
    private Item cursorToItem(Cursor c) {
        Item item = new Item();
        item.setId(c.getLong(0));
        item.setDepartmentId(c.getInt(1));
        item.setCategoryId(c.getLong(2));
        item.setName(c.getString(3));
        item.setKitchenItemName(c.getString(4));
        item.setPrice(c.getDouble(5));
        item.setCost(c.getDouble(6));
        item.setTakeOutPrice(c.getDouble(7));
        item.setDeliveryPrice(c.getDouble(8));
        item.setBarCode1(c.getString(9));
        item.setBarCode2(c.getString(10));
        item.setBarCode3(c.getString(11));
        item.setEnable(c.getInt(12) == 1);
        item.setBackground(c.getString(13));
        item.setFontColor(c.getString(14));
        item.setLocalPrinter(c.getInt(15) == 1);
        item.setPrinterIds(c.getString(16));
        item.setKitchenDisplayIds(c.getString(17));
        item.setSequence(c.getInt(18));
        item.setTax1Id(c.getInt(19));
        item.setTax2Id(c.getInt(20));
        item.setTax3Id(c.getInt(21));
        item.setTakeoutTax1Id(c.getInt(22));
        item.setTakeoutTax2Id(c.getInt(23));
        item.setTakeoutTax3Id(c.getInt(24));
        item.setModifierGroupIds(c.getString(25));
        item.setModifierGroupMinQtys(c.getString(26));
        item.setModifierGroupMaxQtys(c.getString(27));
        item.setKitchenNoteGroupIds(c.getString(28));
        item.setWarn(c.getInt(29) == 1);
        item.setWarnQty(c.getDouble(30));
        item.setAskPrice(c.getInt(31) == 1);
        item.setAskQuantity(c.getInt(32) == 1);
        item.setKitchenNoteMust(c.getInt(33) == 1);
        item.setModifierPopup(c.getInt(34) == 1);
        item.setStopSaleZeroQty(c.getInt(35) == 1);
        item.setImage(c.getBlob(36));
        item.setScale(c.getInt(37) == 1);
        item.setMemberPrice1(c.getDouble(38));
        item.setMemberPrice2(c.getDouble(39));
        item.setMemberPrice3(c.getDouble(40));
        item.setDiscountable(c.getInt(41) == 1);
        item.setLocationId(c.getInt(42));
        item.setHideInfo(c.getInt(43) == 1);
        item.setUnit(c.getString(44));
        item.setPriceEmbed(c.getInt(45) == 1);
        item.setCourseId(c.getInt(46));
        item.setDisplayPicture(c.getInt(47) == 1);
        item.setDisplayItemNumber(c.getInt(48) == 1);
        // The stop-sale flag below needs this qty first; with stopSaleZeroQty set, a qty of 0 or
        // -1 puts the item off sale, and 0.5 does not.
        item.setQty(c.getDouble(49));
        // Items that stop selling at zero stock are off sale once the stock is used up.
        item.setStopSale(item.isStopSaleZeroQty() && item.getQty() <= 0);
        return item;
    }

    /**
     * Leaves out id and stock qty, so the same values serve an update, where the id is in the
     * where clause, and an insert, where the table gives the id; saveAll adds the id itself when
     * it must be kept. Flags are written as 1 and 0, which is what cursorToItem reads back.
     */
    private ContentValues toValues(Item item) {
        ContentValues values = new ContentValues();
        values.put("departmentid", item.getDepartmentId());
        values.put("categoryid", item.getCategoryId());
        values.put("name", item.getName());
        values.put("kitchenItemName", item.getKitchenItemName());
        values.put("price", item.getPrice());
        values.put("cost", item.getCost());
        values.put("takeOutPrice", item.getTakeOutPrice());
        values.put("deliveryPrice", item.getDeliveryPrice());
        // The bean's first bar code is stored in the column named barCode.
        values.put("barCode", item.getBarCode1());
        values.put("barCode2", item.getBarCode2());
        values.put("barCode3", item.getBarCode3());
        values.put("enable", item.isEnable() ? 1 : 0);
        values.put("background", item.getBackground());
        values.put("fontColor", item.getFontColor());
        values.put("localPrinter", item.isLocalPrinter() ? 1 : 0);
        values.put("printerId", item.getPrinterIds());
        values.put("kitchenDisplayIds", item.getKitchenDisplayIds());
        values.put("sequence", item.getSequence());
        values.put("tax1Id", item.getTax1Id());
        values.put("tax2Id", item.getTax2Id());
        values.put("tax3Id", item.getTax3Id());
        values.put("takeoutTax1Id", item.getTakeoutTax1Id());
        values.put("takeoutTax2Id", item.getTakeoutTax2Id());
        values.put("takeoutTax3Id", item.getTakeoutTax3Id());
        values.put("modifierGroupId", item.getModifierGroupIds());
        values.put("modifierGroupMinQty", item.getModifierGroupMinQtys());
        values.put("modifierGroupMaxQty", item.getModifierGroupMaxQtys());
        values.put("kitchenNoteGroupId", item.getKitchenNoteGroupIds());
        values.put("isWarn", item.isWarn() ? 1 : 0);
        values.put("warnQty", item.getWarnQty());
        values.put("askPrice", item.isAskPrice() ? 1 : 0);
        values.put("askQuantity", item.isAskQuantity() ? 1 : 0);
        values.put("kitchenNoteMust", item.isKitchenNoteMust() ? 1 : 0);
        values.put("modifierPopup", item.isModifierPopup() ? 1 : 0);
        values.put("stopSaleZeroQty", item.isStopSaleZeroQty() ? 1 : 0);
        values.put("image", item.getImage());
        values.put("scale", item.isScale() ? 1 : 0);
        values.put("memberPrice1", item.getMemberPrice1());
        values.put("memberPrice2", item.getMemberPrice2());
        values.put("memberPrice3", item.getMemberPrice3());
        values.put("discountable", item.isDiscountable() ? 1 : 0);
        values.put("locationId", item.getLocationId());
        values.put("isHideInfo", item.isHideInfo() ? 1 : 0);
        values.put("unit", item.getUnit());
        values.put("priceEmbed", item.isPriceEmbed() ? 1 : 0);
        values.put("courseId", item.getCourseId());
        values.put("displayPicture", item.isDisplayPicture() ? 1 : 0);
        values.put("displayItemNumber", item.isDisplayItemNumber() ? 1 : 0);
        return values;
    }

    private List<Item> query(String where, String[] args) {
        List<Item> items = new ArrayList<>();
        // A null where selects every item, and args must hold one value per placeholder in where;
        // rows sort by sequence, then by id for equal sequences.
        Cursor c = db.rawQuery("select " + COLUMNS + FROM + (where == null ? "" : " where " + where)
                + " order by i.sequence, i.id", args);
        while (c.moveToNext()) {
            items.add(cursorToItem(c));
        }
        c.close();
        return items;
    }

    /**
     * Null when no item has this id.
     */
    public Item getById(long id) {
        // Only the first matching row is returned.
        List<Item> items = query("i.id=?", new String[]{String.valueOf(id)});
        return items.isEmpty() ? null : items.get(0);
    }

    /**
     * Forwards to getById.
     */
    public Item getItem(long id) {
        return getById(id);
    }

    /**
     * The item as the order module shows it; every module reads the same row.
     */
    public Item getItemWithFlag(long id, int module) {
        return getById(id);
    }

    public List<Item> getItems() {
        // Every item, in the same sequence order as the other queries.
        return query(null, null);
    }

    public List<Item> listByCategory(long categoryId) {
        // The category's items, in the same sequence order.
        return query("i.categoryid=?", new String[]{String.valueOf(categoryId)});
    }

    public List<Item> getItemsByCategory(long categoryId) {
        return listByCategory(categoryId);
    }

    /**
     * Item names keyed by item id.
     */
    public Map<Long, String> getItemNameMap() {
        Map<Long, String> map = new HashMap<>();
        // Reads only id and name, without the stock join; the HashMap keeps no order.
        Cursor c = db.rawQuery("select id, name from rest_item", null);
        while (c.moveToNext()) {
            map.put(c.getLong(0), c.getString(1));
        }
        c.close();
        return map;
    }

    public Map<Long, String> findItemNames() {
        return getItemNameMap();
    }

    public boolean isEnabled(int itemId) {
        // A missing item or any enable value other than 1 gives false.
        Cursor c = db.rawQuery("select enable from rest_item where id=?", new String[]{String.valueOf(itemId)});
        boolean enabled = c.moveToFirst() && c.getInt(0) == 1;
        c.close();
        return enabled;
    }

    /**
     * For a delete (deleting true) the id is an item's: true when no open or held order holds the
     * item. Otherwise the id is a category's, whose items are reset: true when no open order holds
     * any of them.
     */
    public boolean hasPermission(long itemId, boolean deleting) {
        String[] args = {String.valueOf(itemId)};
        // The subquery form lets one query cover all of a category's items, and o.status=0 limits
        // the match to orders of that status; both forms have one placeholder, so the same args
        // array fits either.
        Cursor c = db.rawQuery("select oi.id from rest_order_item oi, rest_order o where oi.orderId=o.id"
                + " and o.status=0 and " + (deleting ? "oi.itemId=?" : "oi.itemId in (select id from rest_item where categoryid=?)"), args);
        // Only whether a row exists matters.
        boolean used = c.moveToFirst();
        c.close();
        // The held-order check runs only for an item delete and only when the order check found
        // nothing; item 5 on no order but on a held order still gives false.
        if (!used && deleting) {
            c = db.rawQuery("select orderItemHoldId from rest_hold_order_item where itemId=?", args);
            used = c.moveToFirst();
            c.close();
        }
        return !used;
    }

    /**
     * Stores the item and a zero stock row for it, and gives the item its new id.
     */
    public void insert(Item item) {
        // The new row id becomes the item's id before the stock row is written, so both rows share
        // it; the stock row takes the item's own qty.
        item.setId(db.insert("rest_item", null, toValues(item)));
        ContentValues qty = new ContentValues();
        qty.put("id", item.getId());
        qty.put("qty", item.getQty());
        db.insert("rest_item_qty", null, qty);
    }

    public void update(Item item) {
        // Writes rest_item only; the stock in rest_item_qty is not changed here.
        db.update("rest_item", toValues(item), "id=?", new String[]{String.valueOf(item.getId())});
    }

    /**
     * Updates the items that are stored already and inserts the others.
     */
    public void saveAll(List<Item> items) {
        for (Item item : items) {
            // Three cases: a stored id is updated; an id of 0 or below is inserted with a new id;
            // a positive id with no row is inserted keeping that id, so an unknown item 42 is
            // stored as 42 with its stock row. Each item costs one getById lookup first.
            if (getById(item.getId()) != null) {
                update(item);
            } else if (item.getId() <= 0) {
                insert(item);
            } else {
                ContentValues values = toValues(item);
                values.put("id", item.getId());
                db.insert("rest_item", null, values);
                ContentValues qty = new ContentValues();
                qty.put("id", item.getId());
                qty.put("qty", item.getQty());
                db.insert("rest_item_qty", null, qty);
            }
        }
    }

    /**
     * Moves each item to its new location (warehouse).
     */
    public void updateCategories(List<Item> items) {
        for (Item item : items) {
            // Only locationId is written; the other columns stay.
            ContentValues values = new ContentValues();
            values.put("locationId", item.getLocationId());
            db.update("rest_item", values, "id=?", new String[]{String.valueOf(item.getId())});
        }
    }

    public void delete(long id) {
        String[] args = {String.valueOf(id)};
        // Both tables share the item id, so the stock row goes with the item.
        db.delete("rest_item", "id=?", args);
        db.delete("rest_item_qty", "id=?", args);
    }

    public void deleteByCategory(long categoryId) {
        String[] args = {String.valueOf(categoryId)};
        // Stock rows go first because their ids are found through rest_item; deleting the items
        // first would leave the subquery empty and the stock rows behind.
        db.delete("rest_item_qty", "id in (select id from rest_item where categoryid=?)", args);
        db.delete("rest_item", "categoryid=?", args);
    }

    public void deleteAll() {
        // Clears every item and every stock row, with no order check.
        db.delete("rest_item", null, null);
        db.delete("rest_item_qty", null, null);
    }

    /**
     * Resets a category: its items are removed, as the server's reset by category does.
     */
    public void disable(long categoryId) {
        // Forwards to deleteByCategory, so the category's items and their stock rows are deleted.
        deleteByCategory(categoryId);
    }

    /**
     * Writes one column on every item of the category.
     */
    private void updateCategoryItems(long categoryId, ContentValues values) {
        // Every row with this categoryid gets the values; a category with no items changes
        // nothing.
        db.update("rest_item", values, "categoryid=?", new String[]{String.valueOf(categoryId)});
    }

    /**
     * Gives every item of the category the department.
     */
    public void updateStock(long categoryId, int departmentId) {
        ContentValues values = new ContentValues();
        values.put("departmentid", departmentId);
        updateCategoryItems(categoryId, values);
    }

    /**
     * Shows or hides every item of the category in the customer app.
     */
    public void updateStatus(long categoryId, boolean enable) {
        ContentValues values = new ContentValues();
        // Written as 1 or 0, like the other flags.
        values.put("isCustomerApp", enable ? 1 : 0);
        updateCategoryItems(categoryId, values);
    }

    /**
     * Sends every item of the category to the given kitchen displays.
     */
    public void updateName(long categoryId, String kitchenDisplayIds) {
        ContentValues values = new ContentValues();
        values.put("kitchenDisplayIds", kitchenDisplayIds);
        updateCategoryItems(categoryId, values);
    }

    /**
     * Gives every item of the category the kitchen note groups.
     */
    public void updateCode(long categoryId, String kitchenNoteGroupIds) {
        ContentValues values = new ContentValues();
        values.put("kitchenNoteGroupId", kitchenNoteGroupIds);
        updateCategoryItems(categoryId, values);
    }

    /**
     * Gives every item of the category the modifier groups with their minimum and maximum
     * quantities.
     */
    public void updateAttributes(long categoryId, String modifierGroupIds, String minQtys, String maxQtys) {
        ContentValues values = new ContentValues();
        values.put("modifierGroupId", modifierGroupIds);
        values.put("modifierGroupMinQty", minQtys);
        values.put("modifierGroupMaxQty", maxQtys);
        updateCategoryItems(categoryId, values);
    }

    /**
     * Sends every item of the category to the given printers.
     */
    public void updateText(long categoryId, String printerIds) {
        ContentValues values = new ContentValues();
        values.put("printerId", printerIds);
        updateCategoryItems(categoryId, values);
    }

    /**
     * Gives every item of the category three taxes: type 2 sets the take-out taxes, any other the
     * dine-in taxes (the item managers send 1 for those).
     */
    public void updateLayout(long categoryId, int tax1Id, int tax2Id, int tax3Id, int type) {
        ContentValues values = new ContentValues();
        // Picks the column names by type: type 2 writes takeoutTax1Id to takeoutTax3Id, and type 1
        // writes tax1Id to tax3Id.
        String prefix = type == 2 ? "takeoutTax" : "tax";
        values.put(prefix + "1Id", tax1Id);
        values.put(prefix + "2Id", tax2Id);
        values.put(prefix + "3Id", tax3Id);
        updateCategoryItems(categoryId, values);
    }

    /**
     * Stores the given sequence, keyed by item id, on each item.
     */
    public void updateCounts(Map<String, Integer> sequences) {
        // Each key is bound as the id argument exactly as given, and a key with no matching item
        // changes nothing; the entry "7" to 3 sets item 7's sequence to 3.
        for (Map.Entry<String, Integer> entry : sequences.entrySet()) {
            ContentValues values = new ContentValues();
            values.put("sequence", entry.getValue());
            db.update("rest_item", values, "id=?", new String[]{entry.getKey()});
        }
    }
}
