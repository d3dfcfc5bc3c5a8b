/*
 * Drives the category screen's field list by running facade calls through a ProgressTask and
 * handing each ApiResponse back to the activity. Loading routes the list to onCategoriesLoaded,
 * while searchFields and saveField both route their list result to onCategoriesUpdated. This gives
 * the screen separate callbacks for a first fill and for a change. All three methods use the same
 * activity as handler context and as progress owner.
 */
package app.presenter;

import android.os.AsyncTask;

import com.dormevo.pos.bean.Field;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.IaMgrCategoryActivity;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.ProgressTask;

import app.facade.FieldFacade;

import java.util.List;

public class FieldPresenter extends BasePresenter<IaMgrCategoryActivity> {

    private final IaMgrCategoryActivity activity;
    /**
     * Built in the constructor from the activity and shared by all three methods.
     */
    private final FieldFacade fieldService;

    public FieldPresenter(IaMgrCategoryActivity activity) {
        super(activity);
        this.activity = activity;
        this.fieldService = new FieldFacade(activity);
    }

    public void searchFields(final Field field) {
        new ProgressTask<>(new ApiResponseHandler<List<Field>>(activity) {
            @Override
            public ApiResponse<List<Field>> request() {
                return fieldService.deleteField(field);
            }

            @Override
            public void onSuccess(ApiResponse<List<Field>> response) {
                activity.onCategoriesUpdated(response);
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void loadFields() {
        new ProgressTask<>(new ApiResponseHandler<List<Field>>(activity) {
            @Override
            public ApiResponse<List<Field>> request() {
                // No filter is passed from this class, so every load asks the facade for its whole
                // list.
                return fieldService.listFields();
            }

            @Override
            public void onSuccess(ApiResponse<List<Field>> response) {
                // Reached only on the success path, so onCategoriesLoaded never sees responses
                // that the handler routes elsewhere.
                activity.onCategoriesLoaded(response);
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void saveField(final Field field) {
        new ProgressTask<>(new ApiResponseHandler<List<Field>>(activity) {
            @Override
            public ApiResponse<List<Field>> request() {
                // Ids above zero take the first branch; zero or negative ids fall through to
                // addField, and either result reaches onCategoriesUpdated.
                if (field.getId() > 0) {
                    return fieldService.searchFields(field);
                }

                return fieldService.addField(field);
            }

            @Override
            public void onSuccess(ApiResponse<List<Field>> response) {
                activity.onCategoriesUpdated(response);
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }
}
