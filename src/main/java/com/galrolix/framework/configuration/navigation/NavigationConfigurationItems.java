/*
 * Describes one navigation bar: a middle title given as an image reference or as text with a
 * display type, ordered lists of left and right items, and flags that control the search view.
 * Callers pick a constructor, append items through the add methods, then set the search options,
 * and the getters read back the same state. Turning the search view on or off can also hide or
 * restore the title, but only while the global app configuration asks for search in place of the
 * title.
 */
package com.galrolix.framework.configuration.navigation;

import android.view.View;

import com.galrolix.framework.configuration.navigation.NavigationConfiguration.TypeNavigationItemAction;
import com.galrolix.framework.configuration.navigation.NavigationConfiguration.TypeNavigationItemType;
import com.galrolix.framework.configuration.navigation.NavigationConfiguration.TypeNavigationMiddleText;
import com.galrolix.framework.main.GalrolixApp;

import java.util.ArrayList;

public class NavigationConfigurationItems {

	private String middleImage;
	private String middleText;
	private TypeNavigationMiddleText typeText;
	private ArrayList<NavigationConfigurationItem> leftItems;
	private ArrayList<NavigationConfigurationItem> rightItems;

	private boolean displaySearchView;
	private boolean displayNavigationBarWithSearchView;
	private boolean canUseSearchView;
    /**
     * Starts true and changes only through setDisplaySearchView, since there is no direct setter.
     */
    private boolean displayTitle = true;

	private View.OnClickListener onClickListenerWhenSearchDisabled;
	
	//search
	private String searchParentProfileList;
	private String searchProfileType;
	
	public String getSearchParentProfileList() {
		return searchParentProfileList;
	}

	public void setSearchParentProfileList(String searchParentProfileList) {
		this.searchParentProfileList = searchParentProfileList;
	}

	public String getSearchProfileType() {
		return searchProfileType;
	}

	public void setSearchProfileType(String searchProfileType) {
		this.searchProfileType = searchProfileType;
	}

	/**
	 * Image-only bar: the text is null and the text type is NONE.
	 */
	public NavigationConfigurationItems(String middleImage) {
		this(middleImage, null, TypeNavigationMiddleText.NONE);
	}

	/**
	 * Text-only bar: the middle image is null.
	 */
	public NavigationConfigurationItems(String middleText,
			TypeNavigationMiddleText typeText) {
		this(null, middleText, typeText);
	}

	/**
	 * Every constructor ends here. Both item lists start empty and mutable, search is hidden and
	 * unusable by default, and the bar stays visible alongside the search view.
	 */
	public NavigationConfigurationItems(String middleImage, String middleText,
			TypeNavigationMiddleText typeText) {
		super();
		this.middleImage = middleImage;
		this.middleText = middleText;
		this.typeText = typeText;
		this.leftItems = new ArrayList<NavigationConfigurationItem>();
		this.rightItems = new ArrayList<NavigationConfigurationItem>();
		this.displaySearchView = false;
		this.canUseSearchView = false;
		this.displayNavigationBarWithSearchView = true;
	}

	/**
	 * Appends to the left list, so items keep the order in which they were added. If setLeftItems
	 * was given null, this throws a NullPointerException.
	 */
	public void addLeftNavigationConfigutationItem(String text,
			IconObject icon, TypeNavigationItemAction typeAction,
			TypeNavigationItemType type) {
		leftItems.add(new NavigationConfigurationItem(text, icon, typeAction,
				type));
	}

	public void addRightNavigationConfigutationItem(String text,
			IconObject icon, TypeNavigationItemAction typeAction,
			TypeNavigationItemType type) {
		rightItems.add(new NavigationConfigurationItem(text, icon, typeAction,
				type));
	}

	public boolean displaySearchView() {
		return displaySearchView;
	}

	/**
	 * Example: when the global configuration exists and isSearchInsteadOfTitle is true, passing
	 * true sets displayTitle to false and passing false sets it back to true. With no
	 * configuration, or with that flag false, displayTitle keeps its previous value, so the order
	 * of calls matters if the global setting changes.
	 */
	public void setDisplaySearchView(boolean displaySearchView) {
		this.displaySearchView = displaySearchView;
        if(GalrolixApp.getInstance().getConfiguration()!=null && GalrolixApp.getInstance().getConfiguration().isSearchInsteadOfTitle()){
            displayTitle = !displaySearchView;
        }
	}

    public boolean displayTitle() {
        return displayTitle;
    }

	public boolean displayNavigationBarWithSearchView() {
		return displayNavigationBarWithSearchView;
	}

	public void setDisplayNavigationBarWithSearchView(
			boolean displayNavigationBarWithSearchView) {
		this.displayNavigationBarWithSearchView = displayNavigationBarWithSearchView;
	}

	public boolean canUseSearchView() {
		return canUseSearchView;
	}

	public void setCanUseSearchView(boolean canUseSearchView) {
		this.canUseSearchView = canUseSearchView;
	}

	public String getMiddleImage() {
		return middleImage;
	}

	public void setMiddleImage(String middleImage) {
		this.middleImage = middleImage;
	}

	public String getMiddleText() {
		return middleText;
	}

	public void setMiddleText(String middleText) {
		this.middleText = middleText;
	}

	public TypeNavigationMiddleText getTypeText() {
		return typeText;
	}

	public void setTypeText(TypeNavigationMiddleText typeText) {
		this.typeText = typeText;
	}

	/**
	 * Returns the field itself, so a caller's changes to the list show up in this configuration.
	 */
	public ArrayList<NavigationConfigurationItem> getLeftItems() {
		return leftItems;
	}

	/**
	 * Replaces the list the add method appends to, which drops any items added earlier.
	 */
	public void setLeftItems(ArrayList<NavigationConfigurationItem> leftItems) {
		this.leftItems = leftItems;
	}

	public ArrayList<NavigationConfigurationItem> getRightItems() {
		return rightItems;
	}

	public void setRightItems(ArrayList<NavigationConfigurationItem> rightItems) {
		this.rightItems = rightItems;
	}

	public View.OnClickListener getOnClickListenerWhenSearchDisabled() {
		return onClickListenerWhenSearchDisabled;
	}

	public void setOnClickListenerWhenSearchDisabled(
			View.OnClickListener onClickListenerWhenSearchDisabled) {
		this.onClickListenerWhenSearchDisabled = onClickListenerWhenSearchDisabled;
	}
}
