/*
 * Abstract base for one social network's settings. Share and connect both start off until their
 * setters enable them. The display order number is given at construction.
 */
package com.galrolix.framework.configuration;

public abstract class SocialNetworkConfiguration {

    private boolean shareEnabled = false;
    private boolean connectEnabled = false;
    /**
     * A boxed Integer stored as passed, so it can be null. Code that sorts by it must handle that.
     */
    private Integer orderNum; // display order

    public SocialNetworkConfiguration(Integer orderNum) {
        this.orderNum = orderNum;
    }

    public boolean isShareEnabled() {
        return shareEnabled;
    }

    public void setShareEnabled(boolean shareEnabled) {
        this.shareEnabled = shareEnabled;
    }

    public boolean isConnectEnabled() {
        return connectEnabled;
    }

    public void setConnectEnabled(boolean connectEnabled) {
        this.connectEnabled = connectEnabled;
    }

    public Integer getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(Integer orderNum) {
        this.orderNum = orderNum;
    }
}
