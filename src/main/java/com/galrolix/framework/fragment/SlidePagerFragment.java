/*
 * Shows a tabbed ViewPager in which each tab is a PageElement supplied once by the subclass
 * through getPageElements(). An element may hold several SlidePageView pages switched by a
 * spinner, and currentPosition records, for each element, the index of the page it shows.
 * SlidePagerAdapter builds one SlidePageItem per page the first time a tab is instantiated, caches
 * them on the element, and gives the pager the view of the current page. Every tab or spinner
 * change goes through selectPageElement, which marks the selection, sends an analytics view, and
 * then either shows the authenticate view or binds or loads the page with
 * LoadDataSlidePageViewTask. init must run before anything else, because it creates
 * currentPosition, pageElements and the adapter.
 */
package com.galrolix.framework.fragment;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galrolix.framework.R;
import com.galrolix.framework.adapter.ProfileListSpinnerAdapter;
import com.galrolix.framework.adapter.SlideViewSpinnerAdapter;
import com.galrolix.framework.adapter.cell.CategoryCell;
import com.galrolix.framework.component.GalrolixTextView;
import com.galrolix.framework.component.FeedListView;
import com.galrolix.framework.component.PictoView;
import com.galrolix.framework.component.SlidePageView;
import com.galrolix.framework.component.SlidingTabLayout;
import com.galrolix.framework.component.SlidingTabLayout.SlidingTabLayoutMode;
import com.galrolix.framework.controller.AuthenticateTask;
import com.galrolix.framework.controller.AuthenticateTask.AuthenticateTaskListener;
import com.galrolix.framework.controller.LoadDataSlidePageViewTask;
import com.galrolix.framework.controller.Task.ITaskListener;
import com.galrolix.framework.model.GoogleAnalyticsModel;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.ProfileListModel;
import com.galrolix.framework.model.vo.ProfileList;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.Resources.StringResources;
import com.galrolix.framework.utils.Util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class SlidePagerFragment extends BaseFragment<Object> {

	/**
	 * Tag stored on each PageElement and returned by getType and getPageElementType; the shorter
	 * constructors set EMPTY or TITLE themselves.
	 */
	public static enum PageElementType {
		EMPTY, TITLE, PICTO, DATE, MONTH, PICTO_BADGE
	};

	protected LayoutInflater inflater;
	protected SlidingTabLayout tabLayout;
	protected SlidePagerAdapter adapter;
	protected ViewPager viewPager;
	/**
	 * Maps each PageElement to the index of its shown page, which indexes both listSlidePageView
	 * and listPageItem because items are built in the same order. PageElement does not override
	 * equals or hashCode here, so keys match by identity. Every element starts at 0 in init.
	 */
	protected LinkedHashMap<PageElement, Integer> currentPosition;
	/**
	 * Read through shouldDisplayAuth(); when true, selectPageElement shows the authenticate view
	 * instead of loading, whether or not the user is a guest.
	 */
	protected boolean shouldDisplayAuth = false;
	/**
	 * Read only by getLayoutId, so it has to be set before the fragment's layout is inflated.
	 */
	protected boolean showArrowOnScollLayout = false;
	protected boolean withDatePicker = false;
	/**
	 * Reloaded from ProfileListModel by filterProfileListKey each time a page item or
	 * selectPageElement checks the profile filter.
	 */
	private ProfileList filterProfileList;
	private String filterProfileListKey;
	/**
	 * Label of spinner entry 0, which means no profile filter; the adapter appends a down-arrow
	 * glyph to it.
	 */
	private String filterEmptyElementText;
	/**
	 * Null while the profile spinner is on entry 0, otherwise the profile id of the list item at
	 * position minus one.
	 */
	protected Long filterProfileId;
	/**
	 * Shared by the profile spinners of all tabs, so switching tabs shows the filter chosen on
	 * another tab.
	 */
	private int spinnerPosition = 0;
	/**
	 * Stays null until init, which fills it once; later init calls reuse the same elements and
	 * their cached page items.
	 */
	protected List<PageElement> pageElements = null;
	private SlidingTabLayoutMode slidingTabLayoutMode = SlidingTabLayoutMode.FIXED;
	/**
	 * Applied to the tab strip only inside init.
	 */
	protected int maxLinesAllowedInTab = 1;

	public void setMaxLinesAllowedInTab(int maxLinesAllowedInTab) {
		this.maxLinesAllowedInTab = maxLinesAllowedInTab;
	}

	/**
	 * Disables the base loading display; pages show their own LOADING_PROGRESS message from
	 * selectPageElement.
	 */
	public SlidePagerFragment() {
		filterEmptyElementText = StringResources.ALL;
		setDisplayLoading(false);
	}

	/**
	 * Does not chain to the no-argument constructor, so filterEmptyElementText and the loading
	 * display keep their field defaults until setFilter or other setters run.
	 */
	public SlidePagerFragment(SlidingTabLayoutMode slidingTabLayoutMode) {
		setSlidingTabLayoutMode(slidingTabLayoutMode);
	}
	
	public String getFilterProfileListKey() {
		return filterProfileListKey;
	}

	public SlidingTabLayoutMode getSlidingTabLayoutMode() {
		return slidingTabLayoutMode;
	}

	public void setSlidingTabLayoutMode(SlidingTabLayoutMode slidingTabLayoutMode) {
		this.slidingTabLayoutMode = slidingTabLayoutMode;
	}

	public String getGuestTitle() {
		return StringResources.GUEST_TITLE;
	}

	/**
	 * Overridable; a null return leaves the guest message view as it is in
	 * displayAuthenticateView(), and the same holds for getGuestWarning.
	 */
	public String getGuestMessage() {
		return null;
	}

	public String getGuestWarning() {
		return null;
	}

	public Long getFilterProfileId() {
		return filterProfileId;
	}

	/**
	 * Has to be called before page items are built, since the SlidePageItem constructor reads the
	 * key to decide whether to show the profile spinner. A null key turns the profile filter off.
	 */
	public void setFilter(String profileListKey, String emptyElementText) {
		filterProfileListKey = profileListKey;
		filterEmptyElementText = emptyElementText;
	}

	/**
	 * Serves the PageElement list to the ViewPager, using the main view of each element's current
	 * SlidePageItem as the page key.
	 */
	public class SlidePagerAdapter extends PagerAdapter {

		private List<PageElement> pageElements = new ArrayList<PageElement>();
		private SlidePagerFragment fragment;

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager drop and re-instantiate every page on
			// notifyDataSetChanged. This is how a spinner change swaps in the view of the newly
			// chosen page.
			return POSITION_NONE;
		}

		public SlidePagerAdapter(List<PageElement> pageElements, SlidePagerFragment fragment) {
			// Receives the fragment's own pageElements list from init, not a copy made here.
			this.pageElements = pageElements;
			this.fragment = fragment;
		}

		@Override
		public int getCount() {
			return pageElements.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object o) {
			// Correct only because instantiateItem returns the page view itself as the key.
			return o == view;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return pageElements.get(position).getTitle();
		}

		public PageElementType getPageElementType(int position) {
			return pageElements.get(position).getType();
		}

		public PageElement getPageElement(int position) {
			return pageElements.get(position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Items are built once per element and cached. For example, an element with 3 spinner
			// pages and currentPosition 2 gets 3 inflated items, but only item 2's main view is
			// added to the container.
			PageElement pageElement = pageElements.get(position);
			List<SlidePageItem> listPageItem = new ArrayList<SlidePageItem>();
			if (pageElement.listPageItem.isEmpty()) {
				for (int i = 0; i < pageElement.getListSlidePageView().size(); i++) {
					listPageItem.add(new SlidePageItem(fragment, container, pageElement.getListSlidePageView().get(i), pageElement, i));
				}
				pageElement.setListPageItem(listPageItem);
			} else {
				listPageItem = pageElement.getListPageItem();
			}
			// Rewires the spinner on the current item each time, because the item shown can change
			// after a spinner switch.
			pageElement.initSpinner();

			// The parent check keeps a cached view from being added twice to the same container.
			if (listPageItem.get(currentPosition.get(pageElement)).getMainView().getParent() != container) {
				container.addView(listPageItem.get(currentPosition.get(pageElement)).getMainView());
			}

			// The element marked selected in init, or by a spinner switch, starts its bind or load
			// as soon as its view exists.
			if (pageElement.isSelected()) {
				fragment.selectPageElement(position);
			}
			return listPageItem.get(currentPosition.get(pageElement)).getMainView();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only the view is removed; the SlidePageItem and its page state stay cached on the
			// element for the next instantiation.
			container.removeView((View) object);
		}
	}

	/**
	 * One tab: a title, an analytics name, one or more pages, and their built items, with loading
	 * flags and spinner wiring.
	 */
	public class PageElement {

		private PageElementType type;
		private String title;
		private String googleAnalyticName;
		private List<SlidePageView> listSlidePageView = new ArrayList<SlidePageView>();
		private List<SlidePageItem> listPageItem = new ArrayList<SlidePageItem>();
		/**
		 * Page to spinner label; filled only by the multi-page constructor, so getPageTitle
		 * returns "" for every other element.
		 */
		private LinkedHashMap<SlidePageView, String> mapSlidePageView = new LinkedHashMap<SlidePageView, String>();
		private String spinnerTitle;
		private boolean loading;
		private boolean selected;
		private boolean withBadge = false;
		/**
		 * Changed as a side effect of getPageView(int); getPageView() reads it.
		 */
		private int selectedSpinnerItem = 0;
		private SlideViewSpinnerAdapter svsa;
		/**
		 * Created once in initSpinner and reused across re-instantiations of the element.
		 */
		private AdapterView.OnItemSelectedListener oisl;

		/**
		 * Constructor for Picto Title elements.
		 * 
		 * @param type
		 *            : Element type (PICTO_BADGE or PICTO).
		 * @param title
		 *            : String used on page title.
		 * @param googleAnalyticName
		 *            : Google Analytic key detail.
		 * @param pageView
		 *            : Page Element View.
		 */
		public PageElement(PageElementType type, String title, String googleAnalyticName, SlidePageView pageView) {
			this.type = type;
			this.title = title;
			this.googleAnalyticName = googleAnalyticName;
			this.listSlidePageView.add(pageView);
		}

		/**
		 * Constructor for Picto Title elements.
		 * 
		 * @param type
		 *            : Element type (PICTO_BADGE or PICTO).
		 * @param title
		 *            : String used on page title.
		 * @param googleAnalyticName
		 *            : Google Analytic key detail.
		 * @param pageView
		 *            : Page Element View.
		 * @param withBadge
		 *            : Show notification number on page title.
		 */
		public PageElement(PageElementType type, String title, String googleAnalyticName, SlidePageView pageView, boolean withBadge) {
			this.type = type;
			this.title = title;
			this.googleAnalyticName = googleAnalyticName;
			this.listSlidePageView.add(pageView);
			this.withBadge = withBadge;
		}

		/**
		 * Constructor Title element containing multiple Pages.
		 * 
		 * @param type
		 *            : Element type (TITLE).
		 * @param title
		 *            : String used on title.
		 * @param mapSlidePageView
		 *            : Hashmap of pages in spinner (Page, Page_Title).
		 * @param spinnerTitle
		 *            : Title used on spinner view itself.
		 */
		public PageElement(PageElementType type, String title, LinkedHashMap<SlidePageView, String> mapSlidePageView, String spinnerTitle) {
			// The page order follows the LinkedHashMap's insertion order, which the spinner
			// positions and currentPosition indices rely on. googleAnalyticName stays null for
			// this kind of element.
			this.type = type;
			this.title = title;
			this.spinnerTitle = spinnerTitle;
			for (Map.Entry<SlidePageView, String> pair : mapSlidePageView.entrySet()) {
				this.listSlidePageView.add(pair.getKey());
			}
			this.mapSlidePageView = mapSlidePageView;
			// Uses getBaseActivity() and getImageModel() at construction time.
			initSpinnerAdapter();
		}

		/**
		 * Constructor for Empty element
		 * 
		 * @param pageView
		 *            : Page Element View.
		 */
		public PageElement(String googleAnalyticName, SlidePageView pageView) {
			// A null title with type EMPTY.
			this(PageElementType.EMPTY, null, googleAnalyticName, pageView);
		}

		/**
		 * Constructor for Title element.
		 * 
		 * @param title
		 *            : String used on page title.
		 * @param pageView
		 *            : Page Element View.
		 */
		public PageElement(String title, String googleAnalyticName, SlidePageView pageView) {
			this(PageElementType.TITLE, title, googleAnalyticName, pageView);
		}

		private void initSpinnerAdapter() {
			if (svsa == null) {
				svsa = new SlideViewSpinnerAdapter(getBaseActivity(), this, getImageModel());
			}
		}

		/**
		 * Acts only on multi-page elements. It shows the separator and spinner on every built
		 * item, creates the selection listener once, and attaches the adapter, the stored
		 * selection and the listener to the current item's spinner.
		 */
		private void initSpinner() {
			if (listSlidePageView.size() > 1) {
				for (SlidePageItem spi : listPageItem) {
					spi.separator.setVisibility(View.VISIBLE);
					spi.spinnerFilter.setVisibility(View.VISIBLE);
				}
				if (oisl == null) {
					oisl = new AdapterView.OnItemSelectedListener() {
						@SuppressWarnings("unchecked")
						@Override
						public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
							// Repeated selection of the shown page only rewrites the collapsed
							// cell to the page label plus a down arrow. It expects the first
							// child's tag to be a CategoryCell.
							if (currentPosition.get(PageElement.this) == position) {
								View cell = ((AdapterView<?>) parent).getChildAt(0);
								if (cell != null)
									((CategoryCell) parent.getChildAt(0).getTag()).bind(getPageTitle(getPageView(position)) + "  \u25BC");
							} else {
								// Switching from page 0 to 2 saves page 0's state, stores 2, and
								// restores page 2 if it was loaded. It then reselects this tab so
								// page 2 loads or binds, and notifies the adapter so the pager
								// re-instantiates with page 2's view.
								getPageView(currentPosition.get(PageElement.this)).saveState();
								currentPosition.put(PageElement.this, position);
								if (getPageView(currentPosition.get(PageElement.this)).isLoaded()) {
									getPageView(currentPosition.get(PageElement.this)).restoreState();
								}
								selectPageElement(getCurrentPosition());
								adapter.notifyDataSetChanged();
							}
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {

						}
					};
				}
				SlidePageItem sli = listPageItem.get(currentPosition.get(PageElement.this));
				sli.spinnerFilter.setAdapter(svsa);
				// Position 0 is skipped because a freshly attached adapter already starts at 0.
				if (currentPosition.get(PageElement.this) > 0)
					sli.spinnerFilter.setSelection(currentPosition.get(PageElement.this));
				sli.spinnerFilter.setOnItemSelectedListener(oisl);
			}
		}

		public String getPageTitle(SlidePageView pageView) {
			return mapSlidePageView.containsKey(pageView) ? mapSlidePageView.get(pageView) : "";
		}

		public PageElementType getType() {
			return type;
		}

		public String getTitle() {
			return title;
		}

		public SlidePageView getPageView() {
			// Falls back to the first page when the stored index is past the list end.
			return (selectedSpinnerItem < listSlidePageView.size()) ? listSlidePageView.get(selectedSpinnerItem) : listSlidePageView.get(0);
		}

		/**
		 * Besides returning the page, it records pos as the spinner item when pos is in range. For
		 * example, with 2 pages, pos 5 returns the page at the stored index and leaves that index
		 * unchanged.
		 */
		public SlidePageView getPageView(int pos) {
			SlidePageView view;
			if (listSlidePageView.size() > pos) {
				selectedSpinnerItem = pos;
				view = listSlidePageView.get(pos);
			} else {
				view = getPageView();
			}
			return view;
		}

		public List<SlidePageView> getListSlidePageView() {
			return listSlidePageView;
		}

		public String getGoogleAnalyticName() {
			return googleAnalyticName;
		}

		public List<SlidePageItem> getListPageItem() {
			return listPageItem;
		}

		protected SlidePageItem getPageItem(int pos) {
			// Returns null before items are built or when pos is out of range.
			return listPageItem.size() > pos ? listPageItem.get(pos) : null;
		}

		protected void setListPageItem(List<SlidePageItem> listPageItem) {
			this.listPageItem = listPageItem;
		}

		public boolean isBinded() {
			// Bound and loaded state live on the current SlidePageView, so each spinner page keeps
			// its own flags, while the loading flag is shared by the whole element.
			return listSlidePageView.get(currentPosition.get(PageElement.this)).isBinded();
		}

		public void setBinded(boolean binded) {
			listSlidePageView.get(currentPosition.get(PageElement.this)).setBinded(binded);
		}

		public boolean isLoading() {
			return loading;
		}

		public void setLoading(boolean loading) {
			this.loading = loading;
		}

		public boolean isLoaded() {
			return listSlidePageView.get(currentPosition.get(PageElement.this)).isLoaded();
		}

		private void setLoaded(boolean loaded) {
			listSlidePageView.get(currentPosition.get(PageElement.this)).setLoaded(loaded);
		}

		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}
	}

	/**
	 * Inflates the shared item layout for one page, puts the page's own layout into its ViewStub,
	 * and controls the message, authenticate, filter, search and spinner views around it.
	 */
	public class SlidePageItem {

		private SlidePagerFragment fragment;
		private View mainView;
		private ViewGroup viewGroup;
		private SlidePageView pageView;
		private PageElement pageElement;
		private ViewStub viewStub;
		private RelativeLayout rlMessage;
		private TextView tvMessage;
		private RelativeLayout rlViewMessage;
		private LinearLayout llViewAuthenticate;
		private RelativeLayout filterLayout;
		private LinearLayout spinnerLayout;
		private SearchView svFilter;
		private GalrolixTextView spinnerTitle;
		private Spinner spinnerFilter;
		private RelativeLayout separator;
		private PictoView pvFilter;
		private TextView tvFilter1, tvFilter2, tvFilter3;
		private LinearLayout llFilter;
		private LinearLayout llDisplayFilter;
		private TextView tvDisplayFilter1, tvDisplayFilter2, tvDisplayFilter3, tvDisplayFilter4;
		private int spvPosition = 0;

		public SlidePageItem(SlidePagerFragment fragment, ViewGroup container, SlidePageView pageView, PageElement pageElement, int spvPosition) {
			this.fragment = fragment;
			this.viewGroup = container;
			this.pageView = pageView;
			this.pageElement = pageElement;
			this.spvPosition = spvPosition;
			// Inflated without attaching; instantiateItem adds the main view to the pager.
			mainView = fragment.getActivity().getLayoutInflater().inflate(R.layout.fragment_slide_pager_item, viewGroup, false);
			viewStub = (ViewStub) mainView.findViewById(R.id.viewStub);
			rlMessage = (RelativeLayout) mainView.findViewById(R.id.rlMessage);
			tvMessage = (TextView) mainView.findViewById(R.id.tvMessage);
			rlViewMessage = (RelativeLayout) mainView.findViewById(R.id.rlViewMessage);
			llViewAuthenticate = (LinearLayout) mainView.findViewById(R.id.llViewAuthenticate);
			filterLayout = (RelativeLayout) mainView.findViewById(R.id.rlFilterLayout);
			spinnerLayout = (LinearLayout) mainView.findViewById(R.id.ll_spinner_filter);
			svFilter = (SearchView) mainView.findViewById(R.id.sv_filter);
			spinnerTitle = (GalrolixTextView) mainView.findViewById(R.id.tvSpinnerTitle);
			spinnerFilter = (Spinner) mainView.findViewById(R.id.spinnerFilter);
			separator = (RelativeLayout) mainView.findViewById(R.id.fragment_slide_pager_separator);
			pvFilter = (PictoView) mainView.findViewById(R.id.pvFilter);
			tvFilter1 = (TextView) mainView.findViewById(R.id.tv_filter1);
			tvFilter2 = (TextView) mainView.findViewById(R.id.tv_filter2);
			tvFilter3 = (TextView) mainView.findViewById(R.id.tv_filter3);
			llFilter = (LinearLayout) mainView.findViewById(R.id.ll_filter_button);
			llDisplayFilter = (LinearLayout) mainView.findViewById(R.id.llDisplayFilter);
			tvDisplayFilter1 = (TextView) mainView.findViewById(R.id.tv_display_filter1);
			tvDisplayFilter2 = (TextView) mainView.findViewById(R.id.tv_display_filter2);
			tvDisplayFilter3 = (TextView) mainView.findViewById(R.id.tv_display_filter3);
			tvDisplayFilter4 = (TextView) mainView.findViewById(R.id.tv_display_filter4);

			// Menu and spinner setup run before the page layout is inflated, so the page's init
			// sees them already configured.
			setupRightMenu(pageView.getRightMenuContentView(), pageView.isFullWidthListener());
			initSpinner();

			if (pageView.showSearchFilter()) {
				final SlidePageView page = pageView;
				svFilter.setVisibility(View.VISIBLE);
				svFilter.setActivated(true);
				svFilter.setQueryHint(Resources.StringResources.SEARCH_HINT_MENU);
				svFilter.onActionViewExpanded();
				svFilter.setIconified(false);
				svFilter.clearFocus();
				svFilter.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
					@Override
					public boolean onQueryTextSubmit(String query) {
						// Submit and every text change both go to the page's OnQueryTextSubmit;
						// returning false leaves the SearchView's default handling in place.
						page.OnQueryTextSubmit(query);
						return false;
					}

					@Override
					public boolean onQueryTextChange(String newText) {
						page.OnQueryTextSubmit(newText);
						return false;
					}
				});
			} else {
				svFilter.setVisibility(View.GONE);
			}
			// The stub is replaced by the page layout here, so the page has no view before setView
			// and init run.
			viewStub.setLayoutResource(this.pageView.getLayoutId());
			this.pageView.setView(viewStub.inflate());
			this.pageView.init();
		}

		private void initSpinner() {
			// Reads fragment.adapter, so items can only be built after init has created the
			// adapter. With at most one tab the separator starts hidden.
			if (((SlidePagerFragment) fragment).adapter.getCount() <= 1) {
				separator.setVisibility(View.GONE);
			}
			// Three cases are handled: the element's own page spinner (several pages, or the first
			// page asks for the spinner layout), a profile-list filter when a key is set, or no
			// spinner at all.
			if (pageElement.getListSlidePageView().size() > 1 || (pageElement.getListSlidePageView().get(0) != null && (pageElement.getListSlidePageView().get(0).isShowSpinnerLayout()))) {
				separator.setVisibility(View.VISIBLE);
				spinnerLayout.setVisibility(View.VISIBLE);
				spinnerFilter.setAdapter(pageElement.svsa);
				spinnerFilter.setSelection(spvPosition);
				if (pageElement.spinnerTitle != null && !pageElement.spinnerTitle.isEmpty()) {
					spinnerTitle.setVisibility(View.VISIBLE);
					spinnerTitle.setText(pageElement.spinnerTitle);
				}
			} else if (fragment.getFilterProfileListKey() != null) {
				fragment.filterProfileList = ProfileListModel.getInstance().getListFromKey(fragment.getFilterProfileListKey());
				if (fragment.filterProfileList != null && fragment.filterProfileList.getItems() != null && !fragment.filterProfileList.getItems().isEmpty()) {
					separator.setVisibility(View.VISIBLE);
					spinnerLayout.setVisibility(View.VISIBLE);
					// Entry 0 is the "no filter" label, and profile items follow from index 1,
					// hence the position - 1 lookup below.
					spinnerFilter.setAdapter(new ProfileListSpinnerAdapter(getBaseActivity(), fragment.filterProfileList, fragment.filterEmptyElementText+"  \u25BC", getImageModel()));
					if (fragment.spinnerPosition > 0)
						spinnerFilter.setSelection(spinnerPosition);
					spinnerFilter.setOnItemSelectedListener(new OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
							// Ignores callbacks for the position already stored, such as the one
							// the spinner sends for its initial selection.
							if (fragment.spinnerPosition != position) {
								fragment.spinnerPosition = position;
								if (position == 0) {
									fragment.filterProfileId = null;
								} else {
									// For example, with list items [A, B], position 2 picks B's
									// profile id.
									fragment.filterProfileId = filterProfileList.getItems().get(position - 1).getProfileId();
								}
								// Marks the current page of every tab as not loaded, so each tab
								// reloads with the new filter when next selected. The current tab
								// reloads at once.
								for (PageElement pageElement : pageElements) {
									pageElement.setLoaded(false);
								}
								getCurrentPageElement().setLoaded(false);
								selectPageElement(getCurrentPosition());
							}
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
						}
					});
				} else {
					spinnerLayout.setVisibility(View.GONE);
					separator.setVisibility(View.GONE);
				}
			} else {
				separator.setVisibility(View.GONE);
				spinnerLayout.setVisibility(View.GONE);
			}
		}

		public View getMainView() {
			return mainView;
		}

		protected void displayMessage(String message) {
			// The page's empty-view background is used only when the message equals its empty
			// text, ignoring case; any other message clears the background.
			if (pageElement.getPageView().getEmptyViewBackground() != null && message.equalsIgnoreCase(pageElement.getPageView().getEmptyText()))
				rlMessage.setBackground(pageElement.getPageView().getEmptyViewBackground());
			else
				rlMessage.setBackground(null);
			// Touches views directly, unlike hideMessage, so it has to be called on the UI thread.
			pageView.getView().setVisibility(View.GONE);
			rlViewMessage.setVisibility(View.GONE);
			rlMessage.setVisibility(View.VISIBLE);
			tvMessage.setText(message);
			llViewAuthenticate.setVisibility(View.GONE);
		}

		protected void hideMessage() {
			// Posted to the current activity's UI thread, so pages may call it from any thread.
			Util.getCurrentBaseActivity().runOnUiThread(new Runnable() {
				public void run() {
					pageView.getView().setVisibility(View.VISIBLE);
					rlViewMessage.setVisibility(View.GONE);
					rlMessage.setVisibility(View.GONE);
					llViewAuthenticate.setVisibility(View.GONE);
				}
			});
		}

		/**
		 * Shows the guest panel over the page without hiding the page view or the message.
		 */
		protected void displayAuthenticateView() {
			llViewAuthenticate.setVisibility(View.VISIBLE);
			// Setup Button
			Button btLogin = (Button) llViewAuthenticate.findViewById(R.id.btLogin);
			// Setup Texts
			TextView tvGuestTitle = (TextView) llViewAuthenticate.findViewById(R.id.tvGuestTitle);
			TextView tvGuestMessage = (TextView) llViewAuthenticate.findViewById(R.id.tvGuestMessage);
			TextView tvGuestWarning = (TextView) llViewAuthenticate.findViewById(R.id.tvGuestWarning);
			// A pending-admin account with shouldDisplayAuth() false gets only the pending message
			// and no login button.
			if (LoginModel.getInstance().isLoggedWithPendingAdminAccount() && !shouldDisplayAuth()){
				btLogin.setVisibility(View.GONE);
				btLogin.setOnClickListener(null);
				tvGuestTitle.setText(StringResources.PENDING_ADMIN_POP_UP_MESSAGE);
			}else if(fragment!=null){
				tvGuestTitle.setText(fragment.getGuestTitle());
				btLogin.setText(fragment.getButtonAuthText());
				btLogin.setVisibility(View.VISIBLE);
				fragment.setGuestButtonListener(btLogin);
				// Message and warning are shown only when non-null, and are not hidden again here
				// if they were shown before.
				if (fragment.getGuestMessage() != null) {
					tvGuestMessage.setVisibility(View.VISIBLE);
					tvGuestMessage.setText(fragment.getGuestMessage());
				}
				
				if (fragment.getGuestWarning() != null) {
					tvGuestWarning.setVisibility(View.VISIBLE);
					tvGuestWarning.setText(fragment.getGuestWarning());
				}
			}
		}

		/**
		 * Variant driven by string resource ids and a caller-supplied click listener. It runs on
		 * the UI thread and always hides the guest message and warning.
		 */
		protected void displayAuthenticateView(final int messageId, final int buttonTextId, final OnClickListener listener) {
			Util.getCurrentBaseActivity().runOnUiThread(new Runnable() {
				public void run() {
					llViewAuthenticate.setVisibility(View.VISIBLE);
					// Setup Button
					Button btLogin = (Button) llViewAuthenticate.findViewById(R.id.btLogin);
					// Setup Texts
					TextView tvGuestTitle = (TextView) llViewAuthenticate.findViewById(R.id.tvGuestTitle);
					TextView tvGuestMessage = (TextView) llViewAuthenticate.findViewById(R.id.tvGuestMessage);
					TextView tvGuestWarn = (TextView) llViewAuthenticate.findViewById(R.id.tvGuestWarning);
					tvGuestMessage.setVisibility(View.GONE);
					tvGuestWarn.setVisibility(View.GONE);
					tvGuestTitle.setText(messageId);
					btLogin.setVisibility(View.VISIBLE);
					btLogin.setText(buttonTextId);
					btLogin.setOnClickListener(listener);
				}
			});
		}

		public void setupRightMenu(final View content) {
			setupRightMenu(content, false);
		}

		/**
		 * Null content hides both the filter button and the filter display row. Otherwise the
		 * button opens the activity's right menu with the content, and with listenerOnLayout the
		 * display row opens it as well.
		 */
		public void setupRightMenu(final View content, boolean listenerOnLayout) {
			if (content != null) {
				llFilter.setVisibility(View.VISIBLE);
				llDisplayFilter.setVisibility(View.VISIBLE);
				OnClickListener listener = new OnClickListener() {
					@Override
					public void onClick(View v) {
						getBaseActivity().setupRightMenuContent(content);
						getBaseActivity().showRightMenu();
					}
				};
				llFilter.setOnClickListener(listener);
				if (listenerOnLayout)
					llDisplayFilter.setOnClickListener(listener);
			} else {
				llFilter.setVisibility(View.GONE);
				llDisplayFilter.setVisibility(View.GONE);
			}
		}

		/**
		 * Each non-null filter text is shown in its slot, and each null one hides that slot.
		 */
		public void displayFilters(String filter1, String filter2, String filter3, String filter4) {
			if (filter1 != null) {
				tvDisplayFilter1.setText(filter1);
				tvDisplayFilter1.setVisibility(View.VISIBLE);
			} else {
				tvDisplayFilter1.setVisibility(View.GONE);
			}

			if (filter2 != null) {
				tvDisplayFilter2.setText(filter2);
				tvDisplayFilter2.setVisibility(View.VISIBLE);
			} else {
				tvDisplayFilter2.setVisibility(View.GONE);
			}

			if (filter3 != null) {
				tvDisplayFilter3.setText(filter3);
				tvDisplayFilter3.setVisibility(View.VISIBLE);
			} else {
				tvDisplayFilter3.setVisibility(View.GONE);
			}

			if (filter4 != null) {
				tvDisplayFilter4.setText(filter4);
				tvDisplayFilter4.setVisibility(View.VISIBLE);
			} else {
				tvDisplayFilter4.setVisibility(View.GONE);
			}
		}

		public void updateFilterMessage(String message) {
			// Null restores the two default filter labels; any other value replaces them with the
			// single message.
			if (message == null) {
				tvFilter1.setVisibility(View.VISIBLE);
				tvFilter2.setVisibility(View.VISIBLE);
				tvFilter3.setVisibility(View.GONE);
			} else {
				tvFilter1.setVisibility(View.GONE);
				tvFilter2.setVisibility(View.GONE);
				tvFilter3.setVisibility(View.VISIBLE);
				tvFilter3.setText(message);
			}
		}
	}

	/**
	 * Called from init before the pager is attached, using the mode chosen in a constructor or
	 * setter.
	 */
	public void initTabLayout() {
		tabLayout.init(slidingTabLayoutMode);
	}

	@Override
	protected int getLayoutId() {
		return showArrowOnScollLayout ? R.layout.fragment_slide_pager_arrow : R.layout.fragment_slide_pager;
	}

	@Override
	public void init() {
		inflater = LayoutInflater.from(getActivity());
		tabLayout = (SlidingTabLayout) getView().findViewById(R.id.slidingTabs);
		viewPager = (ViewPager) getView().findViewById(R.id.viewPager);
		tabLayout.setMaxLinesAllowed(maxLinesAllowedInTab);

		initTabLayout();

		if (pageElements == null) {
			pageElements = getPageElements();
			currentPosition = new LinkedHashMap<PageElement, Integer>();
			if (pageElements != null) {
				for (PageElement pageElement : pageElements) {
					currentPosition.put(pageElement, 0);
				}
			}
			if (pageElements == null || pageElements.isEmpty()) {
				Log.e("Galrolix", "No page element defined");
				return;
			}
			// Marks the first tab selected, so its instantiation triggers its first load.
			pageElements.get(0).setSelected(true);
		}

		if (adapter == null) {
			adapter = new SlidePagerAdapter(pageElements, this);
		}

		viewPager.setAdapter(adapter);
		tabLayout.setViewPager(viewPager);

		/**
		 * Setup a custom OnPageChangeListener which call {@link #selectPageElement(int)} when a page is selected
		 */
		tabLayout.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				Util.getCurrentBaseActivity().onPageSelected(position);
				selectPageElement(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// A single tab needs no tab strip.
		if (adapter.getCount() <= 1) {
			tabLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Called once from init; a null or empty list is logged and leaves the pager without an
	 * adapter.
	 */
	protected abstract List<PageElement> getPageElements();	
	
	@Override
	public void load() throws Exception {
		if (pageElements != null && pageElements.isEmpty()) {
		}
	}

	@Override
	public void bind() {
		if (pageElements != null && !pageElements.isEmpty()) {
			for (final PageElement pageElement : pageElements) {
				if (pageElement.isLoaded() && pageElement.isBinded()) {
					pageElement.getPageView(currentPosition.get(pageElement)).restoreState();
				}
			}
		} else {
			showMessage(getNoPageElementsMessage());
		}
	}

	protected String getNoPageElementsMessage(){
		return StringResources.FEEDS_EMPTY;
	}
	
	@Override
	public void refreshData() {
		// Acts on the selected element's current page; refreshItem below does the same.
		getSelectedPageElement().getPageView(currentPosition.get(getSelectedPageElement())).refreshData();
	}

	@Override
	public void refreshItem(Long id) {
		getSelectedPageElement().getPageView(currentPosition.get(getSelectedPageElement())).refreshItem(id);
	}

	public LayoutInflater getInflater() {
		return inflater;
	}

	/**
	 * Same search as getSelectedPageElement, but without the null check on pageElements.
	 */
	public PageElement getCurrentPageElement() {
		for (PageElement pageElement : pageElements) {
			if (pageElement.isSelected())
				return pageElement;
		}
		return null;
	}

	public int getCurrentPosition() {
		for (int i = 0; i < pageElements.size(); i++) {
			if (pageElements.get(i).isSelected())
				return i;
		}
		// Returned when no element is marked selected.
		return -1;

	}

	/**
	 * Synchronized on the fragment, because the pager listener, the spinner listeners,
	 * instantiateItem and the filter all call this.
	 */
	protected synchronized void selectPageElement(final int position) {
		// First : deselect all page elements
		for (int i = 0; i < pageElements.size(); i++) {
			// Exactly one element, the one at position, stays selected after this loop.
			pageElements.get(i).setSelected(position == i);
		}
		// Second: select appropriate element
		final PageElement pageElement = pageElements.get(position);
		
		// Puts the spinner back on the stored choice: the element's page index for multi-page
		// tabs, or the shared spinnerPosition on the first item for the profile filter.
		if (pageElement.listSlidePageView.size() > 1) {
			SlidePageItem sli = pageElement.listPageItem.get(currentPosition.get(pageElement));
			if (currentPosition.get(pageElement) > 0) {
				sli.spinnerFilter.setSelection(currentPosition.get(pageElement));
			}
		} else if (getFilterProfileListKey() != null) {
			filterProfileList = ProfileListModel.getInstance().getListFromKey(getFilterProfileListKey());
			if (filterProfileList != null && filterProfileList.getItems() != null && !filterProfileList.getItems().isEmpty() && pageElement.listPageItem.size() > 0) {
				SlidePageItem sli = pageElement.listPageItem.get(0);
				sli.spinnerFilter.setSelection(spinnerPosition);
			}
		} 
		
		
		// Analytics name precedence is the fragment's getAnalyticsViewName(), then the page's
		// name, then the element's name. For example, a null fragment name and null page name send
		// the element's name.
		String analyticName = pageElement.getPageView(currentPosition.get(pageElement)).getGoogleAnalyticName();
		if (getAnalyticsViewName() != null) {
			analyticName = getAnalyticsViewName();
		} else if (analyticName == null) {
			analyticName = pageElement.getGoogleAnalyticName();
		}
		GoogleAnalyticsModel.getInstance().sendAnalyticsView(getBaseActivity(), analyticName);

		// Guests on pages that do not work for guests, or any user when shouldDisplayAuth() is
		// true, get the authenticate view and no load.
		if ((!pageElements.get(position).getPageView(currentPosition.get(getSelectedPageElement())).isWorkOnGuest() && LoginModel.getInstance().isGuest()) || shouldDisplayAuth()) {
			// If Guest display authenticate view
			pageElements.get(position).getPageItem(currentPosition.get(getCurrentPageElement())).displayAuthenticateView();
		} else if (!pageElement.isLoading()) {
			// reload is never changed, so setLoadingVisible always receives true and onStart shows
			// the loading message.
			boolean reload = false;
			// If already loaded and binded and no reload, return
			if (pageElement.isLoaded()) {
				// If already loaded but not binded, bind and return
				if (!pageElement.isBinded()) {
					try {
						pageElement.getPageView(currentPosition.get(pageElement)).bind();
						pageElement.setBinded(true);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// If already binded and already loaded and no reload, return
				if (!pageElement.getPageView(currentPosition.get(pageElement)).isReloadOnSelection() && !pageElement.getPageView(currentPosition.get(pageElement)).isReloadOnOneTime()) {
					return;
				}
			}
			// The one-time reload flag is cleared before the load starts, so the next selection
			// does not reload again.
			pageElement.getPageView(currentPosition.get(pageElement)).setReloadOnOneTime(false);
			// The index and page are captured here, so the callbacks target the page that started
			// loading even if the spinner switches pages meanwhile.
			final int loadIndex = currentPosition.get(pageElement);
			final SlidePageView loadPageView = pageElement.getPageView(loadIndex);
			final LoadDataSlidePageViewTask loadTask = new LoadDataSlidePageViewTask(pageElement.getPageView(currentPosition.get(pageElement)), getBaseActivity());
			loadTask.setLoadingVisible(!reload);
			loadTask.executeAsync(new ITaskListener<Void>() {

				@Override
				public void onStart() {
					pageElement.setLoading(true);
					if (loadTask.isLoadingVisible())
						pageElement.getPageItem(loadIndex).displayMessage(StringResources.LOADING_PROGRESS);
				}

				@Override
				public void onCancel() {
					pageElement.setLoading(false);
				}

				@Override
				public void onSuccess(Void result) {
					pageElement.setLoading(false);
					loadPageView.setLoaded(true);
					// Once loaded, set binded to true
					loadPageView.bind();
					loadPageView.setBinded(true);
				}

				@Override
				public void onError(Exception e) {
					pageElement.setLoading(false);
					pageElement.getPageItem(loadIndex).displayMessage(StringResources.SERVICE_ERROR);
				}
			});
		}
	}

	public PageElement getSelectedPageElement() {
		if (pageElements != null) {
			for (PageElement pageElement : pageElements) {
				if (pageElement.isSelected())
					return pageElement;
			}
		}
		return null;
	}

	/**
	 * Matches only each element's current page. A page that is not currently chosen in its spinner
	 * is not found, and the method returns null.
	 */
	public PageElement getPageElement(SlidePageView pageView) {
		if (pageElements != null) {
			for (PageElement pageElement : pageElements) {
				if (pageElement.getPageView(currentPosition.get(pageElement)) == pageView)
					return pageElement;
			}
		}
		return null;
	}

	/**
	 * Lets a page show a message on its own item; nothing happens when the page is not current in
	 * any element.
	 */
	public void displayPageMessage(SlidePageView pageView, String message) {
		if (getPageElement(pageView) != null)
			getPageElement(pageView).getPageItem(currentPosition.get(getPageElement(pageView))).displayMessage(message);
	}

	public void displayAuthenticateView(SlidePageView pageView, int messageId, int buttonTextId, OnClickListener listener) {
		if (getPageElement(pageView) != null)
			getPageElement(pageView).getPageItem(currentPosition.get(getPageElement(pageView))).displayAuthenticateView(messageId, buttonTextId, listener);
	}

	/**
	 * Also checks that the item exists, since getPageItem returns null before items are built.
	 */
	public void hidePageMessage(SlidePageView pageView) {
		if (getPageElement(pageView) != null) {
			if (getPageElement(pageView).getPageItem(currentPosition.get(getPageElement(pageView))) != null) {
				getPageElement(pageView).getPageItem(currentPosition.get(getPageElement(pageView))).hideMessage();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (pageElements != null) {
			for (PageElement pageElement : pageElements) {
				pageElement.getPageView(currentPosition.get(pageElement)).onPause();
				pageElement.getPageView(currentPosition.get(pageElement)).saveState();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (pageElements != null) {
			for (PageElement pageElement : pageElements) {
				pageElement.getPageView(currentPosition.get(pageElement)).onResume();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return getSelectedPageElement() != null && getSelectedPageElement().getPageView(currentPosition.get(getSelectedPageElement())) != null ? getSelectedPageElement().getPageView(
				currentPosition.get(getSelectedPageElement())).onKeyDown(keyCode, event) : super.onKeyDown(keyCode, event);
	}

	/**
	 * On successful authentication the fragment refreshes, so pages reload with the new login
	 * state; the other callbacks do nothing.
	 */
	public void setGuestButtonListener(View v) {
		v.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				AuthenticateTask authenticateTask = new AuthenticateTask(true, false, true, getBaseActivity());
				authenticateTask.execute(new AuthenticateTaskListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess() {
						refreshFragment();
					}

					@Override
					public void onProgress(String message) {
					}

					@Override
					public void onError(Exception e) {
					}
				});
			}
		});
	}

	/**
	 * Overridable per fragment; the default returns the shouldDisplayAuth field.
	 */
	protected boolean shouldDisplayAuth() {
		return shouldDisplayAuth;
	}

	protected String getButtonAuthText() {
		return Resources.StringResources.GUEST_REGISTER;
	}

	@Override
	public void refreshFragment() {
		// Nothing happens without an activity, not even the base refresh.
		if(getBaseActivity()!=null){
			// When the activity asks for a reload, only FeedListView pages are reset, and only if
			// canBeReload(). Otherwise the current page of every element is re-initialised and
			// marked not loaded and not bound, so the next selection reloads it.
			if (getBaseActivity().isFragmentMustBeReloaded()) {
				if (canBeReload()) {
					for (PageElement pageElement : pageElements) {
						if (pageElement.getPageView(currentPosition.get(pageElement)) instanceof FeedListView) {
							if (pageElement.getPageView(currentPosition.get(pageElement)).getView() != null)
								pageElement.getPageView(currentPosition.get(pageElement)).init();
							pageElement.setLoaded(false);
							pageElement.setBinded(false);
						}
					}
				}
			} else {
				for (PageElement pageElement : pageElements) {
					if (pageElement.getPageView(currentPosition.get(pageElement)).getView() != null)
						pageElement.getPageView(currentPosition.get(pageElement)).init();
					pageElement.setLoaded(false);
					pageElement.setBinded(false);
				}
			}
			super.refreshFragment();
		}
	}

	@Override
	public boolean canBeReload() {
		return true;
	}

	/**
	 * Must be set before the layout is inflated, because getLayoutId reads it.
	 */
	public void setShowArrowOnScollLayout(boolean showArrowOnScollLayout) {
		this.showArrowOnScollLayout = showArrowOnScollLayout;
	}
}
