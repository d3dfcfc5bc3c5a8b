package app.dialog2;

import android.view.View;

/**
 * Binds one adapter and one view holder to a click, then forwards the tapped view to the adapter's
 * selectItem.
 */
public final class ClickHandler implements View.OnClickListener {
    public final SingleChoiceDialog.ChoiceAdapter target;
    public final SingleChoiceDialog.ChoiceAdapter.ChoiceViewHolder item;

    public ClickHandler(SingleChoiceDialog.ChoiceAdapter target, SingleChoiceDialog.ChoiceAdapter.ChoiceViewHolder item) {
        this.target = target;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        target.selectItem(item, view);
    }
}
