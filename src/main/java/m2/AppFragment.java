package m2;

import androidx.fragment.app.DialogFragment;

/**
 * Base of the app's fragments: a support-library DialogFragment, hosted by the app's AppCompat
 * screens. Added to a container it shows in place; ReportDetailFragment is also shown on its own.
 */
public abstract class AppFragment extends DialogFragment {
}
