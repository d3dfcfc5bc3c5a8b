package com.dormevo.ixvovex.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import resources.ResourceIds;

import com.dormevo.pos.bean.Item;
import com.dormevo.ixvovex.ViewIds;

import java.util.ArrayList;

/**
 * Handles barcode input typed into an EditText, searching on Enter or on the
 * search button.
 */
public class BarcodeInputHandler implements View.OnKeyListener, View.OnClickListener {

    /**
     * Callback interface notified when a barcode search finds an item.
     */
    public interface ItemFoundListener {
        void onItemFound(Item item);
    }

    private final Context context;
    private final EditText editText;
    private final ArrayList<Item> items;
    private ItemFoundListener listener;

    public BarcodeInputHandler(Context context, EditText editText,
                               ArrayList<Item> items) {
        this.context = context;
        this.editText = editText;
        this.items = items;
    }

    public void setListener(ItemFoundListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.searchButton) {
            String barcode = editText.getText().toString();
            searchBarcode(barcode);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP) {
            return false;
        }
        String barcode = editText.getText().toString().trim();

        if (keyCode == KeyEvent.KEYCODE_ENTER && !TextUtils.isEmpty(barcode)) {
            searchBarcode(barcode);
            return true;
        }
        return false;
    }

    /**
     * Looks up the barcode, passes a found item to the listener or shows a
     * toast otherwise, and clears the input field.
     *
     * @param barcode the barcode string to search for
     */
    public void searchBarcode(String barcode) {
        if (!TextUtils.isEmpty(barcode)) {
            Item item = BarcodeSearch.findByBarcode(items, barcode);
            if (item != null) {
                listener.onItemFound(item);
            } else {
                Toast.makeText(context, context.getString(ResourceIds.itemNotFound),
                        Toast.LENGTH_LONG).show();
            }
            editText.setText("");
        }
    }

}
