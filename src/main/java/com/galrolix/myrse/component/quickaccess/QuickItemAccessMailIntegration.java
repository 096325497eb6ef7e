/*
 * Mail quick-access item that keeps the base behaviour and all three constructor forms, changing
 * only its title to the shared contact label.
 */
package com.galrolix.myrse.component.quickaccess;

import android.content.Context;
import android.util.AttributeSet;

import com.galrolix.framework.component.quickaccess.QuickItemAccessMail;
import com.galrolix.framework.utils.Resources;

public class QuickItemAccessMailIntegration extends QuickItemAccessMail {

	public QuickItemAccessMailIntegration(Context context) {
		super(context);
	}
	public QuickItemAccessMailIntegration(Context context,boolean isRounded) {
		super(context,isRounded);
	}
	public QuickItemAccessMailIntegration(Context context, AttributeSet attrs,boolean isRounded) {
		super(context, attrs,isRounded);
	}

	@Override
	protected String getTitle() {
		// Whatever title the base class gives is replaced by this contact string.
		return Resources.StringResources.CONTACT;
	}
}
