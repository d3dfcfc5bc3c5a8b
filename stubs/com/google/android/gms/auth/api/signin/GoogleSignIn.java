package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.Scope;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for the Google sign-in service (play-services-auth), which needs Google Play services
 * and Google's servers. Signing in picks one of the device's Google accounts
 * (SignInStandInActivity); the account and the scopes it was granted are kept in the app's
 * preferences until it signs out.
 */
public final class GoogleSignIn {

    private static final String PREFS = "standin_google_sign_in";
    private static final String EMAIL = "email";
    private static final String SCOPES = "scopes";

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context, options);
    }

    /** The signed-in account, or null when no account is signed in. */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        SharedPreferences prefs = prefs(context);
        String email = prefs.getString(EMAIL, null);
        if (email == null) {
            return null;
        }
        Set<Scope> scopes = new LinkedHashSet<>();
        for (String uri : prefs.getStringSet(SCOPES, Collections.emptySet())) {
            scopes.add(new Scope(uri));
        }
        return new GoogleSignInAccount(email, scopes);
    }

    /** True when the account was granted every one of the scopes. */
    public static boolean hasPermissions(GoogleSignInAccount account, Scope... scopes) {
        return account != null && account.getGrantedScopes().containsAll(Arrays.asList(scopes));
    }

    static void remember(Context context, String email, String[] scopes) {
        prefs(context).edit().putString(EMAIL, email)
                .putStringSet(SCOPES, new LinkedHashSet<>(Arrays.asList(scopes))).commit();
    }

    static void forget(Context context) {
        prefs(context).edit().clear().commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
