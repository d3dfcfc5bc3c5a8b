/*
 * Activity result callback that passes each ActivityResult unchanged to onCurrencyPicked on the
 * CompanySettingFragment it was built with.
 */
package app.ui;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.dormevo.ixvovex.fragment.CompanySettingFragment;

public final class ResultForwarder implements ActivityResultCallback<ActivityResult> {
    public final CompanySettingFragment target;

    public ResultForwarder(CompanySettingFragment target) {
        this.target = target;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        this.target.onCurrencyPicked(result);
    }
}
