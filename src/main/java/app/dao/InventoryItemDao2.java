package app.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.InventoryItem;

import java.util.ArrayList;
import java.util.List;

public class InventoryItemDao2 extends BaseDao {

    public InventoryItemDao2(SQLiteDatabase dbSQLite) {
        super(dbSQLite);
    }

    public List<InventoryItem> getInventoryItems() {
        List<InventoryItem> array = new ArrayList<>();
        // Inner joins leave out items whose location or category row is missing. Names sort
        // case-insensitively.
        String sql = "select itemName,purchaseUnit,stockUnit, purchaseStockRate, warmQty,c.name category, "
                + " location.name location, location.id locationId ,item.id _Id, c.id cId"
                + " from inventory_item item,inventory_location location, "
                + "inventory_category c"
                + " where item.locationId = location.id and item.categoryId= c.id"
                + " order by itemName collate nocase";
        Cursor c = database.rawQuery(sql, null);
        while (c.moveToNext()) {
            InventoryItem item = new InventoryItem();
            // Columns are read by position in select order, so any change to the column list in
            // the query must be matched here.
            int i = 0;
            item.setItemName(c.getString(i++));
            item.setPurchaseUnit(c.getString(i++));
            item.setStockUnit(c.getString(i++));
            item.setPurchaseStockRate(c.getDouble(i++));
            item.setWarmQty(c.getDouble(i++));

            item.setCategory(c.getString(i++));
            item.setLocation(c.getString(i++));
            item.setLocationId(c.getLong(i++));
            item.setId(c.getLong(i++));
            item.setCategoryId(c.getLong(i++));
            array.add(item);
        }
        c.close();
        return array;
    }
}
