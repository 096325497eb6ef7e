/*
 * Builds a settings screen as a vertical list of titled sections inside llSectionSettings, rebuilt
 * from scratch on every bind. bind reads the signed-in profile and account from LoginModel and the
 * app Configuration, then calls addSectionBloc to open a section and add...InSection methods to
 * fill it. Those fill methods find their target through getBlocLayout, so each item lands in
 * whichever section was opened last. Each social network shown either names the linked service or
 * offers a configure button that runs a task chain: fetch the network's service data, add it to
 * the account, re-check the account, then call bind again to redraw. init must run before bind,
 * because it resolves the settings configuration and the section container that bind uses.
 */
package com.galrolix.framework.fragment;

import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.configuration.Configuration;
import com.galrolix.framework.configuration.SettingsConfiguration;
import com.galrolix.framework.controller.AddServiceDataTask;
import com.galrolix.framework.controller.CheckMyAccountTask;
import com.galrolix.framework.controller.GetFacebookServiceDataTask;
import com.galrolix.framework.controller.GetFacebookServiceDataTask.GetFacebookServiceDataTaskListener;
import com.galrolix.framework.controller.GetLinkedinServiceDataTask;
import com.galrolix.framework.controller.GetLinkedinServiceDataTask.GetLinkedinServiceDataTaskListener;
import com.galrolix.framework.controller.GetTwitterServiceDataTask;
import com.galrolix.framework.controller.GetTwitterServiceDataTask.GetTwitterServiceDataTaskListener;
import com.galrolix.framework.controller.LogoutTask;
import com.galrolix.framework.controller.LogoutTask.LogoutTaskMode;
import com.galrolix.framework.controller.Task.ITaskListener;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.service.ro.AccountRO;
import com.galrolix.framework.service.ro.ServiceDataRO;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.Util;

public class SettingsFragment extends BaseFragment<Void> {

	/**
	 * Settings flags read once in init; they decide whether the About and CGU blocks are shown.
	 */
	private SettingsConfiguration conf;
	/**
	 * Outer container that receives every section view built by addSectionBloc.
	 */
	private LinearLayout llSectionSettings;
	/**
	 * Last item view added to the current section; set by each add...InSection method and reset to
	 * null when a new section opens.
	 */
	private View oldView = null;
	/**
	 * Section view opened most recently by addSectionBloc; getBlocLayout adds items into this
	 * section's item container.
	 */
	private View blockCurrent = null;

	@Override
	public void init() {
        this.setAnalyticsViewName("Settings");
		this.conf =  GalrolixApp.getInstance().getConfiguration().getSettingsConfiguration();

		llSectionSettings = (LinearLayout) getView()
				.findViewById(R.id.llSectionSettings);
	}

	@Override
	public void load() throws Exception {
	}

	@Override
	public void bind() {
		// Clearing first keeps a rebind from stacking a second copy of every section under the
		// first.
		if (llSectionSettings.getChildCount() > 0) {
			llSectionSettings.removeAllViewsInLayout();
		}

		String loginName = "";
		LoginModel instance = LoginModel.getInstance();
		if (instance.getMyProfile() != null) {
			loginName = instance.getMyProfile().getDisplayName();
		}  
		if ((instance.getMyAccount() != null)&&(instance.getMyAccount().getEmail() != null)) {
			loginName += " ("+LoginModel.getInstance().getMyAccount().getEmail()+")";
		}    		

		// The authentication section must be opened before its item: after the clear, blockCurrent
		// still points at a removed section until this call replaces it.
		addSectionBloc(Resources.StringResources.SETTINGS_SECTION_AUTHENTIFICATION, true);
		addAuthBlocInSection(loginName);
		Configuration configuration =  GalrolixApp.getInstance().getConfiguration();

		// Each network's section header and item appear only when sharing is enabled for that
		// network in the configuration, and the item's layout depends on whether LoginModel
		// reports the account as linked.
		if(configuration.getFacebookConfiguration().isShareEnabled()){
			addSectionBloc(
					Resources.StringResources.SETTINGS_SECTION_FACEBOOK, true);
			addFacebookBlocInSection(LoginModel.getInstance()
					.checkFacebookStatus());
        }

		if(configuration.getTwitterConfiguration().isShareEnabled()){
			addSectionBloc(
					Resources.StringResources.SETTINGS_SECTION_TWITTER, true);
			addTwitterBlocInSection(LoginModel.getInstance()
					.checkTwitterStatus());
        }

		if( configuration.getGooglePlusConfiguration().isShareEnabled()) {
            addSectionBloc(Resources.StringResources.SETTINGS_SECTION_GOOGLEPLUS, true);
            addGoogleBlocInSection(LoginModel.getInstance().checkGooglePlusStatus());
        }

		if(configuration.getLinkedinConfiguration().isShareEnabled()){
			addSectionBloc(
					Resources.StringResources.SETTINGS_SECTION_LINKEDIN, true);
			addLinkedinBlocInSection(LoginModel.getInstance()
					.checkLinkedinStatus());
        }
		// The About header is always added, so the CGU and technical info blocks below land in
		// this section even when the About block itself is skipped.
		addSectionBloc(Resources.StringResources.SETTINGS_SECTION_ABOUT, true);

		// addAboutBlocInSection is reached only when at least one of the logo or description is
		// enabled, so that block never shows up empty.
		if (conf.getAboutDescription() || conf.getAboutLogo())
			addAboutBlocInSection();

		if (conf.getCGU())
			addCguBlocInSection();

		addTechInfoBlocInSection();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.settings;
	}

	public void addSectionBloc(String title, boolean llWhite) {
		// The section view is inflated without a parent and attached to llSectionSettings
		// explicitly just below.
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.profile_section, null);

		// The 10 dp top padding is converted to pixels, so the gap between sections scales with
		// screen density.
		int viewPadding = (int) Util.convertDpToPixel((float) 10);
		view.setPadding(0, viewPadding, 0, 0);
		llSectionSettings.addView(view);
		this.blockCurrent = view;
		// Resetting oldView marks the new section as having no items yet.
		this.oldView = null;
		TextView child = (TextView) view.findViewById(R.id.tvNameSection);
		child.setText(title);
		LinearLayout llLayoutItemSection = (LinearLayout) blockCurrent
				.findViewById(R.id.llLayoutItemSection);
		// All calls in bind pass true, keeping the layout's own item background; false clears it
		// to transparent.
		if (!llWhite) {
			llLayoutItemSection.setBackgroundColor(Color.TRANSPARENT);
		}
	}

	public void addAuthBlocInSection(String account) {

		LinearLayout llLayoutItemSection = getBlocLayout();

		View newBlocItem = getActivity().getLayoutInflater().inflate(
				R.layout.settings_auth_section, null);
		if (oldView != null) {
		}
		TextView txtAccount = (TextView) newBlocItem
				.findViewById(R.id.txtAccount);
		// The account text goes through CONNECTION_DETAIL_ID, but the line is hidden whenever the
		// raw label is null or empty.
		txtAccount.setText(Resources.StringResources
				.CONNECTION_DETAIL_ID(account));
		if ((account == null) || (account.length() == 0))
			txtAccount.setVisibility(View.GONE);

		Button btDisconnect = (Button) newBlocItem
				.findViewById(R.id.btDisconnect);
		btDisconnect.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Logout runs asynchronously in the SHOW_SPLASH_SCREEN mode, with no listener to
				// receive its outcome.
				new LogoutTask(LogoutTaskMode.SHOW_SPLASH_SCREEN).executeAsync(null);
			}
		});

		Button btChangePassword = (Button) newBlocItem
				.findViewById(R.id.btChangePass);
		btChangePassword.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the password screen on top of the settings through the base activity.
				MyPasswordFragment frag_pass = MyPasswordFragment
						.createFragment();
				getBaseActivity().showFragment(frag_pass, true, true);
			}
		});

		// Changing the password is only offered for accounts of type GALROLIX. It is hidden when
		// the account is missing or uses any other type.
		if ((LoginModel.getInstance().getMyAccount() == null)
				|| (!LoginModel.getInstance().getMyAccount().getType()
						.equals(AccountRO.AccountTypeRO.GALROLIX))) {
			btChangePassword.setVisibility(View.GONE);
		}
		// Items are always appended after the current last one, so blocks appear in the order bind
		// calls them.
		oldView = newBlocItem;
		llLayoutItemSection.addView(newBlocItem);
	}

	public void addFacebookBlocInSection(boolean connected) {
		View newBlocItem;
		LinearLayout llLayoutItemSection = getBlocLayout();

		// When linked, the block only shows the stored Facebook service name; when not linked, it
		// shows a configure button instead.
		if (connected) {
			newBlocItem = getActivity().getLayoutInflater().inflate(
					R.layout.settings_socialnetwork_connected_section, null);
			// getMyService is used without a null check, so a linked status must come with a
			// stored Facebook service.
			ServiceDataRO serviceFacebook = LoginModel.getInstance()
					.getMyService(ServiceDataRO.TokenTypeRO.FACEBOOK);
			TextView txtFbAccount = (TextView) newBlocItem.findViewById(R.id.txtAccount); 
			txtFbAccount.setText(Resources.StringResources.SOCIAL_CONNECTED(serviceFacebook.getName()));
		} else {
			newBlocItem = getActivity()
					.getLayoutInflater()
					.inflate(R.layout.settings_socialnetwork_disconnected_section,
							null);
			Button btConfigure = (Button) newBlocItem
					.findViewById(R.id.btConfigure);
			btConfigure.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// On click, the Facebook service data is fetched first; only a successful
					// fetch (onOK) moves on to adding that data to the account.
					new GetFacebookServiceDataTask(getBaseActivity(), new GetFacebookServiceDataTaskListener() {
						
						@Override
						public void onOK(ServiceDataRO serviceData) {
							// Once the service data is added, the account is checked again with a
							// visible, non-cancelable progress display; of the whole chain, only a
							// failure in that check shows a message here.
							new AddServiceDataTask(getBaseActivity(), serviceData).executeAsync(new ITaskListener<Void>() {
								
								@Override
								public void onSuccess(Void result) {
								     CheckMyAccountTask task = new CheckMyAccountTask(getBaseActivity());
								        task.setErrorVisible(true);
								        task.setProgressVisible(true);
								        task.setProgressCancelable(false);
								        task.executeAsync(new ITaskListener<Void>() {

								            @Override
								            public void onStart() {
								            }

								            @Override
								            public void onSuccess(Void result) {
								            	// Rebuilding the whole screen swaps this
								            	// disconnected block for the connected one, based on
								            	// the refreshed account.
								            	bind();
								            }

								            @Override
								            public void onError(Exception e) {
								                showMessage(Resources.StringResources.SERVICE_ERROR);
								            }

								            @Override
								            public void onCancel() {
								            }
								        });								
								}
								
								@Override
								public void onStart() {	
								}
								
								@Override
								public void onError(Exception e) {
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
		}
		oldView = newBlocItem;
		llLayoutItemSection.addView(newBlocItem);
	}

	public void addTwitterBlocInSection(boolean connected) {
		View newBlocItem;
		LinearLayout llLayoutItemSection = getBlocLayout();

		// Same connected and disconnected layouts as the Facebook block, with the stored Twitter
		// service supplying the shown name.
		if (connected) {
			newBlocItem = getActivity().getLayoutInflater().inflate(
					R.layout.settings_socialnetwork_connected_section, null);
			ServiceDataRO serviceTwitter = LoginModel.getInstance()
					.getMyService(ServiceDataRO.TokenTypeRO.TWITTER);
			TextView txtTwitterAccount = (TextView) newBlocItem.findViewById(R.id.txtAccount);
			txtTwitterAccount.setText(Resources.StringResources.SOCIAL_CONNECTED(serviceTwitter.getName()));
		} else {
			newBlocItem = getActivity()
					.getLayoutInflater()
					.inflate(R.layout.settings_socialnetwork_disconnected_section,
							null);
			Button btConfigure = (Button) newBlocItem
					.findViewById(R.id.btConfigure);
			btConfigure.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Runs the same fetch, add, re-check and rebind chain as the Facebook block,
					// starting from the Twitter service data.
					new GetTwitterServiceDataTask(getBaseActivity(), new GetTwitterServiceDataTaskListener() {
						
						@Override
						public void onOK(ServiceDataRO serviceData) {						
							new AddServiceDataTask(getBaseActivity(), serviceData).executeAsync(new ITaskListener<Void>() {
								
								@Override
								public void onSuccess(Void result) {
								     CheckMyAccountTask task = new CheckMyAccountTask(getBaseActivity());
								        task.setErrorVisible(true);
								        task.setProgressVisible(true);
								        task.setProgressCancelable(false);
								        task.executeAsync(new ITaskListener<Void>() {

								            @Override
								            public void onStart() {
								            }

								            @Override
								            public void onSuccess(Void result) {
								            	// A successful account check redraws every section,
								            	// so the Twitter block comes back in its connected
								            	// form.
								            	bind();
								            }

								            @Override
								            public void onError(Exception e) {
								                showMessage(Resources.StringResources.SERVICE_ERROR);
								            }

								            @Override
								            public void onCancel() {
								            }
								        });								
								}
								
								@Override
								public void onStart() {	
								}
								
								@Override
								public void onError(Exception e) {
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
		}
		oldView = newBlocItem;
		llLayoutItemSection.addView(newBlocItem);
	}

    public void addGoogleBlocInSection(boolean connected) {
    }
	
	public void addLinkedinBlocInSection(boolean connected) {

		View newBlocItem;
		LinearLayout llLayoutItemSection = getBlocLayout();

		// Same two layouts as the other networks, with the name taken from the stored LinkedIn
		// service.
		if (connected) {
			newBlocItem = getActivity().getLayoutInflater().inflate(
					R.layout.settings_socialnetwork_connected_section, null);
			ServiceDataRO serviceLinkedin = LoginModel.getInstance()
					.getMyService(ServiceDataRO.TokenTypeRO.LINKEDIN);
			TextView txtAccount = (TextView) newBlocItem
					.findViewById(R.id.txtAccount);
			txtAccount.setText(Resources.StringResources
					.SOCIAL_CONNECTED(serviceLinkedin.getName()));
		} else {
			newBlocItem = getActivity()
					.getLayoutInflater()
					.inflate(
							R.layout.settings_socialnetwork_disconnected_section,
							null);
			Button btConfigure = (Button) newBlocItem
					.findViewById(R.id.btConfigure);
			btConfigure.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Unlike the Facebook and Twitter tasks, the LinkedIn task takes an extra
					// boolean argument; the rest of the chain is unchanged.
					new GetLinkedinServiceDataTask(getBaseActivity(), true, new GetLinkedinServiceDataTaskListener() {
						
						@Override
						public void onOK(ServiceDataRO serviceData) {
							new AddServiceDataTask(getBaseActivity(), serviceData).executeAsync(new ITaskListener<Void>() {
								
								@Override
								public void onSuccess(Void result) {
								     CheckMyAccountTask task = new CheckMyAccountTask(getBaseActivity());
								        task.setErrorVisible(true);
								        task.setProgressVisible(true);
								        task.setProgressCancelable(false);
								        task.executeAsync(new ITaskListener<Void>() {

								            @Override
								            public void onStart() {
								            }

								            @Override
								            public void onSuccess(Void result) {
								            	// Redraws every section once the account check
								            	// succeeds, like the other networks.
								            	bind();
								            }

								            @Override
								            public void onError(Exception e) {
								                showMessage(Resources.StringResources.SERVICE_ERROR);
								            }

								            @Override
								            public void onCancel() {
								            }
								        });								
								}
								
								@Override
								public void onStart() {	
								}
								
								@Override
								public void onError(Exception e) {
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

		}
		oldView = newBlocItem;
		llLayoutItemSection.addView(newBlocItem);
	}
	
	public void addAboutBlocInSection() {

		LinearLayout llLayoutItemSection = getBlocLayout();

		View newBlocItem = getActivity().getLayoutInflater().inflate(
				R.layout.settings_about_section, null);
		
		ImageView ivLogo = (ImageView) newBlocItem.findViewById(R.id.ivLogo);
		TextView txtCompanyDescription = (TextView) newBlocItem.findViewById(R.id.txtCompanyDescription);
		
		// The logo and the description are hidden separately, so either one can appear alone.
		if (!conf.getAboutLogo())
			ivLogo.setVisibility(View.GONE);
		if (!conf.getAboutDescription())
			txtCompanyDescription.setVisibility(View.GONE);

		oldView = newBlocItem;
		llLayoutItemSection.addView(newBlocItem);
	}

	public void addCguBlocInSection() {

		LinearLayout llLayoutItemSection = getBlocLayout();

		View newBlocItem = getActivity().getLayoutInflater().inflate(
				R.layout.settings_cgu_section, null);

		Button btCGU = (Button) newBlocItem
				.findViewById(R.id.btCGU);
		btCGU.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    // The terms link comes from the app Configuration and is read on each click, not
			    // when the block is built.
			    BaseActivity.openLinkInApplication(
	                    getBaseActivity(),
	                    GalrolixApp.getInstance().getConfiguration()
	                            .getCGUUrl(),
	                    true);
			}
		});

		oldView = newBlocItem;
		llLayoutItemSection.addView(newBlocItem);
	}

    public void addTechInfoBlocInSection() {

        LinearLayout llLayoutItemSection = getBlocLayout();

        View newBlocItem = getActivity().getLayoutInflater().inflate(
                R.layout.settings_techinfo_section, null);

        TextView txtAppVer = (TextView) newBlocItem
                .findViewById(R.id.txtAppVer);
        // Example: a version text from VERSION_APP with environment name "staging" gets " -
        // staging" appended; a null environment name leaves the version text alone.
        String appVerText = Resources.StringResources.VERSION_APP(Util.getAppVersionName());
        String environment =  GalrolixApp.getInstance().getEnvironment().getName();
        if (environment != null) {
            appVerText += " - "+environment;
        }
        txtAppVer.setText(appVerText);

        TextView txtFrameworkVer = (TextView) newBlocItem
                .findViewById(R.id.txtFrameworkVer);
        // The framework line is built from two values, the client framework version and the
        // framework version.
        txtFrameworkVer.setText(Resources.StringResources.VERSION_FRAMEWORK(
        		GalrolixApp.getInstance().getClientFrameworkVersion(),
        		GalrolixApp.getInstance().getFrameworkVersion()));

        oldView = newBlocItem;
        llLayoutItemSection.addView(newBlocItem);
    }
	
	// Item container of the current section, or of the root view before any section exists
	public LinearLayout getBlocLayout() {
		// The lookup runs on every call instead of being cached, so it always follows the section
		// most recently set by addSectionBloc.
		return (this.blockCurrent != null) ? (LinearLayout) blockCurrent
				.findViewById(R.id.llLayoutItemSection) : (LinearLayout) getView()
				.findViewById(R.id.llLayoutItemSection);
	}

}
