/*
 * Lets the user pick a course for each order item. A horizontal list shows one row per item, each
 * with a group of seven radio buttons. A choice is written into its OrderItem as soon as a radio
 * changes. The dialog keeps the same list, so pressing OK hands the edited items to the result
 * listener and dismisses.
 */
package app.dialog2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevo.pos.bean.Course;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.ixvovex.R;
import com.dormevo.ixvovex.util.RecyclerLayouts;

import java.util.List;
import java.util.Map;

public class CourseDialog extends ActionDialog<List<OrderItem>> {

    /**
     * The same list object the adapter edits, so it already holds the chosen courses when it is
     * returned.
     */
    private final List<OrderItem> items;

    public CourseDialog(Context context, List<OrderItem> items, Map<Integer, Course> courses) {
        super(context, R.layout.d_order_course);
        this.items = items;

        RecyclerView itemRecyclerView = findViewById(R.id.itemRecyclerView);
        RecyclerLayouts.setupHorizontalList(itemRecyclerView, this.context);
        itemRecyclerView.setAdapter(new CourseAdapter(context, items, courses));
    }

    static class CourseAdapter extends RecyclerView.Adapter<CourseAdapter.CourseViewHolder> {

        public static class CourseViewHolder extends RecyclerView.ViewHolder {
            final TextView nameView;
            final RadioButton defaultRadio, courseRadio1, courseRadio2, courseRadio3,
                    courseRadio4, courseRadio5, courseRadio6;
            final RadioGroup courseGroup;

            CourseViewHolder(@NonNull View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.nameView);
                defaultRadio = itemView.findViewById(R.id.course0);
                courseRadio1 = itemView.findViewById(R.id.course1);
                courseRadio2 = itemView.findViewById(R.id.course2);
                courseRadio3 = itemView.findViewById(R.id.course3);
                courseRadio4 = itemView.findViewById(R.id.course4);
                courseRadio5 = itemView.findViewById(R.id.course5);
                courseRadio6 = itemView.findViewById(R.id.course6);
                courseGroup = itemView.findViewById(R.id.courseGroup);
            }
        }

        private final List<OrderItem> items;
        private final Map<Integer, Course> courses;
        private final LayoutInflater inflater;

        CourseAdapter(Context context, List<OrderItem> items, Map<Integer, Course> courses) {
            this.items = items;
            this.inflater = LayoutInflater.from(context);
            this.courses = courses;
        }

        @NonNull
        @Override
        public CourseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = this.inflater.inflate(R.layout.r_order_course, parent, false);
            return new CourseViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull CourseViewHolder holder, int position) {
            final OrderItem orderItem = items.get(position);
            holder.nameView.setText(orderItem.getItemName());
            // The index in this array is the course slot: 0 is the default course, and 1 to 6 map
            // to keys of the courses map.
            final Integer[] ids = new Integer[]{
                    R.id.course0,
                    R.id.course1,
                    R.id.course2,
                    R.id.course3,
                    R.id.course4,
                    R.id.course5,
                    R.id.course6,
            };
            // The listener is cleared first because checking a radio fires the group's listener.
            // On a recycled holder the old listener would otherwise write this item's course into
            // the previously bound OrderItem.
            holder.courseGroup.setOnCheckedChangeListener(null);
            // The item's course id is used directly as the slot index, so it must lie between 0
            // and 6.
            RadioButton courseRadio = (RadioButton) (holder.courseGroup.findViewById(ids[orderItem.getCourseId()]));
            courseRadio.setChecked(true);
            RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioCheckListener(this, ids, orderItem);
            holder.courseGroup.setOnCheckedChangeListener(onCheckedChangeListener);
        }

        /**
         * Finds the slot whose radio id equals checkedId. Slot 0 resets the item to course 0,
         * named after its category. Any other slot i reads courses.get(i), so checking course3
         * copies the id and name of the map entry under key 3. A missing key makes course null and
         * the call fails.
         */
        void assignCourse(Integer[] ids, OrderItem orderItem, RadioGroup group, int checkedId) {
            for (int i = 0; i < ids.length; i++) {
                if (checkedId == ids[i]) {
                    if (i == 0) {
                        orderItem.setCourseId(0);
                        orderItem.setCourseName(orderItem.getCategoryName());
                    } else {
                        final Course course = courses.get(i);
                        orderItem.setCourseId(course.getId());
                        orderItem.setCourseName(course.getName());
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * One listener is made per bind and holds that row's OrderItem, so a change only touches
         * the item shown in the row.
         */
        public static class RadioCheckListener implements RadioGroup.OnCheckedChangeListener {
            private final CourseAdapter adapter;
            private final Integer[] ids;
            private final OrderItem orderItem;

            RadioCheckListener(CourseAdapter adapter, Integer[] ids, OrderItem orderItem) {
                this.adapter = adapter;
                this.ids = ids;
                this.orderItem = orderItem;
            }

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                adapter.assignCourse(ids, orderItem, group, checkedId);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Results are delivered and the dialog dismissed only when a listener is set; the parent
        // onClick still runs for every click afterwards.
        if (v == okButton && isValid()) {
            if (listener != null) {
                applyChanges();
                listener.onResult(items);
                dismiss();
            }
        }
        super.onClick(v);
    }

    private void applyChanges() {

    }

    private boolean isValid() {

        return true;
    }
}
