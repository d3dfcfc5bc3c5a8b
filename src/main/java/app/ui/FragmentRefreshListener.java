/*
 * Adapts a two-button dialog's confirm action to the promotion edit screen: onConfirm calls
 * deletePromotion on the fragment given to the constructor, and nothing else happens on confirm.
 */
package app.ui;

import app.dialog.TwoButtonDialog;
import com.dormevo.ixvovex.fragment.PromotionDiscountEditFragment;

/**
 * Forwards the dialog's confirm callback to the given PromotionDiscountEditFragment's
 * deletePromotion.
 */
public final class FragmentRefreshListener implements TwoButtonDialog.ConfirmListener {

    public final PromotionDiscountEditFragment fragment;

    public FragmentRefreshListener(PromotionDiscountEditFragment promotionDiscountFragment) {
        fragment = promotionDiscountFragment;
    }

    @Override
    public final void onConfirm() {
        fragment.deletePromotion();
    }
}
