/*
 * Loads and saves inventory counts for the count screen, each through one facade call started on
 * AsyncTask's thread pool. A save calls onCountSaved on success, and a filtered query hands the
 * whole response to onChecksLoaded. Loading one check's operation items opens the count dialog
 * with that check and its items.
 */
package app.presenter;

import android.os.AsyncTask;

import com.dormevo.pos.bean.InventoryCheck;
import com.dormevo.pos.bean.InventoryOperationItem;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.IaOpCountActivity;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.ProgressTask;

import app.facade.InventoryCheckFacade;
import app.facade.InventoryOperationGateway;

import java.util.List;

public class InventoryCountTask extends BasePresenter<IaOpCountActivity> {

	private final IaOpCountActivity activity;
	private final InventoryCheckFacade inventoryRepository;

	public InventoryCountTask(IaOpCountActivity activity) {
		super(activity);
		this.activity = activity;
		inventoryRepository = new InventoryCheckFacade(activity);
	}

	public void saveInventoryChecks(final List<InventoryCheck> checks) {
		new ProgressTask<>(new ApiResponseHandler<Void>(activity) {
			@Override
			public ApiResponse<Void> request() {
				return inventoryRepository.saveChecks(checks);
			}

			@Override
			public void onSuccess(ApiResponse<Void> response) {
				activity.onCountSaved();
			}
		}, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
	}

	/**
	 * The four filters go to queryChecks unchanged.
	 */
	public void loadInventoryChecks(final String startDate, final String endDate, final String keyword, final String status) {
		new ProgressTask<>(new ApiResponseHandler<List<InventoryCheck>>(activity) {
			@Override
			public ApiResponse<List<InventoryCheck>> request() {
				return inventoryRepository.queryChecks(startDate, endDate, keyword, status);
			}

			@Override
			public void onSuccess(ApiResponse<List<InventoryCheck>> response) {
				activity.onChecksLoaded(response);
			}
		}, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
	}

	public void loadOperationItems(final InventoryCheck check) {
		// A new gateway is built on each call, unlike the check facade, which lasts as long as the
		// presenter.
		final InventoryOperationGateway operationRepository = new InventoryOperationGateway(activity);
		new ProgressTask<>(new ApiResponseHandler<List<InventoryOperationItem>>(activity) {
			@Override
			public ApiResponse<List<InventoryOperationItem>> request() {
				return operationRepository.listInventoryOperations(check.getId(), 3);
			}

			@Override
			public void onSuccess(ApiResponse<List<InventoryOperationItem>> response) {
				// The check passed in is shown together with the items returned for it.
				activity.showCountDialog(check, response.getData());
			}
		}, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
	}
}
