/*
 * Looks up a gift card by the number typed in and reports it to a CardListener when OK is pressed.
 * validateCard trims the input and searches the supplied list for an exact number match. It then
 * either keeps the match or, when the right check allows, builds a new zero-balance card with that
 * number. onClick passes both the card and whether it was found, so the listener can tell an
 * existing card from a new one.
 */
package app.dialog2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import app.messages.MessageIds;
import resources.ResourceIds;
import com.dormevo.pos.bean.GiftCard;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.POSApp;
import com.dormevo.ixvovex.ViewIds;

import java.util.List;

public class GiftCardDialog extends ActionDialog {
    private final EditText cardNumberField;
    private final POSApp app;

    private final List<GiftCard> cards;
    private GiftCard giftCard;
    private CardListener cardListener;
    private boolean cardFound = false;

    public GiftCardDialog(Context context, List<GiftCard> cards) {
        super(context, LayoutResIds.dialog_gift_card);
        this.cards = cards;
        app = POSApp.getInstance();
        cardNumberField = (EditText) findViewById(ViewIds.et_card_number);
    }

    private boolean validateCard() {
        String cardNumber = cardNumberField.getText().toString().trim();
        if (TextUtils.isEmpty(cardNumber)) {
            cardNumberField.setError(resources.getString(MessageIds.error_required));
            return false;
        }

        // Linear scan where the first card whose number equals the trimmed input wins; a later
        // card with the same number is ignored.
        for (GiftCard card : cards) {
            if (card.getCardNumber().equals(cardNumber)) {
                giftCard = card;
                cardFound = true;
                break;
            }
        }

        // When app.hasRight(1028, 1) is false, a number with no matching card is rejected.
        if (!app.hasRight(1028, 1) &&
                !cardFound) {
            cardNumberField.setError(resources.getString(ResourceIds.error_card_not_found));
            return false;
        }

        // Only reached for an unknown number when the right is granted; the new card is not added
        // to cards here.
        if (!cardFound) {
            giftCard = new GiftCard();
            giftCard.setCardNumber(cardNumber);
            giftCard.setBalance(0);
        }
        return true;
    }

    public void setListener(CardListener listener) {
        cardListener = listener;
    }

    @Override
    public void onClick(View view) {
        if (view == okButton) {
            if (validateCard()) {
                if (cardListener != null) {
                    cardListener.onCardSelected(cardFound, giftCard);
                }
                dismiss();
            }
        }
        super.onClick(view);

    }

    public interface CardListener {
        void onCardSelected(boolean cardFound, GiftCard giftCard);
    }
}
