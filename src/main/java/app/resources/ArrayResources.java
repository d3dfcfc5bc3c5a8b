package app.resources;

import com.dormevo.ixvovex.R;

/**
 * Resource ids (array) under the names its callers read.
 */
public final class ArrayResources {

    public static int currencies = R.array.currencies;
    public static int emailServices = R.array.emailServices;
    public static int sync_deletion_tables = R.array.sync_deletion_tables;
}
