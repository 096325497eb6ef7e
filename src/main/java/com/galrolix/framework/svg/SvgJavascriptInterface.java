/*
 * Lets JavaScript in a WebView show a profile by key on the SlidePageWebViewSvg and pull, in
 * pieces, the SVG text stored by setSvg, which must run before loadSVG.
 */
package com.galrolix.framework.svg;

import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.galrolix.framework.component.SlidePageWebViewSvg;
import com.galrolix.framework.controller.GetProfileFromKeyTask;
import com.galrolix.framework.dao.entity.ProfileEntity;
import com.galrolix.framework.utils.Util;

public class SvgJavascriptInterface {

    private String stringSvg;
    private static final int MAX_BUFFER_SIZE = 1000000;

    private WebView webView;
    private SlidePageWebViewSvg svgView;

    public SvgJavascriptInterface(SlidePageWebViewSvg svgView) {
        this.svgView = svgView;
    }

    @JavascriptInterface
    public void showProfile(String profileKey) {
        // executeTask returns the ProfileEntity directly, so this call waits for the lookup; on
        // any exception the trace is printed and the view is not bound.
        GetProfileFromKeyTask getProfileFromKeyTask = new GetProfileFromKeyTask(profileKey, Util.getCurrentBaseActivity());
        try {
            ProfileEntity profile = getProfileFromKeyTask.executeTask();
            svgView.bindProfileEntity(profile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Hands the pending SVG to the page chunk by chunk; each call consumes the returned part
    @JavascriptInterface
    public String loadSVG() {
        String content = null;
        try {
            if (stringSvg.length() == 0) {
                content = "";
            } else {
                int maxCopy;
                // Example: 2,500,000 stored characters come back as 1,000,000, then 1,000,000,
                // then 500,000, after which each call returns an empty string.
                maxCopy = MAX_BUFFER_SIZE;
                if (stringSvg.length() < maxCopy) {
                    maxCopy = stringSvg.length();
                }
                content = stringSvg.substring(0, maxCopy);
                stringSvg = stringSvg.substring(maxCopy);
                Log.d("JS Interface", content);
            }
        } catch (Exception e) {
            // If setSvg was never called, the length check throws, the error is logged here, and
            // null is returned.
            Log.e("JS", String.valueOf(e.getMessage()));
        }
        return content;
    }

    public void setSvg(String svgContent) {
        this.stringSvg = svgContent;
    }

}
