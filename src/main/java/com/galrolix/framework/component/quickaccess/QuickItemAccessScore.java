package com.galrolix.framework.component.quickaccess;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.galrolix.framework.model.vo.Profile;

/**
 * Quick access item that also shows a score string supplied by the subclass.
 */
public abstract class QuickItemAccessScore extends QuickItemAccess {
	
	public QuickItemAccessScore(Context context) {
		this(context, false);
	}
	
	public QuickItemAccessScore(Context context, boolean isRounded) {
		this(context, null, isRounded);
	}
	
	public QuickItemAccessScore (Context context, AttributeSet attrs, boolean isRounded) {
		super(context, attrs, isRounded);
	}
	
	@Override
    public void bind(Profile profile, QuickAccessBar quickAccessBar) {
    	super.bind(profile, quickAccessBar);
    	// Only a visible item computes and shows its score; a hidden one may have no profile or
    	// count.
    	if (isVisible()) {
    		getTv_score().setVisibility(View.VISIBLE);
    		getTv_score().setText(getScore());
    	}
    }

    protected abstract String getScore();
}
