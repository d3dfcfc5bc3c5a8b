/*
 * Edits a staff user: account, password with confirmation, magnetic stripe, hourly pay and role.
 * The user comes from the arguments or from saved state. populateForm fills the inputs, sets up
 * the role spinner and stores a clone in originalUser, which hasChanges compares against. Save
 * validates the form, copies the inputs into the user and picks an update or an insert by id;
 * delete asks for confirmation first. The host must be a MgrUserActivity, which supplies the
 * presenter and the role list. showErrorCode maps result code strings to field errors and toasts.
 */
package app.settings;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;

import app.presenter.UserPresenter;
import posres.PosStrings;
import app.res.ids.StringResIds;
import app.util2.LetterInputFilter;

import com.dormevo.pos.bean.User;
import com.dormevo.pos.bean.UserType;
import com.dormevo.ixvovex.MgrUserActivity;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.LayoutIds2;
import com.dormevo.ixvovex.fragment.BaseFragment;
import com.dormevo.ixvovex.util.AppSettings;
import com.dormevo.ixvovex.util.FeatureUtil;

import app.common.CommonStrings;

import java.util.Iterator;
import java.util.List;

import app.adapter.UserTypeAdapter2;

import dialog.PromptDialog;

import common.CommonStringRes;

import app.ui.helpers.ValueParser;
import app.util.NumberUtils;

import ui.ViewUtil;

public class UserEditFragment extends BaseFragment implements TextWatcher, View.OnClickListener {
    private UserPresenter presenter;

    private String currencySign;
    private AppSettings settingsHelper;

    private MgrUserActivity activity;

    private Button saveButton;
    private Button deleteButton;
    private EditText accountEdit;
    private EditText passwordEdit;
    private EditText confirmPasswordEdit;
    private EditText hourlyPayEdit;
    private EditText magneticStripeEdit;
    private TextView passwordHint;
    private TextView hourlyPayLabel;

    private Spinner roleSpinner;

    /**
     * Role list taken from the activity. The adapter is built from this list, and populateForm
     * adds or removes an id-0 entry in it in place, then notifies the adapter.
     */
    private List<UserType> userTypes;
    private UserTypeAdapter2 adapter;
    /**
     * User being edited. It can be null until populateForm replaces null with a new User.
     */
    private User user;
    /**
     * Snapshot used by hasChanges. It is null until populateForm runs or saved state restores it.
     */
    private User originalUser;

    /**
     * Delete user.
     */
    private void deleteUser() {
        presenter.deleteUser(user);
    }

    /**
     * Drops every role whose id is 0, using the iterator's remove so the list can change during
     * the loop. For example, ids [0, 3, 5] become [3, 5].
     */
    private void removeUnassignedTypes(List<UserType> userTypes) {
        Iterator<UserType> iter = userTypes.iterator();
        while (iter.hasNext()) {
            if (iter.next().getId() == 0) {
                iter.remove();
            }
        }
    }

    /**
     * Read user details from input controls.
     */
    private void readInputsIntoUser() {
    	// A blank pay field is read as "0", so parseDouble always gets a number. This also holds
    	// when the pay field is hidden.
    	String payText = hourlyPayEdit.getText().toString();
        
        if(TextUtils.isEmpty(payText)) {
            payText = "0";
        }
        
        user.setAccount(accountEdit.getText().toString());
        user.setPassword(passwordEdit.getText().toString());
        user.setMagneticStripe(magneticStripeEdit.getText().toString());
        user.setHourlyPay(ValueParser.parseDouble(payText));
    }

    /**
     * The form is validated before anything is copied into user, so a failed check leaves the user
     * object unchanged. An id above zero means an existing user and goes to updateUser; anything
     * else goes to saveUser.
     */
    private void saveUser() {
        if (validateForm()) {
            readInputsIntoUser();
            if (user.getId() > 0) {
                presenter.updateUser(user);
            } else {
                presenter.saveUser(user);
            }
        }

    }

    /**
     * Checks run in order and stop at the first failure, so only one field shows an error at a
     * time. Values are read straight from the views, not from user.
     */
    private boolean validateForm() {
        String account = accountEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(account)) {
            accountEdit.setError(getString(StringResIds.errorEmpty));
            return false;
        } else if (TextUtils.isEmpty(password)) {
            passwordEdit.setError(getString(StringResIds.errorEmpty));
            return false;
        } else {
            String password2 = confirmPasswordEdit.getText().toString();
            if (TextUtils.isEmpty(password2)) {
                confirmPasswordEdit.setError(getString(StringResIds.errorEmpty));
                return false;
            } else {
                if (!password2.equals(password)) {
                    confirmPasswordEdit.setError(getString(StringResIds.passwordMismatch));
                    return false;
                }
            }
        }

        // The reserved account name is refused in any letter case and reported as an existing
        // account.
        if(getString(PosStrings.reservedAccount).equalsIgnoreCase(account)){
            accountEdit.setError(getString(PosStrings.errorAccountExists));
            return false;
        }
        // One specific literal password is always refused with the invalid-password error.
        if("012023".equals(password)){
            passwordEdit.setError(getString(PosStrings.errorPasswordInvalid));
            return false;
        }
        return true;
    }

    /**
     * One watcher serves both password fields. The hint changes only while the password is
     * non-empty, so clearing the password leaves the last hint text showing.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String password = passwordEdit.getText().toString();
        String password2 = confirmPasswordEdit.getText().toString();
        if (!TextUtils.isEmpty(password)) {
            if (password.equals(password2)) {

                passwordHint.setText(StringResIds.passwordMatch);
            } else {
                passwordHint.setText(StringResIds.passwordMismatch);
            }
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // do nothing
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The provider is tied to the view lifecycle and applies while it is at least RESUMED. It
        // removes the optional menu item unless the activity reports its root screen.
        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
                return false;
            }

            @Override
            public void onPrepareMenu(@NonNull Menu menu) {
                MenuProvider.super.onPrepareMenu(menu);
            }

            @Override
            public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
                if(!activity.isRootScreen()) {
                    menu.removeItem(ResourceIds.menuOptional);
                }
            }

            @Override
            public void onMenuClosed(@NonNull Menu menu) {
                MenuProvider.super.onMenuClosed(menu);
            }
        }, getViewLifecycleOwner(), Lifecycle.State.RESUMED);

        // The presenter, the role list and the adapter are first set here. populateForm uses
        // userTypes and adapter, so it must not run before this point.
        presenter = activity.getPresenter();

        userTypes = activity.getUserTypes();

        adapter = new UserTypeAdapter2(activity, userTypes);
        roleSpinner.setAdapter(adapter);
        roleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // A spinner position is an index into userTypes. The chosen role's id is written
                // into user at once, without waiting for save.
                user.setRole(userTypes.get(position).getId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // populateForm always replaces originalUser with a clone of the current, possibly already
        // edited, user. On recreation the snapshot restored in onCreate is put back, so hasChanges
        // still compares against the values from before the edits.
        User savedOriginal = originalUser;
        populateForm(user);
        if (savedInstanceState != null && savedOriginal != null) {
            originalUser = savedOriginal;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a MgrUserActivity, or this cast throws ClassCastException.
        this.activity = (MgrUserActivity) activity;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == saveButton) {
            saveUser();
        } else if (v == deleteButton) {
            // The prompt shows the account currently stored in user; deleteUser runs only on
            // confirm.
            final String message = String.format(getString(CommonStringRes.confirmDelete), user.getAccount());
            PromptDialog.showTextPair(activity, activity.getTitle(), message, this::deleteUser);
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keys must match onSaveInstanceState. A fresh fragment reads only the user from the
        // arguments and leaves originalUser for populateForm to set.
        if(savedInstanceState!=null){
            user = savedInstanceState.getParcelable("bundleUser");
            originalUser = savedInstanceState.getParcelable("bundleUser_old");
        }else {
            Bundle args = getArguments();
            if (args != null) {
                user = args.getParcelable("bundleUser");
            }
        }
        settingsHelper = new AppSettings(context);
        currencySign = app.getCompany().getCurrencySign();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(LayoutIds2.fragmentUser, container, false);
        ViewUtil.setupLayout(rootView.findViewById(ResourceIds.layoutContent));
        saveButton = rootView.findViewById(ResourceIds.btnSave);
        saveButton.setOnClickListener(this);
        deleteButton = rootView.findViewById(ResourceIds.btnDelete);
        deleteButton.setOnClickListener(this);
        passwordHint = rootView.findViewById(ResourceIds.tvPasswordHint);
        accountEdit = rootView.findViewById(ResourceIds.etAccount);
        magneticStripeEdit = rootView.findViewById(ResourceIds.etMagneticStripe);
        passwordEdit = (EditText) rootView.findViewById(ResourceIds.etPassword);
        confirmPasswordEdit = (EditText) rootView.findViewById(ResourceIds.etConfirmPassword);
        hourlyPayEdit = (EditText) rootView.findViewById(ResourceIds.etHourlyPay);
        hourlyPayLabel =  rootView.findViewById(ResourceIds.tvHourlyPay);
        passwordEdit.addTextChangedListener(this);
        confirmPasswordEdit.addTextChangedListener(this);
        roleSpinner = (Spinner) rootView.findViewById(ResourceIds.spRole);
        // The label is the hourly pay string followed by the currency sign in parentheses. For
        // example, sign "€" gives the label text plus "(€)".
        hourlyPayLabel.setText(getString(PosStrings.hourlyPay)+
                "(" + currencySign + ")");

        // This section is hidden every time the view is created.
        rootView.findViewById(ResourceIds.hiddenSection).setVisibility(View.GONE);

        // With staff salary off, the pay field and its label are hidden. readInputsIntoUser still
        // reads the field, and a blank field gives 0.
        if (!settingsHelper.isUseStaffSalary()) {
            hourlyPayEdit.setVisibility(View.GONE);
            hourlyPayLabel.setVisibility(View.GONE);
        }

        // Account input passes LetterInputFilter and is capped at 20 characters.
        accountEdit.setFilters(new InputFilter[]{new LetterInputFilter(), new InputFilter.LengthFilter(20) });
        return rootView;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A null user means there is nothing to save. The inputs are copied in first so that
        // unsaved typing is restored along with the snapshot.
        if(user!=null){
            readInputsIntoUser();
            outState.putParcelable("bundleUser", user);
            outState.putParcelable("bundleUser_old", originalUser);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // do nothing
    }

    /**
     * Copies the current inputs into user, then compares with User.equals. originalUser must be
     * set, which populateForm does, or this call throws NullPointerException.
     */
    public boolean hasChanges(){
        readInputsIntoUser();
        return !originalUser.equals(user);
    }

    /**
     * A null argument creates a new User, gives it the first listed role if there is one, and
     * hides delete. For a non-null argument, only its role decides whether delete is visible. The
     * inputs are always filled from the field this.user.
     */
    public void populateForm(User user) {
        if (user == null) {
            this.user = new User();
            if(!userTypes.isEmpty()) {
                this.user.setRole(userTypes.get(0).getId());
            }
            deleteButton.setVisibility(View.GONE);
        } else {
            // Role 0 hides delete, so a user with the built-in role cannot be deleted from here.
            if(user.getRole()==0){
                deleteButton.setVisibility(View.GONE);
            }else {
                deleteButton.setVisibility(View.VISIBLE);
            }
        }
        accountEdit.setText(this.user.getAccount());
        magneticStripeEdit.setText(this.user.getMagneticStripe());
        passwordEdit.setText(this.user.getPassword());
        confirmPasswordEdit.setText(this.user.getPassword());
        hourlyPayEdit.setText(NumberUtils.formatAmount(this.user.getHourlyPay()));


        // populate role spinner
        if(this.user.getId()!=0&&this.user.getRole()==0){
            roleSpinner.setEnabled(false);
            UserType userType=new UserType();
            userType.setId(0);
            userType.setName(getString(PosStrings.builtInRole));
            userType.setFirstPage(1);
            userTypes.add(userType);
            adapter.notifyDataSetChanged();
        }else {
            roleSpinner.setEnabled(true);
            removeUnassignedTypes(this.userTypes);
            adapter.notifyDataSetChanged();
        }

        //set the user type
        if (this.user.getId() > 0) {
            int i = 0;
            for (; i < userTypes.size(); i++) {
                if (userTypes.get(i).getId() == this.user.getRole()) {
                    break;
                }
            }
            roleSpinner.setSelection(i);
        }
        // The snapshot is taken after the spinner is set up, so it holds the user exactly as
        // loaded.
        this.originalUser = this.user.clone();
    }

    /**
     * Codes arrive as strings; a null or unrecognized code falls to the generic failure toast.
     * Code "2" only marks the account field without a toast, while "10" and "11" share the account
     * error handling.
     */
    public void showErrorCode(String errorCode) {
        if ("3".equals(errorCode)) {
            passwordEdit.setError(getString(PosStrings.errorPasswordInvalid));
            Toast.makeText(this.activity, PosStrings.errorPasswordInvalid, Toast.LENGTH_LONG).show();
        } else if ("6".equals(errorCode)) {
            magneticStripeEdit.setError(getString(PosStrings.errorMagneticStripe));
            Toast.makeText(this.activity, PosStrings.errorMagneticStripe, Toast.LENGTH_LONG).show();
        } else if ("2".equals(errorCode)) {
            accountEdit.setError(getString(PosStrings.errorAccountExists));
        } else if("10".equals(errorCode) || "11".equals(errorCode)){
            FeatureUtil.handleAccountError(this.activity);
            Toast.makeText(this.activity, CommonStrings.msgAccountError, Toast.LENGTH_LONG).show();
        } else if ("9".equals(errorCode)) {
            Toast.makeText(this.activity,StringResIds.errorCodeNine, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this.activity,StringResIds.errorFailed, Toast.LENGTH_LONG).show();
        }
    }

}
