/*
 * Click handler for a file row that hands its adapter, its holder and the clicked view to
 * FileAdapter.dispatchClick.
 */
package app.adapter;

import android.view.View;

public final class FileClickListener implements View.OnClickListener {
	public final FileAdapter adapter;
	public final FileAdapter.FileHolder holder;

	public FileClickListener(FileAdapter adapter, FileAdapter.FileHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public final void onClick(View view) {
		FileAdapter.dispatchClick(this.adapter, this.holder, view);
	}
}
