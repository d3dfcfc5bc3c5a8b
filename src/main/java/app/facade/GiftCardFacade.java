/*
 * Passes gift card operations to the remote GiftCardService when settings.isEnableServer() is
 * true, or to a local GiftCardApi otherwise. Adding a card carries a GiftCardLog and a CashInOut
 * together with the card in a single call, so either side receives all three at once.
 */
package app.facade;

import android.content.Context;

import app.service.GiftCardApi;
import com.dormevo.core.business.service.GiftCardService;
import com.dormevo.pos.bean.CashInOut;
import com.dormevo.pos.bean.GiftCard;
import com.dormevo.pos.bean.GiftCardLog;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

public class GiftCardFacade extends BaseFacade {

    private final GiftCardService service;
    private final GiftCardApi dao;

    public GiftCardFacade(Context ctx) {
        super(ctx);
        service = new GiftCardService(ctx);
        dao = new GiftCardApi();
    }

    /**
     * The card, log and CashInOut go in the same order to the remote addGiftCard or the local
     * createGiftCard.
     */
    public ApiResponse<List<GiftCard>> addGiftCard(GiftCard addedCard,
                                                      GiftCardLog giftCardLog,
                                                      CashInOut cashInOut) {
        if (settings.isEnableServer()) {
            return service.addGiftCard(addedCard, giftCardLog, cashInOut);
        } else {
            return dao.createGiftCard(addedCard, giftCardLog, cashInOut);
        }
    }

    public ApiResponse<Void> deleteGiftCard(int itemId) {
        if (settings.isEnableServer()) {
            return service.deleteGiftCard(itemId);
        } else {
            return dao.deleteGiftCard(itemId);
        }
    }

    /**
     * The int argument goes as-is to fetchGiftCards or getGiftCards, and the response holds a list
     * of cards.
     */
    public ApiResponse<List<GiftCard>> listGiftCards(int itemId) {
        if (settings.isEnableServer()) {
            return service.fetchGiftCards(itemId);
        } else {
            return dao.getGiftCards(itemId);
        }
    }

    /**
     * A bulk import that calls importGiftCards on whichever side is active, and returns only a
     * status.
     */
    public ApiResponse<Void> saveGiftCards(List<GiftCard> items) {
        if (settings.isEnableServer()) {
            return service.importGiftCards(items);
        } else {
            return dao.importGiftCards(items);
        }
    }

    /**
     * updateGiftCard maps to updateGiftCardNote on the server side and to updateGiftCard locally.
     */
    public ApiResponse<Void> updateGiftCard(GiftCard item) {
        if (settings.isEnableServer()) {
            return service.updateGiftCardNote(item);
        } else {
            return dao.updateGiftCard(item);
        }
    }

}
