/*
 * Click handler fixed to the position it was created with. It passes its adapter, that position
 * and the clicked view to StringListAdapter.dispatchClick.
 */
package app.adapter;

import android.view.View;

public final class IndexClickListener implements View.OnClickListener {
	public final StringListAdapter adapter;
	public final int position;

	public IndexClickListener(StringListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View view) {
		StringListAdapter.dispatchClick(this.adapter, this.position, view);
	}
}
