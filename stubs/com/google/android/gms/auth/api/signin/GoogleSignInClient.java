package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.Scope;

/**
 * Stand-in for the Google sign-in service (see GoogleSignIn): starts a sign-in with the options'
 * scopes and signs the account out.
 */
public class GoogleSignInClient {

    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context.getApplicationContext();
        this.options = options;
    }

    /** Opens the account chooser; the chosen account is signed in with the options' scopes. */
    public Intent getSignInIntent() {
        String[] uris = new String[options.scopes.size()];
        int i = 0;
        for (Scope scope : options.scopes) {
            uris[i++] = scope.getScopeUri();
        }
        return new Intent(context, SignInStandInActivity.class)
                .putExtra(SignInStandInActivity.EXTRA_SCOPES, uris);
    }

    public void signOut() {
        GoogleSignIn.forget(context);
    }

    /** Signs out and drops the scopes granted to the app. */
    public void revokeAccess() {
        GoogleSignIn.forget(context);
    }
}
