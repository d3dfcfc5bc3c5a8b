/*
 * Gives the first view of each flex line start-aligned, vertically centred text, but only once the
 * FlexboxLayout has wrapped onto two or more lines; a single-line layout is left unchanged.
 */
package com.dormevo.ixvovex.util;

import android.view.Gravity;
import android.widget.TextView;

import com.google.android.flexbox.FlexLine;
import com.google.android.flexbox.FlexboxLayout;

import java.util.List;

public class FlexboxGravityUtil {
    public static void alignMultiLineTexts(FlexboxLayout parent) {
        List<FlexLine> lines = parent.getFlexLines();
        int numberOfLines = lines.size();
        if (numberOfLines > 1) {
            //Get the TextView in each line
            for (FlexLine line : lines) {
                // The first item of every line is cast to TextView, so each line must begin with a
                // TextView or this throws ClassCastException.
                TextView textView = (TextView) parent.getFlexItemAt(line.getFirstIndex());
                //Align to the start side, centered vertically
                textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            }
        }
    }
}
