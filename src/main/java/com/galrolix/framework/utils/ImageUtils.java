/*
 * Blurs in software. fastblur scales a copy and reads its pixels into an int array. It then runs
 * boxBlur alternately over rows and columns through a second buffer, with clamp handling the
 * borders and index mapping row or column positions into the flat array.
 */
package com.galrolix.framework.utils;

import android.graphics.Bitmap;

/**
 * Bitmap effects.
 */
public class ImageUtils {

	/**
	 * A blurred copy of the bitmap, first scaled by scale (1 keeps its size), then blurred with a
	 * box of the given radius in pixels, run horizontally and vertically three times (close to a
	 * gaussian blur). The source bitmap is left unchanged; null gives null.
	 */
	public static Bitmap fastblur(Bitmap sentBitmap, float scale, int radius) {
		if (sentBitmap == null) {
			return null;
		}
		// Math.max keeps at least one pixel. A width of 40 at scale 0.01 rounds to 0 and becomes
		// 1, because createScaledBitmap rejects a zero size.
		int width = Math.max(1, Math.round(sentBitmap.getWidth() * scale));
		int height = Math.max(1, Math.round(sentBitmap.getHeight() * scale));
		// copy always gives a new mutable ARGB_8888 bitmap. createScaledBitmap can return the
		// source itself when the size is unchanged, so the copy keeps setPixels from ever writing
		// into sentBitmap.
		Bitmap bitmap = Bitmap.createScaledBitmap(sentBitmap, width, height, true).copy(Bitmap.Config.ARGB_8888, true);

		if (radius < 1) {
			return bitmap;
		}

		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		int[] buffer = new int[width * height];

		// Each pass blurs rows from pixels into buffer, then columns from buffer back into pixels,
		// so the final result always ends up in pixels.
		for (int pass = 0; pass < 3; pass++) {
			boxBlur(pixels, buffer, width, height, radius, true);
			boxBlur(buffer, pixels, width, height, radius, false);
		}

		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	/**
	 * One box blur pass over rows (horizontal) or columns, from src into dst, with the edge pixels
	 * repeated beyond the borders.
	 */
	private static void boxBlur(int[] src, int[] dst, int width, int height, int radius, boolean horizontal) {
		int lines = horizontal ? height : width;
		int length = horizontal ? width : height;
		int window = radius * 2 + 1;

		for (int line = 0; line < lines; line++) {
			int sumA = 0, sumR = 0, sumG = 0, sumB = 0;
			// Fills the window for position 0 with clamped indices. With radius 2 it counts pixel
			// 0 three times, then pixels 1 and 2.
			for (int i = -radius; i <= radius; i++) {
				int p = src[index(line, clamp(i, length), width, horizontal)];
				sumA += (p >>> 24) & 0xff;
				sumR += (p >> 16) & 0xff;
				sumG += (p >> 8) & 0xff;
				sumB += p & 0xff;
			}
			for (int i = 0; i < length; i++) {
				dst[index(line, i, width, horizontal)] = ((sumA / window) << 24) | ((sumR / window) << 16)
						| ((sumG / window) << 8) | (sumB / window);

				// Slides the window one step: it drops the pixel at i - radius and adds the one at
				// i + radius + 1, both clamped. Each output therefore costs the same whatever the
				// radius.
				int out = src[index(line, clamp(i - radius, length), width, horizontal)];
				int in = src[index(line, clamp(i + radius + 1, length), width, horizontal)];
				sumA += ((in >>> 24) & 0xff) - ((out >>> 24) & 0xff);
				sumR += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
				sumG += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
				sumB += (in & 0xff) - (out & 0xff);
			}
		}
	}

	private static int clamp(int i, int length) {
		return i < 0 ? 0 : (i >= length ? length - 1 : i);
	}

	private static int index(int line, int i, int width, boolean horizontal) {
		return horizontal ? line * width + i : i * width + line;
	}
}
