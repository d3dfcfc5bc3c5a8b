/*
 * Gathers customer and address lookup lists into one TakeOrderDeliveryDto. It also lists delivery
 * orders for a table with customer data, optionally adding the first payment method name, and
 * updates delivery status for a batch of orders. Reads go through run; the batch update uses
 * runInTransaction.
 */
package app.service;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.bean.TakeOrderDeliveryDto;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

import app.dao.CustomerDao;
import app.dao.CustomerZipcodeDao;
import app.dao.OrderDao;
import app.dao.OrderPaymentDao;
import app.dao.TaskRunner;

public class TakeOrderController extends BaseService {

    private final CustomerDao customerDao;
    private final CustomerZipcodeDao addressDao;
    private final OrderDao orderDao;
    private final OrderPaymentDao orderPaymentDao;

    public TakeOrderController() {
        this.customerDao = taskRunner.getCustomerDao();
        this.addressDao = taskRunner.getCustomerZipcodeDao();
        this.orderDao = taskRunner.getOrderDao();
        this.orderPaymentDao = taskRunner.getOrderPaymentDao();
    }

    public ApiResponse<TakeOrderDeliveryDto> getTakeOrderDelivery() {
        return taskRunner.run(new TaskRunner.ApiTask<ApiResponse<TakeOrderDeliveryDto>>() {

            @Override
            public ApiResponse<TakeOrderDeliveryDto> execute() {
                TakeOrderDeliveryDto delivery = new TakeOrderDeliveryDto();
                // The lookup lists are fetched column by column, with the column name passed as a
                // string, so these names must match what CustomerDao and CustomerZipcodeDao
                // accept. The DTO also receives the full customer and address lists.
                delivery.setPhoneList(customerDao.findColumnValues("tel"));
                delivery.setNameList(customerDao.findColumnValues("name"));
                delivery.setCustomerList(customerDao.findAll());
                delivery.setCityList(addressDao.findColumnValues("cityName"));
                delivery.setStreetList(addressDao.findColumnValues("streetName"));
                delivery.setZipCodeList(addressDao.findColumnValues("zipCode"));
                delivery.setCustomerZipcodeList(addressDao.findAll());
                return ApiResponse.success(delivery);
            }
        });
    }

    public ApiResponse<List<Order>> getOrdersByTable(final int tableId, final boolean isNeedOrderPayments) {
        return taskRunner.run(new TaskRunner.ApiTask<ApiResponse<List<Order>>>() {
            @Override
            public ApiResponse<List<Order>> execute() {
                List<Order> orderList = orderDao.getDeliveryOrders(tableId);

                for (Order order : orderList) {
                    long customerId = order.getCustomerId();
                    // A positive customerId that resolves to a customer fills in customer, phone
                    // and member type; otherwise those fields stay as loaded.
                    if (customerId > 0) {
                        Customer customer = customerDao.findById(customerId);
                        if (customer != null) {
                            order.setCustomer(customer);
                            order.setCustomerPhone(customer.getTel());
                            order.setOrderMemberType(customer.getMemberTypeId());
                        }
                    }

                    // When isNeedOrderPayments is false, no payment query is made and
                    // paymentNameFirst is left unset. It is also left unset when the query returns
                    // an empty list.
                    if (isNeedOrderPayments) {
                        List<OrderPayment> orderPayments = orderPaymentDao.getOpenPayments(order.getId());
                        if (orderPayments.size() > 0) {
                            // Only the method name of the first returned payment is copied, and
                            // the payment list itself is not attached. For example, two payments
                            // yield just the first one's name.
                            order.setPaymentNameFirst(orderPayments.get(0).getPaymentMethodName());
                        }
                    }
                }

                return ApiResponse.success(orderList);
            }
        });
    }

    public ApiResponse<Void> updateOrders(final List<Order> orders, final int status,
                                          final String time, final String usedTime) {
        return taskRunner.runInTransaction(new TaskRunner.ApiTask<ApiResponse<Void>>() {

            @Override
            public ApiResponse<Void> execute() {
                // The whole list is updated with one status, time and usedTime in a single DAO
                // call inside runInTransaction.
                orderDao.updateDeliveryStatus(orders, status, time, usedTime);
                return ApiResponse.success();
            }
        });
    }
}
