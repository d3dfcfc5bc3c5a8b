/*
 * Debounced click handler for the confirm button: it shows a dialog titled with the retail
 * activity's title and the close-confirm text, and passes notifyWorkspace as the listener, which
 * asks the fragment's controller to end the operation for that fragment.
 */
package com.dormevo.ixvovex.fragment;

import android.content.res.Resources;

import app.ui.helpers.DebouncedClickListener;
import dialog.ButtonDialog;
import com.dormevo.ixvovex.StringIds;

// asks for confirmation before ending the operation
class ConfirmAction extends DebouncedClickListener {

    private final RetailOperationFragment fragment;


    ConfirmAction(RetailOperationFragment fragment, Resources resources) {
        super(resources);
        this.fragment = fragment;
    }

    @Override
    protected void onDebouncedClick() {
        ButtonDialog.showTextWithListener(fragment.getRetailActivity(), fragment.getRetailActivity().getTitle(), StringIds.close_confirm, this::notifyWorkspace);

    }

    void notifyWorkspace() {
        fragment.getController().endOperation(fragment);
    }
}
