/*
 * Builds the picker in onCreateDialog from the color and optional title stored as newInstance
 * arguments. Three 0–255 seek bars rebuild an opaque color on each change and refresh a preview,
 * whose text turns black or white by weighted luminance. OK and Cancel reach the listener only
 * when one is set, and OK passes the color as toCode's "#FFRRGGBB" string.
 */
package yuku.ambilwarna;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.util.Locale;

/**
 * Stand-in for the AmbilWarna color picker in the form the app uses it (a dialog fragment that
 * reports the color as an "#AARRGGBB" code); the published ambilwarna 2.0.1 has another API. Three
 * sliders set red, green and blue, and OK hands the code to the listener.
 */
public class AmbilWarnaDialog extends DialogFragment {

    public interface OnAmbilWarnaListener {
        void onCancel(AmbilWarnaDialog dialog);

        void onOk(AmbilWarnaDialog dialog, String color);
    }

    private static final String ARG_COLOR = "color";
    private static final String ARG_TITLE = "title";

    private OnAmbilWarnaListener listener;
    private int color;

    public static AmbilWarnaDialog newInstance(int color) {
        return newInstance(color, 0);
    }

    public static AmbilWarnaDialog newInstance(int color, int titleResId) {
        AmbilWarnaDialog dialog = new AmbilWarnaDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_COLOR, color);
        args.putInt(ARG_TITLE, titleResId);
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnAmbilWarnaListener(OnAmbilWarnaListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        color = args.getInt(ARG_COLOR) | 0xFF000000;
        final TextView preview = new TextView(requireContext());
        preview.setMinHeight(120);
        preview.setGravity(android.view.Gravity.CENTER);
        LinearLayout content = new LinearLayout(requireContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(preview);
        final SeekBar[] bars = new SeekBar[3];
        int[] start = {Color.red(color), Color.green(color), Color.blue(color)};
        for (int i = 0; i < 3; i++) {
            bars[i] = new SeekBar(requireContext());
            bars[i].setMax(255);
            bars[i].setProgress(start[i]);
            bars[i].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    color = Color.rgb(bars[0].getProgress(), bars[1].getProgress(), bars[2].getProgress());
                    showColor(preview);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            content.addView(bars[i]);
        }
        showColor(preview);

        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setView(content)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onOk(AmbilWarnaDialog.this, toCode(color));
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onCancel(AmbilWarnaDialog.this);
                        }
                    }
                });
        if (args.getInt(ARG_TITLE) != 0) {
            builder.setTitle(args.getInt(ARG_TITLE));
        }
        return builder.create();
    }

    private void showColor(TextView preview) {
        preview.setBackgroundColor(color);
        preview.setText(toCode(color));
        // Dark text on light colors, light text on dark ones.
        int luminance = (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
        preview.setTextColor(luminance > 128 ? Color.BLACK : Color.WHITE);
    }

    static String toCode(int color) {
        return String.format(Locale.ENGLISH, "#%08X", color | 0xFF000000);
    }
}
