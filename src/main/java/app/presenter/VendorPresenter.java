/*
 * Loads, adds, updates and submits vendors for an activity that must implement VendorListHost.
 * Each method wraps one InventoryVendorFacade call in an ApiResponseHandler and runs it in a
 * ProgressTask on the thread pool executor. A successful load goes to host.onVendorsLoaded, while
 * queryVendors and saveVendor report through host.onVendorsUpdated. The host therefore gets loaded
 * and changed vendor lists through separate callbacks.
 */
package app.presenter;

import android.os.AsyncTask;

import com.dormevo.pos.bean.InventoryVendor;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.BaseActivity;
import com.dormevo.ixvovex.VendorListHost;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.ProgressTask;

import app.facade.InventoryVendorFacade;

import java.util.List;

public class VendorPresenter extends BasePresenter<VendorListHost> {

  private final BaseActivity activity;
  private final VendorListHost host;
  private final InventoryVendorFacade api;

  public VendorPresenter(BaseActivity activity) {
    super(activity);
    this.activity = activity;
    // Throws ClassCastException unless the activity implements VendorListHost.
    host = (VendorListHost) activity;
    api = new InventoryVendorFacade(activity);
  }

  public void queryVendors(final InventoryVendor vendor) {
    ApiResponseHandler<List<InventoryVendor>> result = new ApiResponseHandler<List<InventoryVendor>>(
        activity) {

      @Override
      public ApiResponse<List<InventoryVendor>> request() {
        // Sends the given vendor to the facade's delete call. The returned list reaches
        // onVendorsUpdated, the same as after a save.
        return api.deleteInventoryVendor(vendor);
      }

      @Override
      public void onSuccess(final ApiResponse<List<InventoryVendor>> response) {
        host.onVendorsUpdated(response);
      }
    };

    ProgressTask<List<InventoryVendor>> task = new ProgressTask<>(result, activity);
    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
  }

  public void loadVendors() {
    ApiResponseHandler<List<InventoryVendor>> result = new ApiResponseHandler<List<InventoryVendor>>(
        activity) {

      @Override
      public ApiResponse<List<InventoryVendor>> request() {
        // Takes no filter, so the whole vendor list the facade returns is handed to the host.
        return api.getAllInventoryVendors();
      }

      @Override
      public void onSuccess(final ApiResponse<List<InventoryVendor>> response) {
        host.onVendorsLoaded(response);
      }
    };

    ProgressTask<List<InventoryVendor>> task = new ProgressTask<>(result, activity);
    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
  }

  public void saveVendor(final InventoryVendor vendor) {
    ApiResponseHandler<List<InventoryVendor>> result = new ApiResponseHandler<List<InventoryVendor>>(
        activity) {

      @Override
      public ApiResponse<List<InventoryVendor>> request() {
        // An existing vendor has an id above zero
        if (vendor.getId() > 0) {
          return api.updateInventoryVendor(vendor);
        }
        return api.addInventoryVendor(vendor);
      }

      @Override
      public void onSuccess(final ApiResponse<List<InventoryVendor>> response) {
        // Both the update and add paths end here, so the host cannot tell from the callback which
        // one ran.
        host.onVendorsUpdated(response);
      }
    };

    ProgressTask<List<InventoryVendor>> task = new ProgressTask<>(result, activity);
    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
  }

}
