/*
 * Draws a gift card transaction receipt into a bitmap. The static render constructs an instance
 * and calls the inherited render. The header, body and bottom-margin overrides draw on the
 * inherited canvas while advancing the shared cursorY. The body reads the card number from the
 * card, and the amount, balance, note and time from one transaction log entry. The logo and header
 * text are taken from the printer settings, and the footer row comes from a fixed resource string.
 */
package app.print;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import resources.ResourceIds;
import app.util.FormatUtils;
import app.util2.FileNameUtil;

import com.dormevo.pos.bean.GiftCard;
import com.dormevo.pos.bean.GiftCardLog;
import com.dormevo.pos.bean.POSPrinterSetting;

import java.util.Scanner;

public class GiftCardReceipt extends ReceiptPrinter2 {
    private final GiftCard card;
    private final GiftCardLog log;
    private final String header;
    private final String footer;
    private final String remark;
    /**
     * Null unless the settings name a logo file that exists and decodes; drawHeader skips the logo
     * when it is null.
     */
    private Bitmap logo;

    /**
     * card, log and remark must all be non-null because drawBody dereferences each of them; an
     * empty remark omits its row.
     */
    private GiftCardReceipt(Context c, POSPrinterSetting ps, GiftCard card, GiftCardLog log,
                            String remark) {
        super(c, ps);
        this.remark = remark;
        this.log = log;
        this.card = card;
        this.header = ps.getHeader();
        this.footer = ps.getFooter();
        if (!TextUtils.isEmpty(ps.getLogoName())) {
            String path = c.getFilesDir() + "/" + ps.getLogoName();
            if (FileNameUtil.exists(path)) {
                logo = BitmapFactory.decodeFile(path);
            }
        }
    }

    public static Bitmap render(Context c, POSPrinterSetting ps, GiftCard card, GiftCardLog log, String remark) {
        GiftCardReceipt r = new GiftCardReceipt(c, ps, card, log, remark);
        return r.render();
    }

    @Override
    protected void drawBody() {
        // The separator is placed like the others, half a line above the next baseline plus 2 px,
        // between the header and the first body row.
        cursorY += lineHeight;
        canvas.drawLine(
                contentLeft,
                cursorY - lineHeight / 2 + 2,
                contentRight,
                cursorY - lineHeight / 2 + 2,
                dashPaint);

        // card number
        if (!card.getCardNumber().isEmpty()) {
            // Reached only for a non-empty card number; the check calls isEmpty, so the number
            // itself must be non-null.
            String s = context.getString(ResourceIds.cardNumberLabel);
            s += ": " + card.getCardNumber();
            cursorY += lineHeight;
            canvas.drawText(s, contentLeft, cursorY, leftTextPaint);
            leftTextPaint.setTextSize(fontSize);
        }

        // transaction amount, labelled by transaction type
        String s = "";
        // Only transaction types 1 and 5 get a label. For any other type s stays empty, so the row
        // starts with ": " followed by the formatted amount.
        if(log.getTransactionType() == 1){
            s = context.getString(ResourceIds.transactionTypeOneLabel);
        }else if(log.getTransactionType() == 5){
            s = context.getString(ResourceIds.transactionTypeFiveLabel);
        }
        s += ": " + currencyFormatter.format(log.getAmount());

        cursorY += lineHeight;
        canvas.drawText(s, contentLeft, cursorY, leftTextPaint);
        leftTextPaint.setTextSize(fontSize);

        // card balance
        s = context.getString(ResourceIds.balanceLabel);
        // The balance is read from the log entry, not from the card object.
        s += ": " + currencyFormatter.format(log.getBalance());
        cursorY += lineHeight;
        canvas.drawText(s, contentLeft, cursorY, leftTextPaint);
        leftTextPaint.setTextSize(fontSize);

        // remark
        if (!remark.isEmpty()) {
            s = context.getString(ResourceIds.remarkLabel);
            s += " " + remark;
            cursorY += lineHeight;
            canvas.drawText(s, contentLeft, cursorY, leftTextPaint);
            leftTextPaint.setTextSize(fontSize);
        }
        // note
        if (!TextUtils.isEmpty(log.getNote())) {
            // The note row uses TextUtils.isEmpty, so a null or empty note is skipped. The remark
            // check above, by contrast, needs a non-null string.
            s = context.getString(ResourceIds.noteLabel);
            s += " " + log.getNote();
            cursorY += lineHeight;
            canvas.drawText(s, contentLeft, cursorY, leftTextPaint);
            leftTextPaint.setTextSize(fontSize);
        }
        // transaction time
        s = context.getString(ResourceIds.timeLabel);
        s += " " + FormatUtils.reformatDateTime(log.getTransactionTime(), dateFormat, timeFormat);
        cursorY += lineHeight;
        canvas.drawText(s, contentLeft, cursorY, leftTextPaint);
        leftTextPaint.setTextSize(fontSize);

    }

    @Override
    protected void advanceBottomMargin() {
        cursorY += lineHeight;
        canvas.drawLine(
                contentLeft,
                cursorY - lineHeight / 2 + 2,
                contentRight,
                cursorY - lineHeight / 2 + 2,
                dashPaint);

        // footer text
        String s = context.getString(ResourceIds.giftCardFooter);
        // The footer is centered at centerX below a separator placed the same way as the one in
        // drawBody.
        cursorY += lineHeight;
        canvas.drawText(s, centerX, cursorY, centerTextPaint);
        leftTextPaint.setTextSize(fontSize);
        cursorY += marginBottom;
    }

    @Override
    protected void drawHeader() {
        cursorY = cursorY + marginTop;
        if (logo != null) {
            cursorY += lineHeight;
            Matrix m = new Matrix();
            // The logo width is scaled to contentWidth: a 256 px logo on a 384 px content width
            // gives scale 1.5, so a 100 px tall logo moves cursorY down 150 px.
            float scale = (float) contentWidth / (float) logo.getWidth();
            m.postScale(scale, scale);
            m.postTranslate(contentLeft, cursorY);
            canvas.drawBitmap(logo, m, leftTextPaint);
            cursorY += (int) (logo.getHeight() * scale);
            cursorY += lineHeight;
        }
        if (header != null) {
            centerTextPaint.setTextSize(fontSize);
            // The header is split into lines, and each line goes on its own centered row at
            // fontSize; a null header draws nothing here.
            Scanner scanner = new Scanner(header);
            while (scanner.hasNextLine()) {
                cursorY += lineHeight;
                canvas.drawText(scanner.nextLine(), centerX, cursorY, centerTextPaint);
            }
            scanner.close();
        }
    }

}
