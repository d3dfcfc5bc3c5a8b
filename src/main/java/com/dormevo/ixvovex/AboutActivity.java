/*
 * Shows the about screen. onCreate binds the views, shows one company detail block and hides the
 * other, then passes the raw about resource to loadHtml, which renders it as HTML in a WebView.
 * Tapping the logo starts an update check, and the share menu item shares the app, both through
 * ApkInstaller.
 */
package com.dormevo.ixvovex;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import app.util2.CrashReporter;

import helper.ApkInstaller;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private ImageView logoImage;
    private TextView productNameView;
    /**
     * Opened in onCreate and handed to loadHtml, whose reader closes it when reading ends.
     */
    private InputStream rawStream = null;

    /**
     * Reads the whole stream into one string and loads it into the WebView with the given id.
     * readLine drops line endings and none are added back, so the lines are joined directly. A
     * read error is logged and leaves the WebView unloaded. The reader is closed either way, which
     * also closes the underlying stream.
     */
    private void loadHtml(int viewId, InputStream stream) {
        BufferedReader in = new BufferedReader(new InputStreamReader(stream));
        StringBuilder buf = new StringBuilder();
        String line;
        try {
            while ((line = in.readLine()) != null) {
                buf.append(line);
            }
            WebView aboutHtml = (WebView) findViewById(viewId);
            // Color 0 is fully transparent, so the activity background shows through the page.
            aboutHtml.setBackgroundColor(0);
            aboutHtml.loadDataWithBaseURL(null, buf.toString(), "text/html", "UTF-8", null);
        } catch (IOException e) {
            CrashReporter.logException(e);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                CrashReporter.logException(e);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the logo is registered with this listener, in onCreate.
        if (v == logoImage) {
            ApkInstaller.checkForUpdate(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.titleAbout);
        setContentView(R.layout.activity_about);
        logoImage = (ImageView) findViewById(R.id.imgLogo);
        ImageView logoImageUIC = (ImageView) findViewById(R.id.imgLogoUIC);
        ImageView imgImageUIC = (ImageView) findViewById(R.id.imgPicUIC);
        logoImage.setOnClickListener(this);
        productNameView = (TextView) findViewById(R.id.tvProductName);
        TextView studioName = (TextView) findViewById(R.id.tvStudioName);
        View companyDetailLayout1 = findViewById(R.id.layoutDormevo);
        View companyDetailLayout2 = findViewById(R.id.layoutUic);
        // Of the two company detail blocks, only the first is shown.
        companyDetailLayout1.setVisibility(View.VISIBLE);
        companyDetailLayout2.setVisibility(View.GONE);
        rawStream = getResources().openRawResource(R.raw.about);
        productNameView.setText(R.string.productName);
        // Must run after setContentView, because loadHtml looks up the WebView by id.
        loadHtml(R.id.content, rawStream);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.about, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_share) {
            ApkInstaller.shareApp(this);
        }
        return super.onOptionsItemSelected(item);
    }
}
