/*
 * Edits one item of the item manager and hands the result to the host activity's presenter.
 * onAttach keeps the MgrItemActivity, and onCreate reads the optional item id and the company's
 * decimal places. onCreateView binds the views and routes the clicks of pickers and buttons to
 * onClick. onActivityCreated either asks the presenter to load the item, which later arrives in
 * updateItem, or starts a blank item. The item field is the working copy: each picker dialog
 * writes its field into it at once, while the text fields and switches reach it only through
 * collectInput. The image path runs from the popup menu to the camera or gallery, then through
 * setImageUri to the crop screen, and the cropped file comes back through onImageResult.
 */
package com.dormevo.ixvovex.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.dormevo.ixvovex.ColorIds;
import com.dormevo.ixvovex.MenuResIds;
import com.dormevo.ixvovex.MgrItemActivity;
import com.dormevo.ixvovex.R;
import com.dormevo.ixvovex.ResDimen;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.util.PosUtils;
import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Course;
import com.dormevo.pos.bean.Department;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.KitchenDisplay;
import com.dormevo.pos.bean.KitchenNote;
import com.dormevo.pos.bean.ModifierGroup;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.bluetooth.BluetoothRes;
import app.common.AppConstants;
import app.common.CommonStrings;
import app.dialog.ItemPickerDialog;
import app.dialog2.KitchenNoteDialog;
import app.dialog2.ModifierGroupDialog;
import app.messages.MessageIds;
import app.presenter.ItemMgrPresenter;
import app.ui.helpers.CameraSupport;
import app.ui.helpers.FormatUtils;
import app.ui.helpers.ValueParser;
import app.util2.CrashReporter;
import app.util2.FileNameUtil;
import dialog.ListDialog;
import dialog.MultiChoiceDialog;
import dialog.PromptDialog;
import resources.DrawableIds;

/**
 * Item editor of the item manager. With an "itemId" argument it loads and edits that item,
 * without one it starts a new item in the category selected in MgrItemActivity. Saving and
 * deleting go through the activity's presenter, which calls the activity back when done.
 */
public class ItemFragment extends BaseFragment2 implements View.OnClickListener {

    /**
     * Source of the presenter and of every lookup list: categories, departments, courses,
     * printers, displays, modifier groups and kitchen notes.
     */
    private MgrItemActivity activity;
    private ItemMgrPresenter presenter;

    private ImageView itemImage;
    private EditText nameInput;
    private EditText kitchenNameInput;
    private EditText categoryInput;
    private EditText departmentInput;
    private EditText courseInput;
    private EditText priceInput;
    private EditText takeOutPriceInput;
    private EditText deliveryPriceInput;
    private EditText memberPrice1Input;
    private EditText memberPrice2Input;
    private EditText memberPrice3Input;
    private EditText costInput;
    private EditText barCode1Input;
    private EditText barCode2Input;
    private EditText barCode3Input;
    private EditText taxInput;
    private EditText printerInput;
    private EditText kitchenDisplayInput;
    private EditText modifierGroupInput;
    private EditText kitchenNoteInput;
    private SwitchCompat askPriceSwitch;
    private SwitchCompat askQuantitySwitch;
    private SwitchCompat discountableSwitch;
    private SwitchCompat enableSwitch;
    private Button saveButton;
    private Button deleteButton;

    /**
     * Stays 0 when no id was passed, and onActivityCreated treats 0 as a new item.
     */
    private long itemId;
    /**
     * Working copy: pickers and the image menu write into it directly, typed fields only through
     * collectInput.
     */
    private Item item;
    /**
     * Copy of the item as it was loaded; hasUnsavedChanges compares against it.
     */
    private Item originalItem;
    /**
     * Number of decimals used when prices and cost are put into the text fields.
     */
    private int decimalPlaces;

    @Override
    public void onAttach(Activity activity) {
        // The host must be a MgrItemActivity, or this cast throws.
        this.activity = (MgrItemActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Bundle.getLong yields 0 when the key is missing, which also leads to a new item.
            itemId = args.getLong("itemId");
        }
        decimalPlaces = company.getDecimalPlace();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_item, container, false);
        itemImage = view.findViewById(R.id.ivItemImage);
        nameInput = view.findViewById(R.id.etItemName);
        kitchenNameInput = view.findViewById(R.id.etKitchenName);
        categoryInput = view.findViewById(R.id.etItemCategory);
        departmentInput = view.findViewById(R.id.etDepartment);
        courseInput = view.findViewById(R.id.etCourse);
        priceInput = view.findViewById(R.id.etItemPrice);
        takeOutPriceInput = view.findViewById(R.id.etTakeOutPrice);
        deliveryPriceInput = view.findViewById(R.id.etDeliveryPrice);
        memberPrice1Input = view.findViewById(R.id.etMemberPrice1);
        memberPrice2Input = view.findViewById(R.id.etMemberPrice2);
        memberPrice3Input = view.findViewById(R.id.etMemberPrice3);
        costInput = view.findViewById(R.id.etItemCost);
        barCode1Input = view.findViewById(R.id.etBarCode1);
        barCode2Input = view.findViewById(R.id.etBarCode2);
        barCode3Input = view.findViewById(R.id.etBarCode3);
        taxInput = view.findViewById(R.id.etItemTax);
        printerInput = view.findViewById(R.id.etItemPrinter);
        kitchenDisplayInput = view.findViewById(R.id.etKitchenDisplay);
        modifierGroupInput = view.findViewById(R.id.etModifierGroup);
        kitchenNoteInput = view.findViewById(R.id.etKitchenNote);
        askPriceSwitch = view.findViewById(R.id.swAskPrice);
        askQuantitySwitch = view.findViewById(R.id.swAskQuantity);
        discountableSwitch = view.findViewById(R.id.swDiscountable);
        enableSwitch = view.findViewById(R.id.swItemEnable);
        saveButton = view.findViewById(R.id.btnItemSave);
        deleteButton = view.findViewById(R.id.btnItemDelete);

        // These views open a picker or run an action in onClick; the remaining text fields are
        // typed into directly.
        View[] clickable = {itemImage, categoryInput, departmentInput, courseInput, taxInput,
                printerInput, kitchenDisplayInput, modifierGroupInput, kitchenNoteInput, saveButton,
                deleteButton};
        for (View v : clickable) {
            v.setOnClickListener(this);
        }
        // Tax fields are offered only when the company charges tax.
        taxInput.setVisibility(company.isTaxEnable() ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter is read from the activity here, and loading, saving and deleting all go
        // through it.
        presenter = activity.getPresenter();
        // A stored item comes back through MgrItemActivity.refreshItem, which calls updateItem.
        if (itemId != 0) {
            presenter.loadItem(itemId);
        } else {
            // Null makes updateItem build a blank item at once, with no presenter call.
            updateItem(null);
        }
    }

    /**
     * Shows the item; null starts a new, enabled and discountable item in the selected category.
     */
    public void updateItem(Item newItem) {
        if (newItem == null) {
            item = new Item();
            item.setEnable(true);
            item.setDiscountable(true);
            // New items take their default background and font colours from the colour resources.
            item.setBackground(activity.getString(ColorIds.defaultItemBackground));
            item.setFontColor(activity.getString(ColorIds.defaultItemFontColor));
            // Without a selected category, no category id is set here.
            if (activity.getSelectedCategory() != null) {
                item.setCategoryId(activity.getSelectedCategory().getId());
            }
            // Only a stored item can be deleted.
            deleteButton.setVisibility(View.GONE);
        } else {
            item = newItem;
            deleteButton.setVisibility(View.VISIBLE);
        }
        populateViews();
        // Taken after the defaults above, so they do not count as changes.
        originalItem = item.clone();
    }

    /**
     * Copies the views into the item and compares it with the loaded copy.
     */
    public boolean hasUnsavedChanges() {
        // Before updateItem has run there is nothing to compare, so this counts as unchanged.
        if (item == null) {
            return false;
        }
        // collectInput writes the typed values into item, so this check also updates the working
        // copy.
        collectInput();
        // Picker and image changes count as well, since they already went into item.
        return !originalItem.equals(item);
    }

    /**
     * Crops the picked or photographed image into cropImage.jpg in the cache folder; the result
     * comes back through onImageResult.
     */
    public void setImageUri(Uri source) {
        // The same cache path is read back in onImageResult, so the two must stay equal.
        Uri destination = Uri.fromFile(new File(activity.getCacheDir().getPath() + "//cropImage.jpg"));
        // The crop is capped at the item image dimensions and held to their aspect ratio.
        int width = (int) resources.getDimension(ResDimen.itemImageWidth);
        int height = (int) resources.getDimension(ResDimen.itemImageHeight);
        // The crop screen is started from the activity, so its result is delivered to the
        // activity.
        Crop.of(source, destination)
                .withMaxSize(width, height)
                .withAspect(width, height)
                .start(activity);
    }

    /**
     * Takes the cropped image into the item; images over 65535 bytes are refused and the item
     * keeps its picture.
     */
    public void onImageResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            try {
                byte[] image = FileNameUtil.readFileBytes(activity.getCacheDir().getPath() + "//cropImage.jpg");
                // Example: a 70000-byte crop is refused and reported as "70KB", because the length
                // is integer-divided by 1000.
                if (image.length > 65535) {
                    String msg = String.format(activity.getString(MessageIds.imageTooLarge), image.length / 1000 + "KB");
                    Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                    return;
                }
                // Set only after the size check, so a refused image leaves the current one in
                // place.
                item.setImage(image);
                itemImage.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
            } catch (IOException e) {
                CrashReporter.recordException2(e);
                Toast.makeText(activity, AppConstants.IMAGE_LOAD_ERROR, Toast.LENGTH_LONG).show();
            }
        } else if (resultCode == Crop.RESULT_ERROR) {
            // An error result carries its cause in data; any other code, such as a cancel, does
            // nothing.
            Toast.makeText(activity, Crop.getError(data).getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == saveButton) {
            saveItem();
        } else if (v == deleteButton) {
            // The prompt names the item being deleted.
            String msg = String.format(activity.getString(R.string.itemDeleteConfirm), item.getName());
            // The presenter deletes only once the prompt is confirmed. The button is hidden for
            // new items, so item here is a loaded one.
            PromptDialog.showTextPair(activity, activity.getTitle(), msg, () -> presenter.deleteItem(item));
        } else if (v == itemImage) {
            showImageMenu();
        } else if (v == categoryInput) {
            pickCategory();
        } else if (v == departmentInput) {
            pickDepartment();
        } else if (v == courseInput) {
            pickCourse();
        } else if (v == taxInput) {
            pickTaxes();
        } else if (v == printerInput) {
            pickPrinters();
        } else if (v == kitchenDisplayInput) {
            pickKitchenDisplays();
        } else if (v == modifierGroupInput) {
            pickModifierGroups();
        } else if (v == kitchenNoteInput) {
            pickKitchenNotes();
        }
    }

    /**
     * A new item (id 0) is added, a stored one updated; both only after the checks pass.
     */
    private void saveItem() {
        // When a check fails nothing is copied, so item keeps its earlier values.
        if (validateInput()) {
            collectInput();
            // A new item keeps id 0 until the presenter stores it, so id 0 selects adding over
            // updating.
            if (item.getId() == 0) {
                presenter.saveItem(item);
            } else {
                presenter.updateItem(item);
            }
        }
    }

    /**
     * The name must not be empty and every price must be a number; the first failing field gets
     * the focus and its message.
     */
    private boolean validateInput() {
        // A name of only spaces counts as empty.
        if (TextUtils.isEmpty(nameInput.getText().toString().trim())) {
            nameInput.requestFocus();
            nameInput.setError(activity.getString(MessageIds.errorEmpty));
            return false;
        }
        EditText[] prices = {priceInput, takeOutPriceInput, deliveryPriceInput, memberPrice1Input,
                memberPrice2Input, memberPrice3Input, costInput};
        for (EditText input : prices) {
            String text = input.getText().toString().trim();
            // The price itself is required; the others may stay empty.
            if (TextUtils.isEmpty(text) && input != priceInput) {
                continue;
            }
            // Whatever Double.parseDouble accepts passes, e.g. "1e3"; text such as "1,5" fails.
            if (!isNumber(text)) {
                input.requestFocus();
                input.setError(activity.getString(BluetoothRes.errorInvalidPrice));
                return false;
            }
        }
        return true;
    }

    private static boolean isNumber(String text) {
        try {
            Double.parseDouble(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Copies the text fields and switches into the item. Category, department, course, taxes,
     * printers, displays, modifier groups, kitchen notes and the image are set by their pickers.
     */
    private void collectInput() {
        item.setName(nameInput.getText().toString().trim());
        item.setKitchenItemName(kitchenNameInput.getText().toString().trim());
        // Parsed from the raw text. saveItem validates first, but hasUnsavedChanges calls this
        // without validation.
        item.setPrice(ValueParser.parseDouble(priceInput.getText().toString()));
        item.setTakeOutPrice(ValueParser.parseDouble(takeOutPriceInput.getText().toString()));
        item.setDeliveryPrice(ValueParser.parseDouble(deliveryPriceInput.getText().toString()));
        item.setMemberPrice1(ValueParser.parseDouble(memberPrice1Input.getText().toString()));
        item.setMemberPrice2(ValueParser.parseDouble(memberPrice2Input.getText().toString()));
        item.setMemberPrice3(ValueParser.parseDouble(memberPrice3Input.getText().toString()));
        item.setCost(ValueParser.parseDouble(costInput.getText().toString()));
        item.setBarCode1(barCode1Input.getText().toString().trim());
        item.setBarCode2(barCode2Input.getText().toString().trim());
        item.setBarCode3(barCode3Input.getText().toString().trim());
        item.setAskPrice(askPriceSwitch.isChecked());
        item.setAskQuantity(askQuantitySwitch.isChecked());
        item.setDiscountable(discountableSwitch.isChecked());
        item.setEnable(enableSwitch.isChecked());
    }

    private void populateViews() {
        nameInput.setText(item.getName());
        kitchenNameInput.setText(item.getKitchenItemName());
        // Ids are turned back into names from the activity's lists; categoryName gives "" when
        // none matches.
        categoryInput.setText(categoryName(item.getCategoryId()));
        departmentInput.setText(PosUtils.getDepartmentName(activity.getDepartments(), item.getDepartmentId()));
        // Courses form a map keyed by course id; a missing map or entry leaves the field empty.
        Course course = activity.getCourses() == null ? null : activity.getCourses().get(item.getCourseId());
        courseInput.setText(course == null ? "" : course.getName());
        // All prices and the cost are formatted with the decimals read in onCreate.
        priceInput.setText(FormatUtils.formatNumberDigits(item.getPrice(), decimalPlaces));
        takeOutPriceInput.setText(FormatUtils.formatNumberDigits(item.getTakeOutPrice(), decimalPlaces));
        deliveryPriceInput.setText(FormatUtils.formatNumberDigits(item.getDeliveryPrice(), decimalPlaces));
        memberPrice1Input.setText(FormatUtils.formatNumberDigits(item.getMemberPrice1(), decimalPlaces));
        memberPrice2Input.setText(FormatUtils.formatNumberDigits(item.getMemberPrice2(), decimalPlaces));
        memberPrice3Input.setText(FormatUtils.formatNumberDigits(item.getMemberPrice3(), decimalPlaces));
        costInput.setText(FormatUtils.formatNumberDigits(item.getCost(), decimalPlaces));
        barCode1Input.setText(item.getBarCode1());
        barCode2Input.setText(item.getBarCode2());
        barCode3Input.setText(item.getBarCode3());
        taxInput.setText(taxNames());
        // The printer and kitchen-note maps have Integer keys, but joinMappedNames takes String
        // keys, so the keys are converted first.
        printerInput.setText(PosUtils.joinMappedNames(item.getPrinterIds(), toStringKeys(activity.getItemPrinters())));
        kitchenDisplayInput.setText(kitchenDisplayNames());
        // The modifier group names are passed on as the activity returns them.
        modifierGroupInput.setText(PosUtils.joinMappedNames(item.getModifierGroupIds(), activity.getModifierGroupNames()));
        kitchenNoteInput.setText(PosUtils.joinMappedNames(item.getKitchenNoteGroupIds(), toStringKeys(activity.getKitchenNoteGroups())));
        askPriceSwitch.setChecked(item.isAskPrice());
        askQuantitySwitch.setChecked(item.isAskQuantity());
        discountableSwitch.setChecked(item.isDiscountable());
        enableSwitch.setChecked(item.isEnable());
        // A stored image is decoded for display; without one the default drawable is shown.
        byte[] image = item.getImage();
        if (image != null) {
            itemImage.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
        } else {
            itemImage.setImageResource(DrawableIds.imageDefault);
        }
    }

    /**
     * Linear search through all categories; returns "" when no id matches.
     */
    private String categoryName(long categoryId) {
        for (Category category : activity.getCategories()) {
            if (category.getId() == categoryId) {
                return category.getName();
            }
        }
        return "";
    }

    /**
     * LinkedHashMap keeps the source order, and a null map becomes an empty one.
     */
    private static Map<String, String> toStringKeys(Map<Integer, String> map) {
        Map<String, String> result = new java.util.LinkedHashMap<>();
        if (map != null) {
            for (Map.Entry<Integer, String> entry : map.entrySet()) {
                result.put(String.valueOf(entry.getKey()), entry.getValue());
            }
        }
        return result;
    }

    /**
     * The names of the company taxes the item carries, e.g. "GST, PST".
     */
    private String taxNames() {
        List<String> names = new ArrayList<>();
        // Tax slot n is on only when its id equals n, so any other value, including 0, is off.
        // Example: ids 1, 0, 3 give the first and third tax names.
        if (item.getTax1Id() == 1) {
            names.add(company.getTax1Name());
        }
        if (item.getTax2Id() == 2) {
            names.add(company.getTax2Name());
        }
        if (item.getTax3Id() == 3) {
            names.add(company.getTax3Name());
        }
        return TextUtils.join(", ", names);
    }

    private String kitchenDisplayNames() {
        // Rebuilt from the current display list on each call, keyed by id as text in list order.
        Map<String, String> names = new java.util.LinkedHashMap<>();
        for (KitchenDisplay display : activity.getKitchenDisplays()) {
            names.put(String.valueOf(display.getId()), display.getName());
        }
        return PosUtils.joinMappedNames(item.getKitchenDisplayIds(), names);
    }

    private void pickCategory() {
        final List<Category> categories = activity.getCategories();
        // The listener indexes categories by the chosen position, so the names must keep the
        // list's order.
        String[] names = PosUtils.getCategoryNames(categories).toArray(new String[0]);
        ListDialog dialog = new ListDialog(activity, names);
        dialog.setTitle(activity.getString(CommonStrings.selectCategory));
        dialog.setOnSelectListener(index -> {
            Category category = categories.get(index);
            item.setCategoryId(category.getId());
            categoryInput.setText(category.getName());
        });
        dialog.show();
    }

    private void pickDepartment() {
        final List<Department> departments = activity.getDepartments();
        ListDialog dialog = new ListDialog(activity, PosUtils.getDepartmentNames(departments));
        dialog.setTitle(activity.getString(R.string.itemDepartment));
        dialog.setOnSelectListener(index -> {
            Department department = departments.get(index);
            item.setDepartmentId(department.getId());
            departmentInput.setText(department.getName());
        });
        dialog.show();
    }

    private void pickCourse() {
        // The map values are copied into a list once, so the names and the chosen index share one
        // fixed order.
        final List<Course> courses = activity.getCourses() == null ? new ArrayList<Course>()
                : new ArrayList<Course>(activity.getCourses().values());
        String[] names = new String[courses.size()];
        for (int i = 0; i < courses.size(); i++) {
            names[i] = courses.get(i).getName();
        }
        ListDialog dialog = new ListDialog(activity, names);
        dialog.setTitle(activity.getString(R.string.itemCourse));
        dialog.setOnSelectListener(index -> {
            Course course = courses.get(index);
            item.setCourseId(course.getId());
            courseInput.setText(course.getName());
        });
        dialog.show();
    }

    /**
     * Slot n is checked when the item's tax n id is n; OK writes n or 0 for each slot.
     */
    private void pickTaxes() {
        String[] names = {company.getTax1Name(), company.getTax2Name(), company.getTax3Name()};
        // Each slot is checked from the item's current tax ids, with the same rule as taxNames.
        boolean[] checked = {item.getTax1Id() == 1, item.getTax2Id() == 2, item.getTax3Id() == 3};
        MultiChoiceDialog dialog = new MultiChoiceDialog(activity, names, checked);
        dialog.setTitle(activity.getString(CommonStrings.selectTax));
        dialog.setOnConfirmListener(result -> {
            // Example: keeping only the second tax checked writes tax ids 0, 2, 0.
            item.setTax1Id(result[0] ? 1 : 0);
            item.setTax2Id(result[1] ? 2 : 0);
            item.setTax3Id(result[2] ? 3 : 0);
            taxInput.setText(taxNames());
        });
        dialog.show();
    }

    private void pickPrinters() {
        // The printer ids and names are paired by position; the check flags and the ids joined on
        // confirm both rely on that order.
        final List<Integer> printerIds = activity.getPrinterIds();
        String[] names = activity.getPrinterNames().toArray(new String[0]);
        MultiChoiceDialog dialog = new MultiChoiceDialog(activity, names,
                PosUtils.parseCheckedFlags(item.getPrinterIds(), printerIds));
        dialog.setTitle(activity.getString(CommonStrings.selectPrinter));
        dialog.setOnConfirmListener(result -> {
            // Stores the ids of the checked printers, then rebuilds the field's text from the
            // activity's printer map.
            item.setPrinterIds(PosUtils.joinCheckedIds(result, printerIds));
            printerInput.setText(PosUtils.joinMappedNames(item.getPrinterIds(), toStringKeys(activity.getItemPrinters())));
        });
        dialog.show();
    }

    private void pickKitchenDisplays() {
        final List<KitchenDisplay> displays = activity.getKitchenDisplays();
        // ids runs parallel to names, so the dialog's flags map back to display ids.
        final List<Integer> ids = new ArrayList<>();
        String[] names = new String[displays.size()];
        for (int i = 0; i < displays.size(); i++) {
            ids.add(displays.get(i).getId());
            names[i] = displays.get(i).getName();
        }
        MultiChoiceDialog dialog = new MultiChoiceDialog(activity, names,
                PosUtils.parseCheckedFlags(item.getKitchenDisplayIds(), ids));
        dialog.setTitle(activity.getString(R.string.itemKitchenDisplay));
        dialog.setOnConfirmListener(result -> {
            item.setKitchenDisplayIds(PosUtils.joinCheckedIds(result, ids));
            kitchenDisplayInput.setText(kitchenDisplayNames());
        });
        dialog.show();
    }

    private void pickModifierGroups() {
        // The dialog shows what applyItemModifierGroups returns for this item and all of the
        // activity's groups.
        List<ModifierGroup> groups = PosUtils.applyItemModifierGroups(item, activity.getModifierGroups());
        ModifierGroupDialog dialog = new ModifierGroupDialog(activity, groups);
        dialog.setTitle(activity.getString(R.string.itemModifierGroup));
        dialog.setListener(new ItemPickerDialog.ItemPickCallback<List<ModifierGroup>>() {
            @Override
            public void onPicked(List<ModifierGroup> list) {
                // The picked groups are written into item first, and the field text is then
                // rebuilt from the item's ids.
                PosUtils.saveModifierGroups(item, list);
                modifierGroupInput.setText(PosUtils.joinMappedNames(item.getModifierGroupIds(),
                        activity.getModifierGroupNames()));
            }
        });
        dialog.show();
    }

    private void pickKitchenNotes() {
        KitchenNoteDialog dialog = new KitchenNoteDialog(activity, activity.getKitchenNotes(), item);
        dialog.setTitle(activity.getString(R.string.itemKitchenNote));
        dialog.setListener(new ItemPickerDialog.ItemPickCallback<List<KitchenNote>>() {
            @Override
            public void onPicked(List<KitchenNote> notes) {
                // The picked notes become a comma-separated id list; e.g. notes 4 and 7 give
                // "4,7".
                List<String> ids = new ArrayList<>();
                for (KitchenNote note : notes) {
                    ids.add(String.valueOf(note.getId()));
                }
                item.setKitchenNoteGroupIds(TextUtils.join(",", ids));
                kitchenNoteInput.setText(PosUtils.joinMappedNames(item.getKitchenNoteGroupIds(),
                        toStringKeys(activity.getKitchenNoteGroups())));
            }
        });
        dialog.show();
    }

    /**
     * Camera (request code 301 to the activity), gallery (Crop's picker) or removing the picture,
     * which brings back the placeholder.
     */
    private void showImageMenu() {
        PopupMenu popup = new PopupMenu(activity, itemImage);
        popup.getMenuInflater().inflate(MenuResIds.menuItemImage, popup.getMenu());
        Menu menu = popup.getMenu();
        // Removal is offered only when the item has a picture.
        if (item.getImage() == null) {
            menu.removeItem(ResourceIds.menuDeleteImage);
        }
        popup.setOnMenuItemClickListener(menuItem -> {
            // Returning true marks every menu click as handled.
            onImageMenu(menuItem);
            return true;
        });
        popup.show();
    }

    private void onImageMenu(MenuItem menuItem) {
        if (menuItem.getItemId() == ResourceIds.menuCamera) {
            // Without a camera only a message shows; without permission the activity asks for it,
            // and this click ends there.
            if (!CameraSupport.hasCamera()) {
                Toast.makeText(activity, CommonStrings.noCamera, Toast.LENGTH_LONG).show();
            } else if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                activity.requestCameraPermission();
            } else {
                // A plain capture intent with no output file is started, so the photo comes back
                // to the activity.
                activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 301);
            }
        } else if (menuItem.getItemId() == ResourceIds.menuGallery) {
            // The gallery pick is started on the activity, not on this fragment.
            Crop.pickImage(activity);
        } else if (menuItem.getItemId() == ResourceIds.menuDeleteImage) {
            // This clears the picture only in the working copy, and it takes effect with the next
            // save.
            item.setImage(null);
            itemImage.setImageResource(DrawableIds.imageDefault);
        }
    }
}
