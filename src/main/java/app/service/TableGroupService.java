/*
 * Manages table groups through the table group DAO, and when clearing, the tables too through the
 * table DAO. Writes answer with the group list re-read after the change. Deleting one group or
 * clearing all first asks isGroupInUse and answers with error "25" without changing anything when
 * it reports true. getTableGroups attaches each group's tables, whereas listTableGroups returns
 * the groups bare and unwrapped.
 */
package app.service;

import com.dormevo.pos.bean.Table;
import com.dormevo.pos.bean.TableGroup;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.Iterator;
import java.util.List;

import dao.DbTransaction;
import app.dao.TableDao;
import dao.TableGroupDao;

public class TableGroupService extends BaseService {
    private final TableGroupDao tableGroupDao = taskRunner.getTableGroupDao();
    private final TableDao tableDao = taskRunner.getTableDao();

    /**
     * Called from inside the delete tasks, so its own run task starts while the outer
     * runInTransaction task is executing.
     */
    private boolean isGroupInUse(final int groupId) {
        return taskRunner.run(new DbTransaction.Task<Boolean>() {
            @Override
            public Boolean execute() {
                return tableGroupDao.isInUse(groupId);
            }
        });
    }

    public ApiResponse<List<TableGroup>> saveTableGroup(final TableGroup tableGroup) {
        return taskRunner.run(new DbTransaction.Task<ApiResponse<List<TableGroup>>>() {
            @Override
            public ApiResponse<List<TableGroup>> execute() {
                tableGroupDao.add(tableGroup);
                return ApiResponse.success(tableGroupDao.findAll());
            }
        });
    }

    public ApiResponse<List<TableGroup>> deleteTableGroup(final int id) {
        return taskRunner.runInTransaction(new DbTransaction.Task<ApiResponse<List<TableGroup>>>() {
            @Override
            public ApiResponse<List<TableGroup>> execute() {
                if (isGroupInUse(id)) {
                    return ApiResponse.error("25");
                } else {
                    // Only the group row is deleted here and its tables are not touched, unlike in
                    // clearTableGroups.
                    tableGroupDao.delete(id);
                    return ApiResponse.success(tableGroupDao.findAll());
                }
            }
        });
    }

    public ApiResponse<Void> clearTableGroups() {
        return taskRunner.runInTransaction(new DbTransaction.Task<ApiResponse<Void>>() {
            @Override
            public ApiResponse<Void> execute() {
                // Passes 0 as the group id, so clearing is refused with "25" whenever the DAO
                // reports id 0 as in use.
                if (isGroupInUse(0)) {
                    return ApiResponse.error("25");
                }
                tableGroupDao.deleteAll();
                // Every table is removed after all groups, in the same transaction task.
                tableDao.deleteAll();
                return ApiResponse.success();
            }
        });
    }

    public ApiResponse<List<TableGroup>> getTableGroups() {
        return taskRunner.run(new DbTransaction.Task<ApiResponse<List<TableGroup>>>() {
            @Override
            public ApiResponse<List<TableGroup>> execute() {
                List<TableGroup> groupList = tableGroupDao.findAll();
                // One table query per group: an empty group list issues none, and five groups
                // issue five. Each group from the DAO is filled in place.
                Iterator<TableGroup> it = groupList.iterator();
                while (it.hasNext()) {
                    TableGroup group = it.next();
                    List<Table> tables = tableDao.findByGroup(group.getTableGroupId());
                    group.setTableList(tables);
                }
                return ApiResponse.success(groupList);
            }
        });
    }

    /**
     * Returns the raw list, without ApiResponse and without each group's tables.
     */
    public List<TableGroup> listTableGroups() {
        return taskRunner.run(new DbTransaction.Task<List<TableGroup>>() {
            @Override
            public List<TableGroup> execute() {
                return tableGroupDao.findAll();
            }
        });
    }

    public ApiResponse<List<TableGroup>> updateTableGroup(final TableGroup group) {
        return taskRunner.run(new DbTransaction.Task<ApiResponse<List<TableGroup>>>() {
            @Override
            public ApiResponse<List<TableGroup>> execute() {
                tableGroupDao.update(group);
                return ApiResponse.success(tableGroupDao.findAll());
            }
        });
    }
}
