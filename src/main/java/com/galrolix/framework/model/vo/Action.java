/*
 * Holds one feed action: its type, target URL, count and executed flag. setExecuted keeps the flag
 * and the URL in step for LIKE and DISLIKE by swapping between "add" and "remove" in the URL.
 * getDisplayValue builds the footer label, choosing a singular or plural string resource from the
 * count. SHARE and INTERNAL_SHARE get fixed labels, and every other type gets null.
 */
package com.galrolix.framework.model.vo;

import com.galrolix.framework.R;
import com.galrolix.framework.utils.Resources;

public class Action {

    public enum ActionType {
        COMMENT, LIKE, DISLIKE, SHARE, INTERNAL_SHARE, COMMUNITY_ACTION, DRAW_ACTION, UNSUBSCRIBE
    }

    private ActionType type;
    private String url;
    private Integer count;
    private boolean executed;

    public ActionType getType() {
        return type;
    }

    public void setType(ActionType type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public boolean isExecuted() {
        return executed;
    }

    /**
     * type and url must already be set, because the URL rewrite reads both. With a null type the
     * flag is stored and the URL is left as it is.
     */
    public void setExecuted(boolean executed) {
        this.executed = executed;
        setURLWithExecuted(executed);
    }

    /**
     * String.replace swaps every occurrence. For example, executed=true turns ".../like/add" into
     * ".../like/remove", and false turns it back.
     */
    private void setURLWithExecuted(boolean executed) {
        if(type != null) {
            switch (type) {
                case LIKE:
                case DISLIKE:
                    if (executed)
                        url = url.replace("add", "remove");
                    else
                        url = url.replace("remove", "add");
                    break;
            }
        }
    }

    public String getDisplayValue() {
        String ret;
        String valueStr = "";
        if(count != null)
            valueStr = count.toString();
        // A null type throws here. For LIKE, DISLIKE and COMMENT a null count takes the singular
        // form with an empty value.
        switch (getType()) {
            case LIKE:
                // A count of 3 picks the plural resource with "3". A count of 1 or 0 picks the
                // singular resource with "1" or "0".
                if (count != null && count > 1)
                    ret = Resources.StringResources.FEEDS_FOOTERS_ACTION_VALUE(R.string.feeds_footers_likes, valueStr);
                else
                    ret = Resources.StringResources.FEEDS_FOOTERS_ACTION_VALUE(R.string.feeds_footers_like, valueStr);
                break;
            case DISLIKE:
                if (count != null && count > 1)
                    ret = Resources.StringResources.FEEDS_FOOTERS_ACTION_VALUE(R.string.feeds_footers_dislikes, valueStr);
                else
                    ret = Resources.StringResources.FEEDS_FOOTERS_ACTION_VALUE(R.string.feeds_footers_dislike, valueStr);
                break;
            case COMMENT:
                if (count != null && count > 1)
                    ret = Resources.StringResources.FEEDS_FOOTERS_ACTION_VALUE(R.string.feeds_footers_comments, valueStr);
                else
                    ret = Resources.StringResources.FEEDS_FOOTERS_ACTION_VALUE(R.string.feeds_footers_comment, valueStr);
                break;
            case SHARE:
                ret = Resources.StringResources.SHARE;
                break;
            case INTERNAL_SHARE:
                ret = Resources.StringResources.INTERNAL_SHARE;
                break;
            // COMMUNITY_ACTION, DRAW_ACTION and UNSUBSCRIBE have no label and return null.
            default:
                ret = null;
                break;
        }

        return ret;
    }


}
