/*
 * Lists staff work times and closes on a single confirm button. Rows are drawn by a GenericAdapter
 * whose callback object receives this dialog. bindWorkTime is the static entry that fills one row
 * through the private fillWorkTimeRow. Confirming reports a null result to the listener, if one is
 * set, and dismisses.
 */
package app.dialog2;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.GenericAdapter;
import resources.ResourceIds;
import app.ui.helpers.DateUtils;
import app.ui.helpers.FormatUtils;
import app.util.TimeUtils;
import com.dormevo.pos.bean.WorkTime;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.util.RecyclerLayouts;

import java.util.List;

public class WorkTimeDialog extends ListenerBeanDialog<Void> implements View.OnClickListener {

    private final RecyclerView recyclerView;
    private final Button confirmButton;
    private final List<WorkTime> workTimes;

    public WorkTimeDialog(Context context, List<WorkTime> workTimes) {
        super(context, LayoutResIds.dialogWorkTime);
        setTitle(ResourceIds.workTimeTitle);
        this.workTimes = workTimes;

        recyclerView = findViewById(com.dormevo.ixvovex.ResourceIds.recyclerView);
        RecyclerLayouts.setupVerticalList(recyclerView, this.context);

        confirmButton = findViewById(com.dormevo.ixvovex.ResourceIds.confirmButton);
        confirmButton.setOnClickListener(this);

        setupAdapter();
    }

    public static void bindWorkTime(WorkTimeDialog owner,
                                    GenericAdapter.GenericHolder holder,
                                    WorkTime workTime) {

        owner.fillWorkTimeRow(holder, workTime);
    }

    private void fillWorkTimeRow(GenericAdapter.GenericHolder row, WorkTime workTime) {
        TextView nameView = (TextView) row.findViewById(com.dormevo.ixvovex.ResourceIds.userNameText);
        TextView timeView = (TextView) row.findViewById(com.dormevo.ixvovex.ResourceIds.workHoursText);

        nameView.setText(workTime.getUserName());

        // Hours run from punch-in to the current time when the row is bound, so the value does not
        // advance while the dialog stays open unless the row is rebound.
        String formattedDuration = FormatUtils.formatNumberDigits(
                DateUtils.hoursBetween(workTime.getPunchIn(), TimeUtils.now()),
                2);

        // The localized hour unit string is appended directly after the number.
        timeView.setText(formattedDuration + context.getString(ResourceIds.hourUnit));
    }

    private void setupAdapter() {
        GenericAdapter<WorkTime> adapter =
                new GenericAdapter<>(workTimes, LayoutResIds.itemWorkTime, new WorkTimeCallbackAdapter(this));

        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        if (view == confirmButton) {
            if (listener != null) {
                // The result type is Void, so null is the only value that can be sent.
                listener.onResult(null);
            }
            // Dismisses even when no listener is set.
            dismiss();
        }
    }
}
