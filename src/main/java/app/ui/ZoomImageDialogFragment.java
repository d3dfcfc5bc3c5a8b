/*
 * Shows the printer preview bitmap of the host SettingPrinterActivity in a title-less dialog with
 * a ZoomImageView. onCreateView inflates the view and onActivityCreated then fills it, so the
 * image is the bitmap as it was at that moment.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dormevo.ixvovex.LayoutRes;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.SettingPrinterActivity;
import com.dormevo.ixvovex.view.ZoomImageView;
import com.dormevo.ixvovex.fragment.BaseDialogFragment;

public class ZoomImageDialogFragment extends BaseDialogFragment {

    private ZoomImageView imageView;

    private SettingPrinterActivity activity;

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // imageView is set in onCreateView, which runs before this method, so it is not null here.
        this.imageView.setImageBitmap(this.activity.getPreviewBitmap());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context must be a SettingPrinterActivity, otherwise this cast throws
        // ClassCastException.
        this.activity = (SettingPrinterActivity) context;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        // The style must be set before super.onCreateDialog builds the dialog for it to take
        // effect.
        setStyle(STYLE_NO_TITLE, 0);
        return super.onCreateDialog(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View rootView = layoutInflater.inflate(LayoutRes.dialog_zoom_image, viewGroup, false);
        this.imageView = (ZoomImageView) rootView.findViewById(ResourceIds.zoom_image_view);
        return rootView;
    }
}
