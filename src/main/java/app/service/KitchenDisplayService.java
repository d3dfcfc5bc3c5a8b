/*
 * Serves the kitchen display: updateKdsOrder moves order items to a cooking or done state and
 * flags orders as finished on the display. The two readers fetch orders for a date range through
 * the order item DAO. The write goes through runInTransaction and the reads go through runTask.
 */
package app.service;

import com.dormevo.pos.bean.KDSCook;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

import util.ListUtil;

public class KitchenDisplayService extends BaseService {

    private final app.dao.OrderItemDao orderItemDao = taskRunner.getOrderItemDao();
    private final app.dao.OrderDao orderDao = taskRunner.getOrderDao();

    public ApiResponse<Void> updateKdsOrder(KDSCook kdsCook) {
        return taskRunner.runInTransaction(new dao.DbTransaction.Task<ApiResponse<Void>>() {
            @Override
            public ApiResponse<Void> execute() {
                // Action 1 marks the listed items cooking and action 2 marks them done, each with
                // one DAO call that takes the ids joined by ListUtil. Any other action value
                // leaves the items untouched.
                if (kdsCook.getAction() == 1) {
                    orderItemDao.markCooking(ListUtil.join(kdsCook.getOrderItemIdList()));
                } else if (kdsCook.getAction() == 2) {
                    orderItemDao.markDone(ListUtil.join(kdsCook.getOrderItemIdList()));
                }
                // Runs for every action value, including ones that changed no items. It makes one
                // markKdsDone call per order id, after the item update.
                for (Long orderId : kdsCook.getOrderIdList()) {
                    orderDao.markKdsDone(orderId);
                }
                return ApiResponse.success();
            }
        });
    }

    public ApiResponse<List<Order>> getOrders(String startDate, String endDate) {
        return taskRunner.runTask(new dao.DbTransaction.Task<ApiResponse<List<Order>>>() {
            @Override
            public ApiResponse<List<Order>> execute() {
                return ApiResponse.success(orderItemDao.getOrders(startDate, endDate));
            }
        });
    }

    public ApiResponse<List<Order>> getOrderHistory(String startDate, String endDate) {
        return taskRunner.runTask(new dao.DbTransaction.Task<ApiResponse<List<Order>>>() {
            @Override
            public ApiResponse<List<Order>> execute() {
                return ApiResponse.success(orderItemDao.getOrderHistory(startDate, endDate));
            }
        });
    }
}
