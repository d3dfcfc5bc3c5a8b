package app.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Consumes the long click on a row, so a long press never also delivers the normal click.
 */
public final /* synthetic */ class BoundLongClickListener implements View.OnLongClickListener {
    public final /* synthetic */ RecyclerView.ViewHolder owner;

    public /* synthetic */ BoundLongClickListener(RecyclerView.ViewHolder holder) {
        this.owner = holder;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        this.owner.getBindingAdapterPosition();
        return true;
    }
}
