/*
 * Draws one day cell by hand: a light top line and right edge, the day number centred
 * horizontally, and, when it is non-empty, a smaller green secondary text below it. All sizes come
 * from onSizeChanged, so drawing before the first size change uses zero sizes. getFocus sets a
 * highlight background and text colour and redraws.
 */
package com.dormevo.ui.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class DayView extends View {

	private int dayNumber = 0;
	private int height = 0;
	private int width = 0;
	private int textColor = 0;
	private int textSize = 0;
	private String secondaryText;

	private String date;

	public DayView(Context context, AttributeSet attrs, int dayNumber) {
		super(context, attrs);
		this.dayNumber = dayNumber;
	}

	public String getDate() {
		return date;
	}

	public void getFocus() {
		setBackgroundColor(0xffababac);
		textColor = 0xff1d2832;
		invalidate();
	}

	public int getmDayNumber() {
		return dayNumber;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setAntiAlias(true);

		paint.setColor(0xfff2f2f4);
		canvas.drawLine(0, 0, width, 0, paint);
		canvas.drawRect(width - 1, 0, width, height, paint);

		paint.setColor(textColor);
		paint.setTextSize(textSize);
		float textWidth = paint.measureText(String.valueOf(dayNumber));
		// Example: a 90 by 90 cell has text size 30 with its baseline at 10 + 30 = 40. The
		// secondary text, at size 23, sits at 30 + 45 = 75.
		canvas.drawText(String.valueOf(dayNumber), (width - textWidth) / 2, (height / 9) + (height / 3), paint);

		if (secondaryText != null && !secondaryText.equals("")) {
			paint.setColor(0xff009d59);
			paint.setTextSize(textSize - 7);
			textWidth = paint.measureText(secondaryText);
			canvas.drawText(secondaryText, (width - textWidth) / 2, (height / 3) + (height / 2), paint);

		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldW, int oldH) {
		super.onSizeChanged(w, h, oldW, oldH);
		width = w;
		height = h;
		// The text size follows the width only, so a cell wider than it is tall gets
		// proportionally larger digits.
		textSize = width / 3;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setmDayNumber(int dayNumber) {
		this.dayNumber = dayNumber;
	}
}
