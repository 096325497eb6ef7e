/*
 * A click callback that receives one of four drawable positions.
 */
package com.galrolix.framework.model.listener;

public interface DrawableClickListener {

    public static enum DrawablePosition { TOP, BOTTOM, LEFT, RIGHT };
    public void onClick(DrawablePosition target);
}
