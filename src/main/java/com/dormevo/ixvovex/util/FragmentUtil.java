/*
 * Swaps whatever fragment sits in container frameId for the given one, optionally recording the
 * swap on the back stack; a null manager or fragment makes the call do nothing.
 */
package com.dormevo.ixvovex.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class FragmentUtil {
    public static void replaceFragment(FragmentManager fragmentManager, int frameId, Fragment fragment,
                                       boolean addBackStack) {
        if (fragmentManager != null && fragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(frameId, fragment);
            if (addBackStack) {
                transaction.addToBackStack(null);
            }
            // This commits even after the host has saved its state, so the change may be lost if
            // that saved state is later restored.
            transaction.commitAllowingStateLoss();
        }
    }
}
