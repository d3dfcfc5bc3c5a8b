/*
 * First stage of deleting a location: the edit dialog's confirmation shows a TwoButtonDialog
 * naming the field, and a second confirmation through LocationDeleteConfirm calls performRemove,
 * which passes the field to the fragment presenter's searchFields.
 */
package app.ui;

import com.dormevo.pos.bean.Field;
import app.common.AppConstants;
import app.dialog.TwoButtonDialog;
import app.dialog2.BaseDialog2;

class LocationDeleteListener implements BaseDialog2.ConfirmListener {

    final LocationListFragment2 fragment;
    final Field field;

    LocationDeleteListener(LocationListFragment2 fragment, Field field) {
        this.fragment = fragment;
        this.field = field;
    }

    @Override
    public void onConfirm() {
        // confirmDeleteFormat takes the field name as its one argument; the dialog title is the
        // host activity's title.
        String desc = fragment.getString(AppConstants.confirmDeleteFormat);
        TwoButtonDialog.showTexts(LocationListFragment2.getHostActivity(fragment), LocationListFragment2.getHostActivity(fragment).getTitle(), String.format(desc,
                this.field.getName()), new LocationDeleteConfirm(this, this.field));
    }
    private void removeLocation(Field location) {
        LocationListFragment2.getPresenter(fragment).searchFields(location);
    }

    // called from LocationDeleteConfirm once the user confirms
    public static void performRemove(LocationDeleteListener listener, Field field) {
        listener.removeLocation(field);
    }
}
