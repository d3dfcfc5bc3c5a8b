/*
 * Adds, updates and deletes tables through the table DAO, asking OrderDao2 whether a table is in
 * use before either delete. The delete by id runs through run and the delete by table number
 * through runInTransaction. A table still in use gets error "25" and is left in place. Bulk save
 * and position updates also go through runInTransaction.
 */
package app.service;

import com.dormevo.pos.bean.Table;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;
import java.util.Map;

import dao.DbTransaction;
import app.dao.OrderDao2;
import app.dao.TableDao;

public class TableService extends BaseService {
    private final TableDao tableDao = taskRunner.getTableDao();
    private final OrderDao2 orderDao = taskRunner.getOrderDao2();

    public ApiResponse<Void> saveTable(final Table table) {
        return taskRunner.run(new DbTransaction.Task<ApiResponse<Void>>() {
            @Override
            public ApiResponse<Void> execute() {
                tableDao.add(table);
                return ApiResponse.success();
            }
        });
    }

    public ApiResponse<Void> deleteTable(final long id) {
        return taskRunner.run(new DbTransaction.Task<ApiResponse<Void>>() {
            @Override
            public ApiResponse<Void> execute() {
                // The in-use check is by table id, and the delete follows in the same run task.
                if (orderDao.isTableInUse(id)) {
                    return ApiResponse.error("25");
                } else {
                    tableDao.delete(id);
                    return ApiResponse.success();
                }
            }
        });
    }

    public ApiResponse<Void> deleteTableByNo(final int tableNo) {
        return taskRunner.runInTransaction(new DbTransaction.Task<ApiResponse<Void>>() {
            @Override
            public ApiResponse<Void> execute() {
                // Here both the check and the delete key on the table number, not its id.
                if (orderDao.isTableNumberInUse(tableNo)) {
                    return ApiResponse.error("25");
                } else {
                    tableDao.deleteByNumber(tableNo);
                    return ApiResponse.success();
                }
            }
        });
    }

    public ApiResponse<Void> saveTables(final List<Table> tables) {
        return taskRunner.runInTransaction(new DbTransaction.Task<ApiResponse<Void>>() {
            @Override
            public ApiResponse<Void> execute() {
                // The whole list goes to the DAO in one call within one transaction task, and no
                // list is returned.
                tableDao.saveAll(tables);
                return ApiResponse.success();
            }
        });
    }

    public ApiResponse<Void> updateTable(final Table table) {
        return taskRunner.run(new DbTransaction.Task<ApiResponse<Void>>() {
            @Override
            public ApiResponse<Void> execute() {
                tableDao.update(table);
                return ApiResponse.success();
            }
        });
    }

    public ApiResponse<Void> updateTablePositions(final Map<String, Integer> map) {
        return taskRunner.runInTransaction(new DbTransaction.Task<ApiResponse<Void>>() {
            @Override
            public ApiResponse<Void> execute() {
                // Keys are strings mapped to integer positions, applied by the DAO in one call.
                tableDao.updatePositions(map);
                return ApiResponse.success();
            }
        });
    }


}
