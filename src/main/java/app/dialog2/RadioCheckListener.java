package app.dialog2;

import android.widget.RadioGroup;

import com.dormevo.pos.bean.OrderItem;

/**
 * Forwards each radio check to CourseAdapter.assignCourse with the options and order item fixed
 * at construction.
 */
public final class RadioCheckListener implements RadioGroup.OnCheckedChangeListener {

    public final CourseDialog.CourseAdapter listener;
    public final Integer[] options;
    public final OrderItem orderItem;

    public RadioCheckListener(CourseDialog.CourseAdapter listener, Integer[] options, OrderItem orderItem) {
        this.listener = listener;
        this.options = options;
        this.orderItem = orderItem;
    }

    @Override
    public final void onCheckedChanged(RadioGroup rg, int id) {
        listener.assignCourse(options, orderItem, rg, id);
    }
}
