package app.settings;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import app.res.ResourceIds;

import com.dormevo.ixvovex.R;

/**
 * Options screen built on BaseSettingFragment2, with several items hidden.
 */
public class OptionsFragment extends BaseSettingFragment2 {

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        hostActivity.setTitle(getString(ResourceIds.options));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Returns true only when there were changes and save ran.
     */
    @Override
    protected boolean trySave() {
        if (hasChanges()) {
            save();
            return true;
        }
        return false;
    }

    @Override
    public void refresh() {
        updateView();
    }

    @Override
    void updateView() {
        super.updateView();

        // These rows are not offered here; each id must exist in rootView's layout.
        View viewToolBroaseA = rootView.findViewById(R.id.itemClearPosDB);
        viewToolBroaseA.setVisibility(View.GONE);

        View viewSendErrorInfo = rootView.findViewById(R.id.itemSendErrorInfo);
        viewSendErrorInfo.setVisibility(View.GONE);

        View viewFullScreen = rootView.findViewById(R.id.itemFullScreen);
        viewFullScreen.setVisibility(View.GONE);

        View viewHideNavigationBar = rootView.findViewById(R.id.itemHideNavigationBar);
        viewHideNavigationBar.setVisibility(View.GONE);

        View viewMinimizeCrash = rootView.findViewById(R.id.itemMinimizeCrash);
        viewMinimizeCrash.setVisibility(View.GONE);

        // A dirty host saves during updateView and exits only if something was actually saved.
        if (hostActivity.isDirty()) {
            if (trySave()) {
                hostActivity.exit();
            }
        }
    }

}
