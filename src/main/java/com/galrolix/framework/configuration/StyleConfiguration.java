/*
 * Groups style settings: the feed style object and the default action of the right button. The
 * constructor creates a fresh StyleFeedConfiguration with its own defaults and picks
 * ButtonAction.MESSAGE, so both getters return non-null until a setter stores null.
 */
package com.galrolix.framework.configuration;

import com.galrolix.framework.activity.BaseActivity;

/**
 * Configuration class for style settings
 */
public class StyleConfiguration {

    private StyleFeedConfiguration styleFeedConfiguration;
    private BaseActivity.ButtonAction defaultRightButtonAction;

    public StyleConfiguration() {
        styleFeedConfiguration = new StyleFeedConfiguration();
        defaultRightButtonAction = BaseActivity.ButtonAction.MESSAGE;
    }

    public StyleFeedConfiguration getStyleFeedConfiguration() {
        return styleFeedConfiguration;
    }

    /**
     * Replacing the object discards changes made through the previous instance returned by
     * getStyleFeedConfiguration.
     */
    public void setStyleFeedConfiguration(StyleFeedConfiguration styleFeedConfiguration) {
        this.styleFeedConfiguration = styleFeedConfiguration;
    }

    public BaseActivity.ButtonAction getDefaultRightButtonAction() {
        return defaultRightButtonAction;
    }

    public void setDefaultRightButtonAction(BaseActivity.ButtonAction defaultRightButtonAction) {
        this.defaultRightButtonAction = defaultRightButtonAction;
    }
}
