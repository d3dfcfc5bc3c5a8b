/*
 * Edits a single staff user. The form is filled from a User taken from saved state or from
 * fragment arguments, and the role spinner is backed by the user-type list that the host activity
 * owns. Save and delete go through the activity's user presenter, and server error codes come back
 * through showErrorCode, which marks the field concerned. oldUser holds a clone of the user as
 * bound, so hasChanges can compare it with the form contents copied into user. The host must be a
 * MgrUserActivity, and bindUser needs both the views and the activity's lists to exist before it
 * runs.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dormevo.pos.bean.User;
import com.dormevo.pos.bean.UserType;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.MgrUserActivity;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.fragment.BaseFragment2;
import com.dormevo.ixvovex.util.ActivityUtils;
import com.dormevo.ixvovex.util.AppPreferences;

import java.util.Iterator;
import java.util.List;

import app.adapter.UserTypeAdapter2;
import app.base.AppConstants;
import app.bluetooth.BluetoothRes;
import app.messages.MessageIds;
import app.dialog.TwoButtonDialog;
import app.order.util.WindowInsetsHelper;
import app.presenter.UserPresenter;
import com.dormevo.ixvovex.StringIds;
import app.ui.helpers.FormatUtils;
import app.ui.helpers.ValueParser;
import app.util2.LetterInputFilter;

public class UserEditFragment extends BaseFragment2
        implements View.OnClickListener, TextWatcher {

    /**
     * Working copy that the form fields and the spinner write into; fillUserFromForm updates it in
     * place.
     */
    private User user;

    /**
     * Snapshot taken at the end of bindUser; hasChanges compares against it with equals.
     */
    private User oldUser;
    private Spinner roleSpinner;
    private TextView passwordHintView;
    private TextView hourlyPayLabel;
    private Button saveButton;
    private Button deleteButton;
    private EditText accountField;
    private EditText passwordField;
    private EditText confirmPasswordField;
    private EditText magneticStripeField;
    private EditText hourlyPayField;
    private MgrUserActivity mgrActivity;
    private List<UserType> userTypes;
    private UserTypeAdapter2 roleAdapter;
    private UserPresenter userService;


    private AppPreferences settingsHelper;
    private String currencySign2;

    /**
     * Static hook that performs a confirmed delete; the delete dialog in onClick is given a
     * ConfirmDialogListener built with this fragment.
     */
    public static void onDeleteConfirmed(UserEditFragment fragment) {
        fragment.deleteUser();
    }

    public boolean hasChanges() {
        // Copies the form into user first, so the comparison sees unsaved edits; the spinner has
        // already written the role on selection.
        fillUserFromForm();
        return !(oldUser.equals(user));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // On recreation, both the edited user and its snapshot come from saved state. On first
        // creation only the user comes from the arguments and may be absent, which bindUser treats
        // as a new user.
        if (savedInstanceState != null) {
            user = savedInstanceState.getParcelable("bundleUser");
            oldUser = savedInstanceState.getParcelable("bundleUser_old");
        } else {
            Bundle bundle = getArguments();
            if (bundle != null) {
                user = bundle.getParcelable("bundleUser");
            }
        }
        settingsHelper = new AppPreferences(context);
        currencySign2 = posApp.getCompany().getCurrencySign();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutResIds.fragmentMgrUser, container, false);
        WindowInsetsHelper.installMaxBottomInset(rootView.findViewById(ResourceIds.contentLayout));

        saveButton = rootView.findViewById(ResourceIds.btnSave);
        saveButton.setOnClickListener(this);

        deleteButton = rootView.findViewById(ResourceIds.btnDelete);
        deleteButton.setOnClickListener(this);
        passwordHintView = rootView.findViewById(ResourceIds.tvPasswordHint);

        accountField = rootView.findViewById(ResourceIds.etAccount);
        magneticStripeField = rootView.findViewById(ResourceIds.etMagneticStripe);
        passwordField = rootView.findViewById(ResourceIds.etPassword);
        confirmPasswordField = rootView.findViewById(ResourceIds.etPasswordConfirm);
        hourlyPayField = rootView.findViewById(ResourceIds.etHourlyPay);
        hourlyPayLabel = rootView.findViewById(ResourceIds.tvHourlyPay);
        passwordField.addTextChangedListener(this);
        confirmPasswordField.addTextChangedListener(this);
        roleSpinner = rootView.findViewById(ResourceIds.spRole);

        hourlyPayLabel.setText(getString(StringIds.labelHourlyPay) + "(" + currencySign2 + ")");

        View secondRowView = rootView.findViewById(ResourceIds.layoutExtraRow);
        // The extra row is hidden every time the view is created.
        secondRowView.setVisibility(View.GONE);

        if (!settingsHelper.isUseStaffSalary()) {
            hourlyPayField.setVisibility(View.GONE);
            hourlyPayLabel.setVisibility(View.GONE);
        }

        // Account input passes through LetterInputFilter and is capped at 20 characters.
        accountField.setFilters(new InputFilter[]{
                new LetterInputFilter(),
                new InputFilter.LengthFilter(20)});
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mgrActivity = (MgrUserActivity) activity;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The delete item is removed from the menu when the activity does not allow deletion.
        if (!mgrActivity.canDelete()) {
            menu.removeItem(ResourceIds.menuDelete);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        userService = mgrActivity.getUserService();
        userTypes = mgrActivity.getUserTypes();
        roleAdapter = new UserTypeAdapter2(mgrActivity, userTypes);
        roleSpinner.setAdapter(roleAdapter);
        roleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes userTypes directly, so the adapter must list the types in
                // the same order.
                user.setRole(userTypes.get(position).getId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // bindUser overwrites oldUser with a clone of the current user. After recreation the
        // restored snapshot is put back, so edits made before the restart still count as changes.
        User restoredOldUser = oldUser;
        bindUser(user);
        if (savedInstanceState != null && restoredOldUser != null) {
            oldUser = restoredOldUser;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Nothing is saved when no user is bound. Otherwise the form is copied into user first, so
        // text typed since binding survives recreation.
        if (user != null) {
            fillUserFromForm();
            outState.putParcelable("bundleUser", user);
            outState.putParcelable("bundleUser_old", oldUser);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == saveButton) {
            saveUser();
        } else if (v == deleteButton) {
            String message = String.format(getString(AppConstants.confirmDeleteFormat),
                    user.getAccount());
            TwoButtonDialog.showTexts(mgrActivity,
                    mgrActivity.getTitle(),
                    message,
                    new ConfirmDialogListener(this));
        }
    }

    /**
     * When the argument is null, a fresh User gets the first listed role, if any, and delete is
     * hidden. A non-null argument only decides delete visibility (hidden for role 0), while the
     * fields are always filled from this.user.
     */
    public void bindUser(User user) {
        if (user == null) {
            this.user = new User();
            if (!userTypes.isEmpty()) {
                this.user.setRole(userTypes.get(0).getId());
            }
            deleteButton.setVisibility(View.GONE);
        } else {
            if (user.getRole() == 0) {
                deleteButton.setVisibility(View.GONE);
            } else {
                deleteButton.setVisibility(View.VISIBLE);
            }
        }

        accountField.setText(this.user.getAccount());
        magneticStripeField.setText(this.user.getMagneticStripe());
        passwordField.setText(this.user.getPassword());
        confirmPasswordField.setText(this.user.getPassword());
        hourlyPayField.setText(FormatUtils.formatNumberDefault(this.user.getHourlyPay()));
        // An existing user (id not 0) with role 0 gets a locked spinner, and an admin entry with
        // id 0 is appended to userTypes. For any other user, every id-0 entry is removed, so only
        // an existing role-0 user can show that role.
        if (this.user.getId() != 0 && this.user.getRole() == 0) {
            roleSpinner.setEnabled(false);
            UserType adminUserType = new UserType();
            adminUserType.setId(0);
            adminUserType.setName(getString(StringIds.userTypeAdmin));
            adminUserType.setFirstPage(1);
            userTypes.add(adminUserType);
            roleAdapter.notifyDataSetChanged();
        } else {
            roleSpinner.setEnabled(true);
            removeAdminType(userTypes);
            roleAdapter.notifyDataSetChanged();
        }

        // Selects the first position whose type id equals the user's role; for example, roles
        // [3,5,0] with role 0 give position 2. If no id matches, i ends at userTypes.size().
        if (this.user.getId() > 0) {
            int i = 0;
            while (i < userTypes.size() && userTypes.get(i).getId() != this.user.getRole()) {
                i++;
            }
            roleSpinner.setSelection(i);
        }
        oldUser = this.user.clone();
    }

    public void showErrorCode(String code) {
        // Codes are compared as strings. 3 marks the password and 6 the magnetic stripe, each with
        // a toast, while 2 marks the account without a toast. 10 and 11 restart the app, and 9 or
        // any other code shows a toast only.
        if ("3".equals(code)) {
            passwordField.setError(getString(StringIds.errorPasswordUsed));
            Toast.makeText(mgrActivity, StringIds.errorPasswordUsed, Toast.LENGTH_LONG).show();

        } else if ("6".equals(code)) {
            magneticStripeField.setError(getString(StringIds.errorMagneticStripeUsed));
            Toast.makeText(mgrActivity, StringIds.errorMagneticStripeUsed, Toast.LENGTH_LONG).show();
        } else if ("2".equals(code)) {
            accountField.setError(getString(StringIds.errorAccountUsed));
        } else if ("10".equals(code) || "11".equals(code)) {
            ActivityUtils.restartApp(mgrActivity);
            Toast.makeText(mgrActivity, BluetoothRes.msgRestart, Toast.LENGTH_LONG).show();
        } else if ("9".equals(code)) {
            Toast.makeText(mgrActivity, MessageIds.errorCodeNine, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(mgrActivity, MessageIds.errorGeneric, Toast.LENGTH_LONG).show();
        }
    }

    private void deleteUser() {
        userService.deleteUser(user);
    }

    private void saveUser() {
        // Nothing is sent unless every check passes; an id above 0 updates an existing user,
        // otherwise a new one is saved.
        if (validateInput()) {
            fillUserFromForm();
            if (user.getId() > 0) {
                userService.updateUser(user);
            } else {
                userService.saveUser(user);
            }
        }

    }

    private void fillUserFromForm() {
        String pria = hourlyPayField.getText().toString();
        // An empty hourly-pay field counts as 0 before parsing.
        if (TextUtils.isEmpty(pria)) {
            pria = "0";
        }
        user.setAccount(accountField.getText().toString());
        user.setPassword(passwordField.getText().toString());
        user.setMagneticStripe(magneticStripeField.getText().toString());
        user.setHourlyPay(ValueParser.parseDouble(pria));
    }

    private void removeAdminType(List<UserType> list) {
        // Removing through the iterator deletes every id-0 entry from the shared list without a
        // ConcurrentModificationException.
        Iterator<UserType> iterator = list.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getId() == 0) {
                iterator.remove();
            }
        }
    }

    private boolean validateInput() {
        String account = accountField.getText().toString();
        String password = passwordField.getText().toString();

        // Checks run in order and stop at the first failure, so only one field shows an error:
        // empty account, empty password, empty confirmation, mismatch, reserved account name
        // (case-insensitive), then one rejected password literal.
        if (TextUtils.isEmpty(account)) {
            accountField.setError(getString(MessageIds.errorEmpty));
            return false;
        }
        if (TextUtils.isEmpty(password)) {
            passwordField.setError(getString(MessageIds.errorEmpty));
            return false;
        }
        String pass2 = confirmPasswordField.getText().toString();
        if (TextUtils.isEmpty(pass2)) {
            confirmPasswordField.setError(getString(MessageIds.errorEmpty));
            return false;
        }
        if (!pass2.equals(password)) {
            confirmPasswordField.setError(getString(MessageIds.passwordMismatch));
            return false;
        }
        if (getString(StringIds.reservedAccount).equalsIgnoreCase(account)) {
            accountField.setError(getString(StringIds.errorAccountUsed));
            return false;
        }
        if ("012023".equals(password)) {
            passwordField.setError(getString(StringIds.errorPasswordUsed));
            return false;
        }
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after edits to either password field. While the password field is empty nothing
        // changes, so the hint keeps its last text.
        String password = passwordField.getText().toString();
        String pass2 = confirmPasswordField.getText().toString();
        if (TextUtils.isEmpty(password)) {
            return;
        }
        if (password.equals(pass2)) {
            passwordHintView.setText(MessageIds.passwordMatch);
        } else {
            passwordHintView.setText(MessageIds.passwordMismatch);
        }
    }
}
