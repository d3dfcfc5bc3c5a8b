/*
 * Lists users in a grid with dividers. Tapping a user's account text delivers that user to the
 * listener and closes the dialog. An empty list shows a message instead, and no adapter is
 * attached.
 */
package app.dialog2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.User;
import com.dormevo.ixvovex.R;
import com.dormevo.ixvovex.util.RecyclerLayouts;

import resources.ResourceIds;

import java.util.List;

public class UserPickerDialog extends ListenerBeanDialog<User> {

    /**
     * The adapter reads this list directly for both count and position.
     */
    private final List<User> users;

    public UserPickerDialog(Context context, List<User> users) {
        super(context, R.layout.dialog_user_picker);
        this.users = users;
        setTitle(ResourceIds.titleSelectUser);

        // users must be non-null, because isEmpty would throw otherwise.
        if (users.isEmpty()) {
            findViewById(R.id.emptyMessage).setVisibility(View.VISIBLE);
        } else {
            RecyclerView recyclerView = findViewById(R.id.recyclerView);
            RecyclerLayouts.setupGridLayoutWithDividers(context, recyclerView,
                    resources.getDimension(R.dimen.list_divider_size));
            UserAdapter userAdapter = new UserAdapter();
            recyclerView.setAdapter(userAdapter);
        }
    }

    private final class UserAdapter extends RecyclerView.Adapter<UserAdapter.UserViewHolder> {

        @Override
        public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // attachToRoot is false because the RecyclerView adds the row itself.
            View view = inflater.inflate(R.layout.list_user_picker, parent, false);
            return new UserViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final UserViewHolder holder, final int position) {
            final User user = users.get(position);

            holder.accountText.setText(user.getAccount());
            // A new listener is made on each bind and captures this position's user, so a recycled
            // row delivers whichever user it was last bound to.
            holder.accountText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, the tap is ignored and the dialog stays open.
                    if (listener != null) {
                        listener.onResult(user);
                        dismiss();
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            return users.size();
        }

        static final class UserViewHolder extends RecyclerView.ViewHolder {

            final TextView accountText;

            UserViewHolder(View itemView) {
                super(itemView);
                // Looks the view up once so that binding does not search for it again.
                accountText = itemView.findViewById(R.id.account);
            }
        }
    }
}
