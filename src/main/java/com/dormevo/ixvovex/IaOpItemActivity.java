/*
 * Runs one inventory operation screen: check, purchase, adjust or return. On creation it asks the
 * presenter to load the inventory. Only when that data arrives does it copy vendors and analysis
 * into its own lists and pick the fragment named by the "fragmentName" extra. Later presenter
 * callbacks are handed to that fragment by casting it to the concrete type its operation uses.
 * Back presses go through a registered handler, and confirmExit can hold the exit behind a dialog.
 */
package com.dormevo.ixvovex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import app.presenter.InventoryOperationTask;
import resources.ResourceIds;
import app.ui.helpers.BackPressRegistrar;

import com.dormevo.pos.bean.InventoryAnalysis;
import com.dormevo.pos.bean.InventoryDTO;
import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.pos.bean.InventoryVendor;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.fragment.InventoryCheckFragment;
import com.dormevo.ixvovex.fragment.InventoryItemListFragment;
import com.dormevo.ixvovex.fragment.InventoryOperationFragment3;
import com.dormevo.ixvovex.fragment.InventoryPurchaseFragment;
import com.dormevo.ixvovex.fragment.InventoryReturnFragment;

import dialog.OkDialog;

import java.util.ArrayList;
import java.util.List;

public class IaOpItemActivity extends BaseMvpActivity<InventoryItemHost, InventoryOperationTask>
        implements InventoryItemHost {

    /**
     * The fragment currently shown. It stays null until showFragment runs with a known name, so
     * confirmExit treats a missing fragment as having nothing to lose.
     */
    private InventoryItemListFragment fragment;

    /**
     * Both lists are created once in onCreate and only refilled in place, so callers that kept the
     * list returned by a getter still see fresh data after a reload.
     */
    private List<InventoryVendor> vendors;
    private List<InventoryAnalysis> analysis;
    public InventoryDTO inventoryDto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds2.j);
        this.setTitle(getString(ResourceIds.P2));
        vendors = new ArrayList<>();
        analysis = new ArrayList<>();
        // The fragment is not created here; onInventoryLoaded calls showFragment once the
        // inventory response arrives.
        presenter.loadInventory();

        BackPressRegistrar.registerBackHandler(this, getOnBackPressedDispatcher(), new IaOpItemBackHandler(this));
    }

    void finishActivity() {
        this.finish();
    }

    // Asks for confirmation before leaving while the fragment still holds items.
    boolean confirmExit() {
        // Returns true when the dialog was shown; the activity then finishes only through the
        // dialog's callback. Returns false when there is no fragment or it holds no items.
        if (fragment != null && fragment.hasItems()) {
            OkDialog.showResources(this, ResourceIds.P2, ResourceIds.ua, this::finishActivity);
            return true;
        }

        return false;
    }

    @Override
    protected InventoryOperationTask createPresenter() {
        return new InventoryOperationTask(this);
    }

    private void showFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // The extra must be present, because a switch on a null String throws
        // NullPointerException. Each case sets a title that replaces the one set in onCreate.
        switch (getIntent().getStringExtra("fragmentName")) {
            case "checkItemFragment" -> {
                this.setTitle(ResourceIds.P2);
                fragment = new InventoryCheckFragment();
                fragment.setArguments(getIntent().getExtras());
            }
            case "purchaseItemFragment" -> {
                this.setTitle(ResourceIds.a3);
                fragment = new InventoryPurchaseFragment();
                fragment.setArguments(getIntent().getExtras());
            }
            case "adjustItemFragment" -> {
                this.setTitle(ResourceIds.I2);
                fragment = new InventoryOperationFragment3();
                fragment.setArguments(getIntent().getExtras());
            }
            case "returnItemFragment" -> {
                this.setTitle(ResourceIds.f3);
                fragment = new InventoryReturnFragment();
                fragment.setArguments(getIntent().getExtras());
            }
            // An unknown name leaves the fragment unset and commits nothing, so the container
            // stays empty.
            default -> {
                return;
            }
        }
        // Each call replaces whatever was in the container, so a second inventory load swaps in a
        // fresh fragment of the same kind.
        transaction.replace(IdsBase.c3, fragment).commit();
    }

    /**
     * The context must be an Activity, or the cast throws ClassCastException. The result comes
     * back to it under request code 1, and the "object" extra is always put with a null value.
     */
    public static void start(Context context, String fragmentName) {
        Intent intent = new Intent(context, IaOpItemActivity.class);
        intent.putExtra("fragmentName", fragmentName);
        Bundle bundle = new Bundle();
        bundle.putParcelable("object", null);
        intent.putExtras(bundle);
        ((Activity) context).startActivityForResult(intent, 1);
    }

    public InventoryDTO getInventoryDto() {
        return inventoryDto;
    }

    public List<InventoryVendor> getVendors() {
        return vendors;
    }

    public List<InventoryAnalysis> getAnalysis() {
        return analysis;
    }

    /**
     * Refreshes the cached lists from the response and then builds the fragment, so the fragment
     * can read vendors and analysis through the getters as soon as it is attached.
     */
    public void onInventoryLoaded(ApiResponse<InventoryDTO> response) {
        inventoryDto = response.getData();
        vendors.clear();
        vendors.addAll(inventoryDto.getVendors());
        analysis.clear();
        analysis.addAll(inventoryDto.getAnalysis());

        showFragment();
    }

    /**
     * This callback and the four after it each assume the fragment is of the type its operation
     * uses; with another type the cast throws ClassCastException.
     */
    public void onCheckItemsLoaded(ApiResponse<List<InventoryOperationItem>> response) {
        ((InventoryCheckFragment) fragment).onItemsLoaded(response);
    }

    public void submitReturn() {
        ((InventoryReturnFragment) fragment).save();
    }

    public void submitPurchase() {
        ((InventoryPurchaseFragment) fragment).trySave();
    }

    public void setCheckItems(List<InventoryOperationItem> items) {
        ((InventoryCheckFragment) fragment).onSubmit(items);
    }

    public void submitAdjust() {
        ((InventoryOperationFragment3) fragment).reload();
    }
}
