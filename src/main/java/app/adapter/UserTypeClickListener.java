/*
 * Click handler for a user type row that hands its holder and the clicked view to
 * UserTypeHolder.handleClick.
 */
package app.adapter;

import android.view.View;

public final class UserTypeClickListener implements View.OnClickListener {
	public final UserTypeAdapter.UserTypeHolder holder;

	public UserTypeClickListener(UserTypeAdapter.UserTypeHolder holder) {
		this.holder = holder;
	}

	@Override
	public final void onClick(View view) {
		UserTypeAdapter.UserTypeHolder.handleClick(this.holder, view);
	}
}
