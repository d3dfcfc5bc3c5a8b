/*
 * Backs a spinner of table groups. The platform layouts are used for both the closed view and the
 * drop-down. Both views take the row that ArrayAdapter builds and replace its text with the
 * group's name.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dormevo.pos.bean.TableGroup;

import java.util.List;

/**
 * The table groups of the table list screen's group picker, by name.
 */
public class TableGroupAdapter extends ArrayAdapter<TableGroup> {

    public TableGroupAdapter(Context context, List<TableGroup> groups, boolean twoPane) {
        super(context, android.R.layout.simple_spinner_item, groups);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The superclass fills the TextView using TableGroup.toString. Setting the name afterwards
        // makes the shown text independent of toString.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).getName());
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Same as getView, but for the open drop-down list, which uses the drop-down layout set in
        // the constructor.
        TextView view = (TextView) super.getDropDownView(position, convertView, parent);
        view.setText(getItem(position).getName());
        return view;
    }
}
