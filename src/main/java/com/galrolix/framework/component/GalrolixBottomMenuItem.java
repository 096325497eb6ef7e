package com.galrolix.framework.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Bottom menu item that draws a translucent peaked background behind a centred icon.
 */
public class GalrolixBottomMenuItem extends RelativeLayout {
	private int _bottomButtonWidth = 0;
	/**
	 * Stays at 1 when built from XML, because only the single-argument constructor reads the
	 * display density.
	 */
	private float _screen_density = 1;
	private int _icon;
	private ImageView _imgView;
	private Boolean _isEmpty=false;
	
	public GalrolixBottomMenuItem(Context context) {
		super(context);
		   // Get the display from the window manager (for the screen density).
	    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	    Display display = wm.getDefaultDisplay();
	    // Without this, onDraw would not be called for this layout.
	    this.setWillNotDraw(false);
	    
	    DisplayMetrics outMetrics = new DisplayMetrics();
	    display.getMetrics(outMetrics);
	    _screen_density= outMetrics.density;
	}

	public GalrolixBottomMenuItem(Context context,AttributeSet attrs){
		super(context,attrs);
	}
	
	public void setIcon(int icon){
		_icon=icon;
		redraw();
	}
	public int getIcon(){
		return _icon;
	}
	
	public void setIsEmpty(Boolean isEmpty){
		_isEmpty=isEmpty;
	}
	
	public Boolean isEmpty(){
		return _isEmpty;
	}
	
	public void setWillDrawBackground(boolean state){
		this.setWillNotDraw(!state);
		redraw();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		//drawing the background, red while the item is pressed
		int lowerWidth = _bottomButtonWidth;
		// Height of the side edges; a 265-pixel-wide button gives 100.
		int upperWidth = (int) (lowerWidth / 2.65);
		// At density 3 this gives a 9-pixel peak offset from the top.
		int indent = (int) (3.33 * _screen_density); //indent scaled by the screen density
		Path path = new Path();
		path.moveTo(2, canvas.getHeight());	
		path.lineTo(2, upperWidth + 3);
		path.lineTo(lowerWidth / 2 + 1, indent + 5);
		path.lineTo(lowerWidth-2, upperWidth + 2);	
		path.lineTo(lowerWidth-2, canvas.getHeight());	
		path.lineTo(0, canvas.getHeight());
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		if(!isPressed())
			p.setColor(Color.WHITE);
		else
			p.setColor(Color.RED);
		// Alpha 70 out of 255 keeps the white or red fill faint.
		p.setAlpha(70);
		canvas.drawPath(path, p);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width saved here is what onDraw uses to shape the path.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		//we update the measurements
		this._bottomButtonWidth = this.getMeasuredWidth();
	}
	
	/**
	 * Rebuilds the icon view from scratch each time, so later changes to the icon or draw state
	 * take effect.
	 */
	public void redraw(){
		this.removeAllViews();
		
		_imgView = new ImageView(this.getContext());
		_imgView.setImageResource(this._icon);
		
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0,(int)( 13 *_screen_density),0,0);
		// The icon is centred only when the background is drawn.
		if(!this.willNotDraw())
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		this.addView(_imgView,params);
	}

	/**
	 * This method intercepts all touch event so that we can set the color of the button to give
	 * it a transition effect when it is clicked
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
	    // A disabled item still consumes the touch, so nothing behind it gets the event.
	    if(!this.isEnabled()){
	        return true;
	    }
	    switch(ev.getAction()){
	        case MotionEvent.ACTION_DOWN:
	        	setPressed(true);
	            break;
	        case MotionEvent.ACTION_CANCEL:
	            break;
	        // The click fires only on release, after the pressed state is cleared.
	        case MotionEvent.ACTION_UP:
	        	setPressed(false);
	        	performClick();
	            break;
	        case MotionEvent.ACTION_MOVE:
	            break;
	    }
	    //we redraw because we updated the Pressed state of the button
	    this.redraw();
	    return true;
	}
	
}
