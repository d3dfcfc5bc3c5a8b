/*
 * Manages the tables of one table group at a time. presenter.loadTableGroups leads to
 * onTableGroupsLoaded, which picks selectedGroup, and showTables then lists that group's tables in
 * a drag-sortable list. When there is more than one group, a row of group buttons switches groups
 * through selectGroup, which keeps selectedGroup, tableList and selectedIndex in step. Adding,
 * editing, deleting, reordering and CSV import all go to TablePresenter, and onTableListUpdated
 * and reloadTables ask it to load the groups again. Export writes the current group's tables to a
 * CSV file in the folder kept in AppSettings.
 */
package com.dormevo.ixvovex;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.Table;
import com.dormevo.pos.bean.TableGroup;
import com.dormevo.pos.product.bean.ApiResponse;
import app.util2.AppUtils;
import com.dormevo.ixvovex.util.AppSettings;
import com.dormevo.ixvovex.util.RecyclerLayouts;
import com.mobeta.android.dslv.DragSortListView;

import app.res.AppStrings;

import app.res.ids.StringResIds;

import app.common.CommonStrings;

import androidx.activity.result.contract.ActivityResultContracts;

import app.ui.helpers.DateUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dialog.PromptDialog;
import dialog.MessageDialog;
import dialog.TextDialog;

import app.csv.CsvWriter;
import app.util.DriveUtil;

import app.adapter.BaseListAdapter2;
import app.adapter.SelectableItemAdapter;

import app.dialog2.BaseDialog2;
import app.dialog2.TableEditDialog;

import app.util2.CrashReporter;
import app.util2.FileExportUtils;
import app.util2.FileNameUtil;

import app.presenter.TablePresenter;

public class MgrTableActivity extends BaseMvpActivity<MgrTableActivity, TablePresenter> {

    /**
     * Tables of selectedGroup. The item-click handler reads positions from this list, so it must
     * be replaced together with selectedGroup.
     */
    private List<Table> tableList;
    private List<TableGroup> tableGroups;
    private TableGroup selectedGroup;
    private RecyclerView groupRecyclerView;
    private GroupAdapter groupAdapter;
    private DragSortListView tableListView;
    private SelectableItemAdapter<Table> tableAdapter;
    private TextView emptyView;
    private AppSettings storage;
    /**
     * Position of selectedGroup within tableGroups. GroupAdapter highlights the row at this
     * position, and selectGroup uses the old value to know which row to redraw.
     */
    private int selectedIndex;

    /**
     * Launched by the export menu item. Its result goes to handleImportResult, which imports a
     * picked CSV file into the selected group.
     */
    private final ActivityResultLauncher<Intent> exportLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::handleImportResult);

    /**
     * Launched by the import menu item when no usable folder is stored. Its result goes to
     * handleExportResult, which takes access to the picked folder and then exports.
     */
    private final ActivityResultLauncher<Intent> importLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::handleExportResult);

    /**
     * Passes the selected group's id to presenter.removeTableById. It runs only after the user
     * accepts the prompt in confirmDeleteTableGroup.
     */
    void deleteTableGroup() {
        presenter.removeTableById(selectedGroup.getTableGroupId());
    }

    private void showTableDialog(final Table posTable) {

        // The dialog is built with the edited table and the loaded tableGroups. Saving sends the
        // result to presenter.updateTable, and the confirm action asks again before
        // presenter.removeTable.
        TableEditDialog dialog = new TableEditDialog(this, posTable, tableGroups);
        dialog.setTitle(AppStrings.dialogTableEdit);
        dialog.setDataCallback(new BaseDialog2.DataCallback<Table>() {
            @Override
            public void onResult(Table posTable) {
                presenter.updateTable(posTable);
            }

        });
        dialog.setConfirmListener(new BaseDialog2.ConfirmListener() {
            @Override
            public void onConfirm() {
                // The table name fills the shared confirm-delete format string.
                String t = String.format(getString(CommonStrings.confirmDelete), posTable.getName());
                PromptDialog.showResourceText(MgrTableActivity.this, AppStrings.optionTable, t, () -> doDelete(posTable));
            }

            private void doDelete(final Table table) {
                presenter.removeTable(table);
            }
        });
        dialog.show();

    }

    /**
     * Builds a new adapter over tableList on every call, so a group switch or reload fully
     * replaces the rows. With no tables it shows emptyView and hides the list instead.
     */
    private void showTables() {
        if (!tableList.isEmpty()) {
            emptyView.setVisibility(View.GONE);
            tableListView.setVisibility(View.VISIBLE);

            tableAdapter = new SelectableItemAdapter<Table>(this, tableList) {
                @Override
                public void reload() {
                    // Renumbers every row and saves the new order. Each item's sequence is its
                    // count minus its index, and the same values go to presenter.sortTables, keyed
                    // by the table id as text. For example, three rows get 3, 2 and 1 from top to
                    // bottom.
                    int length = items.size();
                    Map<String, Integer> idToSequenceMap = new HashMap<>();
                    // the first row gets the highest sequence
                    for (int i = 0; i < items.size(); i++) {
                        String id = "" + items.get(i).getId();
                        int sequence = length - i;
                        idToSequenceMap.put(id, sequence);
                        items.get(i).setSequence(sequence);
                    }

                    presenter.sortTables(idToSequenceMap);
                }

                @Override
                public void bindItemView(Table table, View convertView) {
                    BaseListAdapter2.ViewHolder holder = (BaseListAdapter2.ViewHolder) convertView.getTag();
                    holder.titleView.setText(table.getName());
                }
            };

            tableListView.setDropListener(new DragSortListView.DropListener() {
                @Override
                public void drop(int from, int to) {
                    // A drop onto the same position changes nothing, so the renumbering and the
                    // save are skipped. Otherwise the item is removed at from, inserted at to, and
                    // reload renumbers and saves all rows.
                    if (from != to) {
                        Table item = (Table) tableAdapter.getItem(from);
                        tableAdapter.removeItem(from);
                        tableAdapter.insertItem(item, to);
                        tableAdapter.reload();
                    }
                }
            });

            tableListView.setAdapter(tableAdapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            tableListView.setVisibility(View.GONE);
        }
    }

    private void addTable() {
        // The new table is put into the selected group before the dialog opens, so a group must
        // already be selected. Saving sends it to presenter.addTable.
        Table table = new Table();
        table.setTableGroupId(selectedGroup.getTableGroupId());
        TableEditDialog dialog = new TableEditDialog(this, table, tableGroups);
        dialog.setTitle(AppStrings.dialogTableAdd);
        dialog.setDataCallback(new BaseDialog2.DataCallback<Table>() {
            @Override
            public void onResult(Table table) {
                presenter.addTable(table);
            }
        });
        dialog.show();

    }

    private void confirmDeleteTableGroup() {
        PromptDialog.showResources(this, AppStrings.optionTable, AppStrings.delTableGroupConfirm, () -> deleteTableGroup());
    }

    /**
     * Finishes this activity after starting the group screen, so Back from there does not come
     * back here.
     */
    void openTableGroupActivity() {
        Intent intent = new Intent();
        intent.setClass(this, MgrTableGroupActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * A cancelled picker or a missing result intent does nothing. A file whose extension equals
     * "csv" is imported into the selected group. Any other extension shows a file-type error
     * toast.
     */
    void handleImportResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            if (result.getData() != null) {
                Uri uri = result.getData().getData();
                String extension = FileNameUtil.getExtension(this, uri);
                if ("csv".equals(extension)) {
                    presenter.importTables(uri, selectedGroup.getTableGroupId());
                } else {
                    Toast.makeText(this, StringResIds.errorFileType, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Needs both a result intent and a URI inside it. Folder access is taken from the result
     * before exportTables writes into that folder.
     */
    void handleExportResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            if (result.getData() != null) {
                if (result.getData().getData() != null) {
                    AppUtils.takeFolderPermission(this, result.getData());
                    exportTables();
                }

            }
        }
    }

    /**
     * Writes the name and sequence of every table in the selected group. The CSV is first written
     * to the cache directory as "Table_" + timestamp + ".csv", then copied into the configured
     * export folder. An empty group gives a no-data toast and writes nothing. An IOException is
     * reported and shown as a toast instead of the success message.
     */
    private void exportTables() {
        if (!tableList.isEmpty()) {
            String[] headers = new String[]{getString(StringResIds.name), getString(AppStrings.sequence)};
            List<String[]> contents = new ArrayList<>();
            for (Table table : tableList) {
                // The sequence is written as its decimal text.
                String[] row = new String[]{table.getName(), "" + table.getSequence()};
                contents.add(row);
            }

            try {
                String fileName = "Table_" + DateUtils.getTimestamp() + ".csv";
                String cachePath = getCacheDir().getPath() + "/" + fileName;
                CsvWriter.write(cachePath, headers, contents);
                // The stored folder URI string is parsed for the copy and also joined with the
                // file name to build the path shown in the success message.
                String fileDirPath = storage.getFolderUri();
                FileExportUtils.saveAsCsv(this, Uri.parse(fileDirPath), fileName, cachePath);
                String exportPath = fileDirPath + "/" + fileName;
                String message = getString(StringResIds.exportSuccessMsg) + " " + FileNameUtil.getDisplayPath(exportPath);
                TextDialog.showText(this, message);
            } catch (IOException e) {
                CrashReporter.report(e);
                Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, StringResIds.msgNoData, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A tap on the group that is already selected is ignored. Both the old and the new rows are
     * marked changed so their backgrounds redraw. RecyclerView rebinds them on its next layout
     * pass, by which time selectedIndex holds the new value.
     */
    public void selectGroup(int index) {
        if (selectedIndex == index) {
            return;
        }

        groupAdapter.notifyItemChanged(selectedIndex);
        groupAdapter.notifyItemChanged(index);
        selectedGroup = tableGroups.get(index);
        tableList = selectedGroup.getTableList();
        selectedIndex = index;
        showTables();
    }

    /**
     * Only asks the presenter to load the groups; the redraw happens in onTableGroupsLoaded.
     */
    public void reloadTables() {
        presenter.loadTableGroups();
    }

    /**
     * Sets up the views, then requests the table groups. The group row and the table list are
     * filled only when onTableGroupsLoaded runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds2.mgrTable);
        setTitle(AppStrings.optionTable);

        storage = new AppSettings(this);

        // init view
        groupRecyclerView = findViewById(R.id.groupList);
        RecyclerLayouts.setupVerticalList(groupRecyclerView, this);

        emptyView = findViewById(R.id.emptyView);
        tableListView = findViewById(R.id.listView);
        tableListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The position is an index into tableList, the current group's tables.
                Table posTable = tableList.get(position);
                showTableDialog(posTable);
            }
        });

        presenter.loadTableGroups();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_mgr_table, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.menu_item_add) {
            addTable();
            return true;
        }

        // Opens the picker through exportLauncher, whose result is handled by handleImportResult.
        if (item.getItemId() == R.id.menu_item_export) {
            DriveUtil.launchPicker(exportLauncher, storage.getFolderUri());
            return true;
        }

        // With a valid stored folder the tables are exported at once. Otherwise the user first
        // picks a folder through importLauncher, and handleExportResult exports after that.
        if (item.getItemId() == R.id.menu_item_import) {
            if (FileExportUtils.isValidUri(storage.getFolderUri())) {
                exportTables();
            } else {
                DriveUtil.pickFolder(importLauncher, storage.getFolderUri());
            }
            return true;
        }

        if (item.getItemId() == R.id.menu_item_delete) {
            confirmDeleteTableGroup();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void onTableListUpdated() {
        presenter.loadTableGroups();
    }

    @Override
    protected TablePresenter createPresenter() {
        return new TablePresenter(this);
    }

    /**
     * With no groups, shows a reminder to create one and passes openTableGroupActivity as the
     * dialog's listener. The rest of the screen is left unfilled.
     */
    public void onTableGroupsLoaded(ApiResponse<List<TableGroup>> response) {
        tableGroups = response.getData();
        if (tableGroups.isEmpty()) {
            MessageDialog.showTextWithListener(this, getTitle(), AppStrings.reminderCreateTableGroup, this::openTableGroupActivity);
            return;
        }

        // Picks the selection from the reloaded groups, given the previous selection, and its
        // position among them.
        selectedGroup = AppUtils.getSelectedGroup(tableGroups, selectedGroup);
        selectedIndex = tableGroups.indexOf(selectedGroup);
        // A single group needs no switcher, so its row is hidden. Otherwise a fresh adapter is
        // attached and the grid gets one span per group, which puts every group in one row; for
        // example, three groups give three columns.
        if (tableGroups.size() == 1) {
            groupRecyclerView.setVisibility(View.GONE);
        } else {
            groupAdapter = new GroupAdapter();
            GridLayoutManager layoutManager = new GridLayoutManager(this, tableGroups.size());
            groupRecyclerView.setLayoutManager(layoutManager);
            groupRecyclerView.setAdapter(groupAdapter);
            groupRecyclerView.setVisibility(View.VISIBLE);
        }
        tableList = selectedGroup.getTableList();
        showTables();
    }


    /**
     * Draws each group from tableGroups by position. The selected row gets the highlight drawable
     * and every other row gets the normal color, which also resets recycled views last drawn as
     * selected.
     */
    class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.GroupViewHolder> {

        @Override
        public void onBindViewHolder(final GroupViewHolder viewHolder, int position) {
            TableGroup posTableGroup = tableGroups.get(position);
            viewHolder.tvName.setText(posTableGroup.getName());
            if (selectedIndex == position) {
                viewHolder.layoutItem.setBackgroundResource(DrawableResIds.selectedBackground);
            } else {
                viewHolder.layoutItem.setBackgroundResource(ColorRes.normalBackground);
            }
        }

        @Override
        public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View layout = getLayoutInflater().inflate(LayoutIds2.tableGroupItem, parent, false);
            return new GroupViewHolder(layout);
        }

        @Override
        public int getItemCount() {
            return tableGroups.size();
        }


        class GroupViewHolder extends RecyclerView.ViewHolder {

            final TextView tvName;
            final RelativeLayout layoutItem;

            GroupViewHolder(View itemView) {
                super(itemView);
                tvName = itemView.findViewById(R.id.textViewName);
                layoutItem = itemView.findViewById(R.id.relativeLayout);
                itemView.setOnClickListener(this::onItemClicked);
            }

            void onItemClicked(View view) {
                // A holder whose position is not known or was removed reports NO_POSITION, and the
                // click is ignored then.
                if (getBindingAdapterPosition() != RecyclerView.NO_POSITION) {
                    selectGroup(getBindingAdapterPosition());
                }
            }
        }
    }
}
