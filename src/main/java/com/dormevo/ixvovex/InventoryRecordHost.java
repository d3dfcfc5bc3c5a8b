package com.dormevo.ixvovex;

import com.dormevo.pos.bean.InventorySIOP;
import com.dormevo.pos.bean.InventorySIOperationItem;

import java.util.List;

import app.presenter.OtherRecordLoader;

/**
 * A screen that hosts the simple inventory's operation records (IsOtherRecordActivity,
 * InventorySimpleRecordActivity): what InventorySiopFragment and OtherRecordLoader call on it.
 */
public interface InventoryRecordHost {

    OtherRecordLoader getPresenter();

    void showRecords(List<InventorySIOP> records);

    void showRecordDetail(InventorySIOP record, List<InventorySIOperationItem> items);
}
