/*
 * Attaches inset listeners to views and applies AndroidX window insets as padding and height. Each
 * install method sets one of the four listener classes, and each listener forwards to the matching
 * apply method here. The status bar and action bar variants pad the top by the status bar inset
 * and set the view height to that inset plus the themed action bar height. The bottom variants pad
 * the bottom by the keyboard inset alone or by the larger of it and the system bars. Every apply
 * method returns the insets unchanged.
 */
package app.order.util;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import com.dormevo.ixvovex.Dimens;

/**
 * Helpers for applying AndroidX WindowInsetsCompat paddings.
 */
public class WindowInsetsHelper {

    /**
     * Pads the bottom by the larger of the system bars and IME insets.
     */
    public static void installMaxBottomInset(View root) {
        ViewCompat.setOnApplyWindowInsetsListener(root, new MaxBottomInsetListener());
    }

    /**
     * Resolves the theme's actionBarSize to pixels; if the theme does not define it, falls back to
     * the Dimens.actionBarHeight resource.
     */
    private static int getActionBarHeight(Context context) {
        TypedValue tv = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            return TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
        }
        return (int) context.getResources().getDimension(Dimens.actionBarHeight);
    }

    public static void installStatusBarInset(View root) {
        // ViewCompat keeps one listener per view, so this replaces any inset listener already set
        // on root.
        ViewCompat.setOnApplyWindowInsetsListener(root, new StatusBarInsetListener());
    }

    public static void installImeBottomInset(View root) {
        ViewCompat.setOnApplyWindowInsetsListener(root, new ImeBottomInsetListener());
    }

    public static void installActionBarInset(View root) {
        ViewCompat.setOnApplyWindowInsetsListener(root, new ActionBarInsetListener());
    }

    public static WindowInsetsCompat applyStatusBarInset(View view, WindowInsetsCompat insets) {
        // Left, right and bottom padding are reset to 0, and only the top is padded.
        view.setPadding(0, insets.getInsets(WindowInsetsCompat.Type.statusBars()).top, 0, 0);

        int statusBarHeight = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
        int actionBarHeight = getActionBarHeight(view.getContext());

        // Total height = Status bar + Action bar
        int totalHeight = statusBarHeight + actionBarHeight;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = totalHeight;
        // Setting the params back is what makes the view re-lay out at the new height.
        view.setLayoutParams(lp);

        // The insets are returned unconsumed, so child views still receive them.
        return insets;
    }

    public static WindowInsetsCompat applyMaxBottomInset(View view, WindowInsetsCompat insets) {
        Insets sys = insets.getInsets(WindowInsetsCompat.Type.systemBars()); // system bars (nav bar)
        Insets ime = insets.getInsets(WindowInsetsCompat.Type.ime()); // keyboard

        // Example: a 48 px navigation bar with the keyboard hidden gives 48; with an 800 px
        // keyboard shown, it gives 800.
        int bottomPadding = Math.max(sys.bottom, ime.bottom); // use the larger

        view.setPadding(
                view.getPaddingLeft(),
                view.getPaddingTop(),
                view.getPaddingRight(),
                bottomPadding
        );

        return insets;
    }

    public static WindowInsetsCompat applyImeBottomInset(View view, WindowInsetsCompat insets) {
        Insets ime = insets.getInsets(WindowInsetsCompat.Type.ime());
        // Unlike the status bar variant, this keeps the existing side and top padding; the bottom
        // becomes 0 while the keyboard is hidden.
        view.setPadding(
                view.getPaddingLeft(),
                view.getPaddingTop(),
                view.getPaddingRight(),
                ime.bottom
        );
        return insets;
    }

    public static WindowInsetsCompat applyActionBarInset(View view, WindowInsetsCompat insets) {
        // Performs the same steps as applyStatusBarInset: top padding equals the status bar inset,
        // and height equals that inset plus the action bar height.
        view.setPadding(0, insets.getInsets(WindowInsetsCompat.Type.statusBars()).top, 0, 0);

        int statusBarHeight = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
        int actionBarHeight = getActionBarHeight(view.getContext());

        // Total height = Status bar + Action bar
        int totalHeight = statusBarHeight + actionBarHeight;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = totalHeight;
        view.setLayoutParams(lp);

        return insets;
    }
}
