/*
 * Shows a customer's reward points for editing, together with a description field. On OK it passes
 * the parsed points and the description text to the PointsListener set through
 * `setPointsListener`, then closes. The customer is only read for the starting value and is never
 * written to here.
 */
package app.dialog2;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import app.ui.helpers.FormatUtils;
import app.ui.helpers.ValueParser;
import com.dormevo.pos.bean.Customer;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.ResourceIds;

public class RewardPointDialog extends OkCancelDialog implements View.OnClickListener {
    private EditText pointsInput;
    private final Customer customer;
    private EditText descriptionInput;
    private PointsListener pointsListener;

    public RewardPointDialog(Context context, Customer customer) {
        super(context, LayoutResIds.dialogRewardPoint);
        this.customer = customer;
        initViews();
    }

    private void initViews() {
        pointsInput = findViewById(ResourceIds.etRewardPoint);
        descriptionInput = findViewById(ResourceIds.etDescription);
        pointsInput.setText(FormatUtils.formatNumberDefault(this.customer.getRewardPoint()));
    }

    public void setPointsListener(PointsListener listener) {
        this.pointsListener = listener;
    }

    @Override
    public void onClick(View view) {
        // Without a points listener, OK does nothing here and the dialog stays open. The inherited
        // result listener is not used by this dialog.
        if (view == okButton && this.pointsListener != null) {
            this.pointsListener.onConfirm(ValueParser.parseDouble(this.pointsInput.getText().toString()), this.descriptionInput.getText().toString());
            dismiss();
        }
        super.onClick(view);
    }

    public interface PointsListener {
        void onConfirm(double points, String description);
    }
}
