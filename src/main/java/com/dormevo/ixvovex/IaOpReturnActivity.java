/*
 * Hosts a return list fragment, built from the intent's extras, and sends the presenter's results
 * to the list on screen. Return details open in an InventoryReturnListDialog. A saved return shows
 * a toast and reloads the list fragment made in onCreate.
 */
package com.dormevo.ixvovex;

import android.os.Bundle;
import android.widget.Toast;

import app.presenter.InventoryReturnLoader;
import resources.ResourceIds;

import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.pos.bean.InventoryReturn;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.fragment.InventoryReturnFragment2;
import com.dormevo.ixvovex.fragment.ReturnListFragment;

import app.dialog2.InventoryReturnListDialog;

import java.util.List;

public class IaOpReturnActivity extends BaseMvpActivity<ReturnListHost, InventoryReturnLoader>
        implements ReturnListHost {

	private ReturnListFragment returnFragment;

	@Override
	protected InventoryReturnLoader createPresenter() {
		return new InventoryReturnLoader(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(ResourceIds.f3);
		setContentView(LayoutIds2.e);

		Bundle intentExtra = getIntent().getExtras();

		returnFragment = new ReturnListFragment();
		returnFragment.setArguments(intentExtra);
		getSupportFragmentManager().beginTransaction().replace(IdsBase.c3, returnFragment).commit();
	}

	/**
	 * The returns go to the list shown, which may be the other generation's.
	 */
	public void onReturnsLoaded(ApiResponse<List<InventoryReturn>> response) {
		// Asks the fragment manager which fragment is in the container right now, rather than
		// relying on the field.
		if (getSupportFragmentManager().findFragmentById(IdsBase.c3) instanceof InventoryReturnFragment2 shown) {
			shown.onReturnsLoaded(response);
		} else {
			// Used whenever the container holds anything other than an InventoryReturnFragment2.
			returnFragment.setReturns(response);
		}
	}

	public void showReturnDetail(InventoryReturn returnTrans, List<InventoryOperationItem> itemAdjustByReturn) {
		new InventoryReturnListDialog(this, returnTrans, itemAdjustByReturn).show();
	}

	public void onReturnSaved() {
		Toast.makeText(this, ResourceIds.Pb, Toast.LENGTH_LONG).show();
		// Always reloads the ReturnListFragment from onCreate, whichever fragment is in the
		// container.
		returnFragment.reload();
	}
}
