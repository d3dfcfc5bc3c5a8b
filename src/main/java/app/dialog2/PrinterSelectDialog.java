/*
 * Lets the user pick at most one printer from a grid for a given print role and returns its id
 * through listener on OK. selectedId starts from the settings value for that role. onItemClick
 * toggles both selectedId and the enable flags of the printer objects. The adapter redraws each
 * row's check mark from selectedId, so the grid shows one checked printer or none.
 */
package app.dialog2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.TextView;

import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ViewIds;

import java.util.List;

/**
 * Let user select which printer content needed to printer.
 */
public class PrinterSelectDialog extends SimpleDialog<Integer>
        implements AdapterView.OnItemClickListener {

    private final List<POSPrinterSetting> printers;
    /**
     * 0 means nothing is selected; OK returns the value as is, so the listener receives 0 when the
     * user cleared the choice.
     */
    private int selectedId = 0;
    private PrinterAdapter adapter;

    public PrinterSelectDialog(Context context, List<POSPrinterSetting> printers, int printerId) {
        super(context, LayoutResIds.dialog_printer_select);
        this.printers = printers;
        GridView selectList = (GridView) findViewById(ViewIds.grid_printers);
        selectList.setOnItemClickListener(this);
        if (adapter == null) {
            adapter = new PrinterAdapter();
            selectList.setAdapter(adapter);
        }
        // Role codes map to settings: 1 receipt, 2 kitchen, 7 order, 8 pickup; any other code
        // leaves selectedId at 0, so no row starts checked.
        if (printerId == 1) {
            selectedId = settings.getPrinterReceiptId();
        } else if (printerId == 2) {
            selectedId = settings.getPrinterKitchenId();
        } else if (printerId == 7) {
            selectedId = settings.getPrinterOrderId();
        } else if (printerId == 8) {
            selectedId = settings.getPrinterPickupId();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == okButton) {
            if (listener != null) {
                listener.onResult(selectedId);
                this.dismiss();
            }
        }
        super.onClick(view);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Example: selectedId is 3 and the user taps unchecked printer 5; printer 3 gets
        // setEnable(false), printer 5 gets setEnable(true) and selectedId becomes 5. Tapping
        // printer 5 again disables it and resets selectedId to 0.
        POSPrinterSetting printer = printers.get(i);
        CheckedTextView checkBox = (CheckedTextView) view.findViewById(ViewIds.checked_printer);
        if (checkBox.isChecked()) {
            checkBox.setChecked(false);
            printer.setEnable(false);
            selectedId = 0;
        } else {
            for (POSPrinterSetting previous : printers) {
                if (selectedId != 0 && previous.getId() == selectedId) {
                    previous.setEnable(false);
                }
            }
            checkBox.setChecked(true);
            printer.setEnable(true);
            selectedId = printer.getId();
        }
        // Redraws all rows, so getView unchecks the box of the previously selected printer, which
        // the loop above only disabled in the data.
        adapter.notifyDataSetChanged();
    }

    private final class PrinterAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return printers.size();
        }

        @Override
        public Object getItem(int position) {
            return printers.get(position);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PrinterViewHolder mViewHolder;
            if (convertView == null) {
                LayoutInflater mInflater = LayoutInflater.from(context);
                convertView = mInflater.inflate(LayoutResIds.item_printer_select, parent, false);
                mViewHolder = new PrinterViewHolder();
                mViewHolder.nameView = (TextView) convertView.findViewById(ViewIds.tv_printer_name);
                mViewHolder.checkBox = (CheckedTextView)
                        convertView.findViewById(ViewIds.checked_printer);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (PrinterViewHolder) convertView.getTag();
            }

            POSPrinterSetting printer = (POSPrinterSetting) getItem(position);
            mViewHolder.nameView.setText(printer.getPrinterName());

            // The check mark comes only from selectedId, not from the printer's enable flag, so
            // recycled rows show the current selection.
            if (selectedId == printer.getId()) {
                mViewHolder.checkBox.setChecked(true);
                selectedId = printer.getId();
            } else {
                mViewHolder.checkBox.setChecked(false);
            }

            return convertView;

        }
        private static class PrinterViewHolder {
            TextView nameView;
            CheckedTextView checkBox;
        }
    }
}
