/*
 * Supplies data for taking orders. It provides a bundle of customer and zipcode lookup lists for
 * delivery entry, orders selected by status with customer details and optionally the first payment
 * method's name, and a bulk status update. Each call runs its DAO work as a DbTransaction.Task on
 * taskRunner. The listing changes the orders the DAO returned before wrapping them.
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
import dao.DbTransaction;
import app.dao.OrderDao2;
import app.dao.OrderPaymentDao;

public class TakeOrderApi extends BaseService {

    private final CustomerDao customerService = taskRunner.getCustomerDao();
    private final CustomerZipcodeDao customerZipcodeService = taskRunner.getCustomerZipcodeDao();
    private final OrderDao2 orderService = taskRunner.getOrderDao();
    private final OrderPaymentDao orderPaymentService = taskRunner.getOrderPaymentDao();

    public ApiResponse<TakeOrderDeliveryDto> getTakeOrderDelivery() {
        return taskRunner.run(new DbTransaction.Task<ApiResponse<TakeOrderDeliveryDto>>() {
            @Override
            public ApiResponse<TakeOrderDeliveryDto> execute() {
                // Seven DAO queries fill one DTO: per-column value lists for customer phone and
                // name and for zipcode city, street and code, plus both full lists.
                TakeOrderDeliveryDto dto = new TakeOrderDeliveryDto();
                // The strings are column names passed to findColumnValues.
                dto.setPhoneList(customerService.findColumnValues("tel"));
                dto.setNameList(customerService.findColumnValues("name"));
                dto.setCustomerList(customerService.findAll());
                dto.setCityList(customerZipcodeService.findColumnValues("cityName"));
                dto.setStreetList(customerZipcodeService.findColumnValues("streetName"));
                dto.setZipCodeList(customerZipcodeService.findColumnValues("zipCode"));
                dto.setCustomerZipcodeList(customerZipcodeService.findAll());
                return ApiResponse.success(dto);
            }
        });
    }

    public ApiResponse<List<Order>> getOrdersWithPayments(final int status, final boolean ignoreCash) {
        return taskRunner.run(new DbTransaction.Task<ApiResponse<List<Order>>>() {
            @Override
            public ApiResponse<List<Order>> execute() {
                List<Order> orders = orderService.findTakeOrders(status);
                for (Order order : orders) {
                    long customerId = order.getCustomerId();
                    // Non-positive ids skip the lookup, and a null customer leaves the order's
                    // fields unchanged.
                    if (customerId > 0) {
                        Customer customer = customerService.findById(customerId);
                        if (customer != null) {
                            order.setCustomer(customer);
                            order.setCustomerPhone(customer.getTel());
                            order.setOrderMemberType(customer.getMemberTypeId());
                        }
                    }

                    // Payments are queried only when ignoreCash is true. Otherwise no payment
                    // lookup runs and paymentNameFirst is not set here.
                    if (ignoreCash) {
                        List<OrderPayment> payments = orderPaymentService.findByOrderId(order.getId());
                        // The size check avoids calling get(0) on an empty list. With payments [A,
                        // B], the order gets A's method name and B is ignored.
                        if (payments.size() > 0) {
                            order.setPaymentNameFirst(payments.get(0).getPaymentMethodName());
                        }
                    }
                }
                return ApiResponse.success(orders);
            }
        });
    }

    public ApiResponse<Void> updateOrders(final List<Order> orders, final int status, final String startDate, final String endDate) {
        return taskRunner.runWrite(new DbTransaction.Task<ApiResponse<Void>>() {
            @Override
            public ApiResponse<Void> execute() {
                // All orders, the status and both date strings go to the DAO in one call, and
                // nothing is read back.
                orderService.updateOrders(orders, status, startDate, endDate);
                return ApiResponse.success();
            }
        });
    }
}
