/*
 * Base fragment for settings screens that keeps its host SettingActivity and a target name. goName
 * comes from the "settingGo" argument on first creation, is read back from saved state after
 * recreation, and is saved again whenever state is saved.
 */
package app.settings;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.dormevo.ixvovex.SettingActivity;
import com.dormevo.ixvovex.fragment.BaseFragment;

public class SettingFragment extends BaseFragment {

    public SettingActivity settingActivity;
    /**
     * Not filled here; left for subclasses.
     */
    protected TextView[] textViews;
    String goName;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("goName", goName);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state takes priority over arguments; with neither, goName stays null.
        if (savedInstanceState != null) {
            goName = savedInstanceState.getString("goName");
        } else {
            goName = getArguments() == null ? null : getArguments().getString("settingGo");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host is not a SettingActivity.
        settingActivity = (SettingActivity) activity;
    }
}
