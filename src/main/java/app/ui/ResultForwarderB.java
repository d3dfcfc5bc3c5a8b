/*
 * Activity result callback that passes each ActivityResult unchanged to onForeignCurrencyPicked on
 * the CompanySettingFragment it was built with.
 */
package app.ui;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.dormevo.ixvovex.fragment.CompanySettingFragment;

public final class ResultForwarderB implements ActivityResultCallback<ActivityResult> {
    public final CompanySettingFragment target;

    public ResultForwarderB(CompanySettingFragment target) {
        this.target = target;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        this.target.onForeignCurrencyPicked(result);
    }
}
