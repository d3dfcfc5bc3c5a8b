/*
 * Drives the item grid on an order screen: each item appears as a text tile or a picture tile, and
 * in tablet mode position 0 is a header that opens the activity's detail fragment. A tile tap
 * checks stock and may open a weight, quantity or price dialog. selectItem then chooses between a
 * kitchen note dialog, the modifier dialog in addOrderItem, or an immediate add. Every adding path
 * raises the Item's order count, appends the OrderItem to the activity's ordering list, calls
 * onItemUpdated and refreshes the tile. Items must be loaded through setItems before the grid
 * shows anything.
 */
package app.adapter;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.dormevo.pos.bean.Category;
import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.Item;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.ixvovex.LayoutRes;
import com.dormevo.ixvovex.POSApp;
import com.dormevo.ixvovex.BaseOrderActivity;
import com.dormevo.ixvovex.ViewIds;
import com.dormevo.ixvovex.fragment.KitchenNoteDialog;
import com.dormevo.ixvovex.fragment.KitchenNoteFragment2;
import com.dormevo.ixvovex.fragment.ModifierDialogFragment;
import com.dormevo.ixvovex.fragment.ModifierSelectFragment;
import com.dormevo.ixvovex.util.AppPreferences;
import com.dormevo.ixvovex.util.PosUtils;

import com.dormevo.ixvovex.ColorIds;
import app.dialog2.ItemQuantityDialog;
import app.dialog2.ItemQuantityDialog2;
import app.dialog2.WeightReadDialog;
import resources.ResourceIds;
import app.ui.helpers.ColorUtil;
import app.ui.helpers.DebouncedClickListener;
import app.ui.helpers.FormatUtils;
import app.ui.helpers.NumberFormatter;
import app.ui.helpers.ValueParser;

import java.util.ArrayList;
import java.util.List;

public class ItemGridAdapter extends RecyclerView.Adapter<ItemGridAdapter.ItemHolder> {

    /**
     * The header type is returned only for position 0 when hasHeaderItem is set; the other two
     * types depend on whether the item has an image.
     */
    private static final int ITEM_TYPE_HEADER = -1;
    private static final int ITEM_TYPE_TEXT = 0;
    private static final int ITEM_TYPE_IMAGE = 1;

    /**
     * Fixed at construction from the activity's tablet mode; when true, every real item sits one
     * position lower.
     */
    private final boolean hasHeaderItem;
    private final AppPreferences settings;
    private final BaseOrderActivity activity;
    private final int orderType;
    /**
     * Color strings used when an item has no color of its own; they are parsed on each bind.
     */
    private final String defaultFontColor;
    private final String defaultBackground;
    private final List<Item> items;
    private final LayoutInflater inflater;
    private final NumberFormatter formatter;
    private final Resources resources;
    /**
     * Category passed to every createOrderItem call; it is set by setItems and is null until then.
     */
    private Category selectedCategory;

    public ItemGridAdapter(BaseOrderActivity activity, int orderType) {
        this.activity = activity;
        this.orderType = orderType;
        this.resources = activity.getResources();
        this.defaultBackground = this.resources.getString(ColorIds.item_background);
        this.defaultFontColor = this.resources.getString(ColorIds.item_font_color);
        this.hasHeaderItem = activity.isTabletMode();
        this.settings = new AppPreferences(activity);
        this.inflater = LayoutInflater.from(activity);
        Company company = POSApp.getInstance().getCompany();
        // Money formatter built once at construction from the company's currency sign, currency
        // position and decimal places.
        this.formatter = new NumberFormatter(company.getCurrencySign(), company.getCurrencyPosition(),
                company.getDecimalPlace());
        this.items = new ArrayList<>();
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, int position) {
        // The item is fetched before the header check; for the header this is the blank
        // placeholder Item added by setItems.
        final Item item = items.get(position);

        if (position == 0 && hasHeaderItem) {
            // Header view has its own setup in onCreateViewHolder; nothing more to configure here
            return;
        }

        // Resolve colors and state once per bind
        String bgStr = item.getBackground();
        String textStr = item.getFontColor();
        if (bgStr == null) {
            bgStr = defaultBackground;
        }
        if (textStr == null) {
            textStr = defaultFontColor;
        }

        // Colors are parsed on every bind, but only text tiles use them.
        int bgColor = ColorUtil.parseColorCode(bgStr);
        int textColor = ColorUtil.parseColorCode(textStr);

        byte[] img = item.getImage();
        // Image and text tiles are different view types, so a holder only receives binds of its
        // own kind. Glide loads the raw image bytes into the ImageView.
        if (img != null) {
            // Show the item's picture
            Glide.with(activity)
                    .asBitmap()
                    .load(img)
                    .into(holder.image);
        } else {
            // Apply colors to text-based item
            holder.container.setBackgroundColor(bgColor);
            holder.nameView.setTextColor(textColor);
            holder.codeView.setTextColor(textColor);
            holder.qtyView.setTextColor(textColor);
            holder.priceView.setTextColor(textColor);
        }

        // Price for the adapter's order type; it is shown on the tile and captured by the
        // modifier-button handler below.
        final double price = PosUtils.getPriceByOrderType(orderType, item);

        // External modifier open
        holder.modifierButton.setOnClickListener(new DebouncedClickListener(this.resources) {
            @Override
            protected void onDebouncedClick() {
                // Position is read at click time so a moved tile still refreshes the right slot; a
                // tile being removed reports NO_POSITION and the click is dropped.
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                // The modifier button always orders a quantity of 1 and skips the kitchen note and
                // quantity dialogs. The price must be set on the item before createOrderItem
                // reads it.
                item.setPrice(price);
                //create order item
                OrderItem oi = PosUtils.createOrderItem(selectedCategory, item, 1);
                addOrderItem(item, oi, adapterPosition);
            }
        });

        holder.nameView.setText(item.getName());
        holder.codeView.setText(item.getBarCode1());
        holder.priceView.setText(formatter.format2(price));

        // A new handler is created on every bind so that it holds the item now in this holder.
        ItemClickHandler itemClickListener = new ItemClickHandler(item, holder);
        holder.container.setOnClickListener(itemClickListener);

        // A non-zero ordered count is shown prefixed with x; zero clears the label so a recycled
        // tile loses its old count.
        if (item.getOrderQty() != 0) {
            holder.qtyView.setText("x" + FormatUtils.formatNumberDefault(item.getOrderQty()));
        } else {
            holder.qtyView.setText("");
        }

        // The modifier button appears only when the item lists modifier group ids.
        if (!TextUtils.isEmpty(item.getModifierGroupIds())) {
            holder.modifierButton.setVisibility(View.VISIBLE);
        } else {
            holder.modifierButton.setVisibility(View.GONE);
        }

        // Both visibilities are set on each branch because holders are recycled between items.
        if (item.isHideInfo()) {
            holder.nameView.setVisibility(View.GONE);
        } else {
            holder.nameView.setVisibility(View.VISIBLE);
        }
        if (item.isDisplayItemNumber()) {
            holder.codeView.setVisibility(View.VISIBLE);
        } else {
            holder.codeView.setVisibility(View.GONE);
        }
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemHolder holder;
        // The header returns at once, skipping the price and font-size setup applied to the other
        // two types.
        if (viewType == ITEM_TYPE_HEADER) {
            View itemView = inflater.inflate(LayoutRes.item_grid_header, parent, false);
            // The header hands its click to the activity
            itemView.setOnClickListener(new OrderButtonClickListener());
            return new ItemHolder(itemView);
        } else if (viewType == ITEM_TYPE_TEXT) {
            View itemView = inflater.inflate(LayoutRes.item_grid_text, parent, false);
            holder = new ItemHolder(itemView);
            // Price visibility is decided once per holder, from the preferences at creation time,
            // not on each bind.
            if (!settings.isShowItemPrice()) {
                holder.priceView.setVisibility(View.GONE);
            }
        } else {
            View itemView = inflater.inflate(LayoutRes.item_grid_image, parent, false);
            holder = new ItemHolder(itemView);
            // On picture tiles the label background goes on the info layout when prices are shown,
            // otherwise on the quantity label alone.
            if (settings.isShowItemPrice()) {
                holder.specialLayout.setBackgroundColor(resources.getColor(ColorIds.item_label_background));
            } else {
                holder.priceView.setVisibility(View.GONE);
                holder.qtyView.setBackgroundColor(resources.getColor(ColorIds.item_label_background));
            }
        }

        holder.nameView.setTextSize(settings.getItemFontSize());
        holder.codeView.setTextSize(settings.getItemFontSize());
        holder.qtyView.setTextSize(settings.getItemFontSize());
        holder.priceView.setTextSize(settings.getItemFontSize());
        return holder;
    }

    /**
     * Replaces the contents of the adapter's own list rather than keeping the caller's list, and
     * puts a blank Item first in tablet mode, so real item i sits at position i+1 there. No notify
     * call is made here, so the caller must refresh the grid. A null list throws on addAll.
     */
    public void setItems(List<Item> items, Category category) {
        this.items.clear();
        if (hasHeaderItem) {
            // add a placeholder item for the header layout
            this.items.add(new Item());
        }
        this.items.addAll(items);
        this.selectedCategory = category;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example in tablet mode with item A (no image) and item B (image): positions 0, 1 and 2
        // give HEADER, TEXT and IMAGE.
        if (position == 0 && hasHeaderItem) {
            return ITEM_TYPE_HEADER;
        } else {
            Item item = items.get(position);
            if (item.getImage() == null) {
                return ITEM_TYPE_TEXT;
            } else {
                return ITEM_TYPE_IMAGE;
            }
        }
    }

    /**
     * findViewById returns null for an id the inflated layout lacks, so some fields can be null
     * for a given view type. The code here reaches image and specialLayout only for the image
     * type.
     */
    public static class ItemHolder extends RecyclerView.ViewHolder {
        //common views
        private final FrameLayout container;
        private final TextView nameView;
        private final TextView codeView;
        private final TextView qtyView;
        private final RelativeLayout modifierButton;
        private final TextView priceView;

        // image item views
        private final ImageView image;
        private final RelativeLayout specialLayout;


        ItemHolder(View v) {
            super(v);
            container = v.findViewById(ViewIds.item_container);
            nameView = v.findViewById(ViewIds.item_name);
            codeView = v.findViewById(ViewIds.item_code);
            qtyView = v.findViewById(ViewIds.item_qty);
            priceView = v.findViewById(ViewIds.item_price);
            image = v.findViewById(ViewIds.item_image);
            specialLayout = v.findViewById(ViewIds.item_info_layout);
            modifierButton = v.findViewById(ViewIds.item_modifier);
        }
    }

    /**
     * Click handler for one tile, holding the item and holder from the bind that created it.
     */
    class ItemClickHandler implements View.OnClickListener {
        private final Item item;
        private final ItemHolder holder;

        ItemClickHandler(Item item, ItemHolder holder) {
            this.item = item;
            this.holder = holder;
        }

        /**
         * Handle select item click.
         *
         * @param position position
         * @param item     item
         * @param qty      the quantity selected
         * @param price    the price for this item
         */
        private void selectItem(final int position, final Item item, final double qty, final double price) {

            // True when PosUtils reports a positive value among the item's modifier group minimum
            // quantities; such items go through the modifier dialog on both the note and no-note
            // paths.
            boolean hasQtyModifier = PosUtils.hasPositiveValue(item.getModifierGroupMinQtys());
            // A required kitchen note comes first; its confirm then chooses between the modifier
            // dialog and an immediate add, using the same test as the else branch.
            if (item.isKitchenNoteMust()) {
                // popup kitchen note dialog fragment
                showNoteDialog(position, item, qty, price, hasQtyModifier);
            } else {
                // On the modifier path the order count and the list update wait for the confirm in
                // addOrderItem.
                if (item.isModifierPopup() | hasQtyModifier) {
                    // popup modifier dialog fragment
                    item.setPrice(price);
                    //create order item
                    OrderItem oi = PosUtils.createOrderItem(selectedCategory, item, qty);
                    addOrderItem(item, oi, position);
                } else {
                    // Immediate add: price and count are set on the shared Item before
                    // createOrderItem, then the tile and the activity are updated at once.
                    // Example: an order quantity of 1 plus qty 0.5 gives 1.5.
                    item.setPrice(price);
                    item.setOrderQty(item.getOrderQty() + qty);
                    //create order item
                    OrderItem oi = PosUtils.createOrderItem(selectedCategory, item, qty);
                    activity.getOrderingItems().add(oi);
                    notifyItemChanged(position);
                    activity.onItemUpdated(oi);
                }
            }
        }

        private void showNoteDialog(final int position, final Item item, final double qty,
                                    final double price, final boolean hasQtyModifier) {
            // The OrderItem is built before the note dialog opens, and the same instance is added
            // on confirm; if the dialog is never confirmed, nothing is counted or added.
            item.setPrice(price);
            //create order item
            final OrderItem oi = PosUtils.createOrderItem(selectedCategory, item, qty);
            Bundle bundle = new Bundle();
            bundle.putParcelable("bundleOrderItem", oi);
            KitchenNoteFragment2 dialogFragment = new KitchenNoteFragment2();
            dialogFragment.setArguments(bundle);
            dialogFragment.setListener(new KitchenNoteDialog.OnNoteConfirmListener() {
                @Override
                public void onConfirm() {
                    if (hasQtyModifier | item.isModifierPopup()) {
                        // popup modifier dialog fragment
                        addOrderItem(item, oi, position);
                    } else {
                        item.setOrderQty(item.getOrderQty() + qty);
                        notifyItemChanged(position);
                        activity.getOrderingItems().add(oi);
                        activity.onItemUpdated(oi);
                    }
                }
            });
            dialogFragment.show(activity.getSupportFragmentManager(), "dialog");

        }

        @Override
        public void onClick(View v) {
            int position = holder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }

            // Stock left after what is already ordered. Example: stock 5 with 5 ordered leaves 0,
            // which blocks the tap only when the item stops sale at zero quantity.
            double remainderQty = item.getQty() - item.getOrderQty();

            // if stop sale zero quantity items
            if (remainderQty <= 0.0 && item.isStopSaleZeroQty()) {
                Toast.makeText(activity, ResourceIds.item_out_of_stock, Toast.LENGTH_LONG).show();
            } else if (item.isScale() || item.isAskPrice() || item.isAskQuantity()) {

                // if it's a scalable item, open weight dialog
                if (this.item.isScale()) {
                    // Scale takes precedence: a scale item that also asks for price or quantity
                    // still goes through a weight dialog. Price-embedded items use
                    // ItemQuantityDialog2, and other scale items use WeightReadDialog.
                    if (this.item.isPriceEmbed()) {
                        // scale item with the price embedded
                        ItemQuantityDialog2 itemQuantityDialog2 = new ItemQuantityDialog2(activity, item, remainderQty);
                        itemQuantityDialog2.setQuantityListener(new ItemQuantityDialog2.QuantityListener() {
                            @Override
                            public void onQuantity(String quantityStr, String priceStr) {
                                double quantity = ValueParser.parseDouble(quantityStr);
                                double price = ValueParser.parseDouble(priceStr);
                                selectItem(position, item, quantity, price);
                            }
                        });
                        itemQuantityDialog2.show();
                    } else {
                        // read weight here
                        WeightReadDialog weightReadDialog = new WeightReadDialog(activity, item, remainderQty);
                        weightReadDialog.setListener(new WeightReadDialog.WeightListener() {
                            @Override
                            public void onWeightRead(String qtyStr, String priceStr) {
                                double quantity = ValueParser.parseDouble(qtyStr);
                                double price = ValueParser.parseDouble(priceStr);
                                selectItem(position, item, quantity, price);
                            }
                        });
                        weightReadDialog.show();
                    }
                } else if (this.item.isAskPrice() || this.item.isAskQuantity()) {
                    // open write quantity or price confirm dialog
                    ItemQuantityDialog itemQuantityDialog = new ItemQuantityDialog(activity, this.item, remainderQty);
                    itemQuantityDialog.setListener(new ItemQuantityDialog.QuantityListener() {
                        @Override
                        public void onConfirm(String qty, String price) {
                            double quantity = ValueParser.parseDouble(qty);
                            double itemPrice = ValueParser.parseDouble(price);
                            selectItem(position, item, quantity, itemPrice);
                        }
                    });
                    itemQuantityDialog.show();
                }

            } else {
                // for non scalable item, the quantity is 1
                // get the price for this item based on customer order type
                double price = PosUtils.getPriceByOrderType(orderType, this.item);
                selectItem(position, this.item, 1, price);
            }
        }
    }

    private class OrderButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            activity.showDetailFragment();
        }
    }

    /**
     * Shared by the modifier button, selectItem and the kitchen note confirm. The amount added to
     * the item's order count is read from the OrderItem's quantity when confirm fires.
     */
    private void addOrderItem(final Item item,
                              final OrderItem oi,
                              final int position) {
        final ModifierSelectFragment dialogFragment = new ModifierSelectFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("bundleOrderItem", oi);
        dialogFragment.setArguments(bundle);
        dialogFragment.show(activity.getSupportFragmentManager(), "dialog");
        // The listener is set after show(); DialogFragment.show commits its transaction
        // asynchronously, so the listener is in place before the dialog can be confirmed.
        dialogFragment.setConfirmListener(new ModifierDialogFragment.ModifierConfirmListener() {
            @Override
            public void onConfirm() {
                // Adds the order item's quantity. Nothing is counted or added unless the dialog
                // is confirmed.
                item.setOrderQty(item.getOrderQty() + oi.getQty());
                activity.getOrderingItems().add(oi);
                activity.onItemUpdated(oi);
                notifyItemChanged(position);
            }
        });
    }
}
