/*
 * Shows the purchase options screen: a horizontal list whose rows come from a name array and three
 * parallel flag arrays, a licence summary, a highlight on the current purchase type, and import,
 * info and clear-data buttons. The fragment relies on lifecycle order. onAttach sets activity and
 * dataManager, onCreate picks purchaseType from saved state or the licence, onCreateView reads
 * both, and onActivityCreated loads the arrays the adapter reads. purchaseType is written to the
 * saved state, so a recreated fragment shows the same highlight.
 */
package app.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.POSApp;
import com.dormevo.ixvovex.PrinterArrayRes;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.SettingActivity;
import com.dormevo.ixvovex.util.ActivityUtils;
import com.dormevo.ixvovex.util.RecyclerLayouts;

import com.dormevo.ixvovex.ColorIds;
import app.dialog2.LicenseDialog;
import app.order.util.ImportHelper;
import com.dormevo.ixvovex.StringIds;
import app.task.BackgroundTask;
import app.task.ClearDataTask;
import app.ui.helpers.DateUtils;
import app.ui.helpers.LicenseManager;

import com.dormevo.ixvovex.fragment.BaseFragment2;

public class PurchaseTypeFragment extends BaseFragment2 implements View.OnClickListener {

    private int purchaseType;

    private Button importButton;
    private Button infoButton;
    private Button clearButton;
    private SettingActivity activity;
    private LicenseManager dataManager;

    private String[] itemNames;
    private int[] visibleFlagsOne;
    private int[] visibleFlagsTwo;
    private int[] visibleFlagsThree;

    /**
     * Reads the fragment's arrays on every call rather than copying them, so they must be loaded
     * before the list first counts or binds rows.
     */
    class PurchaseTypeAdapter extends RecyclerView.Adapter<PurchaseTypeAdapter.PurchaseTypeViewHolder> {

        @Override
        public void onBindViewHolder(PurchaseTypeViewHolder holder, int position) {
            holder.nameView.setText(itemNames[position]);
            // Each flag array needs at least as many entries as itemNames, since the row count
            // comes from the names alone. A value of 1 shows the check and any other value hides
            // it, so flags {1, 0} show row 0 and hide row 1.
            if (visibleFlagsOne[position] == 1) {
                holder.flagViewOne.setVisibility(View.VISIBLE);
            } else {
                holder.flagViewOne.setVisibility(View.GONE);
            }
            if (visibleFlagsTwo[position] == 1) {
                holder.flagViewTwo.setVisibility(View.VISIBLE);
            } else {
                holder.flagViewTwo.setVisibility(View.GONE);
            }
            if (visibleFlagsThree[position] == 1) {
                holder.flagViewThree.setVisibility(View.VISIBLE);
            } else {
                holder.flagViewThree.setVisibility(View.GONE);
            }
        }

        @Override
        public PurchaseTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            View view= inflater.inflate(LayoutResIds.itemPurchaseType, parent, false);
            return new PurchaseTypeViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return itemNames.length;
        }

        /**
         * Looks up the four views once per row view, so binding only sets text and visibility.
         */
        public static class PurchaseTypeViewHolder extends RecyclerView.ViewHolder {

            final TextView nameView;
            final CheckedTextView flagViewOne;
            final CheckedTextView flagViewTwo;
            final CheckedTextView flagViewThree;
            
            PurchaseTypeViewHolder(View itemView) {
                super(itemView);
                nameView = itemView.findViewById(ResourceIds.nameText);
                flagViewOne = itemView.findViewById(ResourceIds.flagOneCheck);
                flagViewTwo = itemView.findViewById(ResourceIds.flagTwoCheck);
                flagViewThree = itemView.findViewById(ResourceIds.flagThreeCheck);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Replaces the LicenseManager built in onAttach with a fresh one.
        dataManager = new LicenseManager(activity);
        // Without saved state the type is read again. The highlight was already drawn by
        // onCreateView from the onCreate value.
        if (savedInstanceState == null) {
            purchaseType = dataManager.getPurchaseType();
        }
        itemNames = resources.getStringArray(PrinterArrayRes.purchaseItemNames);
        visibleFlagsOne = resources.getIntArray(PrinterArrayRes.purchaseFlagsOne);
        visibleFlagsTwo = resources.getIntArray(PrinterArrayRes.purchaseFlagsTwo);
        visibleFlagsThree = resources.getIntArray(PrinterArrayRes.purchaseFlagsThree);

    }

    @Deprecated
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException when the host is not a SettingActivity.
        this.activity = (SettingActivity) activity;
        // onCreateView reads the licence through dataManager, before onActivityCreated runs.
        dataManager = new LicenseManager(activity);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // super.onClick runs first for every click. Only the three buttons stored in onCreateView
        // are dispatched here; other views get nothing further.
        if (v == importButton) {
            ImportHelper.showImport(activity, false);
        } else if (v == infoButton) {
            showInfoDialog();
        } else if (v == clearButton) {
            // The task runs on the shared thread pool. When it finishes, the stored function ids
            // are cleared and the activity is restarted.
            final ClearDataTask clearDataTask = new ClearDataTask(activity);
            clearDataTask.setCallback(new BackgroundTask.Callback() {
                @Override
                public void onFinished() {
                    POSApp.getInstance().clearFunctionIds();
                    ActivityUtils.restartActivity(activity);
                }
            });
            new BackgroundTask(clearDataTask, activity)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored fragment keeps the saved type instead of reading the licence again. A missing
        // key gives 0.
        if (savedInstanceState != null) {
            purchaseType = savedInstanceState.getInt("purchaseType");
        } else {
            purchaseType = dataManager.getPurchaseType();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(LayoutResIds.fragmentPurchaseType, container, false);

        RecyclerView recyclerView = view.findViewById(ResourceIds.recyclerView);
        RecyclerLayouts.setupHorizontalList(recyclerView, activity);
        // A new adapter is attached on each view creation, and it holds no data of its own.
        recyclerView.setAdapter(new PurchaseTypeAdapter());

        importButton = view.findViewById(ResourceIds.btnImport);
        infoButton = view.findViewById(ResourceIds.btnInfo);
        clearButton = view.findViewById(ResourceIds.btnClear);

        importButton.setOnClickListener(this);
        infoButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);

        LinearLayout optionOne = view.findViewById(ResourceIds.optionOneLayout);
        LinearLayout optionTwo = view.findViewById(ResourceIds.optionTwoLayout);
        LinearLayout optionThree = view.findViewById(ResourceIds.optionThreeLayout);
        TextView summaryView = view.findViewById(ResourceIds.summaryText);

        // The expiry shown is the installed date plus 15 days as computed by DateUtils.addDays. It
        // appears only while the licence is invalid.
        String expiryDate = DateUtils.addDays(dataManager.getInstalledDate(), 15);

        // An invalid licence hides the clear button and shows expiry and unregistered status. A
        // valid one shows only the registered text.
        if (!dataManager.isLicenseValid()) {
            clearButton.setVisibility(View.GONE);
            summaryView.setText(getString(StringIds.expiryDateLabel) + ": " + expiryDate
                    + "\n" + getString(StringIds.licenseLabel) + ": " + getString(StringIds.unregisteredLicense));
        } else {
            summaryView.setText(getString(StringIds.registeredLicense));
        }

        // Only 0, 1 and 2 highlight an option. Type 2 also hides the clear button, and any other
        // value highlights nothing.
        if (purchaseType == 0){
            optionOne.setBackgroundColor(resources.getColor(ColorIds.selectedBackground));
        } else if (purchaseType == 1) {
            optionTwo.setBackgroundColor(resources.getColor(ColorIds.selectedBackground));
        } else if (purchaseType == 2) {
            clearButton.setVisibility(View.GONE);
            optionThree.setBackgroundColor(resources.getColor(ColorIds.selectedBackground));
        }

        return view;
    }

    private void showInfoDialog() {
        LicenseDialog infoDialog = new LicenseDialog(activity, false);
        infoDialog.show();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read in onCreate.
        outState.putInt("purchaseType", purchaseType);
    }
}
