/*
 * Shows one function for the signed-in profile and lets the user configure its parameters before
 * adding it (catalog entry) or saving it (existing instance). setParameter stores a single id in
 * the argument bundle, getMyFunction resolves it once and caches the result, and getDisplayMode
 * derives ADD or EDIT from whether that function has an instance id. displayMyFunction builds one
 * editor row per parameter; each row writes user input straight into its MyParameter, so the
 * cached function already carries the edits when AddMyFunctionTask or UpdateMyFunctionTask
 * receives it. Location and URL rows open other screens, whose answers come back through
 * onActivityResult, which updates the parameter and rebuilds the rows.
 */
package com.galrolix.framework.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrolix.framework.ActionHeader.ProfileHeader;
import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.activity.SelectLocationActivity;
import com.galrolix.framework.configuration.InformationsContentConfiguration;
import com.galrolix.framework.configuration.navigation.NavigationConfiguration;
import com.galrolix.framework.controller.AddMyFunctionTask;
import com.galrolix.framework.controller.AddServiceDataTask;
import com.galrolix.framework.controller.CheckMyAccountTask;
import com.galrolix.framework.controller.GetFacebookServiceDataTask;
import com.galrolix.framework.controller.GetFacebookServiceDataTask.GetFacebookServiceDataTaskListener;
import com.galrolix.framework.controller.GetLinkedinServiceDataTask;
import com.galrolix.framework.controller.GetLinkedinServiceDataTask.GetLinkedinServiceDataTaskListener;
import com.galrolix.framework.controller.GetTwitterServiceDataTask;
import com.galrolix.framework.controller.GetTwitterServiceDataTask.GetTwitterServiceDataTaskListener;
import com.galrolix.framework.controller.Task.ITaskListener;
import com.galrolix.framework.controller.UpdateMyFunctionTask;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.MyFunctionModel;
import com.galrolix.framework.model.vo.GeoPoint;
import com.galrolix.framework.model.vo.MyFunction;
import com.galrolix.framework.model.vo.MyParameter;
import com.galrolix.framework.model.vo.Profile;
import com.galrolix.framework.service.ro.ServiceDataRO;
import com.galrolix.framework.service.ro.ServiceDataRO.TokenTypeRO;
import com.galrolix.framework.utils.Resources.StringResources;

public class MyFunctionFragment extends BaseFragment<Bundle> {

	/**
	 * Argument bundle keys. setParameter writes only one of the two id keys, and getMyFunction
	 * checks the catalog id key first.
	 */
	private final static String EXTRA_FUNCTION_ID = "functionId";
	private final static String EXTRA_FUNCTION_INSTANCE_ID = "functionInstanceId";
	private final static String EXTRA_REQUEST_CODE = "requestCode";
	
	private final static int LINK_DISPLAY_MAX_CHAR = 32;
	
	/**
	 * Codes handed to the location picker and the web fragment; onActivityResult compares the
	 * incoming result code against them to tell which screen answered.
	 */
	private final static int CALL_EXTRA_LOCATION = 10;
	private final static int CALL_EXTRA_URL = 11;
	
	private LayoutInflater layoutInflater;
	private ProfileHeader profileHeader;
	private LinearLayout llMyParameters;
	private TextView tvMessage;
	/**
	 * Lazily filled by getMyFunction and then reused; parameter rows mutate its MyParameter
	 * objects in place.
	 */
	private MyFunction myFunction;	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		 
		// The header's right button adds or saves according to the display mode; when the function
		// could not be resolved the mode is null and a click does nothing.
		rightButtonAction = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (getDisplayMode() == DisplayMode.ADD){ 
					add();
				}else if (getDisplayMode() == DisplayMode.EDIT){ 
					save();
				}		
			}
		};
		
		((BaseActivity) getActivity()).setShowBack(true);	
		((BaseActivity) getActivity()).setTypeNavigationConfiguration(NavigationConfiguration.TypeNavigationConfiguration.FUNCTION);
		 
		return view;
	}
	
	@Override
    protected int getLayoutId() {
        return R.layout.my_function;
    }
	
	@Override
	public void init() {
		// These lookups must happen before bind, because displayMyFunction and fillMyParameters
		// use llMyParameters and tvMessage.
		profileHeader = (ProfileHeader) getView().findViewById(R.id.profileHeader);
		llMyParameters = (LinearLayout) getView().findViewById(R.id.llMyParameters);
		tvMessage = (TextView) getView().findViewById(R.id.tvMessage);
	}
	
	@Override
    public void load() {
		// The row builders inflate through this inflater, so it has to be set before
		// fillMyParameters runs; getMyFunction is called here only to resolve and cache the
		// function early.
		layoutInflater = LayoutInflater.from(getBaseActivity());
		getMyFunction();
		
	}
	
	@Override
	public void bind() {
		// The function is shown through the profile header by mapping its fields onto a Profile:
		// name becomes the display name and description the profile name.
		Profile profile = new Profile();
		MyFunction function = getMyFunction();
		
		if (function != null){
			profile.setThumbnailUrl(function.getPictureUrl());
			profile.setDisplayName(function.getName());
			profile.setProfileName(function.getDescription());
			profileHeader.bindProperties(profile, function.getPicture(), false, getImageModel());
			
			displayMyFunction();
		}
	}
	
	/**
	 * Stores the instance id when the function already has one (edit), otherwise its catalog id
	 * (add), plus the request code. Example: a catalog function with id 7 and no instance id
	 * stores functionId=7, which later resolves to ADD mode.
	 */
	public void setParameter(MyFunction myFunction, int requestCode){
		Bundle bundle = new Bundle();
    	if (myFunction != null && myFunction.getFunctionInstanceId() != null){
        	bundle.putLong(EXTRA_FUNCTION_INSTANCE_ID, myFunction.getFunctionInstanceId());
        }else{
        	bundle.putLong(EXTRA_FUNCTION_ID, myFunction.getFunctionId());
        }
		bundle.putInt(EXTRA_REQUEST_CODE, requestCode);
		setParameterFromObject(bundle);
	}
	
	protected DisplayMode getDisplayMode(){
    	// Null means unresolved; a resolved function without an instance id is new (ADD), one with
    	// an instance id already belongs to the profile (EDIT).
    	return getMyFunction() == null ? null : getMyFunction().getFunctionInstanceId() == null ? DisplayMode.ADD : DisplayMode.EDIT;
    }
	
	/**
	 * Resolves from the bundle only while the cache is empty, using -1 as the "key absent"
	 * sentinel. A catalog id is looked up in the catalog; otherwise an instance id is looked up
	 * among the current profile's functions. If neither key is present or the lookup returns null,
	 * the field stays null and the lookup is retried on the next call.
	 */
	protected MyFunction getMyFunction(){
    	if (myFunction == null){
	    	long functionId = getParameter().getLong(EXTRA_FUNCTION_ID, -1L);
	    	if (functionId != -1L){
	    		myFunction = MyFunctionModel.getInstance().getFunctionFromCatalog(functionId);
	    	}else{
	    		long functionInstanceId = getParameter().getLong(EXTRA_FUNCTION_INSTANCE_ID, -1L);
	    		if (functionInstanceId != -1L){
	    			myFunction = MyFunctionModel.getInstance().getMyFunction(LoginModel.getInstance().getMyProfile(), functionInstanceId);
	    		}
	    	}
    	}
    	return myFunction;
    }
	
	/**
	 * Picks one of four states: unresolved function shows an error, a non-configurable function
	 * hides the rows and shows the message view, a configurable function without parameters hides
	 * the rows, otherwise the rows are rebuilt.
	 */
	protected void displayMyFunction(){
		if (getMyFunction() == null){
			showMessage(StringResources.SERVICE_ERROR);
		}else if (!getMyFunction().isConfigurable()){
			llMyParameters.setVisibility(View.GONE);
			tvMessage.setVisibility(View.VISIBLE);
		}else if (getMyFunction().getParameters() == null || getMyFunction().getParameters().isEmpty()){
			llMyParameters.setVisibility(View.GONE);
		}else{
			llMyParameters.setVisibility(View.VISIBLE);
			fillMyParameters();
		}
	}
	
	/**
	 * Requires a signed-in profile before starting the task. On success the host activity returns
	 * RESULT_OK and finishes; a cancel also finishes it. An error shows a message only when the
	 * profile has disappeared meanwhile.
	 */
	private void add(){
    	if (LoginModel.getInstance().getMyProfile() == null){
			showMessage(StringResources.SERVICE_ERROR);
		} else {
			new AddMyFunctionTask(getMyFunction(), getBaseActivity()).executeAsync(new ITaskListener<Void>() {

				@Override
				public void onStart() {
				}

				@Override
				public void onSuccess(Void result) {
					Toast.makeText(getBaseActivity(), StringResources.FUNCTION_ADDED, Toast.LENGTH_LONG).show();
					
					getBaseActivity().setResult(Activity.RESULT_OK);
					getBaseActivity().finish();
				}

				@Override
				public void onError(Exception e) {
					if (LoginModel.getInstance().getMyProfile() == null) {
						showMessage(StringResources.SERVICE_ERROR);
					} 
				}

				@Override
				public void onCancel() {
					getBaseActivity().finish();
				}
				
			});
		}
    }
    
    /**
     * Same profile guard as add; on success the host activity finishes and a toast confirms the
     * save, while errors and cancel leave the screen as it is.
     */
    private void save(){
    	if (LoginModel.getInstance().getMyProfile() == null){
			showMessage(StringResources.SERVICE_ERROR);
		} else {
			new UpdateMyFunctionTask(getMyFunction(), getBaseActivity()).executeAsync(new ITaskListener<Void>() {

				@Override
				public void onStart() {
				}

				@Override
				public void onSuccess(Void result) {
					getBaseActivity().finish();
					Toast.makeText(getBaseActivity(), StringResources.FUNCTION_SAVED, Toast.LENGTH_LONG).show();
				}

				@Override
				public void onError(Exception e) {
					if (LoginModel.getInstance().getMyProfile() == null) {
					} 
				}

				@Override
				public void onCancel() {
				}
				
			});
		}
    }
	
	private void fillMyParameters(){
		// Clearing first lets this run again after every result or service link without stacking
		// duplicate rows.
		llMyParameters.removeAllViews();
		View view = null;
		// Each parameter type maps to one row builder; email, name and identifier share the plain
		// text row.
		for (MyParameter myParameter : getMyFunction().getParameters()) {
			switch (myParameter.getType()) {
			case EMAIL:
			case NAME:
			case IDENTIFIER:
				view = getMyParameterDefaultView(myParameter);
				break;
			case URL :
				view = getMyParameterUrlView(myParameter);
				break;
			case LOCATION :
				view = getMyParameterLocationView(myParameter);
				break;
			case TWITTER :
				// Twitter gets a connect row only when the app configuration enables Twitter
				// connect; otherwise it is edited as free text.
				if (GalrolixApp.getInstance().getConfiguration().getTwitterConfiguration().isConnectEnabled()){
					view = getMyParameterServiceView(myParameter);
				}else{
					view = getMyParameterTextareaView(myParameter);
				}
				break;
			case LINKEDIN :
			case FACEBOOK :
			case GOOGLEPLUS :
				view = getMyParameterServiceView(myParameter);
				break;
			case TEXTAREA :
				view = getMyParameterTextareaView(myParameter);
				break;
			default:
				break;
			}
			
			if (view != null){
				llMyParameters.addView(view);
			}
		}
	}

	/**
	 * Plain single-line row: label plus an EditText whose whole text is copied into the parameter
	 * on every change.
	 */
	private View getMyParameterDefaultView(final MyParameter myParameter){
		View view = layoutInflater.inflate(R.layout.my_parameter_default_item, null);
		TextView tvName = (TextView) view.findViewById(R.id.tvName);
		final EditText etValue = (EditText) view.findViewById(R.id.etValue);
		
		tvName.setText(myParameter.getLabel());
		// The initial value is set before the watcher is attached, so filling the field does not
		// write back into the parameter.
		etValue.setText(myParameter.getValue());

		etValue.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				myParameter.setValue(etValue.getText().toString());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		// Email parameters get the email-address keyboard variation; other types keep the layout's
		// input type.
		switch (myParameter.getType()) {
		case EMAIL:
			etValue.setInputType(EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			break;
		case URL :
			etValue.setInputType(EditorInfo.TYPE_TEXT_VARIATION_URI);
			break;
		default:
			break;
		}
		
		return view;
	}
	
	/**
	 * URL row: editable text plus a link icon that opens the web fragment with the current value.
	 */
	private View getMyParameterUrlView(final MyParameter myParameter){
		View view = layoutInflater.inflate(R.layout.my_parameter_url_item, null);
		TextView tvName = (TextView) view.findViewById(R.id.tvName);
		final EditText etValue = (EditText) view.findViewById(R.id.etValue);
		ImageView ivLink = (ImageView) view.findViewById(R.id.ivLink);
		
		tvName.setText(myParameter.getLabel());
		String value = myParameter.getValue();
		// Here the watcher is attached before setText, so showing the initial value also passes
		// through the watcher and writes the same string back into the parameter.
		etValue.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				myParameter.setValue(etValue.getText().toString());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		etValue.setText(value);
		
		ivLink.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean handle = false;
				// Reacts only to ACTION_DOWN and returns true to consume it, so one touch opens
				// one web screen.
				if (event != null && event.getAction() == MotionEvent.ACTION_DOWN) {
					showWebActivity(myParameter);
					handle = true;
				}
				return handle;
			}
		});
		return view;
	}
	
	/**
	 * Location row: the field shows the stored point's name and a touch opens the location picker
	 * instead of allowing typing.
	 */
	private View getMyParameterLocationView(final MyParameter myParameter){
		GeoPoint geoPoint = myParameter.getGeoPointValue();
		View view = layoutInflater.inflate(R.layout.my_parameter_location_item, null);
		TextView tvName = (TextView) view.findViewById(R.id.tvName);
		EditText etValue = (EditText) view.findViewById(R.id.etValue);
	
		tvName.setText(myParameter.getLabel());
		etValue.setText(geoPoint.getName());
		etValue.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean handle = false;
				if (event != null && event.getAction() == MotionEvent.ACTION_DOWN) {
					showLocationActivity(myParameter);
					handle = true;
				}
				return handle;
			}
		});
		// accepts no keys: the location is picked in the location screen
		etValue.setKeyListener(new NumberKeyListener() {

			// Input type 0 is InputType.TYPE_NULL, so the soft keyboard is not given an editable
			// text type for this field.
			public int getInputType() {
				return 0;
			}

			@Override
			protected char[] getAcceptedChars() {
				return new char[0];
			}
		});

		return view;
	}
	
	/**
	 * Multi-line free-text row; it copies edits into the parameter the same way as the plain row
	 * but keeps the layout's input type.
	 */
	private View getMyParameterTextareaView(final MyParameter myParameter){
		View view = layoutInflater.inflate(R.layout.my_parameter_textarea_item, null);
		TextView tvName = (TextView) view.findViewById(R.id.tvName);
		final EditText etValue = (EditText) view.findViewById(R.id.etValue);

		tvName.setText(myParameter.getLabel());
		etValue.setText(myParameter.getValue());
		etValue.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				myParameter.setValue(etValue.getText().toString());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});

		return view;
	}
	
	
	/**
	 * Social service row. When the profile already has that service linked, the parameter value is
	 * taken from it and an info line replaces the configure button; otherwise the button is shown.
	 * The button runs a chain: fetch service data, store it with AddServiceDataTask, refresh the
	 * account with CheckMyAccountTask, then rebuild the rows so this method reads the newly linked
	 * service.
	 */
	private View getMyParameterServiceView(final MyParameter myParameter){
		View view = layoutInflater.inflate(R.layout.my_parameter_service_item, null);
		Button btnConfigure = (Button) view.findViewById(R.id.btnConfigure);
		TextView tvInfo = (TextView) view.findViewById(R.id.tvInfo);

		switch (myParameter.getType()) {
		case FACEBOOK:
			final ServiceDataRO serviceFacebook = LoginModel.getInstance().getMyService(TokenTypeRO.FACEBOOK);
			if (serviceFacebook != null){
				// Facebook stores the service identifier as the parameter value.
				myParameter.setValue(serviceFacebook.getIdentifier());
				tvInfo.setVisibility(View.VISIBLE);
				tvInfo.setText(StringResources.SOCIAL_CONNECTED(serviceFacebook.getName()));
				btnConfigure.setVisibility(View.GONE);
			}else{
				tvInfo.setVisibility(View.GONE);
				btnConfigure.setVisibility(View.VISIBLE);
			}
			btnConfigure.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					new GetFacebookServiceDataTask(getBaseActivity(), new GetFacebookServiceDataTaskListener() {
						
						@Override
						public void onOK(ServiceDataRO serviceData) {
							new AddServiceDataTask(getBaseActivity(), serviceData).executeAsync(new ITaskListener<Void>() {
								
								@Override
								public void onStart() {
								}
								
								@Override
								public void onError(Exception e) {
								}
								
								@Override
								public void onSuccess(Void result) {
									// The account check shows a cancelable progress and its own
									// error display; cancelling it leaves this fragment through
									// backFragment.
									final CheckMyAccountTask task = new CheckMyAccountTask(getBaseActivity());
									task.setErrorVisible(true);
									task.setProgressCancelable(true);
									task.setProgressVisible(true);
									task.executeAsync(new ITaskListener<Void>() {
										
										@Override
										public void onStart() {
										}
										
										@Override
										public void onSuccess(Void result) {
											// Rebuilding the rows rereads LoginModel, so the row
											// now shows the connected state and the parameter gets
											// its value.
											displayMyFunction();
										}
										
										@Override
										public void onError(Exception e) {
											 showMessage(StringResources.SERVICE_ERROR);
										}
										
										@Override
										public void onCancel() {
											getBaseActivity().backFragment();
										}
									});
								}
								
								@Override
								public void onCancel() {
								}
							});
						}
						
						@Override
						public void onError(Exception e) {
							
						}
					}).execute();
				}
			});
			break;
		case TWITTER:
			final ServiceDataRO serviceTwitter = LoginModel.getInstance().getMyService(TokenTypeRO.TWITTER);
			if (serviceTwitter != null){
				// Unlike Facebook and LinkedIn, Twitter stores the service name rather than the
				// identifier as the parameter value.
				myParameter.setValue(serviceTwitter.getName());
				tvInfo.setVisibility(View.VISIBLE);
				tvInfo.setText(StringResources.SOCIAL_CONNECTED(serviceTwitter.getName()));
				btnConfigure.setVisibility(View.GONE);
			}else{
				tvInfo.setVisibility(View.GONE);
				btnConfigure.setVisibility(View.VISIBLE);
			}
			btnConfigure.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					new GetTwitterServiceDataTask(getBaseActivity(), new GetTwitterServiceDataTaskListener() {
						@Override
						public void onOK(ServiceDataRO serviceData) {
							new AddServiceDataTask(getBaseActivity(), serviceData).executeAsync(new ITaskListener<Void>() {
								
								@Override
								public void onStart() {
								}
								
								@Override
								public void onError(Exception e) {
								}
								
								@Override
								public void onSuccess(Void result) {
									final CheckMyAccountTask task = new CheckMyAccountTask(getBaseActivity());
									task.setErrorVisible(true);
									task.setProgressCancelable(true);
									task.setProgressVisible(true);
									task.executeAsync(new ITaskListener<Void>() {
										
										@Override
										public void onStart() {
										}
										
										@Override
										public void onSuccess(Void result) {
											displayMyFunction();
										}
										
										@Override
										public void onError(Exception e) {
											 showMessage(StringResources.SERVICE_ERROR);
										}
										
										@Override
										public void onCancel() {
											getBaseActivity().backFragment();
										}
									});
								}
								
								@Override
								public void onCancel() {
								}
							});
						}
						
						@Override
						public void onError(Exception e) {
							
						}
					}).execute();
				}
			});
			break;
		case LINKEDIN:
			final ServiceDataRO serviceLinkedin = LoginModel.getInstance().getMyService(TokenTypeRO.LINKEDIN);
			if (serviceLinkedin != null){
				// LinkedIn stores the identifier, as Facebook does.
				myParameter.setValue(serviceLinkedin.getIdentifier());
				tvInfo.setVisibility(View.VISIBLE);
				tvInfo.setText(StringResources.SOCIAL_CONNECTED(serviceLinkedin.getName()));
				btnConfigure.setVisibility(View.GONE);
			}else{
				tvInfo.setVisibility(View.GONE);
				btnConfigure.setVisibility(View.VISIBLE);
			}
		
			btnConfigure.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					new GetLinkedinServiceDataTask(getBaseActivity(), true, new GetLinkedinServiceDataTaskListener() {
						@Override
						public void onOK(ServiceDataRO serviceData) {
							new AddServiceDataTask(getBaseActivity(), serviceData).executeAsync(new ITaskListener<Void>() {
								
								@Override
								public void onStart() {
								}
								
								@Override
								public void onError(Exception e) {
								}
								
								@Override
								public void onSuccess(Void result) {
									final CheckMyAccountTask task = new CheckMyAccountTask(getBaseActivity());
									task.setErrorVisible(true);
									task.setProgressCancelable(true);
									task.setProgressVisible(true);
									task.executeAsync(new ITaskListener<Void>() {
										
										@Override
										public void onStart() {
										}
										
										@Override
										public void onSuccess(Void result) {
											displayMyFunction();
										}
										
										@Override
										public void onError(Exception e) {
											 showMessage(StringResources.SERVICE_ERROR);
										}
										
										@Override
										public void onCancel() {
											getBaseActivity().backFragment();
										}
									});
								}
								
								@Override
								public void onCancel() {
								}
							});
						}
						
						@Override
						public void onError(Exception e) {
							
						}
					}).execute();
				}
			});
			break;
		// Google+ rows are returned without any state or button listener set up here.
		case GOOGLEPLUS:
			break;
		default:
			break;
		}
		
		return view;
	}

	/**
	 * The parameter name travels as the tag, so the answer can be routed back to this parameter in
	 * onActivityResult.
	 */
	private void showLocationActivity(MyParameter myParameter){
		GeoPoint geoPoint = myParameter.getGeoPointValue();
		SelectLocationActivity.showActivityForResult(getBaseActivity(), CALL_EXTRA_LOCATION, StringResources.CONFIGURE_ADDRESS, geoPoint.getName(), InformationsContentConfiguration.LocationType.ADDRESS, myParameter.getName());
		
	}
	
	private void showWebActivity(MyParameter myParameter) {
		// Opens the web fragment on the current URL, with the parameter name as tag for routing
		// the answer back.
		WebFragment fragment = WebFragment.getFragment(CALL_EXTRA_URL, StringResources.CONFIGURE_ADDRESS, myParameter.getValue(), myParameter.getName(), true);
		getBaseActivity().showFragment(fragment, true, true);
	}
	
	/**
	 * Dispatches on the result code, finds the target parameter by the tag echoed back in the
	 * intent, stores the returned value and rebuilds all rows so the new value is shown. A null
	 * intent is ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String value = null;
		String parameterName = null;
		if (data != null){
			if (resultCode == CALL_EXTRA_LOCATION){
				GeoPoint geoPoint = null;
				// When the picker returns no result, geoPoint stays null and the parameter's
				// location is set to null.
				if (SelectLocationActivity.getResultFromIntent(data) != null){
					geoPoint = SelectLocationActivity.getResultFromIntent(data).toGeoPoint();
				}
				parameterName = SelectLocationActivity.getTagFromIntent(data);
				getMyFunction().getMyParameter(parameterName).setValue(geoPoint);
				displayMyFunction();
			}else if (resultCode == CALL_EXTRA_URL){
				value = WebFragment.getResultFromIntent(data);
				parameterName = WebFragment.getTagFromIntent(data);
				getMyFunction().getMyParameter(parameterName).setValue(value);
				displayMyFunction();
			}
		}

	}

	/**
	 * ADD for a catalog function not yet owned by the profile, EDIT for an existing instance.
	 */
	private enum DisplayMode{ ADD, EDIT }
}
