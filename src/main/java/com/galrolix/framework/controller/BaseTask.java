/*
 * Adds three things to Task: a shared activity reference, an optional activity progress bar, and
 * recovery from three session errors. execute wraps the parent's run. A pending-admin or guest
 * session error launches an AuthenticateTask that requires a full account, and an undefined zone
 * opens the configured zone-selection screen. In each of these cases the error is stored with
 * display turned off, and null is returned. Subclasses implement executeTask and may override
 * buildCacheKey.
 */
package com.galrolix.framework.controller;

import android.util.Log;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.fragment.BaseFragment;
import com.galrolix.framework.main.GalrolixApp;

public abstract class BaseTask<Result> extends Task<Result> {

    // PROTECTED ATTRIBUTES

    protected BaseActivity context;
    /**
     * When true, the activity's progress bar is shown in onPreExecute and hidden in onPostExecute;
     * this is separate from the parent's progress display, which the constructor turns off.
     */
    protected boolean loadingVisible = false;

    // CONSTRUCTOR

    @SuppressWarnings("deprecation")
	public BaseTask(BaseActivity context) {
        super(context);
        this.context = context;

        // Off by default; subclasses such as ChangeZoneTask turn it back on after calling super.
        setProgressVisible(false);
    }

    // GETTERS AND SETTERS

    @Override
    protected BaseActivity getContext() {
        return this.context;
    }

    public void setLoadingVisible(boolean loadingVisible) {
        this.loadingVisible = loadingVisible;
    }

    public boolean isLoadingVisible() {
        return loadingVisible;
    }

    // PUBLIC METHODS

    @Override
    public Result execute() throws Exception {
        Result result = null;

        try {
            result = super.execute();
        } catch (NotWorkOnPendingAdminException e){
            e.printStackTrace();

            // Launch AuthenticateTask
            new AuthenticateTask(true, true, true, context).execute(null);
            // The AuthenticateTask gets all three flags true and no listener: a full account is
            // required, the choice dialog is shown, and StartMenuTask runs directly after login.
            // The error is kept in error with display turned off.
            setErrorVisible(false);
            error = e;
        }catch (NotWorkOnGuestException e){
            e.printStackTrace();

            // Launch AuthenticateTask
            new AuthenticateTask(true, true, true, context).execute(null);
            setErrorVisible(false);
            error = e;
        }catch (ZoneUndefinedException e){
            e.printStackTrace();
            setErrorVisible(false);
            error = e;

            // The zone-selection screen is opened on the UI thread, and only while the activity is
            // not finishing.
            getContext().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!getContext().isFinishing()) {

                        // Launch zone selection fragment on top of the main activity
                        BaseFragment<?> zoneSelectionFragment = null;
                        try {
                            // The zone-selection class comes from the app configuration and is
                            // instantiated by reflection; if that throws, the exception is only
                            // printed and null is passed on.
                            zoneSelectionFragment = GalrolixApp.getInstance().getConfiguration().getZoneConfiguration().getZoneSelectionFragment().newInstance();
                        } catch (InstantiationException e1) {
                            e1.printStackTrace();
                        } catch (IllegalAccessException e1) {
                            e1.printStackTrace();
                        }

                        BaseActivity.showActivity(getContext(), zoneSelectionFragment, true, false);
                    }
                }
            });
        }

        return result;
    }

    @Override
    protected void onAuthenticationError(Exception error) {
        super.onAuthenticationError(error);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if(loadingVisible && context != null)
            context.displayProgressBar(true);
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        if(loadingVisible && context != null)
            context.displayProgressBar(false);
    }

    public String buildCacheKey(){
        Log.w("BASE_TASK", "Cache key undefined for this task.\nPlease override the method \"buildCacheKey\" in your task.");
        // Returning null means this task has no cache key; tasks that need one override this
        // method.
        return null;
    }
}
