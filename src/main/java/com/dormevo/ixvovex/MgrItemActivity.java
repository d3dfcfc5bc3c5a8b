/*
 * Runs the screen that manages menu items: onCreate asks ItemMgrPresenter to load the data, and
 * loadData takes the resulting MgtItemDTO, drops printers and kitchen displays tied to certain
 * function ids, caches every list, and then puts the category list fragment and the item editor
 * fragment on screen. The fragments read that cached state back through the public getters, and
 * selectedCategory is the shared anchor that every bulk menu action writes against. Each bulk
 * action opens a dialog and sends the confirmed choice to the presenter with the selected
 * category's id. File pickers and image flows return through the two result launchers and
 * onActivityResult.
 */
package com.dormevo.ixvovex;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.FragmentTransaction;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.Course;
import com.dormevo.pos.bean.Department;
import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.KitchenDisplay;
import com.dormevo.pos.bean.KitchenNote;
import com.dormevo.pos.bean.MgtItemDTO;
import com.dormevo.pos.bean.ModifierGroup;
import com.dormevo.ixvovex.fragment.ItemCategoryFragment;
import com.dormevo.ixvovex.fragment.ItemFragment;
import com.dormevo.ixvovex.util.AppSettings;
import app.util2.AppUtils;
import com.dormevo.ixvovex.util.PosUtils;

import app.res.ResourceIds;

import app.res.ids.StringResIds;

import app.util.DriveUtil;

import app.util2.CrashReporter;
import app.util2.FileExportUtils;
import app.util2.FileNameUtil;

import dialog.ButtonDialog;
import app.dialog.ItemPickerDialog;
import app.dialog2.ConfirmDialog;
import dialog.ChoiceDialog;
import dialog.ListDialog;
import dialog.MultiChoiceDialog;
import dialog.PromptDialog;



import app.util.BitmapUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import dialog.BaseDialog;
import ui.ItemStatusDialog;
import app.dialog2.KitchenNoteDialog;
import app.dialog2.ModifierGroupDialog;

import app.presenter.ItemMgrPresenter;
import app.resources2.MenuIds;

/**
 * When rootScreen is true, the list and the editor sit side by side in listContainer and
 * detailContainer. Otherwise the editor replaces the list inside listContainer and is reached
 * through the back stack.
 */
public class MgrItemActivity extends ImageCaptureActivity<MgrItemActivity, ItemMgrPresenter> {

    /**
     * Created only in showFragments, so it stays null while the category list is empty.
     */
    private ItemCategoryFragment listFragment;
    /**
     * Replaced by a fresh instance on each open or save, so callers must not keep an old reference
     * to it.
     */
    private ItemFragment itemFragment;

    private List<Category> categories;
    /**
     * Keyed by id, as supplied by the presenter's data.
     */
    private Map<Integer, Course> courses;
    /**
     * Printer id to name, with entries removed in loadData according to the app's function ids.
     */
    private Map<Integer, String> itemPrinters;
    /**
     * printerIds and printerNames are parallel lists: index i of one names the printer whose id is
     * index i of the other.
     */
    private List<Integer> printerIds;
    private List<String> printerNames;
    private List<Department> departments;
    /**
     * Stays null when loadData receives no categories, and every bulk action reads its id.
     */
    private Category selectedCategory;
    private List<KitchenDisplay> kitchenDisplays;
    private List<KitchenNote> kitchenNotes;
    private Map<Integer, String> kitchenNoteGroups;
    private POSApp posApp;
    private List<ModifierGroup> modifierGroups;
    private Map<String, String> modifierGroupNames;
    private List<Field> locations;
    private AppSettings helper;
    private Company company;

    /**
     * Registered as a field initializer because the AndroidX result API requires registration
     * before the activity is started. This launcher serves the import file picker.
     */
    private final ActivityResultLauncher<Intent> csvLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new MgrItemActivityResultListener(this));

    /**
     * Serves the export folder picker that opens when no usable export folder is stored yet.
     */
    private final ActivityResultLauncher<Intent> pickLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new MgrItemResultCallback(this));

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the launcher state written in onSaveInstanceState, so a picker started before
        // recreation can still deliver its result.
        getActivityResultRegistry().onRestoreInstanceState(savedInstanceState);
        setTitle(ResourceIds.manageItemTitle);

        helper = new AppSettings(this);
        posApp = POSApp.getInstance();
        company = posApp.getCompany();

        // init and load data
        presenter.loadMgtItems();
    }

    @Override protected ItemMgrPresenter createPresenter() {
        return new ItemMgrPresenter(this);
    }

    /**
     * Because super is skipped, no view or fragment state goes into the bundle, so after
     * recreation the screen is rebuilt only from onCreate and the presenter's data load. Only the
     * result launchers' state is kept, so a picker's result still reaches the new instance.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        getActivityResultRegistry().onSaveInstanceState(outState);
    }

    /**
     * Sets the categories and reloads them in the list fragment.
     *
     * @param categoryList category list
     */
    public void setCategories(List<Category> categoryList) {
        categories = categoryList;
        // Assumes showFragments has already created listFragment, which needs a non-empty category
        // list from the first load.
        listFragment.loadCategories();
    }

    /**
     * Loads the management data and shows the fragments.
     *
     * @param dto this contains all data used in management
     */
    public void loadData(MgtItemDTO dto) {

        //init variables
        itemPrinters = dto.getItemPrinters();
        if (posApp.hasFunctionId(10902)) {
            itemPrinters.remove(Integer.valueOf(21));
        }
        if (posApp.hasFunctionId(10903)) {
            itemPrinters.remove(Integer.valueOf(22));
        }
        if (posApp.hasFunctionId(10904)) {
            itemPrinters.remove(Integer.valueOf(23));
        }
        if (posApp.hasFunctionId(10905)) {
            itemPrinters.remove(Integer.valueOf(24));
        }
        if (posApp.hasFunctionId(10906)) {
            itemPrinters.remove(Integer.valueOf(25));
        }
        if (posApp.hasFunctionId(10907)) {
            itemPrinters.remove(Integer.valueOf(26));
        }
        locations = dto.getLocationList();
        // Both lists are taken from the same map with no change in between, so their positions
        // line up.
        printerNames = new ArrayList<>(itemPrinters.values());
        printerIds = new ArrayList<>(itemPrinters.keySet());
        modifierGroups = dto.getModifierGroupList();
        // A LinkedHashMap keeps the order of modifierGroups. Ids are stored as strings, and a
        // duplicate id keeps the last group's name.
        modifierGroupNames = new LinkedHashMap<>();
        for (ModifierGroup modifierGroup : modifierGroups) {
            modifierGroupNames.put("" + modifierGroup.getId(), modifierGroup.getName());
        }
        kitchenNoteGroups = dto.getKitchenNoteGroups();
        kitchenNotes = dto.getKitchenNoteList();
        kitchenDisplays = dto.getKitchenDisplayList();
        // An Iterator is used so that entries can be removed during the walk. Each display has a
        // single id, so at most one of the checks below removes it.
        for (Iterator<KitchenDisplay> it = kitchenDisplays.iterator(); it.hasNext(); ) {
            KitchenDisplay kd = it.next();
            if (kd.getId() == 1 && posApp.hasFunctionId(10908)) {
                it.remove();
            }
            if (kd.getId() == 2 && posApp.hasFunctionId(10909)) {
                it.remove();
            }
            if (kd.getId() == 3 && posApp.hasFunctionId(10910)) {
                it.remove();
            }
            if (kd.getId() == 4 && posApp.hasFunctionId(10911)) {
                it.remove();
            }
            if (kd.getId() == 5 && posApp.hasFunctionId(10912)) {
                it.remove();
            }
            if (kd.getId() == 6 && posApp.hasFunctionId(10913)) {
                it.remove();
            }
        }
        categories = dto.getCategoryList();
        // With no categories, selectedCategory is left unchanged and showFragments offers the
        // category manager instead.
        if (!categories.isEmpty()) {
            selectedCategory = categories.get(0);
        }
        courses = dto.getCourseMap();
        departments = dto.getDepartmentList();
        showFragments();
    }

    public void refreshItem(Item resultItem) {
        // In two-pane mode the list also highlights the item by id. The long id is cast to int,
        // which assumes ids fit in an int.
        itemFragment.updateItem(resultItem);
        if (rootScreen) {
            listFragment.updateItemSelection((int) resultItem.getId());
        }
    }

    public List<Category> getCategories() {
        return categories;
    }

    public Category getSelectedCategory() {
        return selectedCategory;
    }

    public Map<Integer, Course> getCourses() {
        return courses;
    }

    public List<Department> getDepartments() {
        return departments;
    }

    public List<KitchenDisplay> getKitchenDisplays() {
        return kitchenDisplays;
    }

    public Map<Integer, String> getKitchenNoteGroups() {
        return kitchenNoteGroups;
    }

    public List<KitchenNote> getKitchenNotes() {
        return kitchenNotes;
    }

    public Map<Integer, String> getItemPrinters() {
        return itemPrinters;
    }

    public List<Field> getLocations() {
        return locations;
    }

    public List<ModifierGroup> getModifierGroups() {
        return modifierGroups;
    }

    public Map<String, String> getModifierGroupNames() {
        return modifierGroupNames;
    }

    public List<Integer> getPrinterIds() {
        return printerIds;
    }

    public List<String> getPrinterNames() {
        return printerNames;
    }

    /**
     * open Item editor, if item is null, add an item, if not, edit an
     * item.
     *
     * @param item item selected
     */
    public void openItemEditor(Item item) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // A new fragment is built on every call, so any unsaved edit in the previous editor is
        // dropped.
        itemFragment = new ItemFragment();
        if (item != null) {
            Bundle args = new Bundle();
            args.putLong("itemId", item.getId());
            itemFragment.setArguments(args);
        }
        if (rootScreen) {
            fragmentTransaction.replace(ViewIds.detailContainer, itemFragment);
        } else {
            //single pane: the editor takes the place of the list fragment
            fragmentTransaction.replace(ViewIds.listContainer, itemFragment);
            // The back stack entry lets Back, or the pop in onItemSaved, return to the list in
            // single-pane mode.
            fragmentTransaction.addToBackStack(null);
        }
        fragmentTransaction.commit();
    }

    public void setItemStatus(boolean onlineFlag) {
        // Applies the status to the selected category as a whole rather than to a single item.
        presenter.setItemEnable(selectedCategory.getId(), onlineFlag);
    }

    private void showKitchenDisplayDialog() {
        //build display string
        List<String> displayNames = new ArrayList<>();
        final List<Integer> displayIds = new ArrayList<>();
        // displayNames and displayIds are built in step, so a checked position in the dialog maps
        // back to the display id at the same index.
        for (int i = 0; i < kitchenDisplays.size(); i++) {
            KitchenDisplay departmentKitchen = kitchenDisplays.get(i);
            displayNames.add(departmentKitchen.getName());
            displayIds.add(departmentKitchen.getId());
        }
        final String[] allNames = new String[displayNames.size()];
        for (int i = 0; i < displayNames.size(); i++) {
            allNames[i] = displayNames.get(i);
        }

        MultiChoiceDialog dialog = new MultiChoiceDialog(this, allNames, PosUtils.newUncheckedFlags(displayIds));
        dialog.setTitle(ResourceIds.selectKitchenDisplayTitle);
        dialog.setOnConfirmListener(new ChoiceDialog.OnConfirmListener<boolean[]>() {
            @Override
            public void onConfirm(boolean[] checkedItems) {
                StringBuilder kitchenIds = new StringBuilder();
                for (int i = 0; i < allNames.length; i++) {
                    if (checkedItems[i]) {
                        kitchenIds.append(displayIds.get(i));
                        kitchenIds.append(",");
                    }
                }
                // The loop leaves a trailing comma, for example ids 2 and 5 give "2,5," which
                // becomes "2,5". With nothing checked the string stays empty and is still sent.
                String tmpKitchenIds = kitchenIds.toString();
                if (!TextUtils.isEmpty(tmpKitchenIds)) {
                    tmpKitchenIds = tmpKitchenIds.substring(0, tmpKitchenIds.lastIndexOf(","));
                }
                presenter.updateItemName(selectedCategory.getId(), tmpKitchenIds);
            }
        });
        dialog.show();
    }

    private void showPrinterDialog() {
        // Removes the printer with id 41 from the cached lists themselves before the names are
        // shown, so the dialog indices still match printerIds.
        removeReservedPrinter(printerIds, printerNames);
        String[] printerArray = printerNames.toArray(new String[0]);

        MultiChoiceDialog dialog = new MultiChoiceDialog(this, printerArray, PosUtils.newUncheckedFlags(printerIds));
        dialog.setTitle(ResourceIds.selectPrinterTitle);
        dialog.setOnConfirmListener(new ChoiceDialog.OnConfirmListener<boolean[]>() {
            @Override
            public void onConfirm(boolean[] checkedItems) {
                // Each checked position selects the id at the same index of printerIds, which is
                // why both lists must stay aligned.
                String printers = PosUtils.joinCheckedIds(checkedItems, printerIds);
                presenter.updateItemNote(selectedCategory.getId(), new StringBuilder(printers));
            }
        });
        dialog.show();
    }

    private void showTaxDialog(final int taxNumber) {
        // Taxes with an empty name are skipped, so taxNumberList records which tax each shown row
        // stands for. For example, with tax 2 unnamed the rows are tax 1 and tax 3, and
        // taxNumberList is [1, 3].
        List<String> taxNameList = new ArrayList<>();
        final List<Integer> taxNumberList = new ArrayList<>();
        if (!TextUtils.isEmpty(company.getTax1Name())) {
            taxNameList.add(company.getTax1Name());
            taxNumberList.add(1);
        }
        if (!TextUtils.isEmpty(company.getTax2Name())) {
            taxNameList.add(company.getTax2Name());
            taxNumberList.add(2);
        }
        if (!TextUtils.isEmpty(company.getTax3Name())) {
            taxNameList.add(company.getTax3Name());
            taxNumberList.add(3);
        }
        String[] taxNameArray = taxNameList.toArray(new String[taxNameList.size()]);
        boolean[] taxCheckArray = new boolean[]{false, false, false};

        MultiChoiceDialog dialog = new MultiChoiceDialog(this, taxNameArray, taxCheckArray);
        if (taxNumber == 1) {
            dialog.setTitle(ResourceIds.firstTaxTitle);
        } else {
            dialog.setTitle(ResourceIds.secondTaxTitle);
        }
        dialog.setOnConfirmListener(new ChoiceDialog.OnConfirmListener<boolean[]>() {
            @Override
            public void onConfirm(boolean[] checkedItems) {
                // Each position is sent as the tax it names. A checked box sends its tax's
                // number and an unchecked one sends 0, so taxes 1 and 3 checked give (1, 0, 3).
                int[] taxEnable = new int[3];
                for (int i = 0; i < taxNumberList.size(); i++) {
                    if (checkedItems[i]) {
                        // Subtracting 1 turns the tax number into its slot. Checking the second
                        // row in the example above sets taxEnable[2] to 3.
                        taxEnable[taxNumberList.get(i) - 1] = taxNumberList.get(i);
                    }
                }
                int tax1Enable = taxEnable[0];
                int tax2Enable = taxEnable[1];
                int tax3Enable = taxEnable[2];
                // taxNumber is passed along so the presenter knows whether the first or the second
                // tax menu started the change.
                presenter.updateItemSettings(selectedCategory.getId(), tax1Enable, tax2Enable, tax3Enable, taxNumber);
            }
        });
        dialog.show();
    }

    /**
     * show fragments basing category list.
     */
    private void showFragments() {
        // With no categories there is nothing to attach items to, so the dialog leads the user to
        // the category manager.
        if (categories.isEmpty()) {
            ButtonDialog.showTextWithListener(this, getTitle(),
                    ResourceIds.emptyCategoryMessage, () -> openCategoryManager());
        } else {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            listFragment = new ItemCategoryFragment();
            fragmentTransaction.replace(ViewIds.listContainer, listFragment);
            // In single-pane mode no editor is created here. itemFragment stays null until
            // openItemEditor runs.
            if (rootScreen) {
                itemFragment = new ItemFragment();
                fragmentTransaction.replace(ViewIds.detailContainer, itemFragment);
            }
            fragmentTransaction.commit();
        }
    }

    void openCategoryManager() {
        Intent intent = new Intent();
        intent.setClass(this, MgrCategoryActivity.class);
        startActivity(intent);
        // This activity is finished, so returning from the category manager does not come back to
        // an empty item screen.
        finish();
    }

    public void setSelectedCategory(Category category) {
        this.selectedCategory = category;
    }

    public void onItemSaved() {
        Toast.makeText(this, ResourceIds.savedMessage, Toast.LENGTH_LONG).show();
        // In two-pane mode the detail pane is reset to an empty editor. In single-pane mode the
        // editor is popped off the back stack and the list shows again.
        if (rootScreen) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            itemFragment = new ItemFragment();
            fragmentTransaction.replace(ViewIds.detailContainer, itemFragment);
            fragmentTransaction.commit();
        } else {
            fragmentManager.popBackStack();
        }
        // Reloads the list so that it shows the saved item in either mode.
        listFragment.refreshItems();
    }

    @Override
    protected boolean needsExitConfirm() {
        // Asks for confirmation only while an editor is on screen and reports unsaved edits.
        return itemFragment != null && itemFragment.isVisible() && itemFragment.hasUnsavedChanges();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 9162, 6709, 300 and 301 each lead to their own image path. Each one
        // assumes itemFragment exists.
        if (requestCode == 9162 && resultCode == RESULT_OK) {
            Uri selectedImage = data.getData();
            itemFragment.setImageUri(selectedImage);
        } else if (requestCode == 6709) {
            itemFragment.onImageResult(resultCode, data);
        } else if (requestCode == 300 && data != null) {
            // Copies the chosen content into the cache file cropImage.jpg before the editor is
            // told. If the copy fails, the error is recorded with the source path and the editor
            // gets no result.
            String photoUrl = getCacheDir().getPath() + "//cropImage.jpg";
            Uri imageUri = data.getData();
            try {
                InputStream in = getContentResolver().openInputStream(imageUri);
                FileNameUtil.copy(in, photoUrl);
                itemFragment.onImageResult(resultCode, data);
            } catch (IOException e) {
                CrashReporter.recordErrorWithKey(e, "dbUri", imageUri.getPath());
            }
        } else if (301 == requestCode && RESULT_OK == resultCode && data != null) {
            String tempImagePath = getCacheDir().getPath() + "//cropTempImage.jpg";
            // Writes the bitmap carried in the result extras to cropTempImage.jpg and hands the
            // editor a file Uri to that copy.
            BitmapUtils.saveExtraBitmap(data, tempImagePath);

            itemFragment.setImageUri(Uri.fromFile(new File(tempImagePath)));
        }
        // Runs for every request code, including the ones handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //load menu
        getMenuInflater().inflate(MenuIds.mgrItem, menu);
        // The tax menu entries make sense only when the company has taxes enabled.
        if (!company.isTaxEnable()) {
            menu.findItem(ViewIds.menuTax1).setVisible(false);
            menu.findItem(ViewIds.menuTax2).setVisible(false);
        }
        // The item status entry is always hidden on this screen.
        menu.findItem(ViewIds.menuItemStatus).setVisible(false);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ViewIds.menuAdd) {
            openItemEditor(null);
            if (rootScreen) {
                // -1 clears the list highlight, because the editor now holds a new item that is
                // not in the list.
                listFragment.updateItemSelection(-1);
            }
            return true;
        }

        if (item.getItemId() == ViewIds.menuImport) {
            // Starts the picker at the stored folder path, and the result is delivered to
            // csvLauncher's callback.
            DriveUtil.launchPicker(csvLauncher, helper.getFolderPath());
            return true;
        } else if (item.getItemId() == ViewIds.menuExport) {
            // Exports straight away when the stored folder path is a valid Uri. Otherwise the user
            // picks a folder first, and handleImageResult finishes the export.
            if (FileExportUtils.isValidUri(helper.getFolderPath())) {
                presenter.exportItems(selectedCategory);
            } else {
                DriveUtil.pickFolder(pickLauncher, null);
            }
            return true;
        } else if (item.getItemId() == ViewIds.menuReset) {
            confirmResetItems();
            return true;
        } else if (item.getItemId() == ViewIds.menuPrinter) {
            showPrinterDialog();
            return true;
        } else if (item.getItemId() == ViewIds.menuKitchenDisplay) {
            showKitchenDisplayDialog();
            return true;
        } else if (item.getItemId() == ViewIds.menuTax1) {
            showTaxDialog(1);
            return true;
        } else if (item.getItemId() == ViewIds.menuTax2) {
            showTaxDialog(2);
            return true;
        } else if (item.getItemId() == ViewIds.menuModifierGroup) {
            // The dialog receives a clone of each cached group rather than the cached objects, and
            // the pick is confirmed through promptModifierGroups.
            List<ModifierGroup> modifierGroups = new ArrayList<>();
            for (int i = 0; i < this.modifierGroups.size(); i++) {
                modifierGroups.add(this.modifierGroups.get(i).clone());
            }

            ModifierGroupDialog dialog = new ModifierGroupDialog(this, modifierGroups);
            dialog.setTitle(getString(ResourceIds.modifierGroupTitle));
            dialog.setListener(new ItemPickerDialog.ItemPickCallback<List<ModifierGroup>>() {
                @Override
                public void onPicked(List<ModifierGroup> list) {
                    promptModifierGroups(list);
                }
            });
            dialog.show();
            return true;
        } else if (item.getItemId() == ViewIds.menuKitchenNote) {
            // Unlike modifier groups, the cached kitchen note list is passed to the dialog
            // directly.
            KitchenNoteDialog dialog = new KitchenNoteDialog(this, kitchenNotes, null);
            dialog.setTitle(getString(ResourceIds.kitchenNoteTitle));
            dialog.setListener(new ItemPickerDialog.ItemPickCallback<List<KitchenNote>>() {
                @Override
                public void onPicked(List<KitchenNote> list) {
                    promptKitchenNotes(list);
                }
            });
            dialog.show();
            return true;
        } else if (item.getItemId() == ViewIds.menuDepartment) {
            String[] items = PosUtils.getDepartmentNames(departments);
            ListDialog dialog = new ListDialog(this, items);
            dialog.setTitle(ResourceIds.departmentTitle);
            dialog.setOnSelectListener(new ListDialog.OnSelectListener<Integer>() {
                @Override
                public void onSelect(Integer index) {
                    // The selected index is read as a position in departments, so it relies on
                    // getDepartmentNames keeping list order.
                    Department department = departments.get(index);
                    presenter.updateItemQty(selectedCategory.getId(), department.getId());
                }
            });
            dialog.show();
            return true;
        } else if (item.getItemId() == ViewIds.menuItemStatus) {
            ItemStatusDialog dialog = new ItemStatusDialog(this);
            dialog.setTitle(getString(ResourceIds.itemStatusTitle));
            dialog.setListener(new BaseDialog.OnItemsSelectedListener<Boolean>() {
                @Override
                public void onItemsSelected(Boolean onlineFlag) {
                    setItemStatus(onlineFlag);
                }
            });
            dialog.show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    void handleCsvResult(ActivityResult result) {
        // Cancelled or empty picker results are ignored.
        if (result.getResultCode() != RESULT_OK || result.getData() == null) {
            return;
        }
        Uri uri = result.getData().getData();
        String type = FileNameUtil.getExtension(this, uri);

        // Only files whose extension is exactly "csv" are imported, into the selected category,
        // with the full category list also passed to the presenter.
        if ("csv".equals(type)) {
            presenter.importItems(uri, selectedCategory.getId(), categories);
        } else {
            Toast.makeText(this, StringResIds.unsupportedFile, Toast.LENGTH_LONG).show();
        }
    }

    void handleImageResult(ActivityResult result) {
        if (result.getResultCode() != RESULT_OK || result.getData() == null) {
            return;
        }

        Uri uri = result.getData().getData();
        if (uri == null) {
            return;
        }
        // Keeps access to the folder the user picked, then runs the export that was waiting for a
        // valid folder.
        PosUtils.persistUriPermission(this, result.getData());
        presenter.exportItems(selectedCategory);
    }

    private void saveKitchenNoteSelection(List<KitchenNote> kitchenNotes) {
        StringBuilder sb = new StringBuilder();
        // Every note in the list is joined by commas, for example ids 4 and 7 give "4,7". An empty
        // list sends an empty string.
        for (int i = 0; i < kitchenNotes.size(); i++) {
            KitchenNote note = kitchenNotes.get(i);
            if (i == 0) {
                sb.append(note.getId());
            } else {
                sb.append(",");
                sb.append(note.getId());
            }
        }
        presenter.updateItemCode(selectedCategory.getId(), sb.toString());
    }

    private void saveModifierGroupSelection(List<ModifierGroup> modifierGroups) {
        StringBuilder ids = new StringBuilder();
        StringBuilder minQtys = new StringBuilder();
        StringBuilder maxQtys = new StringBuilder();
        // Only picked groups are written. ids, minQtys and maxQtys grow in step, so picked groups
        // 3 (min 0, max 2) and 8 (min 1, max 1) give "3,8", "0,1" and "2,1".
        for (int i = 0; i < modifierGroups.size(); i++) {
            ModifierGroup mg = modifierGroups.get(i);
            if (mg.isPicked()) {
                if (ids.length() == 0) {
                    ids.append(mg.getId());
                    minQtys.append(mg.getDefaultModifierMinQty());
                    maxQtys.append(mg.getDefaultModifierMaxQty());
                } else {
                    ids.append(",").append(mg.getId());
                    minQtys.append(",").append(mg.getDefaultModifierMinQty());
                    maxQtys.append(",").append(mg.getDefaultModifierMaxQty());
                }
            }
        }
        presenter.updateItemTaxes(selectedCategory.getId(), ids, minQtys, maxQtys);
    }

    /**
     * reset the items of the selected category.
     */
    void resetCategoryItems() {
        // Sends only the category id, so the reset covers every item in the selected category.
        presenter.disableItem(selectedCategory.getId());
    }

    private void removeReservedPrinter(List<Integer> printerIds, List<String> printers) {
        // Removes the first entry whose id is 41 from both lists at the same index and stops. The
        // removal is by value for ids and by position for names. Since the cached lists are
        // changed, later calls find nothing to remove.
        for (int i = 0; i < printerIds.size(); i++) {
            Integer id = printerIds.get(i);
            if (id.intValue() == 41) {
                printerIds.remove(id);
                printers.remove(i);
                return;
            }
        }
    }

    private void promptKitchenNotes(List<KitchenNote> selected) {
        // The pick is saved only after the user confirms, and the confirm listener is given the
        // selected notes.
        ConfirmDialog.showResources(this,
                ResourceIds.manageItemTitle,
                ResourceIds.confirmKitchenNoteMessage,
                new MgrItemDeleteConfirmListener(this, selected));
    }

    private void promptModifierGroups(List<ModifierGroup> selected) {
        ConfirmDialog.showResources(this,
                ResourceIds.manageItemTitle,
                ResourceIds.confirmModifierGroupMessage,
                new MgrItemUpdateListener(this, selected));
    }

    private void confirmResetItems() {
        // The reset runs only from the dialog's confirm callback.
        PromptDialog.showResources(this,
                ResourceIds.manageItemTitle,
                ResourceIds.confirmResetMessage,
                () -> resetCategoryItems());
    }

    /**
     * A static entry point that lets code outside this instance, given the activity, reach the
     * private modifier group saver.
     */
    public static void saveModifierGroupsFor(MgrItemActivity activity, List<ModifierGroup> modifierGroups) {
        activity.saveModifierGroupSelection(modifierGroups);
    }

    /**
     * Same as above, but for the private kitchen note saver.
     */
    public static void saveKitchenNotesFor(MgrItemActivity activity, List<KitchenNote> kitchenNotes) {
        activity.saveKitchenNoteSelection(kitchenNotes);
    }
}
