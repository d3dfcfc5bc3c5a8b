package base;

import androidx.fragment.app.DialogFragment;

/**
 * Base of the app's dialog fragments: an androidx DialogFragment, shown through the support
 * fragment manager of its screen.
 */
public abstract class PosDialogFragment extends DialogFragment {
}
