/*
 * Backs the location screen, which works on Field records. Each method runs a FieldGateway call
 * through ProgressTask on AsyncTask's thread pool and, on success, passes the whole response to
 * onLocationsLoaded. All three methods share that one callback, so the activity redraws the same
 * list whatever the request was.
 */
package app.presenter;

import android.os.AsyncTask;

import app.facade.FieldGateway;

import com.dormevo.pos.bean.Field;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.IaMgrLocationActivity;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.ProgressTask;

import java.util.List;

public class FieldPresenter2 extends BasePresenter<IaMgrLocationActivity> {
    /**
     * The only gateway this presenter uses; every request goes through it.
     */
    private final FieldGateway fieldService;

    private final IaMgrLocationActivity activity;

    public FieldPresenter2(IaMgrLocationActivity ac) {
        super(ac);
        this.activity = ac;
        this.fieldService = new FieldGateway(ac);
    }


    public void saveField(final Field field) {
        new ProgressTask<>(new ApiResponseHandler<List<Field>>(activity) {

            @Override
            public ApiResponse<List<Field>> request() {
                // An id above zero sends the field to findMatchingFields, and zero or a negative
                // id goes to addField. For example, id 5 takes the first path and id 0 the second.
                if (field.getId() > 0) {
                    return fieldService.findMatchingFields(field);
                }

                return fieldService.addField(field);
            }

            @Override
            public void onSuccess(ApiResponse<List<Field>> response) {
                activity.onLocationsLoaded(response);
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Sends the field to deleteField and shows the list the gateway returns.
     */
    public void searchFields(final Field field) {
        new ProgressTask<>(new ApiResponseHandler<List<Field>>(activity) {

            @Override
            public ApiResponse<List<Field>> request() {
                return fieldService.deleteField(field);
            }

            @Override
            public void onSuccess(ApiResponse<List<Field>> response) {
                activity.onLocationsLoaded(response);
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Loads every field with no filter and shows the result.
     */
    public void loadFields() {
        new ProgressTask<>(new ApiResponseHandler<List<Field>>(activity) {

            @Override
            public ApiResponse<List<Field>> request() {
                return fieldService.listFields();
            }

            @Override
            public void onSuccess(ApiResponse<List<Field>> response) {
                activity.onLocationsLoaded(response);
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }
}
