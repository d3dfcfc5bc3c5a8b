package app.dialog2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import dialog.DialogBase;

import com.dormevo.pos.bean.WorkTime;
import com.dormevo.ixvovex.R;
import com.dormevo.ixvovex.util.DateTimeHelper;

/**
 * Edits the punch-in and punch-out of one work time. The dialog works on a copy, so the listed
 * entry changes only when the save listener copies the result onto it.
 */
public class WorkingHourDialog extends BaseDialog2<WorkTime> {

	private final TextView punchInText;
	private final TextView punchOutText;
	private final WorkTime workTime;

	/**
	 * Constructor.
	 *
	 * @param context  an activity, which also hosts the date and time pickers.
	 * @param source   the work time shown; it is not changed by the dialog.
	 */
	public WorkingHourDialog(Context context, WorkTime source) {
		super(context, R.layout.dialog_working_hour);
		workTime = new WorkTime();
		workTime.setId(source.getId());
		workTime.setUserId(source.getUserId());
		workTime.setUserName(source.getUserName());
		workTime.setPunchIn(source.getPunchIn());
		workTime.setPunchOut(source.getPunchOut());
		workTime.setPunchStatus(source.getPunchStatus());
		workTime.setHourlyPay(source.getHourlyPay());
		punchInText = findViewById(R.id.punchInText);
		punchOutText = findViewById(R.id.punchOutText);
		punchInText.setText(workTime.getPunchIn());
		punchOutText.setText(workTime.getPunchOut());
		punchInText.setOnClickListener(this);
		punchOutText.setOnClickListener(this);
	}

	public void setSaveListener(DialogBase.ItemSaveListener<WorkTime> listener) {
		setDataCallback(listener::onSave);
	}

	public void setDeleteListener(DialogBase.ItemDeleteListener listener) {
		setConfirmListener(listener::onDelete);
	}

	@Override
	public void onClick(View v) {
		if (v == punchInText) {
			DateTimeHelper.showDateTimePicker(workTime.getPunchIn(), (FragmentActivity) context,
					(date, time) -> {
						workTime.setPunchIn(date + " " + time);
						punchInText.setText(workTime.getPunchIn());
					});
			return;
		}
		if (v == punchOutText) {
			// An open entry has no punch-out yet; the picker then starts from its punch-in.
			String start = TextUtils.isEmpty(workTime.getPunchOut()) ? workTime.getPunchIn() : workTime.getPunchOut();
			DateTimeHelper.showDateTimePicker(start, (FragmentActivity) context,
					(date, time) -> {
						workTime.setPunchOut(date + " " + time);
						punchOutText.setText(workTime.getPunchOut());
					});
			return;
		}
		if (v == firstButton && dataCallback != null) {
			dataCallback.onResult(workTime);
			dismiss();
		}
		super.onClick(v);
	}

}
