/*
 * Renders a single cash-in or cash-out movement as a receipt bitmap. createBitmap constructs a
 * renderer, whose constructor loads the optional logo and header from the printer setting, and
 * returns the inherited render() result. The transaction type picks both the amount label in
 * drawBody and the closing title in advanceBottomMargin: 1 is cash in, 2 is cash out. All drawing
 * methods share the inherited canvas and move the same cursorY downward.
 */
package app.print;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.dormevo.pos.bean.CashInOut;
import com.dormevo.pos.bean.POSPrinterSetting;

import resources.ResourceIds;
import app.util.FormatUtils;
import app.util2.FileNameUtil;

import java.util.Scanner;

/**
 * to print cash in/out.
 */
public class CashInOutReceipt extends ReceiptPrinter2 {
    private final CashInOut cashInOut;
    /**
     * Caller-supplied title, printed as its own row in drawBody when it is not empty;
     * ReceiptPrinter passes the shop name here.
     */
    private final String title;
    private final String header;
    /**
     * Null unless the configured logo file exists under the files directory and decodes.
     */
    private Bitmap logo;

    private CashInOutReceipt(Context context, POSPrinterSetting posPrinter,
                             CashInOut cashInOut, String title) {
        super(context, posPrinter);
        this.title = title;
        this.cashInOut = cashInOut;
        this.header = posPrinter.getHeader();

        if (!TextUtils.isEmpty(posPrinter.getLogoName())) {
            String filename = context.getFilesDir() + "/" + posPrinter.getLogoName();
            if (FileNameUtil.fileExists(filename)) {
                logo = BitmapFactory.decodeFile(filename);
            }
        }
    }

    /**
     * create bitmap for cash in out.
     * @param context       context
     * @param posPrinter    POS printer
     * @param cashInOut     cash in out
     * @param title         title
     * @return bitmap
     */
    public static Bitmap createBitmap(Context context,
                                      POSPrinterSetting posPrinter, CashInOut cashInOut, String title) {
        // One renderer per receipt, so no logo or cursor state is shared between calls.
        CashInOutReceipt renderer = new CashInOutReceipt(context,  posPrinter, cashInOut, title);
        return renderer.render();
    }

    @Override
    protected void drawBody() {
        cursorY += lineHeight;
        // The rule sits half a line above the new cursorY, 2 pixels lower: cursorY 100 with
        // lineHeight 30 gives a rule at y 117.
        canvas.drawLine(contentLeft, cursorY - lineHeight / 2 + 2, contentRight, cursorY - lineHeight / 2 + 2, dashPaint);

        // transaction type 1 is cash in, 2 is cash out
        String s = "";
        // Any type other than 1 or 2 leaves s empty, so a blank row still takes a line.
        int t = cashInOut.getTranxType();
        if (t == 1) {
            s = context.getString(ResourceIds.lbCashIn) + " " + currencyFormatter.format(cashInOut.getAmount());
        } else if (t == 2) {
            s = context.getString(ResourceIds.lbCashOut) + " " + currencyFormatter.format(cashInOut.getAmount());
        }
        cursorY += lineHeight;
        canvas.drawText(s, contentLeft, cursorY, leftTextPaint);

        leftTextPaint.setTextSize(fontSize);
        // The note and title rows are optional: an empty value skips the row without advancing
        // cursorY, so the date row moves up.
        if(!cashInOut.getNote().isEmpty()) {
            s = context.getString(ResourceIds.lbNote) + " " + cashInOut.getNote();
            cursorY += lineHeight;
            canvas.drawText(s, contentLeft, cursorY, leftTextPaint);
            leftTextPaint.setTextSize(fontSize);
        }

        if(!title.isEmpty()) {
            s = context.getString(ResourceIds.lbTitle) + " " + title;
            cursorY += lineHeight;
            canvas.drawText(s, contentLeft, cursorY, leftTextPaint);
            leftTextPaint.setTextSize(fontSize);
        }

        String startDate =
                FormatUtils.reformatDateTime(cashInOut.getDate() + " " + cashInOut.getTime(), dateFormat, timeFormat);
        s = context.getString(ResourceIds.lbDate) + " " + startDate;
        cursorY += lineHeight;
        canvas.drawText(s, contentLeft, cursorY, leftTextPaint);
        leftTextPaint.setTextSize(fontSize);
    }

    @Override
    protected void advanceBottomMargin() {
        // mark the bottom
        cursorY += lineHeight;
        canvas.drawLine(contentLeft, cursorY - lineHeight / 2 + 2, contentRight, cursorY - lineHeight / 2 + 2, dashPaint);

        String s = "";
        // The same type switch as in drawBody picks the closing title; other types draw an empty
        // title but still take a line.
        int t = cashInOut.getTranxType();
        if (t == 1) {
            s = context.getString(ResourceIds.titleCashIn);
        } else if (t == 2) {
            s = context.getString(ResourceIds.titleCashOut);
        }
        cursorY += lineHeight;
        canvas.drawText(s, centerX, cursorY, centerTextPaint);
        leftTextPaint.setTextSize(fontSize);

        // marginBottom is added after the title as the final vertical step.
        cursorY += marginBottom;
    }

    @Override
    protected void drawHeader() {
        // top margin
        cursorY += marginTop;

        // image
        if (logo != null) {
            cursorY += lineHeight;
            // Scales the logo to the content width and keeps its aspect ratio: 576 content pixels
            // over a 288-pixel logo gives 2.0, and a 150-pixel height then advances cursorY by 300
            // plus lineHeight.
            float scale = (float) contentWidth / logo.getWidth();
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            // Translating after scaling puts the logo's top-left corner at (contentLeft, cursorY)
            // in canvas pixels.
            matrix.postTranslate(contentLeft, cursorY);
            canvas.drawBitmap(logo, matrix, leftTextPaint);
            cursorY += (int) (logo.getHeight() * scale) + lineHeight;
        }

        // header
        if(header != null) {
            centerTextPaint.setTextSize(fontSize);
            // Each header line from the Scanner is centred on its own row, one lineHeight apart.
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
