/*
 * Base for fragments hosted by OpDeliveryManageActivity. It keeps the host activity and an
 * AppPreferences helper in package-private fields for subclasses.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;

import com.dormevo.ixvovex.OpDeliveryManageActivity;
import com.dormevo.ixvovex.fragment.BaseFragment2;
import com.dormevo.ixvovex.util.AppPreferences;

public abstract class BaseDeliveryFragment extends BaseFragment2 {

    OpDeliveryManageActivity activity;
    AppPreferences helper;

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Attaching to any activity that is not an OpDeliveryManageActivity throws
        // ClassCastException.
        this.activity = (OpDeliveryManageActivity) activity;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // context is inherited from BaseFragment2; helper exists only from onCreate on, so
        // subclasses must not read it earlier.
        helper = new AppPreferences(context);
    }
}
