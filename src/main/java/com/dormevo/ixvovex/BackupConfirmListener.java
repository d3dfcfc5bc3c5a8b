package com.dormevo.ixvovex;

import dialog.ButtonDialog;
import dialog.CancelUtil;

/**
 * Sends the dialog's confirm button to DatabaseAutoBackupActivity.signOut for the activity
 * given at construction; cancel goes to CancelUtil.
 */
public final class BackupConfirmListener implements ButtonDialog.ButtonListener {

  public final DatabaseAutoBackupActivity activity;

  public BackupConfirmListener(DatabaseAutoBackupActivity databaseAutoBackupActivity) {
    this.activity = databaseAutoBackupActivity;
  }

  @Override // dialog.ButtonDialog.ButtonListener
  public final void onConfirm() {
    DatabaseAutoBackupActivity.signOut(this.activity);
  }

  @Override // dialog.ButtonDialog.ButtonListener
  public void onCancel() {
    CancelUtil.onCancel(this);
  }
}
