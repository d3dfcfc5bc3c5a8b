/*
 * Reads and writes settings: invoice and order number formats, company details, printer settings
 * by type, single preferences and the locale. In server mode calls go to SettingService, or to
 * PrinterService for printer settings. In local mode most calls go to the local SettingService or
 * PrinterSettingApi. Invoice and order numbers are read and cleared through the inherited settings
 * object directly, and saveSettings, updateLocale and setLanguage only report success.
 */
package app.facade;

import android.content.Context;

import com.dormevo.core.business.service.PrinterService;
import com.dormevo.core.business.service.SettingService;
import com.dormevo.core.business.service.StaffService;
import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.product.bean.ApiResponse;

import app.util2.LocaleManager;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SettingsGateway extends BaseFacade {
    private final SettingService remote;
    private final app.service.SettingService local;
    /**
     * Printer-setting service used only by deleteSequence and listPrinterSettings in server mode,
     * with localSequence as their local counterpart.
     */
    private final PrinterService remoteSequence;
    private final app.service.PrinterSettingApi localSequence;

    public SettingsGateway(Context context) {
        super(context);
        remote = new SettingService(context);
        local = new app.service.SettingService();
        new app.service.UserService();
        new StaffService(context);
        remoteSequence = new PrinterService(context);
        localSequence = new app.service.PrinterSettingApi();
    }

    public ApiResponse<Void> clearData() {
        if (settings.isEnableServer()) {
            return remote.clearInventoryMinusQty();
        }
        return local.clearSettings();
    }

    public ApiResponse<Void> deleteSequence(int type) {
        if (settings.isEnableServer()) {
            return remoteSequence.deleteAllPrinters(type);
        }
        return localSequence.deletePrinterSetting(type);
    }

    public ApiResponse<Map<String, String>> getInvoiceSettings() {
        if (settings.isEnableServer()) {
            return remote.fetchInvoiceNum();
        }
        // A new HashMap is built on each call, so edits a caller makes to it do not change the
        // settings. A getter that returns null is stored as a null value, which HashMap allows.
        Map<String, String> map = new HashMap<>();
        map.put("prefInvoiceNum", settings.getInvoiceNum());
        map.put("prefInvoiceNumPrefix", settings.getInvoiceNumPrefix());
        map.put("prefInvoiceNumInitial", settings.getInvoiceNumInitial());
        map.put("prefInvoiceNumSuffix", settings.getInvoiceNumSuffix());
        return ApiResponse.success(map);
    }

    /**
     * Always local, whatever the server flag, and returns the bare map.
     */
    public Map<String, String> getLocalSettings() {
        return local.getSettings();
    }

    public ApiResponse<Map<String, String>> getOrderSettings() {
        if (settings.isEnableServer()) {
            return remote.fetchOrderNum();
        }
        // Same pattern as getInvoiceSettings, with two keys instead of four.
        Map<String, String> map = new HashMap<>();
        map.put("prefOrderNum", settings.getOrderNum());
        map.put("prefOrderNumInitial", settings.getOrderNumInitial());
        return ApiResponse.success(map);
    }

    public ApiResponse<List<POSPrinterSetting>> listPrinterSettings(int type) {
        if (settings.isEnableServer()) {
            return remoteSequence.fetchPrintersByType(type);
        }
        return localSequence.listPrintersByType(type);
    }

    /**
     * Asks the local SettingService even in server mode.
     */
    public boolean hasLocalSetting(int id) {
        return local.isItemEnabled(id);
    }

    public ApiResponse<Void> resetInvoiceNum() {
        if (settings.isEnableServer()) {
            return remote.resetInvoiceNumber();
        }
        // Locally the number is cleared in settings itself and success comes back with no payload;
        // resetOrderNum below does the same for the order number.
        settings.clearInvoiceNum();
        return ApiResponse.success();
    }

    public ApiResponse<Void> resetOrderNum() {
        if (settings.isEnableServer()) {
            return remote.resetOrderNumber();
        }
        settings.clearOrderNum();
        return ApiResponse.success();
    }

    /**
     * Routes remotely through updateGratuity, as CompanyGateway.saveCompany does, but locally uses
     * SettingService.saveCompany instead of CompanyService2.
     */
    public ApiResponse<Void> saveCompanySettings(Company company) {
        if (settings.isEnableServer()) {
            return remote.updateGratuity(company);
        }
        return local.saveCompany(company);
    }

    public ApiResponse<Void> saveSettings(String prefix, String initial, String suffix) {
        if (settings.isEnableServer()) {
            return remote.updateInvoiceNum(prefix, initial, suffix);
        }
        // In local mode this method stores none of prefix, initial or suffix and still returns
        // success.
        return ApiResponse.success();
    }

    public ApiResponse<Void> updateLocale() {
        if (settings.isEnableServer()) {
            // The saved locale is read through LocaleManager and the inherited context only in
            // server mode, just before it is sent.
            Locale locale = LocaleManager.getSavedLocale(context);
            return remote.updateLanguage(locale);
        }
        return ApiResponse.success();
    }

    public ApiResponse<Void> setLanguage(String language) {
        if (settings.isEnableServer()) {
            return remote.updateOrderNum(language);
        }
        // As in updateLocale, local mode calls nothing and returns success.
        return ApiResponse.success();
    }

    /**
     * The key and value pass unchanged to either service, with no check of the key here.
     */
    public ApiResponse<Void> saveRemoteSetting(String key, String value) {
        if (settings.isEnableServer()) {
            return remote.updatePreference(key, value);
        }
        return local.saveSetting(key, value);
    }

    /**
     * The int mode travels with the company to both updateServiceFee and saveCompanyWithMode.
     */
    public ApiResponse<Void> saveCompanyLogo(Company company, int mode) {
        if (settings.isEnableServer()) {
            return remote.updateServiceFee(company, mode);
        }
        return local.saveCompanyWithMode(company, mode);
    }

    public ApiResponse<Void> saveCompanyInfo(Company company) {
        if (settings.isEnableServer()) {
            return remote.updateTax(company);
        }
        return local.updateCompany(company);
    }
}
