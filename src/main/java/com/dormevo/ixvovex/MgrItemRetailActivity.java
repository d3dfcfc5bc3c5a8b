/*
 * Manages retail items by category: showData puts a category list fragment in one container and,
 * when rootScreen is set, an item editor in a second one. Categories, locations and item printers
 * go into an ItemViewModel shared with the fragments, and selectedCategory is the category that
 * import, export, printer, reset and tax actions work on. Without rootScreen the editor replaces
 * the list and is pushed on the back stack. Image picks and crops returning through
 * onActivityResult are passed to the editor fragment.
 */
package com.dormevo.ixvovex;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.MgtItemDTO;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.util.AppSettings;
import app.util2.AppUtils;
import com.dormevo.ixvovex.util.PosUtils;

import dialog.ChoiceDialog;
import dialog.MessageDialog;
import dialog.MultiChoiceDialog;
import dialog.PromptDialog;

import app.util2.FileExportUtils;
import app.util2.FileNameUtil;

import app.item.ui.ItemEditFragment;
import app.item.ui.ItemRetailFragment;

import app.util.BitmapUtils;

import app.res.ids.StringResIds;

import app.presenter.RetailItemTasks;

import resources.ResourceIds;

import app.util.DriveUtil;

import app.viewmodel.ItemViewModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MgrItemRetailActivity extends ImageCaptureActivity<MgrItemRetailActivity, RetailItemTasks> {
    /**
     * Null until showData runs on a root screen or showItemEditor is called; each editor change
     * puts a new instance here.
     */
    private ItemEditFragment itemFragment;
    private ItemRetailFragment categoryFragment;
    private Company company;
    private ItemViewModel viewModel;
    /**
     * Set to the first category by showData and changed through setSelectedCategory; the menu
     * actions use its id.
     */
    private Category selectedCategory;

    //import/export
    private final ActivityResultLauncher<Intent> importLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new MgrItemRetailLoadCallback(this));
    /**
     * Both launchers are registered as field initialisers, which run before onCreate, since
     * registerForActivityResult needs registration before the activity starts.
     */
    private final ActivityResultLauncher<Intent> exportLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new MgrItemRetailResultCallback(this));
    /**
     * Holds the saved folder path that is passed to the import picker and checked before
     * exporting.
     */
    private AppSettings fileHelper;

    @Override
    protected RetailItemTasks createPresenter() {
        return new RetailItemTasks(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(ResourceIds.itemMgr);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        fileHelper = new AppSettings(this);
        company = POSApp.getInstance().getCompany();

        viewModel = new ViewModelProvider(this).get(ItemViewModel.class);
        presenter.loadMgtItems();
    }

    /**
     * Replaces only the view model's categories, leaving locations and printers as they were.
     */
    public void showCategories(ApiResponse<List<Category>> response) {
        List<Category> categoryList = response.getData();
        viewModel.setCategories(categoryList);
    }

    /**
     * Reloads the editor with the saved item and, on a root screen, highlights it in the category
     * list by its id cast to int.
     */
    public void onItemSaved(Item item) {
        itemFragment.loadItem(item);
        if (rootScreen) {
            categoryFragment.refreshItemSelection((int) item.getId());
        }
    }

    @Override
    protected boolean needsExitConfirm() {
        // Asks before leaving only when a visible editor has unsaved changes.
        return itemFragment != null && itemFragment.isVisible() && itemFragment.hasChanges();
    }

    public void showData(MgtItemDTO data) {
        List<Field> locationList = data.getLocationList();
        List<Category> categoryList = data.getCategoryList();

        // With no categories a message is shown and no fragment is created, so both fragment
        // fields stay null.
        if (categoryList.isEmpty()) {
            MessageDialog.showTextWithListener(this, getTitle(), ResourceIds.msgEmptyCategory, new MgrItemRetailDialogListener(this));
            return;
        }

        FragmentTransaction ft = fragmentManager.beginTransaction();
        categoryFragment = new ItemRetailFragment();
        ft.replace(R.id.categoryFragmentContainer, categoryFragment);

        // Both containers are filled only when rootScreen is set; otherwise the editor is added
        // later by showItemEditor.
        if (rootScreen) {
            itemFragment = new ItemEditFragment();
            ft.replace(R.id.itemFragmentContainer, itemFragment);
        }
        ft.commit();

        selectedCategory = categoryList.get(0);

        // The view model is filled right after commit, which runs the transaction later, so the
        // fragments find these values once attached.
        Map<Integer, String> itemPrinters = data.getItemPrinters();
        viewModel.setLocations(locationList);
        viewModel.setCategories(categoryList);
        viewModel.setItemPrinters(itemPrinters);
    }

    /**
     * Finishes this screen after opening the category manager, so Back does not return here.
     */
    void openCategoryActivity() {
        Intent intent = new Intent();
        intent.setClass(this, MgrCategoryActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Flattens the items of every category in the view model into one new list; the categories
     * must already be set there.
     */
    public List<Item> getAllItems() {
        List<Item> allItems = new ArrayList<>();
        List<Category> categories = viewModel.getCategories().getValue();
        for (Category category : categories) {
            allItems.addAll(category.getItemList());
        }
        return allItems;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for these request codes go to the editor: a returned Uri is cropped, a crop
        // result is passed on whatever its result code, and a returned bitmap is first saved to a
        // cache file that is then cropped.
        if (requestCode == 9162 && resultCode == RESULT_OK) {
            itemFragment.startCrop(data.getData());
        } else if (requestCode == 6709) {
            itemFragment.handleCropResult(resultCode, data);
        } else if (301 == requestCode && RESULT_OK == resultCode && null != data) {
            // The same cache file is used each time, so a newer capture overwrites the last one.
            String tempFileName = getCacheDir().getPath() + "//cropTempImage.jpg";
            BitmapUtils.saveExtraBitmap(data, tempFileName);
            itemFragment.startCrop(Uri.fromFile(new File(tempFileName)));
        }
        // super runs for every request, including the ones handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    public Category getCategory() {
        return selectedCategory;
    }

    /**
     * Opens a fresh editor; a null item means a new item with no itemId argument. Without
     * rootScreen the editor takes the list's container and goes on the back stack, so Back returns
     * to the list.
     */
    public void showItemEditor(Item item) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        itemFragment = new ItemEditFragment();
        if (item != null) {
            Bundle args = new Bundle();
            args.putLong("itemId", item.getId());
            itemFragment.setArguments(args);
        }

        if (rootScreen) {
            ft.replace(R.id.itemFragmentContainer, itemFragment);
        } else {
            ft.replace(R.id.categoryFragmentContainer, itemFragment);
            ft.addToBackStack(null);
        }

        ft.commit();
    }

    public void setSelectedCategory(Category category) {
        this.selectedCategory = category;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater blowup = getMenuInflater();
        blowup.inflate(R.menu.activity_mgr_item, menu);
        // The tax action is hidden when the company has tax disabled.
        if (!company.isTaxEnable()) {
            menu.findItem(R.id.menuActionTax).setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menuActionNew) {
            showItemEditor(null);
            // On a root screen the list selection is refreshed with -1, as the editor now holds no
            // existing item.
            if(rootScreen) {
                categoryFragment.refreshItemSelection(-1);
            }
            return true;
        } else if (item.getItemId() == R.id.menuActionImport) {
            DriveUtil.launchPicker(importLauncher, fileHelper.getFolderPath());
            return true;
        } else if (item.getItemId() == R.id.menuActionExport) {
            // With a valid saved folder the selected category is exported at once; otherwise a
            // folder is picked first through exportLauncher.
            if (FileExportUtils.isValidUri(this.fileHelper.getFolderPath())) {
                this.presenter.exportCategoryItems(this.selectedCategory);
            } else {
                AppUtils.openFolderPicker(this, this.exportLauncher);
            }
            return true;
        } else if (item.getItemId() == R.id.menuActionCategory) {
            showCategoryPicker();
            return true;
        } else if (item.getItemId() == R.id.menuActionReset) {
            confirmReset();
            return true;
        } else if (item.getItemId() == R.id.menuActionTax) {
            // Tax changes from the menu are sent with type 1.
            showTaxPicker(1);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void confirmReset() {
        PromptDialog.showResources(this, ResourceIds.itemMgr, ResourceIds.msgConfirmReset, new MgrItemRetailConfirmListener(this));
    }

    void reloadItems() {
        // Sends the selected category's id to the presenter's deactivateItem.
        presenter.deactivateItem(selectedCategory.getId());
    }

    /**
     * Lists the view model's printer names with flags from PosUtils.newUncheckedFlags; on confirm
     * the checked flags and the printer ids are joined by PosUtils.joinCheckedIds and sent with
     * the selected category's id to updateItemCode.
     */
    private void showCategoryPicker() {
        List<String> categoryNames = viewModel.getPrinterNames().getValue();
        List<Integer> selectedIds = viewModel.getPrinterIds().getValue();

        String[] array = categoryNames.toArray(new String[categoryNames.size()]);
        MultiChoiceDialog dialog = new MultiChoiceDialog(this, array, PosUtils.newUncheckedFlags(selectedIds));
        dialog.setTitle(ResourceIds.titleCategory);
        dialog.setOnConfirmListener(new ChoiceDialog.OnConfirmListener<boolean[]>() {
            @Override
            public void onConfirm(boolean[] selection) {
                presenter.updateItemCode(selectedCategory.getId(), PosUtils.joinCheckedIds(selection, selectedIds));
            }
        });
        dialog.show();
    }

    /**
     * Offers only the taxes that have a name, keeping each row's tax number in taxNumbers, and
     * sends the checked ones for the selected category.
     */
    private void showTaxPicker(int type) {
        List<String> taxList = new ArrayList<>();
        List<Integer> taxNumbers = new ArrayList<>();
        if (!TextUtils.isEmpty(company.getTax1Name())) {
            taxList.add(company.getTax1Name());
            taxNumbers.add(1);
        }
        if (!TextUtils.isEmpty(company.getTax2Name())) {
            taxList.add(company.getTax2Name());
            taxNumbers.add(2);
        }
        if (!TextUtils.isEmpty(company.getTax3Name())) {
            taxList.add(company.getTax3Name());
            taxNumbers.add(3);
        }

        String[] taxArray = taxList.toArray(new String[taxList.size()]);
        // All rows start unchecked; the array holds three flags even when fewer taxes are named.
        MultiChoiceDialog dialog = new MultiChoiceDialog(this, taxArray, new boolean[]{false, false, false});
        dialog.setTitle(ResourceIds.titleTax);
        dialog.setOnConfirmListener(new ChoiceDialog.OnConfirmListener<boolean[]>() {
            @Override
            public void onConfirm(boolean[] selection) {
                int tax1, tax2, tax3;
                // Each checked tax is sent as its number and an unchecked one as 0. For example,
                // taxes 1 and 3 checked give (1, 0, 3).
                int[] taxes = new int[4];
                // selection is indexed by dialog row and mapped through taxNumbers to the tax
                // slot. Example: with only taxes 2 and 3 named and the second row checked,
                // taxes[3] becomes 3 and (0, 0, 3) is sent.
                for (int i = 0; i < taxNumbers.size(); i++) {
                    if (selection[i]) {
                        taxes[taxNumbers.get(i)] = taxNumbers.get(i);
                    }
                }
                tax1 = taxes[1];
                tax2 = taxes[2];
                tax3 = taxes[3];
                presenter.updateItemStock(selectedCategory.getId(), tax1, tax2, tax3, type);
            }
        });
        dialog.show();
    }

    /**
     * After a save a root screen gets a fresh empty editor, otherwise the editor is popped off the
     * back stack; in both cases the list restores its state.
     */
    public void onSaveSuccess() {
        Toast.makeText(this, ResourceIds.msgSaveSuccess, Toast.LENGTH_LONG).show();
        if (rootScreen) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            itemFragment = new ItemEditFragment();
            ft.replace(R.id.itemFragmentContainer, itemFragment);
            ft.commit();
        } else {
            fragmentManager.popBackStack();
        }

        categoryFragment.restoreListState();
    }

    void onImportResult(ActivityResult result) {
        // A cancelled pick or one with no data is ignored without a message.
        if (result.getResultCode() != RESULT_OK || result.getData() == null) return;
        Uri uri = result.getData().getData();

        String extension = FileNameUtil.getExtension(this, uri);
        // Only a csv extension is imported, into the selected category with all categories passed
        // along; anything else shows a file type error.
        if ("csv".equals(extension)) {
            presenter.importItems(uri, selectedCategory.getId(), viewModel.getCategories().getValue());
        } else {
            Toast.makeText(this, StringResIds.errorFileType, Toast.LENGTH_LONG).show();
        }
    }

    void onExportResult(ActivityResult result) {
        if (result.getResultCode() != RESULT_OK || result.getData() == null || result.getData().getData() == null) return;

        // The chosen folder is saved before exporting so later exports can use it.
        AppUtils.saveFolderUri(this, result.getData());
        this.presenter.exportCategoryItems(this.selectedCategory);
    }
}
