/*
 * Lets the user change their password by entering the old one and the new one twice. Input is
 * checked locally in field order: the first problem found is shown in an alert and focus moves to
 * that field. Only when every check passes is the change sent asynchronously. On success a toast
 * is shown, the keyboard is hidden and the previous fragment returns. The right navigation button
 * and the Done key on the confirm field both start the same check.
 */
package com.galrolix.framework.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.configuration.navigation.NavigationConfiguration;
import com.galrolix.framework.controller.ChangePasswordTask;
import com.galrolix.framework.controller.Task;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.Util;

public class MyPasswordFragment extends BaseFragment<Void>
{
	/** GUI components */
	
	private EditText etOldPassword;
	private EditText etNewPassword;
	private EditText etConfirmPassword;
	
	private InputMethodManager imm;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		
		rightButtonAction = new View.OnClickListener() 
		{
	        @Override
	        public void onClick(View v) 
	        {
				changePassword();
			}
		};
		
		((BaseActivity) getActivity()).setTypeNavigationConfiguration(NavigationConfiguration.TypeNavigationConfiguration.CHANGE_PASSWORD);

		
		return rootView;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.my_password;
	}

	@Override
	public void init()
	{
		// Kept so bind can ask for the soft keyboard on the old password field.
		this.imm = (InputMethodManager) this.getBaseActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		this.etOldPassword 		= (EditText) this.getView().findViewById(R.id.etOldPassword);
		this.etNewPassword 		= (EditText) this.getView().findViewById(R.id.etNewPassword);
		this.etConfirmPassword 	= (EditText) this.getView().findViewById(R.id.etConfirmPassword);
			
		this.etConfirmPassword.setOnEditorActionListener(new EditText.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// Returning false leaves the event unconsumed, so the editor's default Done
				// handling still runs after the check.
				if (actionId == EditorInfo.IME_ACTION_DONE)
				{
					changePassword();
				}
				return false;
			}
		});
	}

	@Override
	public void load() throws Exception {}

	@Override
	public void bind()
	{
		// Each bind puts focus on the old password field and requests the keyboard for it.
		this.etOldPassword.requestFocus();
		this.imm.showSoftInput(this.etOldPassword, InputMethodManager.SHOW_IMPLICIT);
	}

	private void changePassword()
	{

		// Values are trimmed, so a field holding only spaces counts as empty, and surrounding
		// spaces are not part of what is sent.
		String oldPassword 		= this.etOldPassword.getText().toString().trim();
		String newPassword 		= this.etNewPassword.getText().toString().trim();
		String confirmPassword 	= this.etConfirmPassword.getText().toString().trim();

		String error = null;
		// Checks stop at the first failure. Example: if old is filled, new is "abc" and confirm is
		// "abd", the mismatch error shows with focus on confirm. If new were empty, that error
		// would be reported first even with confirm also empty.
		if (oldPassword.equals("")) 
		{
			error = Resources.StringResources.CHANGE_PASSWORD_OLD_EMPTY;
			this.etOldPassword.requestFocus();
		}
		else if (newPassword.equals("")) 
		{
			error = Resources.StringResources.CHANGE_PASSWORD_NEW_EMPTY;
			this.etNewPassword.requestFocus();
		}
		else if (confirmPassword.equals(""))
		{
			error = Resources.StringResources.CHANGE_PASSWORD_CONFIRM_EMPTY;
			this.etConfirmPassword.requestFocus();
		}
		else if (!newPassword.equals(confirmPassword)) 
		{
			error = Resources.StringResources.CHANGE_PASSWORD_CONFIRM_ERROR;
			this.etConfirmPassword.requestFocus();
		}

		if (error != null) 
		{
			Util.createAlertDialog(this.getActivity(), error).show(); 
		}
		else 
		{
			// The listener acts only on success. On error or cancel the form stays open with its
			// input as entered.
			ChangePasswordTask task = new ChangePasswordTask(oldPassword, newPassword, this.getBaseActivity());
	        task.executeAsync(new Task.ITaskListener<Void>()
	        {
		        @Override
		        public void onStart() {}

		        @Override
		        public void onCancel() {}

		        @Override
		        public void onSuccess(Void result)
		        {
					Toast.makeText(getActivity(), Resources.StringResources.CHANGE_PASSWORD_SUCCESS, Toast.LENGTH_LONG).show();
					// The toast is created from the activity before finish hides the keyboard and
					// pops this fragment.
					finish();
		        }

		        @Override
		        public void onError(Exception e) {}
	        });
		}
	}

	private void finish()
	{
		this.getBaseActivity().hideSoftKeyboard();
		this.getBaseActivity().backFragment();
	}
	
	/**
	 * Creates the fragment with no arguments; none are set before it is shown.
	 */
	public static MyPasswordFragment createFragment()
	{
		MyPasswordFragment frag_pass = new MyPasswordFragment();
		return frag_pass;
	}

}
