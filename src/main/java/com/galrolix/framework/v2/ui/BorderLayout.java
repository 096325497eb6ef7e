package com.galrolix.framework.v2.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galrolix.framework.v2.view.ViewUtils;

/**
 * Basic layout that draw a colored border
 */
public class BorderLayout extends FrameLayout{
    /**
     * All four thicknesses start at 0 and the color at black until a setter is called.
     */
    int borderThicknessTop; 
    int borderThicknessRight; 
    int borderThicknessLeft; 
    int borderThicknessBottom; 
    int color = Color.BLACK;
    
    /**
     * Constructor used programmatically
     * @param context Current context
     */
    public BorderLayout(Context context) {
        this(context, null);
    }

    /**
     * Constructor used in XML file and programmatically
     * @param context Current context
     * @param attrs Layout attributes
     */
    public BorderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        // FrameLayout skips onDraw by default; without this the border is never drawn.
        setWillNotDraw(false);
    }

    /**
     * Set border thickness (same thickness for each side)
     * @param borderThickness New thickness
     */
    public void setBorderThickness(int borderThickness) {
        this.borderThicknessTop = borderThickness;
        this.borderThicknessBottom = borderThickness;
        this.borderThicknessLeft = borderThickness;
        this.borderThicknessRight = borderThickness;
        
        invalidate();
    }

    /**
     * Set border color and thickness (same thickness for each side)
     * @param borderThickness
     * @param color
     */
    public void setBorderThickness(int borderThickness, int color) {
        
        // The color is stored first so the single invalidate in the delegated call draws both
        // changes.
        this.color = color;
        setBorderThickness(borderThickness);
    }

    /**
     * Set border color and custom thickness for each side
     * @param borderThicknessLeft
     * @param borderThicknessTop
     * @param borderThicknessRight
     * @param borderThicknessBottom
     * @param color
     */
    public void setBorderThickness(int borderThicknessLeft, int borderThicknessTop, int borderThicknessRight, int borderThicknessBottom, int color) {
        
        this.color = color;
        this.borderThicknessTop = borderThicknessTop;
        this.borderThicknessBottom = borderThicknessBottom;
        this.borderThicknessLeft = borderThicknessLeft;
        this.borderThicknessRight = borderThicknessRight;
        
        invalidate();
    }
    
    /**
     * Size changes move the edges, so the border is redrawn.
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
        super.setLayoutParams(layoutParams);
        invalidate();
    }
    
    /**
     * Padding changes also trigger a border redraw.
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        invalidate();
    }
    
    @Override
    protected void onDraw(Canvas canvas) {        
        // onDraw runs before children draw, so children appear over the border.
        super.onDraw(canvas);        
        ViewUtils.drawingWithBorder(this.borderThicknessLeft, this.borderThicknessTop, this.borderThicknessRight, this.borderThicknessBottom, canvas, color);
    }
}
