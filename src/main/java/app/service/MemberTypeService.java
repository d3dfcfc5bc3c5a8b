/*
 * Maintains member types through one DAO. add, delete and update each change a type and then
 * return the full reloaded list in a successful ApiResponse; list only reloads. All of these
 * methods run as tasks under taskRunner.query.
 */
package app.service;

import dao.DbTransaction;
import dao.MemberTypeDao;
import com.dormevo.pos.bean.MemberType;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

public class MemberTypeService extends BaseService {
    /**
     * Shared by all methods and obtained from the inherited taskRunner once per instance.
     */
    private final MemberTypeDao memberType = taskRunner.memberTypeDao();

    public ApiResponse<List<MemberType>> add(final MemberType type) {
        return taskRunner.query(new DbTransaction.Task<ApiResponse<List<MemberType>>>() {
            @Override
            public ApiResponse<List<MemberType>> execute() {
                memberType.add(type);
                return ApiResponse.success(memberType.list());
            }
        });
    }

    public ApiResponse<List<MemberType>> delete(final int id) {
        return taskRunner.query(new DbTransaction.Task<ApiResponse<List<MemberType>>>() {
            @Override
            public ApiResponse<List<MemberType>> execute() {
                memberType.delete(id);
                return ApiResponse.success(memberType.list());
            }
        });
    }

    public ApiResponse<List<MemberType>> list() {
        return taskRunner.query(new DbTransaction.Task<ApiResponse<List<MemberType>>>() {
            @Override
            public ApiResponse<List<MemberType>> execute() {
                return ApiResponse.success(memberType.list());
            }
        });
    }

    /**
     * Performs the same read as list but returns the bare List with no ApiResponse wrapper, for
     * callers that want the data without the response object.
     */
    public List<MemberType> listAll() {
        return taskRunner.query(new DbTransaction.Task<List<MemberType>>() {
            @Override
            public List<MemberType> execute() {
                return memberType.list();
            }
        });
    }

    public ApiResponse<List<MemberType>> update(final MemberType type) {
        return taskRunner.query(new DbTransaction.Task<ApiResponse<List<MemberType>>>() {
            @Override
            public ApiResponse<List<MemberType>> execute() {
                memberType.update(type);
                return ApiResponse.success(memberType.list());
            }
        });
    }
}
