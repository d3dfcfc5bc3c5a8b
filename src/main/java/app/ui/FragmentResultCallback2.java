package app.ui;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.dormevo.ixvovex.fragment.ItemDiscountFragment2;

/**
 * Result callback for ItemDiscountFragment2. The cast requires the launcher's contract to produce an
 * ActivityResult.
 */
public final class FragmentResultCallback2 implements ActivityResultCallback {

    public final ItemDiscountFragment2 fragment;

    public FragmentResultCallback2(ItemDiscountFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onActivityResult(Object result) {
        this.fragment.onItemsPicked((ActivityResult) result);
    }
}
