/*
 * Builds the home tab pager: pages registered through addPage come first, and a slide-menu page is
 * appended last on every getPageElements call. Each tab layout init fills that menu's two lists
 * from the app configuration. On view creation the activity switches to standard navigation and
 * its left button is cleared. For non-guest users the unread notification count is fetched
 * asynchronously, stored in default preferences and shown on the tab badge. Back presses go to the
 * selected page's view first, then return the pager to its first page.
 */
package com.galrolix.framework.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrolix.framework.component.HomeSlideMenuView;
import com.galrolix.framework.component.PictoCollection;
import com.galrolix.framework.configuration.MenuSection;
import com.galrolix.framework.configuration.navigation.NavigationConfiguration;
import com.galrolix.framework.controller.GetUnreadNotificationCount;
import com.galrolix.framework.controller.Task;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.LoginModel;

import java.util.ArrayList;
import java.util.List;

public class MainTabsFragment extends SlidePagerFragment
{
	/**
	 * Log tag.
	 */
	private static final String TAG = "MainTabsFragment";
	/**
	 * Manage the menu.
	 */
	protected HomeSlideMenuView homeSlideMenuView;
	/**
	 * Pages shown before the menu page.
	 */
	protected List<PageElement> pages;

	/**
	 * Constructor.
	 */
	public MainTabsFragment()
	{
		// getPageElements copies this list on each call, so a page added after a copy is not in
		// that copy.
		pages = new ArrayList<PageElement>();
		// Created once here and reused as the last page by every getPageElements call.
		homeSlideMenuView = new HomeSlideMenuView(this);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		getBaseActivity().setTypeNavigationConfiguration(NavigationConfiguration.TypeNavigationConfiguration.STANDARD);
		// Passing null removes the character shown on the left navigation button.
		getBaseActivity().getLeftButton().setChar(null);

		// count the number of unread notifications
		if (!LoginModel.getInstance().isGuest())
		{
			updateNotificationCount();
		}

		return rootView;
	}

	@Override
	public void initTabLayout()
	{
		super.initTabLayout();
		// Sections are added after refreshElements, menu 1 before menu 2, each in configuration
		// order.
		homeSlideMenuView.refreshElements();
		List<MenuSection> sectionsMenu1 = GalrolixApp.getInstance().getConfiguration().getMenuSections1();
		for (MenuSection section : sectionsMenu1)
		{
			homeSlideMenuView.addMenuElementToMenu1(section);
		}
		List<MenuSection> sectionsMenu2 = GalrolixApp.getInstance().getConfiguration().getMenuSections2();
		for (MenuSection section : sectionsMenu2)
		{
			homeSlideMenuView.addMenuElementToMenu2(section);
		}
	}

	public void setHomeSlideMenuHeaderAdClass(Class<?> headerAdClass)
	{
		homeSlideMenuView.setHeaderAdClass(headerAdClass);
	}

	@Override
	protected List<PageElement> getPageElements()
	{
		// Works on a copy so that appending the menu page does not grow the pages field on every
		// call; with two added pages the result has three elements and the menu sits at index 2.
		List<PageElement> pageElements = new ArrayList<PageElement>(pages);

		// last page
		PageElement homeSlideMenu = new PageElement(PageElementType.PICTO, PictoCollection.SLIDE_MENU,
			"Home - More", homeSlideMenuView);
		pageElements.add(homeSlideMenu);

		return pageElements;
	}

	public void addPage(PageElement page)
	{
		pages.add(page);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// back to previous view
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// let the selected page view handle the event first
			if (getSelectedPageElement() == null || getSelectedPageElement()
				.getPageView(currentPosition.get(getSelectedPageElement())) == null)
			{
				// With no selected page, or no view at its current position, only the pager
				// fallback decides.
				return checkViewPager();
			} else
			{
				// A page view that consumes back stops here with true; otherwise the pager
				// fallback runs.
				if (getSelectedPageElement().getPageView(currentPosition.get(getSelectedPageElement()))
					.onKeyDown(keyCode, event) == true)
					return true;
				return checkViewPager();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private boolean checkViewPager()
	{
		// On page 2, back moves to page 0 and reports handled; on page 0 it returns false so the
		// key counts as unhandled.
		if (viewPager.getCurrentItem() != 0)
		{
			viewPager.setCurrentItem(0);
			return true;
		}
		return false;
	}

	private void updateNotificationCount()
	{
		GetUnreadNotificationCount task = new GetUnreadNotificationCount(getBaseActivity());
		// onStart, onCancel and onError are empty, so a failed request leaves the stored count and
		// the badge unchanged.
		task.executeAsync(new Task.ITaskListener<Integer>()
		{

			@Override
			public void onStart()
			{
			}

			@Override
			public void onCancel()
			{
			}

			@Override
			public void onSuccess(Integer result)
			{ // store the number of unread notifications
				// Runs when the task completes; the stored count lets other screens read it, and
				// the badge is refreshed with the same value. A tab screen replaced meanwhile has
				// no activity left to show it.
				if (getActivity() == null)
					return;
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt("notification_count", result);
				// commit writes synchronously, so the count is saved before the badge is updated.
				editor.commit();
				getBaseActivity().updateBadgeTabView(result);
			}

			@Override
			public void onError(Exception e)
			{
			}
		});
	}
}
