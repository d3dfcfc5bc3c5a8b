package com.dormevo.ixvovex;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.presenter.MemberGiftPresenter;
import app.ui.GiftDetailFragment;
import app.ui.MemberGiftFragment;

import com.dormevo.pos.bean.MemberGift;

import java.util.List;

public class MemberGiftManagementActivity extends POSActivity<MemberGiftManagementActivity, MemberGiftPresenter> {
    private FragmentManager fragmentManager;
    private MemberGiftFragment leftFragment;
    private GiftDetailFragment rightFragment;
    private boolean dualPane;

    private List<MemberGift> gifts;

    @Override
    protected MemberGiftPresenter createPresenter() {
        return new MemberGiftPresenter(this);
    }

    public void showGiftList(final List<MemberGift> gifts) {
        leftFragment.setGifts(gifts);
    }

    public void showGiftDetail(MemberGift gift) {
        FragmentTransaction t = fragmentManager.beginTransaction();
        rightFragment = new GiftDetailFragment();
        if (gift != null) {
            Bundle args = new Bundle();
            args.putParcelable("bundleGift", gift);
            rightFragment.setArguments(args);
        }
        if (dualPane) {
            t.replace(R.id.rightFragment, rightFragment);
        } else {
            t.replace(R.id.leftFragment, rightFragment);
            t.addToBackStack(null);// add fragment to back stack
        }
        t.commit();
    }

    public boolean isDualPane() {
        return dualPane;
    }

    public void showDefaultFragments() {
        FragmentTransaction t = fragmentManager.beginTransaction();
        leftFragment = new MemberGiftFragment();
        t.replace(R.id.leftFragment, leftFragment);
        if (dualPane) {
            rightFragment = new GiftDetailFragment();
            t.replace(R.id.rightFragment, rightFragment);
        }
        t.commit();
    }

    public void updateGiftList(List<MemberGift> gifts) {
        leftFragment.reloadGifts(gifts);
    }

    public void cacheGifts(List<MemberGift> gifts) {
        this.gifts = gifts;
    }

    public void refreshGiftDetail(List<MemberGift> gifts) {
        this.gifts = gifts;
        rightFragment.setGifts(gifts);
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
