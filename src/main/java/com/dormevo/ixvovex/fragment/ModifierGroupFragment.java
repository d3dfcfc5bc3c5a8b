/*
 * Provides the screen for editing one modifier group: its name, its minimum and maximum quantity,
 * and an ordered list of modifiers that can be reordered by drag and drop, added, edited, removed,
 * imported from CSV or exported to CSV. The group, a baseline clone of it and the modifier list
 * are restored from the saved-instance bundle or built from the fragment arguments in onCreate,
 * and are bound to the views once the activity exists. Form values reach the group object only
 * through readInputs, which runs before saving, when state is saved and when checking for changes.
 * Saving, deleting and sequence updates go through the ModifierLoader taken from the host
 * MgrModifierActivity, so onAttach must run before onActivityCreated.
 */
package com.dormevo.ixvovex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;

import com.dormevo.pos.bean.Modifier;
import com.dormevo.pos.bean.ModifierGroup;
import com.dormevo.ixvovex.LayoutIds2;
import com.dormevo.ixvovex.MgrModifierActivity;
import com.dormevo.ixvovex.R;
import com.dormevo.ixvovex.util.AppSettings;
import com.dormevo.ixvovex.util.PosUtils;
import com.dormevo.ixvovex.util.ValidationResult;
import com.mobeta.android.dslv.DragSortListView;

import app.adapter.BaseListAdapter2;
import app.adapter.SelectableItemAdapter;
import common.CommonStringRes;
import app.util.TimeUtils;
import app.dialog2.BaseDialog2;
import app.dialog2.ModifierDialog;
import app.presenter.ModifierLoader;
import app.res.ResourceIds;
import app.res.ids.StringResIds;
import task.PrintTask;
import task.TaskCallback;
import app.ui.helpers.CsvFiles;
import app.ui.helpers.ValueParser;
import app.util.DriveUtil;
import app.util.NumberUtils;
import app.util2.CrashReporter;
import app.util2.FileExportUtils;
import app.util2.FileNameUtil;
import ui.ViewUtil;

import dialog.MessageDialog;
import dialog.PromptDialog;
import dialog.TextDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModifierGroupFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Number of columns in the modifier CSV: name, price, cost, type and sequence, in that order.
     * The export header and every imported row are checked against it.
     */
    private static final int CSV_COL = 5;

    /**
     * Host activity, cast and stored in onAttach; it supplies the presenter and serves as the
     * context for dialogs and toasts.
     */
    MgrModifierActivity activity;
    /**
     * Fetched from the activity in onActivityCreated, so it is null before then; every save and
     * delete call goes through it.
     */
    ModifierLoader presenter;

    private EditText nameEdit;
    private EditText maxQtyEdit;
    private EditText minQtyEdit;
    private TextView tipText;
    private DragSortListView listView;
    private Button saveButton;
    private Button deleteButton;
    private Button addNewButton;
    private Button clearButton;
    private Button importBtn;
    private Button exportBtn;

    /**
     * List shared by reference with modifierAdapter, so an edit made here shows once
     * notifyDataSetChanged runs. onItemClick indexes it directly by list position.
     */
    private List<Modifier> modifiers;
    /**
     * Baseline for hasChanges: a clone taken in loadGroup, or the copy restored from the bundle.
     */
    private ModifierGroup originalGroup;
    /**
     * Group being edited. It only picks up the form values when readInputs runs.
     */
    private ModifierGroup modifierGroup;
    private SelectableItemAdapter<Modifier> modifierAdapter;
    /**
     * Both launchers are registered in the constructor because activity-result launchers must be
     * registered before the fragment is created.
     */
    private final ActivityResultLauncher<Intent> pickFileLauncher;
    private final ActivityResultLauncher<Intent> storageLauncher;
    /**
     * Source of the export folder URI used for both import and export.
     */
    private AppSettings fileManager;

    public ModifierGroupFragment() {
        pickFileLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onFilePicked);
        storageLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onExportResult);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On restore, the bundle holds the edited group, its baseline and the current list, so no
        // argument is read. On a fresh start, only the group comes from the arguments and the list
        // starts empty until loadGroup fills it.
        if (savedInstanceState != null) {
            modifierGroup = savedInstanceState.getParcelable("bundleModifierGroup");
            originalGroup = savedInstanceState.getParcelable("bundleModifierGroup_old");
            modifiers = savedInstanceState.getParcelableArrayList("modifierList");
        } else {
            Bundle arg = getArguments();
            if (arg != null) {
                modifierGroup = arg.getParcelable("bundleModifierGroup");
            }
            modifiers = new ArrayList<>();
        }
        fileManager = new AppSettings(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds2.fragment_modifier_group, container, false);
        ViewUtil.setupView(view.findViewById(R.id.layoutContent));

        listView = view.findViewById(R.id.listViewModifier);
        listView.setOnItemClickListener(this);
        nameEdit = view.findViewById(R.id.edtTxtName);
        minQtyEdit = view.findViewById(R.id.edtTxtMinQty);
        maxQtyEdit = view.findViewById(R.id.edtTxtMaxQty);
        tipText = view.findViewById(R.id.tipText);

        saveButton = view.findViewById(R.id.btnSave);
        deleteButton = view.findViewById(R.id.btnDelete);
        addNewButton = view.findViewById(R.id.btnAddModifier);
        clearButton = view.findViewById(R.id.btnClear);
        importBtn = view.findViewById(R.id.btnImport);
        exportBtn = view.findViewById(R.id.btnExport);

        saveButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        addNewButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        importBtn.setOnClickListener(this);
        exportBtn.setOnClickListener(this);

        // Keeps the max field in step with the min field. A min of 0 marks the group optional, so
        // the max field is disabled and forced to 0. A negative min matches neither branch and
        // changes nothing.
        minQtyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                int minQty = ValueParser.parseIntSafe(minQtyEdit.getText().toString());
                if (minQty == 0) {
                    // if min qty is 0, means this is not mandatory
                    maxQtyEdit.setEnabled(false);
                    maxQtyEdit.setText("0");
                    tipText.setVisibility(View.GONE);
                } else if (minQty > 0) {
                    maxQtyEdit.setEnabled(true);
                    int maxQty = ValueParser.parseIntSafe(maxQtyEdit.getText().toString());
                    // Raising max and returning straight away is enough, because setText fires the
                    // max field's own watcher, which then sets the tip. Example: min 3 with max 1
                    // sets max to 3, and that watcher finds 3 equal to 3 and shows the
                    // exact-quantity tip.
                    if (maxQty < minQty) {
                        maxQtyEdit.setText(NumberUtils.format(minQty));
                        return;
                    }
                    // The range tip is formatted with max first and min second. When both are
                    // equal it is replaced by the single-value tip.
                    String tip = String.format(resources.getString(ResourceIds.tipQtyRange), maxQty, minQty);
                    if (minQty == maxQty) {
                        tip = String.format(resources.getString(ResourceIds.tipQtyExact), minQty);
                    }
                    tipText.setVisibility(View.VISIBLE);
                    tipText.setText(tip);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        maxQtyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

                // Only a positive max is checked. A max below min is pushed back up to min, which
                // fires this watcher again with equal values.
                int maxQty = ValueParser.parseIntSafe(maxQtyEdit.getText().toString());
                if (maxQty > 0) {
                    int minQty = ValueParser.parseIntSafe(minQtyEdit.getText().toString());
                    if (maxQty < minQty) {
                        maxQtyEdit.setText(NumberUtils.format(minQty));
                        return;
                    }
                    String tip = String.format(resources.getString(ResourceIds.tipQtyRange), maxQty, minQty);
                    if (minQty == maxQty) {
                        tip = String.format(resources.getString(ResourceIds.tipQtyExact), minQty);
                    }
                    tipText.setVisibility(View.VISIBLE);
                    tipText.setText(tip);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        presenter = activity.getPresenter();
        // A restored fragment must not go through loadGroup. That method appends to the already
        // restored list, which would duplicate it, and it overwrites the restored baseline.
        // bindGroup only rebinds views.
        if (savedInstanceState != null) {
            bindGroup();
        } else {
            loadGroup(modifierGroup);
        }

        // The provider is tied to the view lifecycle and active while RESUMED. It removes the
        // root-only menu item whenever the host is not the root screen and handles no selections
        // itself.
        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
                if (!activity.isRootScreen()) {
                    menu.removeItem(R.id.menuRootOnly);
                }
            }

            @Override
            public boolean onMenuItemSelected(@NonNull MenuItem item) {
                return false;
            }

        }, getViewLifecycleOwner(), Lifecycle.State.RESUMED);
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        // The cast throws if the host is not MgrModifierActivity. The field is set before
        // super.onAttach.
        this.activity = (MgrModifierActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.btnSave) {
            // Validation runs before readInputs, so a rejected form never writes into
            // modifierGroup. Only a valid group is passed to the presenter together with the
            // current list.
            if (validateInput()) {
                readInputs();
                presenter.saveModifiers(modifierGroup, modifiers);
            }
        } else if (id == R.id.btnDelete) {
            confirmDelete();
        } else if (id == R.id.btnAddModifier) {
            addModifier();
        } else if (id == R.id.btnClear) {
            clearOrDeleteGroup();
        } else if (id == R.id.btnImport) {
            DriveUtil.launchPicker(pickFileLauncher, fileManager.getExportFolder());
        } else if (id == R.id.btnExport) {
            // When a usable export folder is already stored, export runs at once. Otherwise the
            // user picks a folder first, and onExportResult exports afterwards.
            if (FileExportUtils.isValidUri(fileManager.getExportFolder())) {
                exportCsv();
            } else {
                DriveUtil.pickFolder(storageLauncher, null);
            }
        }
    }

    /**
     * Static entry points that forward an ActivityResult to this fragment's private handlers for
     * callers outside the class.
     */
    public static void onFileResult(ModifierGroupFragment fragment, ActivityResult result) {
        fragment.onFilePicked(result);
    }

    public static void onDirectoryResult(ModifierGroupFragment fragment, ActivityResult result) {
        fragment.onExportResult(result);
    }

    private void onFilePicked(ActivityResult result) {
        // Cancelled picks and results without data are ignored. Only a file whose extension equals
        // "csv" goes on to import; anything else shows a toast.
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {

            Uri uri = result.getData().getData();
            if ("csv".equals(FileNameUtil.getExtension(activity, uri))) {
                importCsv(uri);
            } else {
                Toast.makeText(activity, StringResIds.errorNotCsv, Toast.LENGTH_LONG).show();
            }
        }
    }

    private void onExportResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
            // Permission on the chosen folder is persisted before exporting. exportCsv then writes
            // to the folder returned by getExportFolder, not to the URI in this result.
            if (result.getData().getData() == null) {
                return;
            }
            PosUtils.persistUriPermission(activity, result.getData());
            exportCsv();
        }
    }

    private void exportCsv() {
        // An empty list shows a "no data" toast and writes no file.
        if (modifiers.isEmpty()) {
            Toast.makeText(activity, StringResIds.msgNoData, Toast.LENGTH_LONG).show();
        } else {
            // csv header
            String[] data = {getString(StringResIds.lbName), getString(ResourceIds.lbPrice),
                    getString(ResourceIds.lbCost), getString(ResourceIds.lbType), getString(ResourceIds.lbSequence)};
            // Each row follows the header order, and importCsv reads that same order back, so an
            // exported file can be imported again. Numbers are turned into text by string
            // concatenation.
            List<String[]> dataList = new ArrayList<>();
            for (Modifier m : modifiers) {
                // modifier row
                String[] itemData = {
                        m.getName(),
                        m.getPrice() + "",
                        m.getCost() + "",
                        m.getType() + "",
                        m.getSequence() + ""
                };
                dataList.add(itemData);
            }

            try {
                String fileName = "Modifier_" + TimeUtils.timestamp() + ".csv";
                // The CSV is written to the app cache directory first, then copied by saveAsCsv
                // into the export folder URI. The path in the message is built by appending the
                // file name to the folder string.
                String filePath = activity.getCacheDir().getPath() + "/" + fileName;
                CsvFiles.writeCsvRows(filePath, data, dataList);
                String file = fileManager.getExportFolder();
                FileExportUtils.saveAsCsv(activity, Uri.parse(file), fileName, filePath);

                file += "/" + fileName;
                String text = getString(StringResIds.msgExported) + " " + FileNameUtil.displayName(file);
                TextDialog.showText(activity, text);
            } catch (IOException e) {
                CrashReporter.recordError(e);
                Toast.makeText(activity, e.toString(), Toast.LENGTH_LONG).show();
            }

        }
    }

    private void importCsv(Uri uri) {
        CsvImportCallback callback = new CsvImportCallback(uri);
        // Reading and validation go to the callback's doInBackground, while results are applied in
        // onPostExecute. The task runs on the shared thread-pool executor.
        PrintTask task = new PrintTask(callback, activity);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Holds the state passed from the background step to onPostExecute: the parsed rows with the
     * header removed, the header itself, collected errors and a status code.
     */
    private class CsvImportCallback implements TaskCallback {
        private final Uri uri;
        final List<ValidationResult> errors = new ArrayList<>();
        private List<String[]> rows;
        private String[] header;
        // 0: ok, 1: file could not be read, 2: invalid content
        private int status;

        CsvImportCallback(Uri uri) {
            this.uri = uri;
        }

        @Override
        public void doInBackground() {
            try {
                rows = CsvFiles.readCsvRows(activity, uri);
                // A file with no rows is reported like an unreadable file (status 1), not as
                // invalid content.
                if (rows.isEmpty()) {
                    status = 1;
                    return;
                }
                header = rows.get(0);
                rows.remove(0);
                // The first row is the header. If its column count is wrong, the data rows are not
                // checked at all. Example: a 4-column header adds an error built from 1, 4 and 5.
                if (header.length != CSV_COL) {
                    String error = String.format(getString(ResourceIds.errorColumnCount), 1, header.length, CSV_COL);
                    errors.add(new ValidationResult(0, error));
                    status = 2;
                } else {
                    if (!validateRows(rows)) {
                        status = 2;
                    }
                }

            } catch (IOException e) {
                status = 1;
                CrashReporter.recordError(e);
            }
        }

        @Override
        public void onPostExecute() {
            // Status 1 shows the read error with the URI path. Status 2 lists every collected
            // error message, one per line. Any other status builds the modifiers.
            if (status == 1) {
                String message = String.format(getString(ResourceIds.errorReadFile), uri.getPath());
                MessageDialog.showTextPair(activity, activity.getTitle(), message);
            } else if (status == 2) {
                StringBuilder builder = new StringBuilder(getString(ResourceIds.errorImport) + "\n");
                for (ValidationResult error : errors) {
                    builder.append(error.message).append("\n");
                }
                MessageDialog.showTextPair(context, activity.getTitle(), builder);
            } else {
                // Imported modifiers are tagged with the current group's id and appended after the
                // existing ones, so nothing is replaced. They are persisted only when the user
                // saves.
                List<Modifier> list = new ArrayList<>();
                for (String[] cols : rows) {
                    Modifier item = new Modifier();
                    item.setGroupId(modifierGroup.getId());
                    item.setName(cols[0].trim());
                    item.setPrice(ValueParser.parseDouble(cols[1].trim()));
                    item.setCost(ValueParser.parseDouble(cols[2].trim()));
                    item.setType(ValueParser.parseIntSafe(cols[3].trim()));
                    item.setSequence(ValueParser.parseIntSafe(cols[4].trim()));
                    list.add(item);
                }
                modifiers.addAll(list);
                modifierAdapter.notifyDataSetChanged();
            }
        }

        /**
         * Row numbers in messages are 1-based among data rows, header excluded. Example: the third
         * data row has i = 2 and is reported as 3. A row with the right width can add up to three
         * errors, one per column check, and a wrong-width row adds only the count error.
         */
        private boolean validateRows(List<String[]> rows) {
            for (int i = 0; i < rows.size(); i++) {
                String[] cols = rows.get(i);
                if (cols.length != CSV_COL) {
                    String error = String.format(getString(ResourceIds.errorColumnCount), i + 1, cols.length, CSV_COL);
                    errors.add(new ValidationResult(i, error));
                } else {
                    Integer[] posX = new Integer[]{0};
                    // Column 0, columns 1–2 and columns 3–4 are each checked under a separate rule
                    // code passed to ValidationResult.validate.
                    ValidationResult err = ValidationResult.validate(activity, i + 1, posX, header, cols, 17);
                    if (err != null) {
                        errors.add(err);
                    }

                    posX = new Integer[]{1, 2};
                    err = ValidationResult.validate(activity, i + 1, posX, header, cols, 10);
                    if (err != null) {
                        errors.add(err);
                    }

                    posX = new Integer[]{3, 4};
                    err = ValidationResult.validate(activity, i + 1, posX, header, cols, 11);
                    if (err != null) {
                        errors.add(err);
                    }

                }

            }

            // Since the header already passed, errors is empty here only if every row passed.
            return errors.isEmpty();
        }
    }

    private void confirmDelete() {

        // deleteGroup runs only if the user confirms the prompt.
        PromptDialog.showTextResource(activity, activity.getTitle(), ResourceIds.confirmDeleteGroup, this::deleteGroup);

    }

    public void deleteGroup() {
        // Runs as the confirm action from confirmDelete. It passes the current group to
        // presenter.fetchModifierGroup and changes none of this fragment's state.
        presenter.fetchModifierGroup(modifierGroup);
    }

    private void showModifierEditor(Modifier modifier) {
        ModifierDialog dialog = new ModifierDialog(activity, modifier);
        dialog.setTitle(ResourceIds.titleEditModifier);
        // The result callback only refreshes the list; the entry in modifiers is not replaced. The
        // list therefore shows whatever state the passed modifier object holds when the dialog
        // closes.
        dialog.setDataCallback(new BaseDialog2.DataCallback<Modifier>() {
            @Override
            public void onResult(Modifier modifier) {
                modifierAdapter.notifyDataSetChanged();
            }
        });
        dialog.setConfirmListener(new DeleteModifierAction(this, modifier));
        dialog.show();
    }

    /**
     * For null, a blank group is created, the form is cleared and Delete is hidden. Otherwise the
     * group's modifiers are appended without first clearing the list, which relies on the empty
     * list created in onCreate.
     */
    public void loadGroup(ModifierGroup modifierGroup) {
        if (modifierGroup == null) {
            modifiers.clear();
            this.modifierGroup = new ModifierGroup();
            deleteButton.setVisibility(View.GONE);
            nameEdit.setText("");
            minQtyEdit.setText("");
            maxQtyEdit.setText("");
        } else {
            modifiers.addAll(modifierGroup.getModifiers());
            deleteButton.setVisibility(View.VISIBLE);
            nameEdit.setText(modifierGroup.getName());
            minQtyEdit.setText(NumberUtils.format(modifierGroup.getDefaultModifierMinQty()));
            maxQtyEdit.setText(NumberUtils.format(modifierGroup.getDefaultModifierMaxQty()));
        }

        // reload renumbers sequences so that the top item gets the highest value, then sends
        // id-to-sequence pairs to the presenter. Example: three items become 3, 2 and 1. Items
        // sharing an id collapse into one key, and the later one's sequence wins.
        modifierAdapter = new SelectableItemAdapter<Modifier>(activity, modifiers) {
            @Override
            public void reload() {
                // first item gets the highest sequence
                int maxSequence = items.size();
                Map<String, Integer> orderMap = new HashMap<>();
                String key;
                for (int i = 0; i < items.size(); i++) {
                    key = items.get(i).getId() + "";
                    int seq = maxSequence - i;
                    orderMap.put(key, seq);
                    items.get(i).setSequence(seq);
                }
                presenter.saveSettings(false, orderMap);
            }

            @Override
            public void bindItemView(Modifier item, View view) {
                BaseListAdapter2.ViewHolder holder = (BaseListAdapter2.ViewHolder) view.getTag();
                holder.titleView.setText(item.getName());
            }
        };
        // A drop onto the same position does nothing. Otherwise the item moves, and reload
        // renumbers and saves. Example: dropping A from 0 to 2 in A, B, C gives B, C, A with
        // sequences 3, 2, 1.
        listView.setDropListener(new DragSortListView.DropListener() {
            @Override
            public void drop(int from, int to) {
                if (from != to) {
                    Modifier item = (Modifier) modifierAdapter.getItem(from);
                    modifierAdapter.removeItem(from);
                    modifierAdapter.insertItem(item, to);
                    modifierAdapter.reload();
                }
            }
        });
        listView.setAdapter(modifierAdapter);
        // The baseline is cloned from the field after binding but before any readInputs, so it
        // matches the group as loaded.
        originalGroup = this.modifierGroup.clone();
    }

    public void clearModifiers() {
        modifiers.clear();
        modifierAdapter.notifyDataSetChanged();
    }

    /**
     * A dialog given null creates a new modifier, which is appended at the end with no sequence
     * assigned here. It is persisted only through Save.
     */
    private void addModifier() {
        ModifierDialog dialog = new ModifierDialog(activity, null);
        dialog.setTitle(ResourceIds.titleAddModifier);
        dialog.setDataCallback(new BaseDialog2.DataCallback<Modifier>() {
            @Override
            public void onResult(Modifier item) {
                modifiers.add(item);
                modifierAdapter.notifyDataSetChanged();
            }
        });
        dialog.show();
    }

    private void clearOrDeleteGroup() {
        // A group with id > 0 is deleted through the presenter. Otherwise only the in-memory list
        // is emptied.
        if (modifierGroup.getId() > 0) {
            presenter.deleteModifierGroup(modifierGroup);
        } else {
            modifiers.clear();
            modifierAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Copies the form into modifierGroup, changing it in place. Unparseable quantities go through
     * parseIntSafe, not an exception.
     */
    private void readInputs() {
        String name = nameEdit.getText().toString();
        int minQty = ValueParser.parseIntSafe(minQtyEdit.getText().toString());
        int maxQty = ValueParser.parseIntSafe(maxQtyEdit.getText().toString());
        modifierGroup.setName(name);
        modifierGroup.setDefaultModifierMinQty(minQty);
        modifierGroup.setDefaultModifierMaxQty(maxQty);
    }

    /**
     * Checks run in order (non-empty name, at least one modifier, min not above max) and stop at
     * the first failure, which is marked on its field or shown as a toast. Example: min 5 with max
     * 3 sets the error on the min field.
     */
    private boolean validateInput() {
        String name = nameEdit.getText().toString();
        if (TextUtils.isEmpty(name)) {
            nameEdit.setError(getString(StringResIds.errorEmpty));
            nameEdit.requestFocus();
            return false;
        } else {
            nameEdit.setError(null);
        }

        if (modifiers.isEmpty()) {
            String msg = getString(ResourceIds.errorNoModifier);
            Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
            return false;
        }
        int minQty = ValueParser.parseIntSafe(minQtyEdit.getText().toString());
        int maxQty = ValueParser.parseIntSafe(maxQtyEdit.getText().toString());
        if (minQty > maxQty) {
            String msg = getString(ResourceIds.errorMinOverMax);
            minQtyEdit.setError(msg);
            minQtyEdit.requestFocus();
            return false;
        } else {
            minQtyEdit.setError(null);
        }

        return true;
    }

    /**
     * Rebinds restored state without touching the list or the baseline. Delete is hidden only for
     * a group whose id is 0. The adapter and drop listener behave exactly as those built in
     * loadGroup.
     */
    private void bindGroup() {
        if (modifierGroup.getId() == 0) {
            deleteButton.setVisibility(View.GONE);
        } else {
            deleteButton.setVisibility(View.VISIBLE);
        }
        nameEdit.setText(modifierGroup.getName());
        minQtyEdit.setText(NumberUtils.format(modifierGroup.getDefaultModifierMinQty()));
        maxQtyEdit.setText(NumberUtils.format(modifierGroup.getDefaultModifierMaxQty()));
        modifierAdapter = new SelectableItemAdapter<Modifier>(activity, modifiers) {
            @Override
            public void reload() {
                // first item gets the highest sequence
                int maxSequence = items.size();
                Map<String, Integer> orderMap = new HashMap<>();
                String key;
                for (int i = 0; i < items.size(); i++) {
                    key = items.get(i).getId() + "";
                    int seq = maxSequence - i;
                    orderMap.put(key, seq);
                    items.get(i).setSequence(seq);
                }
                presenter.saveSettings(false, orderMap);
            }

            @Override
            public void bindItemView(Modifier item, View view) {
                BaseListAdapter2.ViewHolder holder = (BaseListAdapter2.ViewHolder) view.getTag();
                holder.titleView.setText(item.getName());
            }
        };
        listView.setDropListener(new DragSortListView.DropListener() {
            @Override
            public void drop(int from, int to) {
                if (from != to) {
                    Modifier item = (Modifier) modifierAdapter.getItem(from);
                    modifierAdapter.removeItem(from);
                    modifierAdapter.insertItem(item, to);
                    modifierAdapter.reload();
                }
            }
        });
        listView.setAdapter(modifierAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position maps straight into modifiers because the adapter is backed by that same
        // list.
        showModifierEditor(modifiers.get(position));
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The form is read into the group first, so typed but unsaved values survive recreation.
        // The cast holds because modifiers is created as an ArrayList in onCreate or restored as
        // one.
        if (modifierGroup != null) {
            readInputs();
            outState.putParcelable("bundleModifierGroup", modifierGroup);
            outState.putParcelable("bundleModifierGroup_old", originalGroup);
            outState.putParcelableArrayList("modifierList", (ArrayList<? extends Parcelable>) modifiers);
        }
    }

    /**
     * Removes the first element equal to m and refreshes the list. It is public so that code
     * outside this fragment can remove an item.
     */
    public void removeModifier(Modifier m) {
        modifiers.remove(m);
        modifierAdapter.notifyDataSetChanged();
    }

    /**
     * Calls readInputs, so it also writes the form into modifierGroup. The comparison covers the
     * group objects only, and this code never copies the modifiers list into modifierGroup.
     */
    public boolean hasChanges() {
        readInputs();
        return !originalGroup.equals(modifierGroup);
    }
}
