package com.galrolix.framework.component;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galrolix.framework.R;
import com.galrolix.framework.controller.GetProfileFromKeyTask;
import com.galrolix.framework.fragment.SlidePagerFragment;
import com.galrolix.framework.model.ProfileModel;
import com.galrolix.framework.model.vo.Profile;
import com.galrolix.framework.utils.Resources;
import com.github.barteksc.pdfviewer.PDFView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Page that streams a PDF from a URL, or from the website of a profile found by key, into a
 * PDFView.
 */
public class SlidePagePdfView extends SlidePageView {

    public enum ParameterStringType {
        /**
         * The string is an URL
         */
        URL,

        /**
         * The string is a Key for another Galrolix Account
         */
        PROFILEKEY,

        /**
         * The string is an yUFlow account
         */
        YUFLOW_ACCOUNT
    }

    private ParameterStringType parameterStringType;
    private String url;
    private String profileKey;
    private String noContent;
    private PDFView pdfView;
    private InputStream inputPdf;
    private Profile profile;
    private TextView textBar;

    /**
     * A Slide Page View that loads a PDF from an url into the PDFView.
     * The default value for result's url if content is not available is {@link Resources.StringResources#FEED_EMPTY Feed empty message}
     *
     * @param string        The url of the PDF or a Key to load a profile's url
     * @param noContent     The message that will be displayed if the url is not available
     * @param stringType    The kind of value given in string
     * @param slidePagerFragment
     */
    public SlidePagePdfView(String string, SlidePagePdfView.ParameterStringType stringType, String noContent, SlidePagerFragment slidePagerFragment) {
        super(slidePagerFragment);
        this.parameterStringType = stringType;

        // YUFLOW_ACCOUNT sets neither the url nor the key, so load finds nothing and bind shows
        // the no-content message.
        switch (stringType) {
            case URL:
                this.url = string;
                break;
            case PROFILEKEY:
                this.profileKey = string;
                break;
            default:

        }
        // Reloads every time the page is selected, so the profile fetch and the PDF download run
        // again.
        this.reloadOnSelection = true;
        this.noContent = noContent;
    }

    /**
     * A Slide Page View that loads a PDF from an url into the PDFView.
     * The default value for result's url if content is not available is {@link Resources.StringResources#FEED_EMPTY Feed empty message}
     *
     * @param string        The url of the PDF or a Key to load a profile's url
     * @param stringType    The kind of value given in string
     * @param slidePagerFragment
     */
    public SlidePagePdfView(String string, SlidePagePdfView.ParameterStringType stringType, SlidePagerFragment slidePagerFragment) {
        this(string, stringType, null, slidePagerFragment);
    }

    /**
     * A Slide Page View that loads a PDF from an url into the PDFView.
     * {@link ParameterStringType#URL} is the default string type and {@link Resources.StringResources#FEED_EMPTY Feed empty message} is the default value displayed if the result is empty.
     *
     * @param url        The url of the PDF
     * @param slidePagerFragment
     */
    public SlidePagePdfView(String url, SlidePagerFragment slidePagerFragment) {
        this(url, SlidePagePdfView.ParameterStringType.URL, slidePagerFragment);
    }

    @Override
    public int getLayoutId() {
        return R.layout.pdf;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void init() {
        pdfView = (PDFView) this.getView().findViewById(R.id.pdfView);
        textBar = (TextView) this.getView().findViewById(R.id.tvWebHeader);
        textBar.setVisibility(View.GONE);
    }

    @Override
    public void load() throws Exception {
        // A profile found by key overrides any url, since its website replaces this.url below.
        if (this.profileKey != null) { // We have the profileKey --> fetch the matching profile and its url
            this.profile = ProfileModel.getInstance().getProfileFromEntity(
                    new GetProfileFromKeyTask(this.profileKey, getActivity()).execute()
            );
        }
        if (this.profile != null) {
            this.url = this.profile.getWebsite();
        }
        // Nothing to load, bind displays the no content message
        if (this.url == null || TextUtils.isEmpty(this.url.trim())) {
            return;
        }

        // URL CONNECTION
        URL url = new URL(this.url);
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        urlConnection.setDoInput(true);
        urlConnection.connect();

        // PDF
        inputPdf = urlConnection.getInputStream();
        // The stream is handed to PDFView, which reads it; this class does not close it or the
        // connection.
        pdfView.fromStream(inputPdf)
                .load();
    }

    @Override
    public void bind() {
        // The url is taken from the profile again, so bind agrees with load even if the profile
        // changed.
        if (this.profile != null) {
            this.url = this.profile.getWebsite();
        }

        if (this.url == null || TextUtils.isEmpty(this.url.trim())) {
            // A null noContent falls back to the shared feed-empty message.
            if (this.noContent != null)
                this.fragment.displayPageMessage(this, this.noContent);
            else
                this.fragment.displayPageMessage(this, Resources.StringResources.FEED_EMPTY);
        } else
            this.fragment.hidePageMessage(this);
    }

    @Override
    public void saveState() {

    }

    @Override
    public void restoreState() {

    }

    @Override
    public void refreshData() {

    }

    @Override
    public void refreshItem(Long itemId) {

    }
}
