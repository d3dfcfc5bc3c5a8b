/*
 * Lists and deletes orders that match a date range and customer name through OrderDao2, passing
 * the filters on unchanged. Deletion runs through runInTransaction and listing through run.
 */
package app.service;

import com.dormevo.pos.bean.Order;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

import dao.DbTransaction;
import app.dao.OrderDao2;

public class OrderService extends BaseService {
    private final OrderDao2 orderDao = taskRunner.getOrderDao2();

    public ApiResponse<Void> deleteOrders(final String startDate, final String endDate,
                                          final String customerName) {
        return taskRunner
                .runInTransaction(new DbTransaction.Task<ApiResponse<Void>>() {
                    @Override
                    public ApiResponse<Void> execute() {
                        // Every matching order is removed in one DAO call, and the response
                        // carries no data.
                        orderDao.delete(startDate, endDate, customerName);
                        return ApiResponse.success();
                    }
                });
    }

    public ApiResponse<List<Order>> getOrders(final String startDate,
                                              final String endDate,
                                              final String customerName) {
        return taskRunner
                .run(new DbTransaction.Task<ApiResponse<List<Order>>>() {
                    @Override
                    public ApiResponse<List<Order>> execute() {
                        // Returns the DAO's orders as found, without filtering or sorting here.
                        List<Order> orders = orderDao.find(startDate, endDate, customerName);
                        return ApiResponse.success(orders);
                    }
                });
    }

}
