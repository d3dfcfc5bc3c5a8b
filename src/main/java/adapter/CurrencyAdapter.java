/*
 * Shows each currency as one row and reports taps to two optional listeners, one for the row and
 * one for its edit icon. onBindViewHolder fills the row's text and sets both click handlers. Each
 * handler reads the holder's current position when the tap happens, and does nothing if no
 * listener is set.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.Currency;
import com.dormevo.ixvovex.R;

import java.util.List;

/**
 * Lists currencies as code, sign and description. A row click and the row's edit icon are
 * reported by position.
 */
public class CurrencyAdapter extends RecyclerView.Adapter<CurrencyAdapter.CurrencyHolder> {

    /**
     * The caller's list is stored, not copied. Rows reflect changes to it only after the caller
     * notifies the adapter.
     */
    private final List<Currency> currencies;
    private OnItemClickListener itemClickListener;
    private OnItemActionListener itemEditListener;

    public CurrencyAdapter(List<Currency> currencies) {
        this.currencies = currencies;
    }

    @NonNull
    @Override
    public CurrencyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_currency, parent, false);
        return new CurrencyHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull CurrencyHolder holder, int position) {
        Currency currency = currencies.get(position);
        // For example, code "USD", sign "$" and description "US Dollar" show as "USD($) US
        // Dollar".
        holder.nameText.setText(currency.getCode() + "(" + currency.getSign() + ") " + currency.getDesc());
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time, not taken from the bind-time argument, because
            // rows can move after binding. NO_POSITION means the holder is no longer bound to an
            // item, so the tap is dropped.
            int p = holder.getBindingAdapterPosition();
            if (itemClickListener != null && p != RecyclerView.NO_POSITION) {
                itemClickListener.onItemClick(p);
            }
        });
        // Works the same way as the row handler, but reports to the edit listener.
        holder.editIcon.setOnClickListener(v -> {
            int p = holder.getBindingAdapterPosition();
            if (itemEditListener != null && p != RecyclerView.NO_POSITION) {
                itemEditListener.onItemAction(p);
            }
        });
    }

    @Override
    public int getItemCount() {
        return currencies.size();
    }

    /**
     * Passing null stops row taps being reported, because the handler checks for null on every
     * tap.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemEditListener(OnItemActionListener listener) {
        this.itemEditListener = listener;
    }

    static class CurrencyHolder extends RecyclerView.ViewHolder {
        final TextView nameText;
        final ImageView editIcon;

        CurrencyHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tvName);
            editIcon = itemView.findViewById(R.id.ivEdit);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnItemActionListener {
        void onItemAction(int position);
    }
}
