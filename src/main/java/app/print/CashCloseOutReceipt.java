/*
 * Renders a cash close-out record as a receipt bitmap for ReceiptPrinter to send to a printer. The
 * static createBitmap builds one instance per call and returns the result of the inherited
 * render(). The constructor loads the optional logo and header from the printer setting so
 * drawHeader can use them. drawHeader, drawBody and advanceBottomMargin each draw onto the
 * inherited canvas and move the shared cursorY downward, so content drawn later starts below
 * content drawn earlier.
 */
package app.print;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.dormevo.pos.bean.CashCloseOut;
import com.dormevo.pos.bean.POSPrinterSetting;

import resources.ResourceIds;
import app.util.FormatUtils;
import app.util2.FileNameUtil;

import java.util.Scanner;

/**
 * Receipt renderer for cash close out.
 */
public class CashCloseOutReceipt extends ReceiptPrinter2 {
    /**
     * Source of every amount, name and time printed by drawBody.
     */
    private final CashCloseOut cashCloseOut;
    private final String title;
    /**
     * Multi-line text taken from the printer setting; a null value skips the whole header block in
     * drawHeader.
     */
    private final String header;
    /**
     * Stays null when the setting names no logo, the file is absent, or decoding fails, and
     * drawHeader then skips the image.
     */
    private Bitmap logo;

    private CashCloseOutReceipt(Context context, POSPrinterSetting posPrinter,
                                CashCloseOut cashCloseOut, String title) {
        super(context, posPrinter);
        this.title = title;
        this.cashCloseOut = cashCloseOut;
        this.header = posPrinter.getHeader();

        // The logo name is resolved against the app's private files directory, so the name
        // logo.png becomes the files directory path plus /logo.png.
        if (!TextUtils.isEmpty(posPrinter.getLogoName())) {
            String filename = context.getFilesDir() + "/" + posPrinter.getLogoName();
            if (FileNameUtil.fileExists(filename)) {
                logo = BitmapFactory.decodeFile(filename);
            }
        }
    }

    /**
     * create bitmap for cash close out.
     *
     * @param context       context
     * @param posPrinter    POS printer
     * @param cashCloseOut  cash close out
     * @param title         title
     * @return bitmap
     */
    public static Bitmap createBitmap(Context context,
                                      POSPrinterSetting posPrinter, CashCloseOut cashCloseOut, String title) {
        // A fresh renderer for each call, so the logo bitmap and cursor state never carry over
        // from one receipt to the next.
        CashCloseOutReceipt renderer = new CashCloseOutReceipt(context,  posPrinter, cashCloseOut, title);
        return renderer.render();
    }


    @Override
    protected void drawBody() {
        // Advances one line, then draws the dashed rule halfway up that line plus 2 pixels: with
        // lineHeight 30 and cursorY 100, cursorY becomes 130 and the rule sits at y 117, between
        // the header and the first text baseline.
        cursorY += lineHeight;
        canvas.drawLine(contentLeft, cursorY - lineHeight / 2 + 2, contentRight, cursorY - lineHeight / 2 + 2, dashPaint);

        // Sets the shared left paint to fontSize before the text rows, whatever size it last held.
        leftTextPaint.setTextSize(fontSize);
        cursorY += lineHeight;
        // Each row advances cursorY by one line first, so the y passed to drawText is that row's
        // text baseline.
        canvas.drawText(context.getString(ResourceIds.lbDrawer) + ": " + cashCloseOut.getDrawerName(), contentLeft, cursorY, leftTextPaint);
        cursorY += lineHeight;
        // The start date and start time are reformatted separately with the inherited dateFormat
        // and timeFormat, then joined by a space.
        canvas.drawText(context.getString(ResourceIds.lbStartTime) + " " +
                FormatUtils.reformatDate(cashCloseOut.getStartDate(), dateFormat) + " " +
                FormatUtils.reformatTime(cashCloseOut.getStartTime(), timeFormat),contentLeft, cursorY, leftTextPaint);
        cursorY += lineHeight;
        canvas.drawText(context.getString(ResourceIds.lbEndTime) + " " +
                FormatUtils.reformatDate(cashCloseOut.getEndDate(), dateFormat) + " " +
                FormatUtils.reformatTime(cashCloseOut.getEndTime(), timeFormat),contentLeft, cursorY, leftTextPaint);

        cursorY += lineHeight;
        // Every money row goes through the inherited currencyFormatter, so symbol and decimals
        // follow that formatter rather than the raw value.
        canvas.drawText(context.getString(ResourceIds.lbInAmount) + " " +
                currencyFormatter.format(cashCloseOut.getInAmount()),contentLeft, cursorY, leftTextPaint);

        cursorY += lineHeight;
        canvas.drawText(context.getString(ResourceIds.lbOutAmount) + " " +
                currencyFormatter.format(cashCloseOut.getOutAmount()),contentLeft, cursorY, leftTextPaint);

        cursorY += lineHeight;
        canvas.drawText(context.getString(ResourceIds.lbStartAmount) + " " +
                currencyFormatter.format(cashCloseOut.getStartAmount()),contentLeft, cursorY, leftTextPaint);

        cursorY += lineHeight;
        canvas.drawText(context.getString(ResourceIds.lbEndAmount) + " " +
                currencyFormatter.format(cashCloseOut.getEndAmount()),contentLeft, cursorY, leftTextPaint);

        cursorY += lineHeight;
        canvas.drawText(context.getString(ResourceIds.lbCashSaleAmount) + " " +
                currencyFormatter.format(cashCloseOut.getCashSaleAmount()),contentLeft, cursorY, leftTextPaint);

        cursorY += lineHeight;
        canvas.drawText(context.getString(ResourceIds.lbEndCashTotal) + " " +
                currencyFormatter.format(cashCloseOut.getEndCashTotal()),contentLeft, cursorY, leftTextPaint);

        cursorY += lineHeight;
        // The over/short amount is printed as the record supplies it; nothing here derives it from
        // the other amounts.
        canvas.drawText(context.getString(ResourceIds.lbOverShort) + " " +
                currencyFormatter.format(cashCloseOut.getOverShortAmount()),contentLeft, cursorY, leftTextPaint);


    }

    @Override
    protected void advanceBottomMargin() {
        // Closes the receipt with a dashed rule placed the same way as the one at the top of
        // drawBody.
        cursorY += lineHeight;
        canvas.drawLine(contentLeft, cursorY - lineHeight / 2 + 2, contentRight, cursorY - lineHeight / 2 + 2, dashPaint);
        leftTextPaint.setTextSize(fontSize);
        cursorY += lineHeight;

        String s = context.getString(ResourceIds.titleCashCloseOut);
        // The close-out title is drawn at centerX with the centre paint instead of at contentLeft.
        canvas.drawText(s, centerX, cursorY, centerTextPaint);
        // Adds marginBottom below the title as the last vertical step.
        cursorY += marginBottom;
    }

    @Override
    protected void drawHeader() {
        // top margin
        cursorY += marginTop;

        // image
        if (logo != null) {
            // One blank line above the logo.
            cursorY += lineHeight;
            // Scales the logo to fill contentWidth and keeps its aspect ratio: a 192-pixel-wide
            // logo with 384 content pixels gets scale 2.0.
            float scale = (float) contentWidth / logo.getWidth();
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            // Scaling comes first and translating second, so the offset is in canvas pixels and
            // the logo's top-left corner lands at (contentLeft, cursorY).
            matrix.postTranslate(contentLeft, cursorY);
            canvas.drawBitmap(logo, matrix, leftTextPaint);
            // Moves past the scaled height plus one line: with scale 2.0 and a 100-pixel-tall logo
            // that is 200 plus lineHeight, with the height truncated to an int.
            cursorY += (int) (logo.getHeight() * scale) + lineHeight;
        }

        // header
        if(header != null) {
            centerTextPaint.setTextSize(fontSize);
            // The Scanner splits the header at line breaks, and each line is centred on its own
            // row, one lineHeight below the previous one.
            Scanner stringScanner = new Scanner(header);
            while (stringScanner.hasNextLine()) {
                cursorY += lineHeight;
                String line = stringScanner.nextLine();
                canvas.drawText(line, centerX, cursorY, centerTextPaint);
            }
            stringScanner.close();
        }
    }

}
