package com.galrolix.framework.component.video.meta;

/**
 * Marker interface for meta information attached to a video.
 */
public interface MetaData {
}
