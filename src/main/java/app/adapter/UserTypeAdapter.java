/*
 * Shows user types by name in a RecyclerView. Each holder installs a UserTypeClickListener once,
 * when it is created. Clicks go through the static UserTypeHolder.handleClick to notifyClick,
 * which reports the holder's current adapter position to the listener set by
 * setOnItemClickListener.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.UserType;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ResourceIds;

import java.util.List;

public class UserTypeAdapter extends RecyclerView.Adapter<UserTypeAdapter.UserTypeHolder> {

    private final List<UserType> types;
    private OnItemClickListener listener;

    public UserTypeAdapter(List<UserType> types) {
        this.types = types;
    }

    @Override
    public void onBindViewHolder(UserTypeHolder holder, int pos) {
        UserType type = types.get(pos);
        holder.nameView.setText(type.getName());
    }

    @Override
    public UserTypeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater
                .from(parent.getContext())
                .inflate(LayoutResIds.itemUserType, parent, false);
        return new UserTypeHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return types.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * An inner rather than static class, so notifyClick can read the adapter's listener field.
     */
    public class UserTypeHolder extends RecyclerView.ViewHolder {

        final TextView nameView;

        UserTypeHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(ResourceIds.tvName);
            // Set once at creation instead of on each bind, because the position is looked up when
            // the click happens.
            itemView.setOnClickListener(new UserTypeClickListener(this));
        }

        public static void handleClick(UserTypeHolder holder, View view) {
            holder.notifyClick(view);
        }

        private void notifyClick(View view) {
            // The listener is read at click time, so a listener set after the rows exist still
            // receives clicks, and with none set, clicks are ignored.
            if (listener != null) {
                // Clicks while getBindingAdapterPosition() returns NO_POSITION are dropped.
                if (getBindingAdapterPosition() != RecyclerView.NO_POSITION) {
                    listener.onItemClick(getBindingAdapterPosition());
                }
            }
        }
    }
}
