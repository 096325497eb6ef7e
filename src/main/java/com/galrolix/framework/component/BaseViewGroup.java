/*
 * An abstract ViewGroup whose subclasses must provide a layout id and an initView step.
 */
package com.galrolix.framework.component;

import android.content.Context;
import android.view.ViewGroup;

public abstract class BaseViewGroup extends ViewGroup {

	
	public BaseViewGroup(Context context){
		super(context);
	}

	public abstract void initView(Context context);
	
	public abstract int getLayoutId();

}
