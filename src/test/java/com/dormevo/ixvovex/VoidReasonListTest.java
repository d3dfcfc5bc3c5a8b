/*
 * Robolectric test of VoidReasonActivity on a database from TestDatabase.fresh. The activity is
 * started from an explicit intent. reasons() reads the names of type-1 notes through NoteService.
 * save() fills the name field of the newest dialog and presses its first button. The test adds a
 * reason from the menu, renames it from its list row, and compares counts against the number of
 * reasons already stored.
 */
package com.dormevo.ixvovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.dormevo.ixvovex.util.TestDatabase;
import com.dormevo.pos.bean.Note;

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

import java.util.ArrayList;
import java.util.List;

import app.service.NoteService;

/**
 * The void reason list of the other generation (VoidReasonActivity), opened by its intent since no
 * screen leads to it: a reason added from the add menu and renamed from its row is stored as a note
 * of type 1.
 */
@RunWith(RobolectricTestRunner.class)
public class VoidReasonListTest {

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        TestDatabase.fresh(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.reset();
    }

    /**
     * Names are returned in NoteService's order. The test uses a name's index here as its position
     * in the ListView, so the two orders must agree.
     */
    private static List<String> reasons() {
        List<String> names = new ArrayList<>();
        for (Note note : new NoteService().getNotes(1).getData()) {
            names.add(note.getName());
        }
        return names;
    }

    private static void save(String name) {
        // Acts on whichever dialog was shown last, so it must be called straight after the menu
        // click or row click that opens the name dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(ResourceIds.nameInput)).setText(name);
        dialog.findViewById(R.id.firstButton).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void reasonIsAddedAndRenamed() {
        Context context = RuntimeEnvironment.getApplication();
        VoidReasonActivity activity = Robolectric.buildActivity(VoidReasonActivity.class,
                new Intent(context, VoidReasonActivity.class)).setup().get();

        // Counts are compared against the reasons already in the fresh database, so the test does
        // not depend on how many the seed contains.
        int seeded = reasons().size();
        shadowOf(activity).clickMenuItem(R.id.menu_add);
        save("Wrong table");
        assertEquals(seeded + 1, reasons().size());
        assertTrue(reasons().contains("Wrong table"));

        ListView list = activity.findViewById(R.id.listView);
        // populateItems creates the ListView's child views so that performItemClick has a row to
        // click without a layout pass.
        shadowOf(list).populateItems();
        shadowOf(list).performItemClick(reasons().indexOf("Wrong table"));
        save("Guest left");
        assertTrue(reasons().contains("Guest left"));
        assertFalse(reasons().contains("Wrong table"));
        // A rename replaces the name in place. After the add and the rename, the total is still
        // seeded + 1.
        assertEquals(seeded + 1, reasons().size());
    }
}
