/*
 * Manages the category list. CategoryTask loads categories and passes them to showCategories,
 * which fills a drag-sortable list; tapping a row opens an edit dialog. The activity and its
 * CategoryAdapter share one list object, so reordering, clicks and CSV export all see the same
 * order. After each drag, every category's sequence is rewritten from its position and sent to the
 * presenter. The menu can add a category, import a chosen CSV, delete all after a prompt, or
 * export to the folder stored in settings, picking a folder first when the stored one is not
 * valid. Results arriving through onActivityResult go to the open edit dialog.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.presenter.CategoryTask;
import app.ui.helpers.CsvFiles;
import app.util.ColorUtil;
import app.util.DriveUtil;
import app.util2.FileNameUtil;
import app.util2.FileExportUtils;
import ui.ViewUtil;
import app.common.CommonStrings;
import app.res.ids.StringResIds;
import texts.DialogStrings;
import app.util.BitmapUtils;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.util.PosUtils;
import com.dormevo.ixvovex.util.AppSettings;
import com.dormevo.ixvovex.util.RecyclerLayouts;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dialog.TextDialog;
import app.dialog2.BaseDialog2;
import app.dialog2.CategoryEditDialog;
import dialog.PromptDialog;

import app.util.TimeUtils;


import app.util2.CrashReporter;
import app.resources2.MenuIds;

public class MgrCategoryActivity
        extends BaseMvpActivity<MgrCategoryActivity, CategoryTask> {

    private RecyclerView recyclerView;
    private TextView emptyView;
    /**
     * Null until the first showCategories call and replaced on every load. The adapter holds the
     * same list, so swaps made in onMove are seen by both.
     */
    private List<Category> categories;
    /**
     * The most recent add or edit dialog. onActivityResult forwards results to it, so a dialog
     * must have been opened before those results arrive.
     */
    private CategoryEditDialog editDialog;
    private AppSettings prefs;

    /**
     * Set in onCreate and reused as the title of the delete prompt.
     */
    private int titleRes;

    /**
     * Deleting everything happens only from the prompt's confirm action, which calls resetData.
     */
    private void showClearConfirm() {
        PromptDialog.showTextResource(
                this,
                getTitle(),
                StringResIds.contentClearCategory,
                this::resetData
        );
    }

    private CategoryAdapter adapter;

    // --- File import/export ---
    private final ActivityResultLauncher<Intent> importLauncher =
            registerForActivityResult(
                    new ActivityResultContracts
                            .StartActivityForResult(),
                    this::onImportResult
            );

    /**
     * Both launchers are created as field initializers, so they are registered during
     * construction, before the activity starts, as registerForActivityResult requires. Their
     * results go to onImportResult and onExportResult.
     */
    private final ActivityResultLauncher<Intent> exportLauncher =
            registerForActivityResult(
                    new ActivityResultContracts
                            .StartActivityForResult(),
                    this::onExportResult
            );

    @Override
    protected CategoryTask createPresenter() {
        return new CategoryTask(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_mgr_category);
        titleRes = StringResIds.menuCategory;
        setTitle(titleRes);
        ViewUtil.setupToolbar(findViewById(ViewIds.toolbar));

        prefs = new AppSettings(this);

        emptyView = findViewById(ViewIds.emptyView);

        recyclerView = findViewById(ViewIds.recyclerView);
        RecyclerLayouts.setupVerticalList(recyclerView, this);

        // categories stays null until showCategories is called with the result, so export and row
        // clicks depend on that having happened.
        presenter.loadCategories();
    }

    /**
     * Builds a new adapter and drag helper on each non-empty result. An empty list only swaps in
     * the empty view and leaves any earlier adapter on the hidden list.
     */
    public void showCategories(ApiResponse<List<Category>> response) {
        categories = response.getData();
        if (!categories.isEmpty()) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            adapter = new CategoryAdapter(categories);
            adapter.setOnItemClickListener(this::onCategoryClick);
            recyclerView.setAdapter(adapter);
            // Dragging is allowed up and down. Swipe flags are 0, so swiping is off and onSwiped
            // has nothing to do.
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(
                    new ItemTouchHelper.SimpleCallback(
                            ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {

                        @Override
                        public boolean onMove(@NonNull RecyclerView recyclerView,
                                                             @NonNull RecyclerView.ViewHolder viewHolder,
                                                             @NonNull RecyclerView.ViewHolder target) {
                            // Each onMove call swaps two rows in the shared list and tells the
                            // adapter. A long drag arrives as several such calls, each from the
                            // row's current position.
                            final int fromPos = viewHolder.getBindingAdapterPosition();
                            final int toPos = target.getBindingAdapterPosition();

                            if (fromPos != toPos) {
                                Collections.swap(categories, fromPos, toPos);
                                adapter.notifyItemMoved(fromPos, toPos);
                                return true;
                            }
                            return false;
                        }

                        @Override
                        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                            // no op
                        }

                        @Override
                        public void clearView(@NonNull RecyclerView recyclerView,
                                                     @NonNull RecyclerView.ViewHolder viewHolder) {
                            super.clearView(recyclerView, viewHolder);
                            // Runs when a drag ends and numbers all categories in descending
                            // order, so the top row gets the highest value: with three items the
                            // sequences become 3, 2, 1. Map keys are category ids as strings. The
                            // whole map is sent even if nothing moved.
                            int size = categories.size();
                            Map<String, Integer> map = new HashMap<>();
                            for (int i = 0; i < categories.size(); i++) {
                                String key = categories.get(i).getId() + "";
                                int value = size - i;
                                map.put(key, value);
                                categories.get(i).setSequence(value);
                            }
                            presenter.updateSequences(map);
                        }
                    });
            itemTouchHelper.attachToRecyclerView(recyclerView);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

        /**
         * The same list object as the activity's categories, not a copy, so the activity's swaps
         * stay in step with what this adapter binds.
         */
        private final List<Category> categories;
        private OnItemClickListener listener;

        CategoryAdapter(List<Category> categories) {
            this.categories = categories;
        }

        /**
         * The position is read at click time rather than captured at bind, because notifyItemMoved
         * moves rows without rebinding them. NO_POSITION, for example for a row being removed, is
         * ignored.
         */
        private void onItemClicked(CategoryViewHolder holder, View view) {
            if (listener != null) {
                int position = holder.getBindingAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    listener.onItemClick(position);
                }
            }
        }

        @Override
        public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
            Category category = categories.get(position);
            holder.nameView.setText(category.getName());
            // Both colors are parsed with ColorUtil from the strings stored on the category.
            holder.colorView.setBackgroundColor(
                    ColorUtil.parseColor(category.getBackgroundColor()));
            holder.nameView.setTextColor(
                    ColorUtil.parseColor(category.getFontColor()));

            // A new click listener is set on every bind. It reads the holder's position only when
            // a click happens.
            holder.itemView.setOnClickListener(view -> onItemClicked(holder, view));
        }

        @NonNull
        @Override
        public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(LayoutIds.adapter_mgr_category, parent, false);
            return new CategoryViewHolder(view);
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }

        public static class CategoryViewHolder extends RecyclerView.ViewHolder {
            final TextView nameView;
            final View colorView;

            CategoryViewHolder(View view) {
                super(view);
                nameView = view.findViewById(ViewIds.tvName);
                colorView = view.findViewById(ViewIds.colorView);
            }
        }

        public interface OnItemClickListener {
            void onItemClick(int position);
        }

        /**
         * Static bridge to the adapter's private click handler.
         */
        static void handleCategoryClick(CategoryAdapter adapter, CategoryViewHolder holder, View view) {
            adapter.onItemClicked(holder, view);
        }
    }

    // Export categories to a CSV file
    private void exportCsv() {
        // Export needs at least one loaded category. With none it shows a toast and writes
        // nothing.
        if (categories.isEmpty()) {
            Toast.makeText(this, CommonStrings.emptyMessageNotRecord,
                    Toast.LENGTH_LONG).show();
            return;
        }

        // Columns are name, sequence, background color, font color and enabled. The sequence and
        // the enabled flag are written as text, for example "3" and "true".
        String[] header = {
                getString(CommonStrings.lbName),
                getString(StringResIds.lbSequence),
                getString(StringResIds.colorBackground),
                getString(StringResIds.colorFont),
                getString(CommonStrings.enable)
        };

        List<String[]> list = new ArrayList<>();
        for (Category category : categories) {
            String[] item = new String[]{
                    category.getName(),
                    category.getSequence() + "",
                    category.getBackgroundColor(),
                    category.getFontColor(),
                    category.isEnable() + ""
            };
            list.add(item);
        }

        try {
            // The CSV is first written to the cache directory as Category_ plus a timestamp, then
            // copied into the folder URI held in settings. The path shown to the user is that URI
            // plus the file name. Any IOException is reported and shown in a toast.
            String csvFileName = "Category_" + TimeUtils
                    .getFileTimestamp() + ".csv";
            String filePath = getCacheDir().getPath() + "/" + csvFileName;
            CsvFiles.writeCsvRows(filePath, header, list);
            // copy to the selected folder
            String uriDir = prefs.getFolderUri();
            FileExportUtils.saveAsCsv(this,
                    Uri.parse(uriDir), csvFileName, filePath);
            String exportPath = uriDir + "/" + csvFileName;
            TextDialog.showText(this,
                    getString(CommonStrings.exportMessage) + " "
                            + FileNameUtil.getDisplayPath(exportPath));
        } catch (IOException e) {
            CrashReporter.report(e);
            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    private void onCategoryClick(int position) {
        // The position comes from the adapter and indexes the shared list, so it matches the
        // tapped row even after drags.
        Category item = categories.get(position);
        editCategory(item);
    }

    private void onImportResult(ActivityResult result) {
        // A cancelled picker or missing data is ignored without a message. Only files whose
        // extension is csv go to the presenter; any other file gets an error toast.
        if (result.getResultCode() == Activity.RESULT_OK
                && result.getData() != null) {
            Uri uri = result.getData().getData();
            if ("csv".equals(FileNameUtil.getExtension(this, uri))) {
                presenter.importCategories(uri);
            } else {
                Toast.makeText(this, CommonStrings.errorImportFileMsg, Toast.LENGTH_LONG).show();
            }
        }
    }

    private void onExportResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK
                && result.getData() != null
                && result.getData().getData() != null) {
            // The chosen folder's URI permission is persisted through PosUtils before the export
            // runs.
            PosUtils.persistUriPermission(this, result.getData());
            exportCsv();
        }
    }

    private void resetData() {
        presenter.deleteAllCategories();
    }

    /**
     * edit category.
     *
     * @param item category
     */
    private void editCategory(Category item) {
        // The dialog opens with the existing category. Saved changes go to updateCategory. The
        // confirm listener asks again, with the category name in the message, before
        // deleteCategory runs.
        editDialog = new CategoryEditDialog(
                this,
                item
        );

        editDialog.setTitle(StringResIds.title_category_edit);

        editDialog.setDataCallback(
                new BaseDialog2.DataCallback<Category>() {
                    @Override
                    public void onResult(
                            Category v
                    ) {
                        presenter.updateCategory(v);
                    }
                });

        editDialog.setConfirmListener(
                new BaseDialog2.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        String msg = String.format(
                                getString(DialogStrings.confirmDeleteMessage),
                                item.getName());
                        PromptDialog.showResourceText(
                                MgrCategoryActivity.this,
                                titleRes,
                                msg,
                                () -> confirmDelete(item)
                        );
                    }

                    private void confirmDelete(Category item) {
                        presenter.deleteCategory(item);
                    }
                });
        editDialog.show();
    }

    private void addCategory() {
        // A null category opens the dialog for a new entry. The result goes to saveCategory
        // instead of updateCategory, and no delete listener is set.
        editDialog = new CategoryEditDialog(
                this,
                null
        );
        editDialog.setTitle(StringResIds.title_category_add);
        editDialog.setDataCallback(
                new BaseDialog2.DataCallback<Category>() {
                    @Override
                    public void onResult(
                            Category v
                    ) {
                        presenter.saveCategory(v);
                    }
                });

        editDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {
        // Three request codes are handled. 9162 with RESULT_OK starts cropping the returned URI.
        // 6709 passes any result code to the dialog. 301 with RESULT_OK and data saves the bitmap
        // from the data to cropTempImage.jpg in the cache and crops that file. All three use
        // editDialog; super is called in every case.
        if (requestCode == 9162
                && resultCode == RESULT_OK) {
            editDialog.startCrop(data.getData());
        } else if (requestCode == 6709) {
            editDialog.onImageResult(resultCode, data);
        } else if (301 == requestCode && RESULT_OK == resultCode && data != null) {
            String cropFilePath = getCacheDir().getPath()
                    + "//cropTempImage.jpg";
            BitmapUtils.saveExtraBitmap(data, cropFilePath);
            editDialog.startCrop(Uri.fromFile(new File(cropFilePath)));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.menu_mgr_category, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Import opens the picker at the stored folder. Export goes straight to exportCsv when the
        // stored folder URI is valid. Otherwise the folder picker runs first, and onExportResult
        // exports once a folder is chosen.
        if (item.getItemId() == ViewIds.menuAdd) {
            addCategory();
            return true;
        } else if (item.getItemId() == ViewIds.menuImport) {
            DriveUtil.launchPicker(importLauncher, prefs.getFolderUri());
            return true;
        } else if (item.getItemId() == ViewIds.menuDeleteAll) {
            showClearConfirm();
            return true;
        } else if (item.getItemId() == ViewIds.menuExport) {
            if (FileExportUtils.isValidUri(
                    prefs.getFolderUri())) {
                exportCsv();
            } else {
                DriveUtil.pickFolder(exportLauncher, null);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Static accessors to private members. categoriesOf returns the shared list itself, so changes
     * made through it also affect what the adapter shows.
     */
    static CategoryAdapter adapterOf(MgrCategoryActivity a) {
        return a.adapter;
    }

    static List categoriesOf(MgrCategoryActivity a) {
        return a.categories;
    }

    static int titleResOf(MgrCategoryActivity a) {
        return a.titleRes;
    }

    static void selectIndex(MgrCategoryActivity a, int index) {
        a.onCategoryClick(index);
    }

    static void onActionConfirmed(MgrCategoryActivity a) {
        a.resetData();
    }

    static void onLoadResult(MgrCategoryActivity a, ActivityResult result) {
        a.onImportResult(result);
    }

    static void onCategoryResult(MgrCategoryActivity a, ActivityResult result) {
        a.onExportResult(result);
    }
}
