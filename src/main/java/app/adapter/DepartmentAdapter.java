/*
 * Shows a list of departments in a RecyclerView, one name per row, and reports row taps as adapter
 * positions. onCreateViewHolder inflates a row, and DepartmentHolder looks up its name view once.
 * onBindViewHolder fills in the name and attaches a click listener that ends in handleClick, which
 * forwards the current position to the OnItemClickListener given to setListener. The list is held
 * by reference, so its size and contents at bind time decide what is shown.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.Department;
import com.dormevo.ixvovex.LayoutRes;
import com.dormevo.ixvovex.ViewIds;

import java.util.List;

public class DepartmentAdapter extends RecyclerView.Adapter<DepartmentAdapter.DepartmentHolder> {

    /**
     * Kept as passed in and not copied; getItemCount and onBindViewHolder both read it directly,
     * so changes made to it by the caller show up on the next bind.
     */
    private final List<Department> departments;
    private final LayoutInflater inflater;
    private OnItemClickListener listener;

    public DepartmentAdapter(Context context, List<Department> departments) {
        this.departments = departments;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(@NonNull DepartmentHolder holder, int position) {
        Department department = departments.get(position);
        holder.nameText.setText(department.getName());
        // A new click listener is set on every bind. It reads the listener field at click time, so
        // setListener after binding still applies. It also asks the holder at click time instead
        // of capturing the bound position.
        holder.itemView.setOnClickListener(new HolderClickListener(this, holder));
    }

    /**
     * Resolves the position when the click happens, not when the row was bound. A holder that is
     * no longer bound gives NO_POSITION, and the click is then dropped, as it also is when no
     * listener has been set.
     */
    static void handleClick(DepartmentAdapter owner, DepartmentHolder holder, View v) {
        if (owner.listener != null) {
            int position = holder.getBindingAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                owner.listener.onItemClick(position);
            }
        }
    }

    @NonNull
    @Override
    public DepartmentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflated with attachToRoot false so RecyclerView can attach the row itself while the
        // parent's layout params still apply.
        View itemView = inflater.inflate(LayoutRes.adapterNameItem, parent, false);
        return new DepartmentHolder(itemView);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return departments.size();
    }

    public static class DepartmentHolder extends RecyclerView.ViewHolder
            {
        final TextView nameText;



        public DepartmentHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(ViewIds.tvName);

        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
