/*
 * Form for creating or editing one reservation, driven by its host MgrReservationActivity and that
 * activity's ReservationPresenter. onCreate takes the reservation from the arguments, and
 * onActivityCreated binds it to the views and keeps a clone for hasChanges. onResume asks the
 * presenter for customers, which onCustomersLoaded turns into name and phone suggestions. Button
 * clicks validate the form and copy it into the reservation before saving or updating, or ask the
 * presenter for tables; the public methods accept loaded customers and tables and show the table
 * pickers. Check-in starts an order for the reservation and then deletes it.
 */
package com.dormevo.ixvovex.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Reservation;
import com.dormevo.pos.bean.Table;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.LayoutIds2;
import com.dormevo.ixvovex.MgrReservationActivity;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.util.AppSettings;
import app.util2.AppUtils;
import com.dormevo.ixvovex.util.FeatureUtil;

import app.res.ids.StringResIds;
import com.dormevo.ixvovex.fragment.DateFormats;
import common.TimeUtil;
import app.dialog.ItemPickerDialog;
import dialog.PromptDialog;
import ui.ViewUtil;
import app.dialog2.TableListDialog;
import com.dormevo.ixvovex.StringIds;
import app.presenter.ReservationPresenter;
import common.CommonStringRes;
import app.ui.helpers.ValueParser;
import app.util.DatePickerUtil;
import app.ui.helpers.DateUtils;
import app.util.EmailValidator;
import app.util.TimePickerUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Add or edit a reservation.
 */
public class ReservationEditFragment extends BaseFragment
        implements View.OnClickListener {

    /**
     * The reservation being edited; readFormIntoReservation copies the text fields into it, while
     * the date, time and table are set directly by the pickers.
     */
    private Reservation reservation;
    private EditText reservedDateEdit;
    private EditText reservedTimeEdit;
    private EditText emailEdit;
    private Button tableNameButton;
    private AutoCompleteTextView nameAutoComplete;
    private AutoCompleteTextView phoneAutoComplete;
    private EditText notesEdit;
    private EditText guestNumberEdit;
    private Button checkInButton;
    private Button deleteButton;
    /**
     * Starts as an empty list in onCreate and is replaced by onCustomersLoaded; used to match
     * suggestions and to find the check-in customer by phone.
     */
    private List<Customer> customers;
    private MgrReservationActivity activity;
    /**
     * Clone taken at the end of bindReservation and compared with reservation by hasChanges.
     */
    private Reservation originalReservation;
    private AppSettings preferenceHelper;
    private ReservationPresenter presenter;
    /**
     * Customer picked from a suggestion, or created by readFormIntoReservation; its name, phone
     * and email are overwritten from the form before saving.
     */
    private Customer selectedCustomer;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a MgrReservationActivity or this cast throws ClassCastException.
        this.activity = (MgrReservationActivity) activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Tied to the view lifecycle at RESUMED, so the provider is dropped with the view; when
        // the activity is not on its root screen, the add and search items are removed.
        requireActivity().addMenuProvider(new androidx.core.view.MenuProvider() {
            @Override
            public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
                if (!activity.isRootScreen()) {
                    menu.removeItem(com.dormevo.ixvovex.ResourceIds.menuAdd);
                    menu.removeItem(com.dormevo.ixvovex.ResourceIds.menuSearch);
                }
            }

            @Override
            public boolean onMenuItemSelected(MenuItem menuItem) {
                // Returning false leaves the handling of every menu item to other handlers.
                return false;
            }

            @Override
            public void onMenuClosed(Menu menu) {
                androidx.core.view.MenuProvider.super.onMenuClosed(menu);
            }

            @Override
            public void onPrepareMenu(Menu menu) {
                androidx.core.view.MenuProvider.super.onPrepareMenu(menu);
            }
        }, getViewLifecycleOwner(), Lifecycle.State.RESUMED);

        // Set here, before onResume calls loadCustomers on it.
        presenter = activity.getPresenter();
        // Runs after onCreateView, so the views exist; a null argument makes bindReservation
        // create a new reservation.
        bindReservation(reservation);
        phoneAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                // The rows come from simple_list_item_1 adapters, whose text view has the id
                // android.R.id.text1; type 1 matches by phone.
                TextView tv = view.findViewById(android.R.id.text1);
                onCustomerSelected(1, tv.getText().toString());
            }
        });

        nameAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                TextView tv = view.findViewById(android.R.id.text1);
                // Type 0 matches the picked text against customer names.
                onCustomerSelected(0, tv.getText().toString());
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            reservation = bundle.getParcelable("reservation");
        }

        preferenceHelper = new AppSettings(context);
        // An empty list rather than null until customers load, so matching and the check-in lookup
        // also work before the load.
        customers = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds2.fragmentReservationEdit, container, false);
        ViewUtil.setupLayout(view.findViewById(ResourceIds.layoutMain));
        nameAutoComplete = view.findViewById(com.dormevo.ixvovex.ResourceIds.actvName);
        phoneAutoComplete = view.findViewById(com.dormevo.ixvovex.ResourceIds.actvPhone);
        emailEdit = view.findViewById(com.dormevo.ixvovex.ResourceIds.etEmail);
        notesEdit = view.findViewById(com.dormevo.ixvovex.ResourceIds.etNotes);
        guestNumberEdit = view.findViewById(com.dormevo.ixvovex.ResourceIds.etGuestNumber);
        reservedDateEdit = view.findViewById(com.dormevo.ixvovex.ResourceIds.etReservedDate);
        reservedTimeEdit = view.findViewById(com.dormevo.ixvovex.ResourceIds.etReservedTime);
        tableNameButton = view.findViewById(com.dormevo.ixvovex.ResourceIds.btnTable);
        checkInButton = view.findViewById(com.dormevo.ixvovex.ResourceIds.btnCheckIn);

        ImageButton addButton = view.findViewById(com.dormevo.ixvovex.ResourceIds.btnAdd);
        ImageButton subButton = view.findViewById(com.dormevo.ixvovex.ResourceIds.btnSubtract);
        Button saveButton = view.findViewById(com.dormevo.ixvovex.ResourceIds.btnSave);
        deleteButton = view.findViewById(com.dormevo.ixvovex.ResourceIds.btnDelete);

        tableNameButton.setOnClickListener(this);
        checkInButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        subButton.setOnClickListener(this);

        reservedDateEdit.setOnClickListener(this);
        reservedTimeEdit.setOnClickListener(this);

        saveButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the customers on every resume.
        presenter.loadCustomers();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        if (viewId == com.dormevo.ixvovex.ResourceIds.btnTable) {
            presenter.loadTables();
        } else if (viewId == com.dormevo.ixvovex.ResourceIds.btnCheckIn) {
            // With a table already set, check-in goes straight to an order: the customer matching
            // the phone is attached, the order screen starts and the reservation is deleted.
            // Without a table, the presenter loads the tables first.
            if (reservation.getTableId() > 0) {
                Customer customer = AppUtils.findCustomer(customers, reservation.getPhone());
                reservation.setCustomer(customer);
                FeatureUtil.startReservationOrder(activity, reservation);
                presenter.deleteReservation(reservation.getId());
            } else {
                presenter.loadTableList();
            }

        } else if (viewId == com.dormevo.ixvovex.ResourceIds.btnAdd) {
            String numText = guestNumberEdit.getText().toString();
            if (!TextUtils.isEmpty(numText)) {
                // Capped at 99: from 5 the count becomes 6, while from 99 the sum 100 is rejected
                // with an error and the text stays 99. An empty field becomes 1.
                int num = ValueParser.parseIntOrZero(numText);
                num += 1;
                if (num > 99) {
                    guestNumberEdit.requestFocus();
                    guestNumberEdit.setError(getString(StringIds.errorGuestNumber));
                } else {
                    guestNumberEdit.setText("" + num);
                }
            } else {
                guestNumberEdit.setText("1");
            }
        } else if (viewId == com.dormevo.ixvovex.ResourceIds.btnSubtract) {
            String numText = guestNumberEdit.getText().toString();
            if (!TextUtils.isEmpty(numText)) {
                int num = ValueParser.parseIntOrZero(numText);
                // The count never goes below 1: from 3 it becomes 2, while 1 stays 1.
                if (num > 1) {
                    num -= 1;
                    guestNumberEdit.setText("" + num);
                }
            } else {
                guestNumberEdit.setText("1");
            }
            // Cleared after any subtract, because the count can only have moved down toward the
            // allowed range.
            guestNumberEdit.setError(null);
        } else if (viewId == com.dormevo.ixvovex
                .ResourceIds.btnSave) {
            // readFormIntoReservation runs only after validation passes, so a rejected form leaves
            // reservation as it was.
            boolean isValid = validateInput();
            if (isValid) {
                readFormIntoReservation();
                // A reservation with an id above 0 goes to updateReservation. A new reservation is
                // saved only when the reservation feature is enabled; otherwise the feature dialog
                // shows and nothing is stored.
                if (reservation.getId() > 0) {
                    presenter.updateReservation(reservation, preferenceHelper);
                } else {
                    if (FeatureUtil.isFeatureEnabled("com.dormevo.ixvovex.feature.reservation", activity, "rest_reservation")) {
                        presenter.saveReservation(reservation, preferenceHelper);
                    } else {
                        FeatureUtil.showFeatureDialog(activity, "com.dormevo.ixvovex.feature.reservation");
                    }
                }
            }
        } else if (viewId == com.dormevo.ixvovex
                .ResourceIds.btnDelete) {
            confirmDelete();
        } else if (viewId == com.dormevo.ixvovex
                .ResourceIds.etReservedDate) {
            pickDate();
        } else if (viewId == com.dormevo.ixvovex
                .ResourceIds.etReservedTime) {
            pickTime();
        }
    }

    private void confirmDelete() {
        // Only a saved reservation, with an id above 0, can be deleted; for a new one
        // bindReservation hides the button and this does nothing. The confirmation text puts the
        // reservation name into the format string.
        if (reservation.getId() > 0) {
            String msg = String.format(getString(CommonStringRes.confirmDelete),
                    reservation.getName());
            PromptDialog.showTextPair(activity, activity.getTitle(), msg, this::deleteReservation);
        }
    }

    private void pickDate() {
        // The picker opens on the stored date; the picker's string is stored as it is, while the
        // field shows it formatted for language.
        DatePickerUtil.showSimpleDatePicker(activity, reservation.getReservedDate(),
                new DatePickerUtil.DateSelectListener() {

                    @Override
                    public void onDateSelected(String date) {
                        reservation.setReservedDate(date);
                        reservedDateEdit.setText(DateFormats.formatDate(reservation.getReservedDate(), language));
                        AppUtils.hideKeyboard(activity.getCurrentFocus());
                    }

                });
    }

    private void pickTime() {
        // Works like pickDate, but the time is shown through DateFormats.formatTime with
        // dateFormatPattern.
        TimePickerUtil.showSimpleTimePicker(activity,
                reservation.getReservedTime(), new TimePickerUtil.TimeSelectListener() {

                    @Override
                    public void onTimeSelected(String time) {
                        reservation.setReservedTime(time);
                        reservedTimeEdit.setText(DateFormats.formatTime(reservation.getReservedTime(), dateFormatPattern));
                        AppUtils.hideKeyboard(activity.getCurrentFocus());
                    }

                });
    }

    private void onCustomerSelected(int type, String phone) {
        // Checks every customer without stopping, so when several match, the last match fills the
        // fields. For example, picking a phone with type 1 fills the phone, name and email from
        // the customer whose tel equals that text.
        if (customers != null && !customers.isEmpty()) {
            for (Customer c : customers) {
                String compareValue = c.getName();
                if (type == 1) {
                    compareValue = c.getTel();
                }
                if (compareValue != null && compareValue.equals(phone)) {
                    selectedCustomer = c;
                    phoneAutoComplete.setText(c.getTel());
                    nameAutoComplete.setText(c.getName());
                    emailEdit.setText(c.getEmail());
                }
            }
        }
    }

    private void readFormIntoReservation() {
        String name = nameAutoComplete.getText().toString();
        String tel = phoneAutoComplete.getText().toString();
        String email = emailEdit.getText().toString();
        String note = notesEdit.getText().toString();
        String guestNumber = guestNumberEdit.getText().toString();
        String tableName = tableNameButton.getText().toString();

        reservation.setGuestNumber(ValueParser.parseIntOrZero(guestNumber));

        // A table id of 0 means no table was picked, so the button text is not stored as the table
        // name; it may be the select-table prompt.
        if (reservation.getTableId() == 0) {
            reservation.setTableName("");
        } else {
            reservation.setTableName(tableName);
        }
        reservation.setName(name);
        reservation.setPhone(tel);
        reservation.setEmail(email);
        reservation.setNotes(note);

        // A typed-in customer gets a new Customer, while a picked one is reused, so its other
        // fields stay as they were and its name, phone and email follow the form.
        if (selectedCustomer == null) {
            selectedCustomer = new Customer();
        }

        selectedCustomer.setName(reservation.getName());
        selectedCustomer.setTel(reservation.getPhone());
        selectedCustomer.setEmail(reservation.getEmail());
        reservation.setCustomer(selectedCustomer);
    }

    /**
     * Validates the input before saving.
     *
     * @return true if the input is valid, otherwise false.
     */
    private boolean validateInput() {
        String name = nameAutoComplete.getText().toString();
        String tel = phoneAutoComplete.getText().toString();
        String email = emailEdit.getText().toString();
        String guestNumber = guestNumberEdit.getText().toString();
        // Checks run in order: email format first (an empty email is allowed), then phone, name,
        // guest count and the date and time. The first failure shows its error and stops the
        // checks.
        if (!TextUtils.isEmpty(email) && !EmailValidator.EMAIL_PATTERN.matcher(email).matches()) {
            emailEdit.setError(getString(StringResIds.errorEmailFormat));
            emailEdit.requestFocus();
            return false;
        }

        emailEdit.setError(null);

        if (TextUtils.isEmpty(tel)) {
            phoneAutoComplete.setError(getString(StringResIds.errorEmpty));
            phoneAutoComplete.requestFocus();
            return false;
        } else {
            phoneAutoComplete.setError(null);
        }

        if (TextUtils.isEmpty(name)) {
            nameAutoComplete.setError(getString(StringResIds.errorEmpty));
            nameAutoComplete.requestFocus();
            return false;
        } else {
            nameAutoComplete.setError(null);
        }

        if (!TextUtils.isEmpty(guestNumber)) {
            // The guest count is required and must not exceed 99, the same cap the add button
            // applies.
            if (ValueParser.parseIntOrZero(guestNumber) > 99) {
                guestNumberEdit.requestFocus();
                guestNumberEdit.setError(getString(StringIds.errorGuestNumber));
                return false;
            }
        } else {
            guestNumberEdit.requestFocus();
            guestNumberEdit.setError(getString(StringIds.errorGuestNumber));
            return false;
        }

        // The date and time come from reservation, set by bindReservation or the pickers, not from
        // the text fields.
        if (!DateUtils.isValidDateTime(reservation.getReservedDate(), reservation.getReservedTime())) {
            Toast.makeText(activity, getString(StringIds.errorReservationTime), Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    public void deleteReservation() {
        // Called when the delete is confirmed; it hands the reservation to
        // presenter.loadReservationDetail rather than deleting it here.
        presenter.loadReservationDetail(reservation);
    }

    public void onCustomersLoaded(ApiResponse<List<Customer>> result) {
        // Replaces the list as a whole; the adapters get every non-empty phone and name,
        // duplicates included, in list order.
        customers = result.getData();
        List<String> phoneList = new ArrayList<String>();
        List<String> nameList = new ArrayList<String>();
        for (Customer c : customers) {
            if (!TextUtils.isEmpty(c.getTel())) {
                phoneList.add(c.getTel());
            }
            if (!TextUtils.isEmpty(c.getName())) {
                nameList.add(c.getName());
            }
        }
        ArrayAdapter<String> phoneAdapter = new ArrayAdapter<String>(activity,
                android.R.layout.simple_list_item_1, phoneList);
        phoneAutoComplete.setAdapter(phoneAdapter);

        ArrayAdapter<String> nameAdapter = new ArrayAdapter<String>(activity,
                android.R.layout.simple_list_item_1, nameList);
        nameAutoComplete.setAdapter(nameAdapter);
    }

    public boolean hasChanges() {
        // This copies the form into reservation and creates selectedCustomer if needed before
        // comparing with the clone through Reservation.equals.
        readFormIntoReservation();
        return !originalReservation.equals(reservation);
    }

    public void bindReservation(Reservation reservation) {
        // A new reservation defaults to the current date and time and one guest.
        if (reservation == null) {
            this.reservation = new Reservation();
            this.reservation.setReservedDate(TimeUtil.getCurrentDate());
            this.reservation.setReservedTime(TimeUtil.getCurrentTime());
            this.reservation.setGuestNumber(1);
        } else {
            this.reservation = reservation;
        }
        nameAutoComplete.setText(this.reservation.getName());
        phoneAutoComplete.setText(this.reservation.getPhone());
        emailEdit.setText(this.reservation.getEmail());
        notesEdit.setText(this.reservation.getNotes());
        guestNumberEdit.setText("" + this.reservation.getGuestNumber());

        if (TextUtils.isEmpty(this.reservation.getTableName())) {
            tableNameButton.setText(getString(StringIds.selectTable));
        } else {
            tableNameButton.setText(this.reservation.getTableName());
        }

        // Check-in is hidden when there is no table, but the id check below runs last, so a saved
        // reservation always ends up with check-in visible.
        if (this.reservation.getTableId() == 0 && TextUtils.isEmpty(this.reservation.getTableName())) {
            checkInButton.setVisibility(View.GONE);
        }

        // An id of 0 marks an unsaved reservation, which shows neither check-in nor delete.
        if (this.reservation.getId() == 0) {
            checkInButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        } else {
            checkInButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
        }
        reservedDateEdit.setText(DateFormats.formatDate(this.reservation.getReservedDate(), this.language));
        reservedTimeEdit.setText(DateFormats.formatTime(
                this.reservation.getReservedTime(), dateFormatPattern));
        // Cloned last, so the snapshot includes the defaults set above.
        originalReservation = this.reservation.clone();
    }

    public void showTableNameSelector(List<Table> tables) {
        TableListDialog tablePicker =
                new TableListDialog(activity, tables, true);
        tablePicker.setTitle(StringIds.selectTable);
        tablePicker.setListener(new ItemPickerDialog.ItemPickCallback<Table>() {
            @Override
            public void onPicked(Table table) {
                // Only sets the table on the button and the reservation; nothing is stored until
                // the save button is used.
                tableNameButton.setText(table.getName());
                reservation.setTableId(table.getId());
                reservation.setTableName(table.getName());
            }
        });
        tablePicker.show();
    }

    public void showTableSelector(List<Table> tables) {
        TableListDialog tablePicker =
                new TableListDialog(activity, tables, true);
        tablePicker.setTitle(StringIds.selectTable);
        tablePicker.setListener(new ItemPickerDialog.ItemPickCallback<Table>() {
            @Override
            public void onPicked(Table table) {
                // After a pick, the table is set and check-in continues as in onClick: the order
                // screen starts and the reservation is deleted.
                reservation.setTableId(table.getId());
                reservation.setTableName(table.getName());
                FeatureUtil.startReservationOrder(activity, reservation);
                presenter.deleteReservation(reservation.getId());
            }
        });
        tablePicker.show();
    }


}
