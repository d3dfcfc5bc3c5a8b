/*
 * Login screen for an account. onCreate binds the email and password fields and wires the
 * register, login and forgot-password controls to one onClick handler, which branches on the
 * clicked view. Login copies both fields into an Account and passes it to the presenter built in
 * createPresenter. Register opens the registration screen, and forgot-password opens a dialog.
 */
package com.dormevo.ixvovex;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.presenter.AccountLoginPresenter;

import com.dormevo.pos.bean.Account;

import dialog.ForgetPasswordDialog;

/**
 * provide login function for account.
 */
public class AccountLoginActivity
        extends MVPBaseActivity<AccountLoginActivity, AccountLoginPresenter>
        implements View.OnClickListener {

    private EditText emailField;
    private EditText passwordField;
    private Button registerButton;
    private Button loginButton;
    private TextView forgetPasswordView;

    /**
     * Called by the MVP base class to build the presenter that getPresenter returns; the presenter
     * receives this activity as its view.
     */
    @Override
    protected AccountLoginPresenter createPresenter() {
        return new AccountLoginPresenter(this);
    }

    private boolean isInputValid() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity, so only the three controls registered in onCreate reach
        // a branch; any other view is ignored.
        if (v == registerButton) {
            Intent intent = new Intent();
            intent.setClass(AccountLoginActivity.this, AccountRegisterActivity.class);
            startActivity(intent);
        } else if (v == loginButton) {
            if (isInputValid()) {
                Account account = new Account();
                // Field text is passed exactly as typed, with no trimming.
                account.setEmail(emailField.getText().toString());
                account.setPassword(passwordField.getText().toString());
                getPresenter().login(account);
            }
        } else if (v == forgetPasswordView) {
            new ForgetPasswordDialog(this).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_login);
        emailField = (EditText) findViewById(R.id.et_email);
        passwordField = (EditText) findViewById(R.id.et_password);
        registerButton = (Button) findViewById(R.id.btnRegister);
        loginButton = (Button) findViewById(R.id.btnLogin);
        registerButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);

        forgetPasswordView = (TextView) findViewById(R.id.tv_forget_password);
        // setFlags replaces the paint's whole flag set with the underline flag, so the text is
        // drawn underlined, like a link.
        forgetPasswordView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        forgetPasswordView.setOnClickListener(this);
    }
}
