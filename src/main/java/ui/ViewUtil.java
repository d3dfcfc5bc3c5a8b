/*
 * Static helpers that fit views to the window insets and close the soft keyboard on touch. Every
 * bar helper ends in WindowInsetsHelper.installActionBarInset and every content helper in
 * installMaxBottomInset, so the many names differ only in which of the two calls they reach.
 */
package ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.order.util.WindowInsetsHelper;

/**
 * Fits a screen's views to the window: bars take the status bar and action bar height, content
 * views keep their bottom clear of the navigation bar and the keyboard.
 */
public class ViewUtil {

    // ================= Bars =================

    public static void setupToolbar(View toolbar) {
        // All six bar helpers reach this call, so a change here changes them all.
        WindowInsetsHelper.installActionBarInset(toolbar);
    }

    /**
     * Adds nothing to setupToolbar; the view is passed through as is.
     */
    public static void setupToolbarWithBack(View toolbar) {
        setupToolbar(toolbar);
    }

    public static void initToolbar(View toolbar) {
        setupToolbar(toolbar);
    }

    public static void applyToolbar(View toolbar) {
        setupToolbar(toolbar);
    }

    public static void initMenuBar(View menuBar) {
        setupToolbar(menuBar);
    }

    public static void adjustTitleBar(View titleBar) {
        setupToolbar(titleBar);
    }

    // ================= Content =================

    public static void adjustLayout(View view) {
        // Every content helper below reaches only this call, whatever its name, such as applyFont
        // or applyListBackground.
        WindowInsetsHelper.installMaxBottomInset(view);
    }

    public static void setupView(View view) {
        adjustLayout(view);
    }

    public static void initView(View view) {
        adjustLayout(view);
    }

    public static void setupLayout(View view) {
        adjustLayout(view);
    }

    public static void setup(View view) {
        adjustLayout(view);
    }

    public static void init(View view) {
        adjustLayout(view);
    }

    public static void applyInsets(View view) {
        adjustLayout(view);
    }

    public static void applyStyle(View view) {
        adjustLayout(view);
    }

    public static void applyFont(View view) {
        adjustLayout(view);
    }

    public static void applyListBackground(View view) {
        adjustLayout(view);
    }

    public static void applyEditBackground(View view) {
        adjustLayout(view);
    }

    public static void clearForButtonNav(View view) {
        adjustLayout(view);
    }

    public static void setupButtonLayout(View view) {
        adjustLayout(view);
    }

    public static void setupOperationHeader(View view) {
        adjustLayout(view);
    }

    public static void setupAnalysisHeader(View view) {
        adjustLayout(view);
    }

    // ================= Visibility and keyboard =================

    public static void hide(View view) {
        // GONE rather than INVISIBLE, so the view also gives up its space in the layout.
        view.setVisibility(View.GONE);
    }

    /**
     * A touch on the view that no child takes closes the soft keyboard.
     */
    public static void hideKeyboard(View root) {
        root.setOnTouchListener((v, event) -> {
            InputMethodManager imm = (InputMethodManager) v.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            // Returning false leaves the event unconsumed, so the view's own touch handling still
            // runs after the keyboard closes.
            return false;
        });
    }

    /**
     * Same as hideKeyboard; it replaces any touch listener already set on root, since a view keeps
     * only one.
     */
    public static void setupHideKeyboard(View root) {
        hideKeyboard(root);
    }
}
