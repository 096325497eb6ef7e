/*
 * Runs the second subscription step. It shows a SubscriptionInformationsContent form, fills it
 * from the profile, the "subscription" configuration and the saved subscription, and submits the
 * shared subscription with SubscriptionTask. The valid button and the confirm dialog opened by the
 * right navigation button both lead to validSubscription, which sends only when the form's doValid
 * passes. On success it closes the login activity if one exists, copies the zone id into
 * LoginModel, resets SubscriptionModel, and starts account check and session refresh tasks.
 * onActivityResult forwards picked images, location results and zone results to the form.
 */
package com.galrolix.framework.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.SelectLocationActivity;
import com.galrolix.framework.component.SubscriptionInformationsContent;
import com.galrolix.framework.configuration.InformationsContentConfiguration;
import com.galrolix.framework.configuration.navigation.NavigationConfiguration;
import com.galrolix.framework.controller.CheckMyAccountTask;
import com.galrolix.framework.controller.LogoutTask;
import com.galrolix.framework.controller.RefreshSessionTask;
import com.galrolix.framework.controller.SubscriptionTask;
import com.galrolix.framework.controller.Task;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.SubscriptionModel;
import com.galrolix.framework.model.vo.Subscription;
import com.galrolix.framework.service.ro.AccountRO;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.Util;

public class SubscriptionTwo extends BaseFragment<Void> {
	
	/**
	 * This is compared with the result code, not the request code, in onActivityResult.
	 */
	private static final int CALL_EXTRA_LOCATION = 10;
	private LinearLayout rootview;
	/**
	 * Built in code during init rather than inflated, and attached to rootview in bind.
	 */
	private SubscriptionInformationsContent contentView;
	private Button btValid;
    private ProgressBar pgLoad;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		// The right button asks for confirmation first. VALID runs validSubscription and CANCEL
		// only dismisses the dialog.
		this.rightButtonAction = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog alertDialog = Util.createAlertDialog(getBaseActivity(), Resources.StringResources.SUBSCRIPTION_THREE_BUTTON_CONFIRM);
                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, Resources.StringResources.CANCEL, new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();                       
                    }
                });
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, Resources.StringResources.VALID, new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        validSubscription();                   
                    }
                });
                alertDialog.show();
			}
		};
		this.getBaseActivity().setTypeNavigationConfiguration(NavigationConfiguration.TypeNavigationConfiguration.GO_NEXT);
		return rootView;
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.subscription_two;
	}

	@Override
	public void init() {
		//-- Register this fragment as the pending one in the configuration
		GalrolixApp.getInstance().getConfiguration().setPendingFragment(this);
		//-- Resize the layout when the keyboard is displayed
		this.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
       
		this.setAnalyticsViewName("Subscription - Step 2");
		
        // For logged, non-guest accounts of another type, the account email is copied into the
        // subscription that SubscriptionTask sends.
        if(LoginModel.getInstance().isLogged() && !LoginModel.getInstance().isGuest() && LoginModel.getInstance().getMyAccount() != null && LoginModel.getInstance().getMyAccount().getType() != AccountRO.AccountTypeRO.GALROLIX){//-- If social connection, preset the email from what give the social network 
        	SubscriptionModel.getInstance().getSubscription().setEmail(LoginModel.getInstance().getMyAccount().getEmail());
        }
		
		this.rootview = (LinearLayout) this.getView().findViewById(R.id.rootfragview);
		this.contentView = new SubscriptionInformationsContent(getBaseActivity());
		this.btValid = (Button) this.getView().findViewById(R.id.btValid);
		this.pgLoad = (ProgressBar) this.getView().findViewById(R.id.pgLoad);
	}
	
	@Override
	public void load() throws Exception {
	}

	@Override
	public void bind() {
		this.getBaseActivity().setNavigationBarTitle(Resources.StringResources.SUBSCRIPTION_TWO_TITLE);
		rootview.addView(this.contentView);
		try {
		    // The form is first filled from the profile. The configuration and the saved
		    // subscription below can then apply on top of it.
		    this.contentView.bind(this, LoginModel.getInstance().getMyProfile(), null);
		    
		    InformationsContentConfiguration config = GalrolixApp.getInstance().getConfiguration().getInformationsContentConfiguration("subscription");
		    
		    // A missing "subscription" configuration is skipped, and the form keeps its profile
		    // binding.
		    if(config != null){
		        this.contentView.bindConfiguration(config);
		    }

		    // Saved subscription data fills the form only for new or GALROLIX accounts; social
		    // accounts keep the profile values.
		    if((LoginModel.getInstance().getMyAccount() == null || LoginModel.getInstance().getMyAccount().getType() == AccountRO.AccountTypeRO.GALROLIX) && SubscriptionModel.getInstance().getSubscription() != null ){
				this.contentView.bindData(SubscriptionModel.getInstance().getSubscription());
			}
		    else if(!LoginModel.getInstance().isSubscriptionStepOneAvailableForSocialNetworks()){
	            getBaseActivity().getLeftButton().setOnClickListener(
	                new View.OnClickListener() {

	                @Override
	                public void onClick(View v) {
	                    new LogoutTask(LogoutTask.LogoutTaskMode.SHOW_SPLASH_SCREEN).executeAsync(null);
	                }
	            });
	        }
		} catch (Exception e) {
			// Any binding failure shows the generic service error. The valid button listener is
			// still attached after this.
			e.printStackTrace();
			this.showMessage(Resources.StringResources.SERVICE_ERROR);
		}
		this.btValid.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				validSubscription();
			}
		});
	}

    private void validSubscription() {
        // Nothing is sent when doValid returns false.
        if (contentView.doValid()) {
            SubscriptionTask subscriptionTask = new SubscriptionTask(SubscriptionModel.getInstance().getSubscription(), getBaseActivity());
            subscriptionTask.setProgressVisible(true);
            // The task's progress cannot be cancelled. The fragment's own loading state is set in
            // onStart.
            subscriptionTask.setProgressCancelable(false);
            subscriptionTask.executeAsync(new Task.ITaskListener<Void>() {
                @Override
                public void onStart() {
                    // The valid button is hidden while loading, so the request cannot be sent
                    // twice from it.
                    SubscriptionTwo.this.setUiLoading(true);
                }

                @Override
                public void onSuccess(Void result) {
                    if(Util.getLoginActivity() != null){
                        Util.getLoginActivity().finish();
                    }

                    //-- Remove session data	
                    Subscription subscription = SubscriptionModel.getInstance().getSubscription();
                    // The zone id must be read before init resets SubscriptionModel, or it would
                    // come from the fresh subscription.
                    LoginModel.getInstance().setZoneId(subscription.getZoneId()); 
                    SubscriptionModel.getInstance().init();

                    CheckMyAccountTask checkMyAccountTask = new CheckMyAccountTask(getBaseActivity());
                    checkMyAccountTask.setOpenPendingAdminFragment(true);
                    checkMyAccountTask.executeAsync(null);
                    // Both follow-up tasks run without listeners. On success this fragment never
                    // clears its loading state.
                    new RefreshSessionTask(getBaseActivity()).executeAsync(null);
                }

                @Override
                public void onCancel() {
                    setUiLoading(false);
                }

                @Override
                public void onError(Exception e) {
                    // Failures and cancels show the button again so the user can retry.
                    setUiLoading(false);               
                }
            });
        }
    }

    private void setUiLoading(boolean loading) {
        if(loading){
            pgLoad.setVisibility(View.VISIBLE);
            btValid.setVisibility(View.GONE);
        }else{
            pgLoad.setVisibility(View.GONE);
            btValid.setVisibility(View.VISIBLE);
        }
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(this.contentView != null){
			// Request code 126 takes the image stored on the activity and then clears it there, so
			// it is used only once.
			if(requestCode == 126) {
				// When an Image is picked
				this.contentView.setNewPicture(this.getBaseActivity().getSelectedImage());
				this.getBaseActivity().setSelectImage(null);
			}
			// The location result is forwarded only when there is data and SelectLocationActivity
			// can read a result from it. Otherwise result code 5952 forwards the data, which may
			// be null, to zoneResult.
			if (resultCode == CALL_EXTRA_LOCATION) {
				if (data != null && SelectLocationActivity.getResultFromIntent(data) != null) {
					this.contentView.locationResult(data);
				}
			}else if ( resultCode == 5952) {
				this.contentView.zoneResult(data);
			}
		}
	}
}
