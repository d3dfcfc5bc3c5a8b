/*
 * Lists promotion discounts of one type and opens an editor for a chosen or new one, either in one
 * pane with a back stack or in two panes side by side. onCreate reads the type, decides the pane
 * mode from the layout and asks the presenter for names and promotions. The promotions callback
 * then builds the list fragment, and in two panes also the editor. The activity keeps the full
 * unfiltered list and hands fragments filtered copies, while selecting, adding, saving and going
 * back all share one fragment manager and pane flag.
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
import com.dormevo.ixvovex.fragment.EditFragment;
import com.dormevo.ixvovex.fragment.ItemDiscountFragment;
import com.dormevo.ixvovex.fragment.ItemDiscountFragment2;
import com.dormevo.ixvovex.fragment.PromotionDiscountEditFragment;

import app.dialog2.ConfirmDialog;
import app.presenter.PromotionDiscountPresenter;
import app.settings.PromotionDiscountFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class PromotionActivity extends POSActivity<PromotionHost, PromotionDiscountPresenter>
        implements PromotionHost {

    /**
     * Set in onCreate; every transaction and back-stack step below goes through it.
     */
    FragmentManager fragmentManager;

    PromotionDiscountFragment listFragment;

    PromotionDiscountEditFragment detailFragment;

    /**
     * Full list as last returned, covering every type; fragments only ever receive filtered copies
     * of it.
     */
    List<PromotionDiscount> discounts;

    /**
     * Stays null until the names callback arrives, so getPromotionNames can return null before
     * then.
     */
    private Map<Long, String> idNameMap;

    /**
     * Read from the "model" intent extra with default 1; the values 1, 2 and 3 each pick an editor
     * fragment, and the value also filters the list.
     */
    private int promotionType;

    /**
     * flag if it is dual pane mode.
     */
    boolean isDualPane;

    /**
     * Static so the anonymous dialog callback can step back or close through the given activity.
     */
    static void exitAfterConfirm(PromotionActivity activity) {
        activity.popOrFinish();
    }

    /**
     * Asks before leaving only when the editor is visible and its validateExtra returns true;
     * otherwise it steps back at once.
     */
    private void handleBack() {
        if (detailFragment != null && detailFragment.isVisible() && detailFragment.validateExtra()) {
            ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setMessage(R.string.confirmExit);
            dialog.setConfirmCallback(new ConfirmDialog.ConfirmCallback() {
                @Override
                public void onConfirm() {
                    exitAfterConfirm(PromotionActivity.this);
                }
            });
            dialog.show();
        } else {
            popOrFinish();
        }
    }

    /**
     * In one pane the editor sits on the back stack over the list, so popping brings the list back
     * and finishing waits for an empty stack; two panes use no back stack, so back finishes
     * directly.
     */
    private void popOrFinish() {
        if (!isDualPane) {
            if (fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStack();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    protected PromotionDiscountPresenter createPresenter() {
        return new PromotionDiscountPresenter(this);
    }

    /**
     * Builds a new ArrayList with a clone of each matching discount, so edits in fragments leave
     * the shared list untouched; for example, type 2 over stored types 1, 2, 2 yields two clones.
     */
    public List<PromotionDiscount> filterDiscountsByType(List<PromotionDiscount> discounts) {
        List<PromotionDiscount> discountList = new ArrayList<>();
        for (PromotionDiscount discount : discounts) {
            if (discount.getPromotionType() == promotionType) {
                discountList.add(discount.clone());
            }
        }
        return discountList;
    }

    public void onPromotionNamesLoaded(Map<Long, String> map) {
        this.idNameMap = map;
    }

    public void onPromotionsLoaded(ApiResponse<List<PromotionDiscount>> response) {
        this.discounts = response.getData();
        // The list fragment loads the promotions again itself; later loads go to it.
        if (listFragment != null) {
            listFragment.setDiscounts(filterDiscountsByType(discounts));
            return;
        }
        // First load only: the list goes into the left container and, in two panes, an editor
        // without arguments goes on the right, all in one transaction.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        listFragment = new PromotionDiscountFragment();
        Bundle arg = new Bundle();
        // The cast holds because filterDiscountsByType always builds an ArrayList.
        arg.putParcelableArrayList("bundlePromotionDiscount",
                (ArrayList<PromotionDiscount>) filterDiscountsByType(discounts));
        listFragment.setArguments(arg);
        ft.replace(R.id.leftFragment, listFragment);
        // if it is dual pane mode
        if (isDualPane) {
            // add detail fragment
            if (promotionType == 1) {
                detailFragment = new EditFragment();
            } else if (promotionType == 2) {
                detailFragment = new ItemDiscountFragment();
            } else if (promotionType == 3) {
                detailFragment = new ItemDiscountFragment2();
            }
            ft.replace(R.id.rightFragment, detailFragment);
        }
        ft.commit();
    }

    public Map<Long, String> getPromotionNames() {
        return idNameMap;
    }

    public List<PromotionDiscount> getPromotions() {
        return discounts;
    }

    /**
     * A null discount leaves the new editor without arguments, which is how the add menu starts a
     * new promotion.
     */
    public void onPromotionSelected(PromotionDiscount discount) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (promotionType == 1) {
            detailFragment = new EditFragment();
        } else if (promotionType == 2) {
            detailFragment = new ItemDiscountFragment();
        } else if (promotionType == 3) {
            detailFragment = new ItemDiscountFragment2();
        }
        if (discount != null) {
            Bundle arg = new Bundle();
            arg.putParcelable("bundlePromotionDiscount", discount);
            detailFragment.setArguments(arg);
        }
        if (isDualPane) {
            ft.replace(R.id.rightFragment, detailFragment);

        } else {
            // In one pane the editor replaces the list, and the back-stack entry lets popOrFinish
            // bring the list back.
            ft.replace(R.id.leftFragment, detailFragment);
            ft.addToBackStack(null);
        }
        ft.commit();
    }

    /**
     * The method is used for dual pane.
     */
    public boolean isRootScreen() {
        // Two panes keep list and editor on one screen, so that mode counts as the root screen.
        return isDualPane;
    }

    /**
     * Runs after a save: stores the new data, refreshes the list, and either clears the editor or,
     * in one pane, leaves it.
     */
    public void onPromotionsRefreshed(ApiResponse<List<PromotionDiscount>> response) {
        Toast t = Toast.makeText(this, R.string.msgSavedSuccess, Toast.LENGTH_LONG);
        t.show();
        this.discounts = response.getData();
        if (isDualPane) {
            listFragment.setDiscounts(filterDiscountsByType(discounts));
            detailFragment.setPromotion(null);
        } else {
            fragmentManager.popBackStack();
            // listFragment is the same instance kept under the editor, so updating it here still
            // reaches the list that returns.
            listFragment.setDiscounts(filterDiscountsByType(discounts));
        }
    }

    /**
     * Handle back event when click back key.
     */
    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_left);
        // Without the extra the screen works with type 1.
        promotionType = getIntent().getIntExtra("model", 1);
        // check the layout to judge it is dual pane mode
        View fragment = findViewById(R.id.rightFragment);
        // Two panes only when the layout has a right container and it is visible; a missing or
        // hidden one means one pane.
        isDualPane = fragment != null && fragment.getVisibility() == View.VISIBLE;
        fragmentManager = getSupportFragmentManager();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The promotion names and then the promotions build the list and the editor.
        presenter.loadPromotionNames();
        presenter.loadPromotions();
    }

    /* Creates the menu items. */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.add, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_add) {
            // Once the list exists this only resets it to fresh filtered copies; before the first
            // load it builds the fragments. The empty editor opens next.
            onPromotionsLoaded(ApiResponse.success(discounts));
            onPromotionSelected(null);
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            // The up arrow enabled in onCreate takes the same confirm-or-leave path as the back
            // key.
            handleBack();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
