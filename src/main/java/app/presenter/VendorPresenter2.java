/*
 * Loads and saves inventory vendors for any activity that implements InventoryVendorHost. The
 * activity is kept twice: as a BaseActivity for the handlers and tasks, and cast to
 * InventoryVendorHost to receive results. Each method runs one facade call on AsyncTask's thread
 * pool. Two of them pass the full response to showVendorResponse, while loadVendors passes only
 * the data list to showVendorList.
 */
package app.presenter;

import android.os.AsyncTask;

import app.facade.InventorySiopFacade;
import com.dormevo.pos.bean.InventoryVendor;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.BaseActivity;
import com.dormevo.ixvovex.InventoryVendorHost;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.ProgressTask;

import java.util.List;
import java.util.Set;

public class VendorPresenter2 extends BasePresenter<InventoryVendorHost> {

    /**
     * Used only as context for handlers and tasks; results go through host.
     */
    private final BaseActivity activity;
    private final InventoryVendorHost host;
    private final InventorySiopFacade service;

    public VendorPresenter2(BaseActivity activity) {
        super(activity);
        this.activity = activity;
        // The cast throws ClassCastException at construction if the activity does not implement
        // InventoryVendorHost, so that is a precondition of this constructor.
        host = (InventoryVendorHost) activity;
        this.service = new InventorySiopFacade(activity);
    }

    /**
     * The id set is handed to findVendorsByIds as given, and the whole response goes to the host.
     */
    public void loadVendorsByIds(final Set<Integer> ids) {
        new ProgressTask<List<InventoryVendor>>(new ApiResponseHandler<List<InventoryVendor>>(activity) {
            @Override
            public ApiResponse<List<InventoryVendor>> request() {
                return service.findVendorsByIds(ids);
            }

            @Override
            public void onSuccess(ApiResponse<List<InventoryVendor>> response) {
                host.showVendorResponse(response);
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }


    /**
     * Unlike the other two methods, only response.getData() reaches the host, so the host sees no
     * status here.
     */
    public void loadVendors() {
        new ProgressTask<List<InventoryVendor>>(new ApiResponseHandler<List<InventoryVendor>>(activity) {
            @Override
            public ApiResponse<List<InventoryVendor>> request() {
                return service.getVendors();
            }

            @Override
            public void onSuccess(ApiResponse<List<InventoryVendor>> response) {
                host.showVendorList(response.getData());
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }


    /**
     * The vendor list is sent in one call, and the returned response, not the input list, is what
     * the host displays.
     */
    public void saveVendors(final List<InventoryVendor> vendors) {
        new ProgressTask<List<InventoryVendor>>(new ApiResponseHandler<List<InventoryVendor>>(activity) {
            @Override
            public ApiResponse<List<InventoryVendor>> request() {
                return service.saveVendors(vendors);
            }

            @Override
            public void onSuccess(ApiResponse<List<InventoryVendor>> response) {
                host.showVendorResponse(response);
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

}
