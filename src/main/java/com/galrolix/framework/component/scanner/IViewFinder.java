/*
 * Abstracts the scanner overlay that supplies its size and framing rectangle.
 */
package com.galrolix.framework.component.scanner;

import android.graphics.Rect;

public interface IViewFinder {
    void setupViewFinder();
    int getWidth();
    int getHeight();
    Rect getFramingRect();
}
