/*
 * Registers a back-press callback tied to the owner's lifecycle that asks the condition on each
 * press. When the condition answers false, the press goes to the default handling.
 */
package app.ui.helpers;

import androidx.activity.OnBackPressedDispatcher;

public final class BackPressRegistrar {

	public interface BackPressCondition {
		boolean shouldCloseApp();
	}

	public static void registerBackHandler(androidx.lifecycle.LifecycleOwner owner, OnBackPressedDispatcher dispatcher, BackPressCondition condition) {
		dispatcher.addCallback(owner, new androidx.activity.OnBackPressedCallback(true) {
			@Override
			public void handleOnBackPressed() {
				if (!condition.shouldCloseApp()) {
					// disable this callback and fall back to the default back handling
					setEnabled(false);
					dispatcher.onBackPressed();
				}
			}
		});
	}
}
