package com.google.android.gms.auth;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.SignInStandInActivity;
import com.google.android.gms.common.api.Scope;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Google sign-in service's token call, which needs Google Play services and
 * Google's servers. It hands out an access token for the account that the sign-in stand-in
 * (com.google.android.gms.auth.api.signin.GoogleSignIn) has signed in, when that account was
 * granted every scope asked for; the token names the account, so that standin.DriveServerStandIn
 * keeps each account's files apart.
 */
public final class GoogleAuthUtil {

    /** The prefix of every token this stand-in hands out; the account name follows it. */
    public static final String TOKEN_PREFIX = "standin.";

    private GoogleAuthUtil() {
    }

    /** scope is "oauth2:" followed by the scope URIs, separated by spaces. */
    public static String getToken(Context context, String accountName, String scope)
            throws GoogleAuthException {
        String[] uris = scope.replaceFirst("^oauth2:", "").trim().split("\\s+");
        Set<Scope> wanted = new HashSet<>();
        for (String uri : uris) {
            wanted.add(new Scope(uri));
        }
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        if (account == null || !account.getEmail().equals(accountName)
                || !account.getGrantedScopes().containsAll(wanted)) {
            // The intent signs the account in again with the scopes asked for.
            throw new UserRecoverableAuthException("NeedPermission",
                    new Intent(context, SignInStandInActivity.class)
                            .putExtra(SignInStandInActivity.EXTRA_SCOPES, uris));
        }
        return TOKEN_PREFIX + accountName;
    }

    /** The stand-in keeps no token cache, so there is nothing to clear. */
    public static void clearToken(Context context, String token) {
    }
}
