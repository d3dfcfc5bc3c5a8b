/*
 * Shows the host activity's preview bitmap in a zoomable image view. onAttach stores the host,
 * onCreateView finds the image view, and onActivityCreated runs after both and sets the bitmap.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.SettingPrinterActivity;
import com.dormevo.ixvovex.ViewIds;
import com.dormevo.ixvovex.fragment.BaseFragment2;
import com.dormevo.ixvovex.view.ZoomImageView;

public class PrinterImageFragment extends BaseFragment2 {

    private SettingPrinterActivity activity;
    private ZoomImageView imageView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both imageView and activity must already be set; onCreateView and onAttach run before
        // this in the fragment lifecycle.
        imageView.setImageBitmap(activity.getPreviewBitmap());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a SettingPrinterActivity, or this cast throws ClassCastException.
        this.activity = (SettingPrinterActivity) context;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(LayoutResIds.op_fragment_printer_img, container, false);
        imageView = rootView.findViewById(ViewIds.previewImage);

        return rootView;
    }
}
