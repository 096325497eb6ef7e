/*
 * A CheckBox that loads its typeface from a font asset named in the app configuration, picking the
 * asset from the style it was created with.
 */
package com.galrolix.framework.component;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.galrolix.framework.main.GalrolixApp;

public class GalrolixCheckBox extends CheckBox {

	public GalrolixCheckBox(Context context) {
		super(context);
		init();
	}

	public GalrolixCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public GalrolixCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * The style decides the asset. Bold maps to semibold and italic to regular italic. Bold italic
	 * maps to bold italic, or else semibold. Normal, and anything unlisted, maps to regular. A
	 * style whose font is unset drops back to regular, and if that is also unset the typeface is
	 * left as it is. For example, an italic checkbox without a regular italic font is drawn with
	 * regular.
	 */
	private void init() {
		// Design-time previews skip this and keep the stock typeface.
		if (!isInEditMode()) {
			int typefaceStyle = Typeface.NORMAL;
			if (getTypeface() != null) {
				typefaceStyle = getTypeface().getStyle();
			}
			String assetTypeface = null;
			switch (typefaceStyle) {
			case Typeface.BOLD:
				if (GalrolixApp.getInstance().getConfiguration().getFontSemibold() != null) {
					assetTypeface = GalrolixApp.getInstance().getConfiguration().getFontSemibold();
				}
				break;
			case Typeface.ITALIC:
				if (GalrolixApp.getInstance().getConfiguration().getFontRegularIt() != null) {
					assetTypeface = GalrolixApp.getInstance().getConfiguration().getFontRegularIt();
				}
				break;
			case Typeface.BOLD_ITALIC:
				if (GalrolixApp.getInstance().getConfiguration().getFontBoldIt() != null) {
					assetTypeface = GalrolixApp.getInstance().getConfiguration().getFontBoldIt();
				}
				if (assetTypeface == null && GalrolixApp.getInstance().getConfiguration().getFontSemibold() != null) {
					assetTypeface = GalrolixApp.getInstance().getConfiguration().getFontSemibold();

				}
				
				break;
			// Listed before NORMAL so that unknown styles share its branch.
			default:
			case Typeface.NORMAL:
				if (GalrolixApp.getInstance().getConfiguration().getFontRegular() != null) {
					assetTypeface = GalrolixApp.getInstance().getConfiguration().getFontRegular();
				}
				break;
			}	
			if (assetTypeface == null && GalrolixApp.getInstance().getConfiguration().getFontRegular() != null) {
				assetTypeface = GalrolixApp.getInstance().getConfiguration().getFontRegular();
			}
			if (assetTypeface != null){
				if (getTypeface() != null) {
					typefaceStyle = getTypeface().getStyle();
				}
				// Loads the asset from this view's context. The style argument asks Android to
				// fake bold or italic if the file lacks it.
				Typeface tf = Typeface.createFromAsset(getContext().getAssets(), assetTypeface);
				setTypeface(tf, typefaceStyle);
			}
		}
	}

}
