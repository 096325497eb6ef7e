/*
 * Lists function categories. load fetches the catalog synchronously with GetMyFunctionsCatalogTask
 * and wraps it in an adapter. bind attaches that adapter to the list and opens a
 * MyFunctionFragment for a tapped item. On view creation the activity shows its back control and
 * uses no navigation configuration.
 */
package com.galrolix.framework.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.adapter.MyFunctionCategoryAdapter;
import com.galrolix.framework.component.GalrolixListView;
import com.galrolix.framework.configuration.navigation.NavigationConfiguration;
import com.galrolix.framework.controller.GetMyFunctionsCatalogTask;
import com.galrolix.framework.model.vo.MyFunction;
import com.galrolix.framework.model.vo.MyFunctionCategory;

import java.util.List;

public class MyFunctionCatalogFragment extends BaseFragment<Void>
{
	/**
	 * Passed with the chosen function to every MyFunctionFragment opened from this list.
	 */
	private static final int REQUEST_CODE = 10;
	private GalrolixListView lvMyFunctionCatalog;
	private MyFunctionCategoryAdapter functionAdapter;
	private List<MyFunctionCategory> categories;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = super.onCreateView(inflater, container, savedInstanceState);

		((BaseActivity) getActivity()).setShowBack(true);

		// set the back navigation bar
		((BaseActivity) getActivity())
			.setTypeNavigationConfiguration(NavigationConfiguration.TypeNavigationConfiguration.NONE);
		return rootView;
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.my_function_catalog;
	}

	@Override
	public void init()
	{
		lvMyFunctionCatalog = (GalrolixListView) getView().findViewById(R.id.lvMyFunctionCatalog);
	}

	@Override
	public void load()
	{
		List<MyFunctionCategory> result = null;

		try
		{
			// execute blocks until the catalog is returned; any exception is printed and leaves
			// result null.
			result = new GetMyFunctionsCatalogTask(getBaseActivity()).execute();
		} catch (Exception e)
		{
			e.printStackTrace();

		}

		// On a null result, categories and the adapter keep their earlier values, which are null
		// on a first load.
		if (result != null)
		{

			this.categories = result;
			functionAdapter = new MyFunctionCategoryAdapter(getBaseActivity(), categories);
		}

	}

	@Override
	public void bind()
	{
		// A missing or empty catalog shows the no-network message, but the list is still set up
		// below.
		if (this.categories == null || this.categories.isEmpty())
		{
			displayNoNetworkViewMessage();
		}
		lvMyFunctionCatalog.displayFooter(true);
		lvMyFunctionCatalog.setAdapter(functionAdapter);

		lvMyFunctionCatalog.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id)
			{

				// The tapped position is mapped to its function through the adapter.
				MyFunction myFunction = functionAdapter.getFunction(position);
				MyFunctionFragment fragment = new MyFunctionFragment();
				fragment.setParameter(myFunction, REQUEST_CODE);
				getBaseActivity().showFragment(fragment, true, true);

			}
		});
	}

}
