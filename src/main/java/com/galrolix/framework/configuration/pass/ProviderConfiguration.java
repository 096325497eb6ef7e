/*
 * Immutable description of a pass provider: its name, the key of its pass type, and an image that
 * the shown code keeps but does not expose.
 */
package com.galrolix.framework.configuration.pass;

import android.graphics.drawable.Drawable;

/**
 * A pass provider (e.g. WEEZEVENT) and the key of the pass type its passes belong to, as
 * registered with PassConfiguration.addPassTypeConfiguration.
 */
public class ProviderConfiguration {

	private String name;
	private String type;
	private Drawable image;

	public ProviderConfiguration(String name, String type, Drawable image) {
		super();
		this.name = name;
		this.type = type;
		this.image = image;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

}
