/*
 * Keeps a trigger-fed change log of rows in the tables listed by SyncTableRegistry and turns it
 * into SyncBean records for syncing. resetSyncTriggers creates the pos_sync and pos_sync_delete
 * logs, drops old triggers and empties both logs. createSyncTriggers then installs insert, update
 * and delete triggers for each table and seeds pos_sync with every existing row, so the two must
 * run in that order. loadPendingSyncBeans reads pending changes and fills each bean's data by
 * reflection from the local row, and applySyncResults removes the entries the caller marks
 * finished. The revise counter in pos_sync, raised by the update trigger, lets applySyncResults
 * tell whether a row changed again after it was read.
 */
package app.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.SparseArray;

import com.dormevo.pos.bean.SyncBean;

import app.util.TimeUtils;
import app.util2.CrashReporter;
import app.util2.SqliteHelper;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SyncRecordStore {

    /**
     * Handle on which every statement runs; it is never opened or closed here.
     */
    private final SQLiteDatabase db;

    public SyncRecordStore(SQLiteDatabase db) {
        this.db = db;
    }
    /**
     * Maps the seven primitive types that parseValue can fill to their wrappers; char and void are
     * absent, so toWrapperClass returns them unchanged and newBeanFromRow skips such fields.
     */
    private final static Map<Class, Class> PRIMITIVE_TO_WRAPPER = new HashMap<Class, Class>();
    static {
        // Integral types
        PRIMITIVE_TO_WRAPPER.put(int.class, Integer.class);
        PRIMITIVE_TO_WRAPPER.put(long.class, Long.class);
        // Floating point types
        PRIMITIVE_TO_WRAPPER.put(float.class, Float.class);
        PRIMITIVE_TO_WRAPPER.put(double.class, Double.class);
        // Other primitives
        PRIMITIVE_TO_WRAPPER.put(boolean.class, Boolean.class);
        PRIMITIVE_TO_WRAPPER.put(byte.class, Byte.class);
        PRIMITIVE_TO_WRAPPER.put(short.class, Short.class);
    }
    /**
     * Returns the wrapper for a mapped primitive and any other class as given, e.g. int.class
     * gives Integer.class and String.class stays String.class.
     */
    public static Class<? extends Object> toWrapperClass(Class clazz) {
        Class wrapper = PRIMITIVE_TO_WRAPPER.get(clazz);
        if(wrapper == null) {
            return clazz;
        }
        return wrapper;
    }

    /**
     * Reads only the first row of the cursor into a map keyed by column name upper-cased in the
     * English locale, so keys match the upper-cased field names in newBeanFromRow; returns null
     * when the cursor is empty, and leaves the cursor open.
     */
    private Map<String, String> cursorToRowMap(Cursor c) {
        Map<String,String> row = null;
        if(!c.moveToFirst()) return null;
        row = new HashMap<String, String>();
        for (int i = 0; i < c.getColumnCount(); i++){
            // A column whose value getString rejects with SQLiteException is left out of the map
            // rather than failing the row.
            try {
            row.put(c.getColumnName(i).toUpperCase(Locale.ENGLISH), c.getString(i));
            }
            catch(SQLiteException ex) {
            }
        }
        return row;
    }

    /**
     * True for the seven wrapper types and String, the only field types newBeanFromRow will set.
     */
    private static boolean isSimpleType(Class clazz) {
        if(clazz.equals(Integer.class)) return true;
        if(clazz.equals(Long.class)) return true;
        if(clazz.equals(Float.class)) return true;
        if(clazz.equals(Double.class)) return true;
        if(clazz.equals(Boolean.class)) return true;
        if(clazz.equals(Byte.class)) return true;
        if(clazz.equals(Short.class)) return true;
        if(clazz.equals(String.class)) return true;

        return false;
    }
    // Parses a column value into the given wrapper type, falling back to a default on failure
    private static Object parseValue(Class clazz, String value) {
        // A null or malformed number yields zero of the matching type, e.g. "abc" for Integer
        // gives 0; any class not listed gets the string back unchanged, null included.
        try {
                if(clazz.equals(Integer.class)) {
                    try {
                        return Integer.parseInt(value);
                    } catch(Exception ex) {
                        return 0;
                    }
                }
                else if(clazz.equals(Long.class)) {
                    try {
                        return Long.parseLong(value);
                    } catch(Exception ex) {
                        return 0L;
                    }
                }
                else if(clazz.equals(Float.class)) {
                    try {
                        return Float.parseFloat(value);
                    } catch(Exception ex) {
                        return 0.0F;
                    }
                }
                else if(clazz.equals(Double.class)) {
                    try {
                        return Double.parseDouble(value);
                    } catch(Exception ex) {
                        return 0.0;
                    }
                }
                else if(clazz.equals(Boolean.class)) {
                    try {
                        // Only the exact text "1" is true, so "true" or "0" give false, and a null
                        // value falls to the catch and gives FALSE.
                        return value.equals("1");
                    } catch(Exception ex) {
                        return Boolean.FALSE;
                    }
                }
                else if(clazz.equals(Byte.class)) {
                    try {
                        return Byte.parseByte(value);
                    } catch(Exception ex) {
                        return Byte.valueOf("0");
                    }
                }
                else if(clazz.equals(Short.class)) {
                    try {
                        return Short.parseShort(value);
                    } catch(Exception ex) {
                        return Short.valueOf("0");
                    }
                }
                else {
                    return value;
                }
            }
        catch(Exception ex) {
            return "";
        }
    }
    /**
     * Builds an instance through the public no-argument constructor, which must exist or
     * getConstructor throws, then sets each declared field of simple type whose upper-cased name
     * is a key in row. Inherited fields are not visited, and fields absent from the row keep their
     * constructor values.
     */
    private static Object newBeanFromRow(Map<String, String> row, Class clazz) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        Object instance = clazz.getConstructor().newInstance();
        Field[] declaredFields = clazz.getDeclaredFields();
        for (Field declaredField : declaredFields) {
            Class fc = declaredField.getType();
            Class wrapper = toWrapperClass(fc);
            if (isSimpleType(wrapper)) {
                // For example a field named localRowId reads the map key LOCALROWID.
                String fieldName = declaredField.getName().toUpperCase(Locale.ENGLISH);
                if (row.containsKey(fieldName)) {
                    declaredField.setAccessible(true);
                    declaredField.set(instance, parseValue(toWrapperClass(fc), row.get(fieldName)));
                }
            }
        }
        return instance;
    }

    /**
     * Leaves the database with empty logs and no sync triggers, so createSyncTriggers can add them
     * without name clashes.
     */
    public void resetSyncTriggers() {
        // The change log that the triggers fill and the log of deleted rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS pos_sync (ID integer primary key autoincrement, tableId integer, localRowId integer, serverRowId text, revise integer)");
        db.execSQL("CREATE TABLE IF NOT EXISTS pos_sync_delete (id integer primary key autoincrement, tableId integer, localRowId integer, UNIQUE(tableId, localRowId))");

        //delete existing sync triggers
        SyncTableRegistry.init();
        SparseArray<SyncBean> regBEans = SyncTableRegistry.getSyncTables();
        for(int i=0; i<regBEans.size(); i++) {
            SyncBean bean = regBEans.get(regBEans.keyAt(i));
            String dropSql = "DROP TRIGGER IF EXISTS tr_"+bean.getTableName()+"_insert";
            String dropSql2 = "DROP TRIGGER IF EXISTS tr_"+bean.getTableName()+"_update";
            String dropSql3 = "DROP TRIGGER IF EXISTS tr_"+bean.getTableName()+"_delete";
            db.execSQL(dropSql);
            db.execSQL(dropSql2);
            db.execSQL(dropSql3);
            // serverRowId is added to any registered table lacking it, as the triggers and
            // applySyncResults read and write that column.
            if(!SqliteHelper.tableHasColumn(db, bean.getTableName(), "serverRowId")) {
                String query2 = "ALTER TABLE " + bean.getTableName() + " ADD COLUMN serverRowId text default NULL";
                db.execSQL(query2);
            }
            // Runs after the triggers are dropped, so clearing every stamp logs no updates; every
            // row then counts as never synced.
            String query3 = "update " + bean.getTableName() + " set serverRowId=NULL";
            db.execSQL(query3);
        }

        //clear pos_sync table
        String clearSyncTable = "delete from pos_sync";
        db.execSQL(clearSyncTable);

        String clearSyncTable2 = "delete from pos_sync_delete";
        db.execSQL(clearSyncTable2);

        // Setting the AUTOINCREMENT counters to 0 makes the next log IDs start from 1 again.
        String clearSyncSeq = "UPDATE sqlite_sequence SET seq = 0 WHERE name = 'pos_sync'";
        db.execSQL(clearSyncSeq);

        String clearSyncSeq2 = "UPDATE sqlite_sequence SET seq = 0 WHERE name = 'pos_sync_delete'";
        db.execSQL(clearSyncSeq2);
    }
    /**
     * For each finished bean, a deleted row (negative revise) has its pos_sync_delete entry
     * removed at once; any other row is stamped, and its pos_sync entry is removed only if no
     * change came after the bean was read. Unfinished beans are skipped.
     */
    public void applySyncResults(List<SyncBean> beans) {
        List<String> syncStatements = new ArrayList<String>();
        for(SyncBean bean : beans) {
            //delete from pos_sync
            if(bean.isFinished()) {
                //set serverRowId
                bean.setServerRowId("synced at:" + TimeUtils.getCurrentTime());
                if(bean.getRevise()<0) {
                    String query8 = "DELETE FROM pos_sync_delete WHERE  tableId=" + bean.getTableId() + " and localRowId=" + bean.getLocalRowId();
                    db.execSQL(query8);
                    continue;
                }
                SyncTableRegistry.init();
                SyncBean regBean = SyncTableRegistry.getSyncTable(bean.getTableId());
                ContentValues ct = new ContentValues();
                ct.put("serverRowId", bean.getServerRowId());
                // Only rows never stamped before are updated, so a row already holding a
                // serverRowId leaves updatedRows at 0 and fires no trigger.
                int updatedRows = db.update(regBean.getTableName(), ct, "id=? and serverRowId IS NULL", new String[]{""+bean.getLocalRowId()});
                String query6 = "update pos_sync set serverRowId='" + bean.getServerRowId() + "' where tableId=" + bean.getTableId() + " and localRowId=" + bean.getLocalRowId();
                syncStatements.add(query6);
                // The entry is deleted only if revise equals the value read, plus one when the
                // stamp fired the update trigger. Example: read with revise 2, the stamp fires,
                // the trigger makes it 3 and the delete matches 3; if the row was edited again
                // before this call the revise is 4, nothing matches and the entry stays pending
                // for the next round.
                String query7 = "delete from pos_sync where tableId=" + bean.getTableId() + " and localRowId=" + bean.getLocalRowId() + " and serverRowId='" + bean.getServerRowId() + "' and revise=" + (updatedRows > 0 ? bean.getRevise() + 1 : bean.getRevise());
                syncStatements.add(query7);
            }
        }

        // Queued statements run only after all stamps in the loop, in the order added, so each
        // entry gets its serverRowId before the delete that matches on it.
        for(String statement : syncStatements) {
            db.execSQL(statement);
        }
    }
    /**
     * Needs pos_sync and pos_sync_delete to exist and the triggers to be absent, as
     * resetSyncTriggers leaves them, since CREATE TRIGGER here has no IF NOT EXISTS.
     */
    public void createSyncTriggers() {
        SyncTableRegistry.init();
        SparseArray<SyncBean> regBEans = SyncTableRegistry.getSyncTables();
        for(int i=0; i<regBEans.size(); i++) {
            SyncBean bean = regBEans.get(regBEans.keyAt(i));
            String sql = "CREATE TRIGGER tr_"+bean.getTableName()+"_insert AFTER INSERT ON " + bean.getTableName() + " BEGIN insert into pos_sync(tableId, localRowId, revise) values("+bean.getTableId()+", new.id, 1); END";
            // The update trigger rewrites the row's single pos_sync entry, keeping its ID and
            // copying old.serverRowId, with revise one above the previous value, or 1 if the row
            // had no entry; e.g. revise 2 becomes 3. A missing entry gives a NULL ID, so a new one
            // is allocated.
            String sql2 = "CREATE TRIGGER tr_"+bean.getTableName()+"_update AFTER UPDATE ON " + bean.getTableName() + " BEGIN insert or replace into pos_sync(ID, tableId, localRowId, serverRowId, revise) values ((select ID from pos_sync where tableId="+bean.getTableId()+" and localRowId=old.id),"+bean.getTableId()+",old.id,old.serverRowId,(select coalesce((select (revise+1) from pos_sync where tableId="+bean.getTableId()+" and localRowId=old.id), 1)));END";
            // The delete trigger removes the row's pos_sync entry when its serverRowId subquery
            // yields NULL and records the deletion; UNIQUE(tableId, localRowId) with INSERT OR
            // IGNORE keeps one pos_sync_delete entry per row.
            String sql3 = "CREATE TRIGGER tr_"+bean.getTableName()+"_delete AFTER DELETE ON " +bean.getTableName() + " BEGIN delete from pos_sync where tableId="+bean.getTableId()+" and localRowId=old.id and (select serverRowId from "+bean.getTableName()+" where id=old.id) IS NULL;insert or ignore into pos_sync_delete(tableId, localRowId) values("+bean.getTableId()+", old.id);END";

            db.execSQL(sql);
            db.execSQL(sql2);
            db.execSQL(sql3);
            //insert current rowIds into pos_sync
            String query2 = "insert into pos_sync(tableId, localRowId, revise) select "+bean.getTableId()+", id, 1 from " +bean.getTableName();
            db.execSQL(query2);
        }

    }
    /**
     * Returns up to 3000 pos_sync entries ordered by tableId, each carrying its local row as a
     * bean of the registered class, followed by all pos_sync_delete entries with revise -1 and no
     * data. companyId is copied onto every bean.
     */
    public List<SyncBean> loadPendingSyncBeans(Long companyId) {
        List<SyncBean> result = new ArrayList<SyncBean>();
        String query = "select tableId, localRowId, serverRowId, revise from pos_sync order by tableId asc limit 3000";
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                SyncBean syncBean = new SyncBean();
                syncBean.setCompanyId(companyId);
                syncBean.setTableId(cursor.getInt(0));
                syncBean.setLocalRowId(cursor.getInt(1));
                syncBean.setServerRowId(cursor.getString(2));
                syncBean.setRevise(cursor.getInt(3));
                SyncTableRegistry.init();
                SyncBean regBean = SyncTableRegistry.getSyncTable(syncBean.getTableId());

                Class beanClass = regBean.getC();
                String rowQuery = "select * from " + regBean.getTableName() + " where id="+syncBean.getLocalRowId();
                Cursor rowCursor = db.rawQuery(rowQuery, null);
                try {
                    Map<String, String> localBean = cursorToRowMap(rowCursor);
                    rowCursor.close();
                    // the local row no longer exists, skip it
                    if (localBean == null || localBean.size() == 0) {
                        // continue jumps to the loop condition, so this entry is not added but the
                        // loop goes on.
                        continue;
                    }
                    Object bean = newBeanFromRow(localBean, beanClass);
                    syncBean.setData(bean);
                    syncBean.setPriority(regBean.getPriority());
                } catch (Exception ex) {
                    // On a query or reflection failure the error is reported and the bean is still
                    // added, without data or priority.
                    CrashReporter.recordException2(ex);
                }
                result.add(syncBean);
            } while (cursor.moveToNext());
        }
        cursor.close();

        //deleted rows
        String query2 = "select localRowId, tableId from pos_sync_delete";
        Cursor deletedCursor = db.rawQuery(query2, null);
        if (deletedCursor.moveToFirst()) {
            do {
                SyncBean syncBean = new SyncBean();
                syncBean.setCompanyId(companyId);
                syncBean.setLocalRowId(deletedCursor.getInt(0));
                syncBean.setTableId(deletedCursor.getInt(1));
                // Revise -1 marks a deletion, which applySyncResults handles in its
                // negative-revise branch.
                syncBean.setRevise(-1);
                result.add(syncBean);
            } while (deletedCursor.moveToNext());
        }
        deletedCursor.close();
        return result;
    }

    /**
     * Only resets: afterwards no triggers exist until createSyncTriggers runs, so changes made in
     * between go unlogged.
     */
    public void clearSyncData() {
        resetSyncTriggers();
    }
}
