/*
 * Draws an expense receipt into a bitmap. The static render builds an instance from the printer
 * settings, the expense and a remark, then hands off to the inherited render. The overridden
 * header, body and bottom-margin hooks draw on the inherited canvas and move the shared cursorY
 * down. Each part therefore starts where earlier drawing left the cursor. The logo file and the
 * header text come from the printer settings.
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

import com.dormevo.pos.bean.Expense;
import com.dormevo.pos.bean.POSPrinterSetting;

import java.util.Scanner;

public class ExpenseReceipt extends ReceiptPrinter2 {
    private final Expense expense;
    private final String header;
    private final String remark;
    /**
     * Null when the settings name no logo, the file is missing or BitmapFactory cannot decode it;
     * drawHeader then leaves out the logo block.
     */
    private Bitmap logo;

    /**
     * remark must be non-null because drawBody calls isEmpty on it; an empty string omits the
     * remark row.
     */
    private ExpenseReceipt(Context c, POSPrinterSetting ps, Expense expense, String remark) {
        super(c, ps);
        this.remark = remark;
        this.expense = expense;
        this.header = ps.getHeader();
        if (!TextUtils.isEmpty(ps.getLogoName())) {
            // The logo is looked up by its stored name directly under the app's private files
            // directory.
            String path = c.getFilesDir() + "/" + ps.getLogoName();
            if (FileNameUtil.exists(path)) {
                logo = BitmapFactory.decodeFile(path);
            }
        }
    }

    public static Bitmap render(Context c, POSPrinterSetting ps, Expense expense, String remark) {
        ExpenseReceipt r = new ExpenseReceipt(c, ps, expense, remark);
        return r.render();
    }

    @Override
    protected void drawBody() {
        // The dashed separator sits half a line above the new baseline plus 2 px, so it falls in
        // the gap before the first row: with lineHeight 30 and cursorY moving from 70 to 100 it is
        // drawn at y 87.
        cursorY += lineHeight;
        canvas.drawLine(
                contentLeft,
                cursorY - lineHeight / 2 + 2,
                contentRight,
                cursorY - lineHeight / 2 + 2,
                dashPaint);

        //Amount: 20.00
        String s = context.getString(ResourceIds.expenseAmountLabel);
        s += " " + currencyFormatter.format(expense.getAmount());
        cursorY += lineHeight;
        canvas.drawText(s, contentLeft, cursorY, leftTextPaint);

        // category name
        s = context.getString(ResourceIds.expenseCategoryLabel);
        s += " " + expense.getCategoryName();
        cursorY += lineHeight;
        canvas.drawText(s, contentLeft, cursorY, leftTextPaint);

        // item name
        s = context.getString(ResourceIds.expenseItemLabel);
        s += " " + expense.getItemName();
        cursorY += lineHeight;
        canvas.drawText(s, contentLeft, cursorY, leftTextPaint);

        // remark
        if (!remark.isEmpty()) {
            s = context.getString(ResourceIds.remarkLabel);
            s += " " + remark;
            cursorY += lineHeight;
            canvas.drawText(s, contentLeft, cursorY, leftTextPaint);
        }

        // expense time
        s = context.getString(ResourceIds.timeLabel);
        s += " " + FormatUtils.reformatDateTime(expense.getTime(), dateFormat, timeFormat);
        cursorY += lineHeight;
        canvas.drawText(s, contentLeft, cursorY, leftTextPaint);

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
        cursorY += lineHeight;
        canvas.drawText(context.getString(ResourceIds.expenseFooter), centerX, cursorY, centerTextPaint);

        // The bottom margin is added after the footer so the cursor ends below the last drawn row.
        cursorY += marginBottom;
    }

    @Override
    protected void drawHeader() {
        cursorY = cursorY + marginTop;
        if (logo != null) {
            cursorY += lineHeight;
            Matrix m = new Matrix();
            // The logo is scaled to fill contentWidth with its aspect kept: a logo 512 px wide and
            // 200 px tall on a 384 px content width gives scale 0.75, and cursorY then moves down
            // 150 px.
            float scale = (float) contentWidth / (float) logo.getWidth();
            m.postScale(scale, scale);
            m.postTranslate(contentLeft, cursorY);
            canvas.drawBitmap(logo, m, leftTextPaint);
            cursorY += (int) (logo.getHeight() * scale);
            cursorY += lineHeight;
        }
        if (header != null) {
            centerTextPaint.setTextSize(fontSize);
            // Each line of the header text gets its own centered row at fontSize; an empty header
            // yields no rows, and a null header skips this block.
            Scanner scanner = new Scanner(header);
            while (scanner.hasNextLine()) {
                cursorY += lineHeight;
                canvas.drawText(scanner.nextLine(), centerX, cursorY, centerTextPaint);
            }
            scanner.close();
        }
    }
}
