/*
 * Opens SupportActivity on a fresh database, takes the SupportFragment from its container and
 * calls the database entry's click handler directly. The test then unwraps the chooser intent to
 * the ACTION_SEND intent inside it and checks that its stream URI names a file ending in
 * "_ixvovex.db".
 */
package com.dormevo.ixvovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.preference.Preference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.ui.SupportFragment;
import com.dormevo.ixvovex.util.TestDatabase;

/**
 * The support screen as its intent opens it: the database entry hands a copy of the database to
 * the share sheet.
 */
@RunWith(RobolectricTestRunner.class)
public class SupportScreenTest {

    @Before
    public void setUp() throws Exception {
        TestDatabase.fresh(RuntimeEnvironment.getApplication());
        // FileProvider keeps the folders of the first test that shared a file; each test has its own.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // The cache field is private and static, so it is made accessible and read with a null
        // receiver.
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void tearDown() throws Exception {
        // The next test's application opens a database of its own.
        TestDatabase.reset();
    }

    @Test
    public void databaseEntrySharesACopyOfTheDatabase() {
        SupportActivity activity = Robolectric.buildActivity(SupportActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        SupportFragment page = (SupportFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);

        Preference database = page.findPreference("emailDatabase");
        page.onPreferenceClick(database);

        // The share goes through a chooser, so the started intent is ACTION_CHOOSER and the send
        // intent sits in its EXTRA_INTENT.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        Intent shared = started.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        android.net.Uri copy = shared.getParcelableExtra(Intent.EXTRA_STREAM);
        // The last path segment is the copy's file name, which must end in "_ixvovex.db".
        assertTrue(copy.toString(), copy.getLastPathSegment().endsWith("_ixvovex.db"));
    }
}
