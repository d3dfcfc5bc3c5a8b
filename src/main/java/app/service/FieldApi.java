/*
 * Manages custom fields through a DAO. Adding, updating and removing each make one DAO call
 * through the task runner's execute and then reply with a fresh copy of the field list, while
 * listing returns the DAO's list as given. No call here uses executeInTransaction.
 */
package app.service;

import app.dao.FieldDao;
import app.dao.TaskRunner;
import com.dormevo.pos.bean.Field;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.ArrayList;
import java.util.List;

public class FieldApi extends BaseService {

    private final FieldDao fieldDao;

    public FieldApi() {
        fieldDao = taskRunner.getFieldDao();
    }

    /**
     * add the field.
     *
     * @return field list
     */
    public ApiResponse<List<Field>> addField(final Field field) {
        return taskRunner.execute(new TaskRunner.ApiTask<ApiResponse<List<Field>>>() {
            @Override
            public ApiResponse<List<Field>> execute() {
                // Only the name is passed on, so any id or other value already set on the field
                // object plays no part in the insert.
                fieldDao.insertField(field.getName());
                // The DAO result is copied into a new ArrayList before it is wrapped in the
                // response.
                return ApiResponse.success(new ArrayList<Field>(fieldDao.queryFields()));
            }
        });
    }

    /**
     * @param field field
     * @return result
     */
    public ApiResponse<List<Field>> removeField(final Field field) {
        return taskRunner.execute(new TaskRunner.ApiTask<ApiResponse<List<Field>>>() {
            @Override
            public ApiResponse<List<Field>> execute() {
                // Deletion is keyed by the field's id, so the object must carry the id of a stored
                // field.
                fieldDao.deleteField(field.getId());
                return ApiResponse.success(new ArrayList<Field>(fieldDao.queryFields()));
            }
        });
    }

    /**
     * List all fields.
     *
     * @return field list
     */
    public ApiResponse<List<Field>> listFields() {
        return taskRunner.execute(new TaskRunner.ApiTask<ApiResponse<List<Field>>>() {
            @Override
            public ApiResponse<List<Field>> execute() {
                // Unlike the write paths, this returns the DAO list without copying it.
                return ApiResponse.success(fieldDao.queryFields());
            }
        });
    }

    /**
     * @param field the item
     * @return result
     */
    public ApiResponse<List<Field>> updateField(final Field field) {
        return taskRunner.execute(new TaskRunner.ApiTask<ApiResponse<List<Field>>>() {
            @Override
            public ApiResponse<List<Field>> execute() {
                fieldDao.modifyField(field);
                return ApiResponse.success(new ArrayList<Field>(fieldDao.queryFields()));
            }
        });
    }
}
