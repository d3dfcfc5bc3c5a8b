package com.dormevo.ixvovex.fragment;

import android.content.res.Resources;

import app.util.SafeClickListener;
import dialog.ButtonDialog;
import com.dormevo.ixvovex.StringIds;

// asks for confirmation before ending the operation
class ConfirmAction extends SafeClickListener {

    private final RetailOperationFragment fragment;


    ConfirmAction(RetailOperationFragment fragment, Resources resources) {
        super(resources);
        this.fragment = fragment;
    }

    /**
     * Opens a confirmation dialog. The operation is ended through the controller only when the
     * user confirms it.
     */
    @Override
    protected void onSafeClick() {
        ButtonDialog.showTextWithListener(fragment.getRetailActivity(), fragment.getRetailActivity().getTitle(), StringIds.close_confirm, this::notifyWorkspace);

    }

    private void notifyWorkspace() {
        fragment.getController().endOperation(fragment);
    }
}
