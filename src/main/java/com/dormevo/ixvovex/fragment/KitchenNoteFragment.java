/*
 * Edits one kitchen note record, which is a name plus an ordered list of child KitchenNote
 * entries. The user can add, edit, remove, clear, drag to reorder, import from CSV or export to
 * CSV. The record comes from the "kitchenNote" argument or from saved state in onCreate. It is
 * shown once onActivityCreated has fetched the host's presenter, and a clone kept in oldNote is
 * what isModified compares against. noteList is the shared list behind the adapter: every edit
 * path changes it and then calls notifyDataSetChanged. Save, delete and reorder go through the
 * presenter, while CSV import parses on a background task and appends rows only in its
 * post-execute step.
 */
package com.dormevo.ixvovex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;

import com.dormevo.pos.bean.KitchenNote;
import com.dormevo.ixvovex.LayoutIds;
import com.dormevo.ixvovex.MgrKitchenNoteActivity;
import com.dormevo.ixvovex.ViewIds;
import com.dormevo.ixvovex.util.AppSettings;
import com.dormevo.ixvovex.util.PosUtils;
import com.dormevo.ixvovex.util.ValidationResult;
import com.mobeta.android.dslv.DragSortListView;


import dialog.CancelableDialog;
import dialog.PromptDialog;
import dialog.TextDialog;

import app.presenter.KitchenNoteLoader;
import app.res.ids.StringResIds;
import app.ui.helpers.CsvFiles;
import app.ui.helpers.ValueParser;
import app.util.DriveUtil;
import app.util2.CrashReporter;
import app.util2.FileExportUtils;
import app.util2.FileNameUtil;


import ui.ViewUtil;

import common.CommonStringRes;

import com.dormevo.ixvovex.StringIds;

import task.PrintTask;
import task.TaskCallback;

import app.util.TimeUtils;

import app.adapter.BaseListAdapter2;
import app.adapter.SelectableItemAdapter;

import app.dialog2.BaseDialog2;
import app.dialog2.KitchenNoteDialog2;
import dialog.DialogBase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Can only be hosted by MgrKitchenNoteActivity, because onAttach casts the activity to it. The
 * presenter and the root-screen check both come from that activity.
 */
public class KitchenNoteFragment extends BaseFragment
        implements AdapterView.OnItemClickListener, View.OnClickListener {

    private EditText nameEdit;

    private DragSortListView noteListView;
    private SelectableItemAdapter<KitchenNote> noteAdapter;

    private Button btnSave;
    private Button btnDelete;
    private Button btnAddNote;
    private Button btnClearNotes;
    private Button btnImport;
    private Button btnExport;

    /**
     * Set in onAttach before super runs, so it is available in onCreate and every later callback.
     */
    private MgrKitchenNoteActivity activity;
    /* Settings holding the import/export folder. */
    private AppSettings pathHelper;
    /* SAF launchers to pick the import CSV file or the export directory. */
    private final ActivityResultLauncher<Intent> csvPickerLauncher;
    private final ActivityResultLauncher<Intent> dirPickerLauncher;
    /**
     * Taken from the host activity in onActivityCreated. It serves save, update and delete, and
     * persists the sequences after a drag reorder.
     */
    private KitchenNoteLoader noteService;

    /**
     * Record being edited. An id of 0 means it has not been stored yet: Delete is hidden and Save
     * calls addKitchenNote instead of updateKitchenNote.
     */
    private KitchenNote currentNote;
    /**
     * Snapshot cloned in setNote and compared with currentNote by isModified. On recreation it is
     * restored from the bundle rather than cloned again.
     */
    private KitchenNote oldNote;

    /**
     * Child entries of the record. The adapter is built on this same instance, so adds and removes
     * show after notifyDataSetChanged. It is restored from the bundle or created empty in
     * onCreate.
     */
    private List<KitchenNote> noteList;

    public KitchenNoteFragment() {
        // Both launchers are registered during construction, since AndroidX requires
        // registerForActivityResult before the fragment is created. Each result goes to a handler
        // object that is given this fragment.
        this.csvPickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new app.ui.ReportResultHandler(this));
        this.dirPickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new app.ui.ReportResultHandlerB(this));
    }

    /* ── Import helper ───────────────────────────────────────────────────────
     *  After a CSV file is picked, check its type and import it.
     */
    public void onCsvPicked(ActivityResult result) {
        // A cancelled pick, or a result without an Intent, is ignored with no message.
        if (result.getResultCode() != Activity.RESULT_OK || result.getData() == null)
            return;
        Uri uri = result.getData().getData();
        // The extension is read from the content URI through FileNameUtil. Anything that does not
        // equal "csv" as returned there is rejected with a toast.
        if (!"csv".equals(FileNameUtil.getExtension(activity, uri))) {
            Toast.makeText(activity, StringResIds.errorChooseCsvFile, Toast.LENGTH_LONG).show();
            return;
        }
        // Import is asynchronous, so the new notes appear only when the task's onPostExecute runs.
        importCsv(uri);
    }

    /* ── Export helper ───────────────────────────────────────────────────────
     *
     *  After directory is permitted and picked, write and notify.
     */
    public void onDirPicked(ActivityResult result) {
        // Besides a cancel, a result whose Intent carries no URI also stops here.
        if (result.getResultCode() != Activity.RESULT_OK || result.getData() == null
                || result.getData().getData() == null)
            return;

        // exportCsv then writes to the folder held by pathHelper, not to the URI in this result.
        PosUtils.persistUriPermission(activity, result.getData());
        exportCsv();
    }

    /**
     * The result callback only redraws the list and does not change noteList. Confirming removes
     * this exact note object from noteList. Neither path reaches the presenter until Save.
     */
    private void showNoteMenu(KitchenNote note) {
        KitchenNoteDialog2 menu = new KitchenNoteDialog2(activity, note);
        menu.setTitle(StringIds.titleUpdate);
        menu.setDataCallback(new BaseDialog2.DataCallback<KitchenNote>() {
            @Override
            public void onResult(KitchenNote item) {
                noteAdapter.notifyDataSetChanged();
            }
        });
        menu.setConfirmListener(new BaseDialog2.ConfirmListener() {
            @Override
            public void onConfirm() {
                noteList.remove(note);
                noteAdapter.notifyDataSetChanged();
            }
        });
        menu.show();
    }

    private void refreshNoteList() {
        if (noteAdapter == null) {
            // Built once and bound to the current noteList instance. Later calls take the else
            // branch and only swap items.
            noteAdapter = new SelectableItemAdapter<KitchenNote>(activity, noteList) {

                @Override
                public void reload() {
                    int count = items.size();
                    Map<String, Integer> seqList = new HashMap<>();
                    for (int i = 0; i < items.size(); i++) {
                        String id = "" + items.get(i).getId();
                        seqList.put(id, count - i);
                        items.get(i).setSequence(count - i);
                    }
                    noteService.saveNoteOptions(false, seqList);
                }

                @Override
                public void bindItemView(KitchenNote item, View v) {
                    // The row's tag is cast to BaseListAdapter2.ViewHolder, and only the name is
                    // drawn.
                    BaseListAdapter2.ViewHolder holder = (BaseListAdapter2.ViewHolder) v.getTag();
                    holder.titleView.setText(item.getName());
                }
            };

            noteListView.setDropListener(new DragSortListView.DropListener() {
                @Override
                public void drop(int from, int to) {
                    // A drop in the same place does nothing. Otherwise the item is moved and
                    // reload rewrites and persists every sequence.
                    if (from != to) {
                        KitchenNote item = (KitchenNote) noteAdapter.getItem(from);
                        noteAdapter.removeItem(from);
                        noteAdapter.insertItem(item, to);
                        noteAdapter.reload();
                    }
                }
            });
            noteListView.setAdapter(noteAdapter);
        } else {
            // Points the existing adapter at the current noteList and redraws.
            noteAdapter.setItems(noteList);
            noteAdapter.notifyDataSetChanged();
        }
    }

    private void syncNoteFromForm() {
        // Copies the typed name and the noteList reference into currentNote. It runs before
        // isModified compares, before Save and before state is saved.
        currentNote.setName(nameEdit.getText().toString());
        currentNote.setListNote(noteList);
    }

    private void loadNoteToForm() {
        // An id of 0 marks a new record with nothing to delete.
        if (currentNote.getId() == 0) {
            btnDelete.setVisibility(View.GONE);
        } else {
            btnDelete.setVisibility(View.VISIBLE);
        }

        nameEdit.setText(currentNote.getName());
        refreshNoteList();
    }

    private void addNote() {
        // A null note makes the dialog create a new entry. The result is appended to the end of
        // noteList and is stored only when Save is pressed.
        KitchenNoteDialog2 addNoteDialog = new KitchenNoteDialog2(activity, null);
        addNoteDialog.setTitle(StringIds.titleAdd);
        addNoteDialog.setDataCallback(new BaseDialog2.DataCallback<KitchenNote>() {
            @Override
            public void onResult(KitchenNote item) {
                noteList.add(item);
                noteAdapter.notifyDataSetChanged();
            }
        });
        addNoteDialog.show();
    }

    private void clearNotes() {
        // Clears only the local list. validateForm then blocks Save until at least one entry is
        // added.
        noteList.clear();
        noteAdapter.notifyDataSetChanged();
    }

    private boolean validateForm() {
        boolean isValid = true;
        // Checks stop at the first failure. The name is tested with isEmpty, so a name of only
        // spaces passes.
        if (TextUtils.isEmpty(nameEdit.getText().toString())) {
            nameEdit.setError(getString(StringResIds.errorEmpty));
            nameEdit.requestFocus();
            return false;
        } else {
            nameEdit.setError(null);
        }

        // A record must have at least one child entry to be saved.
        if (noteList.isEmpty()) {
            Toast.makeText(activity, getString(StringIds.errorNoteEmpty), Toast.LENGTH_LONG).show();
            return false;
        }

        return isValid;
    }

    /**
     * Checks whether the note has been changed.
     *
     * @return true if changed.
     */
    public boolean isModified() {
        // Has the side effect of writing the form into currentNote. The result depends on
        // KitchenNote.equals.
        syncNoteFromForm();
        return !oldNote.equals(currentNote);
    }

    public void setNote(KitchenNote note) {
        // A null note starts a fresh record with an empty list and Delete hidden.
        if (note == null) {
            noteList.clear();
            currentNote = new KitchenNote();
            btnDelete.setVisibility(View.GONE);
            nameEdit.setText("");
        } else {
            // addAll appends to whatever noteList already holds, and currentNote is not reassigned
            // in this branch.
            noteList.addAll(note.getListNote());
            btnDelete.setVisibility(View.VISIBLE);
            nameEdit.setText(note.getName());
        }

        refreshNoteList();
        // oldNote is cloned from currentNote, not from the argument. In onActivityCreated the
        // argument is currentNote itself, so the clone matches what is shown.
        oldNote = currentNote.clone();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fetched first because saving, deleting and reordering all call it.
        noteService = activity.getPresenter();

        if (savedInstanceState != null) {
            // On recreation, currentNote, oldNote and noteList were all restored in onCreate, so
            // the form is only redrawn.
            loadNoteToForm();
        } else {
            // currentNote is null when no argument was given, and setNote then creates a new
            // record.
            setNote(currentNote);
        }

        // The provider is active only while the view lifecycle is at least RESUMED. It inflates
        // nothing itself, and onMenuItemSelected always returns false, so no item is consumed
        // here.
        requireActivity().addMenuProvider(new MenuProvider() {

            @Override
            public boolean onMenuItemSelected(MenuItem item) {
                return false;
            }

            @Override
            public void onPrepareMenu(Menu menu) {
                MenuProvider.super.onPrepareMenu(menu);
            }

            @Override
            public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
                // The back item is removed unless the host reports it is the root screen.
                if (!activity.isRootScreen()) {
                    menu.removeItem(com.dormevo.ixvovex.R.id.backMenuItem);
                }
            }

            @Override
            public void onMenuClosed(Menu menu) {
                MenuProvider.super.onMenuClosed(menu);
            }
        }, getViewLifecycleOwner(), Lifecycle.State.RESUMED);
    }

    @Override
    public void onAttach(Activity activity) {
        // A host of any other type throws ClassCastException here.
        this.activity = (MgrKitchenNoteActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == ViewIds.btnSave) {
            // After a valid save the presenter is told to update or add. The form is not reset
            // here.
            if (validateForm()) {
                syncNoteFromForm();

                if (currentNote.getId() != 0) {
                    noteService.updateKitchenNote(currentNote);
                } else {
                    noteService.addKitchenNote(currentNote);
                }
            }
        } else if (id == ViewIds.btnDelete) {
            confirmDelete();
        } else if (id == ViewIds.btnAdd) {
            addNote();
        } else if (id == ViewIds.btnClear) {
            clearNotes();
        } else if (id == ViewIds.btnImport) {
            // The file picker is opened at the stored export folder.
            DriveUtil.launchPicker(csvPickerLauncher, pathHelper.getExportFolder());
        } else if (id == ViewIds.btnExport) {
            // If the stored folder URI is usable, export runs at once. Otherwise a folder is
            // picked first, and onDirPicked exports.
            if (FileExportUtils.isValidUri(pathHelper.getExportFolder())) {
                exportCsv();
            } else {
                DriveUtil.pickFolder(dirPickerLauncher, null);
            }
        }
    }

    /* ── Export ───────────────────────────────────────────────────────────────
     * Builds a 2-column CSV (Name + Sequence) from all notes and writes it
     * to the stored export directory, then notifies the user.
     */
    private void exportCsv() {
        // An empty list gives a toast and writes no file.
        if (noteList.isEmpty()) {
            Toast.makeText(activity, StringResIds.errorNoData, Toast.LENGTH_LONG).show();
            return;
        }

        String[] header = {
                getString(StringResIds.lbName), getString(StringIds.lbSequence)
        };

        // One row per note: the name, and the sequence as a decimal string.
        List<String[]> rows = new ArrayList<>();
        for (KitchenNote n : noteList) {
            rows.add(new String[]{
                    n.getName(), n.getSequence() + ""
            });
        }

        try {
            // The file name carries a timestamp. The CSV is first written to the app cache
            // directory and then copied by saveAsCsv into the folder URI.
            String fileName = "Kitchen_Note_" + TimeUtils.getTimestamp() + ".csv";
            String tmp = activity.getCacheDir().getPath() + "/" + fileName;
            CsvFiles.writeCsvRows(tmp, header, rows);
            String dirPath = pathHelper.getExportFolder();
            FileExportUtils.saveAsCsv(activity, android.net.Uri.parse(dirPath), fileName, tmp);
            // The shown path is the folder URI string joined with the file name and passed through
            // toDisplayPath.
            String fullPath = dirPath + "/" + fileName;
            TextDialog.showText(activity,
                    getString(StringResIds.exportSuccess) + " " + FileNameUtil.toDisplayPath(fullPath));
        } catch (IOException e) {
            // A failed write is recorded and shown to the user as a toast.
            CrashReporter.recordError(e);
            Toast.makeText(activity, e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These keys match the ones written in onSaveInstanceState.
        if (savedInstanceState != null) {
            currentNote = savedInstanceState.getParcelable("kitchenNote");
            oldNote = savedInstanceState.getParcelable("kitchenNote_old");
            noteList = savedInstanceState.getParcelableArrayList("kitchenNoteList");
        } else {
            // With no arguments, currentNote stays null until setNote creates one. The list always
            // starts empty here and is filled by setNote.
            Bundle bundle = getArguments();
            if (bundle != null) {
                currentNote = bundle.getParcelable("kitchenNote");
            }
            noteList = new ArrayList<>();
        }
        // Created here so the import and export clicks can read the stored folder.
        pathHelper = new AppSettings(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only looks up views and wires clicks. Data is put into them later, in onActivityCreated.
        final View v = inflater.inflate(LayoutIds.fragmentKitchenNote, container, false);
        ViewUtil.init(v.findViewById(ViewIds.layoutTop));

        noteListView = v.findViewById(ViewIds.listView);
        noteListView.setOnItemClickListener(this);

        nameEdit = v.findViewById(ViewIds.etName);

        btnSave = v.findViewById(ViewIds.btnSave);
        btnDelete = v.findViewById(ViewIds.btnDelete);

        btnAddNote = v.findViewById(ViewIds.btnAdd);
        btnClearNotes = v.findViewById(ViewIds.btnClear);
        btnImport = v.findViewById(ViewIds.btnImport);
        btnExport = v.findViewById(ViewIds.btnExport);

        btnSave.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        btnAddNote.setOnClickListener(this);
        btnClearNotes.setOnClickListener(this);
        btnImport.setOnClickListener(this);
        btnExport.setOnClickListener(this);

        return v;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes noteList directly, which matches because the adapter is backed by
        // the same list.
        showNoteMenu(noteList.get(position));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved while currentNote is null. The cast holds because noteList is always an
        // ArrayList, either created in onCreate or returned by getParcelableArrayList.
        if (currentNote != null) {
            syncNoteFromForm();
            outState.putParcelable("kitchenNote", currentNote);
            outState.putParcelable("kitchenNote_old", oldNote);
            outState.putParcelableArrayList("kitchenNoteList", (ArrayList<KitchenNote>) noteList);
        }
    }

    /* ── Import ───────────────────────────────────────────────────────────────
     * Parses a 2-column CSV (Name, Sequence), validates each row, and appends
     * new notes to {@code noteList} via {@link CsvImportTask}.
     * Rows whose column count differs from ITEM_COLUMN_VALUE are rejected.
     */
    private void importCsv(Uri uri) {
        // Parsing runs in doInBackground on the thread pool. The list is only changed in
        // onPostExecute.
        new PrintTask(new CsvImportTask(uri), activity).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Fields are written on the worker thread in doInBackground. noteList and the UI are touched
     * only in onPostExecute.
     */
    private class CsvImportTask implements TaskCallback {
        /**
         * URI of the CSV file to import.
         */
        private final Uri fileUri;
        /**
         * Cached data rows (after the header row is removed).
         */
        private List<String[]> rows;
        /**
         * Cached header row (column names).
         */
        private String[] header;
        /**
         * Validation errors collected while reading the file.
         */
        final List<ValidationResult> errors = new ArrayList<>();
        /**
         * State written by {@link #doInBackground()} and read by {@link #onPostExecute()}.
         * 0 = success, 1 = read error, 2 = validation error.
         */
        private int resultState;
        /**
         * The two expected columns are the name and the sequence.
         */
        private static final int ITEM_COLUMN_VALUE = 2;

        CsvImportTask(Uri fileUri) {
            this.fileUri = fileUri;
        }

        @Override
        public void onPostExecute() {
            // State 1 covers both an empty file and an IOException, and shows the file path.
            if (resultState == 1) {
                String errorInfo = String.format(getString(StringIds.errorReadFile), fileUri.getPath());
                CancelableDialog.showTextPair(activity, activity.getTitle(), errorInfo);
            } else if (resultState == 2) {
                // All collected messages are listed, one per line.
                StringBuilder sb = new StringBuilder(getString(StringIds.errorImport) + "\n");
                for (ValidationResult e : errors) {
                    sb.append(e.message).append("\n");
                }
                CancelableDialog.showTextPair(context, activity.getTitle(), sb);
            } else {
                // State 0: each row becomes a new note with a trimmed name and a sequence from
                // parseIntSafe.
                List<KitchenNote> list = new ArrayList<>();
                for (String[] item : rows) {
                    KitchenNote n = new KitchenNote();
                    n.setName(item[0].trim());
                    // The sequence column is parsed with ValueParser.parseIntSafe after trimming.
                    n.setSequence(ValueParser.parseIntSafe(item[1].trim()));
                    list.add(n);
                }
                // Rows are appended after the existing entries with no duplicate check, and are
                // stored only on Save.
                noteList.addAll(list);
                noteAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void doInBackground() {
            try {
                rows = CsvFiles.readCsvRows(activity, fileUri);
                // A file with no rows at all is treated as a read error.
                if (rows.isEmpty()) {
                    resultState = 1;
                    return;
                }
                header = rows.get(0);
                // The first row is taken as the header, so a file holding only a header imports
                // nothing and reports no error.
                rows.remove(0);

                // A wrong header width stops before any data row is checked. For example, a
                // 3-column header gives the message arguments 1, 3, 2 and index 0.
                if (header.length != ITEM_COLUMN_VALUE) {
                    String msg = String.format(getString(StringIds.errorColumnCount),
                            1, header.length, ITEM_COLUMN_VALUE);
                    errors.add(new ValidationResult(0, msg));
                    resultState = 2;
                    return;
                }

                // resultState keeps its default of 0 when every row passes.
                if (!validateRows(rows)) {
                    resultState = 2;
                }
            } catch (IOException e) {
                resultState = 1;
                CrashReporter.recordError(e);
            }
        }

        /**
         * Checks every row and collects all errors rather than stopping at the first. Messages use
         * 1-based data-row numbers, with the header not counted, while the ValidationResult index is
         * 0-based. Example: the third data row has index 2 and is reported as row 3.
         */
        private boolean validateRows(List<String[]> list) {
            for (int i = 0; i < list.size(); i++) {
                String[] rowData = list.get(i);
                // A row of the wrong width skips the per-column checks. A row of the right width
                // has column 0 and column 1 each checked by ValidationResult.validate with its own
                // rule code.
                if (rowData.length != ITEM_COLUMN_VALUE) {
                    String errorInfo0 = String.format(getString(StringIds.errorColumnCount),
                            i + 1, rowData.length, ITEM_COLUMN_VALUE);
                    errors.add(new ValidationResult(i, errorInfo0));
                } else {

                    Integer[] data0 = {0};
                    ValidationResult e0 = ValidationResult.validate(activity,
                            i + 1, data0, header, rowData, 17);
                    if (e0 != null) {
                        errors.add(e0);
                    }

                    Integer[] data1 = {1};
                    ValidationResult e1 = ValidationResult.validate(activity,
                            i + 1, data1, header, rowData, 11);
                    if (e1 != null) {
                        errors.add(e1);
                    }
                }
            }
            // True only if no error was collected.
            return errors.size() == 0;
        }
    }

    private void confirmDelete() {
        // The record's current name goes into the message, and deleteNote runs only after the user
        // confirms.
        String message = String.format(getString(CommonStringRes.msgConfirmDelete), currentNote.getName());
        PromptDialog.showTextPair(activity, activity.getTitle(), message, () -> {
            deleteNote();
        });
    }

    public void deleteNote() {
        // Only asks the presenter to delete, with no local list or form change.
        noteService.deleteKitchenNote(currentNote);
    }
}
