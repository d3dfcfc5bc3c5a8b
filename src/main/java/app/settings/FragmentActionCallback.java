/*
 * Button-dialog listener that calls PrinterSettingDetailFragment.triggerSave with the fragment
 * given at construction when the dialog is confirmed.
 */
package app.settings;

import com.dormevo.ixvovex.fragment.PrinterSettingDetailFragment;

import dialog.ButtonDialog;

public final class FragmentActionCallback implements ButtonDialog.ButtonListener {
    public final PrinterSettingDetailFragment fragment;

    public FragmentActionCallback(PrinterSettingDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onConfirm() {
        PrinterSettingDetailFragment.triggerSave(this.fragment);
    }
}
