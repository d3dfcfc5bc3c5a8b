/*
 * Drives MgrMemberTypeActivity, built in setUp after the licence check has run. save() types a
 * name and presses the editor's save button, and stored() reads the current types through
 * MemberTypeFacade. The tests compare counts with the size read at their start rather than with
 * fixed numbers. Editing and deleting select a stored type through showMemberTypeDetail before the
 * save or delete button is pressed.
 */
package com.dormevo.ixvovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.MemberType;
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

import app.check.LicenseCheck;

import app.facade.MemberTypeFacade;

/**
 * Member types as their manager screen edits them: a type typed into the editor is stored and
 * listed in the list pane, and a second type of the same name is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberTypeManagementTest {

    /**
     * Built again for each test in setUp.
     */
    private MgrMemberTypeActivity activity;

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        TestDatabase.init(RuntimeEnvironment.getApplication());
        // The licence check of the login starts the trial that unlocks the feature.
        new LicenseCheck(RuntimeEnvironment.getApplication()).doInBackground();
        activity = Robolectric.buildActivity(MgrMemberTypeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.reset();
    }

    /**
     * The click on R_id.btnReward is what stores the typed name; the field is returned so a caller
     * can check its error.
     */
    private EditText save(String name) {
        EditText nameEdit = activity.findViewById(R_id.etName);
        nameEdit.setText(name);
        activity.findViewById(R_id.btnReward).performClick();
        ShadowLooper.idleMainLooper();
        return nameEdit;
    }

    /**
     * Queries the store on every call, so calls made before and after a save see different lists.
     */
    private List<MemberType> stored() {
        return new MemberTypeFacade(activity).getMemberTypes().getData();
    }

    @Test
    public void newMemberTypeIsStoredAndNameMayNotRepeat() {
        int before = stored().size();
        save("Gold");
        assertEquals(before + 1, stored().size());
        assertTrue(stored().stream().anyMatch(t -> "Gold".equals(t.getName())));
        View window = activity.getWindow().getDecorView();
        // The decor view is measured and laid out at 1280x800 so the list creates its rows.
        window.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 1280, 800);
        // The list is inside the fragment held in primaryContainer, not directly in the activity's
        // layout.
        RecyclerView list = activity.getSupportFragmentManager().findFragmentById(ResourceIds.primaryContainer)
                .requireView().findViewById(R.id.recyclerView);
        boolean listed = false;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A row counts only if it shows Gold and its bottom edge lies within the list's
            // height.
            listed |= "Gold".contentEquals(((TextView) row.findViewById(R.id.tvName)).getText())
                    && row.getBottom() <= list.getHeight();
        }
        assertTrue(listed);

        // A second Gold leaves the count at before + 1 and puts an error on the name field.
        EditText nameEdit = save("Gold");
        assertEquals(before + 1, stored().size());
        assertNotNull(nameEdit.getError());
    }

    @Test
    public void editedMemberTypeIsStoredUnderItsNewName() {
        save("Gold");
        int before = stored().size();
        // Opening Gold in the editor makes the next save change it, so the count stays at before.
        activity.showMemberTypeDetail(stored().stream().filter(t -> "Gold".equals(t.getName())).findFirst().get());
        ShadowLooper.idleMainLooper();
        save("Silver");
        assertEquals(before, stored().size());
        assertTrue(stored().stream().anyMatch(t -> "Silver".equals(t.getName())));
    }

    @Test
    public void deletedMemberTypeLeavesTheStore() {
        save("Gold");
        int before = stored().size();
        activity.showMemberTypeDetail(stored().stream().filter(t -> "Gold".equals(t.getName())).findFirst().get());
        ShadowLooper.idleMainLooper();
        activity.findViewById(R_id.btnDelete).performClick();
        // The delete asks for confirmation, and actionButton in that dialog confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.actionButton).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(before - 1, stored().size());
    }
}
