/*
 * Maps string resource ids from the app's R class to static int fields, each named exactly as its
 * resource, so code in this package reads them as CommonStringRes.x. The fields are not final, so
 * assigning one changes what every later reader gets; they take their values when the class first
 * initializes.
 */
package common;

import com.dormevo.ixvovex.R;

/**
 * Resource ids (string) under the names its callers read.
 */
public final class CommonStringRes {

    /**
     * Several of these fields name different resources for similar prompts; each one points only
     * at its own same-named resource.
     */
    public static int RES_PROMPT_DELETE_ITEM = R.string.RES_PROMPT_DELETE_ITEM;
    public static int addTitle = R.string.addTitle;
    public static int cancel_item_confirm = R.string.cancel_item_confirm;
    public static int cardConfirmFormat = R.string.cardConfirmFormat;
    public static int confirmDelete = R.string.confirmDelete;
    public static int confirmDeleteFormat = R.string.confirmDeleteFormat;
    public static int confirmDeleteItem = R.string.confirmDeleteItem;
    public static int confirmDeleteMessage = R.string.confirmDeleteMessage;
    public static int confirmDeleteMsg = R.string.confirmDeleteMsg;
    public static int confirm_delete_format = R.string.confirm_delete_format;
    public static int confirm_message = R.string.confirm_message;
    public static int deleteConfirm = R.string.deleteConfirm;
    public static int deleteConfirmFormat = R.string.deleteConfirmFormat;
    public static int deleteMessage = R.string.deleteMessage;
    public static int deleteZipCodeFormat = R.string.deleteZipCodeFormat;
    public static int editTitle = R.string.editTitle;
    public static int msgConfirmDelete = R.string.msgConfirmDelete;
    public static int msgSaved = R.string.msgSaved;
    public static int title = R.string.title;
    public static int titleMailServer = R.string.titleMailServer;
    public static int titleWarning = R.string.titleWarning;
}
