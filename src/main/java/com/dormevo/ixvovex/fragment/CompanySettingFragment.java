/*
 * Edits the company record's settings: name, e-mail, home and foreign currency, exchange rate,
 * decimal places, currency-sign position, and the time-in and time-out values. onCreate takes the
 * company from saved state or from app and builds the price formatter from it. onAttach keeps the
 * host activity, and onActivityCreated uses it to fetch the presenter and fill the fields. Every
 * clickable view routes to onClick. Currency picks arrive through onCurrencyPicked and
 * onForeignCurrencyPicked, and changes to currency or decimal places rebuild the position spinner.
 * Save runs validateInput, which copies the fields into company, then syncs or saves it through
 * the presenter.
 */
package com.dormevo.ixvovex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.dormevo.pos.bean.Currency;
import com.dormevo.ixvovex.LayoutIds2;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.SettingCompanyActivity;
import com.dormevo.ixvovex.SettingCurrencyActivity;
import com.dormevo.ixvovex.util.AppSettings;

import ui.ViewUtil;
import app.presenter.CompanyPresenter;
import app.res.ids.StringResIds;
import com.dormevo.ixvovex.StringIds;
import app.ui.ResultForwarder;
import app.ui.ResultForwarderB;
import app.ui.helpers.NumberFormatter;
import app.util.CurrencyUtil;
import app.ui.helpers.NumberStepper;
import app.util.EmailValidator;
import app.util.NumberUtils;
import app.util.TimePickerUtil;

import java.util.ArrayList;
import java.util.List;

public class CompanySettingFragment extends BaseFragment
        implements View.OnClickListener {

    /**
     * Created in onCreate only when a company exists; populateCurrencySpinner uses it to render
     * the sample prices.
     */
    private NumberFormatter priceFormatter;
    /**
     * Upper bound of the accepted 0..3 decimal-place range, checked by both stepper buttons and by
     * validateInput.
     */
    private int maxDecimalPlaces = 3;

    private EditText nameField;
    private EditText emailField;

    private EditText currencyField;
    private EditText foreignCurrencyField;
    private EditText exchangeRateField;

    private Spinner currencyPositionSpinner;
    private EditText decimalPlaceField;
    private EditText timeInField;
    private EditText timeOutField;
    /**
     * Presenter taken from the host activity in onActivityCreated; used only when saving.
     */
    private CompanyPresenter companyService;
    private AppSettings preferences;
    /**
     * Set in onAttach by a cast, so a host that is not a SettingCompanyActivity throws
     * ClassCastException there.
     */
    private SettingCompanyActivity activity;

    /**
     * Registered as a field initializer, because registerForActivityResult must be called before
     * the fragment is created.
     */
    private final ActivityResultLauncher<Intent> currencyPickerLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ResultForwarder(this));
    private final ActivityResultLauncher<Intent> foreignCurrencyPickerLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ResultForwarderB(this));

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = new AppSettings(context);
        // A recreated fragment keeps the unsaved edits that onSaveInstanceState stored under
        // "company", instead of reloading the stored company.
        if (savedInstanceState != null) {
            company = savedInstanceState.getParcelable("company");
        } else {
            company = app.getCompany();
        }
        // Without a company there is no formatter for the spinner samples.
        if (company != null) {
            priceFormatter =
                    new NumberFormatter(
                            company.getCurrencySign(),
                            company.getCurrencyPosition(),
                            company.getDecimalPlace());
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds2.fragment_setting_company, container, false);
        ViewUtil.setupToolbar(view.findViewById(ResourceIds.toolbar));
        nameField = view.findViewById(ResourceIds.etName);
        emailField = view.findViewById(ResourceIds.etEmail);

        currencyField = view.findViewById(ResourceIds.etCurrency);
        foreignCurrencyField = view.findViewById(ResourceIds.etForeignCurrency);
        exchangeRateField = view.findViewById(ResourceIds.etExchangeRate);
        currencyPositionSpinner = view.findViewById(ResourceIds.spCurrencyPosition);
        decimalPlaceField = view.findViewById(ResourceIds.etDecimalPlace);
        timeInField = view.findViewById(ResourceIds.etTimeIn);
        timeOutField = view.findViewById(ResourceIds.etTimeOut);

        ImageView priceIncrease = view.findViewById(ResourceIds.ivIncrease);
        ImageView priceDecrease = view.findViewById(ResourceIds.ivDecrease);
        ImageView btnDeleteCurrencyValue = view.findViewById(ResourceIds.ivClearForeignCurrency);
        Button btnSubmit = view.findViewById(ResourceIds.btnSave);

        // The fragment listens to every clickable view, and onClick tells them apart by view id.
        timeInField.setOnClickListener(this);
        timeOutField.setOnClickListener(this);
        priceIncrease.setOnClickListener(this);
        decimalPlaceField.setOnClickListener(this);
        priceDecrease.setOnClickListener(this);
        btnDeleteCurrencyValue.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        currencyField.setOnClickListener(this);
        foreignCurrencyField.setOnClickListener(this);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (SettingCompanyActivity) activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs after onAttach, so the activity field is already set here.
        companyService = activity.getPresenter();
        nameField.setText(company.getName());
        emailField.setText(company.getEmail());

        currencyField.setText(company.getCurrency());
        foreignCurrencyField.setText(company.getForeignCurrency());
        exchangeRateField.setText(NumberUtils.format(company.getExchangeRate(), Integer.MAX_VALUE));

        // Appending "" turns the int into text; setText(int) would treat the number as a string
        // resource id.
        decimalPlaceField.setText(company.getDecimalPlace() + "");
        // The company holds raw time strings, and they are shown formatted with the date format
        // from preferences.
        timeInField.setText(
                DateFormats.formatTime(company.getTimeIn(), preferences.getDateFormat()));
        timeOutField.setText(
                DateFormats.formatTime(company.getTimeOut(), preferences.getDateFormat()));
        // The spinner's first build uses the company's stored sign and decimal places, not the
        // field text.
        populateCurrencySpinner(company.getCurrencySign(), company.getDecimalPlace());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == ResourceIds.etTimeIn) {
            pickTime(0);
        } else if (id == ResourceIds.etTimeOut) {
            pickTime(1);
        } else if (id == ResourceIds.etCurrency) {
            currencyPickerLauncher.launch(new Intent(activity, SettingCurrencyActivity.class));
        } else if (id == ResourceIds.etForeignCurrency) {
            foreignCurrencyPickerLauncher.launch(new Intent(activity, SettingCurrencyActivity.class));
        } else if (id == ResourceIds.etDecimalPlace) {
            // Selecting the whole value on focus lets a typed number replace the old one.
            decimalPlaceField.setSelectAllOnFocus(true);
        } else if (id == ResourceIds.ivIncrease) {
            // Increments only while the value is in 0..max-1. With max 3, "2" becomes "3", while
            // "3" leaves the value unchanged and shows the range error.
            if (maxDecimalPlaces > CurrencyUtil.parseInt(decimalPlaceField.getText().toString())
                    && CurrencyUtil.parseInt(decimalPlaceField.getText().toString()) >= 0) {
                NumberStepper.increment(decimalPlaceField);
                decimalPlaceField.setError(null);
            } else {
                decimalPlaceField.setError(
                        String.format(getString(StringIds.errorRange), 0, maxDecimalPlaces));
                decimalPlaceField.requestFocus();
            }
            // The spinner is rebuilt whether or not the step succeeded, reading the sign back from
            // the currency text such as "USD($)".
            populateCurrencySpinner(
                    CurrencyUtil.getCurrencySign(currencyField.getText().toString()),
                    CurrencyUtil.parseInt(decimalPlaceField.getText().toString()));
        } else if (id == ResourceIds.ivDecrease) {
            // Decrements only while the value is in 1..max. "2" becomes "1", while "0" leaves the
            // value unchanged and shows the range error.
            if (maxDecimalPlaces + 1 > CurrencyUtil.parseInt(decimalPlaceField.getText().toString())
                    && CurrencyUtil.parseInt(decimalPlaceField.getText().toString()) >= 1) {
                NumberStepper.decrement(decimalPlaceField);
                decimalPlaceField.setError(null);
            } else {
                decimalPlaceField.setError(
                        String.format(getString(StringIds.errorRange), 0, maxDecimalPlaces));
                decimalPlaceField.requestFocus();
            }
            populateCurrencySpinner(
                    CurrencyUtil.getCurrencySign(currencyField.getText().toString()),
                    CurrencyUtil.parseInt(decimalPlaceField.getText().toString()));
        } else if (id == ResourceIds.ivClearForeignCurrency) {
            // Clearing both together keeps the pair that validateInput requires to be both set or
            // both empty.
            foreignCurrencyField.setText("");
            exchangeRateField.setText("");
        } else if (id == ResourceIds.btnSave) {
            // validateInput first copies the fields into company. A positive id marks an existing
            // record to sync, and otherwise a new one is saved.
            if (validateInput()) {
                if (company.getId() > 0) {
                    companyService.syncCompany(company);
                } else {
                    companyService.saveCompany(company);
                }
            }
        }
    }

    // type 0 picks the time-in value, any other type the time-out value
    private void pickTime(int type) {
        // Copy of the type that the anonymous listener reads when the picker returns.
        final int index = type;
        String time;
        if (index == 0) {
            time = company.getTimeIn();
        } else {
            time = company.getTimeOut();
        }
        // The picker starts from the stored raw time. The selection is written straight into
        // company as well as shown formatted, so times change without validateInput copying them.
        TimePickerUtil.showSimpleTimePicker(
                activity,
                time,
                new TimePickerUtil.TimeSelectListener() {
                    @Override
                    public void onTimeSelected(String selectedTime) {
                        if (index == 0) {
                            timeInField.setText(
                                    DateFormats.formatTime(
                                            selectedTime, preferences.getDateFormat()));
                            company.setTimeIn(selectedTime);
                        } else {
                            timeOutField.setText(
                                    DateFormats.formatTime(
                                            selectedTime, preferences.getDateFormat()));
                            company.setTimeOut(selectedTime);
                        }
                    }
                });
    }

    /**
     * Ignores cancelled or data-less results. A picked currency must come back as the Parcelable
     * extra "currency".
     */
    public void onCurrencyPicked(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
            Bundle resultBundle = result.getData().getExtras();
            Currency currency = resultBundle.getParcelable("currency");
            // Code and sign are written as "CODE(sign)", for example code USD with sign $ gives
            // "USD($)".
            currencyField.setText(currency.getCode() + "(" + currency.getSign() + ")");
            // A new sign changes the samples, so the spinner is rebuilt with the current decimal
            // places.
            populateCurrencySpinner(
                    currency.getSign(), CurrencyUtil.parseInt(decimalPlaceField.getText().toString()));
        }
    }

    /**
     * Uses the same "CODE(sign)" text as the home currency, but leaves the spinner alone because
     * its samples use only the home currency.
     */
    public void onForeignCurrencyPicked(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
            Bundle resultBundle = result.getData().getExtras();
            Currency currency = resultBundle.getParcelable("currency");
            foreignCurrencyField.setText(currency.getCode() + "(" + currency.getSign() + ")");
        }
    }

    /**
     * populate the currency spinner.
     *
     * @param currencySign currencySymbol
     * @param decimalPlace number of decimal Place.
     */
    private void populateCurrencySpinner(String currencySign, int decimalPlace) {
        // Each sample formats 1234.56 with the position code equal to its list index, 0 to 3. The
        // spinner index therefore maps directly to the company's currency position.
        List<String> list = new ArrayList<String>();
        list.add(priceFormatter.buildAndFormat(currencySign, 0, decimalPlace, 1234.56));
        list.add(priceFormatter.buildAndFormat(currencySign, 1, decimalPlace, 1234.56));
        list.add(priceFormatter.buildAndFormat(currencySign, 2, decimalPlace, 1234.56));
        list.add(priceFormatter.buildAndFormat(currencySign, 3, decimalPlace, 1234.56));
        // The adapter shows each sample through the item_spinner layout's tv_label text view.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                activity, LayoutIds2.item_spinner, ResourceIds.tv_label, list);
        currencyPositionSpinner.setAdapter(adapter);

        // Selects the company's stored position, so every rebuild resets the choice to the saved
        // position. A stored value outside 0..3 leaves the first item selected.
        for (int i = 0; i < list.size(); i++) {
            if (i == company.getCurrencyPosition()) {
                currencyPositionSpinner.setSelection(i);
            }
        }
    }

    /**
     * Checks name, currency, decimal places, e-mail, time in, the exchange-rate pair and time out,
     * in that order. It stops at the first failure, setting an error and focus on that field and
     * clearing errors on fields already passed. Only when all pass are the values copied into
     * company.
     */
    private boolean validateInput() {
        String name = nameField.getText().toString();
        String email = emailField.getText().toString();
        String currency = currencyField.getText().toString();
        String foreignCurrency = foreignCurrencyField.getText().toString();
        String decimalPlace = decimalPlaceField.getText().toString();
        double exchangeRate = CurrencyUtil.parseDouble(exchangeRateField.getText().toString());

        // Check if Name is empty.
        if (TextUtils.isEmpty(name)) {
            nameField.setError(getString(StringResIds.errorEmpty));
            nameField.requestFocus();
            return false;
        } else {
            nameField.setError(null);
        }
        if (TextUtils.isEmpty(currency)) {
            currencyField.setError(getString(StringResIds.errorEmpty));
            currencyField.requestFocus();
            return false;
        } else {
            currencyField.setError(null);
        }
        if (TextUtils.isEmpty(decimalPlace)) {
            decimalPlaceField.setError(getString(StringResIds.errorEmpty));
            decimalPlaceField.requestFocus();
            return false;
        } else if (CurrencyUtil.parseInt(decimalPlace) < 0
                || CurrencyUtil.parseInt(decimalPlace) > maxDecimalPlaces) {
            decimalPlaceField.requestFocus();
            decimalPlaceField.setError(
                    String.format(getString(StringIds.errorRange), 0, maxDecimalPlaces));
            return false;
        } else {
            decimalPlaceField.setError(null);
        }
        // Check if entered email id is valid or not.
        if (!TextUtils.isEmpty(email) && !EmailValidator.EMAIL_PATTERN.matcher(email).matches()) {
            emailField.setError(getString(StringResIds.errorEmail));
            emailField.requestFocus();
            return false;
        } else {
            emailField.setError(null);
        }
        // Times are checked on company, not on the field, because pickTime stores them there.
        if (TextUtils.isEmpty(company.getTimeIn())) {
            timeInField.setError(getString(StringResIds.errorEmpty));
            timeInField.requestFocus();
            return false;
        } else {
            timeInField.setError(null);
        }

        // Foreign currency and rate must both be set or both be empty. A foreign currency with
        // rate 0 fails here, and a rate of 1.2 with no foreign currency fails at the next check.
        if (exchangeRate == 0 && !TextUtils.isEmpty(foreignCurrency)) {
            exchangeRateField.setError(getString(StringResIds.errorEmpty));
            exchangeRateField.requestFocus();
            return false;
        } else {
            exchangeRateField.setError(null);
        }

        if (exchangeRate != 0 && TextUtils.isEmpty(foreignCurrency)) {
            foreignCurrencyField.setError(getString(StringResIds.errorEmpty));
            foreignCurrencyField.requestFocus();
            return false;
        } else {
            foreignCurrencyField.setError(null);
        }

        if (TextUtils.isEmpty(company.getTimeOut())) {
            timeOutField.setError(getString(StringResIds.errorEmpty));
            timeOutField.requestFocus();
            return false;
        } else {
            timeOutField.setError(null);
        }

        company.setName(name);
        company.setEmail(email);
        // The sign is kept inside the currency text, "USD($)", where getCurrencySign reads it.
        company.setCurrency(currency);
        company.setForeignCurrency(foreignCurrency);
        company.setExchangeRate(exchangeRate);
        // The copy is parsed with parseDecimalPlace, not the parseInt used for the range checks.
        company.setDecimalPlace(CurrencyUtil.parseDecimalPlace(decimalPlace));
        // The spinner index is the currency position code, as laid out in populateCurrencySpinner.
        company.setCurrencyPosition(currencyPositionSpinner.getSelectedItemPosition());
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (company != null) {
            // Copies the current fields into company before it is saved. The result is ignored,
            // and when a check fails company keeps its last copied values.
            validateInput();
            outState.putParcelable("company", company);
        }
    }
}
