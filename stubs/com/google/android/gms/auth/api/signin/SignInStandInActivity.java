package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Stand-in for the Google sign-in screen: lists the Google accounts on the device; the account
 * picked is signed in with the scopes of EXTRA_SCOPES and the screen ends with RESULT_OK. Backing
 * out ends it with RESULT_CANCELED.
 */
public class SignInStandInActivity extends Activity {

    public static final String EXTRA_SCOPES = "standin.scopes";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Sign in");
        Account[] accounts = AccountManager.get(this).getAccountsByType("com.google");
        String[] names = new String[accounts.length];
        for (int i = 0; i < accounts.length; i++) {
            names[i] = accounts[i].name;
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            String[] scopes = getIntent().getStringArrayExtra(EXTRA_SCOPES);
            GoogleSignIn.remember(this, names[position], scopes == null ? new String[0] : scopes);
            setResult(RESULT_OK);
            finish();
        });
        setContentView(list);
    }
}
