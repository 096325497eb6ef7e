/*
 * Declares a single setter for handing a drawable to an implementing view.
 */
package com.galrolix.framework.component;

import android.graphics.drawable.Drawable;

public interface IWebImageControl {

	public void setImageDrawable(Drawable drawable);
}
