package app.ui;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.dormevo.ixvovex.fragment.DiscountFragment;

/**
 * Result callback for DiscountFragment. The cast requires the launcher's contract to produce an
 * ActivityResult.
 */
public final class FragmentResultCallback2 implements ActivityResultCallback {

    public final DiscountFragment fragment;

    public FragmentResultCallback2(DiscountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onActivityResult(Object obj) {
        DiscountFragment.handleResult(this.fragment, (ActivityResult) obj);
    }
}
