/*
 * Edits combined-discount promotions on top of PromotionDiscountActivity, whose fields this class
 * fills. onCreate sets promotionType to 3 and asks the presenter for promotion names, and the list
 * and detail fragments are built only when onPromotionNamesLoaded receives those names. Selecting
 * a promotion or using the menu item opens a fresh editor, beside the list when rootScreen is true
 * or over it with a back-stack entry otherwise.
 */
package com.dormevo.ixvovex;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;
import app.settings.PromotionDiscountFragment;

import com.dormevo.pos.bean.PromotionDiscount;
import com.dormevo.ixvovex.fragment.ItemDiscountFragment2;

import java.util.Map;

public class MgrPromotionCombineDiscountActivity extends PromotionDiscountActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(StringIds.combineDiscountTitle);
        promotionType = 3;
        presenter.loadPromotionNames();
    }

    @Override
    protected void onMenuItemAction() {
        // Passing null opens a blank editor; in side-by-side mode the list is also refreshed.
        onPromotionSelected(null);
        if (rootScreen) {
            discountFragment.refreshList();
        }
    }

    @Override
    public void onPromotionNamesLoaded(Map<Long, String> names) {
        // Each call stores the names and then rebuilds both fragments from scratch.
        this.promotionNames = names;

        FragmentTransaction ft = fragmentManager.beginTransaction();
        discountFragment = new PromotionDiscountFragment();
        ft.replace(ResourceIds.primaryContainer, discountFragment);

        if (rootScreen) {
            fragment = new ItemDiscountFragment2();
            ft.replace(ResourceIds.secondaryContainer, fragment);
        }
        ft.commit();
    }

    @Override
    public void onPromotionSelected(PromotionDiscount promotionDiscount) {
        FragmentTransaction ft = fragmentManager.beginTransaction();

        fragment = new ItemDiscountFragment2();
        // A null promotion, as sent by onMenuItemAction, leaves the editor without arguments,
        // giving a blank form.
        if (promotionDiscount != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("bundlePromotionDiscount", promotionDiscount);
            fragment.setArguments(bundle);
        }

        if (rootScreen) {
            ft.replace(ResourceIds.secondaryContainer, fragment);
        } else {
            ft.replace(ResourceIds.primaryContainer, fragment);
            ft.addToBackStack(null);
        }

        ft.commit();
    }
}
