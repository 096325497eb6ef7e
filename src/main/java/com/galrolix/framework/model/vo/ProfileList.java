package com.galrolix.framework.model.vo;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ProfileList {

	private List<IProfileListElement> elements = new ArrayList<IProfileListElement>();
	private String key;
	private List<ProfileListSection> sections = new ArrayList<ProfileListSection>();
	private List<ProfileListItem> items = new ArrayList<ProfileListItem>();
	private boolean displayFastScroll;
	
	private String description;
	private String name;
	
	public ProfileList() {

	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public boolean isDisplayFastScroll() {
		return displayFastScroll;
	}

	public void setDisplayFastScroll(boolean displayFastScroll) {
		this.displayFastScroll = displayFastScroll;
	}

	public List<ProfileListSection> getSections() {
		return sections;
	}

	public void setSections(List<ProfileListSection> sections) {
		this.sections = sections;
	}

	/**
	 * This getter also removes duplicate entries from the stored list in place before returning
	 * it, so callers always see the list already deduplicated.
	 */
	public List<IProfileListElement> getElements() {
		clearDuplicatedValues();
		return elements;
	}
	
	/**
	 * Keeps the first occurrence of each element as decided by equals, in the original order. This
	 * costs O(n squared) for long lists. The same list object is refilled, so references held
	 * elsewhere see the change; it is refilled only when it holds duplicates, so a list that an
	 * adapter shows is not emptied for a moment while another thread reads it.
	 */
	public void clearDuplicatedValues() {
		if (this.elements == null || this.elements.size() < 1) {
			return;
		}
		List<IProfileListElement> elementsCopy = new ArrayList<IProfileListElement>();
		elementsCopy.addAll(elements);
		List<IProfileListElement> distinctElements = new ArrayList<IProfileListElement>();
		for (IProfileListElement e : elementsCopy) {
			if (!distinctElements.contains(e)) {
				distinctElements.add(e);
			}
		}
		if (distinctElements.size() < elementsCopy.size()) {
			this.elements.clear();
			this.elements.addAll(distinctElements);
		}
	}

	public void setElements(List<IProfileListElement> elements) {
		this.elements = elements;
	}
	
	/**
	 * Returns the stored items unless that list is empty while elements exists. In that case the
	 * items are rebuilt from elements on each call, and the result is not stored back.
	 */
	public List<ProfileListItem> getItems() {
		if (items == null || elements == null || items.size() != 0)
			return items;
		else
			return getItemsFromElements();
	}
	
	public List<ProfileListItem> getItemsFromElements() {
		List<ProfileListItem> profileItems = new ArrayList<ProfileListItem>();
		for(IProfileListElement element : elements) {
			if( element instanceof ProfileListItem ) {
				profileItems.add((ProfileListItem) element);
			}
		}
		
		return profileItems;
	}

	public void setItems(List<ProfileListItem> items) {
		this.items = items;
	}
	
	/**
	 * Replaces both lists with the given items, so any sections previously held in elements are
	 * dropped.
	 */
	public void refreshItemsAndElements( List<ProfileListItem> items ) {
		
		this.items = items;
		
		List<IProfileListElement> newElements = new ArrayList<IProfileListElement>();
		for( ProfileListItem item : items ) {
			newElements.add( item );
		}

		this.elements = newElements;
	}

	/**
	 * Calling getElements deduplicates the list as a side effect.
	 */
	public boolean isEmpty() {
		if (getElements() == null || getElements().isEmpty()) {
			return true;
		}
		return false;
	}

	/**
	 * Add a new page to current one:
	 * 1 - Add elements studing if they are already in the list according to their type,
	 * 	and according to their criteres (like profile id or section name)
	 * 2 - Add any sections, except the first one if the last section currently added to our list have the same name
	 * 	(in case two pages are in the same section)
	 * @param newPage
	 */
	public void addPage(ProfileList newPage) {
		// A null page is only logged, and nothing changes.
		if (newPage == null) {
			Log.e("ProfileList", "New page cannot be null");
		} else {
			if (newPage.getElements() != null) {
				for (int i = 0; i < newPage.getElements().size(); i++) {
					boolean addElementValid = true;
					IProfileListElement element = newPage.getElements().get(i);
					if (element instanceof ProfileListItem) {
						ProfileListItem newItemElement = (ProfileListItem) newPage.getElements().get(i);
						// An item is skipped if its profile id is already present. Ids are
						// compared with longValue, so a null id throws.
						for (int j = 0; j < elements.size(); j++) {
							if (elements.get(j) instanceof ProfileListItem) {
								ProfileListItem baseElement = (ProfileListItem) elements.get(j);
								if (baseElement.getProfileId().longValue() 
										== newItemElement.getProfileId().longValue()) {
									addElementValid = false;
								}
							}
						}
					} else if (element instanceof ProfileListSection) {
						ProfileListSection newSectionElement = (ProfileListSection) newPage.getElements().get(i);
						for (int j = 0; j < elements.size(); j++) {
							if (elements.get(j) instanceof ProfileListSection) {
								ProfileListSection baseElement = (ProfileListSection) elements.get(j);
								// A section is skipped if one with the same name is already
								// present. A null name on an existing section throws.
								if (baseElement.getName().equals(newSectionElement.getName())) {
									addElementValid = false;
									break;
								}
							}
						}
					}
					if (addElementValid) {
						elements.add(element);
						if (element instanceof ProfileListItem) {
							// Accepted items go into items as well, so the two lists stay in step
							// for appended pages.
							if (items.size() == 0) {
								items.addAll(getItemsFromElements());
							} else {
								items.add((ProfileListItem) element);
							}
						}
					}
				}
			}
			if (newPage.getSections() != null) {
				for (int i = 0; i < newPage.getSections().size(); i++) {
					// Only the first section of the new page is checked, against the last existing
					// section. It is added when the names differ, or when both names are null.
					// It is always added when the current list has no sections yet.
					if (i == 0) { // For first section, we need to verify that the section is new
						// i.e the name is not the same than in current list
						if (sections.size() == 0 ||
								((newPage.getSections().get(i).getName() == null
									&& sections.get(sections.size() - 1).getName() == null) 
								|| !sections.get(sections.size() - 1).getName()
										.equals(newPage.getSections().get(i).getName()))) {
							sections.add(newPage.getSections().get(i));
						}
					} else {
						sections.add(newPage.getSections().get(i));
					}
				}
			}
		}
	}

	/**
	 * Remove a profile from our list
	 * @param profileId
	 */
	public void removeProfile(Long profileId) {
		if (elements == null || profileId == null) {
			return;
		}
		List<IProfileListElement> newElements = new ArrayList<IProfileListElement>();
		for (int i = 0; i < elements.size(); i++) {
			boolean keep = true;
			if (elements.get(i) instanceof ProfileListItem) {
				ProfileListItem listItem = (ProfileListItem) elements.get(i);
				if (listItem.getProfileId().longValue() == profileId.longValue()) {
					keep = false;
				}
			}
			if (keep) {
				newElements.add(elements.get(i));
			}
		}
		elements = newElements;
		if (items != null) {
			List<ProfileListItem> newItems = new ArrayList<ProfileListItem>();
			for (ProfileListItem item : items) {
				if (item.getProfileId().longValue() != profileId.longValue()) {
					newItems.add(item);
				}
			}
			items = newItems;
		}
	}
	
	public String getDescription() {
		return description;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
