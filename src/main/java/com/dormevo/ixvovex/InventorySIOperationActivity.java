/*
 * Base activity for an inventory operation screen. It reads the warehouse and vendor lists from
 * the launch intent, creates a receipt printer, and asks for confirmation before going back while
 * the operation fragment holds picked items. Subclasses must assign fragment and handle the loaded
 * operation items. showMessageAndReset clears the fragment after a successful operation.
 */
package com.dormevo.ixvovex;

import android.os.Bundle;
import android.widget.Toast;

import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.pos.bean.InventoryVendor;
import com.dormevo.ixvovex.fragment.BaseOperationFragment;

import resources.ResourceIds;

import java.util.List;

import dialog.OkDialog;

import app.print.ReceiptPrinter;

import app.presenter.OperationPresenter;

import app.util.BackPressUtil;

public abstract class InventorySIOperationActivity extends BaseMvpActivity<InventoryOperationHost, OperationPresenter>
    implements InventoryOperationHost {

  BaseOperationFragment fragment;
  List<Field> warehouseFields;
  List<InventoryVendor> vendorFields;
  ReceiptPrinter helper;

  @Override
  protected OperationPresenter createPresenter() {
    return new OperationPresenter(this);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle bundle = getIntent().getExtras();
    // getExtras() returns null when the intent carries no extras, and that would throw here, so
    // the launching code must supply both lists.
    warehouseFields = bundle.getParcelableArrayList("bundleInventoryWarehouse");
    vendorFields = bundle.getParcelableArrayList("bundleInventoryVendor");

    helper = new ReceiptPrinter(this);
    // back operation
    BackPressUtil.addBackPressGuard(this, getOnBackPressedDispatcher(), () -> exitWithConfirm());
  }

  private boolean exitWithConfirm() {
    // fragment must be set by a subclass before the first back press; if it is still null, this
    // line throws.
    if (fragment.hasPickedItems()) {
      OkDialog.showTextResource(this, getTitle(), ResourceIds.msgConfirmExit,
          this::finishActivity);
      return true;
    } else {
      return false;
    }
  }

  private void finishActivity() {
    finish();
  }


  public abstract void onOperationItemsLoaded(List<InventorySIOperationItem> items);

  /**
   * Shows the success toast and then empties the fragment, so the screen is ready for the next
   * operation.
   */
  public void showMessageAndReset() {
    Toast.makeText(this, ResourceIds.msgSuccess, Toast.LENGTH_LONG).show();
    fragment.clearAll();
  }
}
