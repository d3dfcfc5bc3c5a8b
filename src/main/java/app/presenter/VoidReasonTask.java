/*
 * Saves, deletes, lists and updates notes for the void-reason screen through NoteFacade, each call
 * started on AsyncTask's thread pool. All four operations pass their whole response to showNotes
 * on success, so every change redraws the screen from the list the facade returns.
 */
package app.presenter;

import android.os.AsyncTask;

import com.dormevo.pos.bean.Note;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.MgrVoidReasonActivity;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.ProgressTask;

import app.facade.NoteFacade;

import java.util.List;

public class VoidReasonTask extends BasePresenter<MgrVoidReasonActivity> {

    /**
     * Built once from the activity and shared by all four operations.
     */
    private final NoteFacade repository;
    private final MgrVoidReasonActivity activity;

    public VoidReasonTask(MgrVoidReasonActivity activity) {
        super(activity);
        this.activity = activity;
        repository = new NoteFacade(activity);
    }

    /**
     * The facade returns the note list after saving, and that list replaces what the screen shows.
     */
    public void saveNote(final Note note) {
        new ProgressTask<>(new ApiResponseHandler<List<Note>>(this.activity) {
            @Override
            public ApiResponse<List<Note>> request() {
                return repository.saveNote(note);
            }

            @Override
            public void onSuccess(ApiResponse<List<Note>> response) {
                activity.showNotes(response);
            }
        }, this.activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Only the note's id is sent to the facade.
     */
    public void deleteNote(final Note note) {
        new ProgressTask<>(new ApiResponseHandler<List<Note>>(activity) {
            @Override
            public ApiResponse<List<Note>> request() {
                return repository.deleteNote(note.getId());
            }

            @Override
            public void onSuccess(ApiResponse<List<Note>> response) {
                activity.showNotes(response);
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * Shows the listNotes response through the same showNotes path used after each write.
     */
    public void loadNotes() {
        new ProgressTask<>(new ApiResponseHandler<List<Note>>(activity) {
            @Override
            public ApiResponse<List<Note>> request() {
                return repository.listNotes(1);
            }

            @Override
            public void onSuccess(ApiResponse<List<Note>> response) {
                activity.showNotes(response);
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * Like saveNote, but calls updateNote; the refreshed list comes back in the response.
     */
    public void updateNote(final Note note) {
        new ProgressTask<>(new ApiResponseHandler<List<Note>>(activity) {
            @Override
            public ApiResponse<List<Note>> request() {
                return repository.updateNote(note);
            }

            @Override
            public void onSuccess(ApiResponse<List<Note>> response) {
                activity.showNotes(response);
            }
        }, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }
}
