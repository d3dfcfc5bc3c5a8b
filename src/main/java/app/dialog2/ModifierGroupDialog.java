/*
 * Lets the user mark modifier groups in a grid and adjust a group's min/max quantities, then
 * returns the same list on confirm. Picking is stored by calling setPicked on the ModifierGroup
 * objects passed in, so toggles are visible to the caller even after cancel. Each toggle calls
 * notifyDataSetChanged, which rebinds every cell so its colours and range-click behaviour follow
 * the new picked state.
 */
package app.dialog2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevo.pos.bean.ModifierGroup;
import com.dormevo.ixvovex.ColorResIds;
import resources.DrawableIds;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ResourceIds;

import com.dormevo.ixvovex.ColorIds;

import java.util.List;
import app.dialog.ItemPickerDialog;

public class ModifierGroupDialog extends ItemPickerDialog<List<ModifierGroup>> implements View.OnClickListener {

    private final GridView gridView;

    private final Button confirmButton;

    private final Button cancelButton;

    /**
     * The caller's list, shown in order and returned as-is by onPicked; the adapter reads it
     * directly.
     */
    private final List<ModifierGroup> modifierGroups;

    public ModifierGroupDialog(Context context, List<ModifierGroup> modifierGroups) {
        super(context, LayoutResIds.modifierGroupDialog);
        this.modifierGroups = modifierGroups;
        this.gridView = (GridView) findViewById(ResourceIds.modifierGrid);
        ModifierGroupAdapter adapter = new ModifierGroupAdapter();
        gridView.setAdapter(adapter);
        this.confirmButton = (Button) findViewById(ResourceIds.confirmButton);
        this.cancelButton = (Button) findViewById(ResourceIds.cancelButton);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    private final class ModifierGroupAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return modifierGroups.size();
        }

        @Override
        public Object getItem(int position) {
            return modifierGroups.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids; this dialog never reorders the list.
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ModifierViewHolder viewHolder;
            // Reuses the view and its holder when the grid recycles a cell; new cells are inflated
            // and tagged with a holder so later binds skip the findViewById calls.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(LayoutResIds.modifierGroupItem, parent, false);
                viewHolder = new ModifierViewHolder();
                viewHolder.nameView = (TextView) view.findViewById(ResourceIds.nameView);
                viewHolder.rangeView = (TextView) view.findViewById(ResourceIds.rangeView);
                viewHolder.container = (LinearLayout) view.findViewById(ResourceIds.container);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ModifierViewHolder) view.getTag();
            }
            final ModifierGroup modifierGroup = (ModifierGroup) getItem(position);
            // Listeners are reattached on every bind because a recycled view may have shown a
            // different group.
            viewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    modifierGroup.setPicked(!modifierGroup.isPicked());
                    notifyDataSetChanged();
                }
            });
            viewHolder.nameView.setText(modifierGroup.getName());
            // Shows min/max, e.g. min 1 and max 3 as "1/3".
            viewHolder.rangeView.setText("" + modifierGroup.getDefaultModifierMinQty() + "/"
                    + modifierGroup.getDefaultModifierMaxQty());
            // For a picked group, tapping the range opens ModifierQuantityDialog; when it reports
            // a result, the text is rebuilt from modifierGroup's current min and max values.
            if (modifierGroup.isPicked()) {
                viewHolder.rangeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ModifierQuantityDialog dialog = new ModifierQuantityDialog(context, modifierGroup);
                        dialog.setListener(new ActionDialog.ResultListener<ModifierGroup>() {
                            @Override
                            public void onResult(ModifierGroup entity) {
                                viewHolder.rangeView.setText("" + modifierGroup.getDefaultModifierMinQty() + "/"
                                        + modifierGroup.getDefaultModifierMaxQty());
                            }
                        });
                        dialog.show();
                    }
                });
                viewHolder.container.setBackgroundColor(resources.getColor(ColorResIds.picked));
                viewHolder.rangeView.setBackground(resources.getDrawable(DrawableIds.pickedBackground));
            } else {
                viewHolder.rangeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        modifierGroup.setPicked(true);
                        notifyDataSetChanged();
                    }
                });
                viewHolder.container.setBackgroundColor(resources.getColor(ColorIds.unpickedColor));
                viewHolder.rangeView.setBackground(resources.getDrawable(DrawableIds.unpickedBackground));
            }
            return view;
        }

        /**
         * Holds one cell's views, stored as the cell's tag.
         */
        public static class ModifierViewHolder {
            TextView nameView;

            TextView rangeView;

            LinearLayout container;
        }
    }


    @Override
    public void onClick(View v) {
        // Confirm with no listener set does nothing and leaves the dialog open; cancel always
        // dismisses.
        if (v == confirmButton) {
            if (listener != null) {
                listener.onPicked(modifierGroups);
                dismiss();
            }
        } else if (v == cancelButton) {
            dismiss();
        }
    }
}
