/*
 * Shows a list of notes and lets the user add, edit or delete them, with each change handed to the
 * presenter rather than applied here. onCreate asks the presenter to load notes, and
 * handleServiceData receives a list, stores it and refreshes the adapter and the empty view.
 * Tapping a row opens an edit dialog. That dialog's confirm listener opens a second confirmation
 * dialog, and only that second dialog's callback asks the presenter to delete the note.
 */
package com.dormevo.ixvovex;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevo.pos.bean.Note;

import app.presenter.VoidReasonPresenter;

import app.dialog2.NoteDialog2;

import adapter.NoteAdapter;

import java.util.List;
import java.util.Map;

import app.dialog2.BaseDialog2;
import app.dialog2.ConfirmDialog;

public class VoidReasonActivity extends AppBaseActivity<VoidReasonActivity, VoidReasonPresenter>
    implements AdapterView.OnItemClickListener {

  private ListView listView;
  private List<Note> notes;
  private NoteAdapter adapter;

  /**
   * Creates the adapter on the first call and later swaps the new list in and notifies it. The
   * empty view is visible only when the list holds no notes. notes must already be set, as
   * handleServiceData does, since size() is called on it.
   */
  private void refreshNotes() {
    if (adapter == null) {
      adapter = new NoteAdapter(this, notes);
      listView.setAdapter(adapter);
    } else {
      adapter.setNotes(notes);
      adapter.notifyDataSetChanged();
    }
    TextView textView = findViewById(R.id.emptyView);
    if (notes.size() > 0) {
      textView.setVisibility(View.GONE);
    } else {
      textView.setVisibility(View.VISIBLE);
    }
  }

  private void initListView() {
    listView = findViewById(R.id.listView);
    listView.setOnItemClickListener(this);
  }

  private void showAddDialog() {
    NoteDialog2 dialog = new NoteDialog2(this, null);
    dialog.setTitle(R.string.dlgTitleVoidReasonAdd);
    dialog.setDataCallback(new BaseDialog2.DataCallback<Note>() {
      @Override
      public void onResult(Note note) {
        presenter.addNote(note);
      }
    });
    dialog.show();
  }

  private void showEditDialog(Note currentNote) {
    // Given a note, the dialog opens in edit mode, with its delete button shown.
    NoteDialog2 dialog = new NoteDialog2(this, currentNote);
    dialog.setTitle(R.string.dlgCheckVoidReason);
    dialog.setDataCallback(new BaseDialog2.DataCallback<Note>() {
      @Override
      public void onResult(Note note) {
        presenter.updateNote(note);
      }
    });
    // This listener does not delete anything itself; it only opens the second confirmation dialog
    // for this same note.
    dialog.setConfirmListener(new ConfirmDeleteAction(this, currentNote));
    dialog.show();
  }

  /**
   * Static nested classes that carry the activity and the note explicitly, so the delete reaches
   * the presenter through that stored activity reference.
   */
  static class ConfirmDeleteAction implements BaseDialog2.ConfirmListener {
    final VoidReasonActivity activity;
    final Note note;

    ConfirmDeleteAction(VoidReasonActivity activity, Note note) {
      this.activity = activity;
      this.note = note;
    }

    @Override
    public void onConfirm() {
      ConfirmDialog dialog = new ConfirmDialog(activity);
      // The format string gets the note's name as its only argument, so the message names the note
      // being deleted.
      String message = String.format(activity.getString(R.string.dlgTitleConfirmDelete), note.getName());
      dialog.setMessage(message);
      dialog.setConfirmCallback(new ConfirmDeleteCallback(this));
      dialog.show();
    }

    static class ConfirmDeleteCallback implements ConfirmDialog.ConfirmCallback {
      final ConfirmDeleteAction action;

      ConfirmDeleteCallback(ConfirmDeleteAction action) {
        this.action = action;
      }

      @Override
      public void onConfirm() {
        action.activity.presenter.deleteNote(action.note);
      }
    }
  }

  @Override
  protected VoidReasonPresenter createPresenter() {
    return new VoidReasonPresenter(this);
  }

  public void handleServiceData(Map<String, Object> data) {
    // Replaces the held list before refreshing, so later row taps index into the same list the
    // adapter now shows.
    notes = (List<Note>) data.get("serviceData");
    refreshNotes();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.simple_list);
    setTitle(R.string.dlgSelectVoidReason);
    initListView();
    // notes stays null until handleServiceData sets it, and refreshNotes and onItemClick both
    // dereference it.
    presenter.loadNotes();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.add, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.menu_add) {
      showAddDialog();
      return true;
    } else {
      return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // position indexes the list last passed to the adapter, because refreshNotes hands it this
    // same notes field.
    showEditDialog(notes.get(position));
  }
}
