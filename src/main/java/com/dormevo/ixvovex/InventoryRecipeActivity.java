package com.dormevo.ixvovex;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import app.kds.AppInfoHelper;

import app.presenter.InventoryRecipePresenter;

import app.util.FileUtils;

import com.dormevo.ixvovex.fragment.InventoryRecipeFragment;

import java.util.List;
import java.util.Map;

public class InventoryRecipeActivity extends POSActivity<InventoryRecipeActivity, InventoryRecipePresenter> {
	private InventoryRecipeFragment recipeFragment;

	@Override
	protected InventoryRecipePresenter createPresenter() {
		return new InventoryRecipePresenter(this);
	}

	/**
	 * Presenter callbacks are forwarded to the fragment. The names do not pair one-to-one with the
	 * fragment handlers, so follow each call before changing one.
	 */
	public void showCategoryData(Map<String, Object> data) {
		recipeFragment.onCategoriesLoaded(data);
	}

	public void showRecipeData(Map<String, Object> data) {
		recipeFragment.onItemsLoaded(data);
	}

	public void showItemData(Map<String, Object> data) {
		recipeFragment.onFieldsLoaded(data);
	}

	public void showModifierData(Map<String, Object> data) {
		recipeFragment.onItemsRefreshed(data);
	}

	public void showFieldList(List itemFieldList) {
		recipeFragment.onItemsSaved(itemFieldList);
	}

	/**
	 * Request 201 returns a picked file for import. Only the extension "csv" opens the import
	 * dialog, and the comparison is case-sensitive. Any other extension shows an error toast.
	 */
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		if ((arg0 == 201) && (arg1 == RESULT_OK)
				&& (arg2 != null)) {
			// If a file was selected
			Uri uri = arg2.getData();
			// check file type
			String extension = FileUtils.getFileExtension(this, uri);
			if (extension.equals("csv")) {
				recipeFragment.showImportDialog(uri);
			} else {
				Toast.makeText(this, R.string.errorImportCSVFile,
						Toast.LENGTH_LONG).show();
			}
		} else if ((arg0 == 202) && (arg1 == RESULT_OK) && (arg2.getData() != null)) {
			AppInfoHelper.handleResult(this, arg2, exportFilePath);
			recipeFragment.exportCsv();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_inventory_recipe);
		recipeFragment = (InventoryRecipeFragment) getSupportFragmentManager()
				.findFragmentById(R.id.fragment_inventory_recipe);
	}

}
