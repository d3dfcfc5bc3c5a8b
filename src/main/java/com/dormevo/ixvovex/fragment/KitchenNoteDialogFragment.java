/*
 * Edits the kitchen note (remark) of one order item in a dialog, next to a grid of that item's
 * kitchen notes that subclasses wire up in setupGridView. The order item comes from the arguments
 * in onCreate, and the hosting BaseOrderActivity is captured in onAttach. onActivityCreated then
 * loads the notes for the item's note group from the activity's presenter and binds the views from
 * rootView, which must already hold the inflated layout. On confirm, the text is written back into
 * the order item and the registered listener is told. The typed text and the highlighted grid
 * position survive recreation through the saved-state bundle.
 */
package com.dormevo.ixvovex.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.dormevo.ixvovex.DrawableRes;
import com.dormevo.ixvovex.LayoutRes;
import com.dormevo.ixvovex.BaseOrderActivity;
import com.dormevo.ixvovex.ViewIds;
import app.presenter.OrderPresenter;
import resources.ResourceIds;
import com.dormevo.ixvovex.ColorIds;

import java.util.List;

/**
 * Dialog that let users to select the kitchen note.
 *
 */
public abstract class KitchenNoteDialogFragment extends BaseDialogFragment implements
        View.OnClickListener {

    /**
     * Set in onAttach; the later lifecycle steps and the adapter rely on this cast to
     * BaseOrderActivity having succeeded.
     */
    BaseOrderActivity activity;
    private Button confirmButton;
    private Button cancelButton;
    private ImageView clearIcon;
    private EditText noteEditText;
    GridView gridView;
    GridView secondGridView;
    /**
     * Loaded in onActivityCreated for the item's note group; the adapter reads it for count, items
     * and rows, so it must be set before the grid is populated.
     */
    List<KitchenNote> notes;
    /**
     * Index of the highlighted note in notes. It is 0 on first creation and restored from the
     * saved bundle after recreation, and the adapter compares each row against it.
     */
    int selectedPosition;
    private OnNoteConfirmListener listener;
    OrderItem orderItem;
    KitchenNoteAdapter adapter;
    View rootView;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        OrderPresenter presenter = activity.getPresenter();
        notes = presenter.getKitchenNotes(orderItem.getKitchenNoteGroupId());

        noteEditText = (EditText) rootView.findViewById(ViewIds.valKitchenNote);

        // Text saved before recreation takes precedence over the item's stored remark, so
        // unconfirmed edits are kept across recreation.
        if (savedInstanceState != null && savedInstanceState.containsKey("bundleKitchenNote")) {
            String kitchenNote = savedInstanceState.getString("bundleKitchenNote");
            noteEditText.setText(kitchenNote);
        } else {
            noteEditText.setText(orderItem.getRemark());
        }
        clearIcon = (ImageView) rootView.findViewById(ViewIds.ivClear);
        clearIcon.setOnClickListener(this);
        // Sets the clear icon's starting state here, because the watcher added next only reacts to
        // later edits.
        updateClearVisibility(noteEditText.getText().toString());

        noteEditText.addTextChangedListener(new TextWatcher() {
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

        confirmButton = (Button) rootView.findViewById(ViewIds.btnConfirm);
        confirmButton.setOnClickListener(this);
        cancelButton = (Button) rootView.findViewById(ViewIds.btnCancel);
        cancelButton.setOnClickListener(this);
        // Runs last, so the subclass can rely on notes, the activity and the edit field already
        // being set.
        setupGridView();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (BaseOrderActivity) activity;
    }

    /**
     * Shows the clear icon only while there is text; both null and empty text hide it.
     */
    private void updateClearVisibility(String text) {
        if (TextUtils.isEmpty(text)) {
            clearIcon.setVisibility(View.GONE);
        } else {
            clearIcon.setVisibility(View.VISIBLE);
        }
    }

    protected abstract void setupGridView();

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            String note = noteEditText.getText().toString();
            // A required note blocks confirmation while the field is empty: the error stays on the
            // field and the dialog remains open.
            if (orderItem.isKitchenNoteMust()) {
                if (TextUtils.isEmpty(note)) {
                    noteEditText.setError(getString(ResourceIds.errorKitchenNoteRequired));
                } else {
                    noteEditText.setError(null);
                    // The remark is stored before onConfirm runs, so the listener sees the new
                    // value.
                    orderItem.setRemark(note);
                    if (listener != null) {
                        listener.onConfirm();
                        this.dismiss();
                    }
                }
            } else {
                orderItem.setRemark(note);
                if (listener != null) {
                    listener.onConfirm();
                    this.dismiss();
                }
            }


        } else if (v == clearIcon) {

            noteEditText.setHint(ResourceIds.hintKitchenNote);
            // Setting empty text fires the watcher, which hides the clear icon again.
            noteEditText.setText("");

        } else if (v == cancelButton) {
            this.dismiss();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The caller must supply the order item under this key, because onActivityCreated
        // dereferences it.
        orderItem = bundle.getParcelable("bundleOrderItem");
        if (savedInstanceState != null) {
            selectedPosition = savedInstanceState.getInt("bundleSelectPosition");
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("bundleSelectPosition", selectedPosition);
        // The null check skips the note text when the views were never bound.
        if (noteEditText != null) {
            outState.putString("bundleKitchenNote", noteEditText.getText().toString());
        }
    }

    public void setOnNoteConfirmListener(OnNoteConfirmListener listener) {
        this.listener = listener;
    }

    public interface OnNoteConfirmListener {
        void onConfirm();
    }

    /**
     * Adapter over notes that highlights the row at selectedPosition.
     */
    class KitchenNoteAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return notes.size();
        }


        @Override
        public Object getItem(int position) {
            return notes.get(position);
        }


        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so an id follows the row index rather than the note.
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            NoteViewHolder holder;
            // A row is inflated and set up only when no recycled view is passed in; the holder
            // kept in the tag spares the lookups on reuse.
            if (convertView == null) {
                holder = new NoteViewHolder();
                convertView = activity.getLayoutInflater().inflate(
                        LayoutRes.itemKitchenNote, parent, false);
                holder.textView = (TextView) convertView.findViewById(ViewIds.tvName);
                holder.container = (RelativeLayout) convertView.findViewById(ViewIds.layoutItem);
                // The font size is applied once per inflated row and is kept when the row is
                // recycled.
                holder.textView.setTextSize(preferenceHelper.getItemFontSize());
                convertView.setTag(holder);
            } else {
                holder = (NoteViewHolder) convertView.getTag();
            }
            KitchenNote k = notes.get(position);
            holder.textView.setText(k.getName());
            // Both branches set a background because a recycled row may still carry the highlight
            // from its previous position.
            if (selectedPosition == position) {
                holder.container.setBackgroundResource(DrawableRes.itemSelected);
            } else {
                holder.container.setBackgroundResource(ColorIds.itemBackground);
            }
            return convertView;
        }

        public static class NoteViewHolder {
            TextView textView;
            RelativeLayout container;
        }


    }


}
