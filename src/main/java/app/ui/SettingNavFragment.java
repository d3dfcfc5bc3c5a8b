/*
 * Base for the settings menu fragments. It keeps the host SettingActivity, the menu entry array
 * that subclasses fill, and goName, the target screen name read from the "settingGo" argument.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.dormevo.ixvovex.SettingActivity;
import com.dormevo.ixvovex.fragment.BaseFragment2;

public class SettingNavFragment extends BaseFragment2 {

    public SettingActivity activity;
    protected TextView[] menuViews;

    String goName;

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a SettingActivity, otherwise this cast throws ClassCastException.
        this.activity = (SettingActivity) activity;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A saved goName takes precedence; without saved state or arguments, goName stays null.
        if (bundle != null) {
            this.goName = bundle.getString("goName");
            return;
        }
        this.goName = getArguments() == null ? null : getArguments().getString("settingGo");
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putString("goName", this.goName);
    }
}
