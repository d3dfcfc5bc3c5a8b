package app.dialog2;

import app.adapter.GenericAdapter;
import com.dormevo.pos.bean.WorkTime;

/**
 * Implements {@link GenericAdapter.ItemBinder} to bind {@link WorkTime}
 * data to each row of the work time list.
 * <p>
 * Delegates the binding to {@link WorkTimeDialog#bindWorkTime}.
 * </p>
 */
public final class WorkTimeCallbackAdapter implements GenericAdapter.ItemBinder<WorkTime> {

    private final WorkTimeDialog dialog;

    public WorkTimeCallbackAdapter(WorkTimeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void bind(GenericAdapter.GenericHolder holder, WorkTime workTime) {
        WorkTimeDialog.bindWorkTime(dialog, holder, workTime);
    }
}
