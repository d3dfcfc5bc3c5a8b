/*
 * Supplies UserType entries to an ArrayAdapter-backed list or spinner, reading position, count and
 * id from the list passed in. The closed view and the drop-down view are built the same way from
 * one row layout. Both recycle rows through the holder stored in the view's tag.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dormevo.pos.bean.UserType;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ResourceIds;

import java.util.List;

public class UserTypeAdapter2 extends ArrayAdapter<UserType> {
    private final List<UserType> userTypes;
    private final LayoutInflater inflater;

    public UserTypeAdapter2(Context context, List<UserType> userTypes) {
        super(context, ResourceIds.userTypeName, userTypes);
        this.userTypes = userTypes;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public UserType getItem(int position) {
        return this.userTypes.get(position);
    }

    @Override
    public int getCount() {
        return this.userTypes.size();
    }

    @Override
    public long getItemId(int position) {
        return this.userTypes.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        UserTypeAdapter2.UserTypeHolder holder;
        if (convertView == null) {
            holder = new UserTypeAdapter2.UserTypeHolder();
            view = this.inflater.inflate(LayoutResIds.userTypeItem, parent, false);
            holder.nameView = (TextView)view.findViewById(ResourceIds.userTypeName);
            view.setTag(holder);
        } else {
            holder = (UserTypeAdapter2.UserTypeHolder)convertView.getTag();
            view = convertView;
        }

        holder.nameView.setText(this.userTypes.get(position).getName());
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view;
        UserTypeAdapter2.UserTypeHolder holder;
        if (convertView == null) {
            holder = new UserTypeAdapter2.UserTypeHolder();
            view = this.inflater.inflate(LayoutResIds.userTypeItem, parent, false);
            holder.nameView = (TextView)view.findViewById(ResourceIds.userTypeName);
            view.setTag(holder);
        } else {
            holder = (UserTypeAdapter2.UserTypeHolder)convertView.getTag();
            view = convertView;
        }

        holder.nameView.setText(this.userTypes.get(position).getName());
        return view;
    }

    /**
     * Holds the name view so recycled rows skip findViewById.
     */
    public static class UserTypeHolder {
        private TextView nameView;
    }
}
