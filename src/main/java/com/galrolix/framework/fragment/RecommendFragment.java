/*
 * Offers buttons that share the application by SMS, by email, by Facebook alone, or through a list
 * of social networks. Each tap starts a ShareTask asynchronously with no listener. onCreateView
 * turns off the navigation configuration, and init looks up the four buttons. bind then reads the
 * app configuration once to decide which of the Facebook and social-networks buttons get a handler
 * and which are hidden.
 */
package com.galrolix.framework.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.galrolix.framework.R;
import com.galrolix.framework.configuration.Configuration;
import com.galrolix.framework.configuration.navigation.NavigationConfiguration;
import com.galrolix.framework.controller.ShareTask;
import com.galrolix.framework.main.GalrolixApp;

public class RecommendFragment extends BaseFragment<Void> {

    private Button btnSms;
    private Button btnEmail;
    private Button btnFacebook;
    private Button btnSocialNetworks;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        // Set after super.onCreateView so the host activity shows no navigation buttons for this
        // screen.
        getBaseActivity().setTypeNavigationConfiguration(NavigationConfiguration.TypeNavigationConfiguration.NONE);

        return v;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.recommend;
    }

    @Override
    public void init() {
        setAnalyticsViewName("I recommend");

        btnSms = (Button) getView().findViewById(R.id.btnSms);
        btnEmail = (Button) getView().findViewById(R.id.btnEmail);
        btnFacebook = (Button) getView().findViewById(R.id.btnFacebook);
        btnSocialNetworks = (Button) getView().findViewById(R.id.btnSocialNetworks);
    }

    @Override
    public void load()
            throws Exception {
    }

    @Override
    public void bind() {
        // Read once per bind; a configuration change is only reflected the next time bind runs.
        Configuration mAppConfig = GalrolixApp.getInstance().getConfiguration();

        btnSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The null listener means nothing here reacts when the share finishes or fails.
                new ShareTask(getBaseActivity(), ShareTask.ContentType.APPLICATION, ShareTask.ShareType.SMS, false, null).executeAsync(null);
            }
        });

        btnEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ShareTask(getBaseActivity(), ShareTask.ContentType.APPLICATION, ShareTask.ShareType.EMAIL, false, null).executeAsync(null);
            }
        });

        //verifica se ci sono altri social network con la condivisione abilitata, se c'e' solo facebook allora mi mostra solo quello altrimenti
        //mi mostra il bottone social networks e mostra la lista dei social network con la condivisione abilitata
        boolean showSocialSharing = mAppConfig.getFacebookConfiguration().isShareEnabled() && (mAppConfig.getTwitterConfiguration().isShareEnabled() || mAppConfig.getGooglePlusConfiguration().isShareEnabled() || mAppConfig.getLinkedinConfiguration().isShareEnabled());

        // Worked cases for the flag: Facebook only gives a Facebook button and no list. Facebook
        // plus Twitter gives the list and no Facebook button. Twitter only gives neither, because
        // the flag requires Facebook sharing. Nothing enabled hides both.
        if (!showSocialSharing && mAppConfig.getFacebookConfiguration().isShareEnabled()) {
            btnFacebook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new ShareTask(getBaseActivity(), ShareTask.ContentType.APPLICATION, ShareTask.ShareType.FACEBOOK, false, null).executeAsync(null);
                }
            });
        } else {
            btnFacebook.setVisibility(View.GONE);
        }

        // Exactly one of the Facebook and social-networks buttons stays visible when Facebook
        // sharing is enabled; otherwise both are hidden.
        if (!showSocialSharing) {
            btnSocialNetworks.setVisibility(View.GONE);
        } else {
            //mostra lista social network
            btnSocialNetworks.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This constructor takes no ShareType, unlike the single-network calls above,
                    // and is the form used here for the multi-network list.
                    new ShareTask(getBaseActivity(), ShareTask.ContentType.APPLICATION, false, null).executeAsync(null);
                }
            });
        }
    }
}
