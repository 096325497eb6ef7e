/*
 * Holds three on/off switches for settings screens: the about logo, the about description and the
 * cgu entry. Each starts true and stays so until its setter turns it off.
 */
package com.galrolix.framework.configuration;

/**
 * Settings Configuration class
 */
@SuppressWarnings("unused")
public class SettingsConfiguration {

    private boolean aboutLogo = true;
    private boolean aboutDescription = true;
    private boolean cgu = true;

    public boolean getAboutLogo() {
        return aboutLogo;
    }

    public void setAboutLogo(boolean aboutLogo) {
        this.aboutLogo = aboutLogo;
    }

    public boolean getAboutDescription() {
        return aboutDescription;
    }

    public void setAboutDescription(boolean aboutDescription) {
        this.aboutDescription = aboutDescription;
    }

    public boolean getCGU() {
        return cgu;
    }

    public void setCGU(boolean cgu) {
        this.cgu = cgu;
    }
}
