/*
 * Edits a table's name and group in place and returns the same Table object through the data
 * callback. The constructor fills a spinner from the group list and preselects the table's group.
 * The first button validates the name, copies the name and selected group into the table, delivers
 * it and dismisses, and every click then goes on to the parent handler.
 */
package app.dialog2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dormevo.pos.bean.Table;
import com.dormevo.pos.bean.TableGroup;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ResourceIds;

import app.common.CommonStrings;

import java.util.List;

/**
 * Dialog for creating or editing table properties (name, table group).
 */
public class TableEditDialog extends BaseDialog2<Table> {

    /**
     * Changed directly by saveTable, so the caller sees the edits on its own instance.
     */
    private final Table table;
    private final List<TableGroup> groups;
    private final LayoutInflater inflater;

    private final EditText nameInput;
    private final Spinner groupSpinner;

    /**
     * Create the dialog for a table and list of possible groups.
     *
     * @param context activity context
     * @param table   table to edit or create
     * @param groups  available table groups
     */
    public TableEditDialog(Context context, Table table, List<TableGroup> groups) {
        super(context, LayoutResIds.dialogTableEdit);
        this.table = table;
        this.groups = groups;
        inflater = LayoutInflater.from(context);
        nameInput = findViewById(ResourceIds.etTableName);
        groupSpinner = findViewById(ResourceIds.spTableGroup);
        groupSpinner.setAdapter(new TableGroupAdapter());

        // An id of 0 marks a table not yet stored: the name starts empty and the confirm button is
        // hidden.
        if (this.table.getId() == 0) {
            confirmButton.setVisibility(View.GONE);
        } else {
            confirmButton.setVisibility(View.VISIBLE);
            nameInput.setText(this.table.getName());
        }

        // Selects the first group whose id matches the table's; with no match the spinner keeps
        // its default first position, so saving such a table assigns it the first group in the
        // list.
        int len = groups.size();
        for (int i = 0; i < len; i++) {
            if (groups.get(i).getTableGroupId() == this.table.getTableGroupId()) {
                groupSpinner.setSelection(i);
                break;
            }
        }
    }

    /**
     * Save entered values into the table model.
     */
    private void saveTable() {
        table.setName(nameInput.getText().toString());
        // With an empty group list the selected position is −1, so the table keeps its current
        // group.
        int position = groupSpinner.getSelectedItemPosition();
        if (position >= 0 && position < groups.size()) {
            table.setTableGroupId(groups.get(position).getTableGroupId());
        }
    }

    /**
     * Validate required name input.
     */
    private boolean validateName() {
        boolean valid = true;
        // Focus moves to the name field before the error is set, so the error shows on the field
        // that has to be fixed.
        if (TextUtils.isEmpty(nameInput.getText().toString())) {
            valid = false;
            nameInput.requestFocus();
            nameInput.setError(context.getString(CommonStrings.errorEmpty));
        }
        return valid;
    }

    @Override
    public void onClick(View v) {
        if (v == firstButton) {
            // Short-circuit order: with no callback the name is not validated and nothing is
            // saved, so no error appears.
            if (dataCallback != null && validateName()) {
                saveTable();
                dataCallback.onResult(table);
                dismiss();
            }
        }

        // Runs for every click, including after a successful save and dismiss.
        super.onClick(v);
    }

    /**
     * Adapter for the table group spinner.
     */
    private class TableGroupAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return groups.size();
        }

        @Override
        public Object getItem(int position) {
            return groups.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TableGroupAdapter.ViewHolder holder;

            // Only new views are inflated and given a holder with the cached label; recycled views
            // reuse the holder from their tag.
            if (convertView == null) {
                convertView = inflater.inflate(LayoutResIds.itemTableGroup, parent, false);
                holder = new ViewHolder();
                holder.nameLabel = (TextView) convertView.findViewById(ResourceIds.tvGroupName);
                convertView.setTag(holder);
            } else {
                holder = (TableGroupAdapter.ViewHolder) convertView.getTag();
            }

            TableGroup group = groups.get(position);
            holder.nameLabel.setText(group.getName());
            return convertView;
        }

        private static class ViewHolder {
            TextView nameLabel;
        }
    }
}
