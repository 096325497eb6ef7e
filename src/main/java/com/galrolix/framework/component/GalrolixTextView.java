/*
 * Text view that applies a font from the app's assets and can force its text to upper case. init
 * picks the font once, at construction. An explicit assetTypeface attribute wins; otherwise the
 * app configuration supplies a font matching the text style already set, with the regular font as
 * fallback. setText is overridden so upper-casing applies to text set after construction, and an
 * optional listener is called after each layout pass.
 */
package com.galrolix.framework.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galrolix.framework.R;
import com.galrolix.framework.main.GalrolixApp;

public class GalrolixTextView extends TextView {

    /**
     * Kept from the constructor for init; it is null when the view is built from code, and then
     * the XML attributes are skipped.
     */
    private AttributeSet attrs = null;

    private boolean upperCase = false;
    /**
     * The XML value of upperCase, restored by setDefaultUpperCase.
     */
    private boolean defaultUpperCase = false;

    public GalrolixTextView(Context context) {
        super(context);
        init();
    }

    public GalrolixTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.attrs = attrs;
        init();
    }

    public GalrolixTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.attrs = attrs;
        init();
    }

    private void init() {
        String assetTypeface = null;
        TypedArray a = null;
        if (attrs != null) {
            // Get the fields defined in xml
            a = getContext().obtainStyledAttributes(attrs, R.styleable.GalrolixTextView, 0, 0);

            // Get the custom typeface name
            assetTypeface = a.getString(R.styleable.GalrolixTextView_assetTypeface);
            // Falls back to a plain assetTypeface attribute with no namespace when the styleable
            // lookup finds none.
            if (assetTypeface == null) {
                assetTypeface = attrs.getAttributeValue(null, "assetTypeface");
            }

            upperCase = a.getBoolean(R.styleable.GalrolixTextView_upperCase, false);
            defaultUpperCase = upperCase;
        }

        // Fonts are only loaded at run time, not in the layout editor preview.
        if (!isInEditMode()) {
            // An empty attribute counts as absent.
            if (assetTypeface != null && assetTypeface.length() > 0) {
                Typeface tf = Typeface.createFromAsset(getContext().getAssets(), assetTypeface);
                setTypeface(tf);
            } else {
                int textStyle = Typeface.NORMAL;
                if (getTypeface() != null) {
                    textStyle = getTypeface().getStyle();
                }
                // A bold view with no assetTypeface gets the semibold font; a bold-italic one
                // tries the bold-italic font, then semibold, then regular.
                switch (textStyle) {
                    case Typeface.NORMAL:
                        if (GalrolixApp.getInstance().getConfiguration().getFontRegular() != null) {
                            assetTypeface = GalrolixApp.getInstance().getConfiguration().getFontRegular();
                        }
                        break;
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
                        if (assetTypeface == null) {
                            if (GalrolixApp.getInstance().getConfiguration().getFontSemibold() != null) {
                                assetTypeface = GalrolixApp.getInstance().getConfiguration().getFontSemibold();
                            }
                        }
                        break;
                }
                // Any style still left without a font uses the regular font.
                if (assetTypeface == null) {
                    if (GalrolixApp.getInstance().getConfiguration().getFontRegular() != null) {
                        assetTypeface = GalrolixApp.getInstance().getConfiguration().getFontRegular();
                    }
                }
                if (assetTypeface != null) {
                    if (getTypeface() != null) {
                        textStyle = getTypeface().getStyle();
                    }
                    Typeface tf = Typeface.createFromAsset(getContext().getAssets(), assetTypeface);
                    // Passing the style lets Android fake bold or italic when the chosen font file
                    // lacks it.
                    setTypeface(tf, textStyle);
                }
            }
        }
        if (a != null) {
            // Returns the TypedArray only after all attribute reads are done.
            a.recycle();
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // toUpperCase uses the default locale, and any spans in styled text are lost because the
        // text becomes a plain String.
        if (upperCase && text != null) {
            String textStr = text.toString();
            super.setText(textStr.toUpperCase(), type);
        } else {
            super.setText(text, type);
        }
    }

    public boolean isUpperCase() {
        return upperCase;
    }

    public void setUpperCase(boolean upperCase) {
        this.upperCase = upperCase;
        // Sets the current text again so the new setting takes effect at once.
        if (getText() != null) {
            setText(getText());
        }
    }

    public void setDefaultUpperCase() {
        setUpperCase(defaultUpperCase);
    }


    public interface OnLayoutListener {
        void onLayouted(TextView textView);
    }

    private OnLayoutListener onLayoutListener;

    public void setOnLayoutListener(OnLayoutListener listener) {
        onLayoutListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The listener runs after every layout pass, whether or not the bounds changed.
        if (onLayoutListener != null) {
            onLayoutListener.onLayouted(this);
        }
    }

}
