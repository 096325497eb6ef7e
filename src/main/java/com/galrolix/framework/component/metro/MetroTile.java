/*
 * Tile view built on RelativeLayout. It inflates a layout holding an ImagePictoView and a
 * GalrolixTextView, then applies the XML attributes for picto, title, margins and shape. The
 * constructor order matters: inflate, then init to find the child views, then the attributes,
 * because every setter writes to those views. The shape type decides measuring and, in bind, the
 * title's gravity. onDraw adds a border on top of the normal drawing.
 */
package com.galrolix.framework.component.metro;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.galrolix.framework.R;
import com.galrolix.framework.component.GalrolixTextView;
import com.galrolix.framework.component.ImagePictoView;
import com.galrolix.framework.component.PictoView;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.ViewTools;

public class MetroTile extends RelativeLayout {

    /**
     * Values map to the integer codes 0, 1 and 2 used by the tile_shapeType attribute and
     * setShapeType(int).
     */
    public enum ShapeType {
        NONE, HORIZONTAL, SQUARE
    }

    protected ImagePictoView imagePictoView;
    protected GalrolixTextView galrolixTextView;
    protected ShapeType shapeType = ShapeType.NONE;

    public MetroTile(Context context) {
        this(context, null);
    }

    public MetroTile(Context context, AttributeSet attrs) {
        super(context, attrs);

        // getLayoutId is overridable and called from the constructor, so a subclass override runs
        // before the subclass's own fields are initialised and must not depend on them.
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);

        // Subclasses overriding init must call super.init so the child view fields are set before
        // anything uses them.
        init();

        if(attrs != null) {
            initAttributes(attrs);
        }

        // ViewGroups skip onDraw by default; clearing this flag lets onDraw paint the border.
        setWillNotDraw(false);
    }

    protected int getLayoutId() {
        return R.layout.metro_tile;
    }

    protected void init() {
        imagePictoView   = (ImagePictoView) findViewById(R.id.imagePictoView);
        galrolixTextView = (GalrolixTextView) findViewById(R.id.galrolixTextView);
    }

    private void initAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MetroTile, 0, 0);

        // Picto character
        String pictoChar = a.getString(R.styleable.MetroTile_tile_picto_character);
        if (pictoChar != null) {
            setPictoCharacter(pictoChar);
        }

        // Picto text color
        int pictoColor = a.getColor(R.styleable.MetroTile_tile_picto_textColor, -1);
        setPictoTextColor(pictoColor);

        // Picto image
        int imageResource = a.getResourceId(R.styleable.MetroTile_tile_picto_image, 0);
        if(imageResource != 0) {
            setPictoImageResource(imageResource);
        }

        // Picto margin
        int pictoMargin       = a.getDimensionPixelSize(R.styleable.MetroTile_tile_picto_margin, -1);
        int pictoMarginLeft   = a.getDimensionPixelSize(R.styleable.MetroTile_tile_picto_marginLeft, -1);
        int pictoMarginRight  = a.getDimensionPixelSize(R.styleable.MetroTile_tile_picto_marginRight, -1);
        int pictoMarginTop    = a.getDimensionPixelSize(R.styleable.MetroTile_tile_picto_marginTop, -1);
        int pictoMarginBottom = a.getDimensionPixelSize(R.styleable.MetroTile_tile_picto_marginBottom, -1);
        // The uniform margin is applied first and then each side, so a side attribute overrides
        // tile_picto_margin; unset values are passed as -1.
        setPictoMargin(pictoMargin);
        setPictoMargin(pictoMarginLeft, pictoMarginRight, pictoMarginTop, pictoMarginBottom);

        // Title
        String title = a.getString(R.styleable.MetroTile_tile_title);
        // A missing title reads as null, which hides the text view.
        setTitle(title);

        // Title color
        int titleColor = a.getColor(R.styleable.MetroTile_tile_titleColor, -1);
        // A missing color reads as -1, which setTextColor takes as opaque white.
        setTitleColor(titleColor);

        // Title margin
        int titleMargin       = a.getDimensionPixelSize(R.styleable.MetroTile_tile_title_margin, -1);
        int titleMarginLeft   = a.getDimensionPixelSize(R.styleable.MetroTile_tile_title_marginLeft, -1);
        int titleMarginRight  = a.getDimensionPixelSize(R.styleable.MetroTile_tile_title_marginRight, -1);
        int titleMarginTop    = a.getDimensionPixelSize(R.styleable.MetroTile_tile_title_marginTop, -1);
        int titleMarginBottom = a.getDimensionPixelSize(R.styleable.MetroTile_tile_title_marginBottom, -1);
        // Same layering as the picto: with title_margin 8 and title_marginLeft 16, all sides first
        // become 8, then left becomes 16 while the other sides stay 8 through the -1 rule.
        setTitleMargin(titleMargin);
        setTitleMargin(titleMarginLeft, titleMarginRight, titleMarginTop, titleMarginBottom);

        // Shape type
        setShapeType(a.getInt(R.styleable.MetroTile_tile_shapeType, 0));

        // No attribute may be read from the TypedArray after it is recycled.
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // SQUARE passes the width spec as the height too. An exact 300px width therefore measures
        // as 300 by 300, whatever height the parent offered.
        switch (shapeType) {
            case SQUARE:
                super.onMeasure(widthMeasureSpec, widthMeasureSpec);
                break;

            default:
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                break;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        ViewTools.drawingWithBorder(canvas, Resources.NumberResources.RELATIVELAYOUT_BORDER_SIZE, Resources.ColorResources.BORDER_COLOR);
    }

    /**
     * Gravity is taken from the shape at call time, so this must run after setShapeType.
     * Subclasses call super.bind first and then fill in their content.
     */
    public void bind() {
        switch (shapeType) {
            case SQUARE:
                galrolixTextView.setGravity(Gravity.CENTER_HORIZONTAL);
                break;

            case HORIZONTAL:
                imagePictoView.setPictoTextGravity(PictoView.TextGravity.Left);
                galrolixTextView.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
                break;

            default:
                galrolixTextView.setGravity(Gravity.CENTER);
                break;
        }
    }


    public void setPictoCharacter(String pictoChar) {
        imagePictoView.setChar(pictoChar);
    }


    public void setPictoTextColor(int pictoColor) {
        imagePictoView.setPictoTextColor(pictoColor);
    }


    public void setPictoImageResource(int resourceId) {
        imagePictoView.setPictoImageResource(resourceId);
    }

    /**
     * @brief Defined the margin around the picto
     * @param margin the new margin size
     */
    public void setPictoMargin(int margin) {
        setPictoMargin(margin, margin, margin, margin);
    }


    public void setPictoMargin(int marginLeft, int marginRight, int marginTop, int marginBottom) {
        imagePictoView.setPictoMargin(marginLeft, marginRight, marginTop, marginBottom);
    }


    public void setTitle(String title) {
        // Null hides the text view; any other value, including an empty string, shows it.
        if(title == null) {
            galrolixTextView.setVisibility(GONE);
        }
        else {
            galrolixTextView.setText(title);
            galrolixTextView.setVisibility(VISIBLE);
        }
    }


    public void setTitleColor(int titleColor) {
        galrolixTextView.setTextColor(titleColor);
    }


    public void setTitleMargin(int margin) {
        setTitleMargin(margin, margin, margin, margin);
    }


    public void setTitleMargin(int marginLeft, int marginRight, int marginTop, int marginBottom) {
        // -1 keeps the current padding on that side
        final int _marginLeft   = marginLeft   == -1 ? galrolixTextView.getPaddingLeft()   : marginLeft;
        final int _marginRight  = marginRight  == -1 ? galrolixTextView.getPaddingRight()  : marginRight;
        final int _marginTop    = marginTop    == -1 ? galrolixTextView.getPaddingTop()    : marginTop;
        final int _marginBottom = marginBottom == -1 ? galrolixTextView.getPaddingBottom() : marginBottom;

        // Padding on the text view acts as the title margin. setPadding takes left, top, right,
        // bottom, unlike this method's left, right, top, bottom order.
        galrolixTextView.setPadding(_marginLeft, _marginTop, _marginRight, _marginBottom);
    }


    /**
     * Codes match the tile_shapeType attribute: 1 is HORIZONTAL, 2 is SQUARE, and any other value
     * is NONE.
     */
    public void setShapeType(int type) {
        switch (type) {
            case 1:
                shapeType = ShapeType.HORIZONTAL;
                break;

            case 2:
                shapeType = ShapeType.SQUARE;
                break;

            default:
                shapeType = ShapeType.NONE;
                break;
        }
    }


    /**
     * Goes through the int overload so both setters share one mapping. A null type throws
     * NullPointerException at the switch.
     */
    public void setShapeType(ShapeType type) {
        switch (type) {
            case SQUARE:
                setShapeType(2);
                break;
            case HORIZONTAL:
                setShapeType(1);
                break;
            default:
                setShapeType(0);
                break;
        }
    }

}
