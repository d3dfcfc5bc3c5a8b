/*
 * Robolectric tests of the user editor in MgrUserActivity, using the database set up by
 * TestDatabase.init. fill types the account, password and confirmation and presses save. stored
 * then looks the user up by password through a UserDao on DatabaseManager's database, returning
 * null when no user matches. The first test also lays out the user list to read the role shown on
 * the new user's row.
 */
package com.dormevo.ixvovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.User;
import com.dormevo.ixvovex.util.TestDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.dao.DatabaseManager;
import dao.UserDao;

/**
 * Users as the manager screen edits them: a user typed into the editor is stored and listed with
 * the name of its role, and the form's rules refuse a mismatched confirmation before anything is
 * saved.
 */
@RunWith(RobolectricTestRunner.class)
public class UserManagementTest {

    /**
     * Activity built and first idled in setUp, shared by the fill helper and both tests.
     */
    private MgrUserActivity activity;

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        TestDatabase.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(MgrUserActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.reset();
    }

    private void fill(String account, String password, String confirm) {
        ((EditText) activity.findViewById(ResourceIds.etAccount)).setText(account);
        ((EditText) activity.findViewById(ResourceIds.etPassword)).setText(password);
        ((EditText) activity.findViewById(ResourceIds.etConfirmPassword)).setText(confirm);
        // The looper is idled after save so that the save, and any list refresh it posts, complete
        // before the caller checks the result.
        activity.findViewById(ResourceIds.btnSave).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Looks the user up by password alone, which is why each test uses a password of its own
     * ("4321", "5555").
     */
    private User stored(String password) {
        UserDao dao = new UserDao(DatabaseManager.getInstance().openDatabase());
        return dao.findByPassword(password, false);
    }

    @Test
    public void newUserIsStored() {
        fill("anna", "4321", "4321");
        User user = stored("4321");
        assertNotNull(user);
        assertEquals("anna", user.getAccount());

        // The list, scrolled to the new user at its end, names her role.
        RecyclerView list = activity.findViewById(ResourceIds.recyclerView);
        // The new user is the adapter's last item. getChildAt below only sees rows that are
        // attached, so the list must be scrolled to the end before the layout pass.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        View window = activity.getWindow().getDecorView();
        // Measuring and laying out the decor view at 1280 by 800 makes the RecyclerView bind and
        // attach its visible rows.
        window.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 1280, 800);
        String role = null;
        // Scans only the rows currently attached. role stays null if no visible row shows "anna",
        // and the assert then fails.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if ("anna".contentEquals(((TextView) row.findViewById(ResourceIds.tvAccount)).getText())) {
                role = ((TextView) row.findViewById(ResourceIds.tvRole)).getText().toString();
            }
        }
        assertEquals("Manager", role);
    }

    @Test
    public void mismatchedConfirmationSavesNothing() {
        // The confirmation differs from the password only in its last digit, "5556" against
        // "5555".
        fill("ben", "5555", "5556");
        assertNull(stored("5555"));
        EditText confirm = activity.findViewById(ResourceIds.etConfirmPassword);
        // The save is refused by setting an error on the confirmation field, and no row with
        // password "5555" is written.
        assertNotNull(confirm.getError());
    }
}
