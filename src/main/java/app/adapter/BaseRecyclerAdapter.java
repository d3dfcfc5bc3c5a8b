package app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.Company;
import com.dormevo.ixvovex.POSApp;
import com.dormevo.ixvovex.util.AppPreferences;

import app.ui.helpers.NumberFormatter;
import app.util2.AppUtils;

/**
 * The base adapter for recycle view adapter.
 */
public abstract class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private OnItemClickListener listener;
    final Context context;
    final Resources resources;

    /**
     * dateFormatPattern keeps the raw date preference. dateFormatter holds the string found for it
     * in resources.
     */
    final String dateFormatter;
    final String dateFormatPattern;
    final String timeFormatPattern;
    final NumberFormatter moneyFormat;
    final AppPreferences settings;

    /**
     * Constructor.
     *
     * @param context context
     */
    public BaseRecyclerAdapter(Context context) {
        this.context = context;
        this.resources = context.getResources();
        // Currency and formats are captured once at construction and shared by subclasses.
        Company company = POSApp.getInstance().getCompany();
        settings = new AppPreferences(context);

        moneyFormat = new NumberFormatter(company.getCurrencySign(),
                company.getCurrencyPosition(), company.getDecimalPlace());
        dateFormatPattern = settings.getDateFormat();
        dateFormatter = AppUtils.findContainedString(resources, dateFormatPattern);
        timeFormatPattern = settings.getTimeFormat();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBindViewHolder(VH holder, int position) {
        onBindItem(holder, position);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        final VH holder = onCreateItemViewHolder(parent);
        // The click listener is attached once per holder here, rather than on every bind, so
        // onBindItem never needs to set one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The position comes from the holder at click time. The listener is called only
                // when one is set and the result is not -1.
                int position = holder.getBindingAdapterPosition();
                if (listener != null) {
                    if (position != -1) {
                        listener.onItemClick(view, position);
                    }
                }
            }
        });
        // Returning true consumes the long click, so a long press never also delivers the normal
        // click to the item listener.
        holder.itemView.setOnLongClickListener(new BoundLongClickListener(holder));
        return holder;
    }

    /**
     * Call when view holder created.
     *
     * @param parent -container of view holder
     * @return - view holder
     */
    protected abstract VH onCreateItemViewHolder(ViewGroup parent);

    /**
     * Call when view holder is bound.
     *
     * @param holder   - view holder
     * @param position - position
     */
    protected abstract void onBindItem(VH holder, int position);

    /**
     * The click listener for {@link RecyclerView.ViewHolder} objects.
     *
     * @see BaseRecyclerAdapter#setOnItemClickListener(OnItemClickListener)
     */
    public interface OnItemClickListener {

        /**
         * Call back when the item is clicked.
         *
         * @param view     clicked item view
         * @param position clicked item position
         */
        void onItemClick(View view, int position);

    }

    /**
     * Listener type for long clicks on items; it declares no callback.
     */
    public interface EmptyListener {
    }
}
