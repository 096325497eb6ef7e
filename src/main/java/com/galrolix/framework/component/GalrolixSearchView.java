/*
 * A SearchView with its own background, a transparent inner search plate and the configured
 * regular font on its text field. It also stores a share URL and force-talk and check-in flags for
 * callers, and it does not use them itself.
 */
package com.galrolix.framework.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.SearchView;

import com.galrolix.framework.R;
import com.galrolix.framework.main.GalrolixApp;

public class GalrolixSearchView extends SearchView {

	public GalrolixSearchView(Context context) {
		// Delegates so that views created in code get the same styling.
		this(context, null);
	}

    /**
     * Plain values held for callers; the view only reads and writes them through its accessors.
     */
    private String shareUrl;	
    private boolean forceTalk=false;
    private boolean isCheckin=false;	
	public GalrolixSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setBackgroundResource(R.drawable.galrolix_search_view_background);	
		// The plate and text field are found by resource name because these framework ids are not
		// public constants in android.R.id.
		int plateId = context.getResources().getIdentifier("android:id/search_plate", null, null);
	    View searchPlate = (View) this.findViewById(plateId);
	    searchPlate.setBackgroundColor(Color.TRANSPARENT);
	    int searchTextId = context.getResources().getIdentifier("android:id/search_src_text", null, null);
	    EditText autocomplete= (EditText) this.findViewById(searchTextId);
        // Uses the regular font set in the configuration; the asset is loaded only when one is set.
        String assetTypeface = GalrolixApp.getInstance().getConfiguration().getFontRegular();
	    if (assetTypeface != null) {
	        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), assetTypeface);
	        autocomplete.setTypeface(tf);
	    }
	}
	
	
	
	public String getShareUrl() {
		return shareUrl;
	}



	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}
	
	
	
	public boolean isForceTalk() {
		return forceTalk;
	}



	public void setForceTalk(boolean forceTalk) {
		this.forceTalk = forceTalk;
	}



	
	
	
	public boolean isCheckin() {
		return isCheckin;
	}



	public void setCheckin(boolean isCheckin) {
		this.isCheckin = isCheckin;
	}
}
