/*
 * Draws one order's customer receipt onto a bitmap canvas, using the drawing state (canvas,
 * paints, margins, cursorY) inherited from ReceiptPrinter2. The constructor prepares everything
 * once: it merges items if the POS setting asks for it, loads the optional logo and bottom images,
 * builds the display rows, joins the last four digits of online payments and measures the price,
 * amount and quantity column widths. The three overrides then draw the header block, the item
 * table with totals, payments and taxes, and the trailing remarks, footer, tip guide, barcode and
 * images. Each override starts at the shared cursorY and leaves it below the last thing it drew,
 * so the vertical layout depends on them running one after another. The static render builds an
 * instance and returns the bitmap from the inherited render().
 */
package app.print;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.text.StaticLayout;
import android.text.TextUtils;

import com.dormevo.pos.bean.Customer;
import com.dormevo.pos.bean.MemberType;
import com.dormevo.pos.bean.Order;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderItemDisplay;
import com.dormevo.pos.bean.OrderModifierDisplay;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.ixvovex.util.PosUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import app.order.util.MoneyMath;
import app.order.util.OrderItemUtils;
import app.order.util.OrderPricing;
import resources.ResourceIds;
import app.ui.helpers.FormatUtils;
import static app.util.FormatUtils.reformatDateTime;
import static app.util.FormatUtils.formatWeekday;
import app.util2.CrashReporter;
import app.util2.FileNameUtil;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * Receipt renderer in PrintMode.RECEIPT; its fields are fixed in the constructor, except the
 * lazily built barcode and the inherited cursor and paints that the draw methods change as they
 * go.
 */
public class ReceiptBitmap extends ReceiptPrinter2 {

    /**
     * When true, advanceBottomMargin appends the copy label to the closing remark, or prints the
     * label alone when there is no remark.
     */
    private final boolean isCopy;
    final Order order;
    /**
     * Decides where tax appears: when false, tax rows join the summary above the total; when true,
     * they are listed after the total as included tax, as lines or as a table.
     */
    final boolean itemPriceIncludeTax;

    /**
     * drawHeader hands this to Scanner without a null check, so it must be non-null; footer, by
     * contrast, is checked before use.
     */
    private final String header;
    private final String footer;

    // Column widths for price/qty/amount columns (calculated in the constructor based on actual values)
    int qtyWidth;
    /**
     * Pixel widths of the price, quantity and amount columns; the constructor sets starting values
     * (price 60, amount 5, qty 10) and then replaces them with measured widths; drawBody uses them
     * to place columns and to size the item-name area.
     */
    int priceWidth;
    private int amountWidth;

    /**
     * Built only in advanceBottomMargin, when barcode display is on and the order has an invoice
     * number; it stays null if encoding fails, and null means no barcode is drawn.
     */
    private Bitmap barcodeBitmap = null;
    /**
     * Null when no logo file name is set, the file is missing, or BitmapFactory cannot decode it;
     * drawHeader skips the logo on null.
     */
    private Bitmap logoBitmap;
    /**
     * Same loading rules as the logo; advanceBottomMargin draws it scaled to content width only
     * when non-null.
     */
    private Bitmap bottomImageBitmap;

    /**
     * Either the caller's list or the merged result from OrderItemUtils.mergeItemsIgnoringStatus;
     * the item count and total quantity in drawBody come from this list.
     */
    private final List<OrderItem> items;
    /**
     * Display rows derived from items by buildItemDisplays; these are what the table draws and
     * what the column widths are measured against.
     */
    final List<OrderItemDisplay> itemDisplays;
    final List<OrderPayment> orderPayments;
    private final Customer customer;
    /**
     * Column-title row stored as an OrderItemDisplay so the same width measurement covers titles
     * and item rows.
     */
    final OrderItemDisplay headerItem;
    /**
     * Consulted in drawHeader to decide whether the customer's reward points line prints.
     */
    private final List<MemberType> memberTypes;

    /**
     * Dashed separators are drawn this many pixels above the cursor so they fall between text
     * rows; for example lineHeight 30 gives 30/2+2 = 17.
     */
    final int lineOffset;

    /**
     * Comma-separated last four digits of the order's online payments, in list order; it stays
     * null when there are none.
     */
    private String accountLast4s;

    /**
     * Prepares the receipt data and calculates column widths.
     */
    ReceiptBitmap(Context context, Order order, List<OrderItem> items,
            POSPrinterSetting setting, boolean isCopy) {
        // Must come first: lineHeight, posSettings, company, app, resources, rightTextPaint and
        // fontSize read below are inherited fields.
        super(context, setting);

        this.order = order;
        this.customer = order.getCustomer();
        this.orderPayments = order.getOrderPayments();
        this.isCopy = isCopy;
        this.printMode = PrintMode.RECEIPT;
        this.memberTypes = app.getMemberTypes();

        // Needs lineHeight, so it comes after super.
        this.lineOffset = lineHeight / 2 + 2;
        // The combine setting swaps in a merged list before buildItemDisplays runs, so the table,
        // counts and widths all use the merged items.
        if (posSettings.isCombineReceiptItem()) {
            this.items = OrderItemUtils.mergeItemsIgnoringStatus(items);
        } else {
            this.items = items;
        }

        this.header = setting.getHeader();
        this.footer = setting.getFooter();

        itemPriceIncludeTax = company.isItemPriceIncludeTax();

        // Images are read by file name only from the app's private files directory; an empty name
        // or a missing file leaves the bitmap null.
        if (!TextUtils.isEmpty(setting.getLogoName())) {
            String path = context.getFilesDir() + "/" + setting.getLogoName();
            if (FileNameUtil.exists(path)) {
                logoBitmap = BitmapFactory.decodeFile(path);
            }
        }

        if (!TextUtils.isEmpty(setting.getBottomImageName())) {
            String path = context.getFilesDir() + "/" + setting.getBottomImageName();
            if (FileNameUtil.exists(path)) {
                bottomImageBitmap = BitmapFactory.decodeFile(path);
            }
        }

        // Runs after this.items is chosen, so the rows reflect any merge.
        this.itemDisplays = buildItemDisplays(this.items);

        List<OrderPayment> onlinePayments =
                OrderItemUtils.filterOnlinePayments(orderPayments);
        // The first payment starts the string and later ones append ", " plus their digits; for
        // example two payments ending 1234 and 5678 give "1234, 5678".
        for (int i = 0; i < onlinePayments.size(); i++) {
            OrderPayment orderPayment = onlinePayments.get(i);
            if (i == 0) {
                this.accountLast4s = orderPayment.getAcntLast4();
            } else {
                this.accountLast4s = this.accountLast4s + ", " + orderPayment.getAcntLast4();
            }
        }

        this.headerItem = new OrderItemDisplay();
        // Titles come from localized resources, so their measured widths vary by language.
        this.headerItem.setName(resources.getString(ResourceIds.colItemName));
        this.headerItem.setAmount(resources.getString(ResourceIds.colAmount));
        this.headerItem.setNum(resources.getString(ResourceIds.colQty));
        this.headerItem.setPrice(resources.getString(ResourceIds.colPrice));

        /*calculate how much width we need for Price,Qty and Amount columns*/
        List<OrderItemDisplay> tmp = new ArrayList<>();
        // Puts the header row in its own list so it can go through the same measuring helper as
        // the item rows.
        tmp.add(this.headerItem);
        this.priceWidth = 60; // min space for prices
        this.amountWidth = 5;
        this.qtyWidth = 10;

        // Measure against header item first
        int[] widths = measureColumnWidths(tmp, rightTextPaint, fontSize,
                priceWidth, amountWidth, qtyWidth);
        // Result order is price, amount, qty, matching the argument order; these header-based
        // widths become the starting values for the item pass below.
        priceWidth = widths[0];
        amountWidth = widths[1];
        qtyWidth = widths[2];

        // Then measure against all items
        widths = measureColumnWidths(this.itemDisplays, rightTextPaint, fontSize,
                priceWidth, amountWidth, qtyWidth);
        // The second pass starts from the header-based widths, so the final widths account for
        // both titles and item values.
        priceWidth = widths[0];
        amountWidth = widths[1];
        qtyWidth = widths[2];
    }

    /**
     * Generates a Code 128 barcode as an RGB_565 bitmap.
     *
     * @param contents the barcode text
     * @param width    desired bitmap width in pixels
     * @param height   desired bitmap height in pixels
     * @return a bitmap containing the barcode, or {@code null}
     */
    private Bitmap createBarcode(String contents, int width, int height) throws WriterException {
        // A null invoice text gives no barcode rather than an exception; advanceBottomMargin
        // treats null as nothing to draw.
        if (contents == null) {
            return null;
        }
        String contentsToEncode = contents;
        Map<EncodeHintType, Object> hints = null;
        // The character-set hint is passed only when some character is above U+00FF; otherwise
        // hints stay null and the writer uses its default.
        String encoding = charsetForText(contentsToEncode);
        if (encoding != null) {
            hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, encoding);
        }
        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix result;
        try {
            // Contents Code 128 cannot encode raise IllegalArgumentException, which is reported
            // and turned into null; WriterException is not caught here and goes to the caller.
            result = writer.encode(contentsToEncode, BarcodeFormat.CODE_128, width, height, hints);
        } catch (IllegalArgumentException iae) {
            CrashReporter.recordException2(iae);
            return null;
        }
        // The matrix's own size is used for the pixel buffer, since it can differ from the
        // requested width and height.
        int w = result.getWidth();
        int h = result.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            int offset = y * w;
            for (int x = 0; x < w; x++) {
                // Row-major ARGB fill: set modules become opaque black, unset ones opaque white.
                pixels[offset + x] = result.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        // RGB_565 has no alpha, which is enough for a two-colour image and halves the memory of
        // ARGB_8888.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Convenience entry point: all preparation happens in the constructor, then the inherited
     * render produces the bitmap.
     */
    public static Bitmap render(Context context, Order order, List<OrderItem> itemList,
            POSPrinterSetting setting, boolean isCopy) {
        return new ReceiptBitmap(context, order, itemList, setting, isCopy).render();
    }

    /**
     * Returns "UTF-8" when the text contains a character above U+00FF, otherwise {@code null}.
     */
    private static String charsetForText(CharSequence contents) {
        // Scans until the first character above 0xFF; for example "INV-001" gives null, while text
        // containing the euro sign (U+20AC) gives "UTF-8".
        boolean needsUtf8 = false;
        for (int x = 0; x < contents.length(); x++) {
            if (contents.charAt(x) > 0xFF) {
                needsUtf8 = true;
                break;
            }
        }
        return needsUtf8 ? "UTF-8" : null;
    }

    /**
     * Draws the item table, quantity counts, the summary and total rows, then either gratuity or
     * payments and balances, and finally the tax lines or tax table; x holds the item-name width
     * inside the table and is later reused as the left anchor for labels under the total.
     */
    @Override
    protected void drawBody() {
        // Table header with item, price, qty and amount columns
        rightTextPaint.setTextSize(fontSize);
        // Sizes are set again because later sections enlarge rightTextPaint and only restore it
        // partway.
        leftTextPaint.setTextSize(fontSize);

        // One and a half lines of space above the column titles.
        cursorY += lineHeight + lineHeight / 2;

        int itemX = contentLeft;

        // offset item x if we display items qty first
        // then adjust position of the other columns
        if (setting.isDisplayItemQty() && setting.isDisplayQtyBeforeItem()) {
            // When quantity comes first, item names shift right by the quantity column plus a
            // space so the quantity can sit at contentLeft.
            itemX += qtyWidth + spaceWidth;
        }
        canvas.drawText(headerItem.getName(), itemX, cursorY, leftTextPaint);

        // Amount column text is anchored at contentRight on the same paint as the other right-hand
        // columns.
        canvas.drawText(headerItem.getAmount(), contentRight, cursorY, rightTextPaint);

        int x;
        int priceX = 0;
        int qtyX = 0;
        if (setting.isDisplaySinglePrice()) {
            // With the unit-price column shown, the price sits priceWidth plus a space left of the
            // right margin, quantity moves further left by amountWidth plus a space, and x is the
            // width left for names; for example contentWidth 500, priceWidth 60, spaceWidth 10 and
            // amountWidth 80 give x = 500-60-10-80-10 = 340.
            priceX = bitmapWidth - marginRight - priceWidth - spaceWidth;
            canvas.drawText(headerItem.getPrice(), priceX, cursorY, rightTextPaint);
            qtyX = (bitmapWidth - marginRight)
                    - priceWidth - spaceWidth - amountWidth - spaceWidth;
            x = contentWidth - priceWidth - spaceWidth - amountWidth - spaceWidth;
        } else {
            // Without a unit-price column, priceX stays 0 and quantity sits just left of the
            // price-width block.
            qtyX = (bitmapWidth - marginRight) - priceWidth - spaceWidth;
            x = contentWidth - priceWidth - spaceWidth;
        }

        if (setting.isDisplayItemQty()) {
            // A visible quantity column takes its width plus a space from the name area, wherever
            // it is drawn; continuing the example, qtyWidth 30 leaves x = 300.
            x -= qtyWidth + spaceWidth;
            if (setting.isDisplayQtyBeforeItem()) {
                canvas.drawText(headerItem.getNum(), contentLeft, cursorY, leftTextPaint);
            } else {
                canvas.drawText(headerItem.getNum(), qtyX, cursorY, rightTextPaint);
            }
        }

        // Draw items
        cursorY += lineHeight;
        // Separator under the titles, lifted by lineOffset so it sits between rows.
        canvas.drawLine(contentLeft, cursorY - lineOffset, contentRight, cursorY - lineOffset,
                dashPaint);

        for (OrderItemDisplay display : itemDisplays) {

            textPaint.setTextSize(fontSize);
            // A name wider than the space left for it (x) will wrap, which changes how far the
            // cursor moves below.
            boolean nameNeedNewLine =
                    (textPaint.measureText(display.getName()) > x) ? true : false;

            // The layout draws at its own origin, so the canvas is translated to the row position
            // and restored afterwards so later drawText calls use plain coordinates.
            canvas.save();
            StaticLayout nameLayout = createTextLayout(display.getName());
            canvas.translate(itemX, cursorY);
            nameLayout.draw(canvas);
            canvas.restore();

            if (nameNeedNewLine && !display.isVoid()) {
                // A wrapped name on a non-void row gets one extra font height plus a quarter line,
                // so price, amount and quantity sit below the name; for example 2 lines with
                // fontSize 24 and lineHeight 32 move 3*24+8 = 80, while an unwrapped one-line name
                // moves 24.
                cursorY += (nameLayout.getLineCount() + 1) * fontSize + lineHeight / 4;
            } else {
                cursorY += nameLayout.getLineCount() * fontSize;
            }
            // Amount, price and quantity share the baseline reached after the name.
            canvas.drawText(display.getAmount(), contentRight, cursorY, rightTextPaint);
            canvas.drawText(display.getPrice(), priceX, cursorY, rightTextPaint);

            if (setting.isDisplayItemQty()) {
                if (setting.isDisplayQtyBeforeItem()) {
                    canvas.drawText(display.getNum(), contentLeft, cursorY, leftTextPaint);
                } else {
                    canvas.drawText(display.getNum(), qtyX, cursorY, rightTextPaint);
                }
            }

            if (!TextUtils.isEmpty(display.getRemark())) {
                canvas.save();
                StaticLayout layout = createTextLayout(display.getRemark());
                // Remarks are indented 16 px under the name and advance by lineSpacing per wrapped
                // line.
                canvas.translate(itemX + 16, cursorY);
                layout.draw(canvas);
                canvas.restore();
                cursorY += layout.getLineCount() * lineSpacing;
            }

            // Each modifier name is drawn indented from the current cursor; the cursor is then
            // advanced by its line count times lineHeight and the modifier amount goes on that new
            // baseline.
            for (OrderModifierDisplay modifier : display.getModifierList()) {
                StaticLayout priceAmtLayout = createTextLayout(modifier.getName());
                canvas.save();
                canvas.translate(itemX + 16, cursorY);
                priceAmtLayout.draw(canvas);
                canvas.restore();
                cursorY += priceAmtLayout.getLineCount() * lineHeight;
                canvas.drawText(modifier.getAmount(), contentRight, cursorY, rightTextPaint);
            }
            // The discount text is an indented line of its own with no amount column.
            String discount = display.getDiscount();
            if (!TextUtils.isEmpty(discount)) {
                StaticLayout priceAmtLayout = createTextLayout(discount);
                canvas.save();
                canvas.translate(itemX + 16, cursorY);
                priceAmtLayout.draw(canvas);
                canvas.restore();
                cursorY += priceAmtLayout.getLineCount() * lineHeight;
            }
            // A third of the font size separates item rows.
            cursorY += fontSize / 3;
        }

        // bottom line
        cursorY += lineHeight;
        // Closing separator of the item table.
        canvas.drawLine(contentLeft, cursorY - lineOffset, contentRight, cursorY - lineOffset,
                dashPaint);

        // append item quantity and total quantity

        leftTextPaint.setTextSize(fontSize);
        // lap tracks the left-hand quantity rows on their own, so they can share vertical space
        // with the summary rows on the right; the two are joined again with Math.max further down.
        int lap = cursorY;
        int itemQtyWidth = (int) leftTextPaint.measureText(
                resources.getString(ResourceIds.lbItemQty));
        int totalQtyWidth = (int) leftTextPaint.measureText(
                resources.getString(ResourceIds.lbTotalQty));
        int xLimit = 0;
        // When both count rows show, both values align after the wider label; for example labels
        // 90 and 110 px wide put both values at contentLeft + 110 + spaceWidth/2.
        if (setting.isDisplayItemQty() && setting.isDisplayTotalQty()) {
            xLimit = Math.max(itemQtyWidth, totalQtyWidth);
        }
        if (setting.isDisplayItemQty()) {
            lap += lineHeight;
            canvas.drawText(resources.getString(ResourceIds.lbItemQty),
                    contentLeft,
                    lap, leftTextPaint);
            // With only one row shown, xLimit starts at 0 and becomes that label's width.
            xLimit = Math.max(itemQtyWidth, xLimit);
            canvas.drawText(
                    FormatUtils.formatNumberDigits(OrderItemUtils.countActiveItems(items), 0),
                    contentLeft + xLimit + spaceWidth / 2, lap,
                    leftTextPaint);
        }
        if (setting.isDisplayTotalQty()) {
            lap += lineHeight;
            canvas.drawText(resources.getString(ResourceIds.lbTotalQty),
                    contentLeft, lap,
                    leftTextPaint);
            xLimit = Math.max(totalQtyWidth, xLimit);
            // Item count uses whole numbers (active items only), while the quantity sum is shown
            // with 2 decimals.
            canvas.drawText(FormatUtils.formatNumberDigits(OrderItemUtils.sumQuantity(items), 2),
                    contentLeft + xLimit + spaceWidth / 2, lap,
                    leftTextPaint);
        }

        // Subtotal, discount, tax rows
        cursorY += lineHeight;
        // Summary labels are anchored at the right margin minus priceWidth and the width of "00",
        // leaving the right-hand space for amounts.
        int summaryX = (bitmapWidth - marginRight)
                - priceWidth - (int) rightTextPaint.measureText("00");
        canvas.drawText(resources.getString(ResourceIds.lbSubtotal),
                summaryX, cursorY, rightTextPaint);
        canvas.drawText(currencyFormatter.format(order.getSubTotal()), contentRight,
                cursorY, rightTextPaint);
        // Zero-valued summary rows are skipped; the discount is shown negated, and its title falls
        // back to the generic label when no reason is set.
        if (order.getDiscountAmt() != 0) {
            cursorY += lineHeight;
            String title = order.getDiscountReason();
            if (TextUtils.isEmpty(order.getDiscountReason())) {
                title = resources.getString(ResourceIds.lbDiscount);
            }
            // fmtLabel wraps every summary title the same way, so changing that resource changes
            // all of them.
            title = String.format(resources.getString(ResourceIds.fmtLabel), title);
            canvas.drawText(title, summaryX, cursorY, rightTextPaint);
            canvas.drawText(currencyFormatter.format(-order.getDiscountAmt()),
                    contentRight, cursorY, rightTextPaint);
        }

        if (order.getServiceAmt() != 0) {
            cursorY += lineHeight;
            String title = order.getServiceFeeName();
            title = String.format(resources.getString(ResourceIds.fmtLabel), title);
            canvas.drawText(title, summaryX, cursorY, rightTextPaint);
            canvas.drawText(currencyFormatter.format(order.getServiceAmt()),
                    contentRight, cursorY, rightTextPaint);
        }

        if (order.getDeliveryFee() != 0) {
            cursorY += lineHeight;
            String deliveryFee = resources.getString(ResourceIds.lbDeliveryFee);
            canvas.drawText(deliveryFee, summaryX, cursorY, rightTextPaint);
            canvas.drawText(currencyFormatter.format(order.getDeliveryFee()),
                    contentRight, cursorY, rightTextPaint);
        }

        // Each tax row appears here only when prices exclude tax and that tax is non-zero;
        // included taxes are printed after the totals instead.
        if (!itemPriceIncludeTax && order.getTax1Amt() != 0) {
            cursorY += lineHeight;
            String title = String.format(resources.getString(ResourceIds.fmtLabel),
                    order.getTax1Name());
            canvas.drawText(title, summaryX, cursorY, rightTextPaint);
            canvas.drawText(currencyFormatter.format(order.getTax1Amt()), contentRight, cursorY,
                    rightTextPaint);
        }
        if (!itemPriceIncludeTax && order.getTax2Amt() != 0) {
            cursorY += lineHeight;
            String title = String.format(resources.getString(ResourceIds.fmtLabel),
                    order.getTax2Name());
            canvas.drawText(title, summaryX, cursorY, rightTextPaint);
            canvas.drawText(currencyFormatter.format(order.getTax2Amt()), contentRight, cursorY,
                    rightTextPaint);
        }
        if (!itemPriceIncludeTax && order.getTax3Amt() != 0) {
            cursorY += lineHeight;
            String title = String.format(resources.getString(ResourceIds.fmtLabel),
                    order.getTax3Name());
            canvas.drawText(title, summaryX, cursorY, rightTextPaint);
            canvas.drawText(currencyFormatter.format(order.getTax3Amt()), contentRight, cursorY,
                    rightTextPaint);
        }

        if (order.getRounding() != 0) {
            cursorY += lineHeight;
            canvas.drawText(resources.getString(ResourceIds.lbRounding),
                    summaryX, cursorY, rightTextPaint);
            canvas.drawText(currencyFormatter.format(order.getRounding()),
                    contentRight, cursorY, rightTextPaint);
        }
        if (order.getMinimumCharge() != 0) {
            cursorY += lineHeight;
            canvas.drawText(resources.getString(ResourceIds.lbMinimumCharge),
                    summaryX, cursorY, rightTextPaint);
            canvas.drawText(currencyFormatter.format(order.getMinimumCharge()),
                    contentRight, cursorY, rightTextPaint);
        }
        // The total starts below whichever column ran longer, the quantity rows or the summary
        // rows.
        cursorY = Math.max(cursorY, lap);

        // Total amount
        String amountString;
        String title;
        // The total line uses fontSize+10; the foreign-currency branch lowers this to fontSize+6.
        cursorY += lineHeight;
        rightTextPaint.setTextSize(fontSize + 10);
        // An empty foreign currency gives a single total; otherwise base and foreign totals are
        // printed with the exchange rate between them.
        if (TextUtils.isEmpty(order.getForeignCurrency())) {
            title = resources.getString(ResourceIds.lbTotal);
            amountString = currencyFormatter.format(order.getAmount());

            // Dashed rule length is the width of title, three zeros and the amount, measured at
            // the enlarged size, so it spans above both texts.
            x = bitmapWidth - marginRight - (int) rightTextPaint
                    .measureText(title + "000" + amountString);
            canvas.drawLine(x, cursorY - lineHeight / 2, contentRight, cursorY - lineHeight / 2,
                    dashPaint);
            cursorY += lineHeight;
            // The title is anchored one amount-plus-three-digit width left of the right margin;
            // this x is kept and reused to align the gratuity, payment, change, balance and gift
            // card labels below.
            x = bitmapWidth - marginRight - (int) rightTextPaint
                    .measureText(amountString + "000");
            canvas.drawText(title, x, cursorY, rightTextPaint);
            canvas.drawText(amountString, contentRight, cursorY, rightTextPaint);
        } else {
            rightTextPaint.setTextSize(fontSize + 6);
            String baseCurrency = order.getBaseCurrency();
            String foreignCurrency = order.getForeignCurrency();

            title = String.format(resources.getString(ResourceIds.fmtTotalInCurrency), baseCurrency);
            String foreignTitle = String.format(resources.getString(ResourceIds.fmtTotalInCurrency), foreignCurrency);
            amountString = currencyFormatter.format(order.getAmount());

            x = bitmapWidth - marginRight - (int) rightTextPaint
                    .measureText(title + "000" + amountString);
            canvas.drawLine(x, cursorY - lineHeight / 2, contentRight, cursorY - lineHeight / 2,
                    dashPaint);
            cursorY += lineHeight;
            // Bold applies only to the base-currency total; the typeface is reset to the inherited
            // one before the exchange-rate line.
            rightTextPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

            x = bitmapWidth - marginRight - (int) rightTextPaint
                    .measureText(amountString + "000");
            canvas.drawText(title, x, cursorY, rightTextPaint);
            canvas.drawText(amountString, contentRight, cursorY, rightTextPaint);

            String exchangeRate = String.format(resources.getString(ResourceIds.fmtExchangeRate),
                    resources.getString(ResourceIds.lbExchangeRate),
                    order.getForeignCurrency(),
                    FormatUtils.formatNumber(order.getExchangeRate()),
                    order.getBaseCurrency());
            cursorY += lineHeight;
            rightTextPaint.setTextSize(fontSize);
            rightTextPaint.setTypeface(typeface);

            // The exchange-rate sentence is anchored at contentRight at normal size.
            canvas.drawText(exchangeRate, contentRight, cursorY, rightTextPaint);

            String ratePattern = PosUtils.lookupPairValue(context,
                    order.getForeignCurrency());
            // Converted amount is the base amount divided by the exchange rate; for example 100 at
            // rate 4 gives 25, shown with the affix pattern looked up for the foreign currency;
            // these are doubles, so a zero rate yields an infinite value rather than an exception.
            String convertedAmount = currencyFormatter
                    .formatWithAffix(ratePattern, order.getAmount() / order.getExchangeRate());
            cursorY += lineHeight;
            rightTextPaint.setTextSize(fontSize + 6);
            // The foreign total is italic at fontSize+6 and uses the x from the base total; the
            // typeface is restored right after.
            rightTextPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.ITALIC));
            canvas.drawText(foreignTitle, x, cursorY, rightTextPaint);
            canvas.drawText(convertedAmount, contentRight, cursorY, rightTextPaint);

            rightTextPaint.setTypeface(typeface);
        }

        // Orders flagged isPrintReceipt show only an order-level gratuity here, at whatever
        // enlarged size the total left on the paint; otherwise each payment, its gratuity and
        // change, any balance due and the gift card balance follow.
        if (order.isPrintReceipt()) {
            if (order.getGratuityAmount() != 0) {
                cursorY += lineHeight;
                String gratuityName = order.getGratuityName();
                if (TextUtils.isEmpty(gratuityName)) {
                    gratuityName = resources.getString(ResourceIds.lbGratuity);
                }
                title = String.format(resources.getString(ResourceIds.fmtLabel), gratuityName);
                canvas.drawText(title, x, cursorY, rightTextPaint);
                canvas.drawText(currencyFormatter.format(order.getGratuityAmount()), contentRight,
                        cursorY, rightTextPaint);

                String gratuityNote = order.getGratuityNote();
                if (!TextUtils.isEmpty(gratuityNote)) {
                    // The cursor is advanced inside the call, so the note lands on the line below
                    // the gratuity.
                    canvas.drawText(gratuityNote, x, cursorY += lineHeight, rightTextPaint);
                }
            }
        } else {

            for (OrderPayment payment : orderPayments) {

                // Each payment row starts a line and a quarter lower, with the method name at x
                // and the paid amount at contentRight.
                cursorY += lineHeight + lineHeight / 4;
                title = String.format(resources.getString(ResourceIds.fmtLabel),
                        payment.getPaymentMethodName());
                canvas.drawText(title, x, cursorY,
                        rightTextPaint);
                canvas.drawText(currencyFormatter.format(payment.getPaidAmt()),
                        contentRight, cursorY, rightTextPaint);

                // display gratuity
                if (payment.getGratuityAmount() != 0) {
                    cursorY += lineHeight;
                    String gratuityName = payment.getGratuityName();
                    if (TextUtils.isEmpty(gratuityName)) {
                        gratuityName = resources.getString(ResourceIds.lbGratuity);
                    }
                    title = String.format(resources.getString(ResourceIds.fmtLabel), gratuityName);
                    // Payment gratuity labels use summaryX, unlike the payment and change labels,
                    // which use x.
                    canvas.drawText(title, summaryX, cursorY, rightTextPaint);
                    canvas.drawText(currencyFormatter.format(payment.getGratuityAmount()),
                            contentRight, cursorY, rightTextPaint);

                    String gratuityNote = payment.getGratuityNote();
                    if (!TextUtils.isEmpty(gratuityNote)) {
                        canvas.drawText(gratuityNote, summaryX, cursorY += lineHeight, rightTextPaint);
                    }
                }

                // change
                if (payment.getChangeAmt() != 0) {
                    cursorY += lineHeight + lineHeight / 4;
                    canvas.drawText(resources.getString(ResourceIds.lbChange),
                            x, cursorY,
                            rightTextPaint);
                    canvas.drawText(currencyFormatter.format(payment.getChangeAmt()),
                            contentRight, cursorY,
                            rightTextPaint);
                }

            }

            // print balance due
            if (order.getStatus() != 2) {
                double totalPaid = OrderPricing.getPaidTotal(orderPayments);
                // Balance is the order amount minus the sum of payments, rounded; for example
                // 50.00 with 30.00 paid prints 20.00, while an overpaid or exact order prints
                // nothing.
                double balanceDue =
                        MoneyMath.subtractRounded(order.getAmount(), totalPaid);
                if (balanceDue > 0) {
                    rightTextPaint.setTextSize(fontSize + 6);
                    cursorY += lineHeight + lineHeight / 4;
                    canvas.drawText(resources.getString(ResourceIds.lbBalanceDue),
                            x, cursorY,
                            rightTextPaint);
                    canvas.drawText(currencyFormatter.format(balanceDue),
                            contentRight, cursorY,
                            rightTextPaint);
                }
            }
            // Puts sizes back after the enlarged balance-due line.
            rightTextPaint.setTextSize(fontSize);
            leftTextPaint.setTextSize(fontSize);

            // gift card balance
            if (!order.getGiftCardLogs().isEmpty()) {
                cursorY += lineHeight + lineHeight / 4;
                title = String.format(resources.getString(ResourceIds.fmtLabel),
                        resources.getString(ResourceIds.lbGiftCardBalance));
                canvas.drawText(title, x, cursorY, rightTextPaint);
                canvas.drawText(currencyFormatter.format(
                                order.getGiftCardLogs().get(0).getBalance()),
                        contentRight, cursorY, rightTextPaint);
            }
        }
        // Resets both paints whichever branch ran, so the tax section starts at normal size.
        rightTextPaint.setTextSize(fontSize);
        leftTextPaint.setTextSize(fontSize);

        // Non-EU receipts list included taxes as label/amount lines; EU receipts show them in a
        // four-column table.
        if (!posSettings.isEUReceipt()) {
            // included tax rows
            if (itemPriceIncludeTax && order.getTax1Amt() != 0) {
                // Two lines of space come only before the first included-tax line; following lines
                // add one.
                cursorY += lineHeight + lineHeight;
                // The tax name is wrapped twice: first in the included-tax wording, then in the
                // shared label format.
                title = String.format(resources.getString(ResourceIds.fmtIncludedTax), order.getTax1Name());
                title = String.format(resources.getString(ResourceIds.fmtLabel), title);
                canvas.drawText(title, contentLeft, cursorY,
                        leftTextPaint);
                canvas.drawText(currencyFormatter.format(order.getTax1Amt()),
                        contentRight, cursorY, rightTextPaint);
            }

            if (itemPriceIncludeTax && order.getTax2Amt() != 0) {
                cursorY += lineHeight;
                title = String.format(resources.getString(ResourceIds.fmtIncludedTax), order.getTax2Name());
                title = String.format(resources.getString(ResourceIds.fmtLabel), title);
                canvas.drawText(title, contentLeft, cursorY,
                        leftTextPaint);
                canvas.drawText(currencyFormatter.format(order.getTax2Amt()),
                        contentRight, cursorY, rightTextPaint);
            }
            if (itemPriceIncludeTax && order.getTax3Amt() != 0) {
                cursorY += lineHeight;
                title = String.format(resources.getString(ResourceIds.fmtIncludedTax), order.getTax3Name());
                title = String.format(resources.getString(ResourceIds.fmtLabel), title);
                canvas.drawText(title, contentLeft, cursorY,
                        leftTextPaint);
                canvas.drawText(currencyFormatter.format(order.getTax3Amt()),
                        contentRight, cursorY, rightTextPaint);
            }
        } else {
            // tax summary table
            if (itemPriceIncludeTax
                    && (order.getTax1Amt() != 0
                    || order.getTax2Amt() != 0
                    || order.getTax3Amt() != 0)) {

                // The table appears only when prices include tax and at least one tax amount is
                // non-zero.
                cursorY += lineHeight + lineHeight;
                // each column is as wide as its title or its widest value
                int taxAmtWidth = (int) rightTextPaint.measureText(
                        resources.getString(ResourceIds.lbTaxAmount));
                // Each column is as wide as its title or its widest value, whichever is larger;
                // the widest value is measured as the formatted largest of the three amounts.
                int taxBaseWidth = (int) rightTextPaint.measureText(
                        resources.getString(ResourceIds.lbTaxBase));
                int taxTotalWidth = (int) rightTextPaint.measureText(
                        resources.getString(ResourceIds.lbTaxTotal));

                double maxTotal = MoneyMath.maxValue(new double[]{order.getTax1TotalAmt(),
                        order.getTax2TotalAmt(), order.getTax3TotalAmt()});
                int valueWidth = (int) rightTextPaint.measureText(currencyFormatter.format(maxTotal));
                int totalColWidth = valueWidth > taxTotalWidth ? valueWidth : taxTotalWidth;

                // Base is total minus tax for each tax; for example total 110.00 and tax 10.00
                // give base 100.00.
                double maxBase = MoneyMath.maxValue(new double[]{
                        MoneyMath.subtractRounded(order.getTax1TotalAmt(), order.getTax1Amt()),
                        MoneyMath.subtractRounded(order.getTax2TotalAmt(), order.getTax2Amt()),
                        MoneyMath.subtractRounded(order.getTax3TotalAmt(), order.getTax3Amt())});
                valueWidth = (int) rightTextPaint.measureText(currencyFormatter.format(maxBase));
                int baseColWidth = valueWidth > taxBaseWidth ? valueWidth : taxBaseWidth;

                double maxTax = MoneyMath.maxValue(new double[]{order.getTax1Amt(),
                        order.getTax2Amt(), order.getTax3Amt()});
                valueWidth = (int) rightTextPaint.measureText(currencyFormatter.format(maxTax));
                int taxColWidth = valueWidth > taxAmtWidth ? valueWidth : taxAmtWidth;

                // begin drawing
                int totalX = bitmapWidth - marginRight;
                // Columns are laid right to left, each x being the right anchor of its column; for
                // example right edge 560, totalColWidth 100 and spaceWidth 10 give baseX 450, then
                // baseColWidth 90 gives taxAmtX 350 and taxColWidth 70 gives nameX 270.
                int baseX = totalX - totalColWidth - spaceWidth;
                int taxAmtX = baseX - baseColWidth - spaceWidth;
                int nameX = taxAmtX - taxColWidth - spaceWidth;
                canvas.drawText(resources.getString(ResourceIds.lbTaxTotal), totalX, cursorY,
                        rightTextPaint);
                canvas.drawText(resources.getString(ResourceIds.lbTaxBase), baseX, cursorY, rightTextPaint);
                canvas.drawText(resources.getString(ResourceIds.lbTaxAmount), taxAmtX, cursorY, rightTextPaint);
                canvas.drawText(resources.getString(ResourceIds.lbTaxName), nameX, cursorY, rightTextPaint);

                // Only non-zero taxes get a row, in tax1, tax2, tax3 order, each on its own line.
                if (order.getTax1Amt() != 0) {
                    cursorY += lineHeight;
                    canvas.drawText(currencyFormatter.format(order.getTax1TotalAmt()),
                            totalX, cursorY, rightTextPaint);
                    canvas.drawText(currencyFormatter
                            .format(MoneyMath.subtractRounded(order.getTax1TotalAmt(), order.getTax1Amt())),
                            baseX, cursorY, rightTextPaint);
                    canvas.drawText(currencyFormatter.format(order.getTax1Amt()),
                            taxAmtX, cursorY, rightTextPaint);
                    canvas.drawText(order.getTax1Name(), nameX, cursorY, rightTextPaint);
                }
                if (order.getTax2Amt() != 0) {
                    cursorY += lineHeight;
                    canvas.drawText(currencyFormatter.format(order.getTax2TotalAmt()),
                            totalX, cursorY,
                            rightTextPaint);
                    canvas.drawText(currencyFormatter
                            .format(MoneyMath.subtractRounded(order.getTax2TotalAmt(), order.getTax2Amt())),
                            baseX, cursorY,
                            rightTextPaint);
                    canvas.drawText(currencyFormatter.format(order.getTax2Amt()),
                            taxAmtX, cursorY, rightTextPaint);
                    canvas.drawText(order.getTax2Name(), nameX, cursorY, rightTextPaint);
                }
                if (order.getTax3Amt() != 0) {
                    cursorY += lineHeight;
                    canvas.drawText(currencyFormatter.format(order.getTax3TotalAmt()),
                            totalX, cursorY,
                            rightTextPaint);
                    canvas.drawText(currencyFormatter
                            .format(MoneyMath.subtractRounded(order.getTax3TotalAmt(), order.getTax3Amt())),
                            baseX, cursorY,
                            rightTextPaint);
                    canvas.drawText(currencyFormatter.format(order.getTax3Amt()),
                            taxAmtX, cursorY, rightTextPaint);
                    canvas.drawText(order.getTax3Name(), nameX, cursorY, rightTextPaint);
                }
            }
        }
        // Final rule half a line below the last row; the cursor is not moved, so the next section
        // begins from the last drawn row.
        canvas.drawLine(contentLeft, cursorY + lineHeight / 2, contentRight,
                cursorY + lineHeight / 2, dashPaint);

    }

    /**
     * Draws the closing remark, footer lines, optional tip guide, invoice barcode, advertising
     * lines and bottom image, then adds the bottom margin, so the final cursorY reflects all
     * trailing content.
     */
    @Override
    protected void advanceBottomMargin() {
        cursorY += lineHeight;

        // remark
        String afterword = "";
        // Only the first matching case applies: status 2 shows the cancelled label with the cancel
        // reason; otherwise a refund reason; otherwise status 3 shows the voided label, also with
        // the cancel reason; otherwise status 7 shows the status-remark label with the order
        // remark.
        if (order.getStatus() == 2) {
            afterword = resources.getString(ResourceIds.lbCancelled) + ": "
                    + order.getCancelReason();
        } else if (!TextUtils.isEmpty(order.getRefundReason())) {
            afterword = order.getRefundReason();
        } else if (order.getStatus() == 3) {
            afterword = resources.getString(ResourceIds.lbVoided) + ": "
                    + order.getCancelReason();
        } else if (order.getStatus() == 7) {
            afterword = resources.getString(ResourceIds.lbStatusRemark) + ": "
                    + order.getRemark();
        }
        if (isCopy) {
            if (TextUtils.isEmpty(afterword)) {
                afterword = resources.getString(ResourceIds.lbCopy);
            } else {
                // A copy gives "<remark> - <copy label>", or just the copy label when there is no
                // remark; the whole line is then uppercased.
                afterword = afterword + " - "
                        + resources.getString(ResourceIds.lbCopy);
            }
        }

        // An empty afterword draws nothing and takes no vertical space.
        if (!TextUtils.isEmpty(afterword)) {
            centerTextPaint.setTextSize(fontSize);
            cursorY += lineHeight;
            canvas.drawText(afterword.toUpperCase(), centerX, cursorY,
                    centerTextPaint);
        }

        // A null footer is skipped; otherwise each footer line is centred on its own row.
        if (footer != null) {
            centerTextPaint.setTextSize(fontSize);
            Scanner scanner = new Scanner(footer);
            while (scanner.hasNextLine()) {
                cursorY += lineHeight;
                canvas.drawText(scanner.nextLine(), centerX, cursorY, centerTextPaint);
            }
            scanner.close();
        }

        // tip guide
        if (company.isGratuityEnable() && setting.isEnableTipGuide()) {
            // Shown only when gratuity is enabled for the company and the tip guide is on in the
            // printer setting, with a blank line before it.
            centerTextPaint.setTextSize(fontSize);
            cursorY += lineHeight + lineHeight;
            canvas.drawText(resources.getString(ResourceIds.lbTipGuide),
                    centerX, cursorY, centerTextPaint);

            double rate1 = company.getGratuityPercentage1();
            double rate2 = company.getGratuityPercentage2();
            double rate3 = company.getGratuityPercentage3();
            // All three rates go on one line as "rate%=amount" pairs separated by two spaces, each
            // amount from MoneyMath.percentAmount of the order total and each rate with two
            // decimals.
            String msg = FormatUtils.formatNumberDigits(rate1, 2) + "%="
                    + currencyFormatter
                    .format(MoneyMath.percentAmount(order.getAmount(), rate1))
                    + "  " + FormatUtils.formatNumberDigits(rate2, 2) + "%="
                    + currencyFormatter
                    .format(MoneyMath.percentAmount(order.getAmount(), rate2))
                    + "  " + FormatUtils.formatNumberDigits(rate3, 2) + "%="
                    + currencyFormatter
                    .format(MoneyMath.percentAmount(order.getAmount(), rate3));
            // The cursor is advanced inside the call, so the rates print one line below the
            // heading.
            canvas.drawText(msg, centerX, cursorY += lineHeight,
                    centerTextPaint);
        }

        if (setting.isDisplayBarCode() && !TextUtils.isEmpty(order.getInvoiceNum())) {
            // Barcode target size is three quarters of the content width by an eighth of the
            // bitmap width; for example contentWidth 528 and bitmapWidth 576 request 396 x 72.
            int barcodeWidth = contentWidth * 3 / 4;
            int barcodeHeight = bitmapWidth / 8;
            try {
                barcodeBitmap = createBarcode(order.getInvoiceNum(),
                        barcodeWidth, barcodeHeight);
            } catch (WriterException e) {
                // An encoding failure is only logged, so the barcode is left out and rendering
                // continues.
                e.printStackTrace();
            }
        }
        if (barcodeBitmap != null) {
            // drawBitmap places the image's top-left at this point, so the cursor then moves down
            // by the actual bitmap height plus a line.
            int barcodeX = contentLeft + bitmapWidth / 8;
            cursorY += lineHeight;
            canvas.drawBitmap(barcodeBitmap, barcodeX, cursorY, leftTextPaint);
            cursorY += barcodeBitmap.getHeight() + lineHeight;
        }

        if (posSettings.isReceiptAdvertise()) {
            // Advertising notes use a font 6 smaller and a line step reduced by 6 px to match.
            cursorY += (lineHeight - 6) + (lineHeight - 6);
            centerTextPaint.setTextSize(fontSize - 6);
            canvas.drawText(resources.getString(ResourceIds.lbFooterNote1),
                    centerX, cursorY, centerTextPaint);
            cursorY += (lineHeight - 6);
            canvas.drawText(resources.getString(ResourceIds.lbFooterNote2),
                    centerX, cursorY, centerTextPaint);
        }

        if (bottomImageBitmap != null) {
            cursorY += lineHeight;
            // Scales uniformly to the content width, keeping the aspect ratio; for example a
            // 264-px-wide, 100-px-tall image in 528 px of content gives sx 2 and occupies 200 px.
            float sx = (float) contentWidth / bottomImageBitmap.getWidth();
            Matrix matrix = new Matrix();
            matrix.postScale(sx, sx);
            matrix.postTranslate(contentLeft, cursorY);
            // noFilter is applied for the image, so it is not drawn through the paint's current
            // colour filter.
            centerTextPaint.setColorFilter(noFilter);
            canvas.drawBitmap(bottomImageBitmap, matrix, centerTextPaint);
            cursorY = cursorY + (int) (bottomImageBitmap.getHeight() * sx) + lineHeight;
        }

        // Bottom margin is added last, so the final cursorY covers all trailing content.
        cursorY += marginBottom;
    }

    /**
     * Draws the top of the receipt: large order number, logo, header lines, customer or delivery
     * block, then order detail lines such as table, invoice number, staff, time, tax number and
     * receipt note.
     */
    @Override
    protected void drawHeader() {
        // extra spacing before order and store section
        cursorY += marginTop;

        // A large centred order number appears only for order type 1 with a non-empty number;
        // other types print it as a labelled line further down instead.
        if (setting.isDisplayOrderNumber()
                && !TextUtils.isEmpty(order.getOrderNum())
                && order.getOrderType() == 1) {
            cursorY += lineHeight * 2;
            // Double size is used only for this number and reset to normal size right after.
            centerTextPaint.setTextSize(fontSize * 2);
            canvas.drawText(order.getOrderNum(), centerX, cursorY, centerTextPaint);
            centerTextPaint.setTextSize(fontSize);
        }

        // The logo is scaled to content width with colour filtering off, then grayFilter is put
        // back on the paint for the text that follows.
        if (logoBitmap != null) {
            cursorY += lineHeight;
            float sx = (float) contentWidth / logoBitmap.getWidth();
            Matrix matrix = new Matrix();
            matrix.postScale(sx, sx);
            matrix.postTranslate(contentLeft, cursorY);
            centerTextPaint.setColorFilter(noFilter);
            canvas.drawBitmap(logoBitmap, matrix, centerTextPaint);
            centerTextPaint.setColorFilter(grayFilter);
            cursorY += (int) (logoBitmap.getHeight() * sx);
        }

        // Header text is one point larger than body text, one centred row per line of the header
        // setting.
        centerTextPaint.setTextSize(fontSize + 2);
        Scanner sc = new Scanner(header);
        while (sc.hasNextLine()) {
            cursorY += lineHeight;
            canvas.drawText(sc.nextLine(), centerX, cursorY, centerTextPaint);
        }
        sc.close();
        cursorY += lineHeight;
        canvas.drawLine(contentLeft, cursorY - lineOffset, contentRight, cursorY - lineOffset,
                dashPaint);

        // print customer
        if (customer != null && setting.isDisplayCustomer()) {
            // The full customer block needs both a Customer object and the display flag; without a
            // Customer, a non-empty order customer name is printed instead, with only the arrival
            // time if one is set.
            String gap;
            centerTextPaint.setTextSize(fontSize);
            if (!TextUtils.isEmpty(customer.getName())) {
                cursorY += lineHeight;
                canvas.drawText(customer.getName(), centerX, cursorY, centerTextPaint);
            }
            if (!TextUtils.isEmpty(customer.getAddress1())) {
                cursorY += lineHeight;
                canvas.drawText(customer.getAddress1(), centerX, cursorY, centerTextPaint);
            }

            // The address line joins address2, address3 and zip with ", ", and address3 is used
            // only when address2 is present; for example A2, A3, Z give "A2, A3, Z", while only a
            // zip gives "Z".
            gap = null;
            if (!TextUtils.isEmpty(customer.getAddress2())) {
                gap = customer.getAddress2();
                if (!TextUtils.isEmpty(customer.getAddress3())) {
                    gap = gap + ", " + customer.getAddress3();
                }
            }
            if (!TextUtils.isEmpty(customer.getZipCode())) {
                gap = TextUtils.isEmpty(gap) ? customer.getZipCode()
                        : gap + ", " + customer.getZipCode();
            }
            if (!TextUtils.isEmpty(gap)) {
                cursorY += lineHeight;
                canvas.drawText(gap, centerX, cursorY, centerTextPaint);
            }

            if (!TextUtils.isEmpty(customer.getTel())) {
                cursorY += lineHeight;
                canvas.drawText(customer.getTel(), centerX, cursorY, centerTextPaint);
            }

            // show member reward points
            int memberId = customer.getMemberTypeId();
            // Points print only when the customer has a member type, it is found in memberTypes
            // and it is marked as a reward type.
            if (memberId != 0) {
                MemberType memberType = OrderItemUtils.getMemberType(memberTypes, memberId);
                if (memberType != null && memberType.getIsReward()) {
                    cursorY += lineHeight;
                    canvas.drawText(
                            resources.getString(ResourceIds.lbRewardPoints) + ":  " + FormatUtils
                                    .formatNumber(customer.getRewardPoint()),
                            centerX, cursorY, centerTextPaint);
                }
            }

            // print arrive time
            if (order.getOrderType() == 2
                    || order.getOrderType() == 7) {
                // Order types 2 and 7 always get an arrival line: a "not set" label when the time
                // is empty, otherwise the weekday followed by the reformatted date and time.
                cursorY += lineHeight;
                String arrivalTime =
                        TextUtils.isEmpty(order.getDeliveryArriveTime()) ? resources.getString(ResourceIds.lbArriveTimeNotSet)
                                : formatWeekday(order.getDeliveryArriveDate()) + " " +
                                reformatDateTime(
                                        order.getDeliveryArriveDate() + " " + order.getDeliveryArriveTime(),
                                        this.dateFormat, this.timeFormat);
                canvas.drawText(arrivalTime, centerX, cursorY, centerTextPaint);
            }

            // A separator closes the customer block in both customer branches.
            cursorY += lineHeight;
            canvas.drawLine(contentLeft, cursorY - lineOffset, contentRight, cursorY - lineOffset,
                    dashPaint);
        } else if (!TextUtils.isEmpty(order.getCustomerName()) && setting.isDisplayCustomer()) {
            centerTextPaint.setTextSize(fontSize);
            cursorY += lineHeight;
            canvas.drawText(order.getCustomerName(), centerX, cursorY, centerTextPaint);
            if (!TextUtils.isEmpty(order.getDeliveryArriveTime())) {
                cursorY += lineHeight;
                String time = reformatDateTime(
                        order.getDeliveryArriveDate() + " "
                                + order.getDeliveryArriveTime(),
                        this.dateFormat, this.timeFormat);
                canvas.drawText(time, centerX, cursorY, centerTextPaint);
            }
            cursorY += lineHeight;
            canvas.drawLine(contentLeft, cursorY - lineOffset,
                    contentRight, cursorY - lineOffset, dashPaint);
        }
        int orderType = order.getOrderType();
        // Status 4 orders get no table or guest line.
        if (order.getStatus() != 4) {
            String tableName = "";
            if (setting.isDisplayTableName()) {
                tableName = order.getTableName();
            }
            // Guest count is added only for order type 0, joined to a table name with ", " when
            // one is present.
            if (orderType == 0 && setting.isDisplayGuestNumber()) {
                if (!TextUtils.isEmpty(tableName)) {
                    tableName += ", ";
                }
                tableName +=
                        order.getPersonNum() + " " + resources.getString(ResourceIds.lbGuests);
            }
            if (!TextUtils.isEmpty(tableName)) {
                cursorY += lineHeight;
                canvas.drawText(tableName, contentLeft, cursorY, leftTextPaint);
                // Resizing after drawing does not affect this line; it only sets the size for the
                // lines that follow.
                leftTextPaint.setTextSize(fontSize);
            }
        }
        if (setting.isDisplayInvoiceNumber() && !TextUtils.isEmpty(order.getInvoiceNum())) {
            cursorY += lineHeight;
            canvas.drawText(resources.getString(ResourceIds.lbInvoiceNum) + " " + order.getInvoiceNum(),
                    contentLeft, cursorY, leftTextPaint);
        }

        // For order types other than 1 the number prints here with its label, without the empty
        // check used for the large number above.
        if (setting.isDisplayOrderNumber() && order.getOrderType() != 1) {
            cursorY += lineHeight;
            canvas.drawText(resources.getString(ResourceIds.lbOrderNum) + " " + order.getOrderNum(),
                    contentLeft, cursorY, leftTextPaint);
        }
        if (setting.isDisplayStaffName()) {
            cursorY += lineHeight;
            canvas.drawText(resources.getString(ResourceIds.lbStaff) + " " + order.getWaiterName(),
                    contentLeft, cursorY, leftTextPaint);
        }
        if (setting.isDisplayOrderTime()) {
            cursorY += lineHeight;
            // Order time is taken from the order's end time, formatted with the inherited date and
            // time formats.
            canvas.drawText(resources.getString(ResourceIds.lbOrderTime) + " "
                            + reformatDateTime(order.getEndTime(),
                            this.dateFormat, this.timeFormat),
                    contentLeft, cursorY, leftTextPaint);
        }
        // The tax number needs tax enabled for the company, the display flag on and a non-empty
        // number.
        if (company.isTaxEnable() && setting.isDisplayTaxNumber() &&
                !TextUtils.isEmpty(company.getTaxNumber())) {
            cursorY += lineHeight;
            canvas.drawText(company.getTaxNumber(), contentLeft, cursorY,
                    leftTextPaint);
        }

        // A non-empty receipt note is the last header line, prefixed by its label.
        if (!TextUtils.isEmpty(order.getReceiptNote())) {
            cursorY += lineHeight;
            canvas.drawText(
                    resources.getString(ResourceIds.lbReceiptNote) + " " + order.getReceiptNote(),
                    contentLeft, cursorY, leftTextPaint);
        }

    }
}
