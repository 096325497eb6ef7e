/*
 * Draws borders onto a canvas, renders a view that is not attached to a window into a bitmap, and
 * encodes a string as a black and white QR code bitmap. The methods share no state, and each one
 * builds its own Paint, Canvas or bitmap.
 */
package com.galrolix.framework.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

/**
 * Drawing helpers for views: borders, view snapshots and QR codes.
 */
public class ViewTools {

	private static final String TAG = "ViewTools";

	/**
	 * Draws a border of the given size and color on every side of the canvas.
	 */
	public static void drawingWithBorder(Canvas canvas, int borderSize, int borderColor) {
		drawingWithBorder(true, true, true, true, canvas, borderSize, borderColor);
	}

	/**
	 * Draws a border of the given size and color inside the chosen sides of the canvas.
	 */
	public static void drawingWithBorder(boolean left, boolean right, boolean top, boolean bottom, Canvas canvas, int borderSize, int borderColor) {
		// The border follows the canvas's current clip bounds rather than the whole bitmap, so it
		// sits inside the clipped region. Sides drawn together overlap at the corners: bounds
		// 0,0,100,50 with size 4 give a left strip 4 wide and a top strip 4 high, and both cover
		// the 4 by 4 corner.
		Rect bounds = canvas.getClipBounds();
		Paint paint = new Paint();
		paint.setColor(borderColor);
		paint.setStyle(Paint.Style.FILL);

		if (left) {
			canvas.drawRect(bounds.left, bounds.top, bounds.left + borderSize, bounds.bottom, paint);
		}
		if (right) {
			canvas.drawRect(bounds.right - borderSize, bounds.top, bounds.right, bounds.bottom, paint);
		}
		if (top) {
			canvas.drawRect(bounds.left, bounds.top, bounds.right, bounds.top + borderSize, paint);
		}
		if (bottom) {
			canvas.drawRect(bounds.left, bounds.bottom - borderSize, bounds.right, bounds.bottom, paint);
		}
	}

	/**
	 * Measures and lays out a detached view at its wrapped size, then draws it into a bitmap.
	 */
	public static Bitmap createBitmapFromView(Context context, View view) {
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		// A view with no layout params is given wrap-content ones, so it is measured at its
		// content size.
		if (view.getLayoutParams() == null) {
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		// With AT_MOST and the screen size, the view takes its natural size but never more than
		// the display in either direction.
		view.measure(View.MeasureSpec.makeMeasureSpec(displayMetrics.widthPixels, View.MeasureSpec.AT_MOST),
				View.MeasureSpec.makeMeasureSpec(displayMetrics.heightPixels, View.MeasureSpec.AT_MOST));
		// The size is at least 1 pixel each way, because Bitmap.createBitmap rejects a zero width
		// or height, as an empty view would give.
		int width = Math.max(view.getMeasuredWidth(), 1);
		int height = Math.max(view.getMeasuredHeight(), 1);
		// view.draw relies on the bounds set here; without layout the view has no size to draw
		// into.
		view.layout(0, 0, width, height);

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);
		return bitmap;
	}

	/**
	 * A black on white QR code of the data, or null when it can't be encoded.
	 */
	public static Bitmap generateQRBitmapFromData(String data, int width, int height) {
		if (data == null) {
			return null;
		}
		try {
			Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
			hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
			hints.put(EncodeHintType.MARGIN, 1);
			// The matrix can be larger than width by height when the data needs more modules than
			// fit, so the bitmap uses the matrix's own size. Empty data or a bad size throws and
			// ends in the catch below.
			BitMatrix matrix = new QRCodeWriter().encode(data, BarcodeFormat.QR_CODE, width, height, hints);

			int matrixWidth = matrix.getWidth();
			int matrixHeight = matrix.getHeight();
			int[] pixels = new int[matrixWidth * matrixHeight];
			for (int y = 0; y < matrixHeight; y++) {
				// Pixels are filled row by row at index y * matrixWidth + x, which matches the
				// stride passed to setPixels.
				int offset = y * matrixWidth;
				for (int x = 0; x < matrixWidth; x++) {
					pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(matrixWidth, matrixHeight, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, matrixWidth, 0, 0, matrixWidth, matrixHeight);
			return bitmap;
		} catch (Exception e) {
			Log.e(TAG, "QR code not generated : " + e.getMessage());
			return null;
		}
	}
}
