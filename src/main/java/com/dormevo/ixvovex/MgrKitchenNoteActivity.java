/*
 * Shows kitchen notes as a list with an editor beside it when rootScreen is set; otherwise the
 * editor replaces the list and goes on the back stack. Note lists from the presenter are passed on
 * to the list fragment, and after a save the editor is cleared or popped.
 */
package com.dormevo.ixvovex;

import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.dormevo.pos.bean.KitchenNote;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

import app.presenter.KitchenNoteLoader;
import resources.ResourceIds;

public class MgrKitchenNoteActivity extends BaseMenuActivity<MgrKitchenNoteActivity, KitchenNoteLoader> {
    /**
     * Two classes share the name KitchenNoteFragment, so both fields use full names: this one
     * holds the list, the next the editor.
     */
    private app.settings.KitchenNoteFragment listFragment;
    private com.dormevo.ixvovex.fragment.KitchenNoteFragment noteFragment;

    @Override
    protected KitchenNoteLoader createPresenter() {
        return new KitchenNoteLoader(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(ResourceIds.titleMgrKitchenNotes);
        listFragment = new app.settings.KitchenNoteFragment();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.noteListContainer, listFragment);

        // Without rootScreen no editor exists until showNoteEditor runs.
        if (rootScreen) {
            noteFragment = new com.dormevo.ixvovex.fragment.KitchenNoteFragment();
            ft.replace(R.id.noteDetailContainer, noteFragment);
        }
        ft.commit();
    }

    @Override
    protected void onMenuItemAction() {
        // The menu action opens an editor for a new note and, on a root screen, has the list show
        // its notes again.
        showNoteEditor(null);
        if (rootScreen) {
            listFragment.showNotes();
        }
    }

    public void onNotesLoaded(ApiResponse<List<KitchenNote>> response) {
        listFragment.onNotesLoaded(response);
    }


    public void showNoteEditor(KitchenNote kitchenNote) {
        noteFragment = new com.dormevo.ixvovex.fragment.KitchenNoteFragment();
        Bundle args = new Bundle();
        // A null note, as passed by the menu action, is stored as is.
        args.putParcelable("kitchenNote", kitchenNote);
        noteFragment.setArguments(args);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (rootScreen) {
            fragmentTransaction.replace(R.id.noteDetailContainer, noteFragment);
        } else {
            fragmentTransaction.replace(R.id.noteListContainer, noteFragment);
            // Without rootScreen the editor covers the list and Back brings the list back.
            fragmentTransaction.addToBackStack(null);
        }
        fragmentTransaction.commit();
    }

    @Override
    protected boolean needsExitConfirm() {
        // Leaving asks for confirmation only while a visible editor has changes.
        return noteFragment != null && noteFragment.isVisible() && noteFragment.isModified();
    }

    public void onNoteSaved(ApiResponse<List<KitchenNote>> response) {
        Toast.makeText(this, ResourceIds.msgSaveSuccess, Toast.LENGTH_LONG).show();
        if (rootScreen) {
            // A root screen keeps its editor and clears its note; otherwise the editor is popped
            // to show the list again.
            noteFragment.setNote(null);
        } else {
            fragmentManager.popBackStack();
        }

        listFragment.onNotesLoaded(response);
    }

}
