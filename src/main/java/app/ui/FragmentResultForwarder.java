package app.ui;

import com.dormevo.ixvovex.fragment.ModifierGroupFragment;

/**
 * Casts the result to a_2 and passes it with the fragment to onFileResult. A result of another
 * type throws ClassCastException.
 */
public final class FragmentResultForwarder implements androidx.activity.result.b_2 {
    public final ModifierGroupFragment fragment;

    public FragmentResultForwarder(ModifierGroupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void a(Object result) {
        ModifierGroupFragment.onFileResult(fragment, (androidx.activity.result.a_2) result);
    }
}
