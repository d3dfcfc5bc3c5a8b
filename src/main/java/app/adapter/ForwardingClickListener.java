/*
 * Forwards each click on the attached view to TableGroupAdapter.TableGroupHolder.handleClick,
 * along with the holder given at construction.
 */
package app.adapter;

import android.view.View;

public final class ForwardingClickListener implements View.OnClickListener {
    public final TableGroupAdapter.TableGroupHolder panel;

    public ForwardingClickListener(TableGroupAdapter.TableGroupHolder panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        TableGroupAdapter.TableGroupHolder.handleClick(panel, view);
    }
}
