/*
 * Fetches the category list through InventorySiopFacade and passes the whole ApiResponse to the
 * activity. The activity must also implement InventoryAnalysisHost, because the constructor casts
 * it to that type.
 */
package app.presenter;

import android.os.AsyncTask;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.BaseActivity;
import com.dormevo.ixvovex.InventoryAnalysisHost;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.ProgressTask;

import app.facade.InventorySiopFacade;

import java.util.List;

public class CategoryPresenter extends BasePresenter<InventoryAnalysisHost> {

  private final BaseActivity activity;

  private final InventoryAnalysisHost host;
  private final InventorySiopFacade api;

  public CategoryPresenter(BaseActivity activity) {
    super(activity);
    this.activity = activity;
    // The same object as activity, seen through the host interface. If the activity does not
    // implement InventoryAnalysisHost, this cast throws ClassCastException.
    host = (InventoryAnalysisHost) activity;
    api = new InventorySiopFacade(activity);
  }

  public void loadCategories() {
    ApiResponseHandler<List<Category>> result = new ApiResponseHandler<List<Category>>(
        activity) {

      @Override
      public ApiResponse<List<Category>> request() {
        return api.getCategories();
      }

      @Override
      public void onSuccess(final ApiResponse<List<Category>> response) {
        host.showCategories(response);
      }
    };

    ProgressTask<List<Category>> task = new ProgressTask<>(result, activity);
    // The thread pool executor lets this task run alongside other AsyncTasks instead of waiting
    // behind them. No params are passed because the handler already holds what it needs.
    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
  }

}
