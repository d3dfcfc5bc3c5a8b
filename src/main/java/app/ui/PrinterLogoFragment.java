/*
 * Lets the user set a top image and a bottom image for one printer setting. A click on either
 * image view records the slot in isTop and opens an image picker through Crop. The picked image is
 * cropped into the app's files directory under a name built from the printer id. A successful crop
 * stores that name on the printer and hands it to the presenter for upload. refreshImages and
 * onImageSaved update the image views, the clear button and, when it is shown, the activity's
 * preview. The printer and isTop go into saved state, so a result that arrives after recreation
 * still targets the right slot.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dormevo.pos.bean.POSPrinterSetting;
import resources.DrawableIds;
import com.dormevo.ixvovex.LayoutRes;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.SettingPrinterActivity;
import com.dormevo.ixvovex.fragment.BaseFragment2;
import com.soundcloud.android.crop.Crop;
import app.order.util.WindowInsetsHelper;
import app.presenter.PrinterSettingTasks;

import java.io.File;

public class PrinterLogoFragment extends BaseFragment2 implements View.OnClickListener {
    private SettingPrinterActivity activity;
    private String filesDir;
    private POSPrinterSetting printer;
    private PrinterSettingTasks presenter;
    /**
     * Upper bound for both crop dimensions, taken from the printer's bitmap width in
     * onActivityCreated.
     */
    private int imageSize;
    private Button pickButton;
    private ImageView bottomImageView;
    private ImageView logoView;
    private TextView logoHint;
    private TextView bottomImageHint;
    /**
     * Slot targeted by the pending pick and crop: true for the logo, false for the bottom image.
     * Both cropImage and onCropResult read it, so it must not change between the pick and the crop
     * result.
     */
    private boolean isTop = true;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The printer must already be set by onCreate from the arguments or saved state, because
        // it is dereferenced here and in refreshImages.
        this.presenter = this.activity.getPresenter();
        this.imageSize = this.printer.getBitmapWidth();
        this.pickButton.setOnClickListener(this);
        this.logoView.setOnClickListener(this);
        this.bottomImageView.setOnClickListener(this);
        // Directory for the cropped files; cropImage builds each output path inside it.
        this.filesDir = this.activity.getFilesDir().getPath();
        refreshImages();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A picked image is cropped only on RESULT_OK. The crop result is handled for every result
        // code, including errors.
        if (requestCode == Crop.REQUEST_PICK && resultCode == Activity.RESULT_OK) {
            // The picked image's URI becomes the crop source.
            cropImage(intent.getData());
        } else if (requestCode == Crop.REQUEST_CROP) {
            onCropResult(resultCode, intent);
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onAttach(Activity activity) {
        // The host must be a SettingPrinterActivity, otherwise this cast throws
        // ClassCastException.
        this.activity = (SettingPrinterActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == ResourceIds.btn_clear) {
            // btn_clear is the view held as pickButton; a click on it asks the presenter to clear
            // the printer's images.
            this.presenter.clearImages(this.printer);
        } else if (id == ResourceIds.iv_logo) {
            // The slot is recorded before the picker starts, since the pick and crop results carry
            // no slot of their own.
            this.isTop = true;
            Crop.pickImage(this.activity);
        } else if (id == ResourceIds.iv_bottom_image) {
            this.isTop = false;
            Crop.pickImage(this.activity);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Saved state takes precedence over the arguments and is the only source that restores
        // isTop.
        if (bundle != null) {
            this.printer = bundle.getParcelable("bundlePrinter");
            this.isTop = bundle.getBoolean("isTop");
            return;
        }
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.printer = arguments.getParcelable("bundlePrinter");
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View rootView = layoutInflater.inflate(LayoutRes.fragment_printer_logo, viewGroup, false);
        WindowInsetsHelper.installImeBottomInset(rootView.findViewById(ResourceIds.root_layout));
        this.pickButton = (Button) rootView.findViewById(ResourceIds.btn_clear);
        this.logoView = (ImageView) rootView.findViewById(ResourceIds.iv_logo);
        this.bottomImageView = (ImageView) rootView.findViewById(ResourceIds.iv_bottom_image);
        this.logoHint = (TextView) rootView.findViewById(ResourceIds.tv_logo_hint);
        this.bottomImageHint = (TextView) rootView.findViewById(ResourceIds.tv_bottom_image_hint);
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putParcelable("bundlePrinter", this.printer);
        bundle.putBoolean("isTop", this.isTop);
    }

    /**
     * Shows the file at path in the slot that isLogo selects. It then hides the clear button only
     * when the printer has neither a logo name nor a bottom image name, and shows the button
     * otherwise.
     */
    public void onImageSaved(String path, boolean isLogo) {
        showImage(path, isLogo);
        if (TextUtils.isEmpty(this.printer.getBottomImageName()) && TextUtils.isEmpty(this.printer.getLogoName())) {
            this.pickButton.setVisibility(View.GONE);
        } else {
            this.pickButton.setVisibility(View.VISIBLE);
        }
        if (this.activity.isPreviewShown()) {
            this.activity.refreshPreview();
        }
    }

    /**
     * Each slot with an empty name gets the placeholder and its hint. A slot with a name is handed
     * to presenter.downloadImage, with true meaning the logo.
     */
    public void refreshImages() {
        if (TextUtils.isEmpty(this.printer.getLogoName())) {
            this.logoView.setImageResource(DrawableIds.image_placeholder);
            this.logoHint.setVisibility(View.VISIBLE);
        } else {
            this.presenter.downloadImage(this.printer, true);
        }
        if (TextUtils.isEmpty(this.printer.getBottomImageName())) {
            this.bottomImageView.setImageResource(DrawableIds.image_placeholder);
            this.bottomImageHint.setVisibility(View.VISIBLE);
        } else {
            this.presenter.downloadImage(this.printer, false);
        }
        // The clear button is only hidden here, never shown; onImageSaved shows it again once a
        // name exists.
        if (TextUtils.isEmpty(this.printer.getBottomImageName()) && TextUtils.isEmpty(this.printer.getLogoName())) {
            this.pickButton.setVisibility(View.GONE);
        }
        if (this.activity.isPreviewShown()) {
            this.activity.refreshPreview();
        }
    }

    /**
     * For a printer id of 7, the top slot writes 7logo.jpg and the bottom slot writes
     * 7bottomImage.jpg in filesDir, so a new crop replaces that slot's previous file.
     */
    private void cropImage(Uri uri) {
        String fileName;
        if (this.isTop) {
            fileName = this.printer.getId() + "logo.jpg";
        } else {
            fileName = this.printer.getId() + "bottomImage.jpg";
        }
        Crop crop = Crop.of(uri, Uri.fromFile(new File(this.filesDir, fileName)));
        // With an imageSize of 384, the crop output is limited to 384 by 384.
        crop.withMaxSize(this.imageSize, this.imageSize).start(this.activity);
    }

    private void onCropResult(int resultCode, Intent intent) {
        String fileName;
        // The name matches the one cropImage wrote, so the uploaded name refers to the cropped
        // file.
        if (resultCode == Activity.RESULT_OK) {
            if (this.isTop) {
                fileName = this.printer.getId() + "logo.jpg";
                this.printer.setLogoName(fileName);
            } else {
                fileName = this.printer.getId() + "bottomImage.jpg";
                this.printer.setBottomImageName(fileName);
            }
            this.presenter.uploadImage(this.printer, fileName, this.isTop);
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(this.activity, Crop.getError(intent).getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The drawable is built before the existence check; if the file is missing, the placeholder
     * and hint are shown instead.
     */
    private void showImage(String path, boolean isLogo) {
        Drawable drawable = Drawable.createFromPath(path);
        ImageView imageView = isLogo ? this.logoView : this.bottomImageView;
        TextView hintView = isLogo ? this.logoHint : this.bottomImageHint;
        if (!new File(path).exists()) {
            imageView.setImageResource(DrawableIds.image_placeholder);
            hintView.setVisibility(View.VISIBLE);
            return;
        }
        imageView.setImageDrawable(drawable);
        hintView.setVisibility(View.GONE);
    }
}
