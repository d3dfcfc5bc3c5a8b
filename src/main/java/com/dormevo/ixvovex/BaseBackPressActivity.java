/*
 * Routes back presses for presenter-backed activities: onCreate caches the support
 * FragmentManager, then registers a BackPressedCallback whose condition calls confirmExitOrBack.
 * If the subclass asks for confirmation, a cancelable dialog titled with the activity title is
 * shown and its cancel listener finishes the activity; otherwise navigation happens at once. The
 * static helpers let the listener classes reach the private methods.
 */
package com.dormevo.ixvovex;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.dormevo.ixvovex.StringIds;
import app.dialog.CancelableDialog;
import app.ui.helpers.BackPressRegistrar;
import app.presenter.WeakReferenceHolder;

public abstract class BaseBackPressActivity<V, T extends WeakReferenceHolder<V>> extends BaseSimplePresenterActivity<V, T>
        implements View.OnClickListener {

    protected boolean rootScreen;
    protected FragmentManager fragmentManager;

    /**
     * Subclasses return true to show the leave-confirmation dialog instead of navigating back
     * immediately.
     */
    protected abstract boolean shouldConfirmExit();

    public boolean isRootScreen() {
        return rootScreen;
    }

    public static void finishWithBack(BaseBackPressActivity activity) {
        activity.closeActivity();
    }

    public static boolean handleBackPressed(BaseBackPressActivity activity) {
        return activity.confirmExitOrBack();
    }

    /**
     * Root screens finish even with fragments on the back stack; other screens pop one entry and
     * finish only once the stack is empty.
     */
    private void popFragmentOrFinish() {
        if (rootScreen) {
            finish();
            return;
        }
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
            return;
        }
        finish();
    }

    private void closeActivity() {
        finish();
    }

    private boolean confirmExitOrBack() {
        if (shouldConfirmExit()) {
            CancelableDialog.showTextAndResource(this, getTitle(), StringIds.leaveConfirmMessage,
                    new BackConfirmListener(this));
        } else {
            popFragmentOrFinish();
        }

        // Every path returns true, whichever branch ran.
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getSupportFragmentManager();

        BackPressRegistrar.registerBackHandler(
                this, getOnBackPressedDispatcher(), new BackPressedCallback(this));
    }
}
