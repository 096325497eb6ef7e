/*
 * Shows the signed-in user's functions in a drag-and-drop grid. From the grid the user can open a
 * function, delete one after confirming, or long-press to enter an edit mode where the order can
 * be changed and then saved or dropped. Load refreshes the profile through an account check when
 * needed. Bind then shows either a no-network message or a grid built from the functions that the
 * function model returns for that profile. Edit mode is state shared by the adapter's display
 * mode, the activity's navigation buttons and menu sliding, and cancel, validate and the back key
 * each restore all three.
 */
package com.galrolix.framework.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.activity.MenuActivity;
import com.galrolix.framework.adapter.GalrolixListAdapter;
import com.galrolix.framework.adapter.MyFunctionAdapter;
import com.galrolix.framework.component.dragndrop.DragDropGridView;
import com.galrolix.framework.component.dragndrop.DragLayer;
import com.galrolix.framework.configuration.navigation.NavigationConfiguration;
import com.galrolix.framework.controller.CheckMyAccountTask;
import com.galrolix.framework.controller.DeleteMyFunctionTask;
import com.galrolix.framework.controller.SortMyFunctionsTask;
import com.galrolix.framework.controller.Task;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.MyFunctionModel;
import com.galrolix.framework.model.vo.MyFunction;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.Util;

import java.util.List;

public class MyFunctionsFragment extends BaseFragment<Long> 
{
	/** Constants */

	public static final int RESULT_AddApps	= 15001;

	/** GUI components */
	
	private DragDropGridView ddgvFunctions;
	private DragLayer dragLayer;

	/**
	 * Created by displayMyFunctions when the profile has at least one function and null until
	 * then, which onKeyDown checks before reading the display mode.
	 */
	private MyFunctionAdapter myFunctionAdapter;
	/**
	 * Starts true, so the first load runs the account check even with a cached profile. It is
	 * cleared only after a check that throws nothing, and later loads then check only when the
	 * login model has no profile.
	 */
	private boolean loadMyProfile = true;
	private boolean error = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);

		((BaseActivity)getActivity()).setTypeNavigationConfiguration(NavigationConfiguration.TypeNavigationConfiguration.FUNCTIONS);
		
		return rootView;
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.my_functions;
	}

	@Override
	public void init() {
		
		setAnalyticsViewName("My apps");
		setReloadOnResume(true);
		
		this.ddgvFunctions = (DragDropGridView) getView().findViewById(R.id.ddgvFunctions);
		this.dragLayer = (DragLayer) getView().findViewById(R.id.drag_layer);
	
		// The drag layer and the grid's drag controller are linked both ways: the layer receives
		// the controller and the grid, and the controller reports drag events to the layer as its
		// listener.
		this.dragLayer.setDragController(ddgvFunctions.getDragController());
		this.dragLayer.setGridView(ddgvFunctions);
		this.ddgvFunctions.getDragController().setDragListener(dragLayer);
	}

	@Override
	public void load() 
	{
		// Example: on first display loadMyProfile is true, so the check runs. After it succeeds
		// the check runs again only if getMyProfile returns null.
		if (this.loadMyProfile || LoginModel.getInstance().getMyProfile() == null) 
		{
			CheckMyAccountTask task = new CheckMyAccountTask(this.getBaseActivity());
			task.setErrorVisible(true);
			task.setProgressCancelable(true);
			task.setProgressVisible(true);

			this.error = false;
			try 
			{
				// Called through execute rather than executeAsync. Any exception sets error, so
				// bind shows the no-network message and loadMyProfile stays true for the next load
				// to retry.
				task.execute();
			}
			catch (Exception e) 
			{
				this.error = true;
			}

			if (!this.error) 
			{
				this.loadMyProfile = false;
			}
		}
	}

	@Override
	public void bind() 
	{
		if (this.error) 
		{
			this.displayNoNetworkViewMessage();
		}
		else 
		{
			this.displayMyFunctions();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode)
		{
			// Only an OK result from the add screen refreshes the fragment; any other result
			// leaves the grid as it is.
			case MyFunctionsFragment.RESULT_AddApps:
				
				if (resultCode == Activity.RESULT_OK)
				{
					this.refreshFragment();
				}			
			break;
		}
	}

	private void displayMyFunctions() {
		this.getBaseActivity().setBtLeftActionDefault();
		// Reads the functions for the profile that load refreshed. A null or empty list shows the
		// empty message and builds no adapter.
		List<MyFunction> myFunctions = MyFunctionModel.getInstance().getMyFunctions(LoginModel.getInstance().getMyProfile());
		if (myFunctions != null && !myFunctions.isEmpty()) 
		{
			// A new adapter is built on every display, including after a delete, so the grid shows
			// the model's current list. The delete callback asks for confirmation first, and the
			// negative choice leaves the function in place.
			this.myFunctionAdapter = new MyFunctionAdapter(this.getBaseActivity(), myFunctions, new MyFunctionAdapter.MyFunctionAdapterListener() {
	
				@Override
				public void onDeleteClick(final MyFunction myFunction) {
					Util.createConfirmDialog(getBaseActivity(), null, Resources.StringResources.FUNCTION_REMOVE_CONFIRM, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) 
						{
							removeFunction(myFunction);
						}
					}, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
	
						}
					}).show();
				}

			}, this.getImageModel());
			
			this.myFunctionAdapter.setOnTouchListener(this.ddgvFunctions);
			
			this.ddgvFunctions.setAdapter(this.myFunctionAdapter);
			this.ddgvFunctions.setListener(new DragDropGridView.DragDropGridViewListener() {
				
				@Override
				public void onResized() { }
				
				@Override
				public void onClick(int position) {
					// The position reported by the grid is looked up in the adapter, so both must
					// index the same list.
					MyFunction myFunction = (MyFunction) myFunctionAdapter.getItem(position);
	
					MyFunctionFragment fragment = new MyFunctionFragment();
					fragment.setParameter(myFunction, 0);
					BaseActivity.showActivity(getBaseActivity(), fragment);	
				}
				
				@Override
				public void onLongClick(int position) {
					changeNavigationButtons(MyFunctionsFragment.this.myFunctionAdapter);
				}
			});
		}
		else 
		{
			this.showMessage(Resources.StringResources.FUNCTIONS_EMPTY);
		}
	}

	private void removeFunction(final MyFunction myFunction)
	{
		// The delete is keyed by the function's instance id and runs asynchronously. The grid is
		// rebuilt only in onSuccess, so a failed delete leaves the shown list unchanged.
		DeleteMyFunctionTask task = new DeleteMyFunctionTask(myFunction.getFunctionInstanceId(), this.getBaseActivity());
		task.executeAsync(new Task.ITaskListener<Void>() {
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onSuccess(Void result) {
				
				displayMyFunctions();
			}
			
			@Override
			public void onError(Exception e) {
				if (LoginModel.getInstance().getMyProfile() == null) {}
			}
			
			@Override
			public void onCancel() {
				
			}
		});
	}

	
	/**
	 * Switches the adapter to edit mode and turns the navigation buttons into cancel / validate actions.
	 */
	private void changeNavigationButtons(final MyFunctionAdapter myFunctionAdapter)
	{
		myFunctionAdapter.setDisplayMode(GalrolixListAdapter.DisplayMode.EDIT);
		// Menu sliding is turned off only for MenuActivity hosts. Cancel, validate or back turns
		// it on again, whichever ends edit mode.
		if (this.getBaseActivity() instanceof MenuActivity)
		{
			((MenuActivity)this.getBaseActivity()).disableSliding();
		}

		/* Update buttons */
		this.getBaseActivity().getLeftButton().setText(Resources.StringResources.CANCEL);
		this.getBaseActivity().getLeftButton().setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				// Cancel calls refreshFragment instead of sending the order anywhere. It then
				// restores default mode, the navigation components, sliding and the button
				// pictograms.
				refreshFragment();
				myFunctionAdapter.setDisplayMode(GalrolixListAdapter.DisplayMode.DEFAULT);
				((BaseActivity) MyFunctionsFragment.this.getActivity()).loadNavigationComponents();
				if (MyFunctionsFragment.this.getBaseActivity() instanceof MenuActivity)
					((MenuActivity) MyFunctionsFragment.this.getBaseActivity()).activeSliding();

				((BaseActivity) MyFunctionsFragment.this.getActivity()).getLeftButton().displayPicto();
				((BaseActivity) MyFunctionsFragment.this.getActivity()).getRightButtonOne().displayPicto();
			}
		});

		/* Update buttons */
		this.getBaseActivity().getRightButtonOne().setText(Resources.StringResources.VALID);
		this.getBaseActivity().getRightButtonOne().setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				// The grid adapter's current items, in their dragged order, go to the sort task.
				// It runs asynchronously with no listener, and edit mode ends at once without
				// waiting for its result.
				SortMyFunctionsTask sortTask = new SortMyFunctionsTask(ddgvFunctions.getAdapter().getItems(), getBaseActivity());
				sortTask.setLoadingVisible(true);
				sortTask.executeAsync(null);
				
				myFunctionAdapter.setDisplayMode(GalrolixListAdapter.DisplayMode.DEFAULT);
				((BaseActivity) MyFunctionsFragment.this.getActivity()).loadNavigationComponents();
				if (MyFunctionsFragment.this.getBaseActivity() instanceof MenuActivity)
					((MenuActivity) MyFunctionsFragment.this.getBaseActivity()).activeSliding();

				((BaseActivity) MyFunctionsFragment.this.getActivity()).getLeftButton().displayPicto();
				((BaseActivity) MyFunctionsFragment.this.getActivity()).getRightButtonOne().displayPicto();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean handled;
		// Back is taken over only for the first key event (repeat count 0) while in edit mode. It
		// restores the same state as cancel but does not refresh, so the reordered grid stays on
		// screen without being sent to the sort task.
		if  (this.myFunctionAdapter != null 
			&& keyCode == KeyEvent.KEYCODE_BACK 
			&& event.getRepeatCount() == 0
			&& this.myFunctionAdapter.getDisplayMode() == GalrolixListAdapter.DisplayMode.EDIT) 
		{

			this.myFunctionAdapter.setDisplayMode(GalrolixListAdapter.DisplayMode.DEFAULT);
			((BaseActivity) this.getActivity()).loadNavigationComponents();
			if (this.getBaseActivity() instanceof MenuActivity)
				((MenuActivity) this.getBaseActivity()).activeSliding();
	
			((BaseActivity) this.getActivity()).getLeftButton().displayPicto();
			((BaseActivity) this.getActivity()).getRightButtonOne().displayPicto();
			handled = true;
		}
		else 
		{
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
}
