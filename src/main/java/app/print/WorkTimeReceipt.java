/*
 * Renders a clock-in or clock-out slip for one WorkTime record. createBitmap builds a renderer,
 * whose constructor loads the optional logo and header from the printer setting, and returns the
 * inherited render() result. drawBody prints the user name and a single punch line: the punch-out
 * time when one is recorded, otherwise the punch-in time. drawHeader, drawBody and
 * advanceBottomMargin share the inherited canvas and cursorY.
 */
package app.print;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.dormevo.pos.bean.POSPrinterSetting;
import com.dormevo.pos.bean.WorkTime;

import resources.ResourceIds;
import app.util.FormatUtils;
import app.util2.FileNameUtil;

import java.util.Scanner;

/**
 * to print clock in and out.
 */
public class WorkTimeReceipt extends ReceiptPrinter2 {
    private final WorkTime workTime;
    private final String header;
    /**
     * Null unless the configured logo file exists in the files directory and decodes.
     */
    private Bitmap logo;
    /**
     * Set in drawHeader from contentWidth over the logo width; stays 0 when there is no logo.
     */
    private float logoScale;

    private WorkTimeReceipt(Context context, POSPrinterSetting posPrinter, WorkTime workTime) {
        super(context, posPrinter);
        this.workTime = workTime;
        this.header = posPrinter.getHeader();

        if (!TextUtils.isEmpty(posPrinter.getLogoName())) {
            String filename = context.getFilesDir() + "/" + posPrinter.getLogoName();
            if (FileNameUtil.fileExists(filename)) {
                logo = BitmapFactory.decodeFile(filename);
            }
        }
    }

    /**
     * create bitmap for clock in and out.
     * @param context       context
     * @param posPrinter    POS printer
     * @param workTime      work time
     * @return bitmap
     */
    public static Bitmap createBitmap(Context context,
                                      POSPrinterSetting posPrinter, WorkTime workTime) {
        // A new renderer per call, so logo and cursor state are never reused.
        WorkTimeReceipt renderer = new WorkTimeReceipt(context,  posPrinter, workTime);
        return renderer.render();
    }

    @Override
    protected void drawBody() {
        cursorY += lineHeight;
        // Dashed rule half a line above the new cursorY plus 2 pixels: cursorY 100 and lineHeight
        // 30 give y 117.
        canvas.drawLine(contentLeft, cursorY - lineHeight / 2 + 2, contentRight, cursorY - lineHeight / 2 + 2, dashPaint);

        String s = context.getString(ResourceIds.lbUser) + " " + workTime.getUserName();
        cursorY += lineHeight;
        canvas.drawText( s, contentLeft, cursorY, leftTextPaint);

        // An empty or null punch-out selects the punch-in label and time; otherwise only the
        // punch-out is shown, so the slip never carries both times.
        if (TextUtils.isEmpty(workTime.getPunchOut())) {
            s = context.getString(ResourceIds.lbPunchIn);
            s = s + " " + FormatUtils.reformatDateTime(workTime.getPunchIn(), dateFormat, timeFormat);
        } else {
            s = context.getString(ResourceIds.lbPunchOut);
            s = s + " " + FormatUtils.reformatDateTime(workTime.getPunchOut(), dateFormat, timeFormat);
        }
        cursorY += lineHeight;
        canvas.drawText(s, contentLeft, cursorY, leftTextPaint);
    }

    @Override
    protected void advanceBottomMargin() {

        cursorY += lineHeight;
        // The closing rule uses the same placement as the one in drawBody.
        canvas.drawLine(contentLeft, cursorY - lineHeight / 2 + 2, contentRight, cursorY - lineHeight / 2 + 2, dashPaint);

        String s = context.getString(ResourceIds.titleWorkTime);
        cursorY += lineHeight;
        canvas.drawText(s, centerX, cursorY, centerTextPaint);

        // marginBottom is added after the closing title as the last vertical step.
        cursorY += marginBottom;
    }

    @Override
    protected void drawHeader() {
        // top margin
        cursorY += marginTop;

        // image
        if (logo != null) {
            cursorY += lineHeight;
            // Fits the logo to the content width and keeps its aspect ratio: 384 over a 128-pixel
            // logo gives 3.0, and an 80-pixel height then advances cursorY by 240 plus lineHeight.
            logoScale = (float) contentWidth / logo.getWidth();
            Matrix matrix = new Matrix();
            matrix.postScale(logoScale, logoScale);
            // Translating after scaling places the top-left corner at (contentLeft, cursorY) in
            // canvas pixels.
            matrix.postTranslate(contentLeft, cursorY);
            canvas.drawBitmap(logo, matrix, leftTextPaint);
            cursorY += (int) (logo.getHeight() * logoScale) + lineHeight;
        }

        // header
        if(header != null) {
            centerTextPaint.setTextSize(fontSize);
            // Header lines are split at line breaks and centred one per row, one lineHeight apart.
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
