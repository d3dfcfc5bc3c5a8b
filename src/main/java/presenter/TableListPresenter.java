/*
 * Runs the table list screen's requests on the AsyncTask thread pool and passes their results back
 * to the activity. Requests go through run(), which wraps an ApiResponseHandler in a ProgressTask,
 * and each handler's onSuccess hands the data to the activity, with table results wrapped by
 * result(). Print-job lists use SimpleTask or BackgroundTask with an ImportCallback, whose
 * doInBackground fills a private field that onPostExecute then hands on. As a PrintJobSource it
 * also feeds a PrintJobDialog: it loads, refreshes and prints the selected jobs. The activity, the
 * order gateway and the preferences are set once in the constructor and shared by every request.
 */
package presenter;

import android.os.AsyncTask;
import android.widget.Toast;

import app.dialog2.PrintJobDialog;
import app.dialog2.PrintJobSource;
import app.facade.OperationTimeFacade;
import app.facade.OrderQueryGateway;
import app.facade.PaymentSettlementFacade;
import app.facade.PrintJobFacade;
import app.order.util.OrderItemUtils;
import app.presenter.TakeOrderPresenter;
import app.presenter.WeakReferenceHolder;
import app.task.BackgroundTask;
import app.task.ImportCallback;
import app.task.SimpleTask;
import app.util.TimeUtils;

import com.dormevo.ixvovex.PrintOrderTask;
import com.dormevo.ixvovex.TableListActivity;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.ProgressTask;
import com.dormevo.ixvovex.util.AppPreferences;
import com.dormevo.pos.bean.OperationTime;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.PaymentSettlement;
import com.dormevo.pos.bean.PrintJob;
import com.dormevo.pos.bean.Table;
import com.dormevo.pos.product.bean.ApiResponse;
import com.google.zxing.integration.android.IntentIntegrator;

import helper.Navigator;
import resources.ResourceIds;
import task.PrintTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The requests of the table list screen (TableListActivity): its tables and their orders, the
 * failed print jobs, payment settlements and the close of the business day. Table results reach
 * the screen in a map under "serviceData".
 */
public class TableListPresenter extends WeakReferenceHolder<TableListActivity> implements PrintJobSource {

    /**
     * Held directly and used by every request and callback; each gateway and facade here is built
     * with it as the Context.
     */
    private final TableListActivity activity;
    /**
     * Built once and reused by loadTables and loadOrdersByTable.
     */
    private final OrderQueryGateway orders;
    private final AppPreferences settings;

    /**
     * Nothing is loaded here; the screen starts each request by calling the methods below.
     */
    public TableListPresenter(TableListActivity activity) {
        this.activity = activity;
        this.orders = new OrderQueryGateway(activity);
        this.settings = new AppPreferences(activity);
    }

    /**
     * Wraps one result in a new single-entry map, so the activity reads every payload the same way
     * and no map is shared between two callbacks.
     */
    private static Map<String, Object> result(Object data) {
        Map<String, Object> map = new HashMap<>();
        map.put("serviceData", data);
        return map;
    }

    /**
     * Each call starts its own ProgressTask on the thread pool, so two requests may run at once
     * and finish in either order; a later loadTables can refresh the screen before an earlier one
     * does.
     */
    private <T> void run(ApiResponseHandler<T> handler) {
        new ProgressTask<>(handler, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void loadTables(final int tableGroupId) {
        run(new ApiResponseHandler<List<Table>>(activity) {
            @Override
            public ApiResponse<List<Table>> request() {
                // The reservation flag and time are read when the request runs, so a setting
                // changed after the call still applies to this load.
                return orders.listTablesByArea(tableGroupId, settings.isReservation(), settings.getReservationTime());
            }

            @Override
            public void onSuccess(ApiResponse<List<Table>> response) {
                activity.refreshTables(result(response.getData()));
            }
        });
    }

    /**
     * The open orders of the table, for opening one of them.
     */
    public void loadOrdersByTable(final Table table) {
        run(new ApiResponseHandler<List<Order>>(activity) {
            @Override
            public ApiResponse<List<Order>> request() {
                // Only the table's id goes to the query; the Table object itself is passed back to
                // the activity along with the orders.
                return orders.listOrdersByTable(table.getId());
            }

            @Override
            public void onSuccess(ApiResponse<List<Order>> response) {
                // Every call from here passes 0 as the last argument.
                activity.updateTableItems(result(response.getData()), table, 0);
            }
        });
    }

    public void loadFailedPrintJobs() {
        // SimpleTask is given no activity here, unlike the BackgroundTask of the dialog loads
        // below.
        new SimpleTask(new ImportCallback() {
            private List<PrintJob> printJobs;

            @Override
            public void doInBackground() {
                // This is the same null query that refreshPrintJobs makes, but its list only
                // updates the print list button.
                printJobs = new PrintJobFacade(activity).queryPrintJobs(null);
            }

            @Override
            public void onPostExecute() {
                activity.updatePrintListButton(printJobs);
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void saveSettlements(final List<PaymentSettlement> settlements) {
        // No onSuccess is overridden, so the saved result is not handed to the screen here;
        // loadSettlements is a separate call.
        run(new ApiResponseHandler<Void>(activity) {
            @Override
            public ApiResponse<Void> request() {
                return new PaymentSettlementFacade(activity).savePaymentSettlements(settlements);
            }
        });
    }

    /**
     * The settlement history, where the new settlement is listed.
     */
    public void loadSettlements() {
        // Only opens another screen; nothing is requested or saved here.
        Navigator.openSettlementHistory(activity);
    }

    /**
     * Closes the open business day under the signed-in user.
     */
    public void endDay() {
        run(new ApiResponseHandler<Void>(activity) {
            @Override
            public ApiResponse<Void> request() {
                OperationTimeFacade facade = new OperationTimeFacade(activity);
                ApiResponse<OperationTime> open = facade.loadOperationTime();
                // Any status other than "1" from the load is passed on as an error status and
                // nothing is saved, so close staff and time are set only on an operation time that
                // loaded with "1".
                if (!"1".equals(open.getStatus())) {
                    return ApiResponse.error(open.getStatus());
                }
                OperationTime operationTime = open.getData();
                // Staff name and close time are set on the loaded object itself, and that same
                // object is saved with its other fields as they were loaded.
                operationTime.setCloseStaff(activity.getStaffName());
                operationTime.setCloseTime(TimeUtils.now());
                return facade.saveOperationTime(operationTime);
            }

            @Override
            public void onSuccess(ApiResponse<Void> response) {
                // The toast is the only feedback on success; the screen's tables are not reloaded
                // here.
                Toast.makeText(activity, com.dormevo.ixvovex.R.string.changeSuccess, Toast.LENGTH_LONG).show();
            }
        });
    }

    public void openShiftReport(int reportType) {
        // Passes the activity and the report type through unchanged.
        TakeOrderPresenter.showReport(activity, reportType);
    }

    /**
     * The camera scanner; its result comes back to the screen.
     */
    public void startScan() {
        new IntentIntegrator(activity).initiateScan();
    }

    @Override
    public void loadPrintJobs(final PrintJobDialog dialog, final Map<Long, PrintJob> selectedJobs) {
        // Loads only the jobs for the dialog's selected map, unlike refreshPrintJobs, which
        // reloads with a null query.
        new BackgroundTask(new ImportCallback() {
            private List<PrintJob> printJobs;

            @Override
            public void doInBackground() {
                printJobs = new PrintJobFacade(activity).listPrintJobs(selectedJobs);
            }

            @Override
            public void onPostExecute() {
                dialog.setPrintJobs(printJobs);
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    @Override
    public void refreshPrintJobs(final PrintJobDialog dialog) {
        new BackgroundTask(new ImportCallback() {
            private List<PrintJob> printJobs;

            @Override
            public void doInBackground() {
                printJobs = new PrintJobFacade(activity).queryPrintJobs(null);
            }

            @Override
            public void onPostExecute() {
                dialog.setPrintJobs(printJobs);
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Prints the order of each selected job, then records what was printed and refreshes the
     * dialog's list.
     */
    @Override
    public void printJobs(final Map<Long, PrintJob> selectedJobs, final PrintJobDialog dialog) {
        run(new ApiResponseHandler<List<PrintJob>>(activity) {
            @Override
            public ApiResponse<List<PrintJob>> request() {
                // The jobs printed are the ones this fetch returns for the selected map, each read
                // for its order below.
                return new PrintJobFacade(activity).fetchPrintJobs(selectedJobs);
            }

            @Override
            public void onSuccess(ApiResponse<List<PrintJob>> response) {
                for (final PrintJob job : response.getData()) {
                    final Order order = job.getOrder();
                    // A job without an order has nothing to print and is skipped without touching
                    // the dialog.
                    if (order == null) {
                        continue;
                    }
                    // There is one PrintTask per job, all on the thread pool, so jobs print in
                    // parallel and finish in any order; the job type and false go along with the
                    // order and its items.
                    new PrintTask(new PrintOrderTask(activity, order, order.getOrderItems(), job.getType(), false) {
                        @Override
                        public void onPostExecute() {
                            // errorCode is used as a string resource id for the toast; when it is
                            // 0, the job's record is updated with the ids of the printed items,
                            // joined into one value.
                            if (errorCode != 0) {
                                Toast.makeText(context, errorCode, Toast.LENGTH_LONG).show();
                            } else {
                                new PrintJobFacade(activity).updatePrintJob(job.getPrintJobId(),
                                        OrderItemUtils.joinOrderItemIds(items));
                            }
                            // This runs after success and after failure alike, so with three jobs
                            // the dialog list is reloaded three times, each time after that job's
                            // own update; PrintTask skips this whole callback if the activity is
                            // finishing.
                            dialog.setPrintJobs(new PrintJobFacade(activity).queryPrintJobs(null));
                        }
                    }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                }
            }
        });
    }
}
