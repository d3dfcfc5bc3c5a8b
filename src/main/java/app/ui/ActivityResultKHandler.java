package app.ui;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.dormevo.ixvovex.fragment.PromotionItemFragment;

/**
 * Result callback for PromotionItemFragment. The cast requires the launcher's contract to produce
 * an ActivityResult.
 */
public final class ActivityResultKHandler implements ActivityResultCallback {

    public final PromotionItemFragment fragment;

    public ActivityResultKHandler(PromotionItemFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onActivityResult(Object obj) {
        PromotionItemFragment.handleResult(this.fragment, (ActivityResult) obj);
    }
}
