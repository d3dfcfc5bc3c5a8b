/*
 * Manages member gifts as a list plus an edit pane, laid out side by side when the layout has a
 * visible right container and stacked otherwise. onCreate decides the mode and shows the default
 * fragments; the loader then sends data back through setGifts, refreshGifts, cacheGifts and
 * refreshGiftDetail. In single-pane mode a detail replaces the list and goes on the back stack,
 * which the home button pops.
 */
package com.dormevo.ixvovex;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.presenter.MemberGiftLoader;
import app.settings.MemberGiftEditFragment;
import app.ui.MemberGiftFragment;

import com.dormevo.pos.bean.MemberGift;

import java.util.List;

public class MemberGiftManagementActivity extends POSActivity<MemberGiftHost, MemberGiftLoader>
        implements MemberGiftHost {
    private FragmentManager fragmentManager;
    private MemberGiftFragment leftFragment;
    private MemberGiftEditFragment rightFragment;
    /**
     * True only when R.id.rightFragment exists and is visible; it is set once in onCreate.
     */
    private boolean dualPane;

    private List<MemberGift> gifts;

    @Override
    protected MemberGiftLoader createPresenter() {
        return new MemberGiftLoader(this);
    }

    public void setGifts(final List<MemberGift> gifts) {
        leftFragment.onGiftsLoaded(gifts);
    }

    public void showGiftDetail(MemberGift gift) {
        FragmentTransaction t = fragmentManager.beginTransaction();
        rightFragment = new MemberGiftEditFragment();
        // With a null gift the editor gets no arguments and opens empty.
        if (gift != null) {
            Bundle args = new Bundle();
            args.putParcelable("bundleGift", gift);
            rightFragment.setArguments(args);
        }
        if (dualPane) {
            t.replace(R.id.rightFragment, rightFragment);
        } else {
            // Single pane: the editor takes over the list's container, so the back stack is what
            // brings the list back.
            t.replace(R.id.leftFragment, rightFragment);
            t.addToBackStack(null);// add fragment to back stack
        }
        t.commit();
    }

    public boolean isTwoPane() {
        return dualPane;
    }

    public void showDefaultFragments() {
        FragmentTransaction t = fragmentManager.beginTransaction();
        leftFragment = new MemberGiftFragment();
        t.replace(R.id.leftFragment, leftFragment);
        // In single pane no editor is created here, so rightFragment stays null until
        // showGiftDetail runs; refreshGiftDetail depends on that order.
        if (dualPane) {
            rightFragment = new MemberGiftEditFragment();
            t.replace(R.id.rightFragment, rightFragment);
        }
        t.commit();
    }

    public void refreshGifts(List<MemberGift> gifts) {
        leftFragment.onGiftsRefreshed(gifts);
    }

    public void cacheGifts(List<MemberGift> gifts) {
        this.gifts = gifts;
    }

    /**
     * Keeps the list and forwards it to the editor that was created last.
     */
    public void refreshGiftDetail(List<MemberGift> gifts) {
        this.gifts = gifts;
        rightFragment.onGiftsLoaded(gifts);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.giftManagement);
        setContentView(R.layout.activity_fragment_left);
        View rightLayout = findViewById(R.id.rightFragment);
        dualPane = rightLayout != null && rightLayout.getVisibility() == View.VISIBLE;
        fragmentManager = getSupportFragmentManager();
        showDefaultFragments();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Only single pane pushes entries; in every other case home falls through to the
                // base handling.
                if (!dualPane && fragmentManager.getBackStackEntryCount() > 0) {
                    // single pane: go back through the fragment back stack
                    fragmentManager.popBackStack();// pop detail fragment
                    return true;
                }

                // normal menu item press
                return super.onOptionsItemSelected(item);
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
