/*
 * Hosts a kitchen note list with a detail view, shown as two panes when the layout shows
 * rightFragment and as one pane otherwise. onCreate puts the list fragment in the left container
 * and, in two-pane mode, an empty detail fragment on the right. showNoteDetail swaps in a new
 * detail fragment carrying the note, either beside the list or in its place on the back stack; a
 * null note opens an empty detail for adding. Back and the home button both go through handleBack
 * and popOrFinish.
 */
package com.dormevo.ixvovex;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.dormevo.pos.bean.KitchenNote;
import com.dormevo.ixvovex.helper.KitchenNoteHelper;

import app.dao.DatabaseManager;
import app.dialog2.ConfirmDialog;

import java.util.List;

public class KitchenNoteActivity extends POSActivity {
	/**
	 * True when the rightFragment view exists and is visible; it is set once in onCreate.
	 */
	private boolean dualPane;
	private FragmentManager fragmentManager;
	private com.dormevo.ixvovex.fragment.KitchenNoteListFragment listFragment;
	private com.dormevo.ixvovex.fragment.KitchenNoteDetailFragment detailFragment;

	private KitchenNoteHelper kitchenNoteHelper;

	@Override
	protected KitchenNoteHelper createPresenter() {
		return new KitchenNoteHelper(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.prefKitchenNoteTitle);
		setContentView(R.layout.activity_fragment_left);

		kitchenNoteHelper = (KitchenNoteHelper) presenter;

		View v = findViewById(R.id.rightFragment);

		dualPane = v != null && v.getVisibility() == View.VISIBLE;

		fragmentManager = getFragmentManager();
		listFragment = new com.dormevo.ixvovex.fragment.KitchenNoteListFragment();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

		fragmentTransaction.replace(R.id.leftFragment, listFragment);

		if (dualPane) {
			detailFragment = new com.dormevo.ixvovex.fragment.KitchenNoteDetailFragment();
			fragmentTransaction.replace(R.id.rightFragment, detailFragment);
		}

		fragmentTransaction.commit();
	}

	/**
	 * Passes the notes straight to the list fragment created in onCreate.
	 */
	public final void setNotes(List<KitchenNote> kitchenNoteList) {
		listFragment.setKitchenNotes(kitchenNoteList);
	}

	public final void showNoteDetail(KitchenNote kitchenNote) {
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

		// A new fragment is built every time, so the state of an earlier detail is not reused.
		detailFragment = new com.dormevo.ixvovex.fragment.KitchenNoteDetailFragment();

		Bundle args = new Bundle();
		args.putParcelable("kitchenNote", kitchenNote);
		detailFragment.setArguments(args);
		if (dualPane) {
			fragmentTransaction.replace(R.id.rightFragment, detailFragment);
		} else {
			fragmentTransaction.replace(R.id.leftFragment, detailFragment);
			// In one-pane mode the back stack entry lets back return from the detail to the list.
			fragmentTransaction.addToBackStack(null);
		}

		fragmentTransaction.commit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.add, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_add) {
			showNoteDetail(null);
			return true;
		} else if (item.getItemId() == android.R.id.home) {
			handleBack();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		handleBack();
	}

	public final boolean isDualPane() {
		return dualPane;
	}

	public final KitchenNoteHelper getKitchenNoteHelper() {
		return kitchenNoteHelper;
	}

	// Asks for confirmation before leaving an unsaved new note, otherwise goes back
	private void handleBack() {
		// A note with group id 0 and a non-empty name counts as new and unsaved. Example: typing a
		// name into a fresh note and pressing back shows the dialog instead of leaving.
		if (detailFragment != null && detailFragment.isVisible()
				&& detailFragment.getKitchenNote().getGroupId() == 0 && !detailFragment.getNoteName().equals("")) {
			ConfirmDialog saveConfirmDialog = new ConfirmDialog(this);
			saveConfirmDialog.setTitle(R.string.confirmExit);
			saveConfirmDialog.setOnConfirmListener(new KitchenNoteExitListener(this));
			saveConfirmDialog.show();
		} else {
			popOrFinish();
		}
	}

	final void popOrFinish() {
		// Two-pane mode never adds to the back stack, so back there always finishes the screen.
		if (!dualPane) {
			if (fragmentManager.getBackStackEntryCount() > 0) {
				fragmentManager.popBackStack();
			} else {
				finish();
			}
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		KitchenNoteHelper helper = kitchenNoteHelper;
		DatabaseManager.getInstance().release();
		super.onDestroy();
	}

}
