/*
 * Serves as the base for one page of a SlidePagerFragment. A subclass supplies a layout id and
 * fills in init, load, bind and the refresh and state hooks. This class holds the page's view,
 * empty-state values, header views and behaviour flags, which the fragment reads through the
 * getters. The loaded and binded flags change only through their setters, so whoever drives the
 * page has to keep them in step. onResume takes the window's decor view and attaches a layout
 * listener that turns visible-frame changes into onSoftKeyboardOpened and onSoftKeyboardClosed
 * calls, and onPause detaches it, so the two are called in pairs. Header views are built either as
 * a plain image or by reflection from a class with a Context constructor.
 */
package com.galrolix.framework.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.adapter.GalrolixListAdapter;
import com.galrolix.framework.controller.BaseTask;
import com.galrolix.framework.fragment.SlidePagerFragment;
import com.galrolix.framework.utils.Util;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Intended to be used with SlidePagerFragment. The SlidePagerFragment is in
 * charge of bind all the SliderPagerView's from the subclasses and the
 * visualization of the loaded/binded views AFTER THE USER SWIPE the SlidePagerView.
 *
 */

public abstract class SlidePageView {

	/**
	 * Name returned by getGoogleAnalyticName; it stays null until a subclass or
	 * setGoogleAnalyticName sets it.
	 */
	protected String analyticName = null;

	/**
	 * Root view of the page, given through setView. Subclasses look up their widgets in it during
	 * init, so it has to be set before init runs.
	 */
	protected View view;

	// Empty View/text
	protected View emptyView;
	/**
	 * The empty-state values are only stored here and handed out by the getters; nothing in this
	 * class draws them.
	 */
	protected Drawable emptyViewBackground;
	/**
	 * Set only through setLoaded; this class never changes it by itself.
	 */
	private boolean loaded;
	protected String emptyText;

	// Whether this page works with guest users. Default=true.
	protected boolean workOnGuest = true;

	// Override this flag if it should reload data any time its page was
	// selected. Default=false.
	protected boolean reloadOnSelection = false;
	// Override this flag if it should reload data only one time when opened.
	// Default=false.
	protected boolean reloadOnOneTime = false;

	/**
	 * Read through showSearchFilter() and false by default.
	 */
	protected boolean showSearchFilter;

    /**
     * There is no setter here, so a subclass assigns it directly; getOnFilterClickListener returns
     * null until then.
     */
    protected View.OnClickListener onFilterClickListener;

	/**
	 * Like loaded, this changes only through setBinded.
	 */
	private boolean binded;

	//The fragment that contains the slide pager view
	protected SlidePagerFragment fragment;

	/**
	 * Header shown with the page content. createHeaderImageView and createBannerView each
	 * overwrite it, so the last one called wins.
	 */
	protected View ivHeader = null;
	/**
	 * Null until setHeaderAdResourceId is called. createHeaderImageView reads it through the int
	 * getter, so it has to be set before that method runs.
	 */
	protected Integer headerAdResourceId = null;
	protected View.OnClickListener headerAdOnClickListener;
	/**
	 * To be used with createBannerView or createBannerView2, a stored class must be a View
	 * subclass with a constructor taking a Context.
	 */
	protected Class<?> headerAdClass;
	protected Class<?> header2AdClass;

	/**
	 * May be null, in which case getRightMenuContentView returns null instead of asking for a
	 * view.
	 */
	protected RightMenuContent rightMenu;
    protected GalrolixListAdapter baseAdapter;
	protected BaseTask<?> currentTaskInProgress = null;

	private boolean showSpinnerLayout = false;

	/**
	 * Stored only for other code to read through isFullWidthListener; this class never acts on it.
	 */
	private boolean fullWidthListener = false;

	public void setFullWidthListener(boolean fullWidthListener) {
		this.fullWidthListener = fullWidthListener;
	}

	public SlidePageView(SlidePagerFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Window decor view captured in onResume. The layout listener measures it, and onPause uses it
	 * to detach the listener.
	 */
	protected View decorView;
	/**
	 * Last measured keyboard height in pixels, or 0 while the keyboard counts as closed. It keeps
	 * each open and each close from being reported more than once.
	 */
	private int keyboardHeight = 0;
	/**
	 * By default the key is reported as not handled by returning false; subclasses override this
	 * to consume keys.
	 */
	@SuppressWarnings("UnusedDeclaration")
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * Runs on every layout pass of the window, so it compares heights each time and calls the
	 * hooks only when the open or closed state changes.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

		@Override
		public void onGlobalLayout() {

			Rect r = new Rect();

			decorView.getWindowVisibleDisplayFrame(r);

			// Height of the part of the window left visible, which shrinks when the keyboard
			// covers the bottom.
			int screenHeight = r.bottom - r.top;
			//get screen height and calculate the difference with the useable area from the r
			int height = decorView.getHeight();

			// Example: a decor view 2000 px tall with 1500 px visible gives 0.75. That is at or
			// under 0.80, so the keyboard counts as open with a height of 500.
			double ratioScreen = (double) screenHeight / height;

			//there is the calculation of the keyboard's height
			if (ratioScreen <= 0.80) {//keyboard opened.
				// Only the first pass after opening records the height and fires the hook; later
				// passes see a nonzero height and do nothing.
				if (keyboardHeight == 0) {
					keyboardHeight = height - screenHeight;
					onSoftKeyboardOpened(keyboardHeight);
				}
			} else {//keyboard closed.
				// A close fires only if an open was reported. It passes the recorded height (500
				// in the example above) and then clears it, so the next open is reported again.
				if (keyboardHeight > 0) {
					onSoftKeyboardClosed(keyboardHeight);
					keyboardHeight = 0;
				}
			}
		}
	};

	/**
	 * Hook for subclasses; the default only logs the height.
	 */
	protected void onSoftKeyboardOpened(int keyboardHeightInPx) {
		Log.d("TEST","SlidePageView.onSoftKeyboardOpened : "+keyboardHeightInPx);
	}

	protected void onSoftKeyboardClosed(int keyboardHeightInPx) {
		Log.d("TEST", "SlidePageView.onSoftKeyboardClosed : "+keyboardHeightInPx);
	}

	/**
	 * Relies on an earlier onResume, since that is where decorView is set; before any onResume it
	 * does nothing.
	 */
	@SuppressLint("NewApi")
	public void onPause() {
		if (decorView != null) {
			decorView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
		}
	}

	public void onResume() {
		//to reset the keyboard opened/closed flag when this activity is resumed
		keyboardHeight = 0;
		// Fetched fresh on each resume through the fragment's activity, so getActivity has to be
		// non-null here.
		decorView = getActivity().getWindow().getDecorView();
		decorView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);

		//we hide the right menu when this SlideView is shown again
		Util.getCurrentBaseActivity().hideRightMenu();
	}

	/**
	 * @return The layout id for the view that will page will show to the user.
	 */
	public abstract int getLayoutId();

	/**
	 * Called before binding this slide page, inflates the view, does whatever
     * stuff is needed to place data on the view, because don't really means the
     * information will be shown, the SlidePagerFragment will decide if show the
     * page.
	 */
	public abstract void init();

	/**
	 * Called by binded or just before binded, so here is where the logic to retrieve data
     * should be placed. Loaded does not means it will be shown to the user, the slide
     * page fragment is the one that handles this.
	 *
	 * @throws Exception
	 */
	public abstract void load() throws Exception;

	/**
	 * Called after the page was loaded, the implementation must show the data
     * from loaded data. If this SlidePageView does not need to refresh any data
     * just leave the method empty ({})
	 */
	public abstract void refreshData();

	/**
	 * Binds the header
	 */
	public void refreshHeader() {
		// Only a SlideHeaderBaseView header is refreshed. An image or other banner header is left
		// as it is, and ivHeader2 is never touched here.
		if (ivHeader != null) {
			if (ivHeader instanceof SlideHeaderBaseView) {
				((SlideHeaderBaseView) ivHeader).refreshData();
			}
		}
	}

	/**
	 * Interface for refresh an item that has been already binded on this
     * SlidePagerFragment. This may be called when some item has changed and this
     * page view need to update its view. Just leave the method empty if this
     * SlidePageView should not refresh any data.
     *
	 * @param itemId
	 *            The id of the item that should be updated.
	 */
	public abstract void refreshItem(Long itemId);

	/**
	 * Save the state of this SlidePageView. If this SlidePageView has no states to save
	 * just leave the method empty ( {} )
	 */
    public abstract void saveState();

	/**
	 * Restore the state of this SlidePageView.
     * If this SlidePageView has no states to restore just leave the method empty ( {} )
	 */
	public abstract void restoreState();

	/**
	 * Called once the page has been inflated, the implementation should fill
     * the view with the gathered data from init() and load(). May be or may be
     * not the user sees this, the SlidePagerFragment decides when show the page.
	 */
	public abstract void bind();

    protected View ivHeader2 = null;

	/**
	 * Builds a full-bleed image header from headerAdResourceId and headerAdOnClickListener and
	 * stores it as ivHeader. With no activity it returns and leaves ivHeader unchanged.
	 */
	protected void createHeaderImageView(ViewGroup.LayoutParams params) {

		if (getActivity() == null)
			return;

		ImageView iv = new ImageView(getActivity());
		iv.setLayoutParams(params);
		iv.setPadding(0, 0, 0, 0);
		iv.setBackgroundResource(R.color.slide_page_view_header_background_color);
		iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		iv.setAdjustViewBounds(true);
		iv.setImageResource(getHeaderAdResourceId());
		iv.setOnClickListener(getHeaderAdOnClickListener());

		ivHeader = iv;
	}

	/**
	 * Creates the header by calling the class's constructor that takes a Context, passing the
	 * current activity; a null class returns at once.
	 */
	protected void createBannerView(Class<?> bannerMenuClass) {

		if (bannerMenuClass == null)
			return;

		View bannerView = null;

		try {
			// getDeclaredConstructor also finds non-public constructors, but calling one that is
			// not accessible throws IllegalAccessException, which is caught below.
			Constructor<?> constructor = bannerMenuClass.getDeclaredConstructor(Context.class);
			bannerView = (View) constructor.newInstance(getActivity());
		} catch (NoSuchMethodException e) {
			// Each reflection failure is only printed. bannerView stays null, so ivHeader keeps
			// its earlier value.
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}

		if (bannerView != null) {
			// Full width and as tall as its content, using the params type a child of an
			// AbsListView needs, such as a list header.
			bannerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

			ivHeader = bannerView;
		}
	}

	/**
	 * Same steps as createBannerView, but the result goes into ivHeader2 and ivHeader is left
	 * alone.
	 */
	protected void createBannerView2(Class<?> bannerMenuClass) {

		if (bannerMenuClass == null)
			return;

		View bannerView = null;

		try {
			Constructor<?> constructor = bannerMenuClass.getDeclaredConstructor(Context.class);
			bannerView = (View) constructor.newInstance(getActivity());
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}

		if (bannerView != null) {
			bannerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

			ivHeader2 = bannerView;
		}
	}

	public String getGoogleAnalyticName() {
		return analyticName;
	}

	public void setGoogleAnalyticName(String analyticName) {
		this.analyticName = analyticName;
	}

	/**
	 * Delegates to the fragment, so it can return null when the fragment has no activity;
	 * createHeaderImageView checks for that.
	 */
	public BaseActivity getActivity() {
		return fragment.getBaseActivity();
	}

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	public View getEmptyView() {
		return emptyView;
	}

	public void setEmptyViewBackground(Drawable emptyViewBackground) {
		this.emptyViewBackground = emptyViewBackground;
	}

	public Drawable getEmptyViewBackground() {
		return emptyViewBackground;
	}

	public void setEmptyView(View emptyView) {
		this.emptyView = emptyView;
	}

	public String getEmptyText() {
		return emptyText;
	}

	public void setEmptyText(String emptyText) {
		this.emptyText = emptyText;
	}

	public boolean isReloadOnSelection() {
		return reloadOnSelection;
	}

	public void setReloadOnSelection(boolean reloadOnSelection) {
		this.reloadOnSelection = reloadOnSelection;
	}

	/**
	 * Returns the flag that indicate if this paged will work with guest users,
     * by default is true
     *
	 * @return
	 */
	public boolean isWorkOnGuest() {
		return workOnGuest;
	}

	/**
	 * Sets the workOnGuest flag
	 *
	 * @param workOnGuest
	 */
	public void setWorkOnGuest(boolean workOnGuest) {
		this.workOnGuest = workOnGuest;
	}

	public View getIvHeader() {
		return ivHeader;
	}

	/**
	 * Accepts only an ImageView, while banner headers reach ivHeader through createBannerView.
	 */
	public void setIvHeader(ImageView ivHeader) {
		this.ivHeader = ivHeader;
	}

	public int getHeaderAdResourceId() {
		return headerAdResourceId;
	}

	public void setHeaderAdResourceId(int headerAdResourceId) {
		this.headerAdResourceId = headerAdResourceId;
	}

	public View.OnClickListener getHeaderAdOnClickListener() {
		return headerAdOnClickListener;
	}

	public void setHeaderAdOnClickListener(View.OnClickListener headerAdOnClickListener) {
		this.headerAdOnClickListener = headerAdOnClickListener;
	}

	public Class<?> getHeaderAdClass() {
		return headerAdClass;
	}

	public void setHeaderAdClass(Class<?> headerAdClass) {
		this.headerAdClass = headerAdClass;
	}

	public Class<?> getHeader2AdClass() {
		return header2AdClass;
	}

	public void setHeader2AdClass(Class<?> header2AdClass) {
		this.header2AdClass = header2AdClass;
	}

	public boolean isBinded() {
		return binded;
	}

	public void setBinded(boolean binded) {
		this.binded = binded;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	/**
	 * @return the reloadOnOneTime
	 */
	public boolean isReloadOnOneTime() {
		return reloadOnOneTime;
	}

	/**
	 * @param reloadOnOneTime
	 *            the reloadOnOneTime to set
	 */
	public void setReloadOnOneTime(boolean reloadOnOneTime) {
		this.reloadOnOneTime = reloadOnOneTime;
	}

	/**
	 * Scrolls the list view belonging to this SlidePageView to the top.
     * To be implemented only by pages with list views.
	 */
	public void scrollToTop() {
	}

	public View.OnClickListener getOnFilterClickListener() {
		return onFilterClickListener;
	}

	public View getRightMenuContentView() {
		return rightMenu == null ? null : rightMenu.getView();
	}

	public RightMenuContent getRightMenuContent() {
		return rightMenu;
	}

	public void setRightMenu(RightMenuContent content) {
        this.rightMenu = content;
    }

	public boolean showSearchFilter() {
		return showSearchFilter;
	}

	public void setShowSearchFilter(boolean showSearchFilter) {
		this.showSearchFilter = showSearchFilter;
	}

	/**
	 * Listener that reports submission.
	 * @param query
	 */
	@SuppressWarnings("UnusedDeclaration")
    public void OnQueryTextSubmit(String query) {
	}

	/**
	 * Set show action view layout this page or not
	 * @param show
	 */
	public void setShowSpinnerLayout(boolean show) {
		// Only stored here, for other code to read through isShowSpinnerLayout.
		showSpinnerLayout = show;
	}

	public boolean isShowSpinnerLayout() {
		return showSpinnerLayout;
	}

	public boolean isFullWidthListener() {
		return fullWidthListener;
	}
}
