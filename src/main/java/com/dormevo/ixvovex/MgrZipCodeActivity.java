/*
 * Lists customer zip codes and lets the user add, edit, delete, clear, import from CSV and export
 * to CSV. ZipCodeTask does the loading and saving, and the activity redraws through
 * onZipCodesLoaded and clearZipCodes, which both go through refreshView. The zipCodes list is
 * shared by the adapter's click handler, the edit dialogs and exportCsv. Import picks a file with
 * filePickerLauncher and sends only CSV files to the presenter. Export writes a CSV to the cache
 * dir, then copies it into the folder URI kept in AppSettings, first asking for folder access when
 * that URI is not valid.
 */
package com.dormevo.ixvovex;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.recyclerview.widget.RecyclerView;

import app.presenter.ZipCodeTask;
import resources.ResourceIds;
import app.res.ids.StringResIds;
import app.csv.CsvWriter;
import app.util.DriveUtil;
import app.util2.FileExportUtils;
import app.util2.CrashReporter;
import app.util2.FileNameUtil;

import com.dormevo.pos.bean.CustomerZipcode;
import com.dormevo.pos.product.bean.ApiResponse;
import com.dormevo.ixvovex.util.AppSettings;
import app.util2.AppUtils;
import com.dormevo.ixvovex.util.RecyclerLayouts;

import androidx.activity.result.contract.ActivityResultContracts;

import dialog.PromptDialog;
import dialog.TextDialog;

import ui.ViewUtil;

import common.CommonStringRes;

import app.ui.helpers.DateUtils;

import app.adapter.BaseRecyclerAdapter;
import app.adapter.ZipcodeAdapter;

import app.dialog2.BaseDialog2;
import app.dialog2.ZipcodeEditDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import app.resources2.MenuIds;

/**
 * Activity for managing zip codes.
 */
public class MgrZipCodeActivity extends BaseMvpActivity<MgrZipCodeActivity, ZipCodeTask> {

    /**
     * Only onZipCodesLoaded assigns this, so the list stays null until then; refreshView,
     * clearZipCodes, exportCsv and both dialogs dereference it and so assume a load has already
     * happened.
     */
    private List<CustomerZipcode> zipCodes;
    /**
     * Created on the first refreshView and reused afterwards; later refreshes only swap its data.
     */
    private ZipcodeAdapter adapter;
    private RecyclerView recyclerView;
    private LinearLayout footerContainer;
    private TextView emptyView;
    private AppSettings settingsHelper;

    /**
     * Registered as a field initializer so the launcher exists before the activity starts, as the
     * Activity Result API requires; picked files arrive in handleFilePicked.
     */
    private final ActivityResultLauncher<Intent> filePickerLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::handleFilePicked);

    /**
     * Its result goes to handlePermissionResult, which persists the grant and then retries
     * exportCsv.
     */
    private final ActivityResultLauncher<Intent> permissionLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::handlePermissionResult);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(ResourceIds.titleZipCodes);
        setContentView(LayoutIds2.activityMgrZipCode);
        ViewUtil.setupToolbar(findViewById(ViewIds.toolbar));
        settingsHelper = new AppSettings(this);

        footerContainer = findViewById(ViewIds.footerContainer);
        emptyView = findViewById(ViewIds.emptyText);
        // Clears the container before inflating so it holds exactly one footer view.
        footerContainer.removeAllViews();
        View footer = LayoutInflater.from(this).inflate(LayoutIds2.zipCodeFooter, footerContainer, false);
        footerContainer.addView(footer);

        recyclerView = findViewById(ViewIds.recyclerView);
        RecyclerLayouts.setupVerticalList(recyclerView, this);
        // The result is expected back through onZipCodesLoaded, the only place that fills
        // zipCodes.
        presenter.loadZipCodes();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.mgrZipCode, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == ViewIds.menuClearAll) {
            confirmClearAll();
        } else if (id == ViewIds.menuAdd) {
            showAddDialog();
        } else if (id == ViewIds.menuImport) {
            DriveUtil.launchPicker(filePickerLauncher, settingsHelper.getFolderUri());
        } else if (id == ViewIds.menuExport) {
            // With a valid saved folder URI, export runs at once; otherwise the permission flow
            // runs first and calls exportCsv itself when it succeeds.
            if (FileExportUtils.isValidUri(settingsHelper.getFolderUri())) {
                exportCsv();
            } else {
                AppUtils.requestStoragePermission(this, permissionLauncher);
            }
        }
        // Always delegates to super, so the return value comes from super even for items handled
        // above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected ZipCodeTask createPresenter() {
        return new ZipCodeTask(this);
    }

    /**
     * Empties the list in place, so refreshView then switches to the empty-text view.
     */
    public void clearZipCodes() {
        zipCodes.clear();
        refreshView();
    }

    public void onZipCodesLoaded(ApiResponse<List<CustomerZipcode>> response) {
        // Replaces the list reference; refreshView hands the new list to the existing adapter with
        // setZipcodes.
        zipCodes = response.getData();
        refreshView();
    }

    /**
     * Refreshes the view.
     */
    private void refreshView() {
        // A non-empty list shows the list and footer and hides the empty text; an empty list does
        // the reverse.
        if (!zipCodes.isEmpty()) {
            recyclerView.setVisibility(View.VISIBLE);
            footerContainer.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            footerContainer.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        }
        // The first call builds the adapter and its click handler; later calls pass the new list
        // and redraw every row with notifyDataSetChanged.
        if (adapter == null) {
            adapter = new ZipcodeAdapter(this, zipCodes);
            adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View itemView, int position) {
                    // Reads the field at click time, so the handler indexes whichever list was
                    // loaded last, not the one the adapter was built with.
                    CustomerZipcode cz = zipCodes.get(position);
                    showZipCodeDialog(cz);
                }
            });
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setZipcodes(zipCodes);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the add dialog.
     */
    private void showAddDialog() {
        // A null item puts the dialog in add mode; its result goes to presenter.saveZipCode.
        ZipcodeEditDialog dialog = new ZipcodeEditDialog(this, null, zipCodes);
        dialog.setTitle(ResourceIds.titleAddZipCode);
        dialog.setDataCallback(new BaseDialog2.DataCallback<CustomerZipcode>() {
            @Override
            public void onResult(CustomerZipcode cz) {
                presenter.saveZipCode(cz);
            }
        });
        dialog.show();
    }

    /**
     * Shows the zip code dialog.
     */
    private void showZipCodeDialog(final CustomerZipcode cz) {
        // Edit mode: the result goes to updateZipCode, and the dialog's confirm action opens a
        // second prompt naming the zip code, so deletion only happens once that prompt is
        // accepted.
        ZipcodeEditDialog dialog = new ZipcodeEditDialog(this, cz, zipCodes);
        dialog.setTitle(ResourceIds.titleEditZipCode);
        dialog.setDataCallback(new BaseDialog2.DataCallback<CustomerZipcode>() {
            @Override
            public void onResult(CustomerZipcode cz) {
                presenter.updateZipCode(cz);
            }
        });
        dialog.setConfirmListener(new BaseDialog2.ConfirmListener() {

            @Override
            public void onConfirm() {
                String message = String.format(
                        getString(CommonStringRes.deleteZipCodeFormat),
                        cz.getZipCode());
                PromptDialog.showResourceText(MgrZipCodeActivity.this, ResourceIds.titleZipCodes,
                        message, () -> deleteZipCode(cz));
            }

        });
        dialog.show();
    }

    void deleteZipCode(CustomerZipcode cz) {
        presenter.deleteZipCode(cz);
    }

    /**
     * Confirms clearing all zip codes.
     */
    private void confirmClearAll() {
        // Clearing everything runs deleteAllZipCodes only after the user accepts this prompt.
        PromptDialog.showResources(this, ResourceIds.titleZipCodes,
                ResourceIds.clearAllMessage, this::deleteAllZipCodes);
    }

    /**
     * Deletes all zip codes.
     */
    void deleteAllZipCodes() {
        presenter.clearZipCodes();
    }

    /**
     * Exports zip codes to CSV.
     */
    private void exportCsv() {
        // An empty list shows the noData toast and writes no file.
        if (!zipCodes.isEmpty()) {
            // Header order must match the column order of each row below: zip code, street, city,
            // delivery fee.
            String[] headers = new String[4];
            headers[0] = getString(ResourceIds.headerZipCode);
            headers[1] = getString(ResourceIds.headerStreet);
            headers[2] = getString(ResourceIds.headerCity);
            headers[3] = getString(ResourceIds.headerDeliveryFee);

            List<String[]> csvValues = new ArrayList<String[]>();
            for (CustomerZipcode cz : zipCodes) {
                String[] value = new String[4];
                value[0] = cz.getZipCode();
                value[1] = cz.getStreetName();
                value[2] = cz.getCityName();
                // String concatenation turns the fee into its default text form whatever its
                // numeric type.
                value[3] = "" + cz.getDeliveryFee();
                csvValues.add(value);
            }

            try {
                // Builds ZipCode_<timestamp>.csv; the file is written to the cache dir first and
                // then copied into the chosen folder by saveAsCsv.
                String filePrefix = "ZipCode_";
                String timeStr = DateUtils.getTimestamp();
                String fileName = filePrefix + timeStr + ".csv";
                String filePath = getCacheDir().getPath() + "/" + fileName;
                CsvWriter.write(filePath, headers, csvValues);
                String exportPath = settingsHelper.getFolderUri();
                String directoryUri = exportPath;
                Uri uri = Uri.parse(directoryUri);
                FileExportUtils.saveAsCsv(this, uri, fileName, filePath);
                // This path is only for the message: the folder URI string joined to the file
                // name, then passed through formatPath.
                String finalFilePath = exportPath + "/" + fileName;
                TextDialog.showText(this, getString(StringResIds.exportedTo) + " " + FileNameUtil.formatPath(finalFilePath));
            } catch (IOException e) {
                CrashReporter.recordError(e);
                Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, StringResIds.noData, Toast.LENGTH_LONG).show();
        }
    }

    private void handleFilePicked(ActivityResult result) {
        // Cancelled pickers and results with no data are ignored.
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
            Uri uri = result.getData().getData();
            String extension = FileNameUtil.getFileExtension(this, uri);
            // Exact string comparison, so only an extension returned as lowercase "csv" reaches
            // importZipCodes; anything else shows the invalid-type toast.
            if ("csv".equals(extension)) {
                presenter.importZipCodes(uri);
            } else {
                Toast.makeText(this, StringResIds.invalidFileType, Toast.LENGTH_LONG).show();
            }
        }
    }

    private void handlePermissionResult(ActivityResult result) {
        // Persists the grant on the returned intent and then exports; exportCsv still reads the
        // folder from settingsHelper, not from this uri.
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
            Uri uri = result.getData().getData();
            if (uri != null) {
                AppUtils.takePersistableUriPermission(this, result.getData());
                exportCsv();
            }
        }
    }

}
