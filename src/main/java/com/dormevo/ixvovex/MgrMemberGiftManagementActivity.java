/*
 * Manages member gifts on a list-and-detail screen. A loader presenter feeds gift lists in through
 * setGifts, refreshGifts and refreshGiftDetail. onCreate picks a two-pane or single-pane layout,
 * then installs a list fragment and, in two-pane mode only, an empty edit fragment beside it.
 * showGiftDetail swaps in a fresh edit fragment, either in the side pane or over the list with a
 * back-stack entry, and a back press pops that entry before anything else.
 */
package com.dormevo.ixvovex;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.util.BackPressUtil;
import app.presenter.MemberGiftLoader;
import app.settings.MemberGiftEditFragment;
import app.settings.MemberGiftFragment;

import com.dormevo.pos.bean.MemberGift;

import java.util.List;

public class MgrMemberGiftManagementActivity extends BaseMvpActivity<MemberGiftHost, MemberGiftLoader>
        implements MemberGiftHost {

    /**
     * True when the inflated layout has a visible secondary container; for example, a layout
     * without that container gives null from findViewById and so single-pane mode. Set once in
     * onCreate and read by every later fragment swap.
     */
    private boolean twoPane;
    private FragmentManager fragmentManager;
    private MemberGiftFragment giftListFragment;
    private MemberGiftEditFragment giftDetailFragment;

    /**
     * Returns true only when it actually popped an entry, which closes a single-pane editor back
     * to the list; with an empty back stack it pops nothing and returns false.
     */
    boolean popBackStackIfNeeded() {
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
            return true;
        }
        return false;
    }

    private void addFragments() {
        FragmentTransaction ft = fragmentManager.beginTransaction();

        giftListFragment = new MemberGiftFragment();
        ft.replace(ResourceIds.primaryContainer, giftListFragment);

        if (twoPane) {
            giftDetailFragment = new MemberGiftEditFragment();
            ft.replace(ResourceIds.secondaryContainer, giftDetailFragment);
        }
        ft.commit();
    }

    @Override
    protected MemberGiftLoader createPresenter() {
        return new MemberGiftLoader(this);
    }

    public void setGifts(List<MemberGift> gifts) {
        giftListFragment.replaceGifts(gifts);
    }

    /**
     * A new edit fragment is created and stored on every call, so refreshGiftDetail afterwards
     * reaches the editor most recently shown.
     */
    public void showGiftDetail(MemberGift gift) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        giftDetailFragment = new MemberGiftEditFragment();

        // A null gift leaves the fragment without arguments, which opens an empty form for a new
        // gift.
        if (gift != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("bundleGift", gift);
            giftDetailFragment.setArguments(bundle);
        }

        // Only the single-pane branch records a back-stack entry; in two-pane mode the previous
        // editor is simply replaced, so back does not step through earlier selections.
        if (twoPane) {
            ft.replace(ResourceIds.secondaryContainer, giftDetailFragment);
        } else {
            ft.replace(ResourceIds.primaryContainer, giftDetailFragment);
            ft.addToBackStack(null);
        }

        ft.commit();
    }

    public boolean isTwoPane() {
        return twoPane;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(StringIds.memberGiftManagementTitle);
        setContentView(LayoutIds2.twoPaneLayout);

        android.view.View secondaryContainer = findViewById(ResourceIds.secondaryContainer);
        twoPane = secondaryContainer != null && secondaryContainer.getVisibility() == android.view.View.VISIBLE;

        fragmentManager = getSupportFragmentManager();
        addFragments();

        BackPressUtil.addBackPressGuard(this, getOnBackPressedDispatcher(), this::popBackStackIfNeeded);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home is routed through the back dispatcher so it passes the same guard as a hardware
        // back press; the result of super is still returned.
        if (item.getItemId() == android.R.id.home) {
            getOnBackPressedDispatcher().onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    public void refreshGifts(List<MemberGift> gifts) {
        giftListFragment.setGifts(gifts);
    }

    public void refreshGiftDetail(List<MemberGift> gifts) {
        giftDetailFragment.onGiftsLoaded(gifts);
    }
}
