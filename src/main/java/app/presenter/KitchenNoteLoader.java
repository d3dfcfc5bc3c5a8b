/*
 * Manages kitchen notes for MgrKitchenNoteActivity: each method wraps one KitchenNoteGateway call
 * in an ApiResponseHandler and runs it in a ProgressTask on AsyncTask's thread pool. Add, update
 * and delete all report the returned note list through onNoteSaved, loading reports through
 * onNotesLoaded, and both receive the whole response rather than only its data. Saving the note
 * options has no success handler here.
 */
package app.presenter;

import android.os.AsyncTask;

import app.facade.KitchenNoteGateway;

import com.dormevo.pos.bean.KitchenNote;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.MgrKitchenNoteActivity;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.ProgressTask;

import java.util.List;
import java.util.Map;

public class KitchenNoteLoader extends BasePresenter<MgrKitchenNoteActivity> {

    private final MgrKitchenNoteActivity activity;
    private final KitchenNoteGateway kitchenNoteApi;

    public KitchenNoteLoader(MgrKitchenNoteActivity activity) {
        super(activity);
        this.activity = activity;
        kitchenNoteApi = new KitchenNoteGateway(activity);
    }

    /**
     * The gateway returns a note list after the add, which the activity gets via onNoteSaved, the
     * same callback that update and delete use.
     */
    public void addKitchenNote(KitchenNote kitchenNote) {
        var callback = new ApiResponseHandler<List<KitchenNote>>(activity) {
            @Override
            public ApiResponse<List<KitchenNote>> request() {
                return kitchenNoteApi.addKitchenNote(kitchenNote);
            }

            @Override
            public void onSuccess(ApiResponse<List<KitchenNote>> response) {
                activity.onNoteSaved(response);
            }
        };
        new ProgressTask<>(callback, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void deleteKitchenNote(KitchenNote kitchenNote) {
        var callback = new ApiResponseHandler<List<KitchenNote>>(activity) {
            @Override
            public ApiResponse<List<KitchenNote>> request() {
                // Only the note's id is sent; the rest of the object is not used for the delete.
                return kitchenNoteApi.deleteKitchenNote(kitchenNote.getId());
            }

            @Override
            public void onSuccess(ApiResponse<List<KitchenNote>> response) {
                activity.onNoteSaved(response);
            }
        };
        new ProgressTask<>(callback, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void loadKitchenNotes() {
        var callback = new ApiResponseHandler<List<KitchenNote>>(activity) {
            @Override
            public ApiResponse<List<KitchenNote>> request() {
                return kitchenNoteApi.getKitchenNotes();
            }

            @Override
            public void onSuccess(ApiResponse<List<KitchenNote>> response) {
                activity.onNotesLoaded(response);
            }

        };
        new ProgressTask<>(callback, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Unlike delete, the whole note object is sent, so any field the caller changed travels with
     * it.
     */
    public void updateKitchenNote(KitchenNote kitchenNote) {
        var callback = new ApiResponseHandler<List<KitchenNote>>(activity) {
            @Override
            public ApiResponse<List<KitchenNote>> request() {
                return kitchenNoteApi.updateKitchenNote(kitchenNote);
            }

            @Override
            public void onSuccess(ApiResponse<List<KitchenNote>> response) {
                activity.onNoteSaved(response);
            }
        };
        new ProgressTask<>(callback, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void saveNoteOptions(boolean showPrice, Map<String, Integer> map) {
        // Only request is overridden, so no activity method in this class is called after the
        // options are saved.
        var callback = new ApiResponseHandler<Void>(activity) {
            @Override
            public ApiResponse<Void> request() {
                // map is passed through unchanged together with the showPrice flag.
                return kitchenNoteApi.saveNoteOptions(showPrice, map);
            }
        };
        new ProgressTask<>(callback, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

}
