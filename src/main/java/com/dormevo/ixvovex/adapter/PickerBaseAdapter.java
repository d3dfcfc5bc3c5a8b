package com.dormevo.ixvovex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

/**
 * List adapter of the picker screens; subclasses inflate their rows with the inflater of the
 * context they were built on.
 */
public abstract class PickerBaseAdapter extends BaseAdapter {

    protected final Context context;
    protected final LayoutInflater inflater;

    protected PickerBaseAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }
}
