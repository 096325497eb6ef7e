/*
 * Lists the function catalog by category and opens the chosen function. Each time the screen
 * resumes, the catalog is fetched asynchronously; on success the list is rebuilt, while an error
 * or a cancellation closes the screen. Picking a row starts MyFunctionActivity for a result, and a
 * non-null result intent closes this screen too.
 */
package com.galrolix.framework.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.galrolix.framework.R;
import com.galrolix.framework.adapter.MyFunctionCategoryAdapter;
import com.galrolix.framework.component.GalrolixListView;
import com.galrolix.framework.controller.GetMyFunctionsCatalogTask;
import com.galrolix.framework.controller.Task;
import com.galrolix.framework.model.vo.MyFunction;
import com.galrolix.framework.model.vo.MyFunctionCategory;
import com.galrolix.framework.utils.Resources;

import java.util.List;

public class MyFunctionCatalogActivity extends BaseActivity {
	
	
	
	
	///////////////////////////////////////////////////////
	//// Constant section /////////////////////////////////
	///////////////////////////////////////////////////////
	
	/**
	 * The request code.
	 */
	private static final int REQUEST_CODE = 10;
	
	
	
	
	///////////////////////////////////////////////////////
	//// Member section ///////////////////////////////////
	///////////////////////////////////////////////////////
	
	/**
	 * The list of categories.
	 */
	private List<MyFunctionCategory> categories;
	
	
	
	
	///////////////////////////////////////////////////////
	//// Override section /////////////////////////////////
	///////////////////////////////////////////////////////
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_function_catalog);
		
		// Configure navigation bar.
		setTitle(Resources.StringResources.MENU_MY_CATALOG_FUNCTIONS.toUpperCase());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Sync catalog.
		new GetMyFunctionsCatalogTask(this).executeAsync(new Task.ITaskListener<List<MyFunctionCategory>>() {
			
			@Override
			public void onSuccess(List<MyFunctionCategory> result) {
				// Populate catalog.
				categories = result;
				// categories is assigned before displayCatalog, which reads the field rather than
				// taking a parameter.
				displayCatalog();
			}
			
			@Override
			public void onStart() {
				// nothing.
			}
			
			@Override
			public void onError(Exception e) {
				// Go back.
				finish();
			}
			
			@Override
			public void onCancel() {
				// Go back.
				finish();
			}
		});
	}
	
	
	
	
	///////////////////////////////////////////////////////
	//// Display catalog section //////////////////////////
	///////////////////////////////////////////////////////
	
	/**
	 * Show catalog content.
	 */
	private void displayCatalog() {
		// Check content.
		if (categories == null || categories.isEmpty()) {
			// A null or empty catalog closes the screen.
			finish();
		}
		
		// Configure list view.
		GalrolixListView lvMyFunctionCatalog = (GalrolixListView) findViewById(R.id.lvMyFunctionCatalog);
		final MyFunctionCategoryAdapter functionAdapter = new MyFunctionCategoryAdapter(this, categories);
		lvMyFunctionCatalog.displayFooter(true);
		
		// Configure adapter.
		lvMyFunctionCatalog.setAdapter(functionAdapter);
		
		// Configure listener for function list view.
		lvMyFunctionCatalog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter resolves the clicked position to the function behind that row.
				MyFunction myFunction = functionAdapter.getFunction(position);
				MyFunctionActivity.showActivityForResult(MyFunctionCatalogActivity.this, myFunction, REQUEST_CODE);
			}
		});
	}
	
	
	
	
	///////////////////////////////////////////////////////
	//// Navigation section ///////////////////////////////
	///////////////////////////////////////////////////////
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// MyFunctionActivity's valid() returns a non-null intent, so completing a function closes
		// the catalog too; leaving that screen without setting a result gives null data and keeps
		// the catalog open.
		if (data != null) { 
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	
	
	///////////////////////////////////////////////////////
	//// Static method section ////////////////////////////
	///////////////////////////////////////////////////////
	
	/**
	 * Static method for catalog navigation.
	 */
	public static void showActivity(Context context) {
		// A null context is ignored; the catalog is started without expecting a result.
		if (context != null) {
			context.startActivity(new Intent(context, MyFunctionCatalogActivity.class));
		}
	}
}
