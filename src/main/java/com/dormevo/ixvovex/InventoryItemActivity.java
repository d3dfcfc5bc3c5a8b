/*
 * Runs one inventory operation screen: purchase, adjust, check or return. onCreate asks the
 * presenter to load the inventory, and onInventoryLoaded keeps the result, refills the vendor and
 * analysis lists in place, and only then shows the fragment named by the "fragmentName" extra. The
 * public submit and load methods each forward to one fragment field. A field is set only when its
 * tag was chosen, so a call for any other operation finds it null. The home button asks for
 * confirmation before finishing.
 */
package com.dormevo.ixvovex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.util.Log;
import android.view.MenuItem;
import android.view.Window;

import com.dormevo.pos.bean.InventoryAnalysis;
import com.dormevo.pos.bean.InventoryDTO;
import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.pos.bean.InventoryVendor;
import dialog.BaseDialog;
import app.dialog2.ConfirmDialog;
import com.dormevo.ixvovex.fragment.InventoryCheckFragment;
import com.dormevo.ixvovex.fragment.InventoryOperationFragment3;
import com.dormevo.ixvovex.fragment.InventoryPurchaseFragment;
import com.dormevo.ixvovex.fragment.InventoryReturnFragment;
import com.dormevo.pos.product.bean.ApiResponse;

import app.presenter.InventoryOperationTask;

import java.util.ArrayList;
import java.util.List;

public class InventoryItemActivity extends POSActivity<InventoryItemHost, InventoryOperationTask>
        implements InventoryItemHost {

    private InventoryPurchaseFragment purchaseFragment;
    private InventoryOperationFragment3 adjustFragment;
    private InventoryReturnFragment returnFragment;
    private InventoryCheckFragment checkFragment;

    /**
     * Holds the DTO from the latest load; it is null until onInventoryLoaded runs.
     */
    public InventoryDTO inventoryDTO;
    private List<InventoryVendor> vendors;
    private List<InventoryAnalysis> analysis;

    /**
     * The context must be an Activity or the cast below throws ClassCastException. The result
     * comes back with request code 1.
     */
    public static void start(Context context, String fragmentTag) {
        Intent intent = new Intent(context, InventoryItemActivity.class);
        intent.putExtra("fragmentName", fragmentTag);

        Bundle bundle = new Bundle();
        // The "object" key is always stored with a null value, and these extras later become the
        // arguments of whichever fragment is shown.
        Parcelable object = null;
        bundle.putParcelable("object", object);
        intent.putExtras(bundle);
        ((Activity) context).startActivityForResult(intent, 1);
    }

    @Override
    protected InventoryOperationTask createPresenter() {
        return new InventoryOperationTask(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is set, so it comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventory_item);

        // onInventoryLoaded clears vendors and analysis, so both lists must exist by the time the
        // result arrives; initLists creates them right after this call.
        presenter.loadInventory();

        initLists();

    }

    // Shows the operation fragment named by the "fragmentName" extra
    private void showFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // The extra must be present, because a switch on a null String throws
        // NullPointerException. An unknown tag falls to default and no fragment is shown.
        String tag = getIntent().getStringExtra("fragmentName");

        switch (tag) {
            case "purchaseItemFragment":
                setTitle(R.string.inventoryPurchase);
                purchaseFragment = new InventoryPurchaseFragment();
                // Each fragment gets the activity's whole extras bundle, including "fragmentName"
                // and "object".
                Bundle bundle = getIntent().getExtras();
                purchaseFragment.setArguments(bundle);
                // android.R.id.content is the window's root content area, so the fragment covers
                // the layout set in onCreate.
                ft.replace(android.R.id.content, purchaseFragment).commit();
                break;

            case "adjustItemFragment":
                setTitle(R.string.inventoryAdjust);
                adjustFragment = new InventoryOperationFragment3();
                bundle = getIntent().getExtras();
                adjustFragment.setArguments(bundle);
                ft.replace(android.R.id.content, adjustFragment).commit();
                break;

            case "checkItemFragment":
                setTitle(R.string.inventoryCheck);
                checkFragment = new InventoryCheckFragment();
                bundle = getIntent().getExtras();
                checkFragment.setArguments(bundle);
                ft.replace(android.R.id.content, checkFragment).commit();
                break;

            case "returnItemFragment":
                setTitle(R.string.inventoryReturn);
                returnFragment = new InventoryReturnFragment();
                bundle = getIntent().getExtras();
                returnFragment.setArguments(bundle);
                ft.replace(android.R.id.content, returnFragment).commit();
                break;

            default:
                break;
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home does not leave at once: the activity finishes only if the user confirms, and
        // returning false leaves the event unhandled for the caller.
        if (item.getItemId() == android.R.id.home) {
            ConfirmDialog confirmDialog = new ConfirmDialog(this);
            confirmDialog.setTitle(R.string.exitWithData);
            confirmDialog.setOnConfirmListener(new ConfirmDialog.ConfirmCallback() {
                @Override
                public void onConfirm() {
                    Log.d("confirmDialog", "true");
                    finish();
                }
            });
            confirmDialog.show();
            return false;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void initLists() {
        vendors = new ArrayList<>();
        analysis = new ArrayList<>();

    }

    public InventoryDTO getInventoryDto() {
        return inventoryDTO;
    }

    public List<InventoryVendor> getVendors() {
        return vendors;
    }

    public List<InventoryAnalysis> getAnalysis() {
        return analysis;
    }


    /**
     * Assumes getData() and its vendor and analysis lists are not null; addAll(null) throws
     * NullPointerException. The lists are refilled in place, so lists already handed out by
     * getVendors and getAnalysis show the new data. Each load builds and shows a fresh fragment.
     */
    public void onInventoryLoaded(ApiResponse<InventoryDTO> result) {
        inventoryDTO = result.getData();

        vendors.clear();
        vendors.addAll(inventoryDTO.getVendors());

        analysis.clear();
        analysis.addAll(inventoryDTO.getAnalysis());
        showFragment();
    }



    /**
     * checkFragment exists only when the activity was opened with "checkItemFragment" and loading
     * has finished.
     */
    public void onCheckItemsLoaded(ApiResponse<List<InventoryOperationItem>> result){
        checkFragment.onItemsLoaded(result);
    }

    public void submitPurchase() {
        purchaseFragment.trySave();
    }

    public void submitReturn() {
        returnFragment.save();
    }

    public void setCheckItems(List<InventoryOperationItem> checkedItems) {
        checkFragment.onSubmit(checkedItems);
    }

    /**
     * Submitting an adjustment only asks the adjust fragment to reload.
     */
    public void submitAdjust() {
        adjustFragment.reload();
    }

}
