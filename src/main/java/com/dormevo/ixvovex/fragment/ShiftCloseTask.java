/*
 * Handles the close-day button: each click that reaches onDebouncedClick shows a confirm dialog
 * whose listener is given this task. closeDay then asks the fragment's presenter to close the
 * operation time for that fragment.
 */
package com.dormevo.ixvovex.fragment;

import android.content.res.Resources;

import app.dialog2.ConfirmDialog;
import app.ui.helpers.DebouncedClickListener;
import com.dormevo.ixvovex.StringIds;

class ShiftCloseTask extends DebouncedClickListener {
    final OperationMenuFragment fragment;

    ShiftCloseTask(OperationMenuFragment fragment, Resources resources) {
        super(resources);
        this.fragment = fragment;
    }

    /**
     * A static entry point to the private closeDay, for code outside this class that holds the
     * task.
     */
    public static void runCloseDay(ShiftCloseTask task) {
        task.closeDay();
    }

    @Override
    protected void onDebouncedClick() {
        ConfirmDialog.show(
                OperationMenuFragment.getOrderTableActivity(fragment),
                OperationMenuFragment.getOrderTableActivity(fragment).getTitle(),
                StringIds.msgConfirmCloseDay,
                new DialogActionListener(this));
    }

    private void closeDay() {
        OperationMenuFragment.getCallback(fragment).closeOperationTime(this.fragment);
    }

}
