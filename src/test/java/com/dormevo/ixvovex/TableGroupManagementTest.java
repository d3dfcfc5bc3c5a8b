/*
 * Drives the table-group manager and the tables manager screens through Robolectric and checks the
 * results in the database. Each test works through a screen's menu, dialogs and list clicks. It
 * then reads groups back through a new TableGroupDao and tables through TaskRunner's table DAO.
 * setUp makes background tasks run inline and idles the main looper, so each save has finished
 * before the next assertion. Views must be laid out before any view holder is looked up. Tests
 * count groups before and after, or find them by name, so they do not depend on what the database
 * held before.
 */
package com.dormevo.ixvovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.Table;
import com.dormevo.pos.bean.TableGroup;
import com.dormevo.ixvovex.util.TestDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.List;

import app.dao.DatabaseManager;
import app.dao.TaskRunner;
import dao.TableGroupDao;

/**
 * Table groups and tables as their manager screens edit them: a group typed into the add dialog
 * is stored, a table added on the tables screen lands in the selected group, and a group without a
 * name is refused before anything is saved, and so is the deletion of a group with an open table.
 */
@RunWith(RobolectricTestRunner.class)
public class TableGroupManagementTest {

    private MgrTableGroupActivity activity;

    @Before
    public void setUp() throws Exception {
        // Runs each AsyncTask on the calling thread, so a save started by a click is stored before
        // the click returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        TestDatabase.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(MgrTableGroupActivity.class).setup().get();
        // Runs the work the new screen posted to the main thread, such as its first list load,
        // before any test touches it.
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        // Restores the default executor so the inline one set in setUp does not carry over into
        // other test classes.
        ShadowPausedAsyncTask.reset();
    }

    /**
     * Measures and lays out the view tree at a fixed 1280 by 800 pixels; a RecyclerView that was
     * never laid out binds no view holders, so findViewHolderForAdapterPosition would return null.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1280, 800);
    }

    /**
     * Adds a group through the menu's add entry and the dialog it opens, then returns the name
     * field so a caller can inspect the error set on it. The latest dialog is taken to be the add
     * dialog; the assertion stops the test if the menu opened none.
     */
    private EditText addGroup(String name) {
        shadowOf(activity).clickMenuItem(R.id.menu_item_add);
        ShadowLooper.idleMainLooper();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        EditText nameEdit = dialog.findViewById(R.id.nameEdt);
        nameEdit.setText(name);
        dialog.findViewById(R.id.firstButton).performClick();
        ShadowLooper.idleMainLooper();
        return nameEdit;
    }

    /**
     * Reads every stored group anew on each call, so the result reflects saves made since the last
     * read.
     */
    private List<TableGroup> stored() {
        return new TableGroupDao(DatabaseManager.getInstance().openDatabase()).findAll();
    }

    @Test
    public void newGroupIsStored() {
        // Counted first, so groups left from other tests do not affect the expected total.
        int before = stored().size();
        addGroup("Patio");
        List<TableGroup> groups = stored();
        assertEquals(before + 1, groups.size());
        assertTrue(groups.stream().anyMatch(g -> "Patio".equals(g.getName())));
    }

    @Test
    public void newTableIsStoredInTheSelectedGroup() {
        addGroup("Hall");
        // Throws NoSuchElementException if no group named Hall was stored.
        int groupId = stored().stream().filter(g -> "Hall".equals(g.getName())).findFirst().get()
                .getTableGroupId();
        // Deletes every other group, leaving Hall as the only one the tables screen can select
        // when it opens.
        new TableGroupDao(DatabaseManager.getInstance().openDatabase()).findAll().stream()
                .filter(g -> g.getTableGroupId() != groupId)
                .forEach(g -> new TableGroupDao(DatabaseManager.getInstance().openDatabase()).delete(g.getTableGroupId()));
        MgrTableActivity tables = Robolectric.buildActivity(MgrTableActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        shadowOf(tables).clickMenuItem(R.id.menu_item_add);
        ShadowLooper.idleMainLooper();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(ResourceIds.etTableName)).setText("H1");
        dialog.findViewById(R.id.firstButton).performClick();
        ShadowLooper.idleMainLooper();
        // Looks tables up by the Hall id, so the check fails if the new table went to any other
        // group.
        List<Table> inHall = new TaskRunner().getTableDao().findByGroup(groupId);
        assertEquals(1, inHall.size());
        assertEquals("H1", inHall.get(0).getName());
    }

    @Test
    public void groupPickedAfterAReloadShowsItsTables() {
        // Groups A, B and C, each with one table.
        new TaskRunner().getTableDao().deleteAll();
        // With tables and groups both cleared, A, B and C take positions 0, 1 and 2 of the group
        // strip.
        TableGroupDao groupDao = new TableGroupDao(DatabaseManager.getInstance().openDatabase());
        groupDao.deleteAll();
        for (String name : new String[]{"A", "B", "C"}) {
            TableGroup group = new TableGroup();
            group.setName(name);
            groupDao.add(group);
            Table table = new Table();
            table.setName(name + "1");
            // Takes the group id from the last stored group, which relies on findAll listing the
            // group just added last.
            table.setTableGroupId(stored().get(stored().size() - 1).getTableGroupId());
            new TaskRunner().getTableDao().add(table);
        }
        MgrTableActivity tables = Robolectric.buildActivity(MgrTableActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView strip = tables.findViewById(R.id.groupList);
        layout(tables.getWindow().getDecorView());
        // Position 1 is group B before the reload.
        strip.findViewHolderForAdapterPosition(1).itemView.performClick();

        // Group A goes (from another terminal), and a table added here reloads the groups: B is
        // now first, and C second.
        groupDao.delete(stored().get(0).getTableGroupId());
        shadowOf(tables).clickMenuItem(R.id.menu_item_add);
        ShadowLooper.idleMainLooper();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(ResourceIds.etTableName)).setText("B2");
        dialog.findViewById(R.id.firstButton).performClick();
        ShadowLooper.idleMainLooper();
        // Lays out again so the strip binds holders for the reloaded groups; position 1 now holds
        // C, not B.
        layout(tables.getWindow().getDecorView());
        strip.findViewHolderForAdapterPosition(1).itemView.performClick();

        android.widget.ListAdapter shown = ((android.widget.ListView) tables.findViewById(R.id.listView)).getAdapter();
        // Only C1 is shown: the list follows the group at the clicked position, not B, which now
        // holds B1 and B2.
        assertEquals(1, shown.getCount());
        assertEquals("C1", ((Table) shown.getItem(0)).getName());
    }

    @Test
    public void groupWithoutNameIsRefused() {
        int before = stored().size();
        // An empty name is typed and confirmed; the stored count must stay the same and the field
        // must carry an error.
        EditText nameEdit = addGroup("");
        assertEquals(before, stored().size());
        assertNotNull(nameEdit.getError());
    }

    @Test
    public void groupWithAnOpenTableIsNotDeleted() {
        addGroup("Terrace");
        List<TableGroup> groups = stored();
        int position = 0;
        // Finds the Terrace row's adapter position, assuming the list shows groups in the order
        // findAll returns them; an IndexOutOfBoundsException ends the test if none matches.
        while (!"Terrace".equals(groups.get(position).getName())) {
            position++;
        }
        Table open = new Table();
        open.setName("T1");
        open.setTableGroupId(groups.get(position).getTableGroupId());
        // The open flag is what marks the group as in use.
        open.setOpen(true);
        new TaskRunner().getTableDao().add(open);

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        View root = activity.getWindow().getDecorView();
        layout(root);
        // The first layout sizes the list; scrollToPosition only takes effect on the next layout,
        // which makes the Terrace row's holder available.
        list.scrollToPosition(position);
        layout(root);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowLooper.idleMainLooper();
        // Confirms in the dialog the row click opened, then presses the action button of the
        // dialog that follows; the dialog shown last carries the result message.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmButton).performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(ViewIds.actionButton).performClick();
        ShadowLooper.idleMainLooper();

        // The group stays, and the screen says that it is in use.
        assertTrue(stored().stream().anyMatch(g -> "Terrace".equals(g.getName())));
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.text_message);
        assertEquals(activity.getString(resources.ResourceIds.recordInUseMessage),
                message.getText().toString());
    }
}
