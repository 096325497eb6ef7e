/*
 * A minimal quick-access item that is always visible, does nothing of its own when tapped, has a
 * fixed literal title and reports no analytics event.
 */
package com.galrolix.framework.component.quickaccess;

import android.content.Context;
import android.util.AttributeSet;

import com.galrolix.framework.model.GoogleAnalyticsModel;

public class QuickItemAccessConcrete extends QuickItemAccess {

    public QuickItemAccessConcrete(Context context) {
        super(context);
    }

    public QuickItemAccessConcrete(Context context, boolean isRounded) {
        super(context, isRounded);
    }

    public QuickItemAccessConcrete(Context context, AttributeSet attrs, boolean isRounded) {
        super(context, attrs, isRounded);
    }

    /**
     * The empty body means a tap triggers nothing here beyond whatever the base class does around
     * this call.
     */
    @Override
    protected void onClickAction() {
    }

    @Override
    protected boolean isVisible() {
        return true;
    }

    @Override
    protected String getTitle() {
        // This is a literal string, not an entry from Resources like the other items' titles.
        return "NO TITLE";
    }
    @Override
    protected GoogleAnalyticsModel.Event getGAIEvent() {
        return null;
    }
}
