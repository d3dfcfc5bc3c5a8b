/*
 * Stores and retrieves held orders. saveHold and deleteHold write through the hold DAO under
 * taskRunner.write. listHolds reads every hold and attaches its customer, and listHoldItems
 * returns the items of one hold; both run under taskRunner.query.
 */
package app.service;

import app.dao.CategoryDao;
import app.dao.CustomerDao;
import dao.DbTransaction;
import db.OrderHoldDao;
import com.dormevo.pos.bean.Order;
import com.dormevo.retailpos.bean.OrderHold;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

public class OrderHoldService extends BaseService {
    private final CategoryDao categoryDao = taskRunner.categoryDao();
    private final OrderHoldDao orderHold = taskRunner.orderHoldDao();
    private final CustomerDao customer = taskRunner.customerDao();

    public ApiResponse<Void> deleteHold(final long id) {
        return taskRunner.write(new DbTransaction.Task<ApiResponse<Void>>() {
            @Override
            public ApiResponse<Void> execute() {
                orderHold.delete(id);
                return ApiResponse.success();
            }
        });
    }

    public ApiResponse<List<OrderHold>> listHolds() {
        return taskRunner.query(new DbTransaction.Task<ApiResponse<List<OrderHold>>>() {
            @Override
            public ApiResponse<List<OrderHold>> execute() {
                List<OrderHold> holds = orderHold.list();
                // One customer lookup is made per hold, all within the same query task, and
                // whatever customer.find returns for the hold's customer id is set as-is.
                for (OrderHold hold : holds) hold.setCustomer(customer.find(hold.getCustomerId()));
                return ApiResponse.success(holds);
            }
        });
    }

    public ApiResponse<List<OrderItem>> listHoldItems(final long id) {
        return taskRunner.query(new DbTransaction.Task<ApiResponse<List<OrderItem>>>() {
            @Override
            public ApiResponse<List<OrderItem>> execute() {
                return ApiResponse.success(orderHold.listItems(id));
            }
        });
    }

    /**
     * The order, name and note go to the DAO in one call. The response carries no data, so a
     * caller uses listHolds to see the new hold.
     */
    public ApiResponse<Void> saveHold(final Order order, final String holdName, final String holdNote) {
        return taskRunner.write(new DbTransaction.Task<ApiResponse<Void>>() {
            @Override
            public ApiResponse<Void> execute() {
                orderHold.save(order, holdName, holdNote);
                return ApiResponse.success();
            }
        });
    }
}
