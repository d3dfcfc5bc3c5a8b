/*
 * Manages modifier groups with a group list fragment and a group detail fragment of a different
 * class that shares the same simple name and is told apart by package. rootScreen selects the
 * layout: when it is true the two fragments sit side by side, otherwise the detail replaces the
 * list and is stacked for back navigation. The presenter feeds loaded and saved groups in, and
 * needsExitConfirm reports unsaved detail changes to the base class.
 */
package com.dormevo.ixvovex;

import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import app.presenter.ModifierLoader;
import app.settings.ModifierGroupFragment;

import com.dormevo.pos.bean.Modifier;
import com.dormevo.pos.bean.ModifierGroup;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

/**
 * fragmentManager and rootScreen are inherited from BaseMenuActivity.
 */
public class MgrModifierActivity extends BaseMenuActivity<MgrModifierActivity, ModifierLoader> {

    /**
     * The list, from app.settings; the detail field below is the fully qualified fragment-package
     * class.
     */
    private ModifierGroupFragment modifierGroupFragment;
    private com.dormevo.ixvovex.fragment.ModifierGroupFragment modifierDetailFragment;

    @Override
    protected boolean needsExitConfirm() {
        // False whenever the detail fragment is absent or not visible, whatever its edits; only a
        // visible editor with changes gives true.
        return modifierDetailFragment != null && modifierDetailFragment.isVisible() && modifierDetailFragment.hasChanges();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(StringIds.modifierTitle);

        modifierGroupFragment = new ModifierGroupFragment();

        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(ResourceIds.primaryContainer, modifierGroupFragment);

        if (rootScreen) {
            modifierDetailFragment = new com.dormevo.ixvovex.fragment.ModifierGroupFragment();
            ft.replace(ResourceIds.secondaryContainer, modifierDetailFragment);
        }

        ft.commit();
    }

    @Override
    protected void onMenuItemAction() {
        // Opens an empty detail for a new group; in side-by-side mode the list view is also
        // refreshed.
        showModifierGroupDetail(null);
        if (rootScreen) {
            modifierGroupFragment.refreshView();
        }
    }

    @Override
    protected ModifierLoader createPresenter() {
        return new ModifierLoader(this);
    }

    public void showModifierDetail(Modifier modifier) {
        modifierDetailFragment.removeModifier(modifier);
    }

    public void addModifier() {
        modifierDetailFragment.clearModifiers();
    }

    public void showModifierGroups(ApiResponse<List<ModifierGroup>> groups) {
        modifierGroupFragment.onGroupsLoaded(groups);
    }

    public void showModifierGroupDetail(ModifierGroup group) {
        // A new detail fragment replaces the stored one on every call, so needsExitConfirm and the
        // modifier methods always act on the latest editor; the group is put in the arguments even
        // when it is null.
        modifierDetailFragment = new com.dormevo.ixvovex.fragment.ModifierGroupFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable("bundleModifierGroup", group);
        modifierDetailFragment.setArguments(bundle);

        FragmentTransaction ft = fragmentManager.beginTransaction();

        if (rootScreen) {
            ft.replace(ResourceIds.secondaryContainer, modifierDetailFragment);
        } else {
            ft.replace(ResourceIds.primaryContainer, modifierDetailFragment);
            ft.addToBackStack(null);
        }

        ft.commit();
    }

    public void onModifierGroupsSaved(ApiResponse<List<ModifierGroup>> groups) {
        Toast.makeText(this, StringIds.saveSuccessMessage, Toast.LENGTH_LONG).show();

        // Side-by-side mode keeps the editor and resets it by loading null, while single-pane mode
        // pops the stacked editor back to the list; both paths then give the saved groups to the
        // list.
        if (rootScreen) {
            modifierDetailFragment.loadGroup(null);
        } else {
            fragmentManager.popBackStack();
        }

        modifierGroupFragment.onGroupsLoaded(groups);
    }
}
