/*
 * Each public action wraps one NoteFacade call in a NotesRequest and starts it in a ProgressTask,
 * so the facade runs off the UI thread. Every facade call here returns the note list, so add,
 * update and delete all refresh the screen the same way load does.
 */
package app.presenter;

import android.os.AsyncTask;

import com.dormevo.pos.bean.Note;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.VoidReasonActivity;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.ProgressTask;

import app.facade.NoteFacade;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Presenter for VoidReasonActivity. Load, add, update and delete each run one background request
 * on the void reasons (notes of type 1) and hand the returned list to the screen under
 * "serviceData".
 */
public class VoidReasonPresenter extends BasePresenter<VoidReasonActivity> {

    /**
     * Built once from the activity in the constructor and shared by every request this presenter
     * starts.
     */
    private final NoteFacade repository;
    private final VoidReasonActivity activity;

    public VoidReasonPresenter(VoidReasonActivity activity) {
        super(activity);
        this.activity = activity;
        repository = new NoteFacade(activity);
    }

    public void loadNotes() {
        run(new NotesRequest() {
            @Override
            public ApiResponse<List<Note>> request() {
                return repository.listNotes(1);
            }
        });
    }

    public void addNote(final Note note) {
        run(new NotesRequest() {
            @Override
            public ApiResponse<List<Note>> request() {
                return repository.saveNote(note);
            }
        });
    }

    public void updateNote(final Note note) {
        run(new NotesRequest() {
            @Override
            public ApiResponse<List<Note>> request() {
                return repository.updateNote(note);
            }
        });
    }

    public void deleteNote(final Note note) {
        run(new NotesRequest() {
            @Override
            public ApiResponse<List<Note>> request() {
                // Only the id is sent, so the note passed in must already carry the id it was
                // stored under.
                return repository.deleteNote(note.getId());
            }
        });
    }

    /**
     * THREAD_POOL_EXECUTOR runs tasks in parallel, not one after another, so two quick actions can
     * finish out of order and the screen shows whichever list arrives last; the (Void[]) null cast
     * passes an empty varargs array.
     */
    private void run(NotesRequest request) {
        new ProgressTask<>(request, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    /**
     * Inner, non-static class so it can reach the presenter's activity; each subclass only
     * supplies request().
     */
    private abstract class NotesRequest extends ApiResponseHandler<List<Note>> {
        NotesRequest() {
            super(activity);
        }

        @Override
        public void onSuccess(ApiResponse<List<Note>> response) {
            Map<String, Object> data = new HashMap<>();
            // A fresh map per response, holding the list exactly as the response returned it.
            data.put("serviceData", response.getData());
            activity.handleServiceData(data);
        }
    }
}
