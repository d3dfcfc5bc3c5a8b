/*
 * Saves and updates the company record through the server or local service chosen by
 * settings.isEnableServer, and reads it from local storage.
 */
package app.facade;

import android.content.Context;

import app.service.CompanyService;
import com.dormevo.pos.bean.Company;
import com.dormevo.pos.product.bean.ApiResponse;

public class CompanyFacade extends BaseFacade {
    private final com.dormevo.core.business.service.CompanyService businessService;
    private final CompanyService localService;

    public CompanyFacade(Context context) {
        super(context);
        this.businessService = new com.dormevo.core.business.service.CompanyService(context);
        this.localService = new CompanyService();
    }

    public ApiResponse<Void> saveCompany(Company company) {
        if (settings.isEnableServer()) {
            return businessService.addCompany(company);
        }
        return localService.saveCompany(company);
    }

    /**
     * Reads the local service whatever the server setting, and returns the Company itself rather
     * than an ApiResponse.
     */
    public Company loadLocalCompany() {
        return localService.getCompany();
    }

    public ApiResponse<Void> updateCompany(Company company) {
        if (settings.isEnableServer()) {
            return businessService.updateCompany(company);
        }
        return localService.updateCompany(company);
    }
}
