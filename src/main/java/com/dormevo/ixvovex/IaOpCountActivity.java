/*
 * Screen for inventory counts: onCreate shows InventoryCheckListFragment, with the intent's extras
 * as its arguments. From the inventory home, those extras carry the location and category lists.
 * InventoryCountTask reports back through this activity. Loaded checks are routed to whichever
 * list is shown, and a save shows a message and then reloads the first list. showCountDialog opens
 * an InventoryCheckDialog for one check and its items.
 */
package com.dormevo.ixvovex;

import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.dormevo.pos.bean.InventoryCheck;
import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.fragment.InventoryCheckFragment2;
import com.dormevo.ixvovex.fragment.InventoryCheckListFragment;

import app.dialog2.InventoryCheckDialog;
import app.presenter.InventoryCountTask;

import java.util.List;

public class IaOpCountActivity extends BaseMvpActivity<IaOpCountActivity, InventoryCountTask> {

    private InventoryCheckListFragment listFragment;

    @Override
    protected InventoryCountTask createPresenter() {
        return new InventoryCountTask(this);
    }

    public void onCountSaved() {
        Toast.makeText(this, R.string.msg_save_success, Toast.LENGTH_LONG).show();
        // Reloads listFragment even when InventoryCheckFragment2 is the one in the container.
        listFragment.loadChecks();
    }

    public void showCountDialog(InventoryCheck inventoryCheck, List<InventoryOperationItem> items) {
        new InventoryCheckDialog(this, inventoryCheck, items).show();
    }

    /**
     * The checks go to the list shown, which may be the other generation's.
     */
    public void onChecksLoaded(ApiResponse<List<InventoryCheck>> response) {
        // Pattern-matching instanceof tests and binds in one step; any other container content, or
        // none, falls back to listFragment.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof InventoryCheckFragment2 shown) {
            shown.onChecksLoaded(response);
        } else {
            listFragment.onChecksLoaded(response);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_count);
        setContentView(R.layout.activity_fragment);
        Bundle bundle = getIntent().getExtras();
        listFragment = new InventoryCheckListFragment();
        // Arguments are set before the commit; the bundle is null when the intent carries no
        // extras.
        listFragment.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.fragment_container, listFragment).commit();
    }
}
