/*
 * Applies a style resource to an existing TextView at runtime: first its text appearance, then the
 * gravity and background color read from the style, then its margins. The margin step casts the
 * view's layout params to MarginLayoutParams, so the TextView must already have margin-capable
 * params. The uniform margin is applied before the per-side margins, so the per-side values win.
 */
package com.galrolix.framework.v2.style;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Style object support (used in layout XML file)
 */
public class StyleUtils {
    /**
     * Set style on a textview
     * @param context Current context
     * @param style Style resource to use
     * @param textView Instance of TextView who will be styled
     */
    public static void setTextViewStyle(Context context, int style, TextView textView) {
        //apply attribute text view
        textView.setTextAppearance(context, style);
        
        //apply gravity
        int[] attrsGravity = new int[] { android.R.attr.gravity };
        // Reads only the gravity attribute; when the style doesn't set it, 0 is used.
        TypedArray aGravity = context.obtainStyledAttributes(style, attrsGravity);
        int gravity = aGravity.getInt(0, 0);
        textView.setGravity(gravity);
        aGravity.recycle();
        
        //apply color
        int[] attrsColor = new int[] { android.R.attr.colorBackground };
        TypedArray aColor = context.obtainStyledAttributes(style, attrsColor);
        // Defaults to 0, which as an ARGB color is fully transparent.
        int color = aColor.getInt(0, 0);
        textView.setBackgroundColor(color);
        aColor.recycle();
        
        //apply margins, which depend on parent LinearLayout, FrameLayout ...
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
        // Indices into this array are used below: 0 is all sides, 1 top, 2 bottom, 3 left, 4
        // right.
        int[] attrsFrameLayoutParams = new int[]{ android.R.attr.layout_margin, android.R.attr.layout_marginTop, 
                android.R.attr.layout_marginBottom, android.R.attr.layout_marginLeft, android.R.attr.layout_marginRight};
        TypedArray attributesValues = context.obtainStyledAttributes(style, attrsFrameLayoutParams);
        
        // -1 marks an attribute the style doesn't set; the pixel dimension is truncated to int, so
        // 8.6 px becomes 8.
        int marginValue = (int)	attributesValues.getDimension(0, -1f);
        
        if (marginValue != -1) {
            layoutParams.setMargins(marginValue, marginValue, marginValue, marginValue);
        }        
        
        marginValue = (int) attributesValues.getDimension(1, -1f);        
        
        if (marginValue != -1) {
            // Per-side values come after the uniform margin and override it: layout_margin 10 with
            // layout_marginTop 4 gives left 10, top 4, right 10, bottom 10.
            layoutParams.setMargins(layoutParams.leftMargin, marginValue, layoutParams.rightMargin, layoutParams.bottomMargin);
        }
        
        marginValue = (int) attributesValues.getDimension(2, -1f);
        
        if (marginValue != -1) {
            layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, marginValue);
        }
        
        marginValue = (int) attributesValues.getDimension(3, -1f);
        
        if (marginValue != -1) {
            layoutParams.setMargins(marginValue, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
        }
        
        marginValue = (int) attributesValues.getDimension(4, -1f);
        
        if (marginValue != -1) {
            layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, marginValue, layoutParams.bottomMargin);
        }
        
        // Reassigning the params makes the changed margins take effect.
        textView.setLayoutParams(layoutParams);
        attributesValues.recycle();
    }
}
