/*
 * Dialog button listener: confirm passes the stored MgrItemActivity and list to
 * MgrItemActivity.saveModifierGroupsFor, and cancel passes this listener to CancelUtil.onCancel.
 */
package com.dormevo.ixvovex;

import java.util.List;

import dialog.ButtonDialog;
import dialog.CancelUtil;

public final class MgrItemBatchActionListener implements ButtonDialog.ButtonListener {
  public final MgrItemActivity activity;
  /**
   * Held by reference, so changes the caller makes to the list before confirm reach the save call.
   */
  public final List items;

  public MgrItemBatchActionListener(MgrItemActivity mgrItemActivity, List list) {
    this.activity = mgrItemActivity;
    this.items = list;
  }

  @Override // dialog.ButtonDialog.ButtonListener
  public final void onConfirm() {
    MgrItemActivity.saveModifierGroupsFor(this.activity, this.items);
  }

  @Override // dialog.ButtonDialog.ButtonListener
  public void onCancel() {
    CancelUtil.onCancel(this);
  }
}
