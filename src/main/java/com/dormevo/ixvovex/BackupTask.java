/*
 * Packages one backup request as a Callable so it can run on an executor. The service, sign-in
 * account, name, count, description and path are captured at construction. call passes them in
 * that order to BackupService.performBackup and returns its result untyped.
 */
package com.dormevo.ixvovex;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.concurrent.Callable;

public final class BackupTask implements Callable {
    public final BackupService service;

    public final GoogleSignInAccount account;
    public final String name;
    public final int count;
    public final String description;
    public final String path;

    public BackupTask(BackupService service, GoogleSignInAccount account, String name, int count, String description, String path) {
        this.service = service;
        this.account = account;
        this.name = name;
        this.count = count;
        this.description = description;
        this.path = path;
    }

    @Override
    public final Object call() {
        return BackupService.performBackup(service, account, name, count, description, path);
    }
}
