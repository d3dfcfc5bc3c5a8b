/*
 * Callback interface through which an implementer is handed a fragment on attachment.
 */
package app.ui;

import androidx.fragment.app.Fragment;

public interface FragmentAttachListener {
    void onAttachFragment(Fragment fragment);
}
