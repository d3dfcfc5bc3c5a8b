/*
 * Holds the state shared by fragments that list inventory operation items. The host activity must
 * also implement InventoryItemHost. onAttach keeps the activity as both types. onCreate builds the
 * currency formatter and the settings store, and either restores the item list from the saved
 * bundle or starts it empty. onActivityCreated then creates the receipt printer and takes the
 * presenter from the host, so it depends on onAttach having run first. onSaveInstanceState writes
 * the list back under the same key, and subclasses can check it with hasItems and validateItems.
 */
package com.dormevo.ixvovex.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.User;
import com.dormevo.ixvovex.BaseActivity;
import com.dormevo.ixvovex.InventoryItemHost;
import com.dormevo.ixvovex.util.AppSettings;

import app.common.CommonStrings;
import app.ui.helpers.NumberFormatter;
import app.res.ids.StringResIds;
import app.presenter.InventoryOperationTask;
import app.print.ReceiptPrinter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class InventoryItemListFragment extends BaseFragment {
   /**
    * Activity.
    */
   BaseActivity inventoryActivity;
   /**
    * Same object as inventoryActivity, cast to the host interface in onAttach; only used here to
    * supply the presenter.
    */
   InventoryItemHost host;
   /**
    * Recycler view for menu item.
    */
   RecyclerView itemRecycler;
   /**
    * Text view show when empty prompt.
    */
   TextView emptyText;
   /**
    * Edit text for search.
    */
   EditText searchEdit;
   /**
    * Button for save.
    */
   Button confirmButton;

   /**
    * presenter.
    */
   InventoryOperationTask presenter;
   /**
    * Current printer setting.
    */
   POSPrinterSetting printerSetting;

   ReceiptPrinter printService;

   /**
    * Assigned in onCreate, either restored from the bundle or a new ArrayList; the ArrayList cast
    * in onSaveInstanceState relies on this.
    */
   List<InventoryOperationItem> operationItems;

   User user;

   NumberFormatter currencyFormatter;

   AppSettings settingsStore;



   /**
    * Close activity.
    */
   final void finishActivity() {
      inventoryActivity.finish();
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      // Built from inventoryActivity, which onAttach set earlier in the fragment lifecycle.
      printService = new ReceiptPrinter(inventoryActivity);

      presenter = host.getPresenter();
   }

   @Override
   public void onAttach(Activity activity) {
      super.onAttach(activity);
      inventoryActivity = (BaseActivity) activity;
      host = (InventoryItemHost) activity;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      // The formatter combines the company's currency sign, the position of that sign and its
      // number of decimal places.
      currencyFormatter = new NumberFormatter(company.getCurrencySign(),
            company.getCurrencyPosition(), company.getDecimalPlace());


      settingsStore = new AppSettings(context);

      // A non-null bundle means the fragment is being recreated, so the list written under
      // operationItemList is read back instead of starting empty.
      if (savedInstanceState != null) {
         operationItems = savedInstanceState.getParcelableArrayList("operationItemList");
      } else {
         operationItems = new ArrayList<>();
      }
      user = app.getCurrentUser();
      printerSetting = app.getDefaultPrinterSetting();


   }


   @Override
   public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      // This cast holds only while operationItems is an ArrayList, as onCreate assigns it.
      outState.putParcelableArrayList("operationItemList", (ArrayList<InventoryOperationItem>) operationItems);
   }

   /**
    * Returns a new HashMap keyed by item id; an empty list gives an empty map.
    */
   Map<Long, InventoryOperationItem> mapByItemId(List<InventoryOperationItem> list) {
      Map<Long, InventoryOperationItem> map = new HashMap<>();
      for (InventoryOperationItem item : list) {
         // Items sharing an item id collapse into one entry, and the last one in the list wins.
         map.put(item.getItemId(), item);
      }
      return map;
   }

   public boolean hasItems() {
      return !operationItems.isEmpty();
   }

   /**
    * Checks run in order and stop at the first failure: an empty list shows the errorEmpty toast,
    * otherwise the first item with quantity exactly 0 shows the zero-quantity toast. Negative
    * quantities pass. Example: quantities 3, 0, 5 give one toast and false.
    */
   boolean validateItems() {
      if (operationItems.isEmpty()) {
         Toast.makeText(inventoryActivity, StringResIds.errorEmpty,
               Toast.LENGTH_LONG).show();
         return false;
      }
      for (InventoryOperationItem item : operationItems) {
         if (item.getQuantity() == 0) {
            Toast.makeText(context, CommonStrings.zeroQuantityMessage, Toast.LENGTH_LONG).show();
            return false;
         }
      }
      return true;
   }
}
