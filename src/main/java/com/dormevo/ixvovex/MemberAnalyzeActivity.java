/*
 * Shows one member statistics view in a single MemberLogFragment, chosen by an analyze type taken
 * from the launching intent. onCreate reads the type, then adds the fragment with that type in its
 * arguments, and the presenter later pushes rows in through updateAnalyzeList. The back key and
 * the home button share one rule: with no back-stack entries the activity finishes, otherwise one
 * entry is popped and the title is restored when the last one goes.
 */
package com.dormevo.ixvovex;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.presenter.MemberAnalyzePresenter;

import com.dormevo.ixvovex.fragment.MemberLogFragment;

import java.util.ArrayList;
import java.util.List;

public class MemberAnalyzeActivity extends POSActivity<MemberAnalyzeActivity, MemberAnalyzePresenter> {

    private FragmentManager fragmentManager;
    private MemberLogFragment analyzeFragment;

    private int analyzeType;

    @Override
    protected MemberAnalyzePresenter createPresenter() {
        return new MemberAnalyzePresenter(this);
    }

    /**
     * Shows an empty list, which clears whatever rows the fragment was holding.
     */
    public void refreshAnalyzeList() {
        List<Object> stats = new ArrayList<>();
        analyzeFragment.displayData(stats);
    }

    public void updateAnalyzeList(List<Object> stats) {
        analyzeFragment.displayData(stats);
    }

    @Override
    public void onBackPressed() {
        if (fragmentManager.getBackStackEntryCount() == 0) {
            finish();
        } else {
            // Popping the last entry returns to the analyze list, so its title is set again.
            if (fragmentManager.getBackStackEntryCount() == 1) {
                fragmentManager.popBackStack();// pop detail fragment
                setTitle(R.string.memberAnalyze);
            } else {
                fragmentManager.popBackStack();// pop detail fragment
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        // Defaults to 0 when the extra is absent; MemberMainActivity sends 1, 3 or 4.
        analyzeType = getIntent().getIntExtra("bundleCustomerAnalyzeType", 0);
        fragmentManager = getSupportFragmentManager();
        addAnalyzeFragment();
    }

    /**
     * Uses replace without addToBackStack, so this fragment is the base screen: the back-stack
     * count stays 0 until a detail is pushed, and back then finishes the activity.
     */
    private void addAnalyzeFragment() {
        FragmentTransaction t = fragmentManager.beginTransaction();
        analyzeFragment = new MemberLogFragment();
        Bundle args = new Bundle();
        args.putInt("bundleCustomerAnalyzeType", analyzeType);
        analyzeFragment.setArguments(args);
        t.replace(R.id.contentFragment, analyzeFragment);
        t.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                if (fragmentManager.getBackStackEntryCount() == 0) {
                    finish();
                } else {
                    if (fragmentManager.getBackStackEntryCount() == 1) {
                        fragmentManager.popBackStack();// pop detail fragment
                        setTitle(R.string.memberAnalyze);
                    } else {
                        fragmentManager.popBackStack();// pop detail fragment
                    }
                }
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
