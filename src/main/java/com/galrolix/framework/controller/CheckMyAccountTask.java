/*
 * Fetches the signed-in account from the service, stores it in LoginModel, and then sends the user
 * to a screen that matches the account status. executeTask refreshes the account first. In
 * country-zone mode it resets zone-scoped sync state, caches and the database when the profile's
 * zone differs from the stored zone. It then refreshes the profile, crash analytics details and
 * the menu before switching on the status. Screen changes go through openFragment, which launches
 * from the configuration's pending fragment's activity when there is one. Both flags are read only
 * inside executeTask, so they must be set before the task runs.
 */
package com.galrolix.framework.controller;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.activity.LoginActivity;
import com.galrolix.framework.configuration.LoginConfiguration;
import com.galrolix.framework.dao.DatabaseHelper;
import com.galrolix.framework.fragment.BaseFragment;
import com.galrolix.framework.fragment.SubscriptionFive;
import com.galrolix.framework.fragment.SubscriptionFour;
import com.galrolix.framework.fragment.SubscriptionOne;
import com.galrolix.framework.fragment.SubscriptionTwo;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.FeedModel;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.SynchronizationModel;
import com.galrolix.framework.service.GalrolixService;
import com.galrolix.framework.service.ro.AccountRO;

public class CheckMyAccountTask extends BaseTask<Void> {

    /**
     * When true, an ACTIVATED status launches StartMenuTask before the current screen closes; the
     * single-argument constructor sets it to true.
     */
    private boolean appMustBeRestarted;

    /**
     * Starts false; only after setOpenPendingAdminFragment(true) does a PENDING_ADMIN status open
     * SubscriptionFive.
     */
    private boolean openPendingAdminFragment;

	public CheckMyAccountTask(BaseActivity context) {
		this(true, context);
	}

	public CheckMyAccountTask(boolean appMustBeRestarted, BaseActivity context) {
		super(context);
		
		// Runs silently with no error or progress display, and it is allowed for guest sessions
		// and when no zone is set.
		setErrorVisible(false);
		setProgressCancelable(false);
		setProgressVisible(false);
		setWorkOnGuest(true);
		setWorkWithoutZone(true);
		
		this.appMustBeRestarted = appMustBeRestarted;
        openPendingAdminFragment = false;
	}
	
	@Override
	public Void executeTask() throws Exception {
		
		AccountRO account = GalrolixService.getMyAccount(LoginModel.getInstance().getSessionId());
		// The later account-type check reads this stored account back through LoginModel, so it
		// must be stored before the status handling.
		LoginModel.getInstance().setMyAccount(account);
		
		// Reset zone scope
		if (GalrolixApp.getInstance().getConfiguration().isCountryZoneMode() && 
				LoginModel.getInstance().getMyProfile().getZoneId() != null && 
				!LoginModel.getInstance().getMyProfile().getZoneId().equals(LoginModel.getInstance().getZoneId())) {
			
			// Pending sync is cancelled and both last-sync dates are cleared before the zone id
			// changes and the database is reset. For example, a stored zone 3 and a profile zone 5
			// lead to a full reset with zone 5 stored.
			SynchronizationModel.getInstance().cancelSynchronization();
            GalrolixApp.getInstance().setLastContactSynchronizationDate(null);
            GalrolixApp.getInstance().setLastFeedSynchronizationDate(null);
			FeedModel.getInstance().clearFeedCache();
			LoginModel.getInstance().setZoneId(LoginModel.getInstance().getMyProfile().getZoneId());
			DatabaseHelper.resetInstance(true);
			new RefreshSessionTask(getContext()).execute();
			GalrolixApp.getInstance().getConfiguration().loadMenuDynamic();
			new SynchronizeProfileListsTask(true, context).execute();
		}

		// Runs on every call, whether or not the zone changed; the menu is loaded again even right
		// after the reset branch loaded it.
		new GetProfileFromIdTask(LoginModel.getInstance().getMyProfile().getProfileId(), null).execute();
        LoginModel.getInstance().setCrashAnalyticsDetails();
		GalrolixApp.getInstance().getConfiguration().loadMenuDynamic();

		// A null status skips all navigation, and the task still returns null.
		AccountRO.AccountStatusRO status = LoginModel.getInstance().getStatus();
		if (status != null) {
			// Read once here and again inside openFragment; its activity is used as the launch
			// source or is finished.
			BaseFragment<?> pendingFragment = GalrolixApp.getInstance().getConfiguration().getPendingFragment();
			switch (status) {
			case ACTIVATED:
				// With no pending fragment, only a LoginActivity context is closed; any other
				// activity is left open.
				if (pendingFragment == null) {
                    if(context instanceof LoginActivity) {
                        if (appMustBeRestarted) {
                            new StartMenuTask(context, true, true).executeAsync(null);
                        }
                        context.backFinish();
                    }
				} else {
                    // With a pending fragment, the menu starts from that fragment's activity when
                    // it has one, else from this task's context, and that activity is then
                    // finished.
                    if (appMustBeRestarted) {
                        new StartMenuTask(pendingFragment.getBaseActivity() != null ? pendingFragment.getBaseActivity() : context, true, true).executeAsync(null);
                    }
                    if (pendingFragment.getBaseActivity() != null) {
                        pendingFragment.getBaseActivity().finish();
                    }

				}
				break;
            case PENDING_ADMIN:
                if (openPendingAdminFragment) {
                    openFragment(new SubscriptionFive(), true);
                }
                break;
			// All three pending states fall through to the same screen choice.
			case PENDING:
			case PENDING_1_ATTEMPT:
			case PENDING_2_ATTEMPTS:
				// GALROLIX accounts get a screen based on the subscription type; other account
				// types get one based on whether step one is offered for social networks.
				if (LoginModel.getInstance().getMyAccount().getType() == AccountRO.AccountTypeRO.GALROLIX) {
					// DEFAULT subscriptions open SubscriptionFour and clear the stack, so
					// openFragment also finishes the launching activity; other types open
					// SubscriptionOne without clearing.
					if (GalrolixApp.getInstance().getConfiguration().getLoginConfiguration().getTypeSubscription() == LoginConfiguration.TypeSubscription.DEFAULT) {
						openFragment(new SubscriptionFour(), true);
					} else {
						openFragment(new SubscriptionOne(), false);
					}
				} else {
					// Zone subscription information is fetched before the social-network step-one
					// flag is read.
					new GetZoneInformationSubscriptionTask().execute();
					if (LoginModel.getInstance().isSubscriptionStepOneAvailableForSocialNetworks()) {
						openFragment(new SubscriptionOne(), false);
					}
					else {
						openFragment(new SubscriptionTwo(), false);
					}
				}
				break;
			default:
				break;
			}
		}
		
		return null;
	}

	/**
	 * Opens fragment in a new activity. With no pending fragment it launches from context and
	 * finishes context when clearTop is true. If the pending fragment is the same class (for
	 * example SubscriptionOne pending and SubscriptionOne requested), it returns without opening
	 * anything. Otherwise it launches from the pending fragment's activity, or from context, and
	 * finishes that activity when one exists.
	 */
	private void openFragment(BaseFragment<?> fragment, boolean clearTop) {
		BaseFragment<?> pendingFragment = GalrolixApp.getInstance().getConfiguration().getPendingFragment();
		if (pendingFragment == null) {
			BaseActivity.showActivity(context, fragment, clearTop, false);
			if (clearTop) {
				context.finish();
			}
		}
		else {
			if (pendingFragment.getClass().equals(fragment.getClass())) {
				// No need to open fragment, it's already open
				return;
			}
			BaseActivity source = pendingFragment.getBaseActivity() != null ? pendingFragment.getBaseActivity() : context;
			BaseActivity.showActivity(source, fragment, clearTop, false);
			if (pendingFragment.getBaseActivity() != null) {
				pendingFragment.getBaseActivity().finish();
			}
		}
	}

    public boolean isOpenPendingAdminFragment() {
        return openPendingAdminFragment;
    }

    /**
     * Only has an effect when called before the task executes.
     */
    public void setOpenPendingAdminFragment(boolean openPendingAdminFragment) {
        this.openPendingAdminFragment = openPendingAdminFragment;
    }
}
