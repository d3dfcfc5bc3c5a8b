/*
 * Shows InventoryVendor rows and keeps each holder it binds so that their FlexboxLayout tag areas
 * can be realigned together. Each bind records the holder once, tags it with its position, fills
 * contact person, company, phone, email and address, then realigns the flexboxes of all recorded
 * holders. refreshFlexboxes is public, so other code can realign the same holders.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.InventoryVendor;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.util.FlexboxGravityUtil;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;

public class VendorAdapter extends BaseRecyclerAdapter<VendorAdapter.VendorHolder> {

    // list of holders for flexBox
    private final List<VendorHolder> holders;

    // data served to the Adapter
    private final List<InventoryVendor> vendors;

    public VendorAdapter(List<InventoryVendor> vendors, Activity activity) {
        super(activity);
        this.vendors = vendors;
        holders = new ArrayList<>();
    }

    //Refresh Flexboxes of all holders
    public void refreshFlexboxes() {
        for (VendorHolder holder : holders) {
            // Entries with a null holder are skipped.
            if (holder != null) {
                FlexboxGravityUtil.alignMultiLineTexts(holder.tagsLayout);
            }
        }
    }

    //Bind vendor data to view holder
    private void bindVendor(VendorAdapter.VendorHolder holder, int position) {
        // The position must be inside the vendor list; the row's text views are filled straight
        // from that vendor.
        InventoryVendor vendor = vendors.get(position);
        holder.contactPersonText.setText(vendor.getContactPerson());
        holder.companyNameText.setText(vendor.getCompanyName());
        holder.phoneText.setText(vendor.getPhone());
        holder.emailText.setText(vendor.getEmail());
        holder.addressText.setText(vendor.getAddress());
    }

    @Override
    protected void onBindItem(VendorHolder holder, int position) {
        //If holders don't have holder for this item
        //then add it for later flexbox align
        if (!holders.contains(holder)) {
            // Holders are recycled, so the same holder binds many times but is recorded only once.
            holders.add(holder);
        }

        // The tag is reset each bind because a recycled view moves between positions.
        holder.itemView.setTag(position);

        //Bind vendor data
        bindVendor(holder, position);

        // Realigns every recorded holder, not only this one, so each bind costs time in proportion
        // to the number of holders kept.
        refreshFlexboxes();
    }

    @Override
    protected VendorAdapter.VendorHolder onCreateItemViewHolder(ViewGroup parent) {
        //Define view
        View itemView = LayoutInflater.from(context).inflate(LayoutResIds.item_vendor, parent, false);
        return new VendorHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return vendors.size();
    }

    // static Holder
    protected static class VendorHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the same view that the ViewHolder superclass already keeps as itemView.
         */
        final View itemView;
        final TextView companyNameText;
        final TextView phoneText;
        final TextView contactPersonText;
        final TextView addressText;
        final TextView emailText;
        final FlexboxLayout tagsLayout;

        VendorHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            companyNameText = itemView.findViewById(ResourceIds.tv_company_name);
            phoneText = itemView.findViewById(ResourceIds.tv_phone);
            contactPersonText = itemView.findViewById(ResourceIds.tv_contact_person);
            addressText = itemView.findViewById(ResourceIds.tv_address);
            emailText = itemView.findViewById(ResourceIds.tv_email);

            // The tag layout is what refreshFlexboxes passes to
            // FlexboxGravityUtil.alignMultiLineTexts.
            tagsLayout = itemView.findViewById(ResourceIds.flexbox_layout);
        }

    }
}
