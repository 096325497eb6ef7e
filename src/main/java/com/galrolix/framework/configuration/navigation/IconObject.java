/*
 * Holds the PictoCollection key naming an icon; the constructor stores it through the setter.
 */
package com.galrolix.framework.configuration.navigation;

public class IconObject {
	private String iconKey;
	
	public IconObject(String iconKey) {
		setIconKey(iconKey);
	}

	public String getIconKey() {
		return iconKey;
	}

	public void setIconKey(String iconKey) {
		this.iconKey = iconKey;
	}
}
