/*
 * Edits whether a service fee applies, and which fee, for one of four order kinds chosen by mType
 * 0 to 3, on the given Company. The constructor sets the checkbox and spinner from that kind's
 * company settings. The checkbox and spinner callbacks then keep selectedServiceFeeId current. On
 * OK, saveSelection writes the flag and the id back for the same kind, and the company goes to the
 * listener. Any other mType value leaves the controls as they are and saves nothing.
 */
package app.dialog2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import app.ui.helpers.FormatUtils;
import app.ui.helpers.NumberFormatter;

import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.ServiceFee;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ResourceIds;

import java.util.List;

public class ServiceFeeDialog3 extends SimpleDialog<Company> implements
        CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {

    private int feeType;
    private Company company;
    private NumberFormatter df;
    private LayoutInflater inflater;
    private CheckBox includeCheckBox;
    private Spinner serviceFeeSpinner;
    /**
     * Fee id that will be saved on OK; 0 stands for no fee after unchecking or for an empty list.
     */
    private int selectedServiceFeeId;
    private List<ServiceFee> mListService;

    public ServiceFeeDialog3(Context context, Company c, int mType,
                             List<ServiceFee> listService) {
        super(context, LayoutResIds.dialogServiceFee);
        setTitle(com.dormevo.ixvovex.R.string.titleServiceFee);

        this.company = c;
        this.feeType = mType;
        this.mListService = listService;
        inflater = LayoutInflater.from(context);
        df = new NumberFormatter(company.getCurrencySign(),
                company.getCurrencyPosition(), company.getDecimalPlace());

        includeCheckBox = findViewById(ResourceIds.cbIncludeServiceFee);
        serviceFeeSpinner = findViewById(ResourceIds.spServiceFee);
        serviceFeeSpinner.setAdapter(new ServiceFeeAdapter());
        serviceFeeSpinner.setOnItemSelectedListener(this);
        // The listener is attached before the setChecked calls below, so those calls can run
        // onCheckedChanged when they change the box's state.
        includeCheckBox.setOnCheckedChangeListener(this);
        // The shared layout hides these until the dialog that uses them shows them.
        includeCheckBox.setVisibility(View.VISIBLE);
        okButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        // Each branch shows the spinner only when that kind's fee is included and selects the
        // saved fee id through indexOfServiceFee. Branch 0 sets the checked state inside its if
        // and else, while the others set it once afterwards, with the same result.
        if (mType == 0) {
            if (company.isIncludeServiceFeeDineIn()) {
                includeCheckBox.setText(com.dormevo.ixvovex.R.string.serviceFeeIncluded);
                includeCheckBox.setChecked(true);
            } else {
                includeCheckBox.setText(com.dormevo.ixvovex.R.string.serviceFeeNotIncluded);
                includeCheckBox.setChecked(false);
                serviceFeeSpinner.setVisibility(View.GONE);
            }

            serviceFeeSpinner.setSelection(indexOfServiceFee(company.getServiceFeeIdDineIn()));
        } else if (mType == 1) {
            if (company.isIncludeServiceFeeTakeOut()) {
                includeCheckBox.setText(com.dormevo.ixvovex.R.string.serviceFeeIncluded);
            } else {
                includeCheckBox.setText(com.dormevo.ixvovex.R.string.serviceFeeNotIncluded);
                serviceFeeSpinner.setVisibility(View.GONE);
            }
            includeCheckBox.setChecked(company.isIncludeServiceFeeTakeOut());
            serviceFeeSpinner.setSelection(indexOfServiceFee(company.getServiceFeeIdTakeOut()));
        } else if (mType == 2) {
            if (company.isIncludeServiceFeeDelivery()) {
                includeCheckBox.setText(com.dormevo.ixvovex.R.string.serviceFeeIncluded);
            } else {
                includeCheckBox.setText(com.dormevo.ixvovex.R.string.serviceFeeNotIncluded);
                serviceFeeSpinner.setVisibility(View.GONE);
            }
            includeCheckBox.setChecked(company.isIncludeServiceFeeDelivery());
            serviceFeeSpinner.setSelection(indexOfServiceFee(company.getServiceFeeIdDelivery()));
        } else if (mType == 3) {
            if (company.isIncludeServiceFeeBarTab()) {
                includeCheckBox.setText(com.dormevo.ixvovex.R.string.serviceFeeIncluded);
            } else {
                includeCheckBox.setText(com.dormevo.ixvovex.R.string.serviceFeeNotIncluded);
                serviceFeeSpinner.setVisibility(View.GONE);
            }
            includeCheckBox.setChecked(company.isIncludeServiceFeeBarTab());
            serviceFeeSpinner.setSelection(indexOfServiceFee(company.getServiceFeeIdBarTab()));
        }

    }

    private static class ServiceFeeViewHolder {
        TextView label;
    }

    private boolean validateSelection() {
        return true;
    }

    /**
     * Writes only the pair for the current feeType; for an unknown type nothing is written, though
     * the company is still passed to the listener.
     */
    private void saveSelection() {
        if (feeType == 0) {
            company.setIncludeServiceFeeDineIn(includeCheckBox.isChecked());
            company.setServiceFeeIdDineIn(selectedServiceFeeId);
        } else if (feeType == 1) {
            company.setIncludeServiceFeeTakeOut(includeCheckBox.isChecked());
            company.setServiceFeeIdTakeOut(selectedServiceFeeId);
        } else if (feeType == 2) {
            company.setIncludeServiceFeeDelivery(includeCheckBox.isChecked());
            company.setServiceFeeIdDelivery(selectedServiceFeeId);
        } else if (feeType == 3) {
            company.setIncludeServiceFeeBarTab(includeCheckBox.isChecked());
            company.setServiceFeeIdBarTab(selectedServiceFeeId);
        }
    }

    private class ServiceFeeAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mListService.size();
        }

        @Override
        public Object getItem(int position) {
            return mListService.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ServiceFeeViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(LayoutResIds.itemServiceFee, parent, false);
                holder = new ServiceFeeViewHolder();
                holder.label = convertView.findViewById(ResourceIds.tvServiceFeeName);
                convertView.setTag(holder);
            } else {
                holder = (ServiceFeeViewHolder) convertView.getTag();
            }
            ServiceFee serviceFee = mListService.get(position);

            // The entry with id -1 shows only its name. Percentage fees show the amount with a
            // percent sign, and the rest show it through the company's currency formatter.
            if (serviceFee.getId() == -1) {
                holder.label.setText(serviceFee.getName());
            } else if (serviceFee.isPercentage()) {
                holder.label.setText(serviceFee.getName()
                        + "(" + FormatUtils.formatNumberDefault(serviceFee.getAmount()) + "%)");
            } else {
                holder.label.setText(serviceFee.getName()
                        + "(" + df.format2(serviceFee.getAmount()) + ")");
            }
            return convertView;
        }
    }

    /**
     * Returns the first position whose id matches, or 0 when none does. For example, with ids [-1,
     * 4, 7], id 7 gives 2 and id 9 gives 0, so an unknown saved id shows the first entry.
     */
    private int indexOfServiceFee(int serviceFeeId) {
        for (int i = 0; i < mListService.size(); i++) {
            if (mListService.get(i).getId() == serviceFeeId) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            serviceFeeSpinner.setVisibility(View.VISIBLE);
            includeCheckBox.setText(com.dormevo.ixvovex.R.string.serviceFeeIncluded);
            // On checking, the id comes from the fee the spinner currently shows; an empty list
            // gives 0 and avoids indexing with an invalid position.
            selectedServiceFeeId = mListService.isEmpty() ? 0
                    : mListService.get(serviceFeeSpinner.getSelectedItemPosition()).getId();
        } else {
            // Unchecking stores id 0, so a fee saved as not included always has id 0. Re-checking
            // takes the fee the list shows again.
            selectedServiceFeeId = 0;
            serviceFeeSpinner.setVisibility(View.GONE);
            includeCheckBox.setText(com.dormevo.ixvovex.R.string.serviceFeeNotIncluded);
        }

    }

    @Override
    public void onClick(View v) {
        if (v == okButton) {
            // The company is changed only when a listener is set; without one, OK leaves it
            // untouched.
            if (validateSelection() && listener != null) {
                saveSelection();
                listener.onResult(company);
                this.dismiss();
            }
        }
        super.onClick(v);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Each spinner selection replaces the pending id with that fee's id.
        selectedServiceFeeId = mListService.get(position).getId();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
