/*
 * Cost adjustment screen. It fills the inherited listFragment with a CostAdjustFragment, gives it
 * the launching intent's extras and places it in the container. The inherited onItemsLoaded
 * callback is left empty, so loaded items start no printing here.
 */
package com.dormevo.ixvovex;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.dormevo.pos.bean.InventorySIOperationItem;
import com.dormevo.ixvovex.fragment.CostAdjustFragment;

import resources.ResourceIds;

import java.util.List;

public class IsMntAdjustCostActivity extends BaseCategoryActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityFragment);
        setTitle(ResourceIds.titleAdjustCost);
        Bundle bundle = getIntent().getExtras();
        listFragment = new CostAdjustFragment();
        listFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(ViewIds.fragmentContainer, listFragment).commit();
    }

    @Override
    public void onItemsLoaded(List<InventorySIOperationItem> warehouses) {
        // not used here.
    }
}
