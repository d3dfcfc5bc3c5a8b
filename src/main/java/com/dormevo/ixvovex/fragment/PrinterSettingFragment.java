/*
 * Lists the saved printers of one type and lets the user add, open or delete them. printerType 1,
 * 7 or 8 selects the receipt, order or pickup title and the matching preference key. The type
 * comes from saved state or the fragment arguments. onResume asks the SettingDevicePresenter from
 * the host SettingDeviceActivity to load settings, and setPrinters shows the result. Add and row
 * taps start SettingPrinterActivity with the type, and a row tap also sends the printer id. Delete
 * asks for confirmation before calling the presenter; resetPrinter clears the stored id for a type
 * and empties the list.
 */
package com.dormevo.ixvovex.fragment;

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

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.ixvovex.LayoutIds2;
import app.resources2.MenuIds;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.SettingDeviceActivity;
import com.dormevo.ixvovex.SettingPrinterActivity;
import com.dormevo.ixvovex.util.AppSettings;
import com.dormevo.ixvovex.util.RecyclerLayouts;

import java.util.ArrayList;
import java.util.List;

import dialog.PromptDialog;
import androidx.core.view.MenuProvider;
import app.presenter.SettingDevicePresenter;
import com.dormevo.ixvovex.StringIds;

public class PrinterSettingFragment extends BaseFragment {

    /**
     * Null until setPrinters runs or saved state restores it; updateView, deletePrinters and the
     * adapter read it.
     */
    private List<POSPrinterSetting> printers;
    /**
     * Only 1, 7 and 8 are mapped to a title and a preference key.
     */
    private int printerType;
    private int titleResId;
    /**
     * Set only when the options menu is inflated, so it stays null when that is skipped.
     */
    private Menu menu;
    private SettingDeviceActivity activity;
    private TextView emptyView;
    private RecyclerView recycler;
    private PrinterAdapter adapter;
    private AppSettings preferences;
    private SettingDevicePresenter presenter;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutIds2.fragmentPrinterList, container, false);
        emptyView = rootView.findViewById(ResourceIds.emptyView);

        recycler = rootView.findViewById(ResourceIds.recyclerView);
        // activity is assigned in onAttach, which runs before this method.
        RecyclerLayouts.setupVerticalList(recycler, activity);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        presenter = activity.getPresenter();

        if (printerType == 1) {
            titleResId = StringIds.titleReceiptPrinter;
        } else if (printerType == 7) {
            titleResId = StringIds.titleOrderPrinter;
        } else if (printerType == 8) {
            titleResId = StringIds.titlePickupPrinter;
        }
        activity.setTitle(titleResId);

        // Tied to the view lifecycle, so the menu shows only while the view is at least RESUMED
        // and is removed when the view is destroyed.
        requireActivity()
                .addMenuProvider(
                        new MenuProvider() {

                            @Override
                            public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
                                // When app.hasFunctionId(10917) is true, no items are inflated and
                                // the menu field stays null.
                                if (!app.hasFunctionId(10917)) {
                                    menuInflater.inflate(MenuIds.printerList, menu);
                                    PrinterSettingFragment.this.menu = menu;
                                }
                            }

                            @Override
                            public boolean onMenuItemSelected(MenuItem menuItem) {
                                if (menuItem.getItemId() == ResourceIds.menuDelete) {
                                    confirmDelete();
                                } else if (menuItem.getItemId() == ResourceIds.menuAdd) {
                                    Intent intent = new Intent();
                                    Bundle bundle = new Bundle();
                                    // The key matches the one onCreate reads from the arguments.
                                    bundle.putInt("printerType", printerType);
                                    intent.putExtras(bundle);
                                    intent.setClass(activity, SettingPrinterActivity.class);
                                    startActivity(intent);
                                }
                                // Returns false even for the items it handles.
                                return false;
                            }

                            @Override
                            public void onMenuClosed(Menu menu) {
                                MenuProvider.super.onMenuClosed(menu);
                            }

                            @Override
                            public void onPrepareMenu(Menu menu) {
                                MenuProvider.super.onPrepareMenu(menu);
                            }
                        },
                        getViewLifecycleOwner(),
                        Lifecycle.State.RESUMED);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (SettingDeviceActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state uses the key "printType", not the argument key "printerType";
        // onSaveInstanceState writes the same keys that are read here.
        if (savedInstanceState != null) {
            printerType = savedInstanceState.getInt("printType");
            printers = savedInstanceState.getParcelableArrayList("listData");
        } else {
            Bundle bundle = getArguments();
            if (bundle != null) {
                printerType = bundle.getInt("printerType");
            }
        }
        // preferences is used only by resetPrinter.
        preferences = new AppSettings(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume so changes made in SettingPrinterActivity show on return.
        presenter.loadPrinterSettings(printerType);
    }

    public void setPrinters(List<POSPrinterSetting> printers) {
        this.printers = printers;
        // Dropping the adapter makes updateView create and attach a new one for the new list.
        if (adapter != null) {
            adapter = null;
        }
        updateView();
        // Hides Add once there are 12 or more printers; with 11 it leaves visibility as it is, and
        // only resetPrinter shows it again.
        if (menu != null && printers != null && printers.size() >= 12) {
            menu.findItem(ResourceIds.menuAdd).setVisible(false);
        }
    }

    private void confirmDelete() {
        // The confirm action runs deletePrinters.
        PromptDialog.showResources(activity, titleResId, StringIds.confirmDelete, () -> deletePrinters());
    }

    public void deletePrinters() {
        // One presenter call is made for the whole type, not one per printer, and nothing happens
        // when the list is empty.
        if (!printers.isEmpty()) {
            presenter.deleteKitchenDisplay(printerType);
        }
    }

    /**
     * The parameter hides the printerType field.
     */
    public void resetPrinter(int printerType) {
        if (printerType == 1) {
            // The stored id for the type is set to 0 before the app's printer for that type is
            // reset.
            preferences.putInt("prefPrinterReceiptId", 0);
            app.resetReceiptPrinter();
        } else if (printerType == 7) {
            preferences.putInt("prefPrinterOrderId", 0);
            app.resetOrderPrinter();
        } else if (printerType == 8) {
            preferences.putInt("prefPrinterPickupId", 0);
            app.resetPickupPrinter();
        }

        // The list is emptied below, so Add is shown again.
        menu.findItem(ResourceIds.menuAdd).setVisible(true);
        printers.clear();
        updateView();
    }

    private void updateView() {
        if (!printers.isEmpty()) {
            recycler.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // The first non-empty update creates the adapter; later updates only refresh it.
            if (adapter == null) {
                adapter = new PrinterAdapter();
                recycler.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        } else {
            recycler.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("printType", printerType);
        // The raw cast needs printers to be an ArrayList or null.
        outState.putParcelableArrayList("listData", (ArrayList) printers);
    }

    private final class PrinterAdapter
            extends RecyclerView.Adapter<PrinterAdapter.PrinterViewHolder> {

        @Override
        public PrinterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView =
                    LayoutInflater.from(activity)
                            .inflate(LayoutIds2.adapterPrinter, parent, false);
            return new PrinterViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(PrinterViewHolder holder, int position) {
            POSPrinterSetting printer = printers.get(position);
            holder.nameText.setText(printer.getPrinterName());
            // The lambda keeps the printer from this bind.
            holder.itemView.setOnClickListener(v -> onPrinterClick(printer, v));
        }

        private void onPrinterClick(POSPrinterSetting printer, View v) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("printerType", printerType);
            // Only row taps send printerId; the Add action sends just the type.
            bundle.putInt("printerId", printer.getId());
            intent.putExtras(bundle);
            intent.setClass(activity, SettingPrinterActivity.class);
            startActivity(intent);
        }

        @Override
        public int getItemCount() {
            return printers.size();
        }

        public static class PrinterViewHolder extends RecyclerView.ViewHolder {
            final TextView nameText;

            PrinterViewHolder(View itemView) {
                super(itemView);
                this.nameText = itemView.findViewById(ResourceIds.printerName);
            }
        }
    }
}
