/*
 * Provides the shared drawing machinery for receipt bitmaps. The constructor turns the printer
 * setting into pixel geometry, with margins multiplied by 8. It also builds grayscale paints and
 * reads currency from the company and date and time formats from app preferences. render allocates
 * a white page-sized bitmap, calls the subclass's drawHeader, drawBody and advanceBottomMargin,
 * then draws a dot and crops at cursorY. cursorY is the baseline every step advances, and paints
 * are shared, so a text size set in one step persists into the next. buildItemDisplays and
 * buildModifierDisplays turn order items into preformatted strings, with printMode deciding
 * whether voided items and zero-priced modifiers are kept.
 */
package app.print;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.dormevo.pos.bean.Company;
import com.dormevo.pos.bean.OrderItem;
import com.dormevo.pos.bean.OrderItemDisplay;
import com.dormevo.pos.bean.OrderModifier;
import com.dormevo.pos.bean.OrderModifierDisplay;
import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.ixvovex.POSApp;
import com.dormevo.ixvovex.util.AppPreferences;
import app.util2.DeviceInfo3;
import app.order.util.MoneyMath;
import app.order.util.OrderItemUtils;
import resources.ResourceIds;
import app.ui.helpers.FormatUtils;
import app.ui.helpers.NumberFormatter;

import java.text.Bidi;
import java.util.ArrayList;
import java.util.List;

/**
 * Abstract base class for all POS receipt printer classes.
 */
abstract class ReceiptPrinter2 {

    /** page heights: low memory device, normal device. */
    private final int[] pageHeights = {3000, 10000};

    /** page width. */
    int bitmapWidth;
    /** configured page height. 0 or less means the default page height is used. */
    final int configHeight;

    final Context context;
    final Resources resources;

    enum PrintMode {
        ORDER, RECEIPT
    }

    /**
     * This defaults to RECEIPT. A subclass that switches it must do so before calling
     * buildItemDisplays, since both display builders read it.
     */
    PrintMode printMode = PrintMode.RECEIPT;
    final POSPrinterSetting setting;

    /**
     * Margins below are in pixels, the setting value times 8.
     */
    final int fontSize;
    final int marginTop;
    final int marginBottom;
    private final int marginLeft;
    final int marginRight;

    int contentWidth;
    int contentLeft;
    final int contentRight;
    final int centerX;

    /** line height. */
    final int lineHeight;
    /** line spacing. */
    final int lineSpacing;

    final Typeface typeface;

    final ColorMatrixColorFilter grayFilter;
    final ColorFilter noFilter;
    final Paint dashPaint;
    final Paint strokePaint;
    final Paint leftTextPaint;
    final Paint centerTextPaint;
    final Paint rightTextPaint;

    final TextPaint textPaint;
    /**
     * This static field is overwritten by every construction with the width of "0" in textPaint at
     * fontSize.
     */
    static int digitWidth;

    /** The receipt bitmap for printing. We draw everything into this. */
    Bitmap bitmap;
    Canvas canvas;
    /**
     * cursorY is the y of the current baseline. Drawing steps add to it, and finishBitmap crops
     * the bitmap to it.
     */
    int cursorY;
    /**
     * pageHeight is assigned in initBitmap and decides whether finishBitmap crops.
     */
    private int pageHeight;

    final POSApp app;
    final Company company;

    final private String currencySign;
    final private int decimalPlaces;
    final private int currencyPosition;
    final AppPreferences posSettings;
    final String dateFormat;
    final String timeFormat;
    final NumberFormatter currencyFormatter;

    /**
     * spaceWidth is the width of "0" at rightTextPaint's fontSize and is used as the gap between
     * columns.
     */
    final int spaceWidth;
    /**
     * bitmapConfig is assigned in initBitmap before the bitmap is created.
     */
    Bitmap.Config bitmapConfig;

    ReceiptPrinter2(Context context, POSPrinterSetting setting) {
        this.context = context;
        resources = context.getResources();
        this.setting = setting;
        this.bitmapWidth = setting.getBitmapWidth();
        this.configHeight = setting.getBitmapHeight();
        this.fontSize = setting.getFontSize();
        // A setting of 2 becomes 16 pixels.
        this.marginTop = setting.getMarginTop() * 8;
        this.marginBottom = setting.getMarginBottom() * 8;
        this.marginLeft = setting.getMarginLeft() * 8;
        this.marginRight = setting.getMarginRight() * 8;
        // Widths below 48 pixels are raised to 48.
        if (bitmapWidth < 48) {
            bitmapWidth = 48;
        }
        //calculate the content position.
        contentWidth = bitmapWidth - marginLeft - marginRight;
        // When the margins exceed the width, contentWidth falls back to 38, while contentLeft and
        // contentRight still come from the margins.
        if (contentWidth < 0) {
            contentWidth = 38;
        }
        contentLeft = marginLeft;
        contentRight = bitmapWidth - marginRight;
        // Example: width 384 with 16-pixel side margins gives contentWidth 352 and centerX 176 +
        // 16 = 192.
        centerX = contentWidth / 2 + marginLeft;
        // Both are fontSize + 6, for example 30 at fontSize 24.
        lineHeight = fontSize + 6;
        lineSpacing = fontSize + 6;

        Typeface typefaceNormal = Typeface.DEFAULT;
        typeface = Typeface.create(typefaceNormal, Typeface.NORMAL);
        Typeface typefaceBoldClone = Typeface.create(typefaceNormal, Typeface.NORMAL);

        ColorMatrix grayscaleMx = new ColorMatrix();
        // Zero saturation gives a grayscale filter, which every paint below uses.
        grayscaleMx.setSaturation(0f);
        grayFilter = new ColorMatrixColorFilter(grayscaleMx);
        noFilter = new ColorFilter();

        dashPaint = new Paint();
        dashPaint.setARGB(0xFF, 0, 0, 0);
        dashPaint.setDither(true);
        // Dashes are 12 pixels drawn and 4 pixels skipped.
        PathEffect effects = new DashPathEffect(new float[]{12, 4}, 0);
        dashPaint.setPathEffect(effects);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setTypeface(typefaceBoldClone);
        dashPaint.setStrokeWidth(2);
        dashPaint.setColorFilter(grayFilter);

        strokePaint = new Paint();
        strokePaint.setARGB(0xFF, 0, 0, 0);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setTypeface(typefaceBoldClone);
        strokePaint.setStrokeWidth(2);
        strokePaint.setColorFilter(grayFilter);

        leftTextPaint = new Paint();
        leftTextPaint.setFilterBitmap(true);
        leftTextPaint.setAntiAlias(true);
        leftTextPaint.setDither(true);
        leftTextPaint.setFlags(leftTextPaint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        leftTextPaint.setShader(null);
        leftTextPaint.setTextAlign(Paint.Align.LEFT);
        leftTextPaint.setTextSize(fontSize);
        leftTextPaint.setTypeface(typeface);
        leftTextPaint.setColorFilter(grayFilter);

        centerTextPaint = new Paint();
        centerTextPaint.setFilterBitmap(true);
        centerTextPaint.setAntiAlias(true);
        centerTextPaint.setDither(true);
        centerTextPaint.setFlags(centerTextPaint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        centerTextPaint.setShader(null);
        centerTextPaint.setTextAlign(Paint.Align.CENTER);
        // Centered text starts 4 pixels larger than the base font size.
        centerTextPaint.setTextSize(fontSize + 4);
        centerTextPaint.setTypeface(typeface);
        centerTextPaint.setColorFilter(grayFilter);

        rightTextPaint = new Paint();
        rightTextPaint.setFilterBitmap(true);
        rightTextPaint.setAntiAlias(true);
        rightTextPaint.setDither(true);
        rightTextPaint.setFlags(rightTextPaint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        rightTextPaint.setShader(null);
        rightTextPaint.setTextAlign(Paint.Align.RIGHT);
        rightTextPaint.setTextSize(fontSize);
        rightTextPaint.setTypeface(typeface);
        rightTextPaint.setColorFilter(grayFilter);

        // textPaint copies leftTextPaint at fontSize. createTextLayout uses it, so its current
        // size controls wrapping and line count.
        textPaint = new TextPaint(leftTextPaint);
        textPaint.setTypeface(typeface);
        digitWidth = (int) textPaint.measureText("0");

        // Company values come from the POSApp singleton at construction, and the currency
        // formatter is built from the same sign, position and decimal places.
        app = POSApp.getInstance();
        company = app.getCompany();
        currencySign = company.getCurrencySign();
        decimalPlaces = company.getDecimalPlace();
        currencyPosition = company.getCurrencyPosition();

        posSettings = new AppPreferences(context);
        dateFormat = posSettings.getDateFormat();
        timeFormat = posSettings.getShortTimeFormat();

        currencyFormatter = new NumberFormatter(company.getCurrencySign(), company.getCurrencyPosition(), company.getDecimalPlace());
        spaceWidth = (int) rightTextPaint.measureText("0");
    }

    /**
     * The result is always a non-null list, empty when the item has no modifiers or none pass the
     * filter.
     */
    private List<OrderModifierDisplay> buildModifierDisplays(OrderItem orderItem) {
        List<OrderModifierDisplay> list = new ArrayList<>();
        List<OrderModifier> orderModifiers = orderItem.getOrderModifiers();
        if (orderModifiers != null && !orderModifiers.isEmpty()) {
            for (OrderModifier orderMod : orderModifiers) {
                // A modifier is kept if its price is positive, zero prices are enabled, or the
                // mode is ORDER, so a negative price needs one of the last two.
                if (orderMod.getPrice() > 0 || setting.isDisplayItemZeroPrice() || printMode == PrintMode.ORDER) {
                    OrderModifierDisplay display = new OrderModifierDisplay();
                    display.setName(orderMod.getModifierName());
                    // The amount is price times quantity: price 1.5 with quantity 2 formats 3.0.
                    String totalModModifierPrice = currencyFormatter.format2(orderMod.getPrice() * orderMod.getQty());
                    String modifierDisplayPrice;
                    // Status 1 shows "-". Status 5 negates only type 1 modifiers. Any other status
                    // negates every modifier except type 1 and zero-priced ones.
                    if (orderItem.getStatus() == 1) {
                        modifierDisplayPrice = "-";
                    } else if (orderItem.getStatus() == 5) {
                        if (orderMod.getType() == 1) {
                            modifierDisplayPrice = "-" + totalModModifierPrice;
                        } else {
                            modifierDisplayPrice = totalModModifierPrice;
                        }
                    } else {
                        if (orderMod.getType() == 1 || 0 == orderMod.getPrice()) {
                            modifierDisplayPrice = totalModModifierPrice;
                        } else {
                            modifierDisplayPrice = "-" + totalModModifierPrice;
                        }
                    }

                    display.setAmount(modifierDisplayPrice);
                    list.add(display);
                }
            }
        }
        return list;
    }

    int[] measureColumnWidths(List<OrderItemDisplay> list, Paint paint, int fontSize,
                              int minAmountWidth, int minPriceWidth, int minNumWidth) {
        int maxAmountWidth = minAmountWidth;
        int maxPriceWidth = minPriceWidth;
        int maxNumWidth = minNumWidth;
        // The paint's text size is changed as a side effect. Widths are the largest measured
        // strings truncated to int, never below the minima, and an empty list returns the minima:
        // amounts measuring 72.4 and 55 with minimum 60 give 72.
        paint.setTextSize(fontSize);
        for (OrderItemDisplay display : list) {
            float measured = paint.measureText(display.getAmount());
            if (measured > maxAmountWidth) {
                maxAmountWidth = (int) measured;
            }
            measured = paint.measureText(display.getPrice());
            if (measured > maxPriceWidth) {
                maxPriceWidth = (int) measured;
            }
            measured = paint.measureText(display.getNum());
            if (measured > maxNumWidth) {
                maxNumWidth = (int) measured;
            }
        }
        return new int[]{maxAmountWidth, maxPriceWidth, maxNumWidth};
    }

    /**
     * Format order item display.
     *
     * @param orderItems list of order items to be printed.
     * @return A list of display item.
     */
    List<OrderItemDisplay> buildItemDisplays(List<OrderItem> orderItems) {
        // Sequence numbers use the item's index in the input list, so filtered-out items leave
        // gaps in the numbering.
        List<OrderItemDisplay> list = new ArrayList<>();
        for (int i = 0; i < orderItems.size(); i++) {
            OrderItem orderItem = orderItems.get(i);
            int status = orderItem.getStatus();
            // An item is kept when it is not status 1, or void items are shown, or the mode is
            // ORDER, and also its total price is nonzero or zero prices are enabled.
            if ((status != 1 || posSettings.isShowVoidOrderItem() || printMode == PrintMode.ORDER)
                    && (OrderItemUtils.getTotalPrice(orderItem) != 0 || setting.isDisplayItemZeroPrice())) {
                // add order item
                OrderItemDisplay itemDisplay = new OrderItemDisplay();
                String itemName = orderItem.getItemName();
                // Status 1 takes the voided suffix in preference to the gift suffix.
                if (orderItem.getStatus() == 1) {
                    itemName += "(" + context.getString(ResourceIds.voided) + ")";
                } else if (orderItem.isGift()) {
                    itemName += "(" + context.getString(ResourceIds.gift) + ")";
                }
                if (setting.isDisplaySequence()) {
                    itemName = (i + 1) + ". " + itemName;
                }
                itemDisplay.setName(itemName);
                // calculate total price of an item
                String amount;
                String price;
                String num;
                String discount;
                if (status == 1) {
                    itemDisplay.setVoid(true);
                    amount = "-";
                    price = "";
                    num = "";
                    discount = "";
                } else {
                    double itemPriceAmount;
                    double unitPrice;
                    double orderItemDiscAmt = orderItem.getDiscountAmt();
                    // With a discount, the amount is price times quantity minus the discount, and
                    // the unit price is that amount over the quantity. Price 4, quantity 3 and
                    // discount 2 give amount 10 and a unit price of about 3.33.
                    if (orderItemDiscAmt != 0) {
                        itemPriceAmount = MoneyMath.subtractRounded(orderItem.getPrice() * orderItem.getQty(), orderItemDiscAmt);
                        unitPrice = MoneyMath.divideRatioPrecise(itemPriceAmount, orderItem.getQty());
                    } else {
                        itemPriceAmount = orderItem.getPrice() * orderItem.getQty();
                        unitPrice = orderItem.getPrice();
                    }
                    if (setting.isDisplaySinglePrice()) {
                        price = currencyFormatter.format2(unitPrice);
                    } else {
                        price = "";
                    }
                    amount = currencyFormatter.format2(itemPriceAmount);
                    num = FormatUtils.formatNumberDigits(orderItem.getQty(), 2);
                    // The discount text needs both a nonzero discount and the item-discount
                    // preference.
                    if (orderItem.getDiscountAmt() != 0 && posSettings.isShowItemDiscount()) {
                        discount = orderItem.getDiscountName() + " (-"
                                + currencyFormatter.format2(orderItem.getDiscountAmt()) + ")";
                    } else {
                        discount = "";
                    }
                }

                // With kitchen notes off the remark is an empty string rather than null, so
                // callers can test it with isEmpty.
                if (setting.isDisplayKitchenNote()) {
                    itemDisplay.setRemark(orderItem.getRemark());
                } else {
                    itemDisplay.setRemark("");
                }
                itemDisplay.setAmount(amount);
                itemDisplay.setPrice(price);
                itemDisplay.setNum(num);
                itemDisplay.setDiscount(discount);
                itemDisplay.setModifierList(buildModifierDisplays(orderItem));
                list.add(itemDisplay);
            }
        }
        return list;
    }

    /**
     * Render the receipt for printing.
     *
     * @return The resulting bitmap.
     */
    Bitmap render() {
        // initBitmap must run first because it creates the canvas the draw steps use, and
        // finishBitmap must run last because it crops at the final cursor.
        initBitmap();
        drawHeader();
        drawBody();
        advanceBottomMargin();
        finishBitmap();
        return bitmap;
    }

    /**
     * Initialize {@link #bitmap}.
     */
    void initBitmap() {
        // smaller page on low memory devices
        if (DeviceInfo3.getMemoryGb(context)[1] < 0.7) {
            // When the second value from getMemoryGb is below 0.7 the page is 3000 pixels tall;
            // otherwise it is 10000.
            bitmapConfig = Bitmap.Config.RGB_565;
            pageHeight = pageHeights[0];
        } else {
            bitmapConfig = Bitmap.Config.RGB_565;
            pageHeight = pageHeights[1];
        }

        // Label format or print type 9 with a positive configured height replaces the memory-based
        // page height.
        if (setting.isLabelFormat() && configHeight > 0) {
            pageHeight = configHeight;
        }

        if (setting.getPrintType() == 9 && configHeight > 0) {
            pageHeight = configHeight;
        }

        bitmap = Bitmap.createBitmap(bitmapWidth, pageHeight, bitmapConfig);
        canvas = new Canvas(bitmap);
        // The white fill makes any area that is not drawn print blank.
        canvas.drawColor(0xFFFFFFFF);
    }

    /**
     * Create text layout with text and alignment direction based on the text language.
     */
    StaticLayout createTextLayout(String text) {
        StaticLayout textLayout;
        // Bidi with a default left-to-right direction sets base level 0 for left-to-right text,
        // which gets ALIGN_NORMAL. Any other level gets ALIGN_OPPOSITE, so right-to-left text sits
        // against the right edge of a contentWidth-wide layout.
        Bidi bidi = new Bidi(text, Bidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT);
        if (bidi.getBaseLevel() == 0) {
            textLayout = new StaticLayout(text, textPaint, contentWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, true);
        } else {
            textLayout = new StaticLayout(text, textPaint, contentWidth, Layout.Alignment.ALIGN_OPPOSITE, 1f, 0f, true);
        }
        return textLayout;
    }

    void finishBitmap() {
        // A dot at half the font size is drawn at the final baseline, so the cropped image ends on
        // drawn content.
        centerTextPaint.setTextSize(fontSize / 2);
        canvas.drawText(".", centerX, cursorY, centerTextPaint);
        // In label format with a configured height, the output is always exactly that height
        // regardless of what was drawn.
        if (setting.isLabelFormat() && configHeight > 0) {
            cursorY = configHeight;
        }
        // The bitmap is cropped only when the cursor is above the page bottom; otherwise the full
        // page is returned and anything below it is clipped.
        if (cursorY < pageHeight) {
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, cursorY);
        }
    }

    /**
     * render calls the three hooks in order: drawHeader, drawBody, then advanceBottomMargin.
     */
    protected abstract void drawBody();

    protected abstract void advanceBottomMargin();

    protected abstract void drawHeader();
}
