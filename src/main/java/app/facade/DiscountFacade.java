/*
 * Chooses between the remote and the local DiscountService for discount operations, by checking
 * settings.isEnableServer() in each method. getDiscounts is the one exception: it skips the check
 * and returns a plain list with no ApiResponse around it.
 */
package app.facade;

import android.content.Context;

import app.service.DiscountService;
import com.dormevo.pos.bean.Discount;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

public class DiscountFacade extends BaseFacade {

    /**
     * Both DiscountService types are written with their packages, so each field's class stays
     * unambiguous.
     */
    private final com.dormevo.core.business.service.DiscountService service;
    private final app.service.DiscountService dao;

    public DiscountFacade(Context ctx) {
        super(ctx);
        service = new com.dormevo.core.business.service.DiscountService(ctx);
        dao = new app.service.DiscountService();
    }

    /**
     * queryDiscount forwards to addDiscount on either side, and queryDiscountById forwards to
     * deleteDiscount.
     */
    public ApiResponse<List<Discount>> queryDiscount(Discount item) {
        if (settings.isEnableServer()) {
            return service.addDiscount(item);
        } else {
            return dao.addDiscount(item);
        }
    }

    public ApiResponse<List<Discount>> queryDiscountById(int itemId) {
        if (settings.isEnableServer()) {
            return service.deleteDiscount(itemId);
        } else {
            return dao.deleteDiscount(itemId);
        }
    }

    public ApiResponse<List<Discount>> listDiscounts() {
        if (settings.isEnableServer()) {
            return service.fetchDiscounts();
        } else {
            return dao.getDiscounts();
        }
    }

    /**
     * With no server check, this reads from dao even while the server is enabled.
     */
    public List<Discount> getDiscounts() {
        return dao.getDiscountList();
    }

    public ApiResponse<List<Discount>> searchDiscounts(Discount item) {
        if (settings.isEnableServer()) {
            return service.updateDiscount(item);
        } else {
            return dao.updateDiscount(item);
        }
    }

}
