/*
 * Routes an incoming link to a screen and then closes itself. The link's data URI is split into a
 * host and a parameter list. For http and https links these come from the path, skipping a first
 * segment that matches a known language code; for custom schemes they come from the URI's host and
 * path. The host picks the feed, profile, pass or SCHEME_URL_HOST_UBER route, and anything else
 * goes to the splash screen. With no URI nothing is routed and the activity stays open, and the
 * profile route finishes only when its task succeeds.
 */
package com.galrolix.framework.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.galrolix.framework.configuration.navigation.NavigationConfiguration;
import com.galrolix.framework.configuration.pass.ProviderConfiguration;
import com.galrolix.framework.controller.GetPassTask;
import com.galrolix.framework.controller.ShowProfileTask;
import com.galrolix.framework.controller.Task;
import com.galrolix.framework.fragment.FeedFragment;
import com.galrolix.framework.fragment.TicketsFragment;
import com.galrolix.framework.fragment.UberFragment;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.GoogleAnalyticsModel;
import com.galrolix.framework.model.vo.GoogleAnalyticsCustomField;
import com.galrolix.framework.model.vo.PassManager;
import com.galrolix.framework.service.ro.PassRO;

import java.util.List;
import java.util.Locale;

public class DeepLinkingActivity extends BaseActivity {

    //region CONSTANT

    private static final String SCHEME_URL_HOST_FEED = "feed";
    private static final String SCHEME_URL_HOST_PROFILE = "profile";
    private static final String SCHEME_URL_HOST_PASS = "pass";
    private static final String SCHEME_URL_HOST_UBER = "uber";

    private static final String TAG = DeepLinkingActivity.class.getName();

    //endregion CONSTANT

    //region INITIALISATION

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setNavigationBarTitle("");

        // Récupère l'URL de navagation
        Uri uri = getIntent().getData();
        // The full link string is kept for analytics and passed on to the feed and profile
        // screens. It is null when the intent carries no data.
        final String urlScheme = uri != null ? uri.toString() : null;
        // Built up front but sent only with the SCHEME_URL_HOST_UBER analytics event.
        GoogleAnalyticsCustomField googleAnalyticsCustomField = new GoogleAnalyticsCustomField(2, urlScheme);

        if (uri != null && !TextUtils.isEmpty(uri.toString())) {

            Log.d(TAG, uri.toString());
            String scheme = uri.getScheme();
            Log.d(TAG, scheme);

            String host = null;
            List<String> parameters = null;

            // http(s) link
            if (scheme.startsWith("http")) {

                // An empty path gives an empty host, which matches no route. parameters stays null
                // here, but every route compares the host first, so size() is never reached and
                // the link falls through to the splash screen.
                if(uri.getPathSegments().size()==0) {
                    host = "";
                } else if(uri.getPathSegments().size()!=1) {

                    // Recherche s'il y a la langue à passer
                    String firstParam = uri.getPathSegments().get(0);
                    // The first segment is compared case-insensitively with the language code of
                    // every installed locale. A path like /feed/42 matches none, so the loop ends
                    // with parameters still null.
                    Locale listLocale[] = Locale.getAvailableLocales();
                    for(Locale locale : listLocale) {
                        if(firstParam.equalsIgnoreCase(locale.getLanguage())) {

                            // Récupère les nouveaux paramétres
                            host = uri.getPathSegments().get(1);
                            // subList is a view over the path segment list. With only two
                            // segments, as in /fr/feed, parameters is empty.
                            parameters = uri.getPathSegments().subList(2, uri.getPathSegments().size());

                            break;
                        }
                    }

                    // Pas de langue... Parfait
                    if(parameters==null) {
                        // With no language prefix, the first segment is the host and the rest are
                        // parameters, so /profile/7 gives host profile and [7].
                        host = uri.getPathSegments().get(0);
                        parameters = uri.getPathSegments().subList(1, uri.getPathSegments().size());
                    }

                } else {
                    // A single segment such as /uber sets the host and no parameters.
                    host = uri.getPathSegments().get(0);
                    // subList(1, 1) is an empty view, so the feed, profile and pass routes fail
                    // their size checks and only the SCHEME_URL_HOST_UBER route can match.
                    parameters = uri.getPathSegments().subList(1, 1);
                }
            // custom scheme link
            } else {

                host = uri.getHost();
                parameters = uri.getPathSegments();
            }

            // feed/id
            if (SCHEME_URL_HOST_FEED.equals(host) && parameters.size() > 0) {

                // A non-numeric id makes Long.parseLong below throw NumberFormatException, which
                // is not caught here.
                String id = parameters.get(0);

                Log.d(TAG, id);

                // Show Feed Activity
                FeedFragment feedFragment = FeedFragment.createFragment(Long.parseLong(id), false, urlScheme);
                BaseActivity.showActivity(this, feedFragment);

                finish();
            }
            // profile/id
            else if (SCHEME_URL_HOST_PROFILE.equals(host) && parameters.size() > 0) {

                String id = parameters.get(0);

                Log.d(TAG, id);

                // This activity finishes only in onSuccess; onError and onCancel leave it open
                // with its empty title.
                ShowProfileTask lTask = new ShowProfileTask(Long.parseLong(id), null, this, ShowProfileTask.ShowMode.DEFAULT, true);
                lTask.setUrlScheme(urlScheme);
                lTask.executeAsync(new Task.ITaskListener<Void>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onSuccess(Void result) {

                        finish();
                    }

                    @Override
                    public void onError(Exception e) {

                    }
                });
            }
            // pass/provider/passUId
            // pass/type/default
            else if (SCHEME_URL_HOST_PASS.equals(host) && parameters.size() > 1) {

                String provider = parameters.get(0);
                String data = parameters.get(1);

                // The type form opens TicketsFragment for the given type directly, with no lookup.
                if (provider.equals("type")) {

                    GoogleAnalyticsModel.getInstance().sendAnalyticsEvent(this,
                            GoogleAnalyticsModel.Category.SpecialAction,
                            GoogleAnalyticsModel.Event.OpenSchemePassType,
                            null,
                            GoogleAnalyticsModel.SocialAction.None,
                            data,
                            0L);

                    BaseActivity.showActivity(this, TicketsFragment.createFragment(data));

                    finish();
                } else {

                    Log.d(TAG, provider + " " + data);

                    // GetPassTask takes the pass id before the provider, the reverse of their
                    // order in the link.
                    new GetPassTask(data, provider, this).executeAsync(new Task.ITaskListener<PassRO>() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onSuccess(PassRO result) {

                            // A returned pass is added to PassManager before its ticket screen
                            // opens. The provider configuration is looked up by the provider
                            // stored in the result, not the one taken from the link.
                            if (result != null) {

                                PassManager.getInstance().addPass(result);

                                ProviderConfiguration pc = GalrolixApp.getInstance().getConfiguration().getPassConfiguration().getProviderConfigurations().get(result.getProvider());

                                GoogleAnalyticsModel.getInstance().sendAnalyticsEvent(DeepLinkingActivity.this,
                                        GoogleAnalyticsModel.Category.SpecialAction,
                                        GoogleAnalyticsModel.Event.OpenSchemePass,
                                        null,
                                        GoogleAnalyticsModel.SocialAction.None,
                                        result.getProvider()+" ("+pc.getType()+")",
                                        0L);
                                BaseActivity.showActivity(DeepLinkingActivity.this, TicketsFragment.createFragment(pc.getType(), result.getPassId(), result.getProvider(), NavigationConfiguration.TypeNavigationConfiguration.STANDARD.toString(), null));

                                Log.i(GetPassTask.class.getName(), result.toString());
                            } else {

                                Log.w(GetPassTask.class.getName(), "null");
                            }

                            // Reached whether or not a pass came back. onError also finishes, so a
                            // failed lookup closes the activity without opening any screen.
                            finish();
                        }

                        @Override
                        public void onError(Exception e) {

                            finish();
                        }
                    });
                }
            }
            // uber
            else if (SCHEME_URL_HOST_UBER.equals(host)) {

                // Unlike the other routes, this one ignores the parameters and attaches the custom
                // field built earlier to its analytics event.
                GoogleAnalyticsModel.getInstance().sendAnalyticsEvent(this,
                        GoogleAnalyticsModel.Category.SpecialAction,
                        GoogleAnalyticsModel.Event.OpenSchemeUber,
                        null,
                        GoogleAnalyticsModel.SocialAction.None,
                        "Uber",
                        0L,googleAnalyticsCustomField);
                BaseActivity.showActivity(this, UberFragment.createFragment());

                finish();
            } else {

                // Unknown routes, and routes without their parameters, fall back to the splash
                // screen instead of leaving an empty activity.
                SplashScreenActivity.showActivity(this);

                finish();
            }
        }
    }

    //endregion INITIALISATION

}
