/*
 * Edits one retail item on a form hosted by MgrItemRetailActivity. onCreateView builds the form,
 * populateViews fills it from an Item, and collectInput reads it back into that same Item before
 * validation, saving, change detection or state saving. onActivityCreated picks the starting item:
 * a restored bean, a load through the host's RetailItemTasks presenter when an item id was passed,
 * or a fresh item through loadItem(null). The category, location, printer and tax dialogs, the
 * color pickers, the image crop flow and the bar code scanner each write their choice straight
 * into the item or into the working color fields. validateInput guards saveItem and saveAsNew, and
 * hasChanges compares against originalItem, which is cloned at load time.
 */
package app.item.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.Item;
import resources.DrawableIds;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.MenuResIds;
import com.dormevo.ixvovex.MgrItemRetailActivity;
import com.dormevo.ixvovex.ResDimen;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.StringResourceIds;
import com.dormevo.ixvovex.fragment.BaseFragment2;
import com.dormevo.ixvovex.util.ActivityUtils;
import com.dormevo.ixvovex.util.AppPreferences;
import com.dormevo.ixvovex.util.DebouncedMenuItemListener;
import com.dormevo.ixvovex.util.FunctionPermissionUtil;
import com.dormevo.ixvovex.util.PosUtils;
import com.google.android.material.chip.Chip;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.common.AppConstants;
import androidx.core.content.ContextCompat;
import dialog.ChoiceDialog;
import dialog.GenericDialogBase;
import dialog.ListDialog;
import dialog.MultiChoiceDialog;
import app.dialog.TwoButtonDialog;
import app.messages.MessageIds;
import app.order.util.OrderItemUtils;
import app.order.util.WindowInsetsHelper;
import app.presenter.RetailItemTasks;
import app.common.CommonStrings;
import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanIntentResult;
import com.journeyapps.barcodescanner.ScanOptions;
import com.dormevo.ixvovex.ColorIds;
import app.ui.helpers.CameraSupport;
import app.ui.helpers.ColorUtil;
import app.ui.helpers.FormatUtils;
import app.ui.helpers.LineTrimUtil;
import app.ui.helpers.NumberFormatter;
import app.ui.helpers.NumberStepper;
import app.ui.helpers.ValueParser;
import app.util2.CrashReporter;
import app.util2.DecimalInputFilter;
import app.util2.FileNameUtil;
import app.viewmodel.ItemViewModel;

public class ItemEditFragment extends BaseFragment2
        implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Host activity, set in onAttach. It supplies the presenter, the current category, the item
     * list for bar code checks and the cache directory for cropping.
     */
    private MgrItemRetailActivity activity;
    /**
     * Presenter taken from the host in onActivityCreated; every add, update and disable call goes
     * through it.
     */
    private RetailItemTasks itemService;

    private EditText nameInput;
    private EditText barCode1Input;
    private EditText barCode2Input;
    private EditText barCode3Input;
    private EditText categoryInput;
    private EditText qtyInput;
    private EditText priceInput;
    private EditText memberPrice1Input;
    private EditText memberPrice2Input;
    private EditText memberPrice3Input;
    private EditText costInput;
    private EditText warnQtyInput;
    private EditText printerInput;
    private EditText locationInput;
    private EditText taxInput;

    private Chip askPriceChip;

    private Chip askQuantityChip;
    private Chip hideInfoChip;
    private Chip displayPictureChip;
    private Chip scaleChip;
    private Chip priceEmbedChip;
    private Spinner unitSpinner;
    private Chip stopSaleChip;
    private Chip discountableChip;
    private SwitchCompat enableSwitch;

    private ImageButton qtyIncButton;
    private ImageButton qtyDecButton;
    private ImageButton warnQtyIncButton;
    private ImageButton warnQtyDecButton;
    private ImageButton priceIncButton;
    private ImageButton priceDecButton;
    private ImageButton costIncButton;
    private ImageButton costDecButton;
    private ImageButton memberPrice1IncButton;
    private ImageButton memberPrice2IncButton;
    private ImageButton memberPrice3IncButton;
    private ImageButton memberPrice1DecButton;
    private ImageButton memberPrice2DecButton;
    private ImageButton memberPrice3DecButton;
    private ImageButton barCodeScan1Button;
    private ImageButton barCodeScan2Button;
    private ImageButton barCodeScan3Button;
    private Button backgroundColorButton;
    private Button fontColorButton;
    private Button previewButton;
    private Button resetColorsButton;
    private Button saveButton;
    private Button deleteButton;
    private Button saveAsNewButton;
    private TextView previewNameText;
    private TextView previewPriceText;
    private TextView backgroundColorText;
    private TextView fontColorText;
    private ImageView itemImage;

    /**
     * Working colors as code strings that ColorUtil.parseColorCode reads. The pickers and
     * resetColors change only these fields and the views, and collectInput copies them into the
     * item.
     */
    private String backgroundColor;
    private String fontColor;
    /**
     * Colors for a new item or a reset, read from color resources in onCreate.
     */
    private String defaultBackgroundColor;
    private String defaultFontColor;
    /**
     * Formats the preview price with the company currency sign, currency position and decimal
     * places.
     */
    private NumberFormatter priceFormatter;
    /**
     * Company decimal places, used by the steppers, the decimal input filters and the price and
     * cost text; quantity and warning quantity are shown with 2 instead.
     */
    private int decimalPlaces;

    /**
     * The item being edited. collectInput overwrites its fields from the views, so it matches the
     * screen only after that call.
     */
    private Item item;
    /** Original copy of the item. */
    private Item originalItem;

    /**
     * Id from the fragment arguments; 0 means no item was passed and a new one is started.
     */
    private long itemId;
    /**
     * Stock locations, filled only when the inventory module setting is 1. pickLocation and
     * getLocationName iterate it directly, so they must only run under that setting.
     */
    private List<Field> locations;
    /**
     * Display names of the taxes that have a non-empty company name, in slot order; the slot of
     * each entry is at the same position in taxNumbers.
     */
    private String[] taxNames;
    /** The tax number (1 to 3) of each entry in taxNames. */
    private final List<Integer> taxNumbers = new ArrayList<>();
    /** Whether each tax is checked. */
    private boolean[] taxChecked;

    /**
     * Printer names and ids from the view model, kept as parallel lists: position i of one matches
     * position i of the other, which pickPrinters relies on when it builds the id string.
     */
    private List<String> printerNames;
    private List<Integer> printerIds;
    private AppPreferences settings;
    private ItemViewModel viewModel;

    /**
     * Starts the crop screen for a picked image and writes the result to one fixed file in the
     * cache directory, which handleCropResult later reads; each crop overwrites that file. The
     * maximum size and aspect ratio come from the item image dimension resources, truncated to
     * whole pixels by the int cast.
     */
    public void startCrop(Uri source) {
        Uri destination = Uri.fromFile(new File(
                activity.getCacheDir().getPath() + "//cropImage.jpg"));
        int width = (int) resources.getDimension(ResDimen.itemImageWidth);
        int height = (int) resources.getDimension(ResDimen.itemImageHeight);
        Crop.of(source, destination)
                .withMaxSize(width, height)
                .withAspect(width, height)
                .start(activity);
    }

    /**
     * Only RESULT_OK reads the cropped file. Crop.RESULT_ERROR shows the crop error message, and any
     * other code, such as a cancel, is ignored.
     */
    public void handleCropResult(int resultCode, Intent result) {
        if (resultCode == Activity.RESULT_OK) {
            try {
                String imageFilePath = activity.getCacheDir().getPath() + "//cropImage.jpg";
                // Reads the same fixed cache file that startCrop set as the crop destination.
                byte[] image = FileNameUtil.readFile(imageFilePath);
                if (image != null) {
                    // Images over 65535 bytes are refused and the item keeps its old image. The
                    // size in the message is the byte count divided by 1000 with integer division,
                    // so 70,500 bytes reads as 70KB.
                    if (image.length > 65535) {
                        String msg = String.format(activity.getString(MessageIds.imageTooLarge), image.length / 1000 + "KB");
                        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                        return;
                    }
                    item.setImage(image);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
                    itemImage.setImageBitmap(bitmap);
                    // The preview text is refreshed here because PreviewTextWatcher only updates
                    // it while the item has an image, and the item may have had none until this
                    // point.
                    previewNameText.setText(nameInput.getText().toString());
                    double price = ValueParser.parseDouble(priceInput.getText().toString());
                    previewPriceText.setText(priceFormatter.format(price));
                }
            } catch (IOException e) {
                CrashReporter.recordException(e);
                Toast.makeText(activity, AppConstants.IMAGE_LOAD_ERROR, Toast.LENGTH_LONG).show();
            }
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(activity, Crop.getError(result).getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Copies the screen into item first, so the comparison sees unsaved edits; afterwards item
     * also holds the form values. The answer depends on Item.equals against the clone taken in
     * loadItem.
     */
    public boolean hasChanges() {
        collectInput();
        return !originalItem.equals(item);
    }

    /**
     * Shows either a fresh item (for null) or the given one, then snapshots it as originalItem.
     * Must run after onCreateView, because it writes to views. For a new item under the inventory
     * module, locations must also be set by then.
     */
    public void loadItem(Item newItem) {
        if (newItem == null) {
            item = new Item();
            // New items start enabled and discountable, with the default colors and the host's
            // current category.
            item.setEnable(true);
            item.setDiscountable(true);
            backgroundColor = defaultBackgroundColor;
            fontColor = defaultFontColor;
            item.setBackground(defaultBackgroundColor);
            item.setFontColor(defaultFontColor);
            item.setCategoryId(activity.getCategory().getId());
            // With the inventory module on, a new item takes the first location when at least one
            // exists.
            if (settings.getInventoryManageModule() == 1 &&
                    !locations.isEmpty()) {
                item.setLocationId((int) locations.get(0).getId());
            }
            // Delete and save-as-new need a stored item, so they are hidden for new items and
            // shown again for existing ones.
            deleteButton.setVisibility(View.GONE);
            saveAsNewButton.setVisibility(View.GONE);
        } else {
            item = newItem;
            backgroundColor = item.getBackground();
            fontColor = item.getFontColor();
            deleteButton.setVisibility(View.VISIBLE);
            saveAsNewButton.setVisibility(View.VISIBLE);
        }

        // Slot n counts as checked only when the item's taxN id equals n. For example, tax ids 1,
        // 0, 3 give {true, false, true}. pickTaxes reads this array to preset its boxes.
        taxChecked = new boolean[]{
                item.getTax1Id() == 1,
                item.getTax2Id() == 2,
                item.getTax3Id() == 3,
        };

        populateViews();

        // Snapshot for hasChanges. It is taken last, so it includes the defaults set above, and
        // populateViews only reads the item, so the snapshot matches the form.
        originalItem = item.clone();
    }

    /**
     * Builds the lists the pickers need, then picks how to fill the form. A restored item with
     * saved state is shown again, a nonzero itemId is handed to the presenter to load, and
     * otherwise a new item is started.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity.setTitle(CommonStrings.titleItem);
        // Scoped to the activity, so the printer, location and category lists come from the view
        // model the host holds.
        viewModel = new ViewModelProvider(activity).get(ItemViewModel.class);

        // Read once with getValue rather than observed, so later updates to these live values do
        // not reach this fragment.
        printerNames = viewModel.getPrinterNames().getValue();
        printerIds = viewModel.getPrinterIds().getValue();

        // Only taxes with a non-empty company name are offered, and taxNumbers records the slot of
        // each. Example: names for taxes 1 and 3 only give two entries in taxNames and taxNumbers
        // [1, 3].
        List<String> taxList = new ArrayList<>();
        // Cleared so that a repeated call does not append the slots a second time to the final
        // list.
        taxNumbers.clear();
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
        taxNames = taxList.toArray(new String[taxList.size()]);

        // Without the inventory module, locations stays null.
        if (settings.getInventoryManageModule() == 1) {
            locations = viewModel.getLocations().getValue();
        }

        itemService = activity.getPresenter();

        // A restored item is shown again without reloading, keeping the unsaved edits that
        // onSaveInstanceState collected.
        if (item != null && savedInstanceState != null) {
            populateViews();
        } else if (itemId != 0) {
            itemService.loadItem(itemId);
        } else {
            loadItem(null);
        }
    }

    /**
     * Stores the host before calling super. The cast throws if the host is not
     * MgrItemRetailActivity.
     */
    @Override
    public void onAttach(Activity activity) {
        this.activity = (MgrItemRetailActivity) activity;
        super.onAttach(activity);
    }

    /**
     * One click handler for every registered view, matched by identity. The plus and minus buttons
     * step their field by an amount based on decimalPlaces. Warning quantity, cost and the member
     * prices use the clamped decrement, while quantity and price use the plain one. A scan button
     * records itself before the scanner launches, so the result can go into the matching field.
     */
    @Override
    public void onClick(View paramView) {
        if (paramView == backgroundColorButton) {
            pickBackgroundColor();
        } else if (paramView == fontColorButton) {
            pickFontColor();
        } else if (paramView == resetColorsButton) {
            resetColors();
        } else if (paramView == saveButton) {
            saveItem();
        } else if (paramView == deleteButton) {
            confirmDelete();
        } else if (paramView == saveAsNewButton) {
            saveAsNew();
        } else if (paramView == qtyIncButton) {
            NumberStepper.incrementBy(qtyInput, decimalPlaces);
        } else if (paramView == qtyDecButton) {
            NumberStepper.decrementBy(qtyInput, decimalPlaces);
        } else if (paramView == warnQtyIncButton) {
            NumberStepper.incrementBy(warnQtyInput, decimalPlaces);
        } else if (paramView == warnQtyDecButton) {
            NumberStepper.decrementClamped(warnQtyInput, decimalPlaces);
        } else if (paramView == priceIncButton) {
            NumberStepper.incrementBy(priceInput, decimalPlaces);
        } else if (paramView == priceDecButton) {
            NumberStepper.decrementBy(priceInput, decimalPlaces);
        } else if (paramView == costIncButton) {
            NumberStepper.incrementBy(costInput, decimalPlaces);
        } else if (paramView == costDecButton) {
            NumberStepper.decrementClamped(costInput, decimalPlaces);
        } else if (paramView == taxInput) {
            pickTaxes();
        } else if (paramView == locationInput) {
            pickLocation();
        } else if (paramView == categoryInput) {
            pickCategory();
        } else if (paramView == itemImage) {
            showImageMenu();
        } else if (paramView == memberPrice1IncButton) {
            NumberStepper.incrementBy(memberPrice1Input, decimalPlaces);
        } else if (paramView == memberPrice1DecButton) {
            NumberStepper.decrementClamped(memberPrice1Input, decimalPlaces);
        } else if (paramView == memberPrice2IncButton) {
            NumberStepper.incrementBy(memberPrice2Input, decimalPlaces);
        } else if (paramView == memberPrice2DecButton) {
            NumberStepper.decrementClamped(memberPrice2Input, decimalPlaces);
        } else if (paramView == memberPrice3IncButton) {
            NumberStepper.incrementBy(memberPrice3Input, decimalPlaces);
        } else if (paramView == memberPrice3DecButton) {
            NumberStepper.decrementClamped(memberPrice3Input, decimalPlaces);
        } else if (paramView == printerInput) {
            pickPrinters();
        } else if (paramView == scaleChip) {
            // The scale chip switches which price options can be used.
            updateEnabledStates();
        } else if (paramView == barCodeScan1Button ||
                paramView == barCodeScan2Button ||
                paramView == barCodeScan3Button) {
            // Set before launching, so applyScannedBarCode knows which field receives the scanned
            // code.
            pendingScanView = paramView;
            ActivityUtils.startScan(barCodeScanLauncher);
        }
    }

    /**
     * Reads the item id argument and, after recreation, restores the edited item, its snapshot and
     * the working colors. It also prepares the settings, the price formatter and the default
     * colors before any view exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Bundle args = getArguments();
        if (args != null) {
            // getLong returns 0 when the key is missing, which onActivityCreated treats as a new
            // item.
            itemId = args.getLong("itemId");
        }

        if (savedInstanceState != null) {
            item = savedInstanceState.getParcelable("bean");
            originalItem = savedInstanceState.getParcelable("oldBean");
            backgroundColor = savedInstanceState.getString("backgroundColor");
            fontColor = savedInstanceState.getString("fontColor");
        }

        settings = new AppPreferences(context);
        priceFormatter = new NumberFormatter(company.getCurrencySign(), company.getCurrencyPosition(), company.getDecimalPlace());
        decimalPlaces = company.getDecimalPlace();

        defaultBackgroundColor = resources.getString(ColorIds.itemBackground);
        defaultFontColor = resources.getString(ColorIds.itemFont);
    }

    /**
     * Hides the list actions (add, import, export, sort, search, delete all) when the host reports
     * it is not on its root screen; on the root screen the menu is left as it is.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (!activity.isRootScreen()) {
            menu.findItem(ResourceIds.menuAdd).setVisible(false);
            menu.findItem(ResourceIds.menuImport).setVisible(false);
            menu.findItem(ResourceIds.menuExport).setVisible(false);
            menu.findItem(ResourceIds.menuSort).setVisible(false);
            menu.findItem(ResourceIds.menuSearch).setVisible(false);
            menu.findItem(ResourceIds.menuDeleteAll).setVisible(false);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Inflates the form and binds every view and listener. It then applies the visibility rules
     * driven by settings: the bar code rows, the tax row, the cost and location behaviour of the
     * inventory module, the stop-sale option and the color options. Last, it adds input filters to
     * the money fields.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutResIds.fragmentItemRetail, container, false);
        WindowInsetsHelper.installMaxBottomInset(view.findViewById(ResourceIds.scrollContent));

        backgroundColorText = view.findViewById(ResourceIds.tvBackgroundColor);
        fontColorText = view.findViewById(ResourceIds.tvFontColor);
        previewNameText = view.findViewById(ResourceIds.tvPreviewName);
        previewPriceText = view.findViewById(ResourceIds.tvPreviewPrice);

        // Price +/- buttons
        priceIncButton = view.findViewById(ResourceIds.btnPriceAdd);
        priceIncButton.setOnClickListener(this);
        priceDecButton = view.findViewById(ResourceIds.btnPriceSubtract);
        priceDecButton.setOnClickListener(this);
        // Member Price +/- buttons
        memberPrice1Input = view.findViewById(ResourceIds.etMemberPrice1);
        memberPrice2Input = view.findViewById(ResourceIds.etMemberPrice2);
        memberPrice3Input = view.findViewById(ResourceIds.etMemberPrice3);
        memberPrice1IncButton = view.findViewById(ResourceIds.btnMemberPrice1Add);
        memberPrice1IncButton.setOnClickListener(this);
        memberPrice2IncButton = view.findViewById(ResourceIds.btnMemberPrice2Add);
        memberPrice2IncButton.setOnClickListener(this);
        memberPrice3IncButton = view.findViewById(ResourceIds.btnMemberPrice3Add);
        memberPrice3IncButton.setOnClickListener(this);
        memberPrice1DecButton = view.findViewById(ResourceIds.btnMemberPrice1Subtract);
        memberPrice1DecButton.setOnClickListener(this);
        memberPrice2DecButton = view.findViewById(ResourceIds.btnMemberPrice2Subtract);
        memberPrice2DecButton.setOnClickListener(this);
        memberPrice3DecButton = view.findViewById(ResourceIds.btnMemberPrice3Subtract);
        memberPrice3DecButton.setOnClickListener(this);
        // Quantity +/- buttons
        qtyIncButton = view.findViewById(ResourceIds.btnQtyAdd);
        qtyIncButton.setOnClickListener(this);
        qtyDecButton = view.findViewById(ResourceIds.btnQtySubtract);
        qtyDecButton.setOnClickListener(this);
        warnQtyIncButton = view.findViewById(ResourceIds.btnWarnQtyAdd);
        warnQtyIncButton.setOnClickListener(this);
        warnQtyDecButton = view.findViewById(ResourceIds.btnWarnQtySubtract);
        warnQtyDecButton.setOnClickListener(this);
        costIncButton = view.findViewById(ResourceIds.btnCostAdd);
        costIncButton.setOnClickListener(this);
        costDecButton = view.findViewById(ResourceIds.btnCostSubtract);
        costDecButton.setOnClickListener(this);
        // Bar Code Scan buttons
        barCodeScan1Button = view.findViewById(ResourceIds.btnScanBarCode1);
        barCodeScan1Button.setOnClickListener(this);
        barCodeScan2Button = view.findViewById(ResourceIds.btnScanBarCode2);
        barCodeScan2Button.setOnClickListener(this);
        barCodeScan3Button = view.findViewById(ResourceIds.btnScanBarCode3);
        barCodeScan3Button.setOnClickListener(this);
        // Color Pickers
        backgroundColorButton = view.findViewById(ResourceIds.btnBackgroundColor);
        backgroundColorButton.setOnClickListener(this);
        fontColorButton = view.findViewById(ResourceIds.btnFontColor);
        fontColorButton.setOnClickListener(this);
        previewButton = view.findViewById(ResourceIds.btnPreview);

        resetColorsButton = view.findViewById(ResourceIds.btnDefaultColor);
        resetColorsButton.setOnClickListener(this);
        // Buttons
        saveButton = view.findViewById(ResourceIds.btnSave);
        saveButton.setOnClickListener(this);
        deleteButton = view.findViewById(ResourceIds.btnDelete);
        deleteButton.setOnClickListener(this);
        saveAsNewButton = view.findViewById(ResourceIds.btnSaveAsNew);
        saveAsNewButton.setOnClickListener(this);
        // Inputs
        nameInput = view.findViewById(ResourceIds.etName);
        categoryInput = view.findViewById(ResourceIds.etCategory);
        categoryInput.setOnClickListener(this);
        priceInput = view.findViewById(ResourceIds.etPrice);
        costInput = view.findViewById(ResourceIds.etCost);
        qtyInput = view.findViewById(ResourceIds.etQty);
        warnQtyInput = view.findViewById(ResourceIds.etWarnQty);
        printerInput = view.findViewById(ResourceIds.etPrinter);
        printerInput.setOnClickListener(this);

        view.findViewById(ResourceIds.rowHiddenField).setVisibility(
                View.GONE);
        barCode1Input = view.findViewById(ResourceIds.etBarCode1);
        barCode2Input = view.findViewById(ResourceIds.etBarCode2);
        barCode3Input = view.findViewById(ResourceIds.etBarCode3);
        // Consume the enter key on the bar code inputs
        barCode1Input.setOnEditorActionListener(new EnterKeyListener());
        barCode2Input.setOnEditorActionListener(new EnterKeyListener());
        barCode3Input.setOnEditorActionListener(new EnterKeyListener());

        taxInput = view.findViewById(ResourceIds.etTax);
        taxInput.setOnClickListener(this);
        // Chips
        askPriceChip = view.findViewById(ResourceIds.chipAskPrice);
        askQuantityChip = view.findViewById(ResourceIds.chipAskQuantity);
        hideInfoChip = view.findViewById(ResourceIds.chipHideInfo);
        displayPictureChip = view.findViewById(ResourceIds.chipDisplayPicture);
        scaleChip = view.findViewById(ResourceIds.chipScale);
        scaleChip.setOnClickListener(this);
        priceEmbedChip = view.findViewById(ResourceIds.chipPriceEmbed);
        priceEmbedChip.setOnClickListener(this);
        unitSpinner = view.findViewById(ResourceIds.spUnit);

        priceEmbedChip.setVisibility(View.GONE);

        stopSaleChip = view.findViewById(ResourceIds.chipStopSale);
        stopSaleChip.setOnClickListener(this);
        discountableChip = view.findViewById(ResourceIds.chipDiscountable);
        discountableChip.setOnClickListener(this);
        itemImage = view.findViewById(ResourceIds.ivImage);
        itemImage.setOnClickListener(this);

        // Both watchers refresh the preview while the item has an image.
        nameInput.addTextChangedListener(new PreviewTextWatcher());
        priceInput.addTextChangedListener(new PreviewTextWatcher());

        enableSwitch = view.findViewById(ResourceIds.swEnable);
        // Only the switch label follows the checked state here; saveItem and saveAsNew read
        // isChecked into the item.
        enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton cb, boolean isChecked) {
                if (isChecked) {
                    enableSwitch.setText(MessageIds.enable);
                } else {
                    enableSwitch.setText(MessageIds.disable);
                }
            }
        });
        TableRow barCodeRow = view.findViewById(ResourceIds.rowBarCode1);
        TableRow barCode2Row = view.findViewById(ResourceIds.rowBarCode2);
        TableRow barCode3Row = view.findViewById(ResourceIds.rowBarCode3);

        // When bar codes are off, these rows are hidden and validateInput skips every bar code
        // check.
        if (!settings.isItemUseBarcode()) {
            barCodeRow.setVisibility(View.GONE);
            barCode2Row.setVisibility(View.GONE);
            barCode3Row.setVisibility(View.GONE);
        }
        if (!company.isTaxEnable()) {
            view.findViewById(ResourceIds.rowTax).setVisibility(View.GONE);
        }

        TableRow stoptSaleRow = view.findViewById(ResourceIds.rowStopSale);
        TableRow costRow = view.findViewById(ResourceIds.rowCost);
        TableRow averageCostRow = view.findViewById(ResourceIds.rowAverageCost);
        TableRow qtyManagerRow = view.findViewById(ResourceIds.rowQtyManager);

        qtyManagerRow.setVisibility(View.GONE);

        locationInput = view.findViewById(ResourceIds.etLocation);

        // With the inventory module on, cost and quantity become read-only, their steppers are
        // hidden and the location field becomes clickable. Without it, the cost rows are hidden
        // and a setting can also hide the stop-sale option.
        if (settings.getInventoryManageModule() == 1) {
            costRow.setVisibility(View.VISIBLE);
            averageCostRow.setVisibility(View.VISIBLE);
            locationInput.setOnClickListener(this);
            costInput.setEnabled(false);
            qtyInput.setEnabled(false);
            costIncButton.setVisibility(View.GONE);
            costDecButton.setVisibility(View.GONE);
            qtyIncButton.setVisibility(View.GONE);
            qtyDecButton.setVisibility(View.GONE);
            // A function permission check can hide the cost rows again even with the inventory
            // module on.
            if (FunctionPermissionUtil.isFunctionAvailable(1022)) {
                averageCostRow.setVisibility(View.GONE);
                costRow.setVisibility(View.GONE);
            }
        } else {
            if (settings.isStopSaleHidden()) {
                stopSaleChip.setVisibility(View.GONE);
                stoptSaleRow.setVisibility(View.GONE);
            }
            averageCostRow.setVisibility(View.GONE);
            costRow.setVisibility(View.GONE);
        }

        if (app.hasFunctionId(11201)) {
            view.findViewById(ResourceIds.layoutBackgroundColor).setVisibility(View.GONE);
            view.findViewById(ResourceIds.layoutFontColor).setVisibility(View.GONE);
            view.findViewById(ResourceIds.layoutColorPreview).setVisibility(View.GONE);
            view.findViewById(ResourceIds.chipColor).setVisibility(View.GONE);
        }
        view.findViewById(ResourceIds.chipColor).setVisibility(View.GONE);
        // Each money field accepts at most 13 characters and also passes through a
        // DecimalInputFilter built with the company decimal places.
        priceInput.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(13),
                new DecimalInputFilter(decimalPlaces)
        });
        memberPrice1Input.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(13),
                new DecimalInputFilter(decimalPlaces)
        });
        memberPrice2Input.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(13),
                new DecimalInputFilter(decimalPlaces)
        });
        memberPrice3Input.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(13),
                new DecimalInputFilter(decimalPlaces)
        });
        costInput.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(13),
                new DecimalInputFilter(decimalPlaces)
        });
        return view;
    }

    @Override
    public void onFocusChange(View paramView, boolean paramBoolean) {
    }

    /**
     * Collects the form into item before parceling, so typed but unsaved values survive
     * recreation. Nothing is stored while no item is loaded, and in that case onActivityCreated
     * starts again from itemId.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (item != null) {
            collectInput();
            outState.putParcelable("bean", item);
            outState.putParcelable("oldBean", originalItem);
            outState.putString("backgroundColor", backgroundColor);
            outState.putString("fontColor", fontColor);
        }
    }

    /**
     * Asks for confirmation with the item name in the message. The dialog reports back through a
     * CallbackForwarder that wraps this fragment.
     */
    private void confirmDelete() {
        String title = String.format(getString(AppConstants.confirmDelete), item.getName());
        TwoButtonDialog.showTexts(activity, activity.getTitle(), title,
                new CallbackForwarder(this));
    }

    /**
     * Saves the form as an additional item. The id is cleared before validation and put back if
     * validation fails, so a rejected attempt leaves the edited item's id unchanged. On success
     * the item keeps id 0 and is passed to addItem.
     */
    private void saveAsNew() {
        long oldId = item.getId();
        // Validated as a new item, so the bar codes of the stored original count as taken.
        item.setId(0L);
        if (validateInput()) {
            collectInput();

            // collectInput does not read the switch, so the enable flag is copied here.
            item.setEnable(enableSwitch.isChecked());
            itemService.addItem(item);
        } else {
            item.setId(oldId);
        }
    }

    /**
     * Linear search of locations by id. Returns an empty string when no location has that id.
     */
    private String getLocationName(int locationId) {
        for (Field location : locations) {
            if (location.getId() == locationId) {
                return location.getName();
            }
        }
        return "";
    }

    /**
     * An empty id string or "0" means no printer and shows the none label. Otherwise the comma
     * list of ids that pickPrinters writes is turned into names through the view model's printer
     * map.
     */
    private String formatPrinterNames(String itemPrinterIds) {
        if (TextUtils.isEmpty(itemPrinterIds) || itemPrinterIds.equals("0")) {
            return activity.getString(CommonStrings.none);
        } else {
            return PosUtils.joinMappedNames(
                    itemPrinterIds, viewModel.getPrinterMap().getValue());
        }
    }

    /** Enables price embed for scale items, the other price options otherwise. */
    private void updateEnabledStates() {
        // Called on scale chip clicks and from populateViews right after the scale chip is set, so
        // the enabled states match the loaded item.
        if (scaleChip.isChecked()) {
            priceEmbedChip.setEnabled(true);
            askPriceChip.setEnabled(false);
            askQuantityChip.setEnabled(false);
            memberPrice1Input.setEnabled(false);
            memberPrice2Input.setEnabled(false);
            memberPrice3Input.setEnabled(false);
        } else {
            priceEmbedChip.setEnabled(false);
            askPriceChip.setEnabled(true);
            askQuantityChip.setEnabled(true);
            memberPrice1Input.setEnabled(true);
            memberPrice2Input.setEnabled(true);
            memberPrice3Input.setEnabled(true);
        }
    }

    /**
     * Deletion goes through the presenter's disableItem with this item's id. The method is
     * package-private, so code outside this class but in the same package can call it.
     */
    void deleteItem() {
        itemService.disableItem(item.getId());
    }

    /**
     * Puts a scanned code into the bar code field whose scan button started the flow, focuses that
     * field and moves the cursor to the end. A null or empty result, or a pendingScanView that
     * matches no scan button, changes nothing.
     */
    void applyScannedBarCode(ScanIntentResult result) {
        String text = result.getContents();
        if (text != null) {
            String barcode = text;
            if (!TextUtils.isEmpty(barcode)) {
                if (pendingScanView == barCodeScan1Button) {
                    barCode1Input.setText(barcode);
                    barCode1Input.requestFocus();
                    barCode1Input.setSelection(barCode1Input.getText().length());
                } else if (pendingScanView == barCodeScan2Button) {
                    barCode2Input.setText(barcode);
                    barCode2Input.requestFocus();
                    barCode2Input.setSelection(barCode2Input.getText().length());
                } else if (pendingScanView == barCodeScan3Button) {
                    barCode3Input.setText(barcode);
                    barCode3Input.requestFocus();
                    barCode3Input.setSelection(barCode3Input.getText().length());
                }
            }
        }
    }

    /**
     * Validates, copies the form into item, then adds the item when its id is 0 and updates it
     * otherwise; both branches take the enable flag from the switch. When validation fails nothing
     * is written, and the error shows on the field that failed.
     */
    private void saveItem() {
        if (validateInput()) {
            collectInput();

            if (item.getId() == 0) {
                item.setEnable(enableSwitch.isChecked());
                itemService.addItem(item);
            } else {
                item.setEnable(enableSwitch.isChecked());
                itemService.updateItem(item);
            }
        }
    }

    /**
     * Shows the view model's categories by name. The chosen index maps back into the same list, so
     * the dialog order has to equal the list order. A choice sets the item's category id and the
     * field text at once, without waiting for a save.
     */
    private void pickCategory() {
        final List<Category> categories = viewModel.getCategories().getValue();
        String[] categoryNames = new String[categories.size()];
        for (int i = 0; i < categories.size(); i++) {
            categoryNames[i] = categories.get(i).getName();
        }
        ListDialog dialog = new ListDialog(activity, categoryNames);
        dialog.setTitle(CommonStrings.selectCategory);
        dialog.setOnSelectListener(new GenericDialogBase.OnSelectListener<Integer>() {
            @Override
            public void onSelect(Integer index) {
                Category category = categories.get(index);
                item.setCategoryId(category.getId());
                categoryInput.setText(category.getName());
            }
        });
        dialog.show();
    }

    /**
     * Same pattern as pickCategory, over locations. It can only be reached under the inventory
     * module, because only that branch of onCreateView registers the location field's click
     * listener.
     */
    private void pickLocation() {
        String[] locationNames = new String[locations.size()];
        for (int i = 0; i < locations.size(); i++) {
            locationNames[i] = locations.get(i).getName();
        }

        ListDialog dialog = new ListDialog(activity, locationNames);
        dialog.setTitle(CommonStrings.selectLocation);
        dialog.setOnSelectListener(new GenericDialogBase.OnSelectListener<Integer>() {
            @Override
            public void onSelect(Integer index) {
                Field location = locations.get(index);
                item.setLocationId((int) location.getId());
                locationInput.setText(location.getName());
            }
        });
        dialog.show();
    }

    /**
     * Lets the user tick printers, with the boxes preset from the item's current id string by
     * PosUtils.parseCheckedFlags. On confirm, the ticked names and ids are joined with commas and
     * the trailing comma is dropped. Example: names Kitchen, Bar, Front with ids 4, 7, 9 and boxes
     * 1 and 3 ticked give the text "Kitchen,Front" and the printer ids "4,9".
     */
    private void pickPrinters() {
        String[] names = new String[printerNames.size()];
        for (int i = 0; i < printerNames.size(); i++) {
            names[i] = printerNames.get(i);
        }
        MultiChoiceDialog dialog = new MultiChoiceDialog(activity, names,
                PosUtils.parseCheckedFlags(item.getPrinterIds(), printerIds));
        dialog.setTitle(CommonStrings.selectPrinter);
        dialog.setOnConfirmListener(new ChoiceDialog.OnConfirmListener<boolean[]>() {
            @Override
            public void onConfirm(boolean[] checked) {
                StringBuilder nameStr = new StringBuilder();
                StringBuilder idStr = new StringBuilder();
                for (int i = 0; i < names.length; i++) {
                    if (checked[i]) {
                        nameStr.append(names[i]);
                        nameStr.append(",");
                        idStr.append(printerIds.get(i));
                        idStr.append(",");
                    }
                }

                String name;
                String id = idStr.toString();
                String n = nameStr.toString();
                if (!TextUtils.isEmpty(n)) {
                    name = n.substring(0, n.lastIndexOf(","));
                    id = id.substring(0, id.lastIndexOf(","));
                    item.setPrinterIds(id);
                } else {
                    item.setPrinterIds(id);
                    name = activity.getString(CommonStrings.none);
                }
                printerInput.setText(name);
            }
        });
        dialog.show();
    }

    /**
     * Each box stands for the tax in taxNumbers at its position; checked[0..2] are tax slots 1 to 3.
     */
    private void pickTaxes() {
        // Builds the dialog boxes from taxChecked by slot. With taxNumbers [1, 3], box 0 shows
        // slot 1 and box 1 shows slot 3.
        boolean[] shown = new boolean[taxNumbers.size()];
        for (int i = 0; i < shown.length; i++) {
            shown[i] = taxChecked[taxNumbers.get(i) - 1];
        }
        MultiChoiceDialog dialog = new MultiChoiceDialog(activity, taxNames, shown);
        dialog.setTitle(CommonStrings.selectTax);
        dialog.setOnConfirmListener(new ChoiceDialog.OnConfirmListener<boolean[]>() {
            @Override
            public void onConfirm(boolean[] picked) {
                // Maps the picked boxes back to slots. A slot that was not offered, because it has
                // no company name, stays false and its tax id is cleared. Example: taxNumbers [1,
                // 3] and picked {false, true} give checked {false, false, true}, so only tax3Id
                // becomes 3.
                boolean[] checked = new boolean[3];
                for (int i = 0; i < taxNumbers.size(); i++) {
                    checked[taxNumbers.get(i) - 1] = picked[i];
                }
                // The field text lists the chosen tax names in slot order, separated by a comma
                // and a space, the same way populateViews builds it.
                String taxName = "";
                if (checked[0]) {
                    item.setTax1Id(1);
                    taxName = company.getTax1Name();
                } else {
                    item.setTax1Id(0);
                }

                if (checked[1]) {
                    if (!TextUtils.isEmpty(taxName)) {
                        taxName = taxName + ", " + company.getTax2Name();
                    } else {
                        taxName = company.getTax2Name();
                    }

                    item.setTax2Id(2);
                } else {
                    item.setTax2Id(0);
                }

                if (checked[2]) {
                    if (!TextUtils.isEmpty(taxName)) {
                        taxName = taxName + ", " + company.getTax3Name();
                    } else {
                        taxName = company.getTax3Name();
                    }

                    item.setTax3Id(3);
                } else {
                    item.setTax3Id(0);
                }

                taxInput.setText(taxName);
            }
        });
        dialog.show();
    }

    /**
     * Opens the color picker preset to the current background color. OK stores the chosen code in
     * backgroundColor and repaints the color button, the preview button and the code label; cancel
     * changes nothing. The item itself is updated only by collectInput.
     */
    private void pickBackgroundColor() {
        yuku.ambilwarna.AmbilWarnaDialog.OnAmbilWarnaListener listener = new yuku.ambilwarna.AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onOk(yuku.ambilwarna.AmbilWarnaDialog dialog, String c) {
                int color = ColorUtil.parseColorCode(c);
                backgroundColor = c;
                backgroundColorButton.setBackgroundColor(color);
                previewButton.setBackgroundColor(color);
                backgroundColorText.setText(c);
            }

            @Override
            public void onCancel(yuku.ambilwarna.AmbilWarnaDialog dialog) {
            }
        };
        FragmentTransaction fm = activity.getSupportFragmentManager()
                .beginTransaction();
        int color = ColorUtil.parseColorCode(backgroundColor);
        yuku.ambilwarna.AmbilWarnaDialog colorDialog = yuku.ambilwarna.AmbilWarnaDialog.newInstance(color);
        colorDialog.setOnAmbilWarnaListener(listener);
        colorDialog.show(fm, "color_picker_dialog");
    }

    /**
     * Restores the default colors in the working fields and repaints every color view. The item
     * gets them at the next collectInput.
     */
    private void resetColors() {
        backgroundColor = defaultBackgroundColor;
        fontColor = defaultFontColor;

        backgroundColorButton.setBackgroundColor(ColorUtil.parseColorCode(backgroundColor));
        fontColorButton.setBackgroundColor(ColorUtil.parseColorCode(defaultFontColor));
        previewButton.setBackgroundColor(ColorUtil.parseColorCode(defaultBackgroundColor));
        previewButton.setTextColor(ColorUtil.parseColorCode(defaultFontColor));
        previewNameText.setTextColor(ColorUtil.parseColorCode(defaultFontColor));
        previewPriceText.setTextColor(ColorUtil.parseColorCode(defaultFontColor));

        fontColorText.setText(defaultFontColor);
        backgroundColorText.setText(defaultBackgroundColor);
    }

    /**
     * Works like pickBackgroundColor but for the font color, and repaints the font color button,
     * the preview button text and both preview texts.
     */
    private void pickFontColor() {
        yuku.ambilwarna.AmbilWarnaDialog.OnAmbilWarnaListener listener = new yuku.ambilwarna.AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onOk(yuku.ambilwarna.AmbilWarnaDialog dialog, String c) {
                int color = ColorUtil.parseColorCode(c);
                fontColor = c;
                fontColorButton.setBackgroundColor(color);
                previewButton.setTextColor(color);
                previewNameText.setTextColor(color);
                previewPriceText.setTextColor(color);
                fontColorText.setText(c);
            }

            @Override
            public void onCancel(yuku.ambilwarna.AmbilWarnaDialog dialog) {
            }
        };
        FragmentTransaction fm = activity.getSupportFragmentManager()
                .beginTransaction();
        int color = ColorUtil.parseColorCode(fontColor);
        yuku.ambilwarna.AmbilWarnaDialog colorDialog = yuku.ambilwarna.AmbilWarnaDialog.newInstance(color, StringResourceIds.resId);
        colorDialog.setOnAmbilWarnaListener(listener);
        colorDialog.show(fm, "color_picker_dialog");
    }

    /**
     * Copies the form values into item. It does not touch the enable flag, category, location,
     * printers, taxes or image; their pickers and the save methods set those directly. The unit is
     * kept only for scale items and cleared otherwise. Numeric fields go through
     * ValueParser.parseDouble.
     */
    private void collectInput() {
        item.setAskPrice(askPriceChip.isChecked());
        item.setAskQuantity(askQuantityChip.isChecked());
        item.setHideInfo(hideInfoChip.isChecked());
        item.setDisplayPicture(displayPictureChip.isChecked());
        item.setScale(scaleChip.isChecked());
        item.setPriceEmbed(priceEmbedChip.isChecked());
        if (scaleChip.isChecked()) {
            // getSelectedItem returns null when the spinner has no entries, so the unit spinner
            // must hold entries whenever the scale chip is checked.
            item.setUnit(unitSpinner.getSelectedItem().toString());
        } else {
            item.setUnit("");
        }
        item.setStopSale(stopSaleChip.isChecked());
        item.setDiscountable(discountableChip.isChecked());
        item.setBackground(backgroundColor);
        item.setFontColor(fontColor);
        item.setName(nameInput.getText().toString());

        item.setPrice(ValueParser.parseDouble(priceInput.getText().toString()));
        item.setMemberPrice1(ValueParser.parseDouble(memberPrice1Input.getText().toString()));
        item.setMemberPrice2(ValueParser.parseDouble(memberPrice2Input.getText().toString()));
        item.setMemberPrice3(ValueParser.parseDouble(memberPrice3Input.getText().toString()));
        item.setCost(ValueParser.parseDouble(costInput.getText().toString()));
        item.setQty(ValueParser.parseDouble(qtyInput.getText().toString()));
        item.setWarnQty(ValueParser.parseDouble(warnQtyInput.getText().toString()));

        item.setBarCode1(barCode1Input.getText().toString());
        item.setBarCode2(barCode2Input.getText().toString());
        item.setBarCode3(barCode3Input.getText().toString());
    }

    /**
     * Writes item and the working colors into every view, reading the item without changing it. It
     * needs the views from onCreateView, and locations when the inventory module is on.
     */
    private void populateViews() {
        nameInput.setText(item.getName());
        // The category text comes from the host's current category, not from the item's category
        // id.
        categoryInput.setText(activity.getCategory().getName());
        if (settings.getInventoryManageModule() == 1) {
            locationInput.setText(OrderItemUtils.getFieldName(item.getLocationId(),
                    locations));
        }

        priceInput.setText(FormatUtils.formatNumberDigits(item.getPrice(), decimalPlaces));
        memberPrice1Input.setText(FormatUtils.formatNumberDigits(item.getMemberPrice1(), decimalPlaces));
        memberPrice2Input.setText(FormatUtils.formatNumberDigits(item.getMemberPrice2(), decimalPlaces));
        memberPrice3Input.setText(FormatUtils.formatNumberDigits(item.getMemberPrice3(), decimalPlaces));

        askPriceChip.setChecked(item.isAskPrice());
        askQuantityChip.setChecked(item.isAskQuantity());
        hideInfoChip.setChecked(item.isHideInfo());
        displayPictureChip.setChecked(item.isDisplayPicture());
        scaleChip.setChecked(item.isScale());
        // Runs right after the scale chip is set, so the dependent options match the loaded item.
        updateEnabledStates();
        priceEmbedChip.setChecked(item.isPriceEmbed());
        stopSaleChip.setChecked(item.getStopSale());
        costInput.setText(FormatUtils.formatNumberDigits(item.getCost(), decimalPlaces));
        // Quantity and warning quantity are shown with 2 decimal places, whatever the company
        // setting is.
        qtyInput.setText(FormatUtils.formatNumberDigits(item.getQty(), 2));
        warnQtyInput.setText(FormatUtils.formatNumberDigits(item.getWarnQty(), 2));

        barCode1Input.setText(item.getBarCode1());
        barCode2Input.setText(item.getBarCode2());
        barCode3Input.setText(item.getBarCode3());

        printerInput.setText(formatPrinterNames(item.getPrinterIds()));

        enableSwitch.setChecked(item.isEnable());

        discountableChip.setChecked(item.isDiscountable());
        // Joins the names of the taxes whose id equals their slot. Example: tax ids 1, 0, 3 give
        // the tax 1 name and the tax 3 name, separated by a comma and a space.
        String taxName = "";
        if (item.getTax1Id() == 1) {
            taxName = company.getTax1Name();
        }
        if (item.getTax2Id() == 2) {
            if (!TextUtils.isEmpty(taxName)) {
                taxName = taxName + ", " + company.getTax2Name();
            } else {
                taxName = company.getTax2Name();
            }
        }
        if (item.getTax3Id() == 3) {
            if (!TextUtils.isEmpty(taxName)) {
                taxName = taxName + ", " + company.getTax3Name();
            } else {
                taxName = company.getTax3Name();
            }
        }
        this.taxInput.setText(taxName);

        if (settings.getInventoryManageModule() == 1) {
            locationInput.setText(getLocationName(item.getLocationId()));
        }

        byte[] imageBytes = item.getImage();
        // Without an image, the view keeps the drawable it already shows.
        if (imageBytes != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            itemImage.setImageBitmap(bitmap);
        }

        backgroundColorButton.setBackgroundColor(ColorUtil.parseColorCode(backgroundColor));
        fontColorButton.setBackgroundColor(ColorUtil.parseColorCode(fontColor));
        previewButton.setBackgroundColor(ColorUtil.parseColorCode(backgroundColor));
        previewButton.setTextColor(ColorUtil.parseColorCode(fontColor));
        previewNameText.setTextColor(ColorUtil.parseColorCode(fontColor));
        previewPriceText.setTextColor(ColorUtil.parseColorCode(fontColor));
        backgroundColorText.setText(backgroundColor);
        fontColorText.setText(fontColor);
    }

    /**
     * Shows a PopupMenu anchored to the image preview.
     * Options: camera, gallery and delete image (only
     * visible when an image is present).
     */
    private void showImageMenu() {
        PopupMenu popup = new PopupMenu(activity, itemImage);
        popup.setOnMenuItemClickListener(new DebouncedMenuItemListener(resources) {

            @Override
            protected void onItemSelected(MenuItem item) {
                if (item.getItemId() == ResourceIds.menuCamera) {  // Camera
                    // Camera needs both camera hardware and the permission. When the permission is
                    // missing, it is requested and the action ends, so the user has to choose
                    // camera again after granting it.
                    if (!CameraSupport.hasCamera()) {
                        Toast.makeText(activity, CommonStrings.noCamera, Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) !=
                            PackageManager.PERMISSION_GRANTED) {
                        activity.requestCameraPermission();
                        return;
                    }
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Started from the activity, so the capture result returns to the activity
                    // under request code 301 and not to this fragment.
                    activity.startActivityForResult(intent, 301);

                } else if (item.getItemId() == ResourceIds.menuGallery) {  // Gallery
                    // Crop.pickImage also starts from the activity, so the picked image comes back
                    // there too.
                    Crop.pickImage(activity);

                } else if (item.getItemId() == ResourceIds.menuDeleteImage) {  // Delete
                    // The menu item parameter hides the field of the same name, hence the
                    // qualified reference.
                    ItemEditFragment.this.item.setImage(null);
                    itemImage.setImageResource(DrawableIds.imageDefault);
                }
            }
        });
        MenuInflater inflater = popup.getMenuInflater();
        Menu menu = popup.getMenu();
        inflater.inflate(MenuResIds.menuItemImage, menu);

        // Hide delete option when there is no image
        if (item.getImage() == null) {
            menu.removeItem(ResourceIds.menuDeleteImage);
        }

        popup.show();
    }

    /** Returns false and marks the input when another item already uses the bar code. */
    private boolean isBarCodeUnique(String barCode, EditText input) {
        // Only the code being checked has a trailing newline stripped; the other items' codes are
        // compared as stored. An empty code always passes.
        String code = LineTrimUtil.stripTrailingNewline(barCode);
        if (!TextUtils.isEmpty(code)) {
            for (Item other : activity.getAllItems()) {
                // Items with the same id are skipped, so an item does not clash with its own
                // stored codes.
                if (other.getId() != item.getId() && (code.equals(other.getBarCode1())
                        || code.equals(other.getBarCode2()) || code.equals(other.getBarCode3()))) {
                    input.requestFocus();
                    input.setError(activity.getString(CommonStrings.barCodeExists));
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Checks in a fixed order and stops at the first failure, focusing or marking that field.
     * Name, price, cost and quantity must be non-empty. Then, if bar codes are on, each code must
     * be unused by other items and the three codes must differ pairwise, with empty codes never
     * compared. Returns true only when every check passes.
     */
    private boolean validateInput() {
        String name = nameInput.getText().toString();
        String price = priceInput.getText().toString();
        String cost = costInput.getText().toString();
        String qty = qtyInput.getText().toString();
        String barCode1 = barCode1Input.getText().toString();
        String barCode2 = barCode2Input.getText().toString();
        String barCode3 = barCode3Input.getText().toString();
        if (TextUtils.isEmpty(name)) {
            nameInput.requestFocus();
            nameInput.setError(activity.getString(MessageIds.errorEmpty));
            return false;
        }
        if (TextUtils.isEmpty(price)) {
            priceInput.requestFocus();
            priceInput.setError(activity.getString(MessageIds.errorEmpty));
            return false;
        }
        if (TextUtils.isEmpty(cost)) {
            costInput.requestFocus();
            costInput.setError(activity.getString(MessageIds.errorEmpty));
            return false;
        }
        if (TextUtils.isEmpty(qty)) {
            qtyInput.requestFocus();
            qtyInput.setError(activity.getString(MessageIds.errorEmpty));
            return false;
        }
        if (settings.isItemUseBarcode()) {
            if (isBarCodeUnique(barCode1, barCode1Input) && isBarCodeUnique(barCode2, barCode2Input)
                    && isBarCodeUnique(barCode3, barCode3Input)) {
                // Example: codes "A", "", "A" pass this pair check and fail the next one, which
                // marks the third field.
                if (!TextUtils.isEmpty(barCode1) && !TextUtils.isEmpty(barCode2) && barCode1.equals(barCode2)) {
                    barCode2Input.setError(activity.getString(CommonStrings.barCodeDuplicate));
                    return false;
                }
                if (!TextUtils.isEmpty(barCode1) && !TextUtils.isEmpty(barCode3) && barCode1.equals(barCode3)) {
                    barCode3Input.setError(activity.getString(CommonStrings.barCodeDuplicate));
                    return false;
                }
                // Getting past this test means codes 2 and 3 are both set and equal, so the third
                // field is marked and the method falls through to return false.
                if (TextUtils.isEmpty(barCode2) || TextUtils.isEmpty(barCode3) || !barCode2.equals(barCode3)) {
                    return true;
                }
                barCode3Input.setError(activity.getString(CommonStrings.barCodeDuplicate));
            }
            // Also reached when any uniqueness check fails; isBarCodeUnique has already marked
            // that field.
            return false;
        }
        return true;
    }

    /**
     * Reports the action as handled only for a real Enter key event, which consumes that press.
     * Editor actions that arrive without a key event return false and keep their default handling.
     */
    private static class EnterKeyListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            return event != null &&
                    event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
        }
    }

    /**
     * Refreshes the preview name and formatted price as the name or price text changes, but only
     * while the item has an image. handleCropResult fills the preview when an image first arrives.
     */
    private class PreviewTextWatcher implements TextWatcher {
        @Override
        public void afterTextChanged(Editable e) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (item.getImage() != null) {
                previewNameText.setText(nameInput.getText().toString());
                double price = ValueParser.parseDouble(priceInput.getText().toString());
                previewPriceText.setText(priceFormatter.format(price));
            }
        }
    }

    /**
     * Registered while the fields are initialized, since the AndroidX result API requires
     * registration before the fragment is created. Results are handed to an
     * ActivityResultForwarder that wraps this fragment.
     */
    private final ActivityResultLauncher<ScanOptions> barCodeScanLauncher =
            registerForActivityResult(
                    new ScanContract(),
                    new ActivityResultForwarder(this));

    /** The bar code scan button that triggered the current scan flow. */
    private View pendingScanView;
}
