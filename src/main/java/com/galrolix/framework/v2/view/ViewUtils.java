package com.galrolix.framework.v2.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.galrolix.framework.v2.log.Logger;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 *
 * Utility class on views.
 *
 */
public class ViewUtils {

    /**
     * Counter for generated view IDs below API 17; it starts at 1 and only ever holds values from
     * 1 to 0x00FFFFFF.
     */
    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

    /**
     * Calculate the height (view.height = width * ratio) of the view given the ration and ViewGroup
     * layout parameter
     *
     * @param ratio        The ratio to apply on the height
     * @param layoutParams The layout parameter of the view
     * @param width        The width of the view
     * @return layoutParams The layout parameter with the binding property apply on it
     */
    public static ViewGroup.LayoutParams computeLayoutParametersWithRatio(Float ratio,
                                                                ViewGroup.LayoutParams layoutParams, int width) {
        // A null, zero or negative ratio leaves the height untouched. The same instance is changed
        // in place and returned.
        if (ratio != null && ratio > 0) {
            // Example: width 300 with ratio 0.4 gives height 120; the cast truncates toward zero.
            layoutParams.height = (int) ((float) width * ratio);
        }
        return layoutParams;
    }

    /**
     * Method to bind a Background to the view
     *
     * @param view  the view to bind the BG Drawable to
     * @param myBg the background drawable
     */
    public static void setBackground(View view, Drawable myBg) {
        view.setBackground(myBg);
    }

    /**
     * Create a drawing that cares about a specified border width.
     *
     * @param borderLeft   the border left width
     * @param borderTop    the border top width
     * @param borderRight  the border right width
     * @param borderBottom the border bottom width
     * @param canvas       the canvas to draw to
     * @param hexString    - the color integer value
     */
    public static void drawingWithBorder(int borderLeft, int borderTop, int borderRight,
                                         int borderBottom, Canvas canvas, int hexString) {
        // border
        Paint paintBot = new Paint();
        paintBot.setColor(hexString);
        Paint paintTop = new Paint();
        paintTop.setColor(hexString);
        Paint paintLeft = new Paint();
        paintLeft.setColor(hexString);
        Paint paintRight = new Paint();
        paintRight.setColor(hexString);
        // Each side is drawn as a line centred half the stroke width inside the edge, so the whole
        // stroke lands on the canvas. Integer division drops the odd pixel: a width of 5 centres
        // at 2.
        if (borderLeft != 0) {
            paintLeft.setStrokeWidth(borderLeft);
            canvas.drawLine(borderLeft / 2, 0, borderLeft / 2, canvas.getHeight(), paintLeft);
        }
        if (borderTop != 0) {
            paintTop.setStrokeWidth(borderTop);
            canvas.drawLine(0, borderTop / 2, canvas.getWidth(), borderTop / 2, paintTop);
        }
        if (borderRight != 0) {
            paintRight.setStrokeWidth(borderRight);
            // Mirrors the left side from the right edge: a canvas 100 wide with a right border of
            // 4 draws at x = 98.
            canvas.drawLine(canvas.getWidth() - borderRight / 2, 0, canvas.getWidth() - borderRight
                    / 2, canvas.getHeight(), paintRight);
        }
        if (borderBottom != 0) {
            paintBot.setStrokeWidth(borderBottom);
            canvas.drawLine(0, canvas.getHeight() - borderBottom / 2, canvas.getWidth(),
                    canvas.getHeight() - borderBottom / 2, paintBot);
        }
    }

    /**
     * Create a drawing with a border at the specified rectangle coordinates
     *
     * @param coordinates     the rectangle coordinates to draw the border area
     * @param borderThickness - the border thickness
     * @param canvas          - the canvas to draw
     * @param hexaColor       - the color integer value
     */
    public static void drawingBorderAt(Rect coordinates, int borderThickness, Canvas canvas, int hexaColor) {
        // STROKE outlines the rect; the stroke straddles its edges, so half the thickness falls
        // outside the coordinates.
        Paint borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(hexaColor);
        borderPaint.setStrokeWidth(borderThickness);
        canvas.drawRect(coordinates, borderPaint);
    }

    /**
     * Create a drawing with all rectangle sides with specified border width.
     *
     * @param canvas     the canvas to draw to
     * @param size       the border width
     * @param hexaString - the Color integer value
     */
    public static void drawingWithBorder(Canvas canvas, int size, int hexaString) {
        drawingWithBorder(size, size, size, size, canvas, hexaString);
    }

    /**
     * Workaround to handle the non backward capability for the generating view ID.
     * From API version 17 on, the API function is used.
     *
     * @return return a unique Id for the view element "R.id.*"
     */
    public static int generateViewId() {
        if (Build.VERSION.SDK_INT < 17) {
            // Compare-and-set retry loop, so concurrent callers never receive the same ID.
            for (; ; ) {
                final int result = sNextGeneratedId.get();
                // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
                int newValue = result + 1;
                // 0 is skipped because it is not a valid view ID; wrapping to 1 keeps every value
                // inside the range.
                if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
                if (sNextGeneratedId.compareAndSet(result, newValue)) {
                    // The value read before the increment is the one handed out, so the first call
                    // returns 1.
                    return result;
                }
            }
        } else {
            return View.generateViewId();
        }
    }

    /**
     * converts dip into pixels
     *
     * @param dip            - value in dip
     * @param displayMetrics - the display metrics
     * @return value in pixels
     */
    public static int convertDipInPixel(int dip, DisplayMetrics displayMetrics) {
        // MATCH_PARENT and WRAP_CONTENT are negative sentinels and pass through unconverted.
        if (dip != ViewGroup.LayoutParams.MATCH_PARENT && dip != ViewGroup.LayoutParams.WRAP_CONTENT) {
            // Null metrics or a non-positive dip yields 0. The result is truncated, so 1dp at
            // density 1.5 gives 1.
            return displayMetrics == null || dip <= 0 ? 0 : (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, displayMetrics);
        } else return dip;
    }

    public static Bitmap createBitmapFromView(Activity context, View v) {

        DisplayMetrics displaymetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay()
                .getMetrics(displaymetrics);
        // Any previous layout params are replaced, so the caller's params on this view are lost.
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The raw pixel counts are passed as measure specs with no MeasureSpec mode. The bitmap
        // size comes from the measured size, not from the layout bounds set next.
        v.measure(displaymetrics.widthPixels, displaymetrics.heightPixels);
        v.layout(0, 0, displaymetrics.widthPixels, displaymetrics.heightPixels);
        v.buildDrawingCache();

        // createBitmap throws when the measured width or height is 0.
        Bitmap bitmap = Bitmap.createBitmap(v.getMeasuredWidth(),
                v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        v.draw(canvas);
        return bitmap;
    }

    /**
     * Method that return the view OnClick listener
     *
     * @param v - the view to get the listener from
     * @return - the onClickListener or null
     */
    public static View.OnClickListener getOnClickListener(View v) {
        return getOnClickListenerV14(v);
    }

    /**
     * The reflexion to get the view click listener on API versions >= 14
     *
     * @param view - the view to get the listener from
     * @return - the onClickListener or null
     */
    private static View.OnClickListener getOnClickListenerV14(View view) {
        View.OnClickListener retrievedListener = null;
        String viewStr = "android.view.View";
        String lInfoStr = "android.view.View$ListenerInfo";
        try {
            // Reads the private mListenerInfo field of View by reflection. It stays null until a
            // listener has been set, and then null is returned.
            Field listenerField = Class.forName(viewStr).getDeclaredField("mListenerInfo");
            Object listenerInfo = null;
            if (listenerField != null) {
                listenerField.setAccessible(true);
                listenerInfo = listenerField.get(view);
            }
            Field clickListenerField = Class.forName(lInfoStr).getDeclaredField("mOnClickListener");
            if (clickListenerField != null && listenerInfo != null) {
                retrievedListener = (View.OnClickListener) clickListenerField.get(listenerInfo);
            }
        } catch (NoSuchFieldException e) {
            Logger.log(Logger.LogLevel.ERROR, true, "Reflection : ", "No such Field.");
        } catch (IllegalAccessException e) {
            Logger.log(Logger.LogLevel.ERROR, true, "Reflection : ", "Illegal Access.");
        } catch (ClassNotFoundException e) {
            Logger.log(Logger.LogLevel.ERROR, true, "Reflection : ", "Class Not Found.");
        }
        return retrievedListener;
    }

    public static StateListDrawable generateStateListDrawable(List<Drawable> drawableList, List<int[]> stateList) {
        StateListDrawable stateListDrawable = null;
        // A size mismatch only logs and returns null; empty lists also return null. Callers must
        // handle null.
        if (drawableList.size() != stateList.size())
            Log.e(ViewUtils.class.toString(), "Size between drawableList and stateList mismatch. ViewUtils ==> generateStateListDrawable");
        else if (drawableList.size() != 0) {
            stateListDrawable = new StateListDrawable();
            for (int i = 0; i < drawableList.size(); i++) {
                // States pair with drawables by index. StateListDrawable picks the first matching
                // state, so list order decides priority.
                stateListDrawable.addState(stateList.get(i), drawableList.get(i));
            }
        }
        return stateListDrawable;
    }
}
