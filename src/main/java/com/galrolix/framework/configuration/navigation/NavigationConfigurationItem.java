package com.galrolix.framework.configuration.navigation;

/**
 * One right-hand bar button: label, icon, what it triggers and how it is classed.
 */
public class NavigationConfigurationItem {
	private String text;
	private IconObject iconObject;
	private NavigationConfiguration.TypeNavigationItemAction action;
	private NavigationConfiguration.TypeNavigationItemType type;
	
	/**
	 * Text is often the empty string, meaning icon only; no argument is checked for null.
	 */
	public NavigationConfigurationItem(String text, 
			IconObject iconObject, 
			NavigationConfiguration.TypeNavigationItemAction action, 
			NavigationConfiguration.TypeNavigationItemType type) {
		this.text = text;
		this.iconObject = iconObject;
		this.action = action;
		this.type = type;
	}

	/**
	 * @return the text
	 */
	public String getText() {
		return text;
	}

	/**
	 * @param text the text to set
	 */
	public void setText(String text) {
		this.text = text;
	}

	/**
	 * @return the iconObject
	 */
	public IconObject getIconObject() {
		return iconObject;
	}

	/**
	 * @param iconObject the iconObject to set
	 */
	public void setIconObject(IconObject iconObject) {
		this.iconObject = iconObject;
	}

	/**
	 * @return the action
	 */
	public NavigationConfiguration.TypeNavigationItemAction getAction() {
		return action;
	}

	/**
	 * @param action the action to set
	 */
	public void setAction(NavigationConfiguration.TypeNavigationItemAction action) {
		this.action = action;
	}

	/**
	 * @return the type
	 */
	public NavigationConfiguration.TypeNavigationItemType getType() {
		return type;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(NavigationConfiguration.TypeNavigationItemType type) {
		this.type = type;
	}
	
	
}
