/*
 * Each of the four operations is a two-way branch on the server setting. It passes its argument
 * unchanged to the business or the local method of the same purpose. Each call reaches exactly one
 * of the two services.
 */
package app.facade;

import android.content.Context;

import com.dormevo.pos.bean.ServiceFee;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

/**
 * Service fee access. Every call returns the full fee list, from the server or the local store as
 * the server setting says at call time.
 */
public class ServiceFeeService extends BaseFacade {
    /**
     * Both fields are fully qualified because both services share this class's simple name.
     */
    private final com.dormevo.core.business.service.ServiceFeeService businessService;
    private final app.service.ServiceFeeService localService;

    public ServiceFeeService(Context context) {
        super(context);
        this.businessService = new com.dormevo.core.business.service.ServiceFeeService(context);
        this.localService = new app.service.ServiceFeeService();
    }

    public ApiResponse<List<ServiceFee>> addServiceFee(ServiceFee serviceFee) {
        if (settings.isEnableServer()) {
            return businessService.addServiceFee(serviceFee);
        }
        return localService.addServiceFee(serviceFee);
    }

    public ApiResponse<List<ServiceFee>> deleteServiceFee(int id) {
        if (settings.isEnableServer()) {
            return businessService.deleteServiceFee(id);
        }
        return localService.deleteServiceFee(id);
    }

    /**
     * Gives the same result as getServiceFees, so both names reach the one branch.
     */
    public ApiResponse<List<ServiceFee>> fetchServiceFees() {
        return getServiceFees();
    }

    public ApiResponse<List<ServiceFee>> getServiceFees() {
        if (settings.isEnableServer()) {
            return businessService.fetchServiceFees();
        }
        return localService.getServiceFees();
    }

    public ApiResponse<List<ServiceFee>> updateServiceFee(ServiceFee serviceFee) {
        if (settings.isEnableServer()) {
            return businessService.updateServiceFee(serviceFee);
        }
        return localService.updateServiceFee(serviceFee);
    }
}
