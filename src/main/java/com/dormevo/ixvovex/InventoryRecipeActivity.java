package com.dormevo.ixvovex;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import app.util2.AppUtils;

import app.presenter.InventoryRecipeTask;
import app.ui.RecipeInventoryFragment;

import app.util2.FileNameUtil;

import com.dormevo.pos.bean.Field;
import com.dormevo.pos.bean.InventoryItem;
import com.dormevo.pos.product.bean.ApiResponse;

import java.util.List;

public class InventoryRecipeActivity extends POSActivity<RecipeInventoryHost, InventoryRecipeTask>
		implements RecipeInventoryHost {
	private RecipeInventoryFragment recipeFragment;

	@Override
	protected InventoryRecipeTask createPresenter() {
		return new InventoryRecipeTask(this);
	}

	/**
	 * Presenter callbacks are forwarded to the fragment. The names do not pair one-to-one with the
	 * fragment handlers, so follow each call before changing one.
	 */
	public void onVendorsLoaded(ApiResponse<List<Field>> data) {
		recipeFragment.onAllFieldsLoaded(data);
	}

	public void onItemsLoaded(ApiResponse<List<InventoryItem>> data) {
		recipeFragment.onItemsLoaded(data);
	}

	public void onUnitsLoaded(ApiResponse<List<Field>> data) {
		recipeFragment.onFieldsLoaded(data);
	}

	public void onRecipeItemsLoaded(ApiResponse<List<InventoryItem>> data) {
		recipeFragment.onItemsRefreshed(data);
	}

	public void onItemsChanged(List<InventoryItem> itemFieldList) {
		recipeFragment.onItemsImported(itemFieldList);
	}

	/**
	 * Request 201 returns a picked file for import. Only the extension "csv" opens the import
	 * dialog, and the comparison is case-sensitive. Any other extension shows an error toast.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if ((requestCode == 201) && (resultCode == RESULT_OK)
				&& (data != null)) {
			// If a file was selected
			Uri uri = data.getData();
			// check file type
			String extension = FileNameUtil.getExtension(this, uri);
			if (extension.equals("csv")) {
				recipeFragment.showImportDialog(uri);
			} else {
				Toast.makeText(this, R.string.errorImportCSVFile,
						Toast.LENGTH_LONG).show();
			}
		} else if ((requestCode == 202) && (resultCode == RESULT_OK) && (data.getData() != null)) {
			AppUtils.saveExportUri(this, data);
			recipeFragment.exportCsv();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_inventory_recipe);
		recipeFragment = new RecipeInventoryFragment();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_inventory_recipe, recipeFragment).commit();
	}

}
