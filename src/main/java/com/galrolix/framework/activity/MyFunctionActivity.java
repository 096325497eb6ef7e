/*
 * Shows one function with its parameters so it can be added or edited. The function is resolved
 * lazily from the launch intent, either from the catalog by function ID or from the logged-in
 * profile's instances by instance ID, and cached in a field; the display mode follows from whether
 * that function carries an instance ID. Parameter rows are built per parameter type into a
 * vertical container: text rows write edits straight back into their parameter objects, while
 * location rows are read-only and open the location picker, whose result is stored in the
 * parameter named by the returned tag. The request code travels through the intent so valid() can
 * report it back.
 */
package com.galrolix.framework.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrolix.framework.R;
import com.galrolix.framework.configuration.InformationsContentConfiguration;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.MyFunctionModel;
import com.galrolix.framework.model.vo.GeoPoint;
import com.galrolix.framework.model.vo.MyFunction;
import com.galrolix.framework.model.vo.MyParameter;
import com.galrolix.framework.service.ro.ServiceDataRO;
import com.galrolix.framework.utils.Resources;

public class MyFunctionActivity extends BaseActivity {
	
	
	
	
	///////////////////////////////////////////////////////
	//// Enum section /////////////////////////////////////
	///////////////////////////////////////////////////////
	
	/**
	 * Display mode.
	 */
	private enum DisplayMode {
		
		/**
		 * The "ADD" mode.
		 */
		ADD,
		
		/**
		 * The "EDIT" mode.
		 */
		EDIT
		
	}
	
	
	
	
	///////////////////////////////////////////////////////
	//// Constants section ////////////////////////////////
	///////////////////////////////////////////////////////
	
	/**
	 * The extra name for the ID of the function.
	 */
	private static final String EXTRA_FUNCTION_ID = "functionId";
	
	/**
	 * The extra name for the ID of the function instance.
	 */
	private static final String EXTRA_FUNCTION_INSTANCE_ID = "functionInstanceId";
	
	/**
	 * The extra name for the request code.
	 */
	private static final String EXTRA_REQUEST_CODE = "requestCode";
	
	/**
	 * The call to select location activity.
	 */
	private static final int CALL_EXTRA_LOCATION = 10;
	
	/**
	 * The call to configure url.
	 */
	private static final int CALL_EXTRA_URL = 11;
	
	
	
	
	///////////////////////////////////////////////////////
	//// Member section ///////////////////////////////////
	///////////////////////////////////////////////////////
	
	/**
	 * The layout inflater.
	 */
	private LayoutInflater layoutInflater;
	
	/**
	 * The function.
	 */
	private MyFunction myFunction;
	
	
	
	
	///////////////////////////////////////////////////////
	//// Override section /////////////////////////////////
	///////////////////////////////////////////////////////

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The content view and the inflater are set up before displayMyFunction, since any
		// parameter row is inflated with layoutInflater and placed in a view of this layout.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_function);
		
		// Init member.
		layoutInflater = LayoutInflater.from(this);
		
		// Display function.
		displayMyFunction();
	}
	
	
	
	
	///////////////////////////////////////////////////////
	//// getter section ///////////////////////////////////
	///////////////////////////////////////////////////////
	
	/**
	 * Getter for field myFunction.
	 */
	protected MyFunction getMyFunction() {
		// Resolved once and cached, so later calls return the same object. The function ID takes
		// precedence over the instance ID, and -1 is the absence marker for both extras. If
		// neither extra is present, or the lookup returns null, the field stays null and the
		// lookup runs again on the next call.
		if (myFunction == null) {
			long functionId = getIntent().getLongExtra(EXTRA_FUNCTION_ID, -1);
			if (functionId != -1) {
				myFunction = MyFunctionModel.getInstance().getFunctionFromCatalog(functionId);
			} else {
				long functionInstanceId = getIntent().getLongExtra(EXTRA_FUNCTION_INSTANCE_ID, -1);
				if (functionInstanceId != -1) {
					// Instances are looked up against the logged-in profile's data, so this path
					// relies on a login having happened.
					myFunction = MyFunctionModel.getInstance().getMyFunction(LoginModel.getInstance().getMyProfile(), functionInstanceId);
				}
			}
		}
		return myFunction;
	}
	
	/**
	 * Getter for displayMode.
	 */
	protected DisplayMode getDisplayMode() {
		// Null when no function could be resolved; otherwise ADD for a catalog function without an
		// instance ID and EDIT for an existing instance.
		DisplayMode result = null;
		if (getMyFunction() != null) {
			result = getMyFunction().getFunctionInstanceId() == null ? DisplayMode.ADD : DisplayMode.EDIT;
		}
		return result;
	}
	
	
	
	
	///////////////////////////////////////////////////////
	//// Display function section /////////////////////////
	///////////////////////////////////////////////////////
	
	/**
	 * Display my function.
	 */
	protected void displayMyFunction() {
		
		// Check function.
		if (getMyFunction() == null) {
			// Closes the screen when neither extra resolved to a function.
			finish();
		}
	}
	
	/**
	 * Fill all my parameters for the current function.
	 */
	private void fillMyParameters() {
		
		// Init View.
		LinearLayout llMyParameters = (LinearLayout) findViewById(R.id.llMyParameters);
		// Cleared first so a rebuild replaces the rows instead of appending a second copy of them.
		llMyParameters.removeAllViews();
		View itemView = null;
		
		// Parse all parameters.
		for (final MyParameter myParameter : getMyFunction().getParameters()) {
			// IDENTIFIER, NAME and EMAIL share the plain text row, URL gets a read-only row,
			// FACEBOOK a service button row, LOCATION a picker row and TEXTAREA a multi-line row.
			switch (myParameter.getType()) {
			case URL : itemView = getMyParameterUrlView(myParameter); break;
			case FACEBOOK : itemView = getMyParameterServiceView(myParameter); break;
			case IDENTIFIER : itemView = getMyParameterDefaultView(myParameter); break;
			case NAME : itemView = getMyParameterDefaultView(myParameter); break;
			case EMAIL : itemView = getMyParameterDefaultView(myParameter); break;
			case LOCATION : itemView = getMyParameterLocationView(myParameter); break;
			case TEXTAREA : itemView = getMyParameterTextareaView(myParameter); break;
			default : break;
			}
			
			// Add item.
			if (itemView != null) {
				// Rows are added in the order the function lists its parameters.
				llMyParameters.addView(itemView);
			}
		}
	}
	
	/**
	 * Get item view for default parameter type.
	 */
	private View getMyParameterDefaultView(final MyParameter myParameter) {
		// Inflated without a parent, so the row is attached only when fillMyParameters adds it to
		// the container.
		View itemView = layoutInflater.inflate(R.layout.my_parameter_default_item, null);
		final TextView tvName = (TextView) itemView.findViewById(R.id.tvName);
		final EditText etValue = (EditText) itemView.findViewById(R.id.etValue);

		tvName.setText(myParameter.getLabel());
		etValue.setText(myParameter.getValue());
		// Each change copies the field's whole current text into the parameter, so the parameter
		// holds the latest value without a separate save step.
		etValue.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Add a listener on EditText.
				myParameter.setValue(etValue.getText().toString());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// nothing.
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// nothing.
			}
		});
		
		// Only EMAIL and URL switch the keyboard variation; other types keep the input type from
		// the layout.
		switch (myParameter.getType()) {
		case EMAIL:
			etValue.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			break;
		case URL:
			etValue.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
			break;
		default:
			break;
		}
		
		return itemView;
	}
	
	/**
	 * Get parameter view for parameter type URL.
	 */
	private View getMyParameterUrlView(final MyParameter myParameter) {
		View itemView = layoutInflater.inflate(R.layout.my_parameter_url_item, null);
		TextView tvName = (TextView) itemView.findViewById(R.id.tvName);
		EditText etValue = (EditText) itemView.findViewById(R.id.etValue);
		
		tvName.setText(myParameter.getLabel());
		etValue.setText(myParameter.getValue());
		// Consuming ACTION_DOWN stops a tap from focusing the field and opening the keyboard;
		// other events are not consumed.
		etValue.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean handledHere = false;
				if (event != null && event.getAction() == MotionEvent.ACTION_DOWN) {
					handledHere = true;
				}
				return handledHere;
			}
		});
		
		// Make the field read-only.
		etValue.setKeyListener(new NumberKeyListener() {
			// TYPE_NULL asks for no soft keyboard, and the empty accepted-character set makes the
			// key listener reject every typed key.
			public int getInputType() {
				return android.text.InputType.TYPE_NULL;
			}

			@Override
			protected char[] getAcceptedChars() {
				return new char[]{};
			}
		});
		
		return itemView;
	}
	
	/**
	 * Get parameter view for parameter type LOCATION.
	 */
	private View getMyParameterLocationView(final MyParameter myParameter) {
		
		// Get geolocalisable item.
		final GeoPoint geoPoint = myParameter.getGeoPointValue();
		
		// Get parameter view for parameter type LOCATION.
		View itemView = layoutInflater.inflate(R.layout.my_parameter_location_item, null);
		TextView tvName = (TextView) itemView.findViewById(R.id.tvName);
		EditText etValue = (EditText) itemView.findViewById(R.id.etValue);
		
		tvName.setText(myParameter.getLabel());
		// The parameter is expected to hold a geo point, and its name is the text shown in the
		// field.
		etValue.setText(geoPoint.getName());
		etValue.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean handledHere = false;
				if (event != null && event.getAction() == MotionEvent.ACTION_DOWN) {
					handledHere = true;
					// The picker opens on the down event itself, and the event is consumed so the
					// field neither gains focus nor shows a keyboard.
					showLocationActivity(myParameter);
				}
				return handledHere;
			}
		});
		
		// Make the field read-only.
		etValue.setKeyListener(new NumberKeyListener() {
			public int getInputType() {
				return android.text.InputType.TYPE_NULL;
			}

			@Override
			protected char[] getAcceptedChars() {
				return new char[]{};
			}
		});
		
		return itemView;
	}
	
	/**
	 * Get item view for textarea parameter type.
	 */
	private View getMyParameterTextareaView(final MyParameter myParameter) {
		View itemView = layoutInflater.inflate(R.layout.my_parameter_textarea_item, null);
		final TextView tvName = (TextView) itemView.findViewById(R.id.tvName);
		final EditText etValue = (EditText) itemView.findViewById(R.id.etValue);

		tvName.setText(myParameter.getLabel());
		etValue.setText(myParameter.getValue());
		// Same keystroke write-back as the default row, but the input type is left as the textarea
		// layout defines it.
		etValue.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				// Add a listener on EditText.
				myParameter.setValue(etValue.getText().toString());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// nothing.
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// nothing.
			}
		});
		return itemView;
	}
	
	/**
	 * Get parameter view for a social service parameter type.
	 */
	private View getMyParameterServiceView(final MyParameter myParameter) {
		
		// Get parameter view for parameter type SOCIAL.
		View itemView = layoutInflater.inflate(R.layout.my_parameter_service_item, null);
		Button btnConfigure = (Button) itemView.findViewById(R.id.btnConfigure);
		
		// Treat it the view according to the parameter type.
		switch (myParameter.getType()) {
		case FACEBOOK:
			// Get my service.
				ServiceDataRO serviceFacebook = LoginModel.getInstance().getMyService(ServiceDataRO.TokenTypeRO.FACEBOOK);
				// With no Facebook service linked the button invites configuration and the
				// parameter keeps its value; with one linked, its identifier is copied into the
				// parameter while the row is built and the button shows the account name.
				if (serviceFacebook == null) {
					btnConfigure.setText(Resources.StringResources.SOCIAL_CONFIGURE);
				} else {
					myParameter.setValue(serviceFacebook.getIdentifier());
					btnConfigure.setText(Resources.StringResources.SOCIAL_CHANGE(serviceFacebook.getName()));
				}
				
				// Add onClickListener.
				btnConfigure.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
			break;

		default:
			break;
		}
		
		return itemView;
	}
	

	/**
	 * Show location activity.
	 */
	private void showLocationActivity(MyParameter myParameter) {
		// Get item to configure.
		GeoPoint geoPoint = myParameter.getGeoPointValue();
		
		// Open the location selection.
		SelectLocationActivity.showActivityForResult(this,
				CALL_EXTRA_LOCATION,
				Resources.StringResources.CONFIGURE_ADDRESS,
				geoPoint.getName(),
				InformationsContentConfiguration.LocationType.ADDRESS,
				myParameter.getName());
	}
	
	/**
	 * valid the datas
	 */
	private void valid() {
		Intent data = new Intent();
		// The request code read from the intent is sent back as the result code, 0 when the extra
		// is absent. The result intent is empty but non-null, which is what
		// MyFunctionCatalogActivity checks before closing itself.
		setResult(getIntent().getIntExtra(EXTRA_REQUEST_CODE, 0), data);
		finish();
	}
	
	
	
	
	///////////////////////////////////////////////////////
	//// Navigation section ///////////////////////////////
	///////////////////////////////////////////////////////
	
	/**
	 * Static method for catalog navigation.
	 */
	public static void showActivityForResult(Activity activity, MyFunction myFunction, int requestCode) {
		// A null activity is ignored. When the function has an instance ID that ID is sent, so
		// getMyFunction loads the profile's instance (EDIT); otherwise the catalog function ID is
		// sent (ADD).
		if (activity != null) {
			Intent intent = new Intent(activity, MyFunctionActivity.class);
			Bundle bundle = new Bundle();
			if (myFunction != null && myFunction.getFunctionInstanceId() != null) {
				bundle.putLong(EXTRA_FUNCTION_INSTANCE_ID, myFunction.getFunctionInstanceId());
			} else {
				bundle.putLong(EXTRA_FUNCTION_ID, myFunction.getFunctionId());
			}
			// Also stored as an extra, because valid() reads it from the intent to build its
			// result.
			bundle.putInt(EXTRA_REQUEST_CODE, requestCode);
			intent.putExtras(bundle);
			activity.startActivityForResult(intent, requestCode);
		}
	}
	
	/**
	 * Handle the result of the location selection.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a non-null result intent is handled.
		if (data != null) {
			
			// Force Geopoint.
			GeoPoint newGeoPoint = null;
			
			// Get data according to the result code.
			switch (resultCode) {
			// Matched against CALL_EXTRA_LOCATION. The tag is the parameter name passed to the
			// picker in showLocationActivity and picks the parameter to update; when the picker
			// returned no location the parameter's value becomes null.
			case CALL_EXTRA_LOCATION:
				if (SelectLocationActivity.getResultFromIntent(data) != null) {
					newGeoPoint = SelectLocationActivity.getResultFromIntent(data).toGeoPoint();
				}
				String tag = SelectLocationActivity.getTagFromIntent(data);
				getMyFunction().getMyParameter(tag).setValue(newGeoPoint);
				displayMyFunction();
				break;
			}
		}
	}
}
