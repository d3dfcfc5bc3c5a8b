/*
 * Shows HTML in a transparent WebView with two buttons, each of which dismisses the dialog. The
 * layout is set by BaseDialog's constructor, so views can be looked up right after super.
 */
package dialog;

import android.content.Context;
import android.graphics.Color;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.dormevo.ixvovex.LayoutIds;
import com.dormevo.ixvovex.ViewIds;
import app.util.DriveUtil;

public class WebDialog extends BaseDialog implements View.OnClickListener {

    private final WebView webView;
    private final Button closeButton, actionButton;

    public WebDialog(Context context, boolean hideCloseButton) {
        super(context, LayoutIds.webDialog);

        // Initialize views
        webView = findViewById(ViewIds.webView);
        webView.setBackgroundColor(Color.TRANSPARENT);

        closeButton = findViewById(ViewIds.closeButton);
        closeButton.setOnClickListener(this);
        // When the close button is hidden, only the cancelButton-id button remains, and it
        // dismisses without calling DriveUtil.
        if (hideCloseButton) closeButton.setVisibility(View.GONE);

        actionButton = findViewById(ViewIds.cancelButton);
        actionButton.setOnClickListener(this);
    }

    // ==============================
    // WEB CONTENT
    // ==============================

    public void loadHtml(String html) {
        // Base64 stops characters such as # and % from being read as URL syntax by loadData;
        // getBytes uses Android's default UTF-8, which matches the declared charset.
        String base64Html = Base64.encodeToString(html.getBytes(), Base64.DEFAULT);

        webView.loadData(base64Html, "text/html; charset=UTF-8", "base64");
    }

    // ==============================
    // CLICK HANDLER
    // ==============================

    @Override
    public void onClick(View v) {
        // Only the close button runs DriveUtil.handleClose before dismissal.
        if (v == closeButton) {
            DriveUtil.handleClose(context);
        }
        dismiss();
    }
}
