/*
 * Queries the given orders through OrderPaymentFacade and lists the returned ones in a dialog the
 * user cannot cancel. When an order is picked, the activity finishes with that order as its
 * result. Before finishing, the items of every returned order, not only the chosen one, are
 * gathered and passed to ActivityUtils.handleOrderItems.
 */
package app.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.ProgressTask;
import com.dormevo.ixvovex.util.ActivityUtils;

import app.dialog2.ListenerBeanDialog;
import app.dialog2.OrderListDialog;
import app.facade.OrderPaymentFacade;
import resources.ResourceIds;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the split orders in a dialog and returns the chosen one to the calling activity, one of
 * the split screens.
 */
public class SplitOrderPresenter<V extends Activity> extends WeakReferenceHolder<V> {

  /**
   * Held as a direct reference. It is used for the facade, the dialog, string lookup, setResult
   * and finish.
   */
  private final V activity;
  private final OrderPaymentFacade api;

  public SplitOrderPresenter(V activity) {
    this.activity = activity;
    api = new OrderPaymentFacade(activity);
  }

  public void splitOrders(final List<Order> orders) {
    ApiResponseHandler<List<Order>> result = new ApiResponseHandler<List<Order>>(activity) {

      @Override
      public ApiResponse<List<Order>> request() {
        return api.queryOrders(orders);
      }

      @Override
      public void onSuccess(final ApiResponse<List<Order>> response) {
        final List<Order> data = response.getData();
        OrderListDialog dialog = new OrderListDialog(activity, data);
        dialog.setTitle(activity.getString(ResourceIds.splitOrderTitle));
        // With cancel disabled, back press and outside taps do not dismiss the dialog, so it
        // closes through a selection.
        dialog.setCancelable(false);
        dialog.setListener(new ListenerBeanDialog.ResultListener<Order>() {
          @Override
          public void onResult(final Order order) {
            List<OrderItem> orderItemList = new ArrayList<>();

            // Gathers items across all returned orders. For example, with two orders of 3 and 2
            // items the list holds 5.
            for (Order o : data) {
              orderItemList.addAll(o.getOrderItems());
            }

            ActivityUtils.handleOrderItems(activity, orderItemList);

            // Return the chosen order to the calling activity
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // The receiving activity must read the order under this exact key. Order has to be
            // Parcelable for this call to compile.
            bundle.putParcelable("bundleOrder", order);
            intent.putExtras(bundle);
            activity.setResult(Activity.RESULT_OK, intent);
            // Finishing right after setResult delivers RESULT_OK and the intent to the activity
            // that started this one.
            activity.finish();
          }
        });
        dialog.show();
      }
    };

    ProgressTask<List<Order>> task = new ProgressTask<>(result, activity);
    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
  }
}
