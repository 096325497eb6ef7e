package com.galrolix.framework.theme;

import com.galrolix.framework.component.PictoCollection;
import com.galrolix.framework.configuration.navigation.IconObject;

/**
 * Holds the default back and menu icons; both are built once in the constructor and never
 * replaced, since the setters are private.
 */
public class DefaultTheme {
	/** The icon object back. */
	private IconObject iconObjectBack;
	/** The icon object menu. */
	private IconObject iconObjectMenu;

	/**
	 * Each call creates fresh IconObject instances, so two DefaultTheme objects never share icon
	 * objects.
	 */
	public DefaultTheme() {
		setIconObjectBack(new IconObject(PictoCollection.BACK));
		setIconObjectMenu(new IconObject(PictoCollection.SLIDE_MENU));
	}

	/**
	 * @return the iconObjectBack
	 */
	public IconObject getIconObjectBack() {
		return iconObjectBack;
	}

	/**
	 * @param iconObjectBack
	 *            the iconObjectBack to set
	 */
	private void setIconObjectBack(IconObject iconObjectBack) {
		this.iconObjectBack = iconObjectBack;
	}

	/**
	 * @return the iconObjectMenu
	 */
	public IconObject getIconObjectMenu() {
		return iconObjectMenu;
	}

	/**
	 * @param iconObjectMenu
	 *            the iconObjectMenu to set
	 */
	private void setIconObjectMenu(IconObject iconObjectMenu) {
		this.iconObjectMenu = iconObjectMenu;
	}
}
