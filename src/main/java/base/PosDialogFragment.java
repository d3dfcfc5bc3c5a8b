package base;

import androidx.appcompat.app.AppCompatDialogFragment;

/**
 * Base of the app's dialog fragments: an appcompat DialogFragment (the lists cast the dialog they
 * find by tag to AppCompatDialogFragment), shown through the support fragment manager of its
 * screen.
 */
public abstract class PosDialogFragment extends AppCompatDialogFragment {
}
