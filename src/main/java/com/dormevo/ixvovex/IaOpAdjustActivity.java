/*
 * Screen for inventory adjustments: onCreate shows InventoryAdjustFragment, with the intent's
 * extras as its arguments. From the inventory home, those extras carry the location list.
 * InventoryAdjustPresenter reports back through this activity. Loaded adjustments are routed to
 * whichever list is shown, and a save shows a message and then reloads the first list.
 * showAdjustDialog opens an InventoryAdjustDialog for one adjustment and its items.
 */
package com.dormevo.ixvovex;

import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.dormevo.pos.bean.InventoryAdjust;
import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.fragment.InventoryAdjustFragment;
import com.dormevo.ixvovex.fragment.InventoryAdjustFragment2;

import app.dialog2.InventoryAdjustDialog;
import app.presenter.InventoryAdjustPresenter;

import java.util.List;

public class IaOpAdjustActivity extends BaseMvpActivity<IaOpAdjustActivity, InventoryAdjustPresenter> {

    private InventoryAdjustFragment listFragment;

    @Override
    protected InventoryAdjustPresenter createPresenter() {
        return new InventoryAdjustPresenter(this);
    }

    public void onAdjustSaved() {
        Toast.makeText(this, R.string.msg_save_success, Toast.LENGTH_LONG).show();
        // Reloads listFragment even when InventoryAdjustFragment2 is the one in the container.
        listFragment.reload();
    }

    public void showAdjustDialog(InventoryAdjust adjust, List<InventoryOperationItem> items) {
        new InventoryAdjustDialog(this, adjust, items).show();
    }

    /**
     * The adjustments go to the list shown, which may be the other generation's.
     */
    public void onAdjustsLoaded(ApiResponse<List<InventoryAdjust>> response) {
        // Pattern-matching instanceof tests and binds in one step; any other container content, or
        // none, falls back to listFragment.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof InventoryAdjustFragment2 shown) {
            shown.onAdjustsLoaded(response);
        } else {
            listFragment.onAdjustsLoaded(response);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_adjust);
        setContentView(R.layout.activity_fragment);
        Bundle bundle = getIntent().getExtras();
        listFragment = new InventoryAdjustFragment();
        // Arguments are set before the commit; the bundle is null when the intent carries no
        // extras.
        listFragment.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.fragment_container, listFragment).commit();
    }
}
