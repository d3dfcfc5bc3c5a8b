/*
 * Serves MgrReservationActivity with reservation, table and customer data, running each request on
 * AsyncTask's shared thread pool. Saving and updating first check the table's other reservations
 * for a time clash within the configured window. They only write when no clash is found, then
 * report the outcome, availability and a reservation time back to the activity. The other methods
 * each make one gateway call and pass the result to a matching activity method.
 */
package app.presenter;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Reservation;
import com.dormevo.pos.bean.Table;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.MgrReservationActivity;
import com.dormevo.ixvovex.async.ProgressTask;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.util.AppSettings;
import com.dormevo.ixvovex.util.ToastUtils;
import app.res.ResourceIds;
import app.facade.ReservationGateway;
import app.util.DateHelper;

import java.util.List;
import java.util.Map;

public class ReservationPresenter extends BasePresenter<MgrReservationActivity> {

    private final ReservationGateway reservationService;
    private final MgrReservationActivity activity;

    public ReservationPresenter(MgrReservationActivity mgrReservationActivity) {
        super(mgrReservationActivity);
        this.activity = mgrReservationActivity;
        this.reservationService = new ReservationGateway(activity);
    }

    /**
     * Saves a new reservation unless another reservation on the same table falls within
     * settings.getReservationTime() of the new date and time.
     */
    public void saveReservation(final Reservation r, final AppSettings settings) {
        ApiResponseHandler<Map<String, List<Reservation>>> saveTask = new ApiResponseHandler<Map<String, List<Reservation>>>(activity) {
            // Starts true and is cleared by the first clash; onSuccess reads it to choose the
            // toast and to tell the activity why nothing was saved.
            private boolean isAvailable = true;
            // Holds the last reservation time checked: the clashing one if a clash was found, the
            // last in the list otherwise, and null if the check was skipped or the list was empty.
            private String reservationTime;

            @Override
            public ApiResponse<Map<String, List<Reservation>>> request() {
                String newTime = r.getReservedDate() + " " + r.getReservedTime();
                ApiResponse<List<Reservation>> checkResponse = reservationService.listReservationsById(r.getTableId());
                // The clash check is skipped, and the save goes ahead, when the lookup does not
                // return "1" or when the reservation has table id 0 and an empty table name.
                if ("1".equals(checkResponse.getStatus()) && ((r.getTableId() != 0) || (!TextUtils.isEmpty(r.getTableName())))) {
                    List<Reservation> list = checkResponse.getData();
                    for (Reservation reservation : list) {
                        reservationTime = reservation.getReservedDate() + " "
                                + reservation.getReservedTime();
                        long diff = DateHelper.diffInMinutes(newTime, reservationTime);
                        // Example: if diffInMinutes returns -45 and getReservationTime() is 60,
                        // then |-45| is 45, which is 60 or less, so the slot counts as taken.
                        if (Math.abs(diff) <= settings.getReservationTime()) {
                            isAvailable = false;
                            break;
                        }
                    }
                }
                ApiResponse<Map<String, List<Reservation>>> response = new ApiResponse<>();
                response.setStatus("1");
                // The activity's switch state is read in the background at save time and sent with
                // the reservation.
                return isAvailable ? reservationService.saveReservation(r, activity.isSwitchChecked()) : response;
            }


            @Override
            public void onSuccess(ApiResponse<Map<String, List<Reservation>>> response) {
                // The saved toast is shown only when the write was attempted; the response status
                // is not checked here.
                if (isAvailable) ToastUtils.showToastResource(ResourceIds.reservationSaved);
                activity.handleSaveResult(response, isAvailable, reservationTime);
            }
        };
        ProgressTask<Map<String, List<Reservation>>> apiAsyncTask = new ProgressTask<>(saveTask, activity);
        apiAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void loadTables() {
        ProgressTask<List<Table>> apiAsyncTask = new ProgressTask<>(new ApiResponseHandler<List<Table>>(activity) {

            @Override
            public ApiResponse<List<Table>> request() {
                // null is passed as the area, and loadTableList makes the same call but sends the
                // result to showTables instead.
                return reservationService.listTablesByArea(null);
            }

            @Override
            public void onSuccess(ApiResponse<List<Table>> response) {
                activity.updateTables(response.getData());
            }
        }, activity);
        apiAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void loadReservationDetail(Reservation reservation) {
        ProgressTask<Map<String, List<Reservation>>> apiAsyncTask = new ProgressTask<>(new ApiResponseHandler<Map<String, List<Reservation>>>(activity) {

            @Override
            public ApiResponse<Map<String, List<Reservation>>> request() {
                // The reservation's own id and the activity's switch state pick what
                // queryReservationsByTable returns.
                return reservationService.queryReservationsByTable(reservation.getId(), activity.isSwitchChecked());
            }


            @Override
            public void onSuccess(ApiResponse<Map<String, List<Reservation>>> response) {
                activity.handleReservationList(response);
            }
        }, activity);
        apiAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

    }

    public void loadReservationsByStatus(boolean queryAll) {
        ProgressTask<Map<String, List<Reservation>>> apiAsyncTask = new ProgressTask<>(new ApiResponseHandler<Map<String, List<Reservation>>>(activity) {

            @Override
            public ApiResponse<Map<String, List<Reservation>>> request() {
                // queryAll is passed through unchanged to queryAllReservations, and the whole
                // response goes to showReservations.
                return reservationService.queryAllReservations(queryAll);
            }


            @Override
            public void onSuccess(ApiResponse<Map<String, List<Reservation>>> response) {
                activity.showReservations(response);
            }
        }, activity);
        apiAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void loadCustomers() {
        ProgressTask<List<Customer>> getCustomersTask = new ProgressTask<List<Customer>>(new ApiResponseHandler<List<Customer>>(activity) {

            @Override
            public ApiResponse<List<Customer>> request() {
                return reservationService.listCustomers();
            }


            @Override
            public void onSuccess(ApiResponse<List<Customer>> response) {
                // The whole response, not just its data, is passed on, so the activity can read
                // the status too.
                activity.showCustomers(response);
            }
        }, activity);
        getCustomersTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void loadTableList() {
        ProgressTask<List<Table>> getTablesTask = new ProgressTask<List<Table>>(new ApiResponseHandler<List<Table>>(activity) {

            @Override
            public ApiResponse<List<Table>> request() {
                return reservationService.listTablesByArea(null);
            }


            @Override
            public void onSuccess(ApiResponse<List<Table>> response) {
                activity.showTables(response.getData());
            }
        }, activity);
        getTablesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void deleteReservation(final int id) {

        // No onSuccess override, so the activity gets no direct callback after the cancel.
        ProgressTask<Void> apiAsyncTask = new ProgressTask<>(new ApiResponseHandler<Void>(activity) {

            @Override
            public ApiResponse<Void> request() {
                return reservationService.cancelReservation(id);
            }
        }, activity);
        apiAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

    }

    /**
     * Same clash check as saveReservation, except that the reservation being edited is skipped so
     * it cannot clash with itself.
     */
    public void updateReservation(final Reservation reservation, final AppSettings settings) {
        ApiResponseHandler<Map<String, List<Reservation>>> updateTask = new ApiResponseHandler<Map<String, List<Reservation>>>(this.activity) {
            private String reservationTime;
            private boolean isAvailable = true;

            @Override
            public ApiResponse<Map<String, List<Reservation>>> request() {
                String reservedDateTime = reservation.getReservedDate() + " " + reservation.getReservedTime();
                ApiResponse<List<Reservation>> response = reservationService.listReservationsById(reservation.getTableId());
                if ("1".equals(response.getStatus()) && ((reservation.getTableId() != 0) || (!TextUtils.isEmpty(reservation.getTableName()))) ) {
                    List<Reservation> reservations = response.getData();
                    for (Reservation res : reservations) {
                        reservationTime = res.getReservedDate() + " " + res.getReservedTime();
                        int resId = res.getId();
                        int editId = reservation.getId();
                        // Skips the entry whose id matches the reservation being edited; every
                        // other entry on the table is compared against the window.
                        if (resId != editId) {
                            long diff = DateHelper.diffInMinutes(reservedDateTime, reservationTime);
                            if (Math.abs(diff) <= settings.getReservationTime()) {
                                isAvailable = false;
                                break;
                            }
                        }
                    }
                }
                ApiResponse<Map<String, List<Reservation>>> response2 = new ApiResponse<>();
                response2.setStatus("1");
                // On a clash the stub response is returned without calling updateReservation, and
                // handleAvailability receives isAvailable false and the clashing time.
                return isAvailable ? reservationService.updateReservation(reservation, activity.isSwitchChecked()) : response2;
            }

            @Override
            public void onSuccess(ApiResponse<Map<String, List<Reservation>>> response) {
                if (isAvailable) ToastUtils.showToastResource(ResourceIds.reservationSaved);
                activity.handleAvailability(response, isAvailable, reservationTime);
            }
        };
        ProgressTask<Map<String, List<Reservation>>> apiAsyncTask = new ProgressTask<>(updateTask, this.activity);
        apiAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

}
