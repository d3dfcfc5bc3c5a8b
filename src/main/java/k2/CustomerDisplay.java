/*
 * Puts two large centred lines of text on a secondary presentation display through an Android
 * Presentation built in the constructor. When no such display exists, presentation stays null and
 * show and close do nothing.
 */
package k2;

import android.app.Presentation;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Two lines of text (the item and its amount) on the customer's screen: the first presentation
 * display, where the device has one. Without one, nothing is shown.
 */
public class CustomerDisplay {

    private Presentation presentation;
    private TextView firstLine;
    private TextView secondLine;

    public CustomerDisplay(Context context) {
        DisplayManager manager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        // Only displays the platform lists as suitable for presentations are returned; the first
        // one found is used.
        Display[] displays = manager.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION);
        if (displays.length > 0) {
            presentation = new Presentation(context, displays[0]);
            LinearLayout layout = new LinearLayout(presentation.getContext());
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            firstLine = new TextView(presentation.getContext());
            secondLine = new TextView(presentation.getContext());
            // setTextSize with a single argument is in scaled pixels.
            firstLine.setTextSize(32);
            secondLine.setTextSize(32);
            layout.addView(firstLine);
            layout.addView(secondLine);
            presentation.setContentView(layout);
            presentation.show();
        }
    }

    public void show(String first, String second) {
        if (presentation != null) {
            firstLine.setText(first);
            secondLine.setText(second);
        }
    }

    public void close() {
        if (presentation != null) {
            presentation.dismiss();
            // Cleared so that a later show or close does nothing.
            presentation = null;
        }
    }
}
