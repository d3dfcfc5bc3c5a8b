/*
 * Confirms deleting a location field: onConfirm shows a second two-button dialog whose text names
 * the field, and deletion goes through the fragment's presenter.
 */
package app.ui;

import com.dormevo.pos.bean.Field;
import com.dormevo.ixvovex.BaseActivity;

import app.common.AppConstants;
import app.dialog.TwoButtonDialog;
import app.dialog2.BaseDialog2;

class LocationDeleteCallback implements BaseDialog2.ConfirmListener {
    final LocationListFragment fragment;
    final Field field;

    LocationDeleteCallback(LocationListFragment fragment, Field field) {
        this.fragment = fragment;
        this.field = field;
    }

    /**
     * Static entry point that deletes through this callback's fragment.
     */
    public static void onDeleteConfirmed(LocationDeleteCallback callback, Field field) {
        callback.deleteField(field);
    }

    private void deleteField(Field field) {
        LocationListFragment.presenterOf(fragment).removeField(field);
    }

    @Override
    public void onConfirm() {
        // The confirm-delete string is used as a format pattern with the field's name as its
        // argument.
        String msg = String.format(fragment.getString(AppConstants.confirmDeleteMessage), field.getName());
        BaseActivity activity = LocationListFragment.activityOf(fragment);
        CharSequence title = LocationListFragment.activityOf(fragment).getTitle();
        Field target = field;
        TwoButtonDialog.showTexts(activity, title, msg, new ItemDeleteCallback(this, target));
    }

}
