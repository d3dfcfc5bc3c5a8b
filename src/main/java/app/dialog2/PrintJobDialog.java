/*
 * Shows pending print jobs as a selectable list and hands the chosen jobs to a PrintJobSource:
 * printJobs for the print button, loadPrintJobs for the cancel button. The constructor only wires
 * views and posts a refresh. The source supplies the list through setPrintJobs, which sets control
 * visibility, resets the selection and builds a new adapter. Selection lives in two parallel
 * structures, selectedFlags by list position and selectedJobs by job id, and row clicks and the
 * select-all toggle update both together. The utility button opens the settings screen.
 */
package app.dialog2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import dialog.BaseDialog;
import app.bluetooth.BluetoothRes;
import com.dormevo.ixvovex.ColorIds;
import resources.ResourceIds;
import com.dormevo.pos.bean.PrintJob;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.util.ActivityUtils;
import com.dormevo.ixvovex.util.FunctionPermissionUtil;
import com.dormevo.ixvovex.util.RecyclerLayouts;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrintJobDialog extends BaseDialog implements View.OnClickListener {
    private final RecyclerView printJobList;
    private final TextView selectAllView;
    private final TextView emptyView;
    private final Button printButton;
    private final Button cancelButton;
    private final Button utilityButton;
    private final PrintJobSource printController;
    private List<PrintJob> printJobs;
    /**
     * One flag per entry of printJobs, at the same index. It is replaced whenever a new adapter is
     * built, so a new list starts with nothing selected.
     */
    private boolean[] selectedFlags;
    /**
     * Same selection keyed by print job id. This map, not the flags, is what the print and cancel
     * buttons pass on.
     */
    private Map<Long, PrintJob> selectedJobs;
    private PrintJobAdapter adapter;

    public PrintJobDialog(Context context, PrintJobSource printController, boolean showOverlay) {
        super(context, LayoutResIds.dialogPrintJob);
        this.printController = printController;
        this.emptyView = findViewById(com.dormevo.ixvovex.ResourceIds.emptyText);
        this.printJobList = findViewById(com.dormevo.ixvovex.ResourceIds.recyclerView);
        RecyclerLayouts.setupVerticalList(printJobList, this.context);
        this.selectAllView = findViewById(com.dormevo.ixvovex.ResourceIds.selectAllText);
        this.printButton = findViewById(com.dormevo.ixvovex.ResourceIds.printButton);
        this.cancelButton = findViewById(com.dormevo.ixvovex.ResourceIds.cancelButton);
        this.utilityButton = findViewById(com.dormevo.ixvovex.ResourceIds.utilityButton);
        this.selectAllView.setOnClickListener(this);
        this.printButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);
        this.utilityButton.setOnClickListener(this);
        // Runs the first refresh; PrintJobRefreshThread decides which thread it lands on.
        PrintJobRefreshThread thread = new PrintJobRefreshThread();
        thread.start();
    }

    /**
     * Returns true for an empty array, since no entry is false.
     */
    private boolean allSelected(boolean[] items) {
        for (boolean item : items) {
            if (!item) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        // selectedJobs is created only in setPrintJobs, so these handlers expect a list to have
        // been supplied first.
        if (view == printButton) {
            if (selectedJobs.isEmpty()) {
                Toast.makeText(context, BluetoothRes.nothingSelected, Toast.LENGTH_LONG).show();
            } else {
                printController.printJobs(selectedJobs, this);
            }

        } else if (view == cancelButton) {
            if (selectedJobs.isEmpty()) {
                Toast.makeText(context, BluetoothRes.nothingSelected, Toast.LENGTH_LONG).show();
            } else {
                printController.loadPrintJobs(this, selectedJobs);
            }

        } else if (view == selectAllView) {
            // The map is cleared first and refilled only when selecting all, so it ends up either
            // holding every job or empty. Example: flags [true, false, true] are not all set, so
            // all three jobs are put and flagged; clicking again with [true, true, true] clears
            // every flag.
            selectedJobs.clear();
            boolean checkAll = !allSelected(selectedFlags);
            if (checkAll) {
                for (int i = 0; i < printJobs.size(); i++) {
                    PrintJob pj = printJobs.get(i);
                    selectedJobs.put(pj.getPrintJobId(), pj);
                    selectedFlags[i] = true;
                }

            } else {
                for (int i = 0; i < printJobs.size(); i++) {
                    selectedFlags[i] = false;
                }
            }
            // Every row's background may have changed, so all rows are rebound.
            adapter.notifyDataSetChanged();
        } else if (view == utilityButton) {
            ActivityUtils.openSettings((Activity) context);
        }
    }

    public void setPrintJobs(List<PrintJob> list) {
        this.printJobs = list;
        // An empty list hides every button and the select-all control and shows the empty text. A
        // non-empty list leaves the utility button's visibility as it was.
        if (printJobs.isEmpty()) {
            selectAllView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            utilityButton.setVisibility(View.GONE);
            printButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
        } else {
            selectAllView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            printButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
        }
        // The map is reset together with the adapter, whose constructor resets the flags, so both
        // start empty for the new list. printJobs is assigned first because that constructor reads
        // its size.
        selectedJobs = new HashMap<>();
        adapter = new PrintJobAdapter(context);
        printJobList.setAdapter(adapter);
    }

    private class PrintJobAdapter extends RecyclerView.Adapter<PrintJobAdapter.PrintJobViewHolder> {

        private final LayoutInflater inflater;

        PrintJobAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
            // Sizes the flags to the current list, all false.
            selectedFlags = new boolean[printJobs.size()];
        }

        @Override
        public void onBindViewHolder(PrintJobViewHolder holder, int position) {
            boolean selected = selectedFlags[position];
            PrintJob pj = printJobs.get(position);
            holder.tableNameView.setText(pj.getTableName());
            holder.invoiceNumberView.setText(pj.getInvoiceNumber());
            String message = pj.getRemark();
            holder.remarkView.setText(message);

            String desc = "";
            // Types 0 to 6 map to their own label resources; any other type leaves the label
            // empty.
            switch (pj.getType()) {

                case 0:
                    desc = context.getString(ResourceIds.printJobTypeLabel0);
                    break;
                case 1:
                    desc = context.getString(ResourceIds.printJobTypeLabel1);
                    break;

                case 2:
                    desc = context.getString(ResourceIds.printJobTypeLabel2);
                    break;

                case 3:
                    desc = context.getString(ResourceIds.printJobTypeLabel3);
                    break;
                case 4:
                    desc = context.getString(ResourceIds.printJobTypeLabel4);
                    break;
                case 5:
                    desc = context.getString(ResourceIds.printJobTypeLabel5);
                    break;
                case 6:
                    desc = context.getString(ResourceIds.printJobTypeLabel6);
                    break;
                default:
                    break;
            }

            holder.typeView.setText(desc);

            // Background follows the flag, so notifyItemChanged after a toggle is what repaints
            // the row.
            if (selected) {
                holder.rowBackground.setBackgroundResource(ColorIds.selectedRowBackground);
            } else {
                holder.rowBackground.setBackgroundResource(ColorIds.normalRowBackground);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Position is read at click time rather than captured at bind, so it stays
                    // right after other rows shift.
                    int pos = holder.getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        PrintJob pj = printJobs.get(pos);
                        long printJobId = pj.getPrintJobId();
                        // An unflagged job is added by id and a flagged one removed, then the flag
                        // is flipped, keeping map and flags in step.
                        if (!selectedFlags[pos]) {
                            selectedJobs.put(printJobId, pj);
                        } else {
                            selectedJobs.remove(printJobId);
                        }
                        selectedFlags[pos] = !selectedFlags[pos];
                        notifyItemChanged(pos);

                        // Shown only while exactly one job is selected and function 1019 is
                        // reported unavailable. Selecting a second job or clearing the last one
                        // hides it again.
                        if (!FunctionPermissionUtil.isFunctionAvailable(1019)
                                && selectedJobs.size() == 1) {
                            utilityButton.setVisibility(View.VISIBLE);
                        } else {
                            utilityButton.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }

        @Override
        public PrintJobViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(LayoutResIds.itemPrintJob, parent, false);
            return new PrintJobViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return printJobs.size();
        }

        public static class PrintJobViewHolder extends RecyclerView.ViewHolder {
            final TextView tableNameView;
            final TextView invoiceNumberView;
            final TextView remarkView;
            final TextView typeView;
            final LinearLayout rowBackground;

            PrintJobViewHolder(View view) {
                super(view);
                this.tableNameView =
                        view.findViewById(com.dormevo.ixvovex.ResourceIds.tableNameText);
                this.invoiceNumberView =
                        view.findViewById(com.dormevo.ixvovex.ResourceIds.invoiceNumberText);
                this.typeView =
                        view.findViewById(com.dormevo.ixvovex.ResourceIds.jobTypeText);
                this.remarkView =
                        view.findViewById(com.dormevo.ixvovex.ResourceIds.remarkText);
                this.rowBackground =
                        view.findViewById(com.dormevo.ixvovex.ResourceIds.rowBackgroundLayout);
            }
        }
    }

    private class PrintJobRefreshThread extends Thread {

        /**
         * The Handler is built when this thread object is created, so it is tied to the Looper of
         * the thread running the dialog constructor. run only posts to it, and the refresh itself
         * runs on that thread, not on this one.
         */
        final Handler handler = new Handler();

        @Override
        public void run() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // order table controller
                    printController.refreshPrintJobs(PrintJobDialog.this);
                }
            });
        }
    }
}
