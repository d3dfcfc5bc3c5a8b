/*
 * Lists customer delivery zip codes in a RecyclerView, one row per CustomerZipcode, showing the
 * zip code, the street and city, and the formatted delivery fee. The backing list can be swapped
 * with setZipcodes, and every bound holder is remembered in the holders list.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.CustomerZipcode;
import com.dormevo.ixvovex.DimenIds;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ResourceIds;

import java.util.ArrayList;
import java.util.List;

public class ZipcodeAdapter extends BaseRecyclerAdapter<ZipcodeAdapter.ZipcodeHolder> {
    private final LayoutInflater inflater;
    /**
     * Each holder appears here once: onBindItem adds a holder only when contains does not find it,
     * which scans the whole list on every bind.
     */
    private final List<ZipcodeAdapter.ZipcodeHolder> holders;
    private List<CustomerZipcode> zipcodes;

    public ZipcodeAdapter(Context context, List<CustomerZipcode> zipcodes) {
        super(context);
        this.zipcodes = zipcodes;
        this.inflater = LayoutInflater.from(context);
        this.holders = new ArrayList<>();
    }

    @Override
    protected void onBindItem(ZipcodeAdapter.ZipcodeHolder holder, int position) {
        if (!this.holders.contains(holder)) {
            this.holders.add(holder);
        }

        CustomerZipcode zipcode = this.zipcodes.get(position);
        holder.zipCodeView.setText(zipcode.getZipCode());
        // Street and city are joined by two spaces.
        holder.addressView.setText(zipcode.getStreetName() + "  " + zipcode.getCityName());
        holder.feeView.setText(this.moneyFormat.format(zipcode.getDeliveryFee()));
    }

    @Override
    protected ZipcodeAdapter.ZipcodeHolder onCreateItemViewHolder(ViewGroup parent) {
        View view = this.inflater.inflate(LayoutResIds.zipcodeItem, parent, false);
        // Gives every row at least the minItemHeight dimension, converted to whole pixels by
        // truncation.
        view.setMinimumHeight((int)this.resources.getDimension(DimenIds.minItemHeight));
        return new ZipcodeAdapter.ZipcodeHolder(view);
    }

    /**
     * Only replaces the reference and does not notify the RecyclerView, so the rows change after
     * the next notify or bind.
     */
    public void setZipcodes(List<CustomerZipcode> zipcodes) {
        this.zipcodes = zipcodes;
    }

    @Override
    public int getItemCount() {
        return this.zipcodes.size();
    }

    public static class ZipcodeHolder extends RecyclerView.ViewHolder {
        final TextView zipCodeView;
        final TextView feeView;
        final TextView addressView;

        ZipcodeHolder(View view) {
            super(view);
            this.zipCodeView = (TextView)view.findViewById(ResourceIds.zipCode);
            this.feeView = (TextView)view.findViewById(ResourceIds.deliveryFee);
            this.addressView = (TextView)view.findViewById(ResourceIds.streetCity);
        }
    }
}
