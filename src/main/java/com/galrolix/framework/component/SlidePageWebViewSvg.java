/*
 * Shows a web page in a WebView and feeds it SVG data. load fetches an XML document over HTTP and
 * hands its text to an SvgJavascriptInterface, which init exposes to the page's JavaScript under
 * interfaceName. bind then loads the page URL. The web view client keeps navigation to the same
 * scheme, host and port inside the view, dials tel: links and sends other sites outside.
 * bindProfileEntity builds a profile cell for an entity and places it in the layout, and since the
 * WebView exists only after init, the lifecycle overrides check it for null.
 */
package com.galrolix.framework.component;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.adapter.cell.ProfileBaseCell;
import com.galrolix.framework.configuration.ProfileTypeConfiguration;
import com.galrolix.framework.dao.entity.ProfileEntity;
import com.galrolix.framework.fragment.SlidePagerFragment;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.ProfileModel;
import com.galrolix.framework.svg.SvgJavascriptInterface;
import com.galrolix.framework.utils.Util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class SlidePageWebViewSvg extends SlidePageView {

    private final static String TAG = "SlidePageWebViewSvg";

    /**
     * Page URL loaded by bind, and the origin isPageOrigin compares against.
     */
    private String url;
    private String interfaceName;
    private WebView webView;
    private SvgJavascriptInterface jsInterface;
    /**
     * Address of the XML that load fetches. xmlString keeps the last text read and is never
     * cleared, so a later failed load passes the earlier text again.
     */
    private String xmlUrl;
    private String xmlString;

    public static enum ParameterStringType {

        URL,
        PROFILEKEY,
        YUFLOW_ACCOUNT
    }
    private LinearLayout llProfileCell;

    public SlidePageWebViewSvg(String url, String xmlUrl, SlidePagerFragment fragment,
                               String interfaceName) {
        super(fragment);
        this.url = url;
        // Created once per page and registered with the WebView in init only when interfaceName is
        // not null.
        this.jsInterface = new SvgJavascriptInterface(this);
        this.interfaceName = interfaceName;
        this.xmlUrl = xmlUrl;
    }

    @Override
    public int getLayoutId() {
        return R.layout.web_svg;
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    public void init() {
        // Needs setView to have been called with the inflated web_svg layout, since both widgets
        // are found in it.
        llProfileCell = (LinearLayout) getView().findViewById(R.id.ll_profile_cell);
        webView = (WebView) getView().findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new MyWebChromeClient());
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        if (jsInterface != null && interfaceName != null) {
            webView.addJavascriptInterface(jsInterface, interfaceName);
        }
    }

    @Override
    public void load() throws Exception {
        // A malformed xmlUrl throws here, outside the try, so load() passes that error to its
        // caller; connection and read errors below are only logged.
        URL url = new URL(xmlUrl);
        HttpURLConnection urlConnection = null;
        try {
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            int statusCode = urlConnection.getResponseCode();
            // Only a 200 response is read; any other status leaves xmlString as it was.
            if (statusCode == 200) {
                // Lines are joined with no separator, so a three-line document becomes one string
                // without its line breaks.
                BufferedReader input = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()), 8192);
                String strLine = null;
                StringBuilder xmlResponse = new StringBuilder();
                while ((strLine = input.readLine()) != null) {
                    xmlResponse.append(strLine);
                }
                xmlString = xmlResponse.toString();
                input.close();
            }
        } catch (Exception ex) {
            Log.e(TAG, String.valueOf(ex.getMessage()));
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        if (xmlString != null) {
            jsInterface.setSvg(xmlString);
            Log.d(TAG, "data loaded : " + xmlString);
        } else {
            Log.e(TAG, "xml string null");
        }
    }

    @Override
    public void bind() {
        // Loads the page once load has handed the SVG to jsInterface, then asks the fragment to
        // hide its message for this page.
        webView.loadUrl(url);
        fragment.hidePageMessage(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // init may not have run yet, so the WebView is resumed or paused only once it exists,
        // while the base call still handles the keyboard listener.
        if (webView != null)
            webView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null)
            webView.onPause();
    }

    @Override
    public void refreshData() {
    }

    @Override
    public void refreshItem(Long itemId) {
    }

    @Override
    public void saveState() {
    }

    @Override
    public void restoreState() {
    }

    /**
     * Looks up the cell class configured for the entity's type and builds it through its
     * five-argument constructor, with a null parent and a null bundle. Any lookup or reflection
     * error is thrown to the caller.
     */
    public void bindProfileEntity(ProfileEntity profileEntity) throws Exception {

        ProfileTypeConfiguration profileConf = GalrolixApp.getInstance().getConfiguration().getProfileTypeConfiguration(profileEntity.getType());
        Class<? extends ProfileBaseCell> profileCellClass = profileConf.getProfileCell();
        final ProfileBaseCell profileCell = (ProfileBaseCell) profileCellClass.getDeclaredConstructor(
                BaseActivity.class, LayoutInflater.class, ViewGroup.class,
                ImageModel.class, Bundle.class
        ).newInstance(getActivity(), getActivity().getLayoutInflater(), null, new ImageModel(getActivity()), null);
        // The cell is built and bound on the calling thread; only the view swap below is posted to
        // the UI thread.
        profileCell.bind(ProfileModel.getInstance().getProfileSummaryFromEntity(profileEntity));

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Removing the old views first keeps a single profile cell in the layout when this
                // is called again.
                llProfileCell.removeAllViews();
                llProfileCell.addView(profileCell.getCellView());
            }
        });

    }

    /**
     * Compares scheme, host and port with the page URL. A missing host becomes the text null on
     * both sides, and an absent port is -1, so a URL without a port and the same URL with its
     * default port written out count as different.
     */
    private boolean isPageOrigin(String target) {
        Uri base = Uri.parse(url);
        Uri other = Uri.parse(target);
        return base.getScheme() != null && base.getScheme().equalsIgnoreCase(other.getScheme())
                && String.valueOf(base.getHost()).equalsIgnoreCase(String.valueOf(other.getHost()))
                && base.getPort() == other.getPort();
    }

    private class MyWebViewClient extends WebViewClient {

        /**
         * Always returns true, so the WebView never navigates on its own and every link goes
         * through one of the branches below.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("tel:")) {
                // replace removes every tel: occurrence, leaving the number to dial.
                Util.makePhoneDial(url.replace("tel:", ""));
            } else if (!url.equalsIgnoreCase("about:blank")) {
                if (isPageOrigin(url)) {
                    view.loadUrl(url);
                } else {
                    // Other sites open outside this view, away from the script bridge.
                    Util.openWebsite(url, false);
                }
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The progress bar is shown here and hidden in onPageFinished; both steps are skipped
            // when the fragment has no activity.
            super.onPageStarted(view, url, favicon);
            if (fragment.getBaseActivity() != null) {
                fragment.getBaseActivity().displayProgressBar(true);
            }

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (fragment.getBaseActivity() != null) {
                fragment.getBaseActivity().displayProgressBar(false);
            }
        }

    }

    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            Log.d(TAG, message);
            // The message is only logged, and the default handling then deals with the alert.
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Leaves the geolocation answer to SlidePageWebView.askLocation, passing it the origin
            // and the callback.
            SlidePageWebView.askLocation(getActivity(), origin, callback);
        }
    }
}
