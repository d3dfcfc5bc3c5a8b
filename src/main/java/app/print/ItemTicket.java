/*
 * Renders a kitchen ticket for a single order item as a bitmap, using the drawing state inherited
 * from ReceiptPrinter2. The static render builds an instance and hands off to the inherited
 * render. The ticket has no header content: drawHeader only resets cursorY to marginTop. drawBody
 * draws the order number, table label, item position, item name, remark, modifiers, time, amount
 * and customer details. advanceBottomMargin draws the optional footer. Every block moves the
 * shared cursorY down before or after drawing, so each block's position depends on all the blocks
 * drawn before it.
 */
package app.print;

import android.content.Context;
import app.util.NumberUtils;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;

import resources.ResourceIds;
import app.util2.StringHelper;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderModifier;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.ixvovex.StringResAlt;

import java.util.Iterator;

public class ItemTicket extends ReceiptPrinter2 {
	private final Order mOrder;
	private final OrderItem mOrderItem;
	private final Customer mCustomer;
	/**
	 * mIndex and mCount are printed together as "index-count" in the top-right corner, so index 2
	 * of count 3 prints "2-3".
	 */
	private final int mCount;
	private final int mIndex;

	private ItemTicket(Context context, Order order, OrderItem orderItem,
			POSPrinterSetting setting, int count, int index) {
		super(context, setting);
		this.mOrder = order;
		this.mCount = count;
		this.mIndex = index;
		this.mOrderItem = orderItem;
		// The customer is read once here and may be null; the phone and address blocks check for
		// that before use.
		this.mCustomer = order.getCustomer();
	}

	public static Bitmap render(Context context, Order order, OrderItem orderItem,
		POSPrinterSetting setting, int count, int index) {
		return new ItemTicket(context, order, orderItem, setting, count, index).render();
	}

	/**
	 * Order type 0 prints a fixed string resource instead of the table name; every other type
	 * prints the order's table name.
	 */
	private String tableLabel(int orderType) {
		if (orderType == 0) return context.getString(ResourceIds.orderTypeZeroLabel);
		else return mOrder.getTableName();
	}

	@Override
	public void drawBody() {
		leftTextPaint.setTextSize(fontSize);
		rightTextPaint.setTextSize(fontSize);
		// The order number is formatted through a string resource pattern and drawn at 1.7 times
		// the base font size, the largest text on the ticket.
		String code = String.format(context.getString(StringResAlt.orderNumberFormat), mOrder.getOrderNum());
		leftTextPaint.setTextSize(fontSize * 1.7f);
		Rect bound = new Rect();
		leftTextPaint.getTextBounds(code, 0, code.length(), bound);
		// The cursor moves down by the measured glyph height rather than lineHeight, so the large
		// number's baseline sits just below the previous cursor position.
		cursorY += bound.height();
		canvas.drawText(code, contentLeft, cursorY, leftTextPaint);
		// The width is measured while the paint is still at 1.7x and includes a trailing "_", so
		// the table label starts one underscore's width after the order number.
		float codeLength = leftTextPaint.measureText(code + "_");
		leftTextPaint.setTextSize(fontSize * 1.2f);
		canvas.drawText(tableLabel(mOrder.getOrderType()), contentLeft + codeLength, cursorY, leftTextPaint);
		rightTextPaint.setTextSize(fontSize * 1.2f);
		// The index-count text is anchored at bitmapWidth - marginRight on the same baseline as
		// the order number.
		canvas.drawText(mIndex + "-" + mCount, bitmapWidth - marginRight, cursorY, rightTextPaint);

		canvas.save();
		cursorY += (int) (lineHeight * 1.5f);
		leftTextPaint.setTextSize(fontSize * 1.2f);
		textPaint.setTextSize(fontSize * 1.2f);
		canvas.drawText(mOrderItem.getItemName(), contentLeft, cursorY, leftTextPaint);
		if (!TextUtils.isEmpty(mOrderItem.getRemark())) {
			canvas.save();
			// The StaticLayout wraps the remark to contentWidth. The translate puts its origin at
			// the current cursor, and restore removes the translate again.
			StaticLayout sl = new StaticLayout("***" + mOrderItem.getRemark(), textPaint, contentWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
			canvas.translate(contentLeft, cursorY);
			sl.draw(canvas);
			canvas.restore();
			// The cursor moves by 1.2 lineHeight per wrapped line, so with lineHeight 30 a
			// two-line remark adds 72.
			cursorY = cursorY + (int) (lineHeight * 1.2f * sl.getLineCount());
		}
		Iterator<OrderModifier> modifierIterator = mOrderItem.getOrderModifiers().iterator();
		String modifierString = "";
		String modifierName;
		// Each pass prepends ", ", so modifiers A and B build ", A, B". With no modifiers the
		// string stays empty and the block below is skipped.
		while (modifierIterator.hasNext()) {
			modifierName = modifierString;
			modifierString = modifierName + ", " + modifierIterator.next().getModifierName();
		}
		if (!TextUtils.isEmpty(modifierString)) {
			// The accumulated text starts with a separator, so it goes through
			// StringHelper.stripLeadingSeparator before being drawn after "--> ".
			modifierName = StringHelper.stripLeadingSeparator(modifierString);

			canvas.save();
			StaticLayout sl = new StaticLayout("--> " + modifierName, textPaint, contentWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
			canvas.translate(contentLeft, cursorY);
			sl.draw(canvas);
			canvas.restore();
			cursorY = cursorY + (int) (lineHeight * 1.2f * sl.getLineCount());
		}
		cursorY += (int) (lineHeight * 1.2f);
		leftTextPaint.setTextSize(fontSize);
		rightTextPaint.setTextSize(fontSize);
		canvas.drawText(mOrder.getOrderTime(), contentLeft, cursorY, leftTextPaint);
		// The order amount goes on the same line as the order time, at contentRight, only when the
		// setting allows it.
		if (this.setting.isDisplayKitchenAmount()) {
			rightTextPaint.setTextSize(fontSize * 1.2f);
			String amount = NumberUtils.formatAmount(mOrder.getAmount());
			canvas.drawText(amount, contentRight, cursorY, rightTextPaint);
		}

		if (!TextUtils.isEmpty(mOrder.getCustomerName())&&this.setting.isDisplayCustomerName()) {
			cursorY += lineHeight;
			canvas.drawText(mOrder.getCustomerName(), contentLeft,
					cursorY, leftTextPaint);
			// The phone number shares the customer-name line, so it only appears when that name
			// line is printed as well.
			if (mCustomer != null) {
				if (this.setting.isDisplayCustomerDetail()) {
					if (!TextUtils.isEmpty(mCustomer.getTel())) {
						rightTextPaint.setTextSize(fontSize);
						canvas.drawText(mCustomer.getTel(), contentRight,
								cursorY, rightTextPaint);
					}
				}
			}
		}
		//print customer address
		if (mCustomer != null) {
			if (this.setting.isDisplayCustomerDetail()) {
				// The address line uses a font 4 smaller, and leftTextPaint keeps that size
				// afterwards.
				leftTextPaint.setTextSize(fontSize - 4);
				String displayStr = "";
				// The address parts are joined with no separator, and only the zip code gets a
				// leading space.
				if (!TextUtils.isEmpty(mCustomer.getAddress1())) {
					displayStr = displayStr + mCustomer.getAddress1();
				}
				if (!TextUtils.isEmpty(mCustomer.getAddress2())) {
					displayStr = displayStr + mCustomer.getAddress2();
				}
				if (!TextUtils.isEmpty(mCustomer.getAddress3())) {
					displayStr = displayStr + mCustomer.getAddress3();
				}
				if (!TextUtils.isEmpty(mCustomer.getZipCode())) {
					displayStr = displayStr + " " + mCustomer.getZipCode();
				}
				// If every address part is empty, no line is added and the cursor does not move.
				if (!TextUtils.isEmpty(displayStr)) {
					cursorY += lineHeight;
					canvas.drawText(displayStr, contentLeft, cursorY, leftTextPaint);
				}
			}
		}
	}

	@Override
	protected void advanceBottomMargin() {
		// The footer text from the printer setting gets one line of its own, and only when it is
		// non-empty.
		if (!TextUtils.isEmpty(setting.getFooter())) {
			cursorY += lineHeight;
			leftTextPaint.setTextSize(fontSize);
			rightTextPaint.setTextSize(fontSize);
			canvas.drawText(setting.getFooter(), contentLeft, cursorY, leftTextPaint);
		}
		// marginBottom is always added last, after any footer.
		cursorY += marginBottom;
	}

	@Override
	protected void drawHeader() {
		// The ticket has no header, so this only sets the starting cursor position.
		cursorY = marginTop;
	}
}
