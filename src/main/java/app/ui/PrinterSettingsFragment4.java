/*
 * Abstract editor for one printer setting: font size, copy count, four margins and print language,
 * with plus and minus buttons beside each number. The setting object arrives under "bundlePrinter"
 * in the arguments or saved state, and is put back into the saved-instance bundle. Subclasses
 * supply bindPrinterView, called once the presenter is taken from the host activity, and
 * validateBeforeSave, which gates both the save button and the back button. fillFields copies the
 * setting into the inputs and loads settingsMap, and savePrinterSetting reverses this, so
 * fillFields must run first.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.PrinterArrayRes;
import com.dormevo.ixvovex.SettingPrinterActivity;
import com.dormevo.ixvovex.ViewIds;
import com.dormevo.ixvovex.fragment.BaseFragment2;

import app.dialog.ItemPickerDialog;
import app.dialog2.SingleChoiceDialog;
import app.order.util.IdNameFormatter;
import app.order.util.WindowInsetsHelper;
import app.presenter.PrinterSettingTasks;
import resources.ResourceIds;
import app.ui.helpers.NumberStepper;
import app.ui.helpers.ValueParser;
import app.util2.LanguageUtils;

import app.bluetooth.BluetoothRes;
import app.messages.MessageIds;

import java.util.Map;

public abstract class PrinterSettingsFragment4 extends BaseFragment2 implements View.OnClickListener {

    /**
     * Each numeric input pairs with an increase and a decrease button found in onCreateView.
     */
    private EditText fontSizeInput;
    private EditText printNumInput;

    private EditText marginTopInput;
    private EditText marginBottomInput;
    private EditText marginLeftInput;
    private EditText marginRightInput;

    private EditText langInput;

    protected CheckBox checkBox;
    protected SettingPrinterActivity activity;

    /**
     * Shared with subclasses; savePrinterSetting copies the inputs into it, and validateInputs
     * also writes the font size.
     */
    protected POSPrinterSetting printerSetting;

    /**
     * Upper bound for left and right margins in validateInputs; 20 unless onCreate sees print type
     * 9, which raises it to 300.
     */
    private int maxMargin = 20;
    private PrinterSettingTasks presenter;
    /**
     * Filled by fillFields from the setting and passed back to IdNameFormatter in
     * savePrinterSetting; null until fillFields runs.
     */
    protected Map<String, Boolean> settingsMap;

    protected View rootView;

    private void showLanguagePicker() {

        String langCode = printerSetting.getLang();
        // langDatas holds the codes and langNames the labels at matching positions, so both arrays
        // need the same order and length.
        final String[] langNames = getResources().getStringArray(PrinterArrayRes.printerLangNames);
        final String[] langDatas = getResources().getStringArray(PrinterArrayRes.printerLangValues);
        // Falls back to the first entry when the current code is not in the list or is null, since
        // equals with null is false.
        int selectedIndex = 0;
        for (int i = 0; i < langDatas.length; i++) {
            if (langDatas[i].equals(langCode)) {
                selectedIndex = i;
                break;
            }
        }
        SingleChoiceDialog langDialog = new SingleChoiceDialog(activity, langNames, selectedIndex);
        langDialog.setTitle(MessageIds.titleLanguage);
        langDialog.setListener(new ItemPickerDialog.ItemPickCallback<Integer>() {
            @Override
            public void onPicked(Integer result) {
                // The picked index maps back through both arrays: the code goes into the setting
                // and the label into the field, e.g. index 2 stores langDatas[2] and shows
                // langNames[2].
                String selectedLang = langDatas[result];
                printerSetting.setLang(selectedLang);
                String displayName = langNames[result];
                langInput.setText(displayName);
            }
        });
        langDialog.show();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter is taken before the subclass binds its view; the save button later calls
        // it.
        presenter = activity.getPresenter();
        bindPrinterView();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Cast after super.onAttach; the host must be a SettingPrinterActivity, which also
        // supplies the presenter and finishWithResult.
        this.activity = (SettingPrinterActivity) activity;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();

        // Each step button calls NumberStepper on its own field; save and back first require
        // validateBeforeSave to return true, and back then closes via finishWithResult.
        if (id == ViewIds.fontSizeIncrease) {
            NumberStepper.increment(fontSizeInput);
        } else if (id == ViewIds.fontSizeDecrease) {
            NumberStepper.decrement(fontSizeInput);
        } else if (id == ViewIds.printNumIncrease) {
            NumberStepper.increment(printNumInput);
        } else if (id == ViewIds.printNumDecrease) {
            NumberStepper.decrement(printNumInput);

        } else if (id == ViewIds.marginTopIncrease) {
            NumberStepper.increment(marginTopInput);
        } else if (id == ViewIds.marginTopDecrease) {
            NumberStepper.decrement(marginTopInput);
        } else if (id == ViewIds.marginBottomIncrease) {
            NumberStepper.increment(marginBottomInput);
        } else if (id == ViewIds.marginBottomDecrease) {
            NumberStepper.decrement(marginBottomInput);
        } else if (id == ViewIds.marginLeftIncrease) {
            NumberStepper.increment(marginLeftInput);
        } else if (id == ViewIds.marginLeftDecrease) {
            NumberStepper.decrement(marginLeftInput);
        } else if (id == ViewIds.marginRightIncrease) {
            NumberStepper.increment(marginRightInput);
        } else if (id == ViewIds.marginRightDecrease) {
            NumberStepper.decrement(marginRightInput);

        } else if (id == ViewIds.btnSave) {
            if (validateBeforeSave()) {
                presenter.saveSetting(printerSetting);
            }
        } else if (id == ViewIds.btnBack) {
            if (validateBeforeSave()) {
                activity.finishWithResult();
            }
        } else if (id == ViewIds.printerLang) {
            showLanguagePicker();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over arguments; if neither holds "bundlePrinter", printerSetting stays
        // null and getPrintType below throws.
        if (savedInstanceState != null) {
            printerSetting = savedInstanceState.getParcelable("bundlePrinter");
        } else {
            Bundle bundle = getArguments();
            if (bundle != null) {
                printerSetting = bundle.getParcelable("bundlePrinter");
            }
        }

        // Print type 9 allows margins up to 300 instead of 20.
        if (printerSetting.getPrintType() == 9) {
            maxMargin = 300;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutResIds.fragmentPrinterSetting, container, false);
        WindowInsetsHelper.installMaxBottomInset(rootView.findViewById(ViewIds.scrollView));

        fontSizeInput = (EditText) rootView.findViewById(ViewIds.fontSize);
        printNumInput = (EditText) rootView.findViewById(ViewIds.printNum);

        marginTopInput = (EditText) rootView.findViewById(ViewIds.marginTop);
        marginBottomInput = (EditText) rootView.findViewById(ViewIds.marginBottom);
        marginLeftInput = (EditText) rootView.findViewById(ViewIds.marginLeft);
        marginRightInput = (EditText) rootView.findViewById(ViewIds.marginRight);

        ImageButton btnFontSizeInc = (ImageButton) rootView.findViewById(ViewIds.fontSizeIncrease);
        ImageButton btnFontSizeDec = (ImageButton) rootView.findViewById(ViewIds.fontSizeDecrease);
        ImageButton btnPrintNumInc = (ImageButton) rootView.findViewById(ViewIds.printNumIncrease);
        ImageButton btnPrintNumDec = (ImageButton) rootView.findViewById(ViewIds.printNumDecrease);

        ImageButton btnMarginTopInc = (ImageButton) rootView.findViewById(ViewIds.marginTopIncrease);
        ImageButton btnMarginTopDec = (ImageButton) rootView.findViewById(ViewIds.marginTopDecrease);
        ImageButton btnMarginBottomInc = (ImageButton) rootView.findViewById(ViewIds.marginBottomIncrease);
        ImageButton btnMarginBottomDec = (ImageButton) rootView.findViewById(ViewIds.marginBottomDecrease);
        ImageButton btnMarginLeftInc = (ImageButton) rootView.findViewById(ViewIds.marginLeftIncrease);
        ImageButton btnMarginLeftDec = (ImageButton) rootView.findViewById(ViewIds.marginLeftDecrease);
        ImageButton btnMarginRightInc = (ImageButton) rootView.findViewById(ViewIds.marginRightIncrease);
        ImageButton btnMarginRightDec = (ImageButton) rootView.findViewById(ViewIds.marginRightDecrease);

        langInput = (EditText) rootView.findViewById(ViewIds.printerLang);
        checkBox = (CheckBox) rootView.findViewById(ViewIds.checkBox);

        // Clicking the language field opens the picker through onClick.
        langInput.setOnClickListener(this);

        btnFontSizeInc.setOnClickListener(this);
        btnFontSizeDec.setOnClickListener(this);
        btnPrintNumInc.setOnClickListener(this);
        btnPrintNumDec.setOnClickListener(this);

        btnMarginTopInc.setOnClickListener(this);
        btnMarginTopDec.setOnClickListener(this);
        btnMarginBottomInc.setOnClickListener(this);
        btnMarginBottomDec.setOnClickListener(this);
        btnMarginLeftInc.setOnClickListener(this);
        btnMarginLeftDec.setOnClickListener(this);
        btnMarginRightInc.setOnClickListener(this);
        btnMarginRightDec.setOnClickListener(this);

        Button btnBack = (Button) rootView.findViewById(ViewIds.btnBack);
        btnBack.setOnClickListener(this);
        Button btnSave = (Button) rootView.findViewById(ViewIds.btnSave);
        btnSave.setOnClickListener(this);

        LinearLayout printerTestView = (LinearLayout) rootView.findViewById(ViewIds.layoutPrinterTest);
        // The printer test section is hidden for every subclass.
        printerTestView.setVisibility(View.GONE);

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putParcelable("bundlePrinter", printerSetting);
    }


    protected void savePrinterSetting() {
        // Font size and copy count go through parseIntOrZero, while the margins below use
        // parseIntSafe; the setting is then handed, with settingsMap, to IdNameFormatter.
        int fontSize = ValueParser.parseIntOrZero(fontSizeInput.getText().toString());
        int printNum = ValueParser.parseIntOrZero(printNumInput.getText().toString());

        printerSetting.setFontSize(fontSize);
        printerSetting.setPrintNum(printNum);

        String top = marginTopInput.getText().toString();
        String bottom = marginBottomInput.getText().toString();
        String left = marginLeftInput.getText().toString();
        String right = marginRightInput.getText().toString();

        printerSetting.setMarginTop(ValueParser.parseIntSafe(top));
        printerSetting.setMarginBottom(ValueParser.parseIntSafe(bottom));
        printerSetting.setMarginLeft(ValueParser.parseIntSafe(left));
        printerSetting.setMarginRight(ValueParser.parseIntSafe(right));

        IdNameFormatter.savePrinterSettings(settingsMap, printerSetting);
    }

    protected void fillFields() {
        // Numbers become text by concatenation, e.g. a font size of 24 shows as "24".
        fontSizeInput.setText("" + printerSetting.getFontSize());
        printNumInput.setText("" + printerSetting.getPrintNum());

        marginTopInput.setText("" + printerSetting.getMarginTop());
        marginBottomInput.setText("" + printerSetting.getMarginBottom());
        marginLeftInput.setText("" + printerSetting.getMarginLeft());
        marginRightInput.setText("" + printerSetting.getMarginRight());

        // The stored language code is parsed to an int and passed to LanguageUtils for the name
        // shown.
        String lang = LanguageUtils.getLanguageName(activity, ValueParser.parseIntOrZero(printerSetting.getLang()));

        langInput.setText(lang);

        settingsMap = IdNameFormatter.loadPrinterSettings(printerSetting);
    }

    /**
     * Subclasses bind their own views here; it is called from onActivityCreated, after
     * onCreateView has found the inputs.
     */
    protected abstract void bindPrinterView();


    /**
     * Checks stop at the first failure, which gets an error and focus, and the method returns
     * false; fields that passed earlier have their errors cleared.
     */
    protected boolean validateInputs() {
        String fontSize = fontSizeInput.getText().toString();
        if (TextUtils.isEmpty(fontSize)) {
            fontSizeInput.setError(getString(MessageIds.errorEmpty));
            fontSizeInput.requestFocus();
            return false;
        }
        int value = ValueParser.parseIntOrZero(fontSize);
        // Font size must be within 18 to 58 inclusive: 58 passes, 59 and 17 fail, and a passing
        // value is written straight into printerSetting.
        if (value > 58 || value < 18) {
            fontSizeInput.setError(getString(ResourceIds.errorFontSizeRange));
            fontSizeInput.requestFocus();
            return false;
        } else {
            printerSetting.setFontSize(value);
            fontSizeInput.setError(null);
        }


        String printNum = printNumInput.getText().toString();
        if (TextUtils.isEmpty(printNum)) {
            printNumInput.setError(getString(MessageIds.errorEmpty));
            printNumInput.requestFocus();
            return false;
        }

        // Copy count must be non-empty, must not parse to zero and must be at most 6, so a parsed
        // value of 7 fails with the maximum error.
        if (ValueParser.parseIntOrZero(printNum) == 0) {
            printNumInput.setError(getString(BluetoothRes.errorZero));
            printNumInput.requestFocus();
            return false;
        }

        if (ValueParser.parseIntOrZero(printNum) > 6) {
            printNumInput.setError(getString(ResourceIds.errorPrintNumMax));
            printNumInput.requestFocus();
            return false;
        }
        printNumInput.setError(null);

        // Only the left and right margins are checked, each against maxMargin; the message is
        // formatted with that bound, e.g. 20, or 300 for print type 9.
        String left = marginLeftInput.getText().toString();

        int va = ValueParser.parseIntOrZero(left);

        if (va > maxMargin) {
            marginLeftInput.setError(String.format(getString(ResourceIds.errorMarginMax), maxMargin));
            marginLeftInput.requestFocus();
            return false;
        }
        marginLeftInput.setError(null);

        String right = marginRightInput.getText().toString();
        va = ValueParser.parseIntOrZero(right);
        if (va > maxMargin) {
            marginRightInput.setError(String.format(getString(ResourceIds.errorMarginMax), maxMargin));
            marginRightInput.requestFocus();
            return false;
        }
        marginRightInput.setError(null);
        return true;
    }

    /**
     * Decides whether save and back proceed; returning false leaves the screen open with nothing
     * saved.
     */
    protected abstract boolean validateBeforeSave();
}
