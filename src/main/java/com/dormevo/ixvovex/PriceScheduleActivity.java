/*
 * Drives a list fragment and an EditFragment detail pane over price schedules, backed by a
 * PromotionDiscountPresenter. onCreate opens the shared database, puts the fragments in place and
 * asks the presenter for promotion names. Results come back through onPromotionNamesLoaded,
 * onPromotionsLoaded and onPromotionsRefreshed, which store the data in fields. The fragments can
 * read that data back through getPromotions, getPromotionNames and getScheduleManager. dualPane,
 * fixed in onCreate, decides where the detail goes and how back navigation behaves.
 */
package com.dormevo.ixvovex;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dormevo.pos.bean.PromotionDiscount;
import com.dormevo.pos.product.bean.ApiResponse;
import app.dao.DatabaseManager;
import app.presenter.PromotionDiscountPresenter;
import app.settings.PromotionDiscountFragment;
import com.dormevo.ixvovex.fragment.EditFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Shows price schedules (the price promotions, type 1) as a list with a detail pane. The layout
 * decides between two panes side by side or a single pane that swaps list and detail.
 */
public class PriceScheduleActivity extends POSActivity<PromotionHost, PromotionDiscountPresenter>
        implements PromotionHost {

    private PromotionDiscountPresenter scheduleManager;
    private PromotionDiscountFragment listFragment;
    private List<PromotionDiscount> schedules;
    private Map<Long, String> itemNames;

    private FragmentManager fragmentManager;

    private boolean dualPane;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.prefPriceTitle);
        setContentView(R.layout.activity_fragment_left);
        // Paired with the release in onDestroy.
        DatabaseManager.getInstance().openDatabase();
        scheduleManager = presenter;

        View v = findViewById(R.id.rightFragment);
        // This is true only when the layout has a rightFragment view that is visible. A missing
        // view counts as single pane.
        dualPane = (v != null && v.getVisibility() == View.VISIBLE);
        fragmentManager = getSupportFragmentManager();

        // Must run before onPromotionsLoaded, which calls into listFragment.
        showListFragments();
        scheduleManager.loadPromotionNames();
    }

    @Override
    protected PromotionDiscountPresenter createPresenter() {
        return new PromotionDiscountPresenter(this);
    }

    public final PromotionDiscountPresenter getScheduleManager() {
        return scheduleManager;
    }

    /**
     * Always puts a new list fragment on the left. In dual pane it also puts an empty EditFragment
     * on the right.
     */
    private void showListFragments() {
        FragmentTransaction ft = fragmentManager.beginTransaction();

        // left panel
        listFragment = new PromotionDiscountFragment();
        ft.replace(R.id.leftFragment, listFragment);

        if (dualPane) {
            // right panel
            EditFragment detailFragment = new EditFragment();
            ft.replace(R.id.rightFragment, detailFragment);
        }

        ft.commit();
    }

    /**
     * A null schedule gives an EditFragment with no arguments, which is how the add action opens a
     * blank detail.
     */
    public final void onPromotionSelected(PromotionDiscount schedule) {
        FragmentTransaction ft = fragmentManager.beginTransaction();

        EditFragment detailFragment = new EditFragment();
        if (schedule != null) {
            Bundle arguments = new Bundle();
            arguments.putParcelable("bundlePromotionDiscount", schedule);
            detailFragment.setArguments(arguments);
        }

        if (dualPane) {
            // right panel
            ft.replace(R.id.rightFragment, detailFragment);
        } else {
            // left panel
            ft.replace(R.id.leftFragment, detailFragment);
            // In single pane the detail covers the list, so it goes on the back stack. Back or
            // home can then pop it to show the list again.
            ft.addToBackStack(null);
        }

        ft.commit();

    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu items for use in the action bar
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.add, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.menu_add) {
            // Add rebuilds the list fragment first, then opens an empty detail.
            showListFragments();
            onPromotionSelected(null);
        } else if (item.getItemId() == android.R.id.home && !dualPane
                && fragmentManager.getBackStackEntryCount() > 0) {
            // Home pops the detail only in single pane with something on the back stack. Any other
            // case gets the default handling.
            fragmentManager.popBackStack();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Returns dualPane unchanged.
     */
    public final boolean isRootScreen() {
        return dualPane;
    }

    public final void onPromotionsLoaded(ApiResponse<List<PromotionDiscount>> response) {
        // Only the price promotions are price schedules.
        List<PromotionDiscount> list = new ArrayList<>();
        for (PromotionDiscount promotion : response.getData()) {
            // Given promotions of types 1, 2 and 1, two schedules are kept.
            if (promotion.getPromotionType() == 1) {
                list.add(promotion);
            }
        }
        // The stored list is replaced, not appended to, on every load or refresh.
        schedules = list;
        listFragment.setDiscounts(list);

    }

    public void onPromotionsRefreshed(ApiResponse<List<PromotionDiscount>> response) {
        Toast.makeText(this, R.string.msgSavedSuccess, Toast.LENGTH_LONG).show();
        // After a save in single pane, the detail is popped so the refreshed list is visible.
        if (!dualPane && fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        }
        onPromotionsLoaded(response);
    }

    public void onPromotionNamesLoaded(Map<Long, String> names) {
        // Stays null until the names arrive, so getPromotionNames returns null before then.
        itemNames = names;
    }

    public Map<Long, String> getPromotionNames() {
        return itemNames;
    }

    public List<PromotionDiscount> getPromotions() {
        return schedules;
    }

    @Override
    protected void onDestroy() {
        DatabaseManager.getInstance().release();
        super.onDestroy();
    }
}
