/*
 * A FeedItem with a second content and a second action string. It inherits equality by feedId and
 * the video hooks from FeedItem.
 */
package com.galrolix.framework.model.vo;

import android.text.Spannable;

public class FeedItemFooter extends FeedItem {

    private Spannable content2;
    private String action2;

    /**
     * The type is passed on unchanged to FeedItem.
     */
    public FeedItemFooter(FeedItemType type) {
        super(type);
    }

    public Spannable getContent2() {
        return content2;
    }

    public void setContent2(Spannable content2) {
        this.content2 = content2;
    }

    public String getAction2() {
        return action2;
    }

    public void setAction2(String action2) {
        this.action2 = action2;
    }

}
