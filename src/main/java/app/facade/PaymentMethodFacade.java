/*
 * Maintains payment methods over PaymentMethodRemoteService and app.service.PaymentMethodService,
 * choosing by settings.isEnableServer() for add, delete, list and save. getLocalPaymentMethods
 * ignores the setting and returns the local store's list without a response wrapper.
 */
package app.facade;

import android.content.Context;

import com.dormevo.core.business.service.PaymentMethodRemoteService;
import com.dormevo.pos.bean.PaymentMethod;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

public class PaymentMethodFacade extends BaseFacade {

    private final PaymentMethodRemoteService remotePaymentMethods;
    private final app.service.PaymentMethodService localPaymentMethods;

    public PaymentMethodFacade(Context context) {
        super(context);
        this.remotePaymentMethods = new PaymentMethodRemoteService(context);
        this.localPaymentMethods = new app.service.PaymentMethodService();
    }

    public ApiResponse<List<PaymentMethod>> addPaymentMethod(PaymentMethod paymentMethod) {
        if (settings.isEnableServer()) {
            return remotePaymentMethods.add(paymentMethod);
        }

        return localPaymentMethods.addPaymentMethod(paymentMethod);
    }

    /**
     * paymentMethodId is an int passed unchanged to either delete call.
     */
    public ApiResponse<List<PaymentMethod>> deletePaymentMethod(int paymentMethodId) {
        if (settings.isEnableServer()) {
            return remotePaymentMethods.delete(paymentMethodId);
        }

        return localPaymentMethods.deletePaymentMethod(paymentMethodId);
    }

    public ApiResponse<List<PaymentMethod>> getPaymentMethods() {
        if (settings.isEnableServer()) {
            return remotePaymentMethods.fetch();
        }

        return localPaymentMethods.getPaymentMethods();
    }

    /**
     * No mode check: the list always comes from local getPaymentMethodList and is returned bare.
     */
    public List<PaymentMethod> getLocalPaymentMethods() {
        return localPaymentMethods.getPaymentMethodList();
    }

    /**
     * Saving maps to remote update or local updatePaymentMethod.
     */
    public ApiResponse<List<PaymentMethod>> savePaymentMethod(PaymentMethod paymentMethod) {
        if (settings.isEnableServer()) {
            return remotePaymentMethods.update(paymentMethod);
        }

        return localPaymentMethods.updatePaymentMethod(paymentMethod);
    }
}
