/*
 * Renders a kitchen receipt for a list of order items as a bitmap, using canvas, paints and
 * cursorY inherited from ReceiptPrinter2. The constructor fixes the item order first: items may be
 * merged by status, then sorted by course, category or order time depending on the POS settings.
 * drawHeader prints the labels, printer name, table, guests, order number, customer, staff, time
 * and a subtotal. drawBody prints one block per item: optional course heading, kitchen name,
 * optional second name, price, remark, modifiers and a status row. advanceBottomMargin adds the
 * kitchen remark, order cancel or refund text, barcode, and either a split index or an extra note.
 * All three methods advance the shared cursorY, so later blocks are positioned by everything drawn
 * before them.
 */
package app.print;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;

import app.order.util.MoneyMath;
import app.order.util.OrderItemUtils;
import app.order.util.OrderPricing;
import resources.ResourceIds;
import app.ui.helpers.FormatUtils;
import static app.util.FormatUtils.reformatDateTime;
import app.util.NumberUtils;
import static app.util.FormatUtils.formatWeekday;
import app.util.TimeUtils;
import app.util2.AppUtils;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderModifier;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.ixvovex.POSApp;

import java.util.List;

public class KitchenReceipt extends ReceiptPrinter2 {
  private final int orderIndex;
  private final boolean printSeparate;
  private final Order order;
  private final List<OrderItem> items;
  private final Customer customer;
  /**
   * The account of the current user at construction time, printed by drawHeader as the staff name.
   */
  private final String account;
  private final String barcode;
  private final String extraNote;
  /**
   * printerName is not final because drawHeader appends the order count to it, so each drawHeader
   * call adds another suffix.
   */
  private String printerName;
  private Bitmap barcodeBitmap;

  private KitchenReceipt(
      Context context,
      Order order,
      List<OrderItem> items,
      POSPrinterSetting setting,
      boolean printSeparate,
      String barcode,
      int orderIndex, String extraNote) {
    super(context, setting);
    this.order = order;
    this.printSeparate = printSeparate;
    this.orderIndex = orderIndex;
    this.extraNote = extraNote;
    this.customer = order.getCustomer();
    this.printerName = setting.getPrinterName();
    // The account comes from the POSApp singleton's current user.
    this.account = POSApp.getInstance().getCurrentUser().getAccount();
    this.barcode = barcode;

    // A list of zero or one items is kept exactly as passed in; merging and sorting only happen
    // for two or more items.
    if (items.size() > 1) {
      // do merge items by merge status if required
      if (posSettings.isCombineKitchenItem()) {
        // The parameter itself is replaced, so the sort below runs on the merged list.
        items = OrderItemUtils.mergeItemsByStatus(items);
      }
      if (posSettings.isKitchenItemSortCategory()) {
        // Sorting by course happens only when course mode is on and the order type is 0; otherwise
        // a category sort is used. drawBody's course headings rely on this grouping.
        if (posSettings.isCourse() && order.getOrderType() == 0) this.items = OrderItemUtils.sortByCourse(items);
        else this.items = OrderItemUtils.sortByCategory(items);
      } else {
        this.items = OrderItemUtils.sortByOrderTime(items);
      }
    } else {
      this.items = items;
    }
  }

  public static Bitmap render(
      Context context, Order order, List<OrderItem> items, POSPrinterSetting setting) {
    // The plain entry point prints no split label, uses the order's kitchen barcode and index 1.
    return renderWithIndex(context, order, items, setting, false, order.getKitchenBarcode(), 1);
  }

  public static Bitmap renderWithIndex(
      Context context,
      Order order,
      List<OrderItem> items,
      POSPrinterSetting setting,
      boolean printSeparate,
      String barcode,
      int orderIndex) {
    return new KitchenReceipt(
        context, order, items, setting, printSeparate, barcode, orderIndex, "").render();
  }



  public static Bitmap renderWithNote(
      Context context,
      Order order,
      List<OrderItem> items,
      POSPrinterSetting setting,
      boolean printSeparate,
      String barcode, String extraNote) {
    // renderWithNote passes orderIndex 0, which only appears when the setting prints the split
    // index in the footer.
    return new KitchenReceipt(
        context, order, items, setting, printSeparate, barcode, 0, extraNote).render();
  }

  @Override
  public void drawBody() {
    cursorY += lineHeight;
    // The dashed separator sits half a line above the new cursor, shifted down 2 pixels, between
    // the header and the first item.
    canvas.drawLine(contentLeft, cursorY - (lineHeight / 2) + 2, contentRight, cursorY - (lineHeight / 2) + 2, dashPaint);
    leftTextPaint.setTextSize(fontSize + 4);
    textPaint.setTextSize(fontSize + 4);
    String course = "";
    for (int i = 0; i < items.size(); i++) {
      OrderItem orderItem = items.get(i);
      String engName = null;

      if (setting.isDisplayBothNames()) {
        engName = orderItem.getItemName();
      }

      // The kitchen name is the main line. If it is empty, the item name is used instead and
      // engName is cleared, so the same name is not printed twice.
      String otherName = orderItem.getKitchenItemName();
      if (TextUtils.isEmpty(otherName)) {
        otherName = orderItem.getItemName();
        engName = null;
      }
      // An item with neither name produces no output and does not move the cursor.
      if (TextUtils.isEmpty(otherName) && TextUtils.isEmpty(engName)) {
        continue;
      }



      // course
      if (posSettings.isKitchenItemSortCategory()
          && posSettings.isCourse()
          && orderItem.getCourseName() != null
          && !orderItem.getCourseName().equals(course)) {
        // print course name
        if (!TextUtils.isEmpty(course)) {
          // Every course heading except the first gets an extra blank line before it, because
          // course starts empty.
          cursorY += lineHeight;
        }
        course = orderItem.getCourseName();
        // A heading is drawn whenever the course name differs from that of the previous drawn
        // item. With course sorting, items A(Starter), B(Starter), C(Main) produce two headings.
        cursorY += lineHeight;
        canvas.drawText("---" + course + "---", contentLeft, cursorY, leftTextPaint);
      }


      String fullRow = "";

      if (!TextUtils.isEmpty(otherName)) {
        canvas.save();
        cursorY += (int) (lineHeight * 0.5);
        // The main line is the quantity, formatted by FormatUtils.formatNumberDigits with 2,
        // followed by "x " and the name. Unlike the other layouts here, this one is built without
        // font padding.
        StaticLayout staticLayout =
            new StaticLayout(
                FormatUtils.formatNumberDigits(orderItem.getQty(), 2) + "x " + otherName,
                textPaint,
                contentWidth,
                Layout.Alignment.ALIGN_NORMAL,
                1.0f,
                0f,
                false);

        canvas.translate(contentLeft, cursorY);
        staticLayout.draw(canvas);
        canvas.restore();
        // The cursor moves by lineSpacing per wrapped line, so a three-line name adds 3 *
        // lineSpacing.
        cursorY += lineSpacing * staticLayout.getLineCount();
      }


      if (!TextUtils.isEmpty(engName)) {
        canvas.save();
        // This block draws from the current cursorY and moves cursorY down by the lines drawn.
        StaticLayout staticLayout =
            new StaticLayout(engName, textPaint, contentWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0f, true);
        canvas.translate(contentLeft, cursorY);
        staticLayout.draw(canvas);
        canvas.restore();
        cursorY += lineSpacing * staticLayout.getLineCount();
      }

      if (setting.isDisplayKitchenAmount()) {
        double itemPrice;
        double discountAmt = orderItem.getDiscountAmt();
        // A non-zero discount is taken from price times quantity through
        // MoneyMath.subtractRounded, so price 4.50, quantity 2 and discount 1 give 9.00 - 1 =
        // 8.00. Without a discount the plain product is printed.
        if (discountAmt != 0) {
          double originPrice = orderItem.getPrice() * orderItem.getQty();
          itemPrice = MoneyMath.subtractRounded(originPrice, discountAmt);
        } else {
          itemPrice = orderItem.getPrice() * orderItem.getQty();
        }
        // The price is drawn at contentRight on the current baseline, which is the line just after
        // the name lines.
        canvas.drawText(NumberUtils.formatAmount(itemPrice), contentRight, cursorY, rightTextPaint);
      }

      if (!TextUtils.isEmpty(orderItem.getRemark())) {
        // The remark uses the base font size, and the item font (fontSize + 4) is restored once
        // the remark is drawn.
        textPaint.setTextSize(fontSize);
        canvas.save();
        StaticLayout sl =
            new StaticLayout(
                "***" + orderItem.getRemark(),
                textPaint,
                contentWidth,
                Layout.Alignment.ALIGN_NORMAL,
                1.0f,
                0f,
                true);
        canvas.translate(contentLeft, cursorY);
        sl.draw(canvas);
        canvas.restore();
        cursorY += lineSpacing * sl.getLineCount();
        textPaint.setTextSize(fontSize + 4);
      }

      // print modifier
      List<OrderModifier> modifiersList = orderItem.getOrderModifiers();
      // Each modifier gets its own line, indented 16 pixels and in the base font, before the
      // larger item font is restored.
      if (modifiersList != null) {
        leftTextPaint.setTextSize(fontSize);
        for (OrderModifier orderModifier : modifiersList) {
          cursorY += lineSpacing;
          canvas.drawText("--> " + orderModifier.getModifierName(), contentLeft + 16, cursorY,
              leftTextPaint);
        }
        leftTextPaint.setTextSize(fontSize + 4);
      }

      // Status 1 prints the cancel label, with ": reason" added when a cancel reason exists.
      // Statuses 2, 7 and 6 print their own labels, and any other status prints no row.
      if (orderItem.getStatus() == 1) {
        if (TextUtils.isEmpty(orderItem.getCancelReason())) {
          fullRow = context.getString(ResourceIds.cancelLabel);
        } else {
          fullRow = context.getString(ResourceIds.cancelLabel) + ": " + orderItem.getCancelReason();
        }
      } else if (orderItem.getStatus() == 2) fullRow = context.getString(ResourceIds.itemStatus2Label);

      else if (orderItem.getStatus() == 7)
        fullRow = context.getString(ResourceIds.itemStatus7Label);

      else if (orderItem.getStatus() == 6)
        fullRow = context.getString(ResourceIds.itemStatus6Label);

      if (!TextUtils.isEmpty(fullRow)) {
        cursorY += lineSpacing;

        canvas.drawText(fullRow, contentLeft, cursorY, leftTextPaint);
      }
    }
  }

  @Override
  protected void advanceBottomMargin() {
    // The kitchen remark is centered below a dashed separator, using a blank line for the
    // separator and one line for the text.
    if (!TextUtils.isEmpty(order.getKitchenRemark())) {
      cursorY += lineHeight;
      canvas.drawLine(contentLeft, cursorY - (lineHeight / 2), contentRight, cursorY - (lineHeight / 2), dashPaint);
      cursorY += lineHeight;
      canvas.drawText(order.getKitchenRemark(), centerX, cursorY, centerTextPaint);
    }

    // Order status 2 prints the cancel label and the order's cancel reason; status 4 prints the
    // refund reason. Both are centered at fontSize + 4.
    if (order.getStatus() == 2) {
      cursorY += lineHeight;
      String text = null;
      if (order.getStatus() == 2) {
        text = context.getString(ResourceIds.cancelLabel);
        text += ": " + order.getCancelReason();
      }

      centerTextPaint.setTextSize(fontSize+4);
      canvas.drawText(text, centerX, cursorY, centerTextPaint);
    }

    if (order.getStatus() == 4) {
      cursorY += lineHeight;
      String refundText = order.getRefundReason();

      centerTextPaint.setTextSize(fontSize+4);
      canvas.drawText(refundText, centerX, cursorY, centerTextPaint);
    }


    // The barcode image is centered horizontally, and its text is printed centered one line below
    // the image's bottom edge.
    if (barcodeBitmap != null) {
      cursorY += lineHeight;
      canvas.drawBitmap(barcodeBitmap, (bitmapWidth - barcodeBitmap.getWidth()) / 2, cursorY, leftTextPaint);
      cursorY += barcodeBitmap.getHeight() + lineHeight;
      canvas.drawText(barcode, centerX, cursorY, centerTextPaint);
      cursorY += lineHeight;
    }

    // This branch reads the printer setting, not the printSeparate field. It prints the order's
    // total item count, a dash and orderIndex, so 5 items at index 2 print "5-2".
    if (setting.isPrintSeparate()) {
      cursorY += lineHeight;
      canvas.drawText(
          order.getOrderItems().size() + "-" + orderIndex, centerX, cursorY, centerTextPaint);
    } else {
      // print extraNote if it is available
      if(posSettings.isKitchenPrintFooter()){
        // The extra note is printed only when the footer is enabled in the POS settings, the split
        // index is not printed and the note is non-empty. It is wrapped by the inherited
        // createTextLayout below a dashed line.
        if (!TextUtils.isEmpty(extraNote)) {
          cursorY += lineHeight;
          canvas.drawLine(contentLeft, cursorY - (lineHeight / 2) + 2, contentRight, cursorY - (lineHeight / 2) + 2, dashPaint);
          canvas.save();
          StaticLayout staticLayout = createTextLayout(extraNote);
          canvas.translate(contentLeft, cursorY);
          staticLayout.draw(canvas);
          canvas.restore();
          cursorY += lineSpacing * staticLayout.getLineCount();
        }
      }

    }

    cursorY+=marginBottom;
  }

  @Override
  protected void drawHeader() {
    // Every centered header line up to the printer name uses 1.2 times the base font size.
    centerTextPaint.setTextSize(fontSize * 1.2f);

    cursorY = marginTop;
    // print separate label
    if (printSeparate) {
      // The split label is printed when this receipt was created with printSeparate set to true.
      cursorY += lineHeight;
      canvas.drawText(context.getString(ResourceIds.separateLabel), centerX, cursorY, centerTextPaint);
    }

    // print order count
    if (order.getOrderCount() > 0) {
      // The order count moves the cursor without drawing anything on that line. The count is
      // appended to printerName, so it appears in the printer-name line below.
      cursorY += lineHeight;
      printerName += " (" + context.getString(ResourceIds.orderCountLabel) + " " + order.getOrderCount() + ")";
    }

    // A receipt for a single item gets a status banner for statuses 1, 6, 7 or 2; other statuses
    // and multi-item receipts get none.
    if (items.size() == 1) {
      OrderItem item = items.get(0);
      if (item.getStatus() == 1) {
        cursorY += lineHeight;
        canvas.drawText(context.getString(ResourceIds.cancelLabel), centerX, cursorY, centerTextPaint);
      } else if (item.getStatus() == 6) {
        cursorY += lineHeight;
        canvas.drawText(context.getString(ResourceIds.itemStatus6Label), centerX, cursorY, centerTextPaint);
      } else if (item.getStatus() == 7) {
        cursorY += lineHeight;
        canvas.drawText(context.getString(ResourceIds.itemStatus7Label), centerX, cursorY, centerTextPaint);
      } else if (item.getStatus() == 2) {
        cursorY += lineHeight;
        canvas.drawText(context.getString(ResourceIds.itemStatus2Label), centerX, cursorY, centerTextPaint);
      }
    }

    // print printer name
    cursorY += lineHeight;
    canvas.drawText("*** " + printerName + " ***", centerX, cursorY, centerTextPaint);

    // The table name, guest count and order number use 1.5 times the font size and are spaced 1.5
    // lines apart.
    centerTextPaint.setTextSize(fontSize * 1.5f);
    if (setting.isDisplayTableName()) {
      String tableName = order.getTableName();
      cursorY += (int) (lineHeight * 1.5);
      canvas.drawText(tableName, centerX, cursorY, centerTextPaint);
    }

    // The guest count is shown only for order type 0.
    if (order.getOrderType() == 0) {
      if (setting.isDisplayGuestNumber()) {
        cursorY += (int) (lineHeight * 1.5);
        canvas.drawText(
            order.getPersonNum() + " " + context.getString(ResourceIds.guestsLabel),
            centerX,
            cursorY,
            centerTextPaint);
      }
    }

    if (setting.isDisplayOrderNumber()) {

      cursorY += (int) (lineHeight * 1.5);
      canvas.drawText(order.getOrderNum(), centerX, cursorY, centerTextPaint);
    }

    cursorY += lineHeight;
    canvas.drawLine(contentLeft, cursorY - (lineHeight / 2), contentRight, cursorY - (lineHeight / 2), dashPaint);

    // display customer name

    if (!TextUtils.isEmpty(order.getCustomerName())) {
      if (setting.isDisplayCustomerName()) {
        cursorY += lineHeight;
        canvas.drawText(order.getCustomerName(), centerX, cursorY, centerTextPaint);
      }
    }

    if (customer != null) {
      if (setting.isDisplayCustomerDetail()) {
        // The phone, address parts and zip code each get a centered line in a font 4 smaller, and
        // only non-empty parts are drawn.
        centerTextPaint.setTextSize(fontSize - 4);
        if (!TextUtils.isEmpty(customer.getTel())) {
          cursorY += lineHeight;
          canvas.drawText(customer.getTel(), centerX, cursorY, centerTextPaint);
        }
        if (!TextUtils.isEmpty(customer.getAddress1())) {
          cursorY += lineHeight;
          canvas.drawText(customer.getAddress1(), centerX, cursorY, centerTextPaint);
        }
        if (!TextUtils.isEmpty(customer.getAddress2())) {
          cursorY += lineHeight;
          canvas.drawText(customer.getAddress2(), centerX, cursorY, centerTextPaint);
        }
        if (!TextUtils.isEmpty(customer.getAddress3())) {
          cursorY += lineHeight;
          canvas.drawText(customer.getAddress3(), centerX, cursorY, centerTextPaint);
        }

        if (!TextUtils.isEmpty(customer.getZipCode())) {
          cursorY += lineHeight;
          canvas.drawText(customer.getZipCode(), centerX, cursorY, centerTextPaint);
        }
      }
    }

    leftTextPaint.setTextSize(fontSize);
    // The dashed line that closes the customer block is drawn on the cursor line itself, and only
    // when a customer name exists and either customer option is on.
    if (setting.isDisplayCustomerDetail() || setting.isDisplayCustomerName()) {
      if (!TextUtils.isEmpty(order.getCustomerName())) {
        cursorY += lineHeight;
        canvas.drawLine(contentLeft, cursorY, contentRight, cursorY, dashPaint);
      }
    }

    leftTextPaint.setTextSize(fontSize - 4);
    // display staff
    if (setting.isDisplayStaffName()) {
      cursorY += lineHeight;
      canvas.drawText(context.getString(ResourceIds.staffLabel) + " " + account, contentLeft, cursorY, leftTextPaint);
    }

    // display datetime
    if (setting.isDisplayOrderTime()) {
      cursorY += lineHeight;
      // The printed time is the current time, not the order's time. It is reformatted from the
      // source pattern chosen by AppUtils.findContainedString into timeFormat.
      String from = AppUtils.findContainedString(resources, dateFormat);
      String text =
          context.getString(ResourceIds.orderTimeLabel)
              + " "
              + reformatDateTime(TimeUtils.currentDateTime(), from, timeFormat);
      canvas.drawText(text, contentLeft, cursorY, leftTextPaint);

      // Order types 2 and 7 get an extra arrival line: a fixed label when there is no arrival
      // time, or else the weekday followed by the reformatted arrival date and time.
      if (order.getOrderType() == 2 || order.getOrderType() == 7) {
        cursorY += lineHeight;
        String deliverTime;
        if (TextUtils.isEmpty(order.getDeliveryArriveTime())) {
          deliverTime = context.getString(ResourceIds.noArriveTimeLabel);
        } else {
          deliverTime =
              formatWeekday(order.getDeliveryArriveDate())
                  + " "
                  + reformatDateTime(
                  order.getDeliveryArriveDate() + " " + order.getDeliveryArriveTime(), dateFormat, timeFormat);
        }
        canvas.drawText(deliverTime, contentLeft, cursorY, leftTextPaint);
      }
    }
    if (setting.isDisplayKitchenAmount()) {
      cursorY += lineHeight;
      // The subtotal is recalculated on a clone from only the items on this receipt, so the
      // printed amount covers these items and order itself is not updated.
      Order orderClone = order.clone();
      OrderPricing.updateSubTotal(orderClone, items);
      String amountText = NumberUtils.formatAmount(orderClone.getAmount());
      canvas.drawText(context.getString(ResourceIds.amountLabel) + " " + amountText, contentLeft, cursorY, leftTextPaint);
    }
  }
}
