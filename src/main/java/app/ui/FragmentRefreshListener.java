package app.ui;

import app.dialog.TwoButtonDialog;
import com.dormevo.ixvovex.fragment.PromotionDiscountFragment;

/**
 * Forwards the dialog's confirm callback to PromotionDiscountFragment.confirmPromotion for the
 * given fragment.
 */
public final class FragmentRefreshListener implements TwoButtonDialog.ConfirmListener {

    public final PromotionDiscountFragment fragment;

    public FragmentRefreshListener(PromotionDiscountFragment promotionDiscountFragment) {
        fragment = promotionDiscountFragment;
    }

    @Override
    public final void onRefresh() {
        PromotionDiscountFragment.confirmPromotion(fragment);
    }
}
