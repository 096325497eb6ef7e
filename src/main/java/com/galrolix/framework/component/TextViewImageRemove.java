/*
 * TextView subclass that adds no behavior and offers only the XML inflation constructor.
 */
package com.galrolix.framework.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewImageRemove extends TextView{

	public TextViewImageRemove(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
