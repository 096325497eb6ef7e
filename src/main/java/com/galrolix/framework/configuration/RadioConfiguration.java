/*
 * Holds the settings for a radio player: an audio URL, a metadata URL, title and banner defaults,
 * and three image ids. It is built with at least the audio URL. The other strings stay null and
 * the ids stay 0 until their setters are called.
 */
package com.galrolix.framework.configuration;

public class RadioConfiguration {

    private String urlAudio;
    private String urlMeta;
    private String titleArtistePreffix;
    private String defaultTitle;
    private String defaultBannerTitleTop;
    private String defaultBannerTitleBot;

    /**
     * Stays 0 until setImagePlayBackId is called; the same holds for the other two ids.
     */
    private int imagePlayBackId;
    private int imageLogoRadioId;
    private int imageBackgroundId;

    /**
     * Uses one URL for both audio and metadata. Example: new RadioConfiguration(u) gives
     * getUrlAudio() and getUrlMeta() both equal to u.
     */
    public RadioConfiguration(String urlAudio) {
        this(urlAudio, urlAudio);
    }

    /**
     * No null or format check; both strings are stored as given.
     */
    public RadioConfiguration(String urlAudio, String urlMeta) {
        this.urlAudio = urlAudio;
        this.urlMeta = urlMeta;
    }

    public String getUrlAudio() {
        return urlAudio;
    }

    /**
     * Does not touch urlMeta, so after the one-argument constructor the two URLs can diverge.
     */
    public void setUrlAudio(String urlAudio) {
        this.urlAudio = urlAudio;
    }

    public String getUrlMeta() {
        return urlMeta;
    }

    public void setUrlMeta(String urlMeta) {
        this.urlMeta = urlMeta;
    }

    public String getTitleArtistePreffix() {
        return titleArtistePreffix;
    }

    public void setTitleArtistePreffix(String titleArtistePreffix) {
        this.titleArtistePreffix = titleArtistePreffix;
    }

    public String getDefaultTitle() {
        return defaultTitle;
    }

    public void setDefaultTitle(String defaultTitle) {
        this.defaultTitle = defaultTitle;
    }

    public String getDefaultBannerTitleTop() {
        return defaultBannerTitleTop;
    }

    public void setDefaultBannerTitleTop(String defaultBannerTitleTop) {
        this.defaultBannerTitleTop = defaultBannerTitleTop;
    }

    public String getDefaultBannerTitleBot() {
        return defaultBannerTitleBot;
    }

    public void setDefaultBannerTitleBot(String defaultBannerTitleBot) {
        this.defaultBannerTitleBot = defaultBannerTitleBot;
    }

    public int getImagePlayBackId() {
        return imagePlayBackId;
    }

    public void setImagePlayBackId(int imagePlayBackId) {
        this.imagePlayBackId = imagePlayBackId;
    }

    public int getImageLogoRadioId() {
        return imageLogoRadioId;
    }

    public void setImageLogoRadioId(int imageLogoRadioId) {
        this.imageLogoRadioId = imageLogoRadioId;
    }

    public int getImageBackgroundId() {
        return imageBackgroundId;
    }

    public void setImageBackgroundId(int imageBackgroundId) {
        this.imageBackgroundId = imageBackgroundId;
    }
}
