package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.pos.bean.Table;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Reads and writes rest_table. The table map lists also carry the summary of each table's first
 * open order.
 */
public class TableDao extends BaseDao {

    private static final String[] COLUMNS = {"id", "name", "num", "tableGroupId", "isOpen", "sequence", "description"};

    public TableDao(SQLiteDatabase db) {
        super(db);
    }

    private List<Table> query(String selection, String[] args) {
        List<Table> tables = new ArrayList<>();
        Cursor c = db.query("rest_table", COLUMNS, selection, args, null, null, "sequence, id");
        while (c.moveToNext()) {
            Table table = new Table();
            table.setId(c.getInt(0));
            table.setName(c.getString(1));
            table.setNum(c.getInt(2));
            table.setTableGroupId(c.getInt(3));
            table.setOpen(c.getInt(4) == 1);
            table.setSequence(c.getInt(5));
            table.setDescription(c.getString(6));
            tables.add(table);
        }
        c.close();
        return tables;
    }

    private List<Table> queryGroup(long groupId) {
        if (groupId > 0) {
            return query("tableGroupId=?", new String[]{String.valueOf(groupId)});
        }
        return query(null, null);
    }

    private ContentValues toValues(Table table) {
        ContentValues values = new ContentValues();
        values.put("name", table.getName());
        values.put("num", table.getNum());
        values.put("tableGroupId", table.getTableGroupId());
        values.put("isOpen", table.isOpen() ? 1 : 0);
        values.put("sequence", table.getSequence());
        values.put("description", table.getDescription());
        return values;
    }

    /**
     * Fills the table with its first order of the given status.
     */
    private void fillOrder(Table table, int status) {
        Cursor c = db.rawQuery("select amount, personNum, orderTime, waiterName, customerName, invoiceNum,"
                        + " openOrderStatus, hasCookedItem, hasHoldItem from rest_order where tableId=? and status=?"
                        + " order by id limit 1",
                new String[]{String.valueOf(table.getId()), String.valueOf(status)});
        if (c.moveToFirst()) {
            table.setAmount(c.getDouble(0));
            table.setPersonNum(c.getInt(1));
            table.setOrderTime(c.getString(2));
            table.setWaiterName(c.getString(3));
            table.setCustomerName(c.getString(4));
            table.setInvoiceNum(c.getString(5));
            table.setOpenOrderStatus(c.getString(6));
            table.setHasCookedItem(c.getInt(7) == 1);
            table.setHasHoldItem(c.getInt(8) == 1);
        }
        c.close();
    }

    public List<Table> findByGroup(int groupId) {
        return query("tableGroupId=?", new String[]{String.valueOf(groupId)});
    }

    /**
     * The tables an order on the given table can move to: the tables of that table's group (every
     * table for 0), each with its first order of the given status.
     */
    public List<Table> getTables(long tableId, int status) {
        List<Table> own = query("id=?", new String[]{String.valueOf(tableId)});
        return getGroupTables(own.isEmpty() ? 0 : own.get(0).getTableGroupId(), status);
    }

    /**
     * Tables of the group (0 for every group), each with its first order of the given status.
     */
    private List<Table> getGroupTables(long groupId, int status) {
        List<Table> tables = queryGroup(groupId);
        for (Table table : tables) {
            fillOrder(table, status);
        }
        return tables;
    }

    /**
     * The table map of a group (0 for every group): each table with its open order, and, when
     * reservations are used, whether a reservation falls within the next reservationMinutes.
     */
    public List<Table> listTablesFiltered(int groupId, boolean enableReservation, int reservationMinutes) {
        List<Table> tables = getGroupTables(groupId, 0);
        if (enableReservation) {
            Calendar now = Calendar.getInstance();
            SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            SimpleDateFormat time = new SimpleDateFormat("HH:mm", Locale.US);
            String today = date.format(now.getTime());
            String from = today + " " + time.format(now.getTime());
            now.add(Calendar.MINUTE, reservationMinutes);
            String to = date.format(now.getTime()) + " " + time.format(now.getTime());
            for (Table table : tables) {
                Cursor c = db.rawQuery("select id from rest_reservation where tableId=? and status=0"
                                + " and (reservedDate || ' ' || reservedTime)>=? and (reservedDate || ' ' || reservedTime)<=?",
                        new String[]{String.valueOf(table.getId()), from, to});
                table.setReserved(c.moveToFirst());
                c.close();
            }
        }
        return tables;
    }

    /**
     * Tables of the named table group; a null name gives the tables of every group.
     */
    public List<Table> listByArea(String area) {
        if (area == null) {
            return query(null, null);
        }
        return query("tableGroupId in (select tableGroupId from rest_table_group where name=?)", new String[]{area});
    }

    public void add(Table table) {
        table.setId((int) db.insert("rest_table", null, toValues(table)));
    }

    public void update(Table table) {
        db.update("rest_table", toValues(table), "id=?", new String[]{String.valueOf(table.getId())});
    }

    public void saveAll(List<Table> tables) {
        for (Table table : tables) {
            add(table);
        }
    }

    /**
     * Stores the given sequence, keyed by table id, on each table.
     */
    public void updatePositions(Map<String, Integer> positions) {
        for (Map.Entry<String, Integer> entry : positions.entrySet()) {
            ContentValues values = new ContentValues();
            values.put("sequence", entry.getValue());
            db.update("rest_table", values, "id=?", new String[]{entry.getKey()});
        }
    }

    /**
     * Marks the table free again.
     */
    public void resetStatus(long tableId) {
        ContentValues values = new ContentValues();
        values.put("isOpen", 0);
        db.update("rest_table", values, "id=?", new String[]{String.valueOf(tableId)});
    }

    public void delete(long id) {
        db.delete("rest_table", "id=?", new String[]{String.valueOf(id)});
    }

    /**
     * Deletes the tables of one table group; the facade hands the group id through the local
     * service under this name, as the server call deletes by group.
     */
    public void deleteByNumber(int tableNo) {
        db.delete("rest_table", "tableGroupId=?", new String[]{String.valueOf(tableNo)});
    }

    public void deleteAll() {
        db.delete("rest_table", null, null);
    }
}
