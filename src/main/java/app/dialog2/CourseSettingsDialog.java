/*
 * Lets the user rename the six meal courses held in the first six entries of a caller's Course
 * list. The constructor binds six name inputs and six minute inputs, fills them from the list, and
 * hides the minute inputs. When OK is tapped, saveCourses checks the names in slot order and stops
 * at the first blank one. Only when all six names are filled does it write every name and parsed
 * minute back into the same Course objects. After a successful save, the listener is notified and
 * the dialog dismissed, but only if a listener is set.
 */
package app.dialog2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import app.messages.MessageIds;
import resources.ResourceIds;
import app.util.NumberFormatter;
import com.dormevo.pos.bean.Course;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ViewIds;

import java.util.List;

/**
 * Dialog for editing course names across all six meal course slots.
 * <p>
 * Each course also has a minute field; these fields are hidden and their current
 * values are written back together with the names.
 * On confirmation the modified {@link Course} list is written back to the provided list object.
 * </p>
 *
 */
public class CourseSettingsDialog extends SimpleDialog<Void> {

    /**
     * Holds the caller's list reference and edits its Course objects in place, so the caller sees
     * the changes without any returned value. The list needs at least six entries, because the
     * constructor reads indexes 0 to 5.
     */
    private final List<Course> courses;
    private final EditText course1Name;
    private final EditText course2Name;
    private final EditText course3Name;
    private final EditText course4Name;
    private final EditText course5Name;
    private final EditText course6Name;
    /**
     * Minute inputs are never shown, but they carry each course's loaded minute value through to
     * the save step.
     */
    private final EditText course1Minute;
    private final EditText course2Minute;
    private final EditText course3Minute;
    private final EditText course4Minute;
    private final EditText course5Minute;
    private final EditText course6Minute;

    /**
     * Creates the dialog and pre-populates each course field with its current name and duration.
     *
     * @param activity      the hosting activity
     * @param courses the list of course rows
     */
    public CourseSettingsDialog(Context activity, List<Course> courses) {
        super(activity, LayoutResIds.dialogCourseSettings);
        setTitle(ResourceIds.courseSettingsTitle);
        this.courses = courses;
        course1Name = findViewById(ViewIds.course1NameInput);
        course2Name = findViewById(ViewIds.course2NameInput);
        course3Name = findViewById(ViewIds.course3NameInput);
        course4Name = findViewById(ViewIds.course4NameInput);
        course5Name = findViewById(ViewIds.course5NameInput);
        course6Name = findViewById(ViewIds.course6NameInput);
        course1Minute = findViewById(ViewIds.course1MinuteInput);
        course2Minute = findViewById(ViewIds.course2MinuteInput);
        course3Minute = findViewById(ViewIds.course3MinuteInput);
        course4Minute = findViewById(ViewIds.course4MinuteInput);
        course5Minute = findViewById(ViewIds.course5MinuteInput);
        course6Minute = findViewById(ViewIds.course6MinuteInput);
        course1Name.setText(courses.get(0).getName());
        course2Name.setText(courses.get(1).getName());
        course3Name.setText(courses.get(2).getName());
        course4Name.setText(courses.get(3).getName());
        course5Name.setText(courses.get(4).getName());
        course6Name.setText(courses.get(5).getName());
        // Concatenating with "" turns the int minute into decimal text, for example 15 becomes
        // "15".
        course1Minute.setText("" + courses.get(0).getMinute());
        course2Minute.setText("" + courses.get(1).getMinute());
        course3Minute.setText("" + courses.get(2).getMinute());
        course4Minute.setText("" + courses.get(3).getMinute());
        course5Minute.setText("" + courses.get(4).getMinute());
        course6Minute.setText("" + courses.get(5).getMinute());
        // GONE hides the minute inputs but keeps their text, so saveCourses reads back the value
        // loaded above unchanged.
        course1Minute.setVisibility(View.GONE);
        course2Minute.setVisibility(View.GONE);
        course3Minute.setVisibility(View.GONE);
        course4Minute.setVisibility(View.GONE);
        course5Minute.setVisibility(View.GONE);
        course6Minute.setVisibility(View.GONE);
    }

    /**
     * Validates that all six course name fields are non-blank, and writes the values
     * back to the {@link Course} objects in the provided list on success.
     *
     * @return {@code true} if all names are present and saved, {@code false} if validation failed
     */
    private boolean saveCourses() {
        // All six names are read up front, before any check, so each check compares the text as it
        // was when OK was tapped.
        final String name1 = course1Name.getText().toString();
        final String name2 = course2Name.getText().toString();
        final String name3 = course3Name.getText().toString();
        final String name4 = course4Name.getText().toString();
        final String name5 = course5Name.getText().toString();
        final String name6 = course6Name.getText().toString();
        // Checks run from slot 1 to slot 6 and return on the first empty name, with focus moved
        // there. If slots 2 and 5 are both empty, only slot 2 is flagged; slot 5 is flagged on a
        // later OK, once slot 2 is filled. TextUtils.isEmpty treats null or zero-length text as
        // empty, so a name of only spaces passes.
        if (TextUtils.isEmpty(name1)) {
            course1Name.setError(resources.getString(MessageIds.requiredError));
            course1Name.requestFocus();
            return false;
        } else {
            // Clears an error left from an earlier failed attempt once this slot has text.
            course1Name.setError(null);
        }
        if (TextUtils.isEmpty(name2)) {
            course2Name.setError(resources.getString(MessageIds.requiredError));
            course2Name.requestFocus();
            return false;
        } else {
            course2Name.setError(null);
        }
        if (TextUtils.isEmpty(name3)) {
            course3Name.setError(resources.getString(MessageIds.requiredError));
            course3Name.requestFocus();
            return false;
        } else {
            course3Name.setError(null);
        }
        if (TextUtils.isEmpty(name4)) {
            course4Name.setError(resources.getString(MessageIds.requiredError));
            course4Name.requestFocus();
            return false;
        } else {
            course4Name.setError(null);
        }
        if (TextUtils.isEmpty(name5)) {
            course5Name.setError(resources.getString(MessageIds.requiredError));
            course5Name.requestFocus();
            return false;
        } else {
            course5Name.setError(null);
        }
        if (TextUtils.isEmpty(name6)) {
            course6Name.setError(resources.getString(MessageIds.requiredError));
            course6Name.requestFocus();
            return false;
        } else {
            course6Name.setError(null);
        }
        // Write the names back to the Course objects.
        courses.get(0).setName(name1);
        courses.get(1).setName(name2);
        courses.get(2).setName(name3);
        courses.get(3).setName(name4);
        courses.get(4).setName(name5);
        courses.get(5).setName(name6);
        // This point is reached only after all six names pass, so a failed validation leaves every
        // Course untouched.
        final String minute1 = course1Minute.getText().toString();
        final String minute2 = course2Minute.getText().toString();
        final String minute3 = course3Minute.getText().toString();
        final String minute4 = course4Minute.getText().toString();
        final String minute5 = course5Minute.getText().toString();
        final String minute6 = course6Minute.getText().toString();
        // Each minute goes back to the Course at the same index as its input, slot 1 to index 0.
        courses.get(0).setMinute(NumberFormatter.parseIntOrZero(minute1));
        courses.get(1).setMinute(NumberFormatter.parseIntOrZero(minute2));
        courses.get(2).setMinute(NumberFormatter.parseIntOrZero(minute3));
        courses.get(3).setMinute(NumberFormatter.parseIntOrZero(minute4));
        courses.get(4).setMinute(NumberFormatter.parseIntOrZero(minute5));
        courses.get(5).setMinute(NumberFormatter.parseIntOrZero(minute6));
        return true;
    }

    @Override
    public void onClick(View v) {
        // Only the OK button is handled here; every other click goes straight to the superclass.
        if (v == okButton) {
            if (saveCourses()) {
                // With no listener, saveCourses has already updated the courses, but no result is
                // sent and this method does not dismiss the dialog.
                if (listener != null) {
                    listener.onResult(null);
                    dismiss();
                }
            }
        }
        // Runs for every click, including an OK click that has already dismissed the dialog above.
        super.onClick(v);
    }
}
