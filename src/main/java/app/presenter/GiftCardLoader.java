/*
 * Drives the gift card list screen: each public method except the import wraps one facade call in
 * an ApiResponseHandler, runs it in a ProgressTask on AsyncTask's thread pool, and hands the
 * returned data to a callback on OpGiftCardListActivity. The gift card facade serves saving,
 * listing and the import's batch save, while the cash close-out facade serves only
 * loadCashCloseOut. importGiftCards differs: it reads a CSV file, checks its header, then its
 * rows, then its card numbers, builds GiftCard objects and saves them in one call inside a
 * BackgroundTask, then reports the outcome from onPostExecute through fields the two phases share.
 */
package app.presenter;

import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import app.bluetooth.BluetoothRes;
import app.dialog.MessageDialog;
import app.facade.CashCloseOutFacade;
import app.facade.GiftCardFacade;
import app.messages.MessageIds;
import resources.ResourceIds;
import app.task.BackgroundTask;
import app.task.ImportCallback;
import app.ui.helpers.CsvFiles;
import app.ui.helpers.ValueParser;
import app.util.TimeUtils;
import app.util2.CrashReporter;

import com.dormevo.pos.bean.CashCloseOut;
import com.dormevo.pos.bean.CashInOut;
import com.dormevo.pos.bean.GiftCard;
import com.dormevo.pos.bean.GiftCardLog;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.OpGiftCardListActivity;
import com.dormevo.ixvovex.async.ApiResponseHandler;
import com.dormevo.ixvovex.async.ProgressTask;
import com.dormevo.ixvovex.util.ActivityUtils;
import com.dormevo.ixvovex.util.ValidationResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GiftCardLoader extends BasePresenter<OpGiftCardListActivity> {
    private final OpGiftCardListActivity activity;
    private final GiftCardFacade giftCardApi;
    private final CashCloseOutFacade cashCloseOutApi;

    public GiftCardLoader(OpGiftCardListActivity activity) {
        super(activity);
        this.activity = activity;
        giftCardApi = new GiftCardFacade(activity);
        cashCloseOutApi = new CashCloseOutFacade(activity);
    }

    /**
     * The callback receives the same giftCard and giftCardLog passed in, alongside the list in the
     * response, so the activity can use what it sent as well as the returned cards.
     */
    public void saveGiftCard(GiftCard giftCard, GiftCardLog giftCardLog, CashInOut cashInOut) {
        var callback = new ApiResponseHandler<List<GiftCard>>(activity) {
            @Override
            public ApiResponse<List<GiftCard>> request() {
                return giftCardApi.addGiftCard(giftCard, giftCardLog, cashInOut);
            }

            @Override
            public void onSuccess(ApiResponse<List<GiftCard>> response) {
                activity.onGiftCardSaved(giftCard, giftCardLog, response.getData());
            }
        };
        new ProgressTask<>(callback, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void loadCashCloseOut(int period) {
        var callback = new ApiResponseHandler<CashCloseOut>(activity) {
            @Override
            public ApiResponse<CashCloseOut> request() {
                // The second argument is fixed at 0 here; only the period comes from the caller.
                return cashCloseOutApi.getCashCloseOut(period, 0);
            }

            @Override
            public void onSuccess(ApiResponse<CashCloseOut> response) {
                activity.setCashCloseOut(response.getData());
            }
        };
        new ProgressTask<>(callback, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    public void loadGiftCards(int action) {
        var callback = new ApiResponseHandler<List<GiftCard>>(activity) {
            @Override
            public ApiResponse<List<GiftCard>> request() {
                // action is passed unchanged to listGiftCards, and the returned list is handed to
                // setCards.
                return giftCardApi.listGiftCards(action);
            }

            @Override
            public void onSuccess(ApiResponse<List<GiftCard>> response) {
                activity.setCards(response.getData());
            }
        };
        new ProgressTask<>(callback, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Imports gift cards from the CSV file at uri. giftCards is used only to reject numbers that
     * already exist. doInBackground does the work and leaves state, errors and result for
     * onPostExecute to read.
     */
    public void importGiftCards(Uri uri, List<GiftCard> giftCards) {
        // The fields below carry results from doInBackground to onPostExecute; state keeps its
        // default 0 only on the path that reaches saveGiftCards.
        var callback = new ImportCallback() {
            // Collects every validation message; both validators return true only while this list
            // is still empty, so it must be empty when the row checks start, which the early
            // return after a header error ensures.
            final List<ValidationResult> errors = new ArrayList<>();
            // Kept in a field because the per-row checks pass it to ValidationResult.validate.
            private String[] header;
            // 1: the file could not be read, 2: validation failed
            private int state;
            private ApiResponse<Void> result;

            @Override
            public void onPostExecute() {
                // Example: a file that cannot be read or holds no rows ends here, with its path
                // filled into the fileReadError text.
                if (state == 1) {
                    String msg = String.format(activity.getString(ResourceIds.fileReadError), uri.getPath());
                    MessageDialog.showTexts(activity, activity.getTitle(), msg);
                } else if (state == 2) {
                    // Each collected error becomes one line under the importErrors heading, in the
                    // order the checks added them.
                    StringBuilder errMsg = new StringBuilder(activity.getString(ResourceIds.importErrors) + "\n");
                    for (ValidationResult r : errors) {
                        errMsg.append(r.message).append("\n");
                    }
                    MessageDialog.showTexts(activity, activity.getTitle(), errMsg);
                } else {
                    // State 0 is the path where doInBackground got as far as saveGiftCards; status
                    // "1" refreshes the list, "10" and "11" go to
                    // ActivityUtils.handleInvalidStatus plus a toast, and "9" or any other value
                    // only shows a toast.
                    String status = result.getStatus();
                    if ("1".equals(status)) {
                        activity.refresh();
                    } else if ("10".equals(status) || "11".equals(status)) {
                        ActivityUtils.handleInvalidStatus(activity);
                        Toast.makeText(activity, BluetoothRes.invalidStatusMessage, Toast.LENGTH_LONG).show();
                    } else if ("9".equals(status)) {
                        Toast.makeText(activity, MessageIds.statusNineMessage, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(activity, MessageIds.errorMessage, Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void doInBackground() {
                try {
                    // read the rows from the file
                    var rows = CsvFiles.readCsvRows(activity, uri);
                    // An empty read is treated like a read failure, not as a file with zero cards.
                    if (rows.isEmpty()) {
                        state = 1;
                        return;
                    }
                    // The first row is kept as the header and removed from rows, so data row i is
                    // reported to the user as row i + 1.
                    header = rows.get(0);
                    // remove the header
                    rows.remove(0);
                    //validate header
                    if (header.length != 3) {
                        // The header is reported as row 1; example: a header with 4 columns fills
                        // the message with 1, 4 and 3.
                        String error = String.format(activity.getString(ResourceIds.columnCountError), 1, header.length, 3);
                        errors.add(new ValidationResult(0, error));
                        state = 2;
                        return;
                    }

                    //validate the column count and the values of each row
                    if (!validateCardRows(rows)) {
                        state = 2;
                        return;
                    }

                    //validate the duplicate card number in the file and in the existing gift cards
                    if (!validateCardNumbers(rows, giftCards)) {
                        state = 2;
                        return;
                    }

                    // Rows are known here to have exactly three columns and no duplicate numbers,
                    // so the indexes below stay in range.
                    var gcList = new ArrayList<GiftCard>();
                    for (String[] row : rows) {
                        GiftCard gc = new GiftCard();
                        gc.setCardNumber(row[0]);
                        // Column order is card number, balance, note; every card gets the current
                        // user's account as operator and the current date and time from TimeUtils.
                        gc.setBalance(ValueParser.parseDouble(row[1]));
                        gc.setNote(row[2]);
                        gc.setOperator(app.getCurrentUser().getAccount());
                        gc.setCreateTime(TimeUtils.currentDateTime());
                        gcList.add(gc);
                    }
                    // All cards go in one saveGiftCards call; nothing is saved if any check above
                    // failed.
                    result = giftCardApi.saveGiftCards(gcList);
                } catch (IOException e) {
                    state = 1;
                    CrashReporter.recordException2(e);
                }
            }

            // Checks every row rather than stopping at the first problem, so one import shows all
            // errors at once. A row without exactly three columns gets only the column-count
            // error; otherwise column 0 and column 1 are checked separately, with 17 and 10 passed
            // as the last argument, and each non-null result is added.
            private boolean validateCardRows(List<String[]> result) {
                for (int i = 0; i < result.size(); i++) {
                    String[] row = result.get(i);
                    if (row.length != 3) {
                        String error = String.format(activity.getString(ResourceIds.columnCountError), i + 1, row.length, 3);
                        errors.add(new ValidationResult(i, error));
                    } else {
                        // column 0 is the card number, column 1 the balance
                        ValidationResult valR;
                        valR = ValidationResult.validate(activity, i + 1, new Integer[]{0}, header, row, 17);
                        if (valR != null) {
                            errors.add(valR);
                        }

                        valR = ValidationResult.validate(activity, i + 1, new Integer[]{1}, header, row, 10);
                        if (valR != null) {
                            errors.add(valR);
                        }
                    }
                }
                return errors.size() == 0;
            }

            // Must run after validateCardRows, since it reads column 0 of each row without a
            // length check. Example: card numbers 1001, 1002, 1001 in the file report the third as
            // a duplicate in row 3; if an existing card also has 1002, that card is reported with
            // its position in giftCards.
            private boolean validateCardNumbers(List<String[]> result, List<GiftCard> gcList) {
                Map<String, String> giftCardNumberSet = new HashMap<>();
                for (int i = 0; i < result.size(); i++) {
                    String cardNumber = result.get(i)[0];
                    if (giftCardNumberSet.containsKey(cardNumber)) {
                        String msg = String.format(activity.getString(ResourceIds.duplicateInFile), i + 1, cardNumber);
                        errors.add(new ValidationResult(i + 1, msg));
                    } else {
                        giftCardNumberSet.put(cardNumber, cardNumber);
                    }
                }
                // Existing numbers are checked against the same map, which already holds every
                // number from the file.
                for (int i = 0; i < gcList.size(); i++) {
                    String cardNumber = gcList.get(i).getCardNumber();
                    if (giftCardNumberSet.containsKey(cardNumber)) {
                        String msg = String.format(activity.getString(ResourceIds.duplicateInExisting), i + 1, cardNumber);
                        errors.add(new ValidationResult(i + 1, msg));
                    } else {
                        giftCardNumberSet.put(cardNumber, cardNumber);
                    }
                }
                return errors.size() == 0;
            }
        };
        // BackgroundTask, not ProgressTask, runs this callback; the ImportCallback interface
        // splits the work into doInBackground and onPostExecute.
        new BackgroundTask(callback, activity)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

}
