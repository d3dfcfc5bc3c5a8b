/*
 * Lets the user browse external storage and return a folder or file path to the caller. onCreate
 * reads the mode, the file suffix and the start folder from the intent. It then either builds the
 * list at once or waits on the storage permission flow, which ends in initFileList. Browsing keeps
 * currentDir, the entries list shared with the adapter, and selectedFolder in step: showFolder and
 * navigateUp refill entries and refresh the buttons, while taps and navigation move the selection.
 * The confirm button returns selectedFolder's absolute path under "chooseDirectory" with
 * RESULT_OK.
 */
package com.dormevo.ixvovex;

import androidx.core.content.ContextCompat;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.FileAdapter;
import ui.ViewUtil;
import app.ui.helpers.BackPressRegistrar;

import com.dormevo.ixvovex.util.FileNameComparator;
import com.dormevo.ixvovex.util.StoragePaths;
import com.dormevo.ixvovex.util.PermissionHelper;
import com.dormevo.ixvovex.util.RecyclerLayouts;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DirectoryPickerActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Indexed by the "fileFormat" extra: 0 picks ".csv" and 1 picks ".db".
     */
    private static final String[] fileFormats = {".csv", ".db"};
    /**
     * Backing list given to the adapter; it is cleared and refilled in place and then
     * notifyDataSetChanged redraws, so it must stay the same list object.
     */
    private final List<File> entries = new ArrayList<>();
    /**
     * Registered as a field initializer so registration happens before the activity starts, which
     * the activity result API requires.
     */
    private final androidx.activity.result.ActivityResultLauncher<String> permissionLauncher =
        registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.RequestPermission(),
            new DirectoryPickerResultCallback(this));
    private Button confirmButton;
    private Button upButton;
    private RecyclerView fileList;
    private FileAdapter adapter;
    private File currentDir;
    /**
     * Folders at which upward navigation stops; initFileList fills it with the external storage
     * directory alone.
     */
    private List<File> rootDirs;
    private String startDir;
    private TextView pathLabel;
    private File selectedFolder;
    private boolean rootOnly;
    /**
     * Static, as is exportMode, so the static filter in listSortedFiles can read them; each
     * onCreate with extras overwrites both for every instance.
     */
    private static String fileSuffix;
    private String title;
    // In export mode only folders are listed
    private static boolean exportMode = false;

    /**
     * The up button follows canGoUp. Confirm is only hidden here, outside export mode or at a
     * root; making it visible is left to item taps.
     */
    private void updateButtonVisibility() {
        upButton.setVisibility(canGoUp() ? View.VISIBLE : View.GONE);
        if (!exportMode) {
            confirmButton.setVisibility(View.GONE);
        }
        if (!canGoUp()) {
            confirmButton.setVisibility(View.GONE);
        }
    }

    private void navigateUp() {
        boolean isRoot = false;
        for (File root : rootDirs) {
            if (root.equals(currentDir)) {
                isRoot = true;
                break;
            }
        }
        // With rootOnly at a root, the list shows the roots themselves and currentDir becomes
        // null, which canGoUp then reads as no level above.
        if (rootOnly && isRoot) {
            currentDir = null;
            pathLabel.setText(getString(R.string.lb_current_folder) + " ");
            entries.clear();
            entries.addAll(rootDirs);
        } else {
            // The parent also becomes the selection, so confirming right after going up returns
            // that folder.
            currentDir = currentDir.getParentFile();
            selectedFolder = currentDir;
            pathLabel.setText(getString(R.string.lb_current_folder) + " " + currentDir.getAbsolutePath());
            entries.clear();
            entries.addAll(listSortedFiles(currentDir));
        }
        adapter.notifyDataSetChanged();
        updateButtonVisibility();
    }

    private void requestStoragePermission() {
        permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Outside rootOnly, going up is allowed from any folder except a root; a folder under external
     * storage gives true, the external storage directory itself gives false, and a null currentDir
     * gives false.
     */
    private boolean canGoUp() {
        if (rootOnly || currentDir == null) {
            return currentDir != null;
        }
        for (File root : rootDirs) {
            if (root.equals(currentDir)) {
                return false;
            }
        }
        return true;
    }

    private void showFolder(File dir) {
        currentDir = dir;
        entries.clear();
        entries.addAll(listSortedFiles(currentDir));
        adapter.notifyDataSetChanged();
        updateButtonVisibility();
    }

    private void returnResult(File selectedDirectory) {
        Intent data = new Intent();
        data.putExtra("chooseDirectory", selectedDirectory.getAbsolutePath());
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Returns the children of dir that pass the filter, sorted by
     * FileNameComparator.NATURAL_ORDER, or an empty list when listFiles returns null, as it does
     * for an unreadable path or a non-directory.
     */
    private static List<File> listSortedFiles(File dir) {
        File[] files = dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                if (exportMode && !file.isDirectory()) {
                    return false;
                }
                // Directories pass; files pass only when the name ends with fileSuffix, so with
                // ".db" the file "sales.db" shows and "sales.csv" does not.
                return !file.isFile() || file.getName().endsWith(fileSuffix);
            }
        });
        if (files != null) {
            ArrayList<File> fileList = new ArrayList<>(Arrays.asList(files));
            Collections.sort(fileList, FileNameComparator.NATURAL_ORDER);
            return fileList;
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Runs only once storage permission is held. When no start folder was given,
     * StoragePaths.storageDir is used; if the start folder is missing or unreadable, the list
     * stays empty.
     */
    private void initFileList() {
        rootDirs = new ArrayList<>();
        rootDirs.add(Environment.getExternalStorageDirectory());
        adapter = new FileAdapter(this, entries);
        adapter.setOnItemClickListener(
            new FileAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    File file = adapter.getFile(position);
                    // A readable folder becomes the selection and is opened; a folder that cannot
                    // be read is not opened.
                    if (file.isDirectory() && file.canRead()) {
                        selectedFolder = file;
                        pathLabel.setText(getString(R.string.lb_current_folder) + " " + selectedFolder.getAbsolutePath());
                        showFolder(file);
                    }
                    if (!exportMode && file.isFile() && file.canRead()) {
                        selectedFolder = file;
                    }
                    // Runs after showFolder, so it overrides the hiding done by
                    // updateButtonVisibility: import mode shows confirm for a tapped
                    // non-directory, export mode for any tap.
                    if (!file.isDirectory() && !exportMode) {
                        confirmButton.setVisibility(View.VISIBLE);
                    }
                    if (exportMode) {
                        confirmButton.setVisibility(View.VISIBLE);
                    }
                }
            });
        fileList.setAdapter(adapter);
        if (startDir == null) {
            startDir = StoragePaths.storageDir;
        }
        File start = new File(startDir);
        if (start.exists() && start.canRead()) {
            selectedFolder = start;
            pathLabel.setText(getString(R.string.lb_current_folder) + " " + selectedFolder.getAbsolutePath());
            showFolder(start);
        }
        updateButtonVisibility();
    }

    void onPermissionResult(Boolean isGranted) {
        if (isGranted) {
            initFileList();
        } else {
            PermissionHelper.showPermissionDialog(this, 1);
        }
    }

    boolean closeActivity() {
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Each back press goes up one folder until a root is reached, then leaves the activity the
        // usual way.
        if (canGoUp()) {
            navigateUp();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // At a root, the up button closes the picker.
        if (id == R.id.btn_up) {
            if (canGoUp()) {
                navigateUp();
            } else {
                finish();
            }
        } else if (id == R.id.btn_confirm) {
            returnResult(selectedFolder);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            title = extras.getString("title", "");
            // Without these keys, the defaults are export mode on and ".csv".
            exportMode = extras.getBoolean("isExport", true);
            fileSuffix = fileFormats[extras.getInt("fileFormat", 0)];
            startDir = extras.getString("startDir", StoragePaths.storageDir);
        } else {
            finish();
        }
        if (savedInstanceState != null) {
            // A restored instance reopens the folder saved in onSaveInstanceState instead of the
            // intent's start folder.
            startDir = savedInstanceState.getString("currentFolderName", startDir);
        }
        setTitle(title);
        setContentView(R.layout.activity_directory_picker);
        ViewUtil.adjustLayout(findViewById(R.id.layout_main));
        fileList = findViewById(R.id.recycler_view);
        RecyclerLayouts.setupVerticalList(fileList, this);
        pathLabel = findViewById(R.id.tv_path);
        upButton = findViewById(R.id.btn_up);
        confirmButton = findViewById(R.id.btn_confirm);
        upButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // If permission is already granted, the list is built now; if a rationale is due, the
        // explanation dialog comes first; otherwise the system request is launched.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            == PackageManager.PERMISSION_GRANTED) {
            initFileList();
        } else if (androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionHelper.showPermissionDialog(this, 1);
        } else {
            requestStoragePermission();
        }

        BackPressRegistrar.registerBackHandler(this, getOnBackPressedDispatcher(), new DirectoryPickerBackHandler(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Sends the toolbar home arrow through the back dispatcher, so it acts as a back
            // press.
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Nothing is saved while the roots list is shown, so a restore then opens the intent's
        // start folder.
        if (currentDir != null) {
            savedInstanceState.putString("currentFolderName", currentDir.getAbsolutePath());
        }
    }
}
