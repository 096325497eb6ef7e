/*
 * Shows one pictogram, either as a character in a FontFitTextView or as an image in an ImageView,
 * both inflated from a layout into this RelativeLayout, with only one of them visible at a time.
 * XML attributes are read once in the constructor and passed through the same public setters that
 * callers use later, so views built from layouts and views built in code share one path. Size and
 * padding changes go to both children together. The background is either an oval on this view or a
 * flat colour on both children, depending on the rounded flag. onMeasure can force a square or a
 * fixed ratio between the sides instead of the normal measured size.
 */
package com.galrolix.framework.component;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrolix.framework.R;
import com.galrolix.framework.configuration.PictoConfiguration;
import com.galrolix.framework.main.GalrolixApp;

/**
 * A simple {@link ViewGroup} subclass. Use this view to display a PICTO.
 * <p>
 * Contains {@link FontFitTextView} and {@link ImageView}
 */
public class PictoView extends RelativeLayout {


    /**
     * Both children are found by id after inflation, and whichever one is not in use is kept GONE.
     */
    protected ImageView imageView;
    protected FontFitTextView textView;


    /**
     * When true, applyPictoConf leaves the background colour alone, but direct calls to
     * setPictoBackgroundColor still change it.
     */
    protected boolean staticBackground;

    /**
     * The background this view had before any picto colour was set, which the non-rounded branch
     * of setPictoBackgroundColor restores. It stays null when the view is built without
     * attributes.
     */
    private Drawable backgroundDrawable;
    private ViewRenderType viewRendertype = ViewRenderType.Normal;
    private RatioDestination ratioDestination = RatioDestination.Height;
    /**
     * Tracks which child was shown last: displayText sets it, displayImage clears it, and isText
     * reads it.
     */
    private boolean isPictoText = false;
    /**
     * Multiplier used only in Ratio render mode. For example, 0.5 makes the derived side half of
     * the measured one.
     */
    private float ratio = 1.0f;
    /**
     * setPictoBackgroundColor reads this to choose between the oval and the flat colour. Changing
     * it alone does not redraw the background.
     */
    private boolean rounded;

    public PictoView(Context context) {
        this(context, null);
    }


    public PictoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflation must happen before the findViewById calls. The layout from getLayoutId must
        // contain tvTextPicto as a FontFitTextView and ivImgPicto as an ImageView, or the casts
        // below fail.
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        textView = (FontFitTextView) findViewById(R.id.tvTextPicto);
        imageView = (ImageView) findViewById(R.id.ivImgPicto);

        // A view created in code skips attribute parsing entirely, so it keeps the layout's own
        // typeface, gravity and padding.
        if (attrs != null) {
            initAttributes(attrs);
        }

    }

    /**
     * Subclasses can override this to inflate another layout, as long as it keeps the two child
     * ids that the constructor looks up.
     */
    protected int getLayoutId() {
        return R.layout.view_picto;
    }

    private void initAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.PictoView, 0, 0);
        // An image attribute switches to image mode here, but a character attribute read at the
        // end of this method switches back to text, so text wins when both are given.
        int ri = a.getResourceId(R.styleable.PictoView_pictoImage, 0);
        if (ri != 0)
            setPictoImageResource(ri);

        // With no typeface attribute, the app configuration's default picto font is used, so every
        // view built from XML loads a font asset.
        String typefaceFile = a.getString(R.styleable.PictoView_picto_typeface);
        if (typefaceFile == null)
            typefaceFile = GalrolixApp.getInstance().getConfiguration().getDefaultPictoFont();
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), typefaceFile);
        setPictoTextTypeface(tf);

        int co = a.getColor(R.styleable.PictoView_picto_textColor, Color.BLACK);
        setPictoTextColor(co);


        // Attribute values 0 to 6 map onto the TextGravity constants in declaration order. An
        // absent attribute gives 0, which is Center.
        int tg = a.getInt(R.styleable.PictoView_picto_textGravity, 0);
        switch (tg) {

            case 0:
                setPictoTextGravity(TextGravity.Center);
                break;
            case 1:
                setPictoTextGravity(TextGravity.Left);
                break;
            case 2:
                setPictoTextGravity(TextGravity.Right);
                break;
            case 3:
                setPictoTextGravity(TextGravity.Top);
                break;
            case 4:
                setPictoTextGravity(TextGravity.Bottom);
                break;
            case 5:
                setPictoTextGravity(TextGravity.CenterVertical);
                break;
            case 6:
                setPictoTextGravity(TextGravity.CenterHorizontal);
                break;
            default:
                setPictoTextGravity(null);
        }
        // This must come before the background colour is applied, because setPictoBackgroundColor
        // may replace the background, and this captured drawable is what the non-rounded branch
        // restores later.
        backgroundDrawable = getBackground();

        if (a.hasValue(R.styleable.PictoView_picto_backgroundColor)) {
            int backColor = a.getColor(R.styleable.PictoView_picto_backgroundColor, 0);
            // The rounded flag is read only when a background colour is given. It has to be set
            // before setPictoBackgroundColor because that method branches on it.
            rounded = a.getBoolean(R.styleable.PictoView_picto_backgroundRounded, false);
            setPictoBackgroundColor(backColor);

        }

        staticBackground = a.getBoolean(R.styleable.PictoView_picto_static_background, false);

        // Render type 1 is Square and 2 is Ratio. Any other value, including the absent default of
        // -1, falls back to Normal.
        int rt = a.getInt(R.styleable.PictoView_renderType, -1);
        switch (rt) {
            case 1:
                viewRendertype = ViewRenderType.Square;
                break;
            case 2:
                viewRendertype = ViewRenderType.Ratio;
                break;
            default:
                viewRendertype = ViewRenderType.Normal;
        }

        ratio = a.getFloat(R.styleable.PictoView_ratio, 1.0f);

        // Ratio destination 1 means the width is derived from the height. Anything else, including
        // an absent attribute, derives the height from the width.
        int rd = a.getInt(R.styleable.PictoView_ratioDest, 0);
        switch (rd) {
            case 1:
                ratioDestination = RatioDestination.Width;
                break;
            default:
                ratioDestination = RatioDestination.Height;
        }


        // Absent sizes come back as -1, which setPictoWidth and setPictoHeight turn into
        // MATCH_PARENT for both children.
        int wi = a.getDimensionPixelSize(R.styleable.PictoView_picto_width, -1);
        int he = a.getDimensionPixelSize(R.styleable.PictoView_picto_height, -1);
        setPictoSize(wi, he);

        int mari = a.getDimensionPixelSize(R.styleable.PictoView_picto_margin, -1);
        int marl = a.getDimensionPixelSize(R.styleable.PictoView_picto_marginLeft, -1);
        int marr = a.getDimensionPixelSize(R.styleable.PictoView_picto_marginRight, -1);
        int mart = a.getDimensionPixelSize(R.styleable.PictoView_picto_marginTop, -1);
        int marb = a.getDimensionPixelSize(R.styleable.PictoView_picto_marginBottom, -1);
        // The uniform margin is applied first and the per-side values second. Since -1 keeps the
        // current padding, a side-specific value overrides the uniform one. For example, margin 8
        // with marginLeft 4 gives left 4 and 8 on the other three sides, while no margin
        // attributes at all leave the padding untouched.
        setPictoMargin(mari);
        setPictoMargin(marl, marr, mart, marb);

        // Read last so that a character attribute decides the final mode.
        String ch = a.getString(R.styleable.PictoView_picto_character);
        if (ch != null)
            setChar(ch);

    }


    /**
     * Set the character to display.
     *
     * @param charString a {@link String}
     */
    public void setChar(String charString) {
        // Text mode is entered before the null check, so a null string leaves both children GONE
        // while isText still returns true.
        displayText();
        if (charString == null)
            textView.setVisibility(View.GONE);
        else {
            textView.setText(charString);
        }

    }

    /**
     * Set the image id to display.
     *
     * @param resourceId resource id
     */
    public void setPictoImageResource(int resourceId) {
        imageView.setImageResource(resourceId);
        // The mode switch comes after the image is set. It hides the text child and marks the
        // picto as an image.
        displayImage();

    }

    /**
     * Set the image drawable to display.
     *
     * @param drawable
     */
    public void setPictoImageDrawable(Drawable drawable) {
        imageView.setImageDrawable(drawable);
        displayImage();
    }

    /**
     * Set the image bitmap to display.
     *
     * @param bitmap
     */
    public void setPictoImageBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
        displayImage();
    }


    /**
     * Set the text color to display.
     *
     * @param color
     */
    public void setPictoTextColor(int color) {
        textView.setTextColor(color);
    }

    /**
     * Set the text colors.
     *
     * @param colors
     */
    public void setPictoTextColor(ColorStateList colors) {
        textView.setTextColor(colors);
    }

    /**
     * Set the text typeface to display.
     *
     * @param tf
     */
    public void setPictoTextTypeface(Typeface tf) {
        textView.setTypeface(tf);
    }

    /**
     * The two visibility helpers keep one child VISIBLE and the other GONE, and a GONE child takes
     * no space in the RelativeLayout.
     */
    private void displayText() {
        isPictoText = true;
        textView.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);
    }

    private void displayImage() {
        isPictoText = false;
        textView.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);

    }

    /**
     * @return true if the picto is in text mode rather than image mode
     */
    public boolean isText() {
        return isPictoText;
    }


    /**
     * Set the Text Gravity
     *
     * @param tg
     */
    public void setPictoTextGravity(TextGravity tg) {
        // Each TextGravity constant maps to the matching android.view.Gravity value for the whole
        // text child. For example, CenterVertical centres the text vertically and sets no
        // horizontal gravity.
        switch (tg) {
            case Bottom:
                textView.setGravity(Gravity.BOTTOM);
                break;
            case Center:
                textView.setGravity(Gravity.CENTER);
                break;
            case Left:
                textView.setGravity(Gravity.LEFT);
                break;
            case Right:
                textView.setGravity(Gravity.RIGHT);
                break;
            case Top:
                textView.setGravity(Gravity.TOP);
                break;
            case CenterVertical:
                textView.setGravity(Gravity.CENTER_VERTICAL);
                break;
            case CenterHorizontal:
                textView.setGravity(Gravity.CENTER_HORIZONTAL);
                break;
            default:
                textView.setGravity(Gravity.NO_GRAVITY);

        }

    }

    /**
     * Set the width of the picto in pixel, -1 to match the parent
     *
     * @param width
     */
    public void setPictoWidth(int width) {

        // The same width is written to both children, so switching between text and image mode
        // keeps the picto's size. -1 becomes MATCH_PARENT, and any other value is used as pixels.
        ViewGroup.LayoutParams tv_params = textView.getLayoutParams();
        ViewGroup.LayoutParams iv_params = imageView.getLayoutParams();
        if (width == -1) {
            tv_params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            iv_params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            tv_params.width = width;
            iv_params.width = width;
        }
        // Setting the params again is what makes each child request a new layout with the changed
        // width.
        textView.setLayoutParams(tv_params);
        imageView.setLayoutParams(iv_params);
    }

    /**
     * Set the height of the picto in pixel, -1 to match the parent
     *
     * @param height
     */
    public void setPictoHeight(int height) {

        // Mirrors setPictoWidth for the height of both children.
        ViewGroup.LayoutParams tv_params = textView.getLayoutParams();
        ViewGroup.LayoutParams iv_params = imageView.getLayoutParams();
        if (height == -1) {
            tv_params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            iv_params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            tv_params.height = height;
            iv_params.height = height;
        }

        textView.setLayoutParams(tv_params);
        imageView.setLayoutParams(iv_params);
    }


    /**
     * Shortcut for {@link PictoView#setPictoWidth} and {@link PictoView#setPictoHeight}
     *
     * @param width
     * @param height
     */
    public void setPictoSize(int width, int height) {
        setPictoWidth(width);
        setPictoHeight(height);
    }

    /**
     * Apply the same inner spacing on all four sides.
     *
     * @param margin
     */
    public void setPictoMargin(int margin) {
        // Passing -1 here keeps every side's current padding on both children.
        setPictoMargin(margin, margin, margin, margin);
    }

    /**
     * Set the padding of imageView and textView; -1 keeps the current value of that side
     *
     * @param marginLeft
     * @param marginRight
     * @param marginTop
     * @param marginBottom
     */
    public void setPictoMargin(int marginLeft, int marginRight, int marginTop, int marginBottom) {

        // The values become padding on each child. -1 on a side keeps that child's own current
        // padding for that side, so the two children keep separate values there if they differed
        // before. For example, (10, -1, -1, 0) with existing padding 4 on every side gives left
        // 10, right 4, top 4 and bottom 0.
        int finalL;
        int finalR;
        int finalT;
        int finalB;

        if (marginLeft == -1)
            finalL = textView.getPaddingLeft();
        else
            finalL = marginLeft;

        if (marginRight == -1)
            finalR = textView.getPaddingRight();
        else
            finalR = marginRight;

        if (marginTop == -1)
            finalT = textView.getPaddingTop();
        else
            finalT = marginTop;

        if (marginBottom == -1)
            finalB = textView.getPaddingBottom();
        else
            finalB = marginBottom;

        // setPadding takes left, top, right, bottom, which is not the left, right, top, bottom
        // order of this method's parameters.
        textView.setPadding(finalL, finalT, finalR, finalB);

        // The same resolution is repeated against the image child's own current padding.
        if (marginLeft == -1)
            finalL = imageView.getPaddingLeft();
        else
            finalL = marginLeft;

        if (marginRight == -1)
            finalR = imageView.getPaddingRight();
        else
            finalR = marginRight;

        if (marginTop == -1)
            finalT = imageView.getPaddingTop();
        else
            finalT = marginTop;

        if (marginBottom == -1)
            finalB = imageView.getPaddingBottom();
        else
            finalB = marginBottom;

        imageView.setPadding(finalL, finalT, finalR, finalB);

    }

    /**
     * Map of Text position
     */
    public static enum TextGravity {
        Center, Left, Right, Top, Bottom, CenterVertical, CenterHorizontal

    }

    /**
     * Get the {@link TextView}
     *
     * @return {@link TextView}
     */
    public TextView getPictoTextView() {
        return textView;
    }

    /**
     * Get the {@link ImageView}
     *
     * @return {@link ImageView}
     */
    public ImageView getPictoImageView() {
        return imageView;
    }

    /**
     * Apply the {@link PictoConfiguration} to the {@link PictoView}
     *
     * @param conf
     */
    public void applyPictoConf(PictoConfiguration conf) {
        // A null configuration changes nothing.
        if (conf != null) {
            // The rounded flag is stored before the background colour below, so
            // setPictoBackgroundColor picks the oval or the flat branch from this configuration.
            setRounded(conf.isRounded());
            // A drawable takes precedence over a character. In rounded mode the image is cleared
            // to null instead of shown, but the view still switches to image mode. With neither a
            // drawable nor a character, the current content is kept.
            if (conf.getPictoDrawable() != null) {
                if (!conf.isRounded())
                    setPictoImageDrawable(conf.getPictoDrawable());
                else
                    setPictoImageDrawable(null);
            } else if (conf.getPictoChar() != null) {
                setChar(conf.getPictoChar());
            }
            if (conf.getPictoTextColor() != null) {
                this.getPictoTextView().setTextColor(conf.getPictoTextColor());
            }
            // Skipped when staticBackground is set, so a background fixed from XML survives later
            // configurations.
            if (conf.getPictoBackgroundColor() != null && !staticBackground)
                setPictoBackgroundColor(conf.getPictoBackgroundColor());


        }
    }

    /**
     * Set the background color
     *
     * @param color
     */
    public void setPictoBackgroundColor(int color) {
        // A rounded background is one oval drawn on this view, and the children's backgrounds are
        // cleared so their rectangles don't cover it. Otherwise the colour goes onto both children
        // and the view's own background returns to the drawable captured in initAttributes
        // before any colour was applied.
        if (isRounded()) {
            // For example, an opaque red colour gives a red oval that fills this view's bounds,
            // stretched into an ellipse when the view is not square.
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.OVAL);
            gradientDrawable.setColor(color);
            setBackgroundDrawable(gradientDrawable);
            getPictoImageView().setBackgroundDrawable(null);
            getPictoTextView().setBackgroundDrawable(null);
        } else {
            getPictoImageView().setBackgroundColor(color);
            getPictoTextView().setBackgroundColor(color);
            setBackgroundDrawable(backgroundDrawable);
        }
    }

    public boolean isStaticBackground() {
        return staticBackground;
    }

    public void setStaticBackground(boolean staticBackground) {
        this.staticBackground = staticBackground;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The normal measurement runs first, and the modes below only adjust its result.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (viewRendertype == ViewRenderType.Square) {
            // Square mode uses the measured width for both sides, so a view measured 120 px wide
            // becomes 120 x 120. The height is also written into the layout params, so later
            // passes start from that height.
            int width = getMeasuredWidth();
            setMeasuredDimension(width, width);
            ViewGroup.LayoutParams params = this.getLayoutParams();
            params.height = width;
            this.setLayoutParams(params);
        } else if (viewRendertype == ViewRenderType.Ratio) {
            ViewGroup.LayoutParams params = this.getLayoutParams();

            // ratioDestination defaults to Height, the same as the attribute default, so a view
            // built in code with Ratio mode gets a usable destination.
            switch (ratioDestination) {
                case Height:
                    // The cast truncates: width 200 with ratio 0.75 gives height 150, and ratio
                    // 0.333 on width 100 gives 33.
                    params.height = (int) (getMeasuredWidth() * ratio);
                    setMeasuredDimension(getMeasuredWidth(), params.height);
                    break;
                case Width:
                    // For example, height 90 with ratio 2 gives width 180.
                    params.width = (int) (getMeasuredHeight() * ratio);
                    setMeasuredDimension(params.width, getMeasuredHeight());
                    break;
            }


            this.setLayoutParams(params);
        }

    }

    public ViewRenderType getViewRendertype() {
        return viewRendertype;
    }

    public void setViewRendertype(ViewRenderType viewRendertype) {
        this.viewRendertype = viewRendertype;
        // The new mode is applied in the next measure pass.
        invalidate();

    }

    public RatioDestination getRatioDestination() {
        return ratioDestination;
    }

    public void setRatioDestination(RatioDestination ratioDestination) {
        // Only onMeasure reads this, and only in Ratio mode.
        this.ratioDestination = ratioDestination;
    }

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    /**
     * Normal keeps the measurement from RelativeLayout, while onMeasure adjusts it for Square and
     * Ratio.
     */
    public static enum ViewRenderType {Normal, Square, Ratio}

    public static enum RatioDestination {Height, Width}

    public boolean isRounded() {
        return rounded;
    }

    public void setRounded(boolean rounded) {
        this.rounded = rounded;
    }
}
