/*
 * Runs TableGroupService and TableService against a fresh database cleared of tables and groups.
 * Helpers save a group or table through the services and read back its id. openOrderAt writes a
 * bare open order row for a table into rest_order. Each test then tries deletes, expects status 25
 * for a refusal and 1 for success, and reads the tables or groups that remain.
 */
package app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dormevo.ixvovex.util.TestDatabase;
import com.dormevo.pos.bean.Table;
import com.dormevo.pos.bean.TableGroup;
import com.dormevo.pos.product.bean.ApiResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import app.dao.TaskRunner;

/**
 * The checks that table and table-group management makes without a server: a group, a table or a
 * group's tables in use by an open order cannot be deleted; otherwise they go.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TableManagementTest {

    private TableGroupService groupService;
    private TableService tableService;
    private SQLiteDatabase db;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        db = TestDatabase.fresh(context);
        db.delete("rest_table", null, null);
        db.delete("rest_table_group", null, null);
        groupService = new TableGroupService();
        tableService = new TableService();
    }

    /**
     * The new group's id is taken from the last entry of the list that saveTableGroup returns, so
     * this relies on the new group coming last.
     */
    private int addGroup(String name) {
        TableGroup group = new TableGroup();
        group.setName(name);
        List<TableGroup> groups = groupService.saveTableGroup(group).getData();
        return groups.get(groups.size() - 1).getTableGroupId();
    }

    /**
     * The open flag is stored on the table itself. The table is found again by group and name, so
     * names must differ within a group.
     */
    private Table addTable(String name, int groupId, boolean open) {
        Table table = new Table();
        table.setName(name);
        table.setTableGroupId(groupId);
        table.setOpen(open);
        tableService.saveTable(table);
        return new TaskRunner().getTableDao().findByGroup(groupId).stream()
                .filter(t -> t.getName().equals(name)).findFirst().get();
    }

    /**
     * Only table id, name and status are set, with status 0 for an open order.
     */
    private void openOrderAt(Table table) {
        ContentValues order = new ContentValues();
        order.put("tableId", table.getId());
        order.put("tableName", table.getName());
        order.put("status", 0);
        db.insert("rest_order", null, order);
    }

    @Test
    public void groupWithOpenTableIsKeptUntilItsTablesAreFree() {
        int busy = addGroup("Terrace");
        // No order is written here, so the refusal below comes from the table's open flag alone.
        addTable("T1", busy, true);
        int free = addGroup("Bar");
        addTable("B1", free, false);

        ApiResponse<List<TableGroup>> refused = groupService.deleteTableGroup(busy);
        assertEquals("25", refused.getStatus());
        assertEquals(2, groupService.listTableGroups().size());

        ApiResponse<List<TableGroup>> deleted = groupService.deleteTableGroup(free);
        assertEquals("1", deleted.getStatus());
        // The delete returns the groups that remain, which is just Terrace.
        assertEquals(1, deleted.getData().size());
        assertEquals("Terrace", deleted.getData().get(0).getName());

        // Clearing every group is refused while any table is open.
        assertEquals("25", groupService.clearTableGroups().getStatus());
    }

    @Test
    public void tableWithOpenOrderCannotBeDeleted() {
        int group = addGroup("Hall");
        Table busy = addTable("H1", group, true);
        Table free = addTable("H2", group, false);
        openOrderAt(busy);

        // H1 is refused and only H2 goes, so H1 is left alone in the group.
        assertEquals("25", tableService.deleteTable(busy.getId()).getStatus());
        assertEquals("1", tableService.deleteTable(free.getId()).getStatus());

        List<Table> left = new TaskRunner().getTableDao().findByGroup(group);
        assertEquals(1, left.size());
        assertEquals("H1", left.get(0).getName());
    }

    @Test
    public void clearingAGroupsTablesLeavesOtherGroupsAlone() {
        int hall = addGroup("Hall");
        int garden = addGroup("Garden");
        addTable("H1", hall, false);
        addTable("H2", hall, false);
        Table g1 = addTable("G1", garden, true);
        openOrderAt(g1);

        // The group whose table has an open order keeps its tables.
        assertEquals("25", tableService.deleteTableByNo(garden).getStatus());
        assertEquals("1", tableService.deleteTableByNo(hall).getStatus());

        TaskRunner runner = new TaskRunner();
        assertTrue(runner.getTableDao().findByGroup(hall).isEmpty());
        assertEquals(1, runner.getTableDao().findByGroup(garden).size());
    }
}
