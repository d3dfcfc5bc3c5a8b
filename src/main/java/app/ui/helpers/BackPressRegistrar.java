package app.ui.helpers;

import androidx.activity.OnBackPressedDispatcher;

public final class BackPressRegistrar {

	public interface BackPressCondition {
		boolean shouldCloseApp();
	}

	public static void registerBackHandler(androidx.lifecycle.m_2 owner, OnBackPressedDispatcher dispatcher, BackPressCondition condition) {
		dispatcher.h(owner, new androidx.activity.o_2(true) {
			@Override
			public void d() {
				// When shouldCloseApp returns true, this method does nothing further.
				if (!condition.shouldCloseApp()) {
					// disable this callback and fall back to the default back handling
					j(false);
					dispatcher.k();
				}
			}
		});
	}
}
