package app.ui;

import com.dormevo.ixvovex.fragment.ModifierGroupFragment;

/**
 * Casts the result to ActivityResult and passes it with the fragment to onFileResult. A result of another
 * type throws ClassCastException.
 */
public final class FragmentResultForwarder implements androidx.activity.result.ActivityResultCallback {
    public final ModifierGroupFragment fragment;

    public FragmentResultForwarder(ModifierGroupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onActivityResult(Object result) {
        ModifierGroupFragment.onFileResult(fragment, (androidx.activity.result.ActivityResult) result);
    }
}
