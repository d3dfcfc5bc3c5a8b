/*
 * Click listener for one printer row; passes its adapter, the row's POSPrinterSetting and the
 * clicked view to PrinterAdapter.onItemClick, which opens that printer for editing.
 */
package app.ui;

import android.view.View;

import com.dormevo.pos.bean.POSPrinterSetting;

public final class PrinterItemClickListener implements View.OnClickListener {

    public final PrinterSettingsFragment.PrinterAdapter adapter;

    public final POSPrinterSetting setting;

    public PrinterItemClickListener(PrinterSettingsFragment.PrinterAdapter adapter, POSPrinterSetting setting) {
        this.adapter = adapter;
        this.setting = setting;
    }

    @Override
    public final void onClick(View view) {
        PrinterSettingsFragment.PrinterAdapter.onItemClick(this.adapter, this.setting, view);
    }
}
