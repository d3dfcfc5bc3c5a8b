/*
 * Lists the printers of one type (1, 7 or 8) on a SettingDeviceActivity and lets the user add,
 * edit or delete them. The type comes from the printerType argument or saved state and picks the
 * title. On resume the presenter loads the printers and returns them through setPrinters, which
 * rebuilds the list. Add and row clicks open SettingPrinterActivity with the type, plus printerId
 * for edits. Delete asks for confirmation through ClearPrinterCallback; onPrintersDeleted then
 * clears the saved default for that type and empties the list.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dialog.TwoButtonDialog;
import app.presenter.SettingDevicePresenter;
import com.dormevo.ixvovex.StringIds;

import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.MenuResIds;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.SettingDeviceActivity;
import com.dormevo.ixvovex.SettingPrinterActivity;
import com.dormevo.ixvovex.fragment.BaseFragment2;
import com.dormevo.ixvovex.util.AppPreferences;
import com.dormevo.ixvovex.util.RecyclerLayouts;

import java.util.ArrayList;
import java.util.List;

public class PrinterSettingsFragment extends BaseFragment2 {

    private RecyclerView recyclerView;

    private TextView emptyView;

    private List<POSPrinterSetting> printers;

    private PrinterAdapter adapter;

    private SettingDeviceActivity activity;

    private Menu menu;

    private int printerType;

    private AppPreferences prefs;

    private int titleRes;

    private SettingDevicePresenter presenter;

    /**
     * Inner class, so it reads printers, printerType and activity straight from the enclosing
     * fragment.
     */
    final class PrinterAdapter extends RecyclerView.Adapter<PrinterSettingsFragment.PrinterAdapter.PrinterViewHolder> {

        public static class PrinterViewHolder extends RecyclerView.ViewHolder {

            final TextView nameView;

            PrinterViewHolder(View view) {
                super(view);
                this.nameView = (TextView) view.findViewById(ResourceIds.Qe);
            }
        }

        private PrinterAdapter() {
        }

        /**
         * Static entry point used by PrinterItemClickListener, which has no access to the private
         * editPrinter.
         */
        public static void onItemClick(PrinterAdapter printerAdapter, POSPrinterSetting printer, View view) {
            printerAdapter.editPrinter(printer, view);
        }

        private void editPrinter(POSPrinterSetting printer, View view) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("printerType", PrinterSettingsFragment.this.printerType);
            // The target screen gets the type and the printer id; the add path in
            // onOptionsItemSelected sends only the type.
            bundle.putInt("printerId", printer.getId());
            intent.putExtras(bundle);
            intent.setClass(PrinterSettingsFragment.this.activity, SettingPrinterActivity.class);
            PrinterSettingsFragment.this.startActivity(intent);
        }

        @Override
        public void onBindViewHolder(PrinterViewHolder holder, int i) {
            POSPrinterSetting printer = PrinterSettingsFragment.this.printers.get(i);
            holder.nameView.setText(printer.getPrinterName());
            // A new listener is created on each bind, so a recycled holder always points at the
            // printer now shown in it.
            holder.itemView.setOnClickListener(new PrinterItemClickListener(this, printer));
        }

        @Override
        public PrinterViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new PrinterViewHolder(LayoutInflater.from(PrinterSettingsFragment.this.activity).inflate(LayoutResIds.K0, viewGroup, false));
        }

        @Override
        public int getItemCount() {
            // printers must be non-null whenever the adapter is attached.
            return PrinterSettingsFragment.this.printers.size();
        }
    }

    public static void onDeleteConfirmed(PrinterSettingsFragment fragment) {
        fragment.deletePrinters();
    }

    private void confirmDelete() {
        // titleRes is set in onActivityCreated from printerType, so the dialog uses the same title
        // as the screen.
        TwoButtonDialog.showResources(this.activity, this.titleRes, StringIds.F9, new ClearPrinterCallback(this));
    }

    private void deletePrinters() {
        // With no printers loaded, confirming does nothing and the presenter is not called.
        if (!this.printers.isEmpty()) {
            this.presenter.deleteKitchenDisplay(this.printerType);
        }
    }

    private void refreshList() {
        if (!this.printers.isEmpty()) {
            this.recyclerView.setVisibility(View.VISIBLE);
            this.emptyView.setVisibility(View.GONE);
            // The first call after setPrinters creates and attaches a fresh adapter; later calls
            // only notify the existing one.
            if (this.adapter == null) {
                this.adapter = new PrinterAdapter();
                this.recyclerView.setAdapter(this.adapter);
                return;
            }
            this.adapter.notifyDataSetChanged();
            return;
        }
        this.recyclerView.setVisibility(View.GONE);
        this.emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Each known type resets its stored printer id to 0 and the matching printer in POSApp; any
     * other type only clears the list. The add item is shown again because the list is now empty.
     */
    public void onPrintersDeleted(int type) {
        if (type == 1) {
            this.prefs.putInt("prefPrinterReceiptId", 0);
            this.app.resetReceiptPrinter();
        } else if (type == 7) {
            this.prefs.putInt("prefPrinterOrderId", 0);
            this.app.resetOrderPrinter();
        } else if (type == 8) {
            this.prefs.putInt("prefPrinterPickupId", 0);
            this.app.resetPickupPrinter();
        }
        this.menu.findItem(ResourceIds.pd).setVisible(true);
        this.printers.clear();
        refreshList();
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        this.presenter = this.activity.getPresenter();
        // A type other than 1, 7 or 8 leaves titleRes at 0.
        if (this.printerType == 1) {
            this.titleRes = StringIds.Ke;
        } else if (this.printerType == 7) {
            this.titleRes = StringIds.Ne;
        } else if (this.printerType == 8) {
            this.titleRes = StringIds.Oe;
        }
        this.activity.setTitle(this.titleRes);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (SettingDeviceActivity) activity;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Needed for onCreateOptionsMenu to be called.
        setHasOptionsMenu(true);
        if (bundle != null) {
            // Saved state uses the key printType, while arguments use printerType; both must keep
            // their own key.
            this.printerType = bundle.getInt("printType");
            this.printers = bundle.getParcelableArrayList("listData");
        } else {
            Bundle arguments = getArguments();
            if (arguments != null) {
                this.printerType = arguments.getInt("printerType");
            }
        }
        this.prefs = new AppPreferences(this.context);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // The add and delete menu is inflated and menu stored only when the app lacks function id
        // 10917; otherwise menu stays null.
        if (!this.app.hasFunctionId(10917)) {
            menuInflater.inflate(MenuResIds.R, menu);
            this.menu = menu;
        }
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View rootView = layoutInflater.inflate(LayoutResIds.K5, viewGroup, false);
        this.emptyView = (TextView) rootView.findViewById(ResourceIds.e4);
        this.recyclerView = (RecyclerView) rootView.findViewById(ResourceIds.Gg);
        RecyclerLayouts.setupHorizontalList(this.recyclerView, this.activity);
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == ResourceIds.Ed) {
            confirmDelete();
        } else if (menuItem.getItemId() == ResourceIds.pd) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("printerType", this.printerType);
            intent.putExtras(bundle);
            intent.setClass(this.activity, SettingPrinterActivity.class);
            startActivity(intent);
        }
        // Both handled items still fall through to the base class.
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onResume() {
        super.onResume();
        // presenter is set in onActivityCreated, which runs before onResume, so it is ready here.
        this.presenter.loadPrinterSettings(this.printerType);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putInt("printType", this.printerType);
        // The cast requires printers to be an ArrayList, as the list restored in onCreate is.
        bundle.putParcelableArrayList("listData", (ArrayList) this.printers);
    }

    /**
     * Dropping the adapter makes refreshList bind a new one to the new list. With 12 or more
     * printers the add item is hidden, so 11 still allows adding one more.
     */
    public void setPrinters(List<POSPrinterSetting> list) {
        this.printers = list;
        if (this.adapter != null) {
            this.adapter = null;
        }
        refreshList();
        if (this.menu != null && list != null && list.size() >= 12) {
            this.menu.findItem(ResourceIds.pd).setVisible(false);
        }
    }
}
