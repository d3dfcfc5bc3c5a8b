package m2;

import androidx.fragment.app.Fragment;

/**
 * Base of the app's fragments: a support-library Fragment, hosted by the app's AppCompat screens.
 */
public abstract class AppFragment extends Fragment {
}
