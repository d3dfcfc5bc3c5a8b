/*
 * Currency operations routed to the server service or the local CurrencyController by
 * settings.isEnableServer, each returning a currency list in its response.
 */
package app.facade;

import android.content.Context;

import app.service.CurrencyController;
import com.dormevo.pos.bean.Currency;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

public class CurrencyFacade extends BaseFacade {
    private final com.dormevo.core.business.service.CurrencyService businessService;
    private final CurrencyController localService;

    public CurrencyFacade(Context context) {
        super(context);
        this.businessService = new com.dormevo.core.business.service.CurrencyService(context);
        this.localService = new CurrencyController();
    }

    /**
     * Returns the list from addCurrency or saveCurrency, so a caller gets the currency set after
     * the save.
     */
    public ApiResponse<List<Currency>> saveCurrency(Currency currency) {
        if (settings.isEnableServer()) {
            return businessService.addCurrency(currency);
        }
        return localService.saveCurrency(currency);
    }

    /**
     * Both paths pass the id to deleteCurrency and return the list from that call.
     */
    public ApiResponse<List<Currency>> loadCurrency(int id) {
        if (settings.isEnableServer()) {
            return businessService.deleteCurrency(id);
        }
        return localService.deleteCurrency(id);
    }

    public ApiResponse<List<Currency>> listCurrencies() {
        if (settings.isEnableServer()) {
            return businessService.fetchCurrencies();
        }
        return localService.getCurrencies();
    }

    /**
     * Both paths call updateCurrency with the currency; only the local path also receives code,
     * which the server call does not take.
     */
    public ApiResponse<List<Currency>> listCurrenciesByCode(Currency currency, String code) {
        if (settings.isEnableServer()) {
            return businessService.updateCurrency(currency);
        }
        return localService.updateCurrency(currency, code);
    }
}
