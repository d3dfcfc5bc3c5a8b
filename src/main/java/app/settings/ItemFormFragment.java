package app.settings;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import app.res.ResourceIds;

/**
 * Hides the header, detail, extra and footer sections of the shared settings layout.
 */
public class ItemFormFragment extends BaseSettingFragment2 {
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        toolbar.setTitle(getString(ResourceIds.titleItemForm));

        rootView.findViewById(com.dormevo.ixvovex.ResourceIds.headerSection).setVisibility(View.GONE);
        rootView.findViewById(com.dormevo.ixvovex.ResourceIds.detailSection).setVisibility(View.GONE);
        rootView.findViewById(com.dormevo.ixvovex.ResourceIds.extraSection).setVisibility(View.GONE);
        rootView.findViewById(com.dormevo.ixvovex.ResourceIds.footerSection).setVisibility(View.GONE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onBackPressed() {
        // With unsaved changes, back discards them and consumes the event. Otherwise returning
        // false lets normal back handling run.
        if (hasChanges()) {
            discardChanges();
            return true;
        }
        return false;
    }

    @Override
    public void onSaveClicked() {
        save();
    }
}
