/*
 * Pictogram view that acts as a check box: it shows the check glyph when checked and nothing
 * otherwise, with its start state read from android:checked in XML (false when absent).
 */
package com.galrolix.framework.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

public class CheckPictoView extends PictoView {

    private boolean checked;

    public CheckPictoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int[] attributes = new int[] {
                android.R.attr.checked
        };
        TypedArray arr = getContext().obtainStyledAttributes(attrs, attributes);
        boolean defaultChecked = arr.getBoolean(0, false);
        setChecked(defaultChecked);
    }

    /**
     * Stores the state and redraws the glyph together, so the two always match.
     */
    public void setChecked(boolean check) {
        checked = check;
        if (check) {
            setChar(PictoCollection.CHECK);
        } else {
            setChar("");
        }
    }

    public boolean isChecked() {
        return checked;
    }

}
