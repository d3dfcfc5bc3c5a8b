/*
 * Manages member types on a list-and-detail screen backed by a loader presenter. Fragments are
 * looked up by container id through getListFragment and getDetailFragment rather than kept in
 * fields. Each update method checks the found fragment's type before forwarding, so a call that
 * arrives while another fragment fills that container is dropped. In two-pane mode the editor sits
 * in the secondary container; in single-pane mode it replaces the list and back presses pop it.
 */
package com.dormevo.ixvovex;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.util.BackPressUtil;
import app.presenter.MemberTypeLoader;
import app.settings.MemberTypeEditFragment;

import com.dormevo.pos.bean.Discount;
import com.dormevo.pos.bean.MemberType;
import com.dormevo.ixvovex.fragment.MemberTypeFragment;
import com.dormevo.ixvovex.util.FragmentUtil;

import java.util.List;

public class MgrMemberTypeActivity extends BaseMvpActivity<MemberTypeHost, MemberTypeLoader>
        implements MemberTypeHost {

    private boolean twoPane;
    /**
     * Null until setMemberTypes is called; showMemberTypes and refreshMemberTypes pass their lists
     * to the fragment without storing them here.
     */
    private List<MemberType> memberTypes;
    private FragmentManager fragmentManager;

    private Fragment getListFragment() {
        return fragmentManager.findFragmentById(ResourceIds.primaryContainer);
    }

    private Fragment getDetailFragment() {
        // In single-pane mode the editor shares the primary container with the list, so this
        // returns the list fragment until an editor has replaced it, and the callers' instanceof
        // checks then skip it.
        int containerId = twoPane ? ResourceIds.secondaryContainer : ResourceIds.primaryContainer;
        return fragmentManager.findFragmentById(containerId);
    }

    private boolean popBackStackIfNeeded() {
        // In two-pane mode it returns false without popping, even if back-stack entries exist.
        if (!twoPane && fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
            return true;
        }
        return false;
    }

    private void addFragments() {
        FragmentUtil.replaceFragment(fragmentManager, ResourceIds.primaryContainer, new MemberTypeFragment(), false);
        if (twoPane) {
            FragmentUtil.replaceFragment(fragmentManager, ResourceIds.secondaryContainer, new MemberTypeEditFragment(), false);
        }
    }

    @Override
    protected MemberTypeLoader createPresenter() {
        return new MemberTypeLoader(this);
    }

    public void setDiscounts(List<Discount> discounts) {
        Fragment detailFragment = getDetailFragment();
        if (detailFragment instanceof MemberTypeEditFragment) {
            ((MemberTypeEditFragment) detailFragment).setDiscountOptions(discounts);
        }
    }

    public void showMemberTypes(List<MemberType> memberTypes) {
        Fragment listFragment = getListFragment();
        if (listFragment instanceof MemberTypeFragment) {
            ((MemberTypeFragment) listFragment).updateMemberTypes(memberTypes);
        }
    }

    public List<MemberType> getMemberTypes() {
        return memberTypes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(StringIds.memberTypeTitle);
        setContentView(LayoutIds2.twoPaneLayout);

        android.view.View secondaryContainer = findViewById(ResourceIds.secondaryContainer);
        twoPane = secondaryContainer != null && secondaryContainer.getVisibility() == android.view.View.VISIBLE;

        fragmentManager = getSupportFragmentManager();

        BackPressUtil.addBackPressGuard(this, getOnBackPressedDispatcher(), this::popBackStackIfNeeded);

        // Skipped when state is being restored, since the fragment manager then brings back the
        // fragments it held before.
        if (savedInstanceState == null) {
            addFragments();
        }
    }

    public void showMemberTypeDetail(MemberType memberType) {
        MemberTypeEditFragment fragment = new MemberTypeEditFragment();
        // A null member type leaves the editor without arguments, giving an empty form.
        if (memberType != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("bundleCustomerType", memberType);
            fragment.setArguments(bundle);
        }

        // The final flag is true only in single-pane mode, the one mode in which
        // popBackStackIfNeeded pops entries.
        if (twoPane) {
            FragmentUtil.replaceFragment(fragmentManager, ResourceIds.secondaryContainer, fragment, false);
        } else {
            FragmentUtil.replaceFragment(fragmentManager, ResourceIds.primaryContainer, fragment, true);
        }
    }

    public boolean isTwoPane() {
        return twoPane;
    }

    public void refreshMemberTypes(List<MemberType> memberTypes) {
        Fragment listFragment = getListFragment();
        if (listFragment instanceof MemberTypeFragment) {
            ((MemberTypeFragment) listFragment).refreshMemberTypes(memberTypes);
        }
    }

    public void setMemberTypes(List<MemberType> memberTypes) {
        this.memberTypes = memberTypes;
    }

    public void refreshDetailMemberTypes(List<MemberType> memberTypes) {
        Fragment detailFragment = getDetailFragment();
        if (detailFragment instanceof MemberTypeEditFragment) {
            ((MemberTypeEditFragment) detailFragment).onMemberTypesChanged(memberTypes);
        }
    }
}
