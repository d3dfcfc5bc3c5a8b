package com.dormevo.ixvovex;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.dormevo.pos.bean.PromotionDiscount;
import com.dormevo.ixvovex.fragment.ValidatingFormFragment;

import resources.ResourceIds;
import app.settings.PromotionDiscountFragment;

import java.util.Map;

/**
 * Handles promotions of type 1. The list pane always holds a PromotionDiscountFragment, and the
 * form is a ValidatingFormFragment.
 */
public class MgrPromotionPriceDiscountActivity extends PromotionDiscountActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(ResourceIds.titlePriceDiscount);
        // promotion type handled by this screen
        promotionType = 1;
        // This runs after super.onCreate and after promotionType is assigned, so the type is
        // already set when loading starts. The list and editor are created once the names arrive.
        presenter.loadPromotionNames();
    }

    @Override
    protected void onMenuItemAction() {
        // Passing null opens an empty form for a new promotion. Only in the two-pane layout is the
        // list refreshed as well.
        onPromotionSelected(null);
        if (rootScreen)
            discountFragment.refreshList();
    }

    @Override
    public void onPromotionNamesLoaded(Map<Long, String> promotionNames) {
        this.promotionNames = promotionNames;

        FragmentTransaction ft = fragmentManager
                .beginTransaction();

        discountFragment = new PromotionDiscountFragment();
        ft.replace(ViewIds.listPane, discountFragment);
        if (rootScreen) {
            // On a single pane no form is created here; one appears only once a promotion is
            // selected.
            fragment = new ValidatingFormFragment();
            ft.replace(ViewIds.detailPane, (ValidatingFormFragment) fragment);
        }
        ft.commit();
    }

    @Override
    public void onPromotionSelected(PromotionDiscount promotion) {
        FragmentTransaction ft = fragmentManager
                .beginTransaction();
        fragment = new ValidatingFormFragment();
        // Only an existing promotion is put into the arguments. A null one leaves the new form
        // without arguments.
        if (null != promotion) {
            Bundle args = new Bundle();
            args.putParcelable("bundlePromotionDiscount", promotion);
            fragment.setArguments(args);
        }

        // When rootScreen is true the form goes beside the list. Otherwise it takes the list pane,
        // and ft.addToBackStack(null) is called only on this path.
        if (rootScreen) {
            ft.replace(ViewIds.detailPane, fragment);
        } else {
            ft.replace(ViewIds.listPane, fragment);
            ft.addToBackStack(null);
        }
        ft.commit();
    }
}
