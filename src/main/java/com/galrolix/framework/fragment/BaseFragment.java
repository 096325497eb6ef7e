/*
 * Base for the app's screens. It inflates a shared shell layout that holds a header strip, a text
 * message area, a whole-view overlay area and a ViewStub, and each subclass's getLayoutId()
 * content is inflated into the stub. Subclasses supply init, load, bind and the layout. onResume
 * drives them through launch, which shows a loading message, calls init and then either binds at
 * once or runs LoadDataFragmentTask and binds on success. The flags onCreateView, activityAttach,
 * isLoaded and isRefreshing together decide whether a resume reloads, rebinds or does nothing.
 * Results, reload requests and the current fragment pass through BaseActivity.
 */
package com.galrolix.framework.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galrolix.framework.ActionHeader.IActionHeader;
import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.activity.MenuActivity;
import com.galrolix.framework.component.GalrolixTextView;
import com.galrolix.framework.component.NoNetworkView;
import com.galrolix.framework.configuration.ActionHeaderView;
import com.galrolix.framework.configuration.navigation.NavigationConfiguration;
import com.galrolix.framework.controller.CheckLoginXMPPTask;
import com.galrolix.framework.controller.LoadDataFragmentTask;
import com.galrolix.framework.controller.Task;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.GoogleAnalyticsModel;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.service.GCMIntentServiceBase;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.Util;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public abstract class BaseFragment<T> extends Fragment {

	/**
	 * Single arguments key under which setParameterFromObject stores the parameter and
	 * getParameter reads it back.
	 */
	private static final String PARAMETER_KEY = "Parameter";
	
	/**
	 * Content inflated from the subclass layout into the ViewStub; stays null when getLayoutId()
	 * returns 0, and getView() returns it rather than the whole shell.
	 */
	protected View fragmentView;
	protected ViewGroup viewGroup;
	protected boolean displayLoading = true;
	/**
	 * Set once a load succeeds; launch then rebinds without loading again, unless reloadOnResume
	 * or isRefreshing says otherwise.
	 */
	protected boolean isLoaded = false;
	protected boolean reloadOnResume = false;
	/**
	 * Set in onDestroyView and cleared in onCreateView; launchBind skips bind() while it is true,
	 * so a load that finishes after the view is gone does not bind into it.
	 */
	protected boolean onDestroyView = false;
	/**
	 * True from onCreateView until the next launch runs, so launch does its work once per created
	 * view and a plain resume without a new view does nothing.
	 */
	protected boolean onCreateView = false;
	/**
	 * True between onActivityCreated and onDetach; the launch, load and bind steps are skipped
	 * while it is false.
	 */
	protected boolean activityAttach = false;
	/**
	 * Set by refreshFragment so the relaunch after reattaching loads again instead of rebinding
	 * old data; cleared in launchBind.
	 */
	protected boolean isRefreshing = false;
	
	/**
	 * Cached result of getParameter; once filled, later changes to the arguments are not read
	 * again.
	 */
	private T parameter;
	private RelativeLayout rlFragmentView;
	private RelativeLayout rlViewMessage;
	private FrameLayout flMessage;
	private GalrolixTextView tvMessage;
	/**
	 * Created lazily by getImageModel; its cache is closed on pause, on view destruction and on
	 * destroy.
	 */
	private ImageModel imageModel; 
	
	protected String title;
	protected LinearLayout llHeader;
	protected ViewStub viewStubFragment;
	/**
	 * Headers added through addHeader; each one is bound with this fragment after every bind()
	 * that runs.
	 */
	protected List<IActionHeader> lActionHeader = new ArrayList<IActionHeader>();
	/**
	 * Name sent to analytics in launchBind; setAnalyticsViewName keeps the first name,
	 * setAnalyticsViewNameOverride replaces it.
	 */
	private String analyticsViewName = null;
	
	public abstract void init();
	public abstract void bind();
	protected abstract int getLayoutId();
	public abstract void load() throws Exception;
	
	
	public static View.OnClickListener rightButtonAction = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
		}
	};
	
	public static View.OnClickListener rightButtonActionTwo = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
		}
	};
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Registers with the activity as soon as the fragment is created; onCreateView and
		// onResume register it again.
		getBaseActivity().setCurrentFragment(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
		
		// When chat is enabled, each view creation starts an async XMPP login check whose result
		// is not waited for.
		if(GalrolixApp.getInstance().getConfiguration().isChatEnabled()) {
			new CheckLoginXMPPTask(getBaseActivity()).executeAsync(null);
		}
		
		// Shell shared by all subclasses, inflated without attaching to the container; the
		// fragment manager adds the returned view.
		View viewComplet = inflater.inflate(R.layout.base_fragment, container, false);		
		
		// RL Content
		rlFragmentView = (RelativeLayout) viewComplet.findViewById(R.id.rlFragmentView);
		
		// RL Message
		rlViewMessage = (RelativeLayout) viewComplet.findViewById(R.id.rlViewMessage);
		flMessage = (FrameLayout) viewComplet.findViewById(R.id.flMessage);
		
		tvMessage = (GalrolixTextView) flMessage.findViewById(R.id.tvMessage);
		
		llHeader = (LinearLayout) viewComplet.findViewById(R.id.llHeader);
				
		
		// viewStub Fragment
		viewStubFragment = (ViewStub) viewComplet.findViewById(R.id.viewStubFragment);
		
		
		// A layout id of 0 leaves the stub uninflated and fragmentView null.
		if(getLayoutId() != 0)
		{
			viewStubFragment.setLayoutResource(getLayoutId());
			fragmentView = viewStubFragment.inflate();
		}
			
		onCreateView = true;
		onDestroyView = false;
		
		BaseActivity baseActivity = getBaseActivity();
		baseActivity.setCurrentFragment(this);

		// Menu
		baseActivity.setShowBack(!(baseActivity instanceof MenuActivity));
		
		// Each new view resets the activity to standard navigation; subclasses such as
		// CheckInFragment change it after calling super.
		baseActivity.setTypeNavigationConfiguration(NavigationConfiguration.TypeNavigationConfiguration.STANDARD);
		
		viewGroup = (ViewGroup)viewComplet;
		return viewComplet;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		activityAttach = true;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		this.getBaseActivity().setCurrentFragment(this);
		
		// In the normal lifecycle onActivityCreated comes before onResume, so the first load
		// starts here.
		if(activityAttach)
		{
			// Check On result
			checkOnResult();
			
			// Runs after checkOnResult so a pending result reaches onActivityResult first; launch
			// does nothing unless a new view was created since the last launch.
			launch(true);

			// A pending reload request is honoured only by subclasses whose canBeReload() returns
			// true, and the flag is cleared once used.
			if(canBeReload() && getBaseActivity().isFragmentMustBeReloaded()) {
				refreshFragment();
				getBaseActivity().setFragmentMustBeReloaded(false);
			}
			
			GCMIntentServiceBase.notifyNotificationReaded(getBaseActivity(), getBaseActivity().getIntent());
		}

		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if( imageModel != null )imageModel.closeCache();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		
		// Drops any pending reload request when the fragment stops, so it cannot trigger a refresh
		// on a later resume.
		getBaseActivity().setFragmentMustBeReloaded(false);
	}
	
	@Override
	public void onDestroyView() {
		
		super.onDestroyView();
		onDestroyView = true;
		
		if( imageModel != null )
		{
			imageModel.closeCache();
			// Nulled so getImageModel builds a fresh model for the next view.
			imageModel = null;
		}
	}
	
	@Override
	public void onDestroy() {
		
		super.onDestroy();
		if( imageModel != null )imageModel.closeCache();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		
		activityAttach = false;
	}
	
	public boolean getActivityAttach()
	{
		return activityAttach;
	}
	
	public boolean isLoaded() {
		return isLoaded;
	}
	
	public boolean isDisplayLoading() {
		return displayLoading;
	}
	
	public void setDisplayLoading(boolean displayLoading) {
		this.displayLoading = displayLoading;
	}
	
	public boolean isReloadOnResume() {
		return reloadOnResume;
	}
	
	public void setReloadOnResume(boolean reloadOnResume) {
		this.reloadOnResume = reloadOnResume;
	}
	
	public ImageModel getImageModel() {
		if( imageModel == null ){
			imageModel = new ImageModel( getActivity() );
		}
		return imageModel;
	}
	
	/**
	 * Stores the value in a new arguments Bundle; null gives an empty Bundle, and any type other
	 * than String, Long, Integer or Bundle throws RuntimeException.
	 */
	public void setParameterFromObject(Object parameter){	
		Bundle bundle = new Bundle();
		
		if(parameter != null)
		{
			if(parameter instanceof String)
			{
				bundle.putString(PARAMETER_KEY, (String) parameter);
			} 
			else if(parameter instanceof Long)
			{
				bundle.putLong(PARAMETER_KEY, (Long) parameter);
			}
			else if(parameter instanceof Integer)
			{
				// The Integer is widened and stored as a long, so getParameter hands it back as a
				// Long; for example 5 comes back as 5L.
				bundle.putLong(PARAMETER_KEY, (Integer) parameter);
			}	
			else if(parameter instanceof Bundle)
			{
				bundle.putBundle(PARAMETER_KEY, (Bundle) parameter);
			}			
			else
				throw new RuntimeException("Wrong parameter type");
		}		
		
		setArguments(bundle);
	}
	
	public void setParameter(T parameter) {		
		setParameterFromObject(parameter);
	}
	
	public T getParameter(){
		
		// Reads the stored value on the first call; with no arguments, or with the empty Bundle
		// left by a null parameter, the result is null.
		if(parameter == null && getArguments() != null)
			parameter = (T) getArguments().get(PARAMETER_KEY);
		
		return parameter;
	}
	
	public BaseActivity getBaseActivity() {
		return (BaseActivity) getActivity();
	}
	
	/**
	 * Returns the subclass content, not the shell from onCreateView; it is null before
	 * onCreateView and whenever getLayoutId() is 0.
	 */
	@Override
	public View getView() {
		return this.fragmentView;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Hands a result stored on BaseActivity to this fragment's onActivityResult, flags the
	 * activity for reload and then marks the result used so it is delivered once.
	 */
	private void checkOnResult() {
		
		if( getBaseActivity() != null && getBaseActivity().getFragmentResult() != null )
		{
			getBaseActivity().setFragmentMustBeReloaded(true);

			BaseActivity.FragmentResult fragmentResult = getBaseActivity().getFragmentResult();
			onActivityResult(fragmentResult.requestCode, fragmentResult.resultCode, fragmentResult.data);
			
			if(fragmentResult.requestCode == 555 &&
					fragmentResult.resultCode == 52){
				getBaseActivity().setFragmentMustBeReloaded(true);
			}
			
			
			getBaseActivity().fragmentResultUse();
		}
	}

	/**
	 * Hides the text message, then calls bind() and binds the headers only while the view still
	 * exists. It clears isRefreshing and reports the analytics view name, except for
	 * SlidePagerFragment and its subclasses.
	 */
	private void launchBind(){
		if( activityAttach ) {
			if(getBaseActivity() != null) {
				hideMessage();
				if(!onDestroyView) {
					bind();
					bindActionHeader();
				}
			}
			isRefreshing = false;
			if( !(this instanceof SlidePagerFragment) )	
				GoogleAnalyticsModel.getInstance().sendAnalyticsView( getActivity(), analyticsViewName);
		}		
	}
	
	public void bindActionHeader()
	{
		// bind actionHeader
		for (IActionHeader iActionHeader : lActionHeader) {
			iActionHeader.bind(this);
	    }
	}
	
	/**
	 * Loads through LoadDataFragmentTask. On success the data is marked loaded and bound; on error
	 * the loading text is replaced by an empty message and NoNetworkView fills the overlay area.
	 */
	private void launchLoad(boolean waitingAnimation) {
		
		if( activityAttach )
			new LoadDataFragmentTask(this, waitingAnimation, getBaseActivity()).executeAsync(new Task.ITaskListener<Void>() {
				
				@Override
				public void onStart() {					
				}
				
				@Override
				public void onCancel() {					
				}
				
				@Override
				public void onSuccess(Void result) {
					isLoaded = true;
					launchBind();
				}
				
				@Override
				public void onError(Exception e) {
					if(getBaseActivity() != null) {
						showMessage("");
						displayNoNetworkViewMessage();
					}
				}
			});
	}
	
	public void displayNoNetworkViewMessage() {
		NoNetworkView noNewtworkView = new NoNetworkView(this);
		showViewMessage(noNewtworkView);
	}
	
	/**
	 * Shows loading if displayLoading is set, calls init(), then binds cached data or loads.
	 * Example: a new view with isLoaded true and no refresh runs bind() again without load();
	 * after refreshFragment, isRefreshing is true, so load runs.
	 */
	protected void launch(boolean waitingAnimtation) {
		
		if(onCreateView)
		{
			
		    if( displayLoading )
				showLoading();
			
			init();
			
			// bind if already loaded, else load
			if( !isReloadOnResume() && isLoaded && !isRefreshing )
				launchBind();
			else
				launchLoad(waitingAnimtation);
			
			onCreateView = false;
		}
		else if( isReloadOnResume() )
		{
			
		}
	}
	
	/**
	 * Detach and attach in one transaction destroy and recreate the view, so onCreateView sets its
	 * flag again and the following onResume reaches launch, which loads because isRefreshing is
	 * true.
	 */
	public void refreshFragment() {
		
		if(getBaseActivity() != null)
		{
			isRefreshing = true;
			
			getBaseActivity().getSupportFragmentManager()
					.beginTransaction()
					.detach(this)
					.attach(this)
					.commit();
		}
	}
	
	public void refreshData() {
		//Used to refresh data on screen without reloading all data or activity
	}
	
	public void refreshItem(Long id){
		//Used to refresh a specific item in adapter, should implements
	}
	
	/**
	 * The view joins the header strip before its type is checked. A view that is not an
	 * IActionHeader stays in the strip but is not tracked, and the RuntimeException reaches the
	 * caller.
	 */
	protected void addHeader(View actionHeader) throws Exception
	{
		llHeader.addView(actionHeader);
		
		if(actionHeader instanceof IActionHeader)
			lActionHeader.add((IActionHeader) actionHeader);
		else
			throw new RuntimeException("View must implement IActionHeader");
	}
	
	/**
	 * Builds the configured header class through its (Context) constructor. A missing constructor,
	 * a failing constructor or a rejected header is printed and gives null, as does a type with no
	 * configured class.
	 */
	protected View addHeader(ActionHeaderView.Type type) 
	{	
		// Generation des Header
		Class<? extends View> cls = GalrolixApp.getInstance().getConfiguration().getActionHeaderView().getActionHeader(type);
		if(cls != null)
		{
			try {
				
				Constructor<? extends View> constructor = cls.getDeclaredConstructor(Context.class);
				View view = constructor.newInstance(getBaseActivity());
				
				addHeader(view);
				
				return view;
				
			} catch (Exception e) {
				e.printStackTrace();
			} 	
		}
		
		return null;
	}
	
	/**
	 * Works like addHeader(type) for each configured class; failing ones are skipped, so the list
	 * holds only headers that were added and is empty when none are configured.
	 */
	protected List<View> addHeaders(ActionHeaderView.Type type)
	{
		List<View> views = new ArrayList<View>();
		
		List<Class<? extends View>> clss = GalrolixApp.getInstance().getConfiguration().getActionHeaderView().getActionHeaders(type);			
		if(clss != null && !clss.isEmpty())
		{
			for (Class<? extends View> cls : clss)
			{
				try {
					Constructor<? extends View> constructor = cls.getDeclaredConstructor(Context.class);
					View view = constructor.newInstance(getBaseActivity());
					
					addHeader(view);
					
					views.add(view);
					
				}  catch (Exception e) {
					e.printStackTrace();
				} 	
			}
		}
		
		return views;
	}
	
	public List<IActionHeader> getActionHeaders()
	{
		return this.lActionHeader;
	}

	/**
	 * The text message area replaces the stub content; runOnUiThread lets load task callbacks call
	 * this from any thread.
	 */
	public void showMessage(final String text) {
		getBaseActivity().runOnUiThread(new Runnable() {
			public void run() {
				flMessage.setVisibility(View.VISIBLE);
				viewStubFragment.setVisibility(View.GONE);
				
				tvMessage.setText(text);
			}
		});
	}
	
	public void showDialog(String message) {
		Util.createAlertDialog(getBaseActivity(), message).show();
	}

	public void hideMessage() {
		getBaseActivity().runOnUiThread(new Runnable() {
			public void run() {
				flMessage.setVisibility(View.GONE);
				viewStubFragment.setVisibility(View.VISIBLE);
			}
		});
	}
	
	/**
	 * Hides rlFragmentView and shows the given view in rlViewMessage, replacing any earlier
	 * overlay. A view can have only one parent, so its current parent is emptied first, which also
	 * removes that parent's other children.
	 */
	public void showViewMessage(final View view) {
		getBaseActivity().runOnUiThread(new Runnable() {
			public void run() {
				// Show mask
				rlFragmentView.setVisibility(View.GONE);
				rlViewMessage.setVisibility(View.VISIBLE);
				
				// Delete from parent
				ViewGroup parent = (ViewGroup) view.getParent(); 
				if (parent != null) { 
					parent.removeAllViews(); 
				} 
				
				rlViewMessage.removeAllViews();
				rlViewMessage.addView(view);
			}
		});		
	}
	
	/**
	 * Inflated with no parent, so the layout params on the resource's root are not applied.
	 */
	public void showViewMessage(int resId){
	
		LayoutInflater inflater = LayoutInflater.from(getBaseActivity());
		View view = inflater.inflate(resId, null);
		
		showViewMessage(view);
	}
	
	public void hideViewMessage() {
		getBaseActivity().runOnUiThread(new Runnable() {
			public void run() {
				rlFragmentView.setVisibility(View.VISIBLE);
				rlViewMessage.setVisibility(View.GONE);
			}
		});
	}
	
	public String getAnalyticsViewName() {
		return analyticsViewName;
	}
	
	public void setAnalyticsViewNameOverride(String name) {
		analyticsViewName = name;
	}
	
	/**
	 * Only the first name set is kept, so a subclass can set its own name before a more general
	 * one.
	 */
	public void setAnalyticsViewName(String name) {
		
		// only set if no name was set before
		if( analyticsViewName == null )
			analyticsViewName = name;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
	
	/**
	 * Uses the text message area, so the stub content stays hidden until launchBind calls
	 * hideMessage.
	 */
	public void showLoading() {
		showMessage(Resources.StringResources.LOADING_PROGRESS);
	}
	
	// Whether this fragment is refreshed on resume when the activity asks for a reload
	public boolean canBeReload()
	{
		return false;
	}
	
	/**
	 * Adds a transparent FrameLayout that fills the parent as the last child of the shell;
	 * onCreateView must have run so that viewGroup is set.
	 */
	public void addMapViewFix() {
		FrameLayout frameLayout = new FrameLayout(getActivity());
		frameLayout.setBackgroundColor(getResources()
				.getColor(android.R.color.transparent));
		viewGroup.addView(frameLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
}
