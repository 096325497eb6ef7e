/*
 * Contract for a touch gesture detector: it consumes motion events, reports whether a scale is in
 * progress, and passes results to an OnGestureListener.
 */
package com.galrolix.framework.component.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

	boolean onTouchEvent(MotionEvent ev);
	
	boolean isScaling();
	
	void setOnGestureListener(OnGestureListener listener);
}
