/*
 * Customer records and reward redemption, each call routed to the server CustomerService when
 * settings.isEnableServer is true and to the local CustomerController otherwise. The methods
 * forward arguments unchanged and return the chosen service's ApiResponse, so the caller handles
 * both modes the same way.
 */
package app.facade;

import android.content.Context;

import app.service.CustomerController;
import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.MemberRewardLog;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

public class CustomerFacade extends BaseFacade {
    private final com.dormevo.core.business.service.CustomerService businessService;
    private final CustomerController localService;

    public CustomerFacade(Context context) {
        super(context);

        this.businessService = new com.dormevo.core.business.service.CustomerService(context);
        this.localService = new CustomerController();
    }

    public ApiResponse<Void> saveCustomer(Customer customer) {
        if (settings.isEnableServer()) {
            return businessService.addCustomer(customer);
        }
        return localService.saveCustomer(customer);
    }

    /**
     * The member id is given as is to deleteCustomer on either side.
     */
    public ApiResponse<Void> deleteCustomer(long memberId) {
        if (settings.isEnableServer()) {
            return businessService.deleteCustomer(memberId);
        }
        return localService.deleteCustomer(memberId);
    }

    /**
     * Clears all customers through deleteAllCustomers or clearCustomers; no filter is passed.
     */
    public ApiResponse<Void> clearCustomers() {
        if (settings.isEnableServer()) {
            return businessService.deleteAllCustomers();
        }
        return localService.clearCustomers();
    }

    public ApiResponse<List<Customer>> listCustomers() {
        if (settings.isEnableServer()) {
            return businessService.fetchCustomers();
        }
        return localService.getCustomers();
    }

    /**
     * Bulk import: the whole list goes to importCustomers on either side, and the response carries
     * a customer list.
     */
    public ApiResponse<List<Customer>> saveCustomers(List<Customer> customers) {
        if (settings.isEnableServer()) {
            return businessService.importCustomers(customers);
        }
        return localService.importCustomers(customers);
    }

    public ApiResponse<Void> updateCustomer(Customer customer) {
        if (settings.isEnableServer()) {
            return businessService.updateCustomer(customer);
        }
        return localService.updateCustomer(customer);
    }

    /**
     * Hands the customer and the MemberRewardLog entry to a single service call rather than to two
     * separate writes.
     */
    public ApiResponse<Void> redeemCustomerReward(Customer customer, MemberRewardLog log) {
        if (settings.isEnableServer()) {
            return businessService.updateCustomerReward(customer, log);
        }
        return localService.updateCustomerWithReward(customer, log);
    }
}
