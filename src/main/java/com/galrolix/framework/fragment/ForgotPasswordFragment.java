/*
 * Collects an e-mail, plus a nickname when the app configuration asks for one, and sends a
 * password-reset request. init reads the nickname flag that both the layout and valid depend on.
 * valid checks the inputs and shows the last-set error in an alert. When there is no error it runs
 * ForgotPasswordTask, and on success it stores the e-mail as the login username and goes back.
 */
package com.galrolix.framework.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.MenuActivity;
import com.galrolix.framework.component.EditTextImageRemove;
import com.galrolix.framework.configuration.ForgotPassword;
import com.galrolix.framework.controller.ForgotPasswordTask;
import com.galrolix.framework.controller.Task;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.Util;

public class ForgotPasswordFragment extends BaseFragment<Void>{

	private Button btValid;
	private EditTextImageRemove etEmail;
	private EditTextImageRemove etNickname;
	private TextView txtInfo;

	private boolean nickname = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		// Sliding is turned off only for a MenuActivity host; the left button label and right
		// button state change for any host.
		if(getBaseActivity() instanceof MenuActivity) {
			((MenuActivity) getBaseActivity()).disableSliding();
		}
		getBaseActivity().getLeftButton().setText(Resources.StringResources.CANCEL);
		getBaseActivity().getRightButtonOne().setEnabled(true);
		return rootView;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.forgot_password;
	}

	@Override
	public void init() {
		setAnalyticsViewName("Forgotten password");
		ForgotPassword forgotPassword = GalrolixApp.getInstance().getConfiguration().getForgotPassword();
		// Read on each init; it controls both the visibility of the nickname field and whether
		// valid reads and checks it.
		nickname = forgotPassword.getNickname();
		etEmail = (EditTextImageRemove)getView().findViewById(R.id.etEmail);
		btValid = (Button)getView().findViewById(R.id.btValid);
		etNickname = (EditTextImageRemove)getView().findViewById(R.id.etNickname);
		txtInfo = (TextView)getView().findViewById(R.id.txtInfo);
		btValid.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				valid();		
			}
		});
		txtInfo.setText(Resources.StringResources.FORGOT_PASSWORD_HEADER(nickname));

		etEmail.setVisibility(View.VISIBLE);
		if(!nickname){
			etNickname.setVisibility(View.GONE);
		}
		// Prefills the e-mail only when the saved username passes the e-mail check, so a nickname
		// login leaves the field empty.
		if(Util.isEmailAddress(LoginModel.getInstance().getUsername())){
			etEmail.setText(LoginModel.getInstance().getUsername());
		}
	}

	@Override
	public void load() throws Exception {
	}

	@Override
	public void bind() {
	}

	private void valid(){
		String emailStr = etEmail.getText().toString().trim();
		// Stays null when nicknames are off, and ForgotPasswordTask then receives that null.
		String nicknameStr = null;
		if(nickname){
			nicknameStr = etNickname.getText().toString().trim();
		}
		String error = null;
		if(emailStr.equals("")){
			error = Resources.StringResources.SUBSCRIPTION_EMAIL_EMPTY;
			etEmail.requestFocus();
		} else if(!Util.isEmailAddress(emailStr)){
			error = Resources.StringResources.SUBSCRIPTION_EMAIL_ERROR;
			etEmail.requestFocus();
		}
		// Checked after the e-mail, so if both fields are wrong the nickname message replaces the
		// e-mail one and focus moves to the nickname field; for an empty e-mail and an empty
		// nickname the alert shows the nickname-empty text.
		if(nickname && nicknameStr.equals("")){
			error = Resources.StringResources.SUBSCRIPTION_NICKNAME_EMPTY;
			etNickname.requestFocus();
		}
		if(error != null){
			Util.createAlertDialog(getBaseActivity(), error).show();
		} else {
			// The third argument is null; onError is empty, so on failure this fragment shows
			// nothing and stays open.
			new ForgotPasswordTask(emailStr, nicknameStr, null, getBaseActivity()).executeAsync(new Task.ITaskListener<Void>(){
				@Override
				public void onStart() {
				}

				@Override
				public void onCancel() {
				}

				@Override
				public void onSuccess(Void result) {
					Toast.makeText(getBaseActivity(), Resources.StringResources.FORGOT_PASSWORD_EMAIL_SENT, Toast.LENGTH_SHORT).show();
					//remember the e-mail as the login username
					LoginModel.getInstance().setUsername(emailStr);
					finish();
				}

				@Override
				public void onError(Exception e) {
				}	
			});	
		}
	}

	private void finish(){
		getBaseActivity().backFinish();
	}

	/**
	 * No parameter is set; everything comes from the configuration and the login model in init.
	 */
	public static ForgotPasswordFragment createFragment(){
		ForgotPasswordFragment forgotPasswordFragment = new ForgotPasswordFragment();
		return forgotPasswordFragment;
	}
}
