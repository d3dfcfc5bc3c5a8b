/*
 * Saves a company record through the remote GratuityService or the local CompanyService2, reading
 * settings.isEnableServer() on each call and returning the chosen service's response unchanged.
 * Both services exist from construction on.
 */
package app.facade;

import android.content.Context;

import com.dormevo.core.business.service.GratuityService;
import com.dormevo.pos.bean.Company;
import com.dormevo.pos.product.bean.ApiResponse;

public class CompanyGateway extends BaseFacade {
    private final GratuityService remote;
    private final app.service.CompanyService2 local;

    public CompanyGateway(Context context) {
        super(context);
        remote = new GratuityService(context);
        local = new app.service.CompanyService2();
    }

    public ApiResponse<Void> saveCompany(Company company) {
        if (settings.isEnableServer()) {
            return remote.updateGratuity(company);
        }
        return local.saveCompany(company);
    }
}
