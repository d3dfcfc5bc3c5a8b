/*
 * Keeps the kitchen note list. add, update and delete each do their write and then reread listAll
 * in the same transaction task, so callers get the list as it stands after the change.
 * listKitchenNotes only reads, through runTask. updateKitchenNoteGroups uses one flag to choose
 * between adding and removing the given group map.
 */
package app.service;

import com.dormevo.pos.bean.KitchenNote;
import com.dormevo.pos.product.bean.ApiResponse;

import app.dao.KitchenNoteDao;
import app.dao.TaskRunner;

import java.util.List;
import java.util.Map;

public class KitchenNoteService extends BaseService {

    private final KitchenNoteDao kitchenNoteDao = taskRunner.getKitchenNoteDao();

    /**
     * The returned list comes from listAll after the insert, so it includes the new note rather
     * than only echoing the input.
     */
    public ApiResponse<List<KitchenNote>> addKitchenNote(final KitchenNote note) {
        return taskRunner.runInTransaction(new TaskRunner.ApiTask<ApiResponse<List<KitchenNote>>>() {
            @Override
            public ApiResponse<List<KitchenNote>> execute() {
                kitchenNoteDao.insert(note);
                return ApiResponse.success(kitchenNoteDao.listAll());
            }
        });
    }

    /**
     * Returns the remaining notes; the list is reread after the delete within the same task.
     */
    public ApiResponse<List<KitchenNote>> deleteKitchenNote(final long noteId) {
        return taskRunner.runInTransaction(new TaskRunner.ApiTask<ApiResponse<List<KitchenNote>>>() {
            @Override
            public ApiResponse<List<KitchenNote>> execute() {
                kitchenNoteDao.delete(noteId);
                return ApiResponse.success(kitchenNoteDao.listAll());
            }
        });
    }

    public ApiResponse<List<KitchenNote>> listKitchenNotes() {
        return taskRunner.runTask(new TaskRunner.ApiTask<ApiResponse<List<KitchenNote>>>() {
            @Override
            public ApiResponse<List<KitchenNote>> execute() {
                return ApiResponse.success(kitchenNoteDao.listAll());
            }
        });
    }

    /**
     * Like add and delete, this returns the full refreshed list rather than just the updated note.
     */
    public ApiResponse<List<KitchenNote>> updateKitchenNote(final KitchenNote note) {
        return taskRunner.runInTransaction(new TaskRunner.ApiTask<ApiResponse<List<KitchenNote>>>() {
            @Override
            public ApiResponse<List<KitchenNote>> execute() {
                kitchenNoteDao.update(note);
                return ApiResponse.success(kitchenNoteDao.listAll());
            }
        });
    }

    /**
     * When add is true the map goes to addGroups, and when it is false to removeGroups. Either way
     * the same map is used and success is returned.
     */
    public ApiResponse<Void> updateKitchenNoteGroups(final boolean add, final Map<String, Integer> groups) {
        return taskRunner.runInTransaction(new TaskRunner.ApiTask<ApiResponse<Void>>() {
            @Override
            public ApiResponse<Void> execute() {
                if (add) {
                    kitchenNoteDao.addGroups(groups);
                } else {
                    kitchenNoteDao.removeGroups(groups);
                }
                return ApiResponse.success();
            }
        });
    }
}
