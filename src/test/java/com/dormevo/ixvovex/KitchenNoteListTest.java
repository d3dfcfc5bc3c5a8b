/*
 * Opens the kitchen note screen on a fresh database, types a name, saves it, and checks through
 * KitchenNoteService that it is stored and that the list shows every stored note. It then types a
 * second name and presses back, confirms the dialog, and checks that the screen finishes with that
 * name not stored.
 */
package com.dormevo.ixvovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.dormevo.ixvovex.util.TestDatabase;
import com.dormevo.pos.bean.KitchenNote;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.service.KitchenNoteService;

/**
 * The kitchen note screen of the other generation (KitchenNoteActivity), opened by its intent since
 * no screen leads to it: a note named in the detail pane and saved is stored and listed, and
 * leaving with an unsaved name asks first.
 */
@RunWith(RobolectricTestRunner.class)
public class KitchenNoteListTest {

    /**
     * Reads all notes through the service rather than the screen, returning their names in the
     * order the service gives.
     */
    private static List<String> storedNames() {
        List<String> names = new ArrayList<>();
        for (KitchenNote note : new KitchenNoteService().listKitchenNotes().getData()) {
            names.add(note.getName());
        }
        return names;
    }

    @Test
    public void noteIsSavedAndListedAndAnUnsavedNameAsksBeforeLeaving() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestDatabase.fresh(context);
        ActivityController<KitchenNoteActivity> controller = Robolectric.buildActivity(
                KitchenNoteActivity.class, new Intent(context, KitchenNoteActivity.class)).setup();
        KitchenNoteActivity activity = controller.get();

        ((EditText) activity.findViewById(R.id.nameInput)).setText("No onion");
        activity.findViewById(R.id.btnSave).performClick();
        assertTrue(storedNames().contains("No onion"));
        ListView list = activity.findViewById(R.id.listView);
        // Compares with the full stored count, so the list must show every stored note, not just
        // the new one.
        assertEquals(storedNames().size(), list.getAdapter().getCount());

        ((EditText) activity.findViewById(R.id.nameInput)).setText("Extra hot");
        // Back with unsaved text in the name field raises a confirmation dialog instead of
        // finishing at once.
        activity.onBackPressed();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // Confirming leaves without saving. Idling lets the finish run before isFinishing is
        // checked.
        confirm.findViewById(R.id.button1).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        assertTrue(!storedNames().contains("Extra hot"));
        // Destroys the activity so it does not outlive the test.
        controller.destroy();
    }
}
