/*
 * Keeps the list of void reasons, stored as Note objects, and lets the user add, edit and delete
 * them through NoteDialog2. onCreate hides the search bar and asks VoidReasonTask to load the
 * notes; showNotes stores what arrives and rebuilds the list. A new note is saved through saveNote
 * and an edited one through updateNote. Deletion goes to deleteNote after a confirmation naming
 * the reason.
 */
package com.dormevo.ixvovex;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.Note;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.util.RecyclerLayouts;

import app.res.AppStrings;

import app.common.CommonStrings;

import java.util.List;

import dialog.PromptDialog;

import app.adapter.NoteAdapter;

import dialog.DialogBase;
import app.dialog2.BaseDialog2;
import app.dialog2.NoteDialog2;

import app.presenter.VoidReasonTask;

import ui.ViewUtil;

public class MgrVoidReasonActivity extends BaseMvpActivity<MgrVoidReasonActivity, VoidReasonTask> {


    private RecyclerView reasonList;
    private TextView emptyView;
    private List<Note> reasons;


    /**
     * Rebuilt on every load. Clicks map a list position back to the note at that index in reasons.
     */
    private void showReasons() {
        if (!reasons.isEmpty()) {
            emptyView.setVisibility(View.GONE);
            reasonList.setVisibility(View.VISIBLE);
            NoteAdapter adapter = new NoteAdapter(this, reasons);
            adapter.setOnItemClickListener(new NoteAdapter.OnNoteClickListener() {
                @Override
                public void onItemClick(int position) {
                    Note posOrderNote = reasons.get(position);
                    showReasonDialog(posOrderNote);
                }
            });
            reasonList.setAdapter(adapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            reasonList.setVisibility(View.GONE);
        }
    }

    private void addReason() {
        // A null note opens an empty dialog for a new reason, saved through presenter.saveNote.
        NoteDialog2 dialog = new NoteDialog2(this, null);
        dialog.setTitle(AppStrings.dialogAddVoidReason);
        dialog.setDataCallback(new BaseDialog2.DataCallback<Note>() {
            @Override
            public void onResult(Note d) {
                presenter.saveNote(d);
            }
        });
        dialog.show();

    }

    private void showReasonDialog(final Note d) {
        NoteDialog2 dialog = new NoteDialog2(this, d);
        dialog.setTitle(AppStrings.dialogEditVoidReason);
        dialog.setDataCallback(new BaseDialog2.DataCallback<Note>() {
            @Override
            public void onResult(Note d) {
                presenter.updateNote(d);
            }
        });
        dialog.setConfirmListener(new BaseDialog2.ConfirmListener() {

            @Override
            public void onConfirm() {
                // The reason's name fills the shared confirm-delete format string.
                String t = String.format(getString(CommonStrings.confirmDelete), d.getName());
                PromptDialog.showResourceText(MgrVoidReasonActivity.this, AppStrings.titleVoidReason, t, () -> doDelete(d));
            }

            private void doDelete(Note n) {
                presenter.deleteNote(n);
            }
        });
        dialog.show();

    }

    @Override
    protected VoidReasonTask createPresenter() {
        return new VoidReasonTask(this);
    }

    public void showNotes(ApiResponse<List<Note>> response) {
        reasons = response.getData();
        showReasons();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds2.mgrList);
        setTitle(AppStrings.titleVoidReason);

        ViewUtil.hide(findViewById(R.id.searchLayout));

        emptyView = findViewById(R.id.emptyView);
        reasonList = findViewById(R.id.recyclerView);
        RecyclerLayouts.setupVerticalList(reasonList, this);

        presenter.loadNotes();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_mgr_reason, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_item_add) {
            addReason();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
