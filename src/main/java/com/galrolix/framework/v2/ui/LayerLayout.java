package com.galrolix.framework.v2.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galrolix.framework.R;
import com.galrolix.framework.v2.view.ViewUtils;

/**
 * Layout who can create a border and modify his corners shape
 */
public class LayerLayout extends FrameLayout{
    /**
     * Marks a side with no border; it differs from 0, which is a real thickness.
     */
    public static final float NO_BORDER = -99f;
    private float cornerRadius;
    private boolean hasBorder;
    private Bitmap borderBitmap;
    private Paint borderPaint;
    private Rect borderRect;
    private RectF borderRectF;
    private Rect clipRect;
    private RectF clipRectF;
    /**
     * Entries 0 to 3 are left, top, right and bottom; entry 4 is the global thickness.
     */
    private float[] borderThicknesses = new float[5];
    private int borderColor;
    private float ratio;

    /**
     * Create programmatically with no style (default constructor)
     * @param context Current context
     */
    public LayerLayout(Context context) {
        this(context, null);
    }

    /**
     * Create with style attributes in a XML
     * @param context Current context
     * @param attrs View attributes inside a XML layout
     */
    public LayerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    /**
     * Create with view attributes in a XML
     * @param context Current context
     * @param attrs View attributes inside a XML layout
     * @param defStyle Default style used
     */
    public LayerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);          
        initFromAttributes(context, attrs, defStyle);
    }
    
    /**
     * Get corner radius
     * @return Corner radius in pixels
     */
    public float getCornerRadius() {
        return cornerRadius;
    }

    /**
     * Set corner radius in pixels
     * @param cornerRadius Corner radius in pixels
     */
    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        forceRedraw();
    }

    /**
     * Get border color
     * @return Border color
     */
    public int getBorderColor() {
        return borderColor;
    }

    /**
     * Set border color
     * @param borderColor Border color to set
     */
    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        forceRedraw();
    }

    /**
     * Get border thicknesses
     * @return Border thicknesses for each side
     */
    public float[] getBorderThicknesses() {
        // Returns the live array; writes to it change the layout's state without a redraw.
        return borderThicknesses;
    }

    /**
     * Set border thicknesses for each side
     * @param borderLeft Left side thickness
     * @param borderTop Top side thickness
     * @param borderRight Right side thickness
     * @param borderBottom Bottom side thickness
     */
    public void setBorderThicknesses(float borderLeft, float borderTop, float borderRight, float borderBottom) {
        this.borderThicknesses[0] = borderLeft;
        this.borderThicknesses[1] = borderTop;
        this.borderThicknesses[2] = borderRight;
        this.borderThicknesses[3] = borderBottom;
        
        // hasBorder becomes true only when some side is neither 0 nor NO_BORDER, and is
        // cleared otherwise.
        if(((borderLeft != 0) && (borderLeft != NO_BORDER)) || 
               ((borderTop != 0) && (borderTop != NO_BORDER)) || 
                ((borderRight != 0) && (borderRight != NO_BORDER)) || 
                 ((borderBottom != 0) && (borderBottom != NO_BORDER))) {
        
            this.hasBorder = true;
            forceRedraw();
        } else {
            // The overall thickness would otherwise bring the border back at the next draw.
            this.borderThicknesses[4] = NO_BORDER;
            this.hasBorder = false;
            forceRedraw();
        }
    }

    /**
     * Set global border thickness for each side
     * @param borderThickness Border thickness (applied on all sides firsts)
     */
    public void setBorderThickness(float borderThickness) {
        this.borderThicknesses[4] = borderThickness;
        // The global value only fills sides still at NO_BORDER; sides set explicitly keep their
        // values.
        if((borderThickness != 0) && (borderThickness != NO_BORDER)) {
            if(borderThicknesses[0] == NO_BORDER) borderThicknesses[0] = borderThickness;
            if(borderThicknesses[1] == NO_BORDER) borderThicknesses[1] = borderThickness;
            if(borderThicknesses[2] == NO_BORDER) borderThicknesses[2] = borderThickness;
            if(borderThicknesses[3] == NO_BORDER) borderThicknesses[3] = borderThickness;

            this.hasBorder = true;
            forceRedraw();
        }
    }

    /**
     * Set view ratio (width/height)
     * @param ratio Ratio to set
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
        // Before the first measure the ratio is only stored and onMeasure applies it.
        if(getMeasuredWidth() > 0 && ratio > 0) {
            setLayoutParams(ViewUtils.computeLayoutParametersWithRatio(this.ratio, getLayoutParams(), getMeasuredWidth()));
        }
    }

    /**
     * Initialize view and get custom attributes values
     * @param context Current context
     * @param attrs View attributes inside a XML layout
     * @param defStyle Default style used
     */
    private void initFromAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LayerLayout);

        this.cornerRadius = typedArray.getDimensionPixelSize(R.styleable.LayerLayout_corner_Radius, 0);
        // The sentinel goes through an int, -99, and back to float, so it still equals NO_BORDER.
        float borderThickness = typedArray.getDimensionPixelSize(R.styleable.LayerLayout_border_Thickness, (int) NO_BORDER);
        // Each side falls back to the global thickness when it has no attribute of its own.
        float borderThicknessLeft = typedArray.getDimensionPixelSize(R.styleable.LayerLayout_border_Thickness_Left, (int) borderThickness);
        float borderThicknessTop = typedArray.getDimensionPixelSize(R.styleable.LayerLayout_border_Thickness_Top, (int) borderThickness);
        float borderThicknessRight = typedArray.getDimensionPixelSize(R.styleable.LayerLayout_border_Thickness_Right, (int) borderThickness);
        float borderThicknessBottom = typedArray.getDimensionPixelSize(R.styleable.LayerLayout_border_Thickness_Bottom, (int) borderThickness);
        // Sides must be set before the global value so sides still at NO_BORDER can take the
        // global thickness.
        setBorderThicknesses(borderThicknessLeft, borderThicknessTop, borderThicknessRight, borderThicknessBottom);
        setBorderThickness(borderThickness);
        this.borderColor = typedArray.getColor(R.styleable.LayerLayout_border_Color, Color.BLACK);
        // During construction the width is not measured yet, so this only stores the ratio.
        setRatio(typedArray.getFloat(R.styleable.LayerLayout_layer_Ratio, 0));

        typedArray.recycle();

        // FrameLayout would otherwise skip drawing, and draw would not apply the border and clip.
        setWillNotDraw(false);
    }

    /**
     * Drawing view with border
     */
    @Override
    public void draw(Canvas canvas) {
        Bitmap bitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Config.ARGB_8888);

        if (needRedraw()) {
            // The border bitmap is built once and reused until forceRedraw clears it or the size changes.
            if (hasBorder && (borderBitmap == null || borderBitmap.getWidth() != bitmap.getWidth()
                    || borderBitmap.getHeight() != bitmap.getHeight())) {
                borderBitmap = createBorderBitmap(bitmap);
            }

            // Setup corner radius
            if (cornerRadius != 0) {
                clipRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                clipRectF = new RectF(clipRect);
                // clipPath needs a software layer on older hardware-accelerated canvases.
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                Path clipPath = new Path();
                clipPath.addRoundRect(clipRectF, cornerRadius, cornerRadius, Direction.CW);
                // The clip applies to super.draw below, so children are cut to the rounded shape.
                canvas.clipPath(clipPath);
            }
        }

        super.draw(canvas);
        if (hasBorder) {
            // Drawn after super.draw so the border sits above the children; the same rect is used
            // for source and destination.
            canvas.drawBitmap(borderBitmap, borderRect, borderRect, borderPaint);
        }
    }
    
    /**
     * Draw border with style
     * @param bitmap Base bitmap whose size is used to draw the border
     */
    private Bitmap createBorderBitmap(Bitmap bitmap) {
        //Create new bitmap for border
        Bitmap bmp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        borderRectF = new RectF(borderRect);

        borderPaint.setColor(borderColor);
        borderPaint.setStyle(Style.STROKE);

        // With rounded corners only the global thickness in entry 4 is used and per-side values
        // are ignored.
        if (cornerRadius != 0) {        
            borderPaint.setStrokeWidth(borderThicknesses[4]);
            canvas.drawRoundRect(borderRectF, cornerRadius, cornerRadius, borderPaint);
        } else {

            // Sides still at NO_BORDER are skipped.
            if (borderThicknesses[0] != NO_BORDER) {
                borderPaint.setStrokeWidth(borderThicknesses[0]);
                // Strokes are centered on the edge, so half lies outside the bitmap: a thickness
                // of 4 shows 2 px.
                canvas.drawLine(0, 0, 0, bitmap.getHeight(), borderPaint);            
            }

            if (borderThicknesses[1] != NO_BORDER) {
                borderPaint.setStrokeWidth(borderThicknesses[1]);
                canvas.drawLine(0, 0, bitmap.getWidth(), 0, borderPaint);
            }

            if (borderThicknesses[2] != NO_BORDER) {
                borderPaint.setStrokeWidth(borderThicknesses[2]);
                canvas.drawLine(bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), borderPaint);            
            }

            if (borderThicknesses[3] != NO_BORDER) {
                borderPaint.setStrokeWidth(borderThicknesses[3]);
                canvas.drawLine(0, bitmap.getHeight(), bitmap.getWidth(), bitmap.getHeight(), borderPaint);
            }
        }

        return bmp;
    }

    private boolean needRedraw() {
        boolean needRedraw = true;

        for (int i = 0; i < borderThicknesses.length; i++) {
            // Any entry that is neither 0 nor NO_BORDER marks the layout as bordered.
            if ((borderThicknesses[i] != 0) && (borderThicknesses[i] != NO_BORDER)) {
                this.hasBorder = true;                      
                needRedraw = hasBorder;
                return needRedraw;
            }
        }
        
        // With all entries at 0, only a corner radius makes the clip step run.
        needRedraw = cornerRadius != 0;

        return needRedraw;
    }

    /**
     * Force view to redraw
     */
    private void forceRedraw() {
        // Clearing the cached bitmap makes the next draw rebuild it with the new color and
        // thicknesses.
        borderBitmap = null;
        invalidate();
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs on every measure so the height follows the ratio once the width is known; the
        // layout is asked again only when that height changes.
        int height = getLayoutParams().height;
        ViewGroup.LayoutParams params = ViewUtils.computeLayoutParametersWithRatio(this.ratio, getLayoutParams(), getMeasuredWidth());
        if (params.height != height)
            setLayoutParams(params);
    }
}
