/*
 * Runs a configured Function according to its type string. "default" opens an app or website,
 * "map" shows a location, "profile" loads a profile, "web" shows a page inside the app and "rest"
 * calls a server function. execute dispatches on the type, and every handler reads its settings
 * through getParameterValue. The class is not a task itself; the profile and rest handlers start
 * asynchronous tasks with listeners.
 */
package com.galrolix.framework.controller;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.dao.entity.ProfileEntity;
import com.galrolix.framework.fragment.GoogleMapFragment;
import com.galrolix.framework.fragment.WebFragment;
import com.galrolix.framework.model.vo.Function;
import com.galrolix.framework.model.vo.GeoPoint;
import com.galrolix.framework.utils.Util;

import java.util.Map;

public class ExecuteFunctionTask {
    private final BaseActivity baseActivity;
    private final Function function;

    protected BaseActivity getBaseActivity() {
        return baseActivity;
    }

    protected Function getFunction() {
        return function;
    }

    public ExecuteFunctionTask(BaseActivity baseActivity, Function function) {
        this.baseActivity = baseActivity;
        this.function = function;
    }

    /**
     * A null function or an unmatched type does nothing; a null type string throws
     * NullPointerException from equals.
     */
    public void execute() {
        if (getFunction() != null) {
            if (getFunction().getType().equals("default")) {
                executeDefault();
            } else if (getFunction().getType().equals("map")) {
                executeMap();
            } else if (getFunction().getType().equals("profile")) {
                executeProfile();
            } else if (getFunction().getType().equals("web")) {
                executeWeb();
            } else if (getFunction().getType().equals("rest")) {
                executeRest();
            }
        }
    }

    /**
     * Scans the parameter entries for an exact key match and returns its value; it returns null
     * when the function, the map or the key is missing, and an empty map skips the loop.
     */
    protected String getParameterValue(String parameterName) {
        if (getFunction() != null && getFunction().getParameters() != null && !getFunction().getParameters().isEmpty()) {
            for (Map.Entry<String, String> entry : getFunction().getParameters().entrySet()) {
                if (entry.getKey().equals(parameterName)) {
                    return entry.getValue();
                }
            }
        }
        return null;
    }

    private void executeDefault() {
        String packageName = getParameterValue("package");
        String appUrl = getParameterValue("app_url");
        String url = getParameterValue("url");

        // There are three outcomes. If no intent comes back for the package, url is opened; if the
        // app is installed and app_url is not blank, app_url is opened; otherwise the package
        // intent is started.
        Intent intent = Util.getPackageIntent(packageName);
        if (intent == null) {
            Util.openWebsite(url, false);
        } else if (appUrl != null && !appUrl.trim().equals("")) {
            Util.openWebsite(appUrl, true);
        } else {
            getBaseActivity().startActivity(intent);
        }
    }

    private void executeWeb() {
        String url = getParameterValue("url");
        // A missing or blank url opens nothing.
        if (url == null || url.trim().equals("")) {
            return;
        }

        WebFragment webFragment = new WebFragment();
        // The parameter carries the function name and the url along with the fixed values -1, null
        // and false.
        webFragment.setParameter(WebFragment.createParameter(
                -1,
                getFunction().getName(),
                url,
                null,
                false
        ));
        BaseActivity.showActivity(baseActivity, webFragment);
    }

    private void executeMap() {
        String name = getParameterValue("name");
        String location = getParameterValue("location");
        // The location string is parsed by GeoPoint, and a non-blank name is set on the point. The
        // map fragment receives the point's latitude and longitude, the raw name and an empty
        // string.
        GeoPoint geoPoint = new GeoPoint(location);
        if (name != null && !name.trim().equals("")) {
            geoPoint.setName(name);
        }

        BaseActivity.showActivity(getBaseActivity(),
                GoogleMapFragment.createFragment(geoPoint.getLatitude(), geoPoint.getLongitude(), name, ""));
    }

    private void executeProfile() {
        String strIdProfiles = getParameterValue("identifier");
        if (strIdProfiles == null || strIdProfiles.trim().equals("")) {
            return;
        }

        // Identifiers are split on the pipe, so "12|34" gives [12, 34]. A non-numeric part throws
        // NumberFormatException, and only a single identifier leads to loading a profile.
        String[] strTabIdProfiles = strIdProfiles.split("[|]");
        long[] tabIdProfiles = new long[strTabIdProfiles.length];
        for (int i  = 0; i < strTabIdProfiles.length; i++) {
            tabIdProfiles[i] = Long.parseLong(strTabIdProfiles[i]);
        }

        if (tabIdProfiles.length == 1) {
            new GetProfileFromIdTask(tabIdProfiles[0], baseActivity).executeAsync(new Task.ITaskListener<ProfileEntity>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(ProfileEntity profileEntity) {
                }

                @Override
                public void onError(Exception e) {

                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    private void executeRest() {
        String confirmation = getParameterValue("confirmation");
        String strFunctionInstanceId = getParameterValue("functionInstanceId");
        if (strFunctionInstanceId == null || strFunctionInstanceId.trim().equals("")) {
            return;
        }

        // Parsed before any dialog, so an invalid id throws here; the variable is final so the
        // dialog listener can capture it.
        final Long functionInstanceId = Long.parseLong(strFunctionInstanceId);

        // A non-blank confirmation text shows a dialog titled with the function name, and the call
        // runs only from its click listener; without it the call runs at once.
        if (confirmation != null && !confirmation.trim().equals("")) {
            Util.createConfirmDialog(
                    baseActivity,
                    getFunction().getName(),
                    confirmation,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            executeRestTask(functionInstanceId);
                        }
                    },
                    null).show();
        } else {
            executeRestTask(functionInstanceId);
        }

    }

    private void executeRestTask(long functionInstanceId) {
        new ExecuteRestFunctionTask(functionInstanceId, baseActivity).executeAsync(new Task.ITaskListener<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String s) {
                // A non-blank response is shown as a short toast; errors and cancels show nothing
                // from this listener.
                if (s != null && !s.trim().equals("")) {
                    Toast.makeText(baseActivity, s, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Exception e) {
            }

            @Override
            public void onCancel() {
            }
        });

    }
}
