/*
 * Declares one callback that receives a fragment once it has been attached.
 */
package app.settings;

import androidx.fragment.app.Fragment;

public interface FragmentAttachListener {
    void onAttachFragment(Fragment fragment);
}
