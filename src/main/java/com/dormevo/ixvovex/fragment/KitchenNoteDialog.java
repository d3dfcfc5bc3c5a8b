/*
 * A base dialog for entering the kitchen note (remark) of one order item. The order item comes
 * from the arguments, and the kitchen notes for its note group come from the host activity's
 * presenter. The typed text and the selected grid position survive recreation through the saved
 * state. Subclasses supply initViews, which runs last in onActivityCreated once every field here
 * is set, and can use NoteAdapter to show kitchenNotes with the entry at selectedPosition
 * highlighted. Confirming writes the text into the order item and notifies the listener.
 */
package com.dormevo.ixvovex.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormevo.pos.bean.KitchenNote;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.ixvovex.BaseOrderActivity;
import com.dormevo.ixvovex.DrawableRes;
import com.dormevo.ixvovex.LayoutIds;
import com.dormevo.ixvovex.ViewIds;

import com.dormevo.ixvovex.ColorRes;
import resources.ResourceIds;

import java.util.List;

public abstract class KitchenNoteDialog extends BaseDialogFragment implements View.OnClickListener {

    BaseOrderActivity host;
    OrderItem orderItem;
    List<KitchenNote> kitchenNotes;
    NoteAdapter noteAdapter;
    GridView noteGridView;
    GridView quickNoteGridView;
    EditText noteEdit;
    ImageView clearIcon;
    int selectedPosition;
    View rootView;
    private Button cancelButton;
    private Button confirmButton;
    private OnNoteConfirmListener listener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast fails with ClassCastException unless the dialog is attached to a
        // BaseOrderActivity.
        host = (BaseOrderActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The arguments must hold the order item under "bundleOrderItem".
        orderItem = bundle.getParcelable("bundleOrderItem");
        if (savedInstanceState != null) {
            // On first creation selectedPosition keeps the int default of 0, so the first note is
            // drawn as selected.
            selectedPosition = savedInstanceState.getInt("bundleSelectPosition");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        kitchenNotes = host.getPresenter()
                .getKitchenNotes(orderItem.getKitchenNoteGroupId());
        noteEdit = rootView.findViewById(ViewIds.noteEdit);

        // Saved text takes priority over the item's stored remark, so edits made before recreation
        // are not lost.
        if (savedInstanceState != null && savedInstanceState.containsKey("bundleKitchenNote")) {
            noteEdit.setText(savedInstanceState.getString("bundleKitchenNote"));
        } else {
            noteEdit.setText(orderItem.getRemark());
        }
        clearIcon = rootView.findViewById(ViewIds.clearIcon);
        clearIcon.setOnClickListener(this);
        // The initial setText ran before the watcher was added, so the clear icon's visibility is
        // set here once by hand.
        updateClearVisibility(noteEdit.getText().toString());
        noteEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearVisibility(s.toString());
            }
        });

        confirmButton = rootView.findViewById(ViewIds.confirmButton);
        confirmButton.setOnClickListener(this);

        cancelButton = rootView.findViewById(ViewIds.cancelButton);
        cancelButton.setOnClickListener(this);

        // Runs last so subclasses find kitchenNotes, noteEdit and the buttons already set.
        initViews();
    }

    protected abstract void initViews();

    private void updateClearVisibility(String text) {
        if (TextUtils.isEmpty(text)) {
            clearIcon.setVisibility(View.GONE);
        } else {
            clearIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            String remark = noteEdit.getText().toString();
            // When a note is required, an empty text keeps the dialog open with an error on the
            // field. The remark is written only once text is present.
            if (orderItem.isKitchenNoteMust()) {
                if (TextUtils.isEmpty(remark)) {
                    noteEdit.setError(getString(ResourceIds.errorRequired));
                } else {
                    noteEdit.setError(null);
                    orderItem.setRemark(remark);
                    // Dismissal happens only inside this branch, so with no listener set,
                    // confirming stores the remark but leaves the dialog open.
                    if (listener != null) {
                        listener.onConfirm();
                        dismiss();
                    }
                }
            } else {
                orderItem.setRemark(remark);
                if (listener != null) {
                    listener.onConfirm();
                    dismiss();
                }
            }
        } else if (v == clearIcon) {
            // Emptying the text fires the watcher, which hides the clear icon again.
            noteEdit.setHint(ResourceIds.noteHint);
            noteEdit.setText("");
        } else if (v == cancelButton) {
            dismiss();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("bundleSelectPosition", selectedPosition);
        // Saving state can happen before onActivityCreated has looked up noteEdit, so the text is
        // stored only once it exists.
        if (noteEdit != null) {
            outState.putString("bundleKitchenNote", noteEdit.getText().toString());
        }
    }

    /*
     * Adapter
     */
    class NoteAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return kitchenNotes.size();
        }

        @Override
        public Object getItem(int position) {
            return kitchenNotes.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids, so ids are not stable if kitchenNotes changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view;
            if (convertView == null) {
                holder = new ViewHolder();
                LayoutInflater inflater = host.getLayoutInflater();
                view = inflater.inflate(LayoutIds.kitchenNoteItem, parent, false);
                holder.textView = view.findViewById(ViewIds.noteName);
                holder.backgroundLayout = view.findViewById(ViewIds.noteBackground);
                // The font size from preferences is applied only when a row is first inflated.
                // Recycled rows keep it through the ViewHolder.
                holder.textView.setTextSize((float) preferenceHelper.getItemFontSize());
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            KitchenNote item = kitchenNotes.get(position);
            holder.textView.setText(item.getName());

            // The background is set on every bind, in both branches, because a recycled row may
            // still carry the highlight from another position.
            if (selectedPosition == position) {
                holder.backgroundLayout.setBackgroundResource(DrawableRes.selectedBackground);
            } else {
                holder.backgroundLayout.setBackgroundResource(ColorRes.normalBackground);
            }

            return view;
        }

        public class ViewHolder {
            TextView textView;
            RelativeLayout backgroundLayout;
        }
    }

    public void setListener(OnNoteConfirmListener listener) {
        this.listener = listener;
    }

    public interface OnNoteConfirmListener {

        void onConfirm();
    }
}
