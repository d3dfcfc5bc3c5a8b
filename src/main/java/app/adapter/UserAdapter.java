/*
 * Supplies User rows to a list view, each showing only the account text. getView follows the
 * holder pattern: the first time a row is built, its TextView is looked up once and kept in the
 * view's tag. Recycled rows take the holder back from the tag before the account for the new
 * position is set.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dormevo.pos.bean.User;
import com.dormevo.ixvovex.LayoutRes;
import com.dormevo.ixvovex.ViewIds;

import java.util.List;

public class UserAdapter extends BaseAdapter {


    private final List<User> users;
    private final LayoutInflater inflater;

    public UserAdapter(Context context, List<User> users) {
        this.users = users;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so an id follows the row's place in the list, not a
        // particular user.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        UserHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(LayoutRes.adapterUser, parent, false);
            holder = new UserHolder();
            holder.accountText = convertView.findViewById(ViewIds.tvAccount);

            convertView.setTag(holder);
        } else {
            holder = (UserHolder) convertView.getTag();
        }

        User user = (User) getItem(position);
        holder.accountText.setText(user.getAccount());
        return convertView;
    }

    public static class UserHolder {
        TextView accountText;
    }
}
