/*
 * Manages member types with the same list-and-editor layout as gift management: dual pane when a
 * visible right container exists, otherwise the editor replaces the list and goes on the back
 * stack. The loader calls back through the host methods to fill the list, refresh it, cache the
 * types, update the editor's type list and supply discount options. The cached types are stored by
 * setMemberTypes and read back through getMemberTypes.
 */
package com.dormevo.ixvovex;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.presenter.MemberTypeLoader;
import app.settings.MemberTypeEditFragment;

import com.dormevo.pos.bean.Discount;
import com.dormevo.pos.bean.MemberType;
import com.dormevo.ixvovex.fragment.MemberTypeFragment;

import java.util.List;

public class MemberTypeActivity extends POSActivity<MemberTypeHost, MemberTypeLoader>
        implements MemberTypeHost {
    private FragmentManager fragmentManager;
    private MemberTypeFragment leftFragment;
    private MemberTypeEditFragment rightFragment;
    private boolean dualPane;
    /**
     * Null until setMemberTypes is called; getMemberTypes returns whatever was stored last.
     */
    private List<MemberType> memberTypes;

    @Override
    protected MemberTypeLoader createPresenter() {
        return new MemberTypeLoader(this);
    }

    /**
     * Goes to the current editor; in single pane rightFragment is null until showMemberTypeDetail
     * has run, so discounts must arrive after that.
     */
    public void setDiscounts(List<Discount> discounts) {
        rightFragment.setDiscountOptions(discounts);
    }

    public void showMemberTypes(List<MemberType> memberTypes) {
        leftFragment.updateMemberTypes(memberTypes);
    }

    public List<MemberType> getMemberTypes() {
        return memberTypes;
    }

    public void showMemberTypeDetail(MemberType type) {
        FragmentTransaction t = fragmentManager.beginTransaction();
        rightFragment = new MemberTypeEditFragment();
        // A null type gives an editor with no arguments, an empty form.
        if (type != null) {
            Bundle args = new Bundle();
            args.putParcelable("bundleCustomerType", type);
            rightFragment.setArguments(args);
        }
        if (dualPane) {
            t.replace(R.id.rightFragment, rightFragment);
        } else {
            // Single pane: the editor covers the list, and back pops it off again.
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
        leftFragment = new MemberTypeFragment();
        t.replace(R.id.leftFragment, leftFragment);
        // Only dual pane shows an editor at start.
        if (dualPane) {
            rightFragment = new MemberTypeEditFragment();
            t.replace(R.id.rightFragment, rightFragment);
        }
        t.commit();
    }

    public void refreshMemberTypes(List<MemberType> memberTypes) {
        leftFragment.refreshMemberTypes(memberTypes);
    }

    public void setMemberTypes(List<MemberType> memberTypes) {
        this.memberTypes = memberTypes;
    }

    public void refreshDetailMemberTypes(List<MemberType> memberTypes) {
        // Tells the editor the type list changed; the cached memberTypes field is left as it was.
        rightFragment.onMemberTypesChanged(memberTypes);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.memberType);
        setContentView(R.layout.activity_fragment_left);
        View rightLayout = findViewById(R.id.rightFragment);
        // A layout with no right container, or a hidden one, gives single pane.
        dualPane = rightLayout != null && rightLayout.getVisibility() == View.VISIBLE;
        fragmentManager = getSupportFragmentManager();
        showDefaultFragments();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Back-stack entries come only from single-pane detail views.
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
