/*
 * Four flags for feed item styling: split footer text, uppercase footer button, wide picture and
 * reversed post image. The constructor turns split footer text on and the other three off, and
 * each setter changes one flag.
 */
package com.galrolix.framework.configuration;

/**
 * Configuration class for style settings
 */
public class StyleFeedConfiguration {

    private boolean footerSplittedText;
    private boolean footerUppercaseButton;
    private boolean pictureWide;
    private boolean postImageRevert;

    public StyleFeedConfiguration() {
        footerSplittedText = true;
        footerUppercaseButton = false;
        pictureWide = false;
        postImageRevert = false;
    }

    public boolean isFooterSplittedText() {
        return footerSplittedText;
    }

    public void setFooterSplittedText(boolean footerSplitted) {
        this.footerSplittedText = footerSplitted;
    }

    public boolean isFooterUppercaseButton() {
        return footerUppercaseButton;
    }

    public void setFooterUppercaseButton(boolean footerUppercaseButton) {
        this.footerUppercaseButton = footerUppercaseButton;
    }

    public boolean isPictureWide() {
        return pictureWide;
    }

    public void setPictureWide(boolean pictureWide) {
        this.pictureWide = pictureWide;
    }

    public boolean isPostImageRevert() {
        return postImageRevert;
    }

    public void setPostImageRevert(boolean postImageRevert) {
        this.postImageRevert = postImageRevert;
    }

    /**
     * Empty inner class. Because it is not static, creating one requires an enclosing
     * StyleFeedConfiguration instance.
     */
    public class FooterConfiguration {

    }
}
