/*
 * Search view that restyles the platform search widget's internal views in its constructor. The
 * edit frame loses its vertical margins, and the search plate turns transparent and vertically
 * centred. The text field fills the height with centred text.
 */
package com.galrolix.myrse.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.galrolix.framework.component.GalrolixSearchView;
import com.galrolix.framework.utils.Resources;

public class SearchViewIntegration extends GalrolixSearchView{

	public SearchViewIntegration(Context context) {
		this(context, null);
	}
	public SearchViewIntegration(Context context, AttributeSet attrs) {
		super(context, attrs);

		//Fixed layout for the always-open search field
		LinearLayout searchEditFrame = (LinearLayout) findViewById(getContext().getResources().getIdentifier("android:id/search_edit_frame", null, null));
		// The inner views are found by platform id names through getIdentifier, so this relies on
		// the standard SearchView layout holding them with these types; a missing id yields null
		// here.
		LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) searchEditFrame.getLayoutParams();
		p.bottomMargin = 0;
		p.topMargin = 0;
		// Writing the params back with setLayoutParams makes the margin change take effect.
		searchEditFrame.setLayoutParams(p);

		LinearLayout searchPlateView = (LinearLayout) findViewById(getContext().getResources().getIdentifier("android:id/search_plate", null, null));
		searchPlateView.setBackgroundColor(Color.TRANSPARENT);
		searchPlateView.setGravity(Gravity.CENTER_VERTICAL);
				
		EditText autocomplete = (EditText) findViewById(getContext().getResources().getIdentifier("android:id/search_src_text", null, null));
		ViewGroup.LayoutParams params = autocomplete.getLayoutParams();
		params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		autocomplete.setGravity(Gravity.CENTER_VERTICAL);
		autocomplete.setLayoutParams(params);
		
		setQueryHint(Resources.StringResources.SEARCH_HINT_MENU);
	}
}
