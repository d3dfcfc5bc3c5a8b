/*
 * Shows files in a RecyclerView, one row per File with its name and a folder icon that is visible
 * only for directories. Each bind attaches a FileClickListener, which calls back through the
 * static dispatchClick into handleClick. handleClick then forwards the row's current adapter
 * position to the listener set by setOnItemClickListener.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ResourceIds;

import java.io.File;
import java.util.List;

public class FileAdapter extends RecyclerView.Adapter<FileAdapter.FileHolder> {

    private final List<File> files;
    private final LayoutInflater inflater;
    private OnItemClickListener listener;

    public FileAdapter(Context context, List<File> files) {
        this.inflater = LayoutInflater.from(context);
        this.files = files;
    }

    public File getFile(int position) {
        return files.get(position);
    }

    @Override
    public void onBindViewHolder(FileHolder holder, int position) {
        File file = files.get(position);
        boolean isDirectory = file.isDirectory();
        holder.nameView.setText(file.getName());
        // GONE rather than INVISIBLE, so file rows do not keep empty space where the icon would
        // be.
        holder.iconView.setVisibility(isDirectory ? View.VISIBLE : View.GONE);
        // A new listener is made on every bind. It keeps the holder rather than the position, so
        // the position is read when the click happens.
        holder.itemView.setOnClickListener(new FileClickListener(this, holder));
    }

    @Override
    public FileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(LayoutResIds.itemFile, parent, false);
        return new FileHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
    public static void dispatchClick(FileAdapter adapter, FileHolder holder,
                                      View view) {
        adapter.handleClick(holder, view);
    }

    /**
     * Does nothing when no listener is set or when the holder is no longer bound to a position.
     */
    private void handleClick(FileHolder holder, View view) {
        if (listener != null) {
            int position = holder.getBindingAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            listener.onItemClick(position);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public static class FileHolder extends RecyclerView.ViewHolder {

        final TextView nameView;
        final ImageView iconView;

        public FileHolder(View view) {
            super(view);
            this.nameView = view.findViewById(ResourceIds.tvFileName);
            this.iconView = view.findViewById(ResourceIds.ivFolder);
        }
    }
}
