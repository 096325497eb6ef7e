/*
 * Holds login screen settings: the title, the subscription mode, guest access, mail requirement,
 * connection highlighting and an optional custom login activity class. The constructor sets the
 * defaults: the shared login title resource, DEFAULT subscription, guest mode and guest auto-login
 * on, and mail not required. Guest auto-login and guest mode are coupled, because enabling or
 * disabling auto-login also enables or disables guest mode, so call order matters.
 */
package com.galrolix.framework.configuration;

import com.galrolix.framework.activity.LoginActivity;
import com.galrolix.framework.utils.Resources;

public class LoginConfiguration {

    /**
     * Subscription mode chosen for login; this class only stores it and does not branch on it.
     */
    public enum TypeSubscription {
        DEFAULT,
        PRE,
        NO_GALROLIX
    }

    private String loginTitle;
    private TypeSubscription typeSubscription;
    /**
     * Off unless setHighlightConnection is called; the constructor does not assign it.
     */
    private boolean highlightConnection = false;
    private boolean allowGuestMode;
    private boolean autoLoginGuest;
    private boolean mailRequired;

    /**
     * Null by default, meaning no custom activity class has been chosen; callers must check for
     * null before using it.
     */
    private Class<? extends LoginActivity> customLoginActivityClass;

    public LoginConfiguration() {
        this.loginTitle = Resources.StringResources.LOGIN_TITLE;
        // Goes through the setter, which only assigns, so the effect is the same as a direct
        // assignment.
        setTypeSubscription(TypeSubscription.DEFAULT);
        allowGuestMode = true;
        autoLoginGuest = true;
        mailRequired = false;
    }

    public String getLoginTitle() {
        return loginTitle;
    }

    public void setLoginTitle(String loginTitle) {
        this.loginTitle = loginTitle;
    }

    public TypeSubscription getTypeSubscription() {
        return typeSubscription;
    }

    public Class<? extends LoginActivity> getCustomLoginActivityClass() {
        return customLoginActivityClass;
    }

    public void setCustomLoginActivityClass(Class<? extends LoginActivity> customLoginActivityClass) {
        this.customLoginActivityClass = customLoginActivityClass;
    }

    public void setTypeSubscription(TypeSubscription typeSubscription) {
        this.typeSubscription = typeSubscription;
    }

    public boolean isAllowGuestMode() {
        return allowGuestMode;
    }

    /**
     * Changes guest mode alone. A later setAutoLoginGuest call overwrites this value, so to allow
     * guests without auto-login, call setAutoLoginGuest(false) first and then
     * setAllowGuestMode(true).
     */
    public void setAllowGuestMode(boolean allowGuestMode) {
        this.allowGuestMode = allowGuestMode;
    }

    public boolean isAutoLoginGuest() {
        return autoLoginGuest;
    }

    /**
     * Also copies the value into allowGuestMode: setAutoLoginGuest(false) turns guest mode off
     * too, even if setAllowGuestMode(true) ran earlier.
     */
    public void setAutoLoginGuest(boolean autoLoginGuest) {
        this.autoLoginGuest = autoLoginGuest;
        this.allowGuestMode = autoLoginGuest;
    }

    public boolean isMailRequired() {
        return mailRequired;
    }

    public void setMailRequired(boolean mailRequired) {
        this.mailRequired = mailRequired;
    }

    public boolean isHighlightConnection() {
        return highlightConnection;
    }

    public void setHighlightConnection(boolean highlightConnection) {
        this.highlightConnection = highlightConnection;
    }
}
