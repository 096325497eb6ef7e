package com.galrolix.framework.component.selectpicture.features.common;

/**
 * Marker for the screen side (view) of a model-view-presenter pair.
 */
public interface MvpView {
}
