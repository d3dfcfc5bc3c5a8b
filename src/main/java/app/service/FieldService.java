/*
 * Adds, deletes, updates and lists Field records through the LocationDao taken from the inherited
 * taskRunner. Each method does its work inside one taskRunner call. Every method that changes data
 * then returns the full list from findAll, so the caller always gets the current set after a
 * change.
 */
package app.service;

import com.dormevo.pos.bean.Field;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

import app.dao.LocationDao;
import app.dao.TaskRunner;

public class FieldService extends BaseService {

    private final LocationDao fieldDao;

    public FieldService() {
        fieldDao = taskRunner.locationDao();
    }

    public ApiResponse<List<Field>> addField(final Field field) {
        return taskRunner.runQuery(new TaskRunner.ApiTask<ApiResponse<List<Field>>>() {
            @Override
            public ApiResponse<List<Field>> execute() {
                // Only the field's name is passed to add, so any other values set on the Field are
                // not stored by this call.
                fieldDao.add(field.getName());
                // findAll runs in the same task as the add, so the returned list already includes
                // the new row.
                return ApiResponse.success(fieldDao.findAll());

            }
        });
    }

    public ApiResponse<List<Field>> deleteField(final long id) {
        return taskRunner.runUpdate(new TaskRunner.ApiTask<ApiResponse<List<Field>>>() {
            @Override
            public ApiResponse<List<Field>> execute() {
                // Deletes by id and then re-reads the list; an id that matches no row still
                // returns the current list.
                fieldDao.delete(id);
                return ApiResponse.success(fieldDao.findAll());
            }
        });
    }

    public ApiResponse<List<Field>> listFields(){
        return taskRunner.runQuery(new TaskRunner.ApiTask<ApiResponse<List<Field>>>(){
            @Override
            public ApiResponse<List<Field>> execute() {
                return ApiResponse.success(fieldDao.findAll());
            }
        });
    }

    public ApiResponse<List<Field>> updateField(final Field field) {
        return taskRunner.runQuery(new TaskRunner.ApiTask<ApiResponse<List<Field>>>() {
            @Override
            public ApiResponse<List<Field>> execute() {
                fieldDao.update(field);
                return ApiResponse.success(fieldDao.findAll());
            }
        });
    }
}
