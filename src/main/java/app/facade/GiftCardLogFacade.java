/*
 * Adds gift card log entries and reads them back by gift card id. It uses the remote
 * GiftCardLogService when settings.isEnableServer() is true and the local log service otherwise.
 */
package app.facade;

import android.content.Context;

import com.dormevo.core.business.service.GiftCardLogService;
import com.dormevo.pos.bean.CashInOut;
import com.dormevo.pos.bean.GiftCardLog;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

public class GiftCardLogFacade extends BaseFacade {

    private final GiftCardLogService service;
    /**
     * The package is written out because GiftCardLogService is already imported as the remote
     * class.
     */
    private final app.service.GiftCardLogService dao;

    public GiftCardLogFacade(Context ctx) {
        super(ctx);
        service = new GiftCardLogService(ctx);
        dao = new app.service.GiftCardLogService();
    }

    public ApiResponse<List<GiftCardLog>> addGiftCardLog(GiftCardLog giftCardLog, CashInOut cashInOut) {
        if (settings.isEnableServer()) {
            return service.addGiftCardLog(giftCardLog, cashInOut);
        } else {
            return dao.addGiftCardLog(giftCardLog, cashInOut);
        }
    }

    /**
     * Logs are looked up by gift card id, through fetchGiftCardLogs remotely or getGiftCardLogs
     * locally.
     */
    public ApiResponse<List<GiftCardLog>> queryGiftCardLogsById(int giftCardId) {
        if (settings.isEnableServer()) {
            return service.fetchGiftCardLogs(giftCardId);
        } else {
            return dao.getGiftCardLogs(giftCardId);
        }
    }

}
