/*
 * Dialog for creating or editing a Category. The constructor loads the given category into a name
 * field, an enable switch, two colour swatches, a preview button and an image view; when none is
 * given it loads a new enabled category. The colour pickers and the reset button change the
 * bgColor and fontColor fields and repaint the swatches and the preview together. The image menu
 * starts camera, pick or remove actions through the hosting activity. startCrop writes the cropped
 * image to cropImage.jpg in the cache directory, and onImageResult reads that file into the
 * category; pressing the first button validates the form, copies it into the category, hands it to
 * dataCallback and dismisses.
 */
package app.dialog2;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentTransaction;

import com.dormevo.pos.bean.Category;
import com.dormevo.ixvovex.DimenIds;
import resources.DrawableIds;
import com.dormevo.ixvovex.LayoutResIds;
import com.dormevo.ixvovex.MenuResIds;
import com.dormevo.ixvovex.MgrCategoryActivity;
import com.dormevo.ixvovex.ResourceIds;
import com.dormevo.ixvovex.util.DebouncedMenuItemListener;
import com.bumptech.glide.Glide;
import com.soundcloud.android.crop.Crop;
import androidx.core.content.ContextCompat;
import app.ui.helpers.CameraSupport;
import app.ui.helpers.ColorUtil;
import app.util2.CrashReporter;
import app.util2.FileNameUtil;
import com.dormevo.ixvovex.ColorIds;
import app.common.AppConstants;
import hardware.HardwareMessageIds;
import app.messages.MessageIds;
import yuku.ambilwarna.AmbilWarnaDialog;

import java.io.File;
import java.io.IOException;

/**
 * PopUp dialog to manage the category (add/edit).
 *
 */
public class CategoryEditDialog extends BaseDialog2<Category> {

    /**
     * Host activity; it supplies the fragment manager for the colour pickers, the cache directory
     * for the crop file and the activity-result calls started from the image menu.
     */
    private final MgrCategoryActivity activity;

    private final Button bgColorButton;
    private final TextView bgColorText;
    private final Button fontColorButton;
    private final TextView fontColorText;
    private Button previewButton;
    private Button resetButton;
    private SwitchCompat enableSwitch;
    private EditText nameInput;
    private ImageView imageView;
    /**
     * Object edited in place; validateAndSave and the image actions write into it, and this same
     * instance is passed to dataCallback.
     */
    private Category category;

    private final String defaultBgColor;
    private final String defaultFontColor;
    /**
     * Current colour codes as strings, kept apart from the category and only copied into it by
     * validateAndSave, so closing without saving leaves the category's colours unchanged.
     */
    private String bgColor;
    private String fontColor;

    public CategoryEditDialog(MgrCategoryActivity activity, Category inC) {
        super(activity, LayoutResIds.dialogCategoryEdit);
        this.activity = activity;

        this.category = inC;
        nameInput = (EditText) findViewById(ResourceIds.nameInput);
        bgColorText = (TextView) findViewById(ResourceIds.bgColorText);
        fontColorText = (TextView) findViewById(ResourceIds.fontColorText);

        bgColorButton = (Button) findViewById(ResourceIds.bgColorButton);
        bgColorButton.setOnClickListener(this);

        fontColorButton = (Button) findViewById(ResourceIds.fontColorButton);
        fontColorButton.setOnClickListener(this);

        previewButton = (Button) findViewById(ResourceIds.previewButton);
        resetButton = (Button) findViewById(ResourceIds.resetButton);
        resetButton.setOnClickListener(this);

        enableSwitch = (SwitchCompat) findViewById(ResourceIds.enableSwitch);
        enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Relabels the switch each time its checked state changes.
                if (isChecked)
                    enableSwitch.setText(MessageIds.STATUS_ENABLED);
                else
                    enableSwitch.setText(MessageIds.STATUS_DISABLED);
            }
        });

        defaultBgColor = activity.getString(ColorIds.DEFAULT_BG_COLOR);
        defaultFontColor = activity.getString(ColorIds.DEFAULT_FONT_COLOR);
        // A null category means add mode: confirmButton is hidden and a fresh category starts
        // enabled with the default font colour, while bgColor stays null here and is filled in by
        // the check below.
        if (this.category == null) {
            confirmButton.setVisibility(View.GONE);
            this.category = new Category();
            this.category.setEnable(true);
            fontColor = defaultFontColor;
        } else {
            confirmButton.setVisibility(View.VISIBLE);
            bgColor = this.category.getBackgroundColor();
            fontColor = this.category.getFontColor();
        }

        // Falls back to the default background both for new categories and for stored categories
        // that have no background colour.
        if (bgColor == null) {
            bgColor = defaultBgColor;
        }

        imageView = (ImageView) findViewById(ResourceIds.imageView);
        imageView.setOnClickListener(this);

        byte[] img = this.category.getImage();
        // A stored image is loaded only when one exists; otherwise the view keeps what the layout
        // gives it, and it is made visible in both cases.
        if (this.category.getImage() != null) {
            Glide.with(context).asBitmap().load(img).into(imageView);
        }
        imageView.setVisibility(View.VISIBLE);

        enableSwitch.setChecked(this.category.isEnable());
        nameInput.setText(this.category.getName());
        bgColorButton.setBackgroundColor(ColorUtil.parseColorCode(bgColor));
        fontColorButton.setBackgroundColor(ColorUtil.parseColorCode(fontColor));
        previewButton.setBackgroundColor(ColorUtil.parseColorCode(bgColor));
        previewButton.setTextColor(ColorUtil.parseColorCode(fontColor));
        // The reset button is always painted in the default colours, so it previews what
        // resetColors will restore.
        resetButton.setBackgroundColor(ColorUtil.parseColorCode(defaultBgColor));
        resetButton.setTextColor(ColorUtil.parseColorCode(defaultFontColor));
        bgColorText.setText(bgColor);
        fontColorText.setText(fontColor);
    }

    /**
     * Opens a colour picker seeded with the current background; OK makes the chosen code the new
     * bgColor and repaints the swatch, the preview background and the label, while cancel changes
     * nothing.
     */
    private void showBgColorPicker() {
        AmbilWarnaDialog.OnAmbilWarnaListener listener = new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
                //not implement
            }

            @Override
            public void onOk(AmbilWarnaDialog dialog, String color) {
                int colorInt = ColorUtil.parseColorCode(color);
                bgColor = color;
                bgColorButton.setBackgroundColor(colorInt);
                previewButton.setBackgroundColor(colorInt);
                bgColorText.setText(color);
            }
        };
        FragmentTransaction fm = activity.getSupportFragmentManager()
                .beginTransaction();
        AmbilWarnaDialog dialog =
                AmbilWarnaDialog.newInstance(ColorUtil.parseColorCode(bgColor));
        dialog.setOnAmbilWarnaListener(listener);
        dialog.show(fm, "color_picker_dialog");
    }

    /**
     * Restores both colours to the defaults read in the constructor and repaints the swatches, the
     * preview and the labels; the category itself is only updated later by validateAndSave.
     */
    private void resetColors() {
        bgColor = defaultBgColor;
        fontColor = defaultFontColor;
        bgColorButton.setBackgroundColor(ColorUtil.parseColorCode(bgColor));
        fontColorButton.setBackgroundColor(ColorUtil.parseColorCode(defaultFontColor));
        previewButton.setBackgroundColor(ColorUtil.parseColorCode(defaultBgColor));
        previewButton.setTextColor(ColorUtil.parseColorCode(defaultFontColor));
        fontColorText.setText(defaultFontColor);
        bgColorText.setText(defaultBgColor);
    }

    /**
     * Same flow as showBgColorPicker for the font colour; OK updates fontColor, the font swatch,
     * the preview text colour and the label, and both pickers use the same fragment tag.
     */
    private void showFontColorPicker() {
        AmbilWarnaDialog.OnAmbilWarnaListener listener = new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
                //not implement
            }

            @Override
            public void onOk(AmbilWarnaDialog dialog, String color) {
                int colorInt = ColorUtil.parseColorCode(color);
                fontColor = color;
                fontColorButton.setBackgroundColor(colorInt);
                previewButton.setTextColor(colorInt);
                fontColorText.setText(color);
            }
        };
        FragmentTransaction fm = activity.getSupportFragmentManager()
                .beginTransaction();
        AmbilWarnaDialog dialog;
        dialog = AmbilWarnaDialog.newInstance(ColorUtil.parseColorCode(fontColor));
        dialog.setOnAmbilWarnaListener(listener);
        dialog.show(fm, "color_picker_dialog");
    }

    /**
     * Shows a popup anchored on the image with camera, pick-and-crop and remove entries; the
     * remove entry is dropped when the category has no image.
     */
    private void showImageMenu() {
        PopupMenu popup = new PopupMenu(activity, imageView);
        popup.setOnMenuItemClickListener(new DebouncedMenuItemListener(resources) {
            @Override
            protected void onItemSelected(MenuItem item) {
                if (item.getItemId() == ResourceIds.menuCamera) {
                    boolean available = CameraSupport.isCameraAvailable();
                    if (available) {
                        int permissionCheck = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
                        // Without camera permission it only requests it with request code 200 and
                        // returns, so the user must choose the camera entry again after granting.
                        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                            //ask for authorization
                            String[] permissionList = new String[]{Manifest.permission.CAMERA};
                            androidx.core.app.ActivityCompat.requestPermissions(activity, permissionList, 200);
                            return;
                        }

                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The capture result is delivered to the activity under request code 301.
                        activity.startActivityForResult(cameraIntent, 301);
                    } else {
                        Toast.makeText(activity, HardwareMessageIds.CAMERA_UNAVAILABLE, Toast.LENGTH_LONG).show();
                    }
                } else if (item.getItemId() == ResourceIds.menuCrop) {
                    Crop.pickImage(activity);
                } else if (item.getItemId() == ResourceIds.menuRemoveImage) {
                    // Removal takes effect on the category at once, not only on save, and the view
                    // switches to the placeholder drawable.
                    category.setImage(null);
                    imageView.setImageResource(DrawableIds.placeholderImage);
                }
            }
        });
        //Inflating the Popup using xml file
        MenuInflater inflater = popup.getMenuInflater();
        Menu menu = popup.getMenu();
        inflater.inflate(MenuResIds.imageMenu, menu);
        if (category.getImage() == null) {
            menu.removeItem(ResourceIds.menuRemoveImage);
        }
        popup.show();
    }

    /**
     * The name is the only required field; when it is empty the error is shown and nothing is
     * copied, so the category keeps its earlier values. Otherwise the name, the enable state and
     * both colour strings are written into the category.
     */
    private boolean validateAndSave() {
        boolean isValid = true;

        if (TextUtils.isEmpty(nameInput.getText()
                .toString())) {
            isValid = false;
            nameInput.setError(resources.getString(MessageIds.FIELD_REQUIRED));
        }

        if (isValid) {
            category.setName(nameInput.getText()
                    .toString());
            category.setEnable(enableSwitch.isChecked());
            category.setBackgroundColor(bgColor);
            category.setFontColor(fontColor);
        }
        return isValid;
    }

    /**
     * On RESULT_OK it reads the crop file that startCrop targets. A file of at most 65535 bytes is
     * stored in the category and shown; a larger one is rejected with its size in whole KB, so
     * 70000 bytes is reported as 70KB by integer division. An IOException is recorded and
     * reported, and Crop.RESULT_ERROR shows the library's error message.
     */
    public void onImageResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            try {
                byte[] bytes = FileNameUtil.readFileBytes(activity.getCacheDir()
                        .getPath() + "//" + "cropImage.jpg");
                // A null read result is ignored without any message.
                if (bytes != null) {
                    if (bytes.length > 65535) {
                        String d = String.format(resources.getString(MessageIds.IMAGE_TOO_LARGE),
                                bytes.length / 1000 + "KB");
                        Toast.makeText(activity, d, Toast.LENGTH_LONG)
                                .show();
                    } else {
                        category.setImage(bytes);
                        imageView.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
                    }
                }
            } catch (IOException e) {
                CrashReporter.recordException2(e);
                Toast.makeText(activity, AppConstants.IMAGE_LOAD_ERROR, Toast.LENGTH_LONG)
                        .show();
            }
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(activity, Crop.getError(data)
                    .getMessage(), Toast.LENGTH_LONG)
                    .show();
        }
    }

    @Override
    public void onClick(View v) {
        // Views specific to this dialog are handled first, and every click, these included, is
        // then passed on to super.onClick.
        if (v == bgColorButton) {
            showBgColorPicker();
        } else if (v == imageView) {
            showImageMenu();
        } else if (v == fontColorButton) {
            showFontColorPicker();
        } else if (v == resetButton) {
            resetColors();
        } else if (v == firstButton) {
            boolean isValid = validateAndSave();
            // Saving closes the dialog only when validation passes and a callback is set;
            // otherwise the dialog stays open showing the name error.
            if (isValid && dataCallback != null) {
                dataCallback.onResult(category);
                this.dismiss();//dismiss after callback
            }
        }

        super.onClick(v);
    }

    /**
     * Starts cropping of source into the fixed cache file that onImageResult reads, limited to the
     * cropWidth by cropHeight dimensions and locked to their aspect ratio, with the result
     * returned to the activity.
     */
    public void startCrop(Uri source) {
        Uri destination = Uri.fromFile(new File(activity.getCacheDir()
                .getPath() + "//" + "cropImage.jpg"));
        int w = (int) resources.getDimension(DimenIds.cropWidth);
        int h = (int) resources.getDimension(DimenIds.cropHeight);
        Crop.of(source, destination)
                .withMaxSize(w, h)
                .withAspect(w, h)
                .start(activity);
    }

}
