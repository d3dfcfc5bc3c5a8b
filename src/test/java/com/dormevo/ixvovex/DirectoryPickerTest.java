/*
 * Drives DirectoryPickerActivity under Robolectric along three paths: picking a subfolder and
 * confirming it, pressing up when the start folder does not exist, and pressing back. Each test
 * grants the storage write permission, builds the launch intent with isExport and a startDir path,
 * and runs the activity through setup before any click. The checks read the activity's shadow for
 * the result code and the "chooseDirectory" extra, and check whether the activity is finishing.
 */
package com.dormevo.ixvovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/**
 * The folder picker as its intent opens it for an export: a folder tapped in the list is the one
 * it returns, and back leaves it.
 */
@RunWith(RobolectricTestRunner.class)
public class DirectoryPickerTest {

    @Test
    public void tappedFolderIsReturned() {
        // The permission is granted on the application before the activity exists, so it is
        // already in place at the first lifecycle call.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File start = new File(Environment.getExternalStorageDirectory(), "exports");
        File daily = new File(start, "daily");
        // mkdirs returns false when the folder already exists, so the isDirectory fallback lets
        // the assertion fail only when the folder could not be made at all.
        assertTrue(daily.mkdirs() || daily.isDirectory());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DirectoryPickerActivity.class);
        intent.putExtra("title", "Export");
        intent.putExtra("isExport", true);
        intent.putExtra("startDir", start.getAbsolutePath());
        DirectoryPickerActivity activity = Robolectric.buildActivity(DirectoryPickerActivity.class, intent).setup().get();

        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // A RecyclerView creates its row views only in a measure and layout pass, so without this
        // 800x1200 pass the list would have no child to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 1200);
        // The first row is "daily", the only folder created under start.
        list.getChildAt(0).performClick();
        activity.findViewById(R.id.btn_confirm).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The returned path must equal daily's absolute path exactly, so a trailing slash or a
        // relative form would fail here.
        assertEquals(daily.getAbsolutePath(), shadowOf(activity).getResultIntent().getStringExtra("chooseDirectory"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void upLeavesThePickerWhenTheStartFolderIsMissing() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DirectoryPickerActivity.class);
        intent.putExtra("isExport", true);
        // "removed" is never created in this test, so the picker opens on a path that does not
        // exist.
        intent.putExtra("startDir", new File(Environment.getExternalStorageDirectory(), "removed").getAbsolutePath());
        DirectoryPickerActivity activity = Robolectric.buildActivity(DirectoryPickerActivity.class, intent).setup().get();

        // Up is pressed straight after setup, and the test expects it to close the picker.
        activity.findViewById(R.id.btn_up).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backLeavesThePicker() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DirectoryPickerActivity.class);
        intent.putExtra("isExport", true);
        // The storage root itself exists, so back is tested from a normal listing.
        intent.putExtra("startDir", Environment.getExternalStorageDirectory().getAbsolutePath());
        DirectoryPickerActivity activity = Robolectric.buildActivity(DirectoryPickerActivity.class, intent).setup().get();

        activity.getOnBackPressedDispatcher().onBackPressed();
        // Idling the main looper runs any work that back posts before finishing is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }
}
