/*
 * Shows the printer preview bitmap of the hosting SettingPrinterActivity in a zoomable image view.
 * onAttach keeps the host and onCreateView finds the view. onActivityCreated runs after both and
 * sets the bitmap.
 */
package app.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dormevo.ixvovex.LayoutIds2;
import com.dormevo.ixvovex.SettingPrinterActivity;
import com.dormevo.ixvovex.ViewIds;
import com.dormevo.ixvovex.fragment.BaseFragment;
import com.dormevo.ixvovex.view.ZoomImageView;

public class PrinterImageFragment extends BaseFragment {

	private ZoomImageView imageView;
	private SettingPrinterActivity printerActivity;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The bitmap is read only once here, so a later preview in the host does not reach this
		// view.
		imageView.setImageBitmap(printerActivity.getPreviewBitmap());
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The cast fails unless the host is a SettingPrinterActivity.
		printerActivity = (SettingPrinterActivity) context;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(LayoutIds2.fragment_printer_image, container, false);
		imageView = (ZoomImageView) view.findViewById(ViewIds.zoomImageView);
		return view;
	}

}
