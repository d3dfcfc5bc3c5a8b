/*
 * Loads, saves and removes fields for an activity that must also implement InventoryLocationHost.
 * Each public method wraps one InventorySiopFacade call in an ApiResponseHandler and runs it in a
 * ProgressTask on the thread pool executor. On success, loadFields and saveField hand the whole
 * response to host.onLocationsLoaded. removeField instead branches on the response status itself
 * and reports other statuses with toasts.
 */
package app.presenter;

import android.os.AsyncTask;
import android.widget.Toast;

import com.dormevo.pos.bean.Field;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.BaseActivity;
import com.dormevo.ixvovex.InventoryLocationHost;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.ProgressTask;
import com.dormevo.ixvovex.util.ActivityUtils;

import app.bluetooth.BluetoothRes;
import app.facade.InventorySiopFacade;
import app.messages.MessageIds;
import resources.ResourceIds;

import java.util.List;

public class FieldPresenter3 extends BasePresenter<InventoryLocationHost> {

  private final BaseActivity activity;

  private final InventoryLocationHost host;
  private final InventorySiopFacade api;

  public FieldPresenter3(BaseActivity activity) {
    super(activity);
    this.activity = activity;
    // The cast fails with ClassCastException unless the activity implements InventoryLocationHost.
    host = (InventoryLocationHost) activity;
    api = new InventorySiopFacade(activity);
  }

  /**
   * Field is final so the anonymous handler can read its id later, when request runs.
   */
  public void removeField(final Field field) {
    ApiResponseHandler<List<Field>> result = new ApiResponseHandler<List<Field>>(activity) {

      @Override
      public ApiResponse<List<Field>> request() {
        return api.findFieldsById(field.getId());
      }

      @Override
      public void dispatch(final ApiResponse<List<Field>> response) {
        // The response status decides between showing the fields and a message
        String status = response.getStatus();
        // Putting the constant first keeps a null status from throwing. A null status, or an
        // unlisted one such as "5", falls through to the generic request-failed toast.
        if ("1".equals(status)) {
          host.onLocationsLoaded(response);
        } else if ("23".equals(status)) {
          Toast.makeText(activity, ResourceIds.msgDeleteFieldRefused, Toast.LENGTH_LONG).show();
        } else if ("10".equals(status) || "11".equals(status)) {
          // Statuses "10" and "11" both run the shared status-error handling before their toast is
          // shown.
          ActivityUtils.handleStatusError(activity);
          Toast.makeText(activity, BluetoothRes.msgStatusError, Toast.LENGTH_LONG).show();
        } else if ("9".equals(status)) {
          Toast.makeText(activity, MessageIds.msgRequestDenied, Toast.LENGTH_LONG).show();
        } else {
          Toast.makeText(activity, MessageIds.msgRequestFailed, Toast.LENGTH_LONG).show();
        }
      }
    };

    ProgressTask<List<Field>> task = new ProgressTask<>(result, activity);
    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
  }

  public void loadFields() {
    ApiResponseHandler<List<Field>> result = new ApiResponseHandler<List<Field>>(activity) {

      @Override
      public ApiResponse<List<Field>> request() {
        return api.getFields();
      }

      @Override
      public void onSuccess(final ApiResponse<List<Field>> response) {
        host.onLocationsLoaded(response);
      }
    };

    ProgressTask<List<Field>> task = new ProgressTask<>(result, activity);
    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
  }

  public void saveField(final Field field) {
    ApiResponseHandler<List<Field>> result = new ApiResponseHandler<List<Field>>(activity) {

      @Override
      public ApiResponse<List<Field>> request() {
        // An existing field has an id above zero
        if (field.getId() > 0) {
          return api.saveField(field);
        }
        // A field with id 0 or below reaches this branch, and its name is passed as the code
        // argument.
        return api.findFieldsByCode(field.getName());
      }

      @Override
      public void onSuccess(final ApiResponse<List<Field>> response) {
        // Whichever facade call request used, its result reaches the host through the same
        // callback that loadFields uses.
        host.onLocationsLoaded(response);
      }
    };

    ProgressTask<List<Field>> task = new ProgressTask<>(result, activity);
    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
  }

}
