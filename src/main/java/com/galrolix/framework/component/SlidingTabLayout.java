package com.galrolix.framework.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.fragment.SlidePagerFragment;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.DateModel;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.service.GCMIntentServiceBase;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.Util;
import com.galrolix.framework.utils.ViewTools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.SimpleTimeZone;

/**
 * To be used with ViewPager to provide a tab indicator component which give constant feedback as to
 * the user's scroll progress.
 * <p>
 * To use the component, simply add it to your view hierarchy. Then in your
 * {@link android.app.Activity} or {@link android.support.v4.app.Fragment} call
 * {@link #setViewPager(ViewPager)} providing it the ViewPager this layout is being used for.
 * <p>
 * The colors can be customized in two ways. The first and simplest is to provide an array of colors
 * via {@link #setSelectedIndicatorColors(int...)} and {@link #setDividerColors(int...)}. The
 * alternative is via the {@link ITabColorizer} interface which provides you complete control over
 * which color is used for any individual position.
 * <p>
 * The views used as tabs can be customized by calling {@link #setCustomTabView(int, int)}, providing
 * the layout ID of your custom layout.
 */
public class SlidingTabLayout extends LinearLayout {

    private static final String TAG = "SlidingTabLayout";

    /**
     * Horizontal offset for the selected tab title, in dips
     */
    private static final int TITLE_OFFSET_DIPS = 24;

    // Styles
    private static final int TAB_VIEW_PADDING_HEIGHT_DIPS = 14;
    private static final int TAB_VIEW_SCROLL_PADDING_WIDTH_DIPS = 8;
    private static final int TAB_VIEW_FIXED_PADDING_WIDTH_DIPS = 2;
    private static final int TAB_VIEW_TEXT_SIZE_SP = 12;
    private static final int TAB_VIEW_PICTO_SIZE_SP = 22;
    private static final int TAB_VIEW_DATE_DAY_SIZE_SP = 22;
    private static final int TAB_VIEW_DATE_MONTH_SIZE_SP = 12;
    private Integer textColor;
    private Integer textColorHighlighted;
    private Integer textColorSelected;
    private Integer backgroundColor;
    private Integer backgroundColorHighlighted;
    private Integer indicatorColor;
    /**
     * Read only while tabs are created, so it must be set before setViewPager for the value to
     * apply.
     */
    private int maxLinesAllowed;
    private HorizontalScrollView scrollView;
    private SlidingTabLayoutMode slidingTabLayoutMode;
    private Integer minScrollTabWidth;
    private int mTitleOffset;
    private int mTabViewLayoutId;
    private int mTabViewTextViewId;
    private ViewPager mViewPager;
    private SlidingTabStrip mTabStrip;
    private ViewPager.OnPageChangeListener mViewPagerPageChangeListener;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setOrientation(LinearLayout.HORIZONTAL);

    }

    /**
     * Must be called before any other setter or setViewPager, because it creates mTabStrip. Until
     * then, calling setSelectedIndicatorColors, setDividerColors or setCustomTabColorizer throws
     * NullPointerException. With all colors null, each tab falls back to the
     * Resources.ColorResources text colors and gets no highlighted background.
     */
    public void init(SlidingTabLayoutMode slidingTabLayoutMode) {
        init(slidingTabLayoutMode, null, null, null, null, null, null);
    }

    public void init(SlidingTabLayoutMode slidingTabLayoutMode, Integer backgroundColor, Integer backgroundColorHighlighted, Integer textColor, Integer textColorHighlighted, Integer textColorSelected, Integer indicatorColor) {

        this.slidingTabLayoutMode = slidingTabLayoutMode;
        this.textColor = textColor;
        this.textColorHighlighted = textColorHighlighted;
        this.backgroundColor = backgroundColor;
        this.backgroundColorHighlighted = backgroundColorHighlighted;
        this.textColorSelected = textColorSelected;
        this.indicatorColor = indicatorColor;

        // Only SCROLL mode has a scrollView. In the other modes it stays null, which is why
        // scrollToTab checks the mode before scrolling.
        if (getSlidingTabLayoutMode() == SlidingTabLayoutMode.SCROLL) {
            scrollView = new HorizontalScrollView(getContext());
            scrollView.setHorizontalScrollBarEnabled(false);
            scrollView.setFillViewport(true);

            addView(scrollView);
        }

        // Converts dips to pixels and truncates. For example, 24 dips at density 2.0 gives 48 px.
        mTitleOffset = (int) (TITLE_OFFSET_DIPS * getResources().getDisplayMetrics().density);

        mTabStrip = new SlidingTabStrip(getContext());

        // In SCROLL mode the strip lives inside the scroll view, so the scroll view must already
        // exist here. In FIXED mode the strip is attached directly to this layout at the end of
        // populateTabStrip. In GONE mode it is hidden and never attached to any parent.
        if (getSlidingTabLayoutMode() == SlidingTabLayoutMode.SCROLL) {
            scrollView.addView(mTabStrip, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else if (getSlidingTabLayoutMode() == SlidingTabLayoutMode.GONE) {
            mTabStrip.setVisibility(GONE);
        }

        if (this.backgroundColor != null) {
            setBackgroundColor(this.backgroundColor);
        }

        if (this.indicatorColor != null) {
            setSelectedIndicatorColors(this.indicatorColor);
        }
    }

    public int getMaxLinesAllowed() {
        return maxLinesAllowed;
    }

    /**
     * Set the max lines allowed. This is the number of lines for pager tab title.
     *
     * @param maxLinesAllowed the number of lines to be used.
     */
    public void setMaxLinesAllowed(int maxLinesAllowed) {
        this.maxLinesAllowed = maxLinesAllowed;
    }

    public SlidingTabLayoutMode getSlidingTabLayoutMode() {
        return slidingTabLayoutMode;
    }

    /**
     * Set the custom {@link ITabColorizer} to be used.
     *
     * @param tabColorizer the {@link ITabColorizer} you can use colors for different tab
     */
    public void setCustomTabColorizer(ITabColorizer tabColorizer) {
        mTabStrip.setCustomTabColorizer(tabColorizer);
    }

    /**
     * Sets the colors to be used for indicating the selected tab. These colors are treated as a
     * circular array. Providing one color will mean that all tabs are indicated with the same color.
     *
     * @param colors The colors to used in an array.
     */
    public void setSelectedIndicatorColors(int... colors) {
        mTabStrip.setSelectedIndicatorColors(colors);
    }

    /**
     * Sets the colors to be used for tab dividers. These colors are treated as a circular array.
     * Providing one color will mean that all tabs are indicated with the same color.
     *
     * @param colors The colors to used in an array.
     */
    public void setDividerColors(int... colors) {
        mTabStrip.setDividerColors(colors);
    }

    /**
     * Set the {@link ViewPager.OnPageChangeListener}. When using {@link SlidingTabLayout} you are
     * required to set any {@link ViewPager.OnPageChangeListener} through this method. This is so
     * that the layout can update it's scroll position correctly.
     *
     * @see ViewPager#setOnPageChangeListener(ViewPager.OnPageChangeListener)
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mViewPagerPageChangeListener = listener;
    }

    /**
     * Set the custom layout to be inflated for the tab views.
     * <p>
     * You must also specify the id of the TextView contained in <code>layoutResId</code> so that the
     * contents of the page title can be listed there.
     *
     * @param layoutResId the id of the layout to be inflated.
     * @param textViewId  the ID of the TextView contained within the inflated layout.
     */
    public void setCustomTabView(int layoutResId, int textViewId) {
        // A non-zero layout id makes populateTabStrip ignore the page element type and the minimum
        // scroll tab width for every tab.
        mTabViewLayoutId = layoutResId;
        mTabViewTextViewId = textViewId;
    }

    /**
     * Sets the associated view pager. Note that the assumption here is that the pager content
     * (number of tabs and tab titles) does not change after this call has been made.
     */
    public void setViewPager(ViewPager viewPager) {
        // Drops the tabs of a previously set pager before the new ones are built.
        if (mTabStrip != null) {
            mTabStrip.removeAllViews();
        }

        mViewPager = viewPager;
        if (viewPager != null) {
            // Replaces any listener already set on the pager. Outside listeners therefore have to
            // go through setOnPageChangeListener, and InternalViewPagerListener forwards every
            // event to them.
            viewPager.setOnPageChangeListener(new InternalViewPagerListener());
            populateTabStrip();
        }
    }

    /**
     * Create the default view to be used for a tab. Default implementation is a TextView.
     */
    @SuppressLint({"InlinedApi", "NewApi"})
    protected TextView createDefaultTabView(Context context) {

        GalrolixTextView textView = (GalrolixTextView) LayoutInflater.from(context).inflate(R.layout.sliding_tab_title, null);
        textView.setGravity(Gravity.CENTER);

        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_VIEW_TEXT_SIZE_SP);
        textView.setMaxLines(maxLinesAllowed);

        // If backgroundColorHighlighted is null, the drawable has no states and draws nothing in
        // any state.
        StateListDrawable states = new StateListDrawable();
        if (this.backgroundColorHighlighted != null) {
            states.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(this.backgroundColorHighlighted));
        }
        textView.setBackground(states);

        ColorStateList colors = null;
        int resourceTextColor = Resources.ColorResources.STL_TEXT_COLOR_STATE_NORMAL;
        int resourceTextSelectedColor = Resources.ColorResources.STL_TEXT_COLOR_STATE_SELECTED;
        if (this.textColor != null) {
            resourceTextColor = this.textColor;
        }
        if (this.textColorSelected != null) {
            resourceTextSelectedColor = this.textColorSelected;
        }
        // The selected state must come before the empty state set, because an empty set matches
        // every state and the first match wins. Swapping them would show the normal color on the
        // selected tab too.
        colors = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_selected}, new int[]{}
                },
                new int[]{
                        resourceTextSelectedColor, resourceTextColor
                }
        );

        textView.setTextColor(colors);

        textView.setAllCaps(true);

        // For example, at density 3.0 this is 42 px vertically. Horizontal padding is 6 px in
        // FIXED mode or 24 px otherwise.
        int padding = (int) (TAB_VIEW_PADDING_HEIGHT_DIPS * getResources().getDisplayMetrics().density);
        int widthPadding;
        if (getSlidingTabLayoutMode() == SlidingTabLayoutMode.FIXED) {
            widthPadding = (int) (TAB_VIEW_FIXED_PADDING_WIDTH_DIPS * getResources().getDisplayMetrics().density);
        } else {
            widthPadding = (int) (TAB_VIEW_SCROLL_PADDING_WIDTH_DIPS * getResources().getDisplayMetrics().density);
        }
        textView.setPadding(widthPadding, padding, widthPadding, padding);

        // Zero width with weight 1 makes FIXED tabs split the strip width equally, whatever their
        // text length. In the other modes the inflated layout's own size is kept.
        if (getSlidingTabLayoutMode() == SlidingTabLayoutMode.FIXED) {
            textView.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }

        return textView;
    }

    @SuppressLint({"InlinedApi", "NewApi"})
    protected LinearLayout createBadgeView(final Context context, Typeface typeface, String text, int nbTabs) {

        // Sizes the tab as an equal share of the screen width. For example, 1080 px over 4 tabs
        // gives 270 px. The caller always passes the adapter count, which is at least 1 inside its
        // loop.
        int width_view = Util.getScreenWidthOnPx(getContext()) / nbTabs;

        final LinearLayout layout_with_badge = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.notification_tab_title_layout, null);

        RelativeLayout rLayout = (RelativeLayout) layout_with_badge.findViewById(R.id.rl_tab_title);
        final GalrolixTextView textView = (GalrolixTextView) layout_with_badge.findViewById(R.id.tv_tab_title);
        final GalrolixTextView tv_badge = (GalrolixTextView) layout_with_badge.findViewById(R.id.tv_badge_notification);

        // Register the badge view in the current activity
        BaseActivity baseActivity = Util.getCurrentBaseActivity();
        // The current activity keeps this badge view so it can update the count later. The count
        // is only pushed now when a user is logged in.
        baseActivity.setBadgeTabView(tv_badge);
        if (LoginModel.getInstance().isLogged()) {
            baseActivity.updateBadgeTabView(Util.getNotificationCount());
        }

        textView.setGravity(Gravity.CENTER);

        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_VIEW_TEXT_SIZE_SP);
        textView.setMaxLines(maxLinesAllowed);

        StateListDrawable states = new StateListDrawable();
        if (this.backgroundColorHighlighted != null) {
            states.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(this.backgroundColorHighlighted));
        }

        textView.setBackground(states);

        ColorStateList colors = null;
        int resourceTextColor = Resources.ColorResources.STL_TEXT_COLOR_STATE_NORMAL;
        int resourceTextSelectedColor = Resources.ColorResources.STL_TEXT_COLOR_STATE_SELECTED;
        if (this.textColor != null) {
            resourceTextColor = this.textColor;
        }
        if (this.textColorSelected != null) {
            resourceTextSelectedColor = this.textColorSelected;
        }
        colors = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_selected}, new int[]{}
                },
                new int[]{
                        resourceTextSelectedColor, resourceTextColor
                }
        );
        textView.setTextColor(colors);

        textView.setAllCaps(true);
        // Overrides the 12 sp set above, so picto badges are drawn at 22 sp in the given typeface.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_VIEW_PICTO_SIZE_SP);
        textView.setTypeface(typeface);

        textView.setText(text);

        int padding = (int) (TAB_VIEW_PADDING_HEIGHT_DIPS * getResources().getDisplayMetrics().density);
        int widthPadding;
        if (getSlidingTabLayoutMode() == SlidingTabLayoutMode.FIXED) {
            widthPadding = (int) (TAB_VIEW_FIXED_PADDING_WIDTH_DIPS * getResources().getDisplayMetrics().density);
        } else {
            widthPadding = (int) (TAB_VIEW_SCROLL_PADDING_WIDTH_DIPS * getResources().getDisplayMetrics().density);
        }
        textView.setPadding(widthPadding, padding, widthPadding, padding);

        // The title container gets the per-tab pixel width and a fixed height of 57 dp.
        rLayout.setLayoutParams(new LayoutParams(width_view, (int) Util.convertDpToPixel(57)));
        layout_with_badge.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

        // The listener set here is matched by identity against the strip children. It is assigned
        // before the view is returned, and populateTabStrip keeps it on the same view.
        layout_with_badge.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < mTabStrip.getChildCount(); i++) {

                    if (v == mTabStrip.getChildAt(i)) {

                        //Update notification count
                        GCMIntentServiceBase.updateNotificationCount(null, true);
                        tv_badge.setVisibility(View.GONE);
                        break;
                    }
                }
                // Then the tab is selected, or its shown page scrolled to top, as any other tab
                new TabClickListener().onClick(v);
            }
        });

        return layout_with_badge;
    }

    @SuppressLint({"InlinedApi", "NewApi"})
    protected View createDateTabView(Context context, String pagerTitle) {

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        TextView textViewDay = new GalrolixTextView(context);
        textViewDay.setGravity(Gravity.CENTER);
        textViewDay.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_VIEW_DATE_DAY_SIZE_SP);
        textViewDay.setTypeface(textViewDay.getTypeface(), Typeface.BOLD);
        textViewDay.setMaxLines(1);

        layout.addView(textViewDay);

        TextView textViewMonth = new GalrolixTextView(context);
        textViewMonth.setGravity(Gravity.CENTER);
        textViewMonth.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_VIEW_DATE_MONTH_SIZE_SP);
        textViewMonth.setTypeface(textViewMonth.getTypeface(), Typeface.NORMAL);
        textViewMonth.setMaxLines(1);

        layout.addView(textViewMonth);

        StateListDrawable states = new StateListDrawable();
        if (this.backgroundColorHighlighted != null) {
            // Unlike the other tab views, the date tab highlights while pressed rather than while
            // selected.
            states.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(this.backgroundColorHighlighted));
        }

        layout.setBackground(states);

        ColorStateList colors = null;
        int resourceTextColor = Resources.ColorResources.STL_TEXT_COLOR_STATE_NORMAL;
        int resourceTextSelectedColor = Resources.ColorResources.STL_TEXT_COLOR_STATE_SELECTED;
        if (this.textColor != null) {
            resourceTextColor = this.textColor;
        }
        if (this.textColorSelected != null) {
            resourceTextSelectedColor = this.textColorSelected;
        }
        colors = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_selected}, new int[]{}
                },
                new int[]{
                        resourceTextSelectedColor, resourceTextColor
                }
        );
        textViewDay.setTextColor(colors);
        textViewMonth.setTextColor(colors);

        int padding = (int) (TAB_VIEW_PADDING_HEIGHT_DIPS * getResources().getDisplayMetrics().density);
        int widthPadding;
        if (getSlidingTabLayoutMode() == SlidingTabLayoutMode.FIXED) {
            widthPadding = (int) (TAB_VIEW_FIXED_PADDING_WIDTH_DIPS * getResources().getDisplayMetrics().density);
        } else {
            widthPadding = (int) (TAB_VIEW_SCROLL_PADDING_WIDTH_DIPS * getResources().getDisplayMetrics().density);
        }
        // Uses half the usual padding so two text lines fit. For example, 14 dips at density 2.0
        // gives 28 px, so 14 px is applied.
        layout.setPadding(widthPadding / 2, padding / 2, widthPadding / 2, padding / 2);

        layout.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

        // Extract date
        Date date = DateModel.getDate(pagerTitle, "dd/MM/yyyy");
        date = DateModel.removeGmt(date);

        // Get day number text view
        SimpleDateFormat format1 = new SimpleDateFormat("dd");
        SimpleTimeZone timeZoneT0 = new SimpleTimeZone(0, "Out Timezone");
        format1.setTimeZone(timeZoneT0);
        String formatted = format1.format(date);
        textViewDay.setText(formatted);

        // Get month text view
        SimpleDateFormat monthFormat = new SimpleDateFormat("MMM");
        monthFormat.setTimeZone(timeZoneT0);
        String formattedMonth = monthFormat.format(date).toUpperCase();
        textViewMonth.setText(formattedMonth);

        return layout;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.getSlidingTabLayoutMode() == SlidingTabLayoutMode.FIXED) {
            // Assumes the parent gives this view LinearLayout.LayoutParams; any other parent
            // params class makes the cast fail. A border side is drawn only where the matching
            // margin is non-zero. The fourth flag is true only in FIXED mode.
            LayoutParams layoutTabParams = (LayoutParams) this.getLayoutParams();
            ViewTools.drawingWithBorder(layoutTabParams.leftMargin != 0, layoutTabParams.rightMargin != 0, layoutTabParams.topMargin != 0, true, canvas,
                    Resources.NumberResources.SLIDING_TAB_LAYOUT_BORDER_SIZE,
                    Resources.ColorResources.BORDER_COLOR);
        } else {
            LayoutParams layoutTabParams = (LayoutParams) this.getLayoutParams();
            ViewTools.drawingWithBorder(layoutTabParams.leftMargin != 0, layoutTabParams.rightMargin != 0, layoutTabParams.topMargin != 0, false, canvas,
                    Resources.NumberResources.SLIDING_TAB_LAYOUT_BORDER_SIZE,
                    Resources.ColorResources.BORDER_COLOR);
        }
    }

    private void populateTabStrip() {
        // A pager without an adapter causes a NullPointerException here.
        final PagerAdapter adapter = mViewPager.getAdapter();

        final OnClickListener tabClickListener = new TabClickListener();

        for (int i = 0; i < adapter.getCount(); i++) {

            // Get tab type
            SlidePagerFragment.PageElementType type = SlidePagerFragment.PageElementType.TITLE;
            if (adapter instanceof SlidePagerFragment.SlidePagerAdapter) {
                type = ((SlidePagerFragment.SlidePagerAdapter) adapter).getPageElementType(i);
            }

            View tabView = null;
            if (mTabViewLayoutId != 0) {
                // If there is a custom tab view layout id set, try and inflate it
                tabView = LayoutInflater.from(getContext()).inflate(mTabViewLayoutId, mTabStrip, false);
                TextView tabTitleView = (TextView) tabView.findViewById(mTabViewTextViewId);
                tabTitleView.setText(adapter.getPageTitle(i));
                mTabStrip.addView(tabView);

                // Setup the click listener
                tabView.setOnClickListener(tabClickListener);

            } else {

                switch (type) {
                    case PICTO:
                        // Handle simple picto
                        tabView = createDefaultTabView(getContext());
                        // Get custom font
                        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), GalrolixApp.getInstance().getConfiguration().getDefaultPictoFont());
                        ((TextView) tabView).setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_VIEW_PICTO_SIZE_SP);
                        ((TextView) tabView).setTypeface(typeface);
                        ((TextView) tabView).setText(adapter.getPageTitle(i).toString());
                        mTabStrip.addView(tabView);
                        // Setup the click listener
                        tabView.setOnClickListener(tabClickListener);
                        break;
                    case PICTO_BADGE:
                        // Handle picto with badge count (i.e : notification)
                        // Get custom font
                        Typeface typeface_badge = Typeface.createFromAsset(getContext().getAssets(), GalrolixApp.getInstance().getConfiguration().getDefaultPictoFont());
                        String text_badge = adapter.getPageTitle(i).toString();
                        tabView = createBadgeView(getContext(), typeface_badge, text_badge, adapter.getCount());
                        mTabStrip.addView(tabView);

                        // The click listener set in createBadgeView is kept
                        break;
                    case DATE:
                        // Handle Date tab
                        tabView = createDateTabView(getContext(), adapter.getPageTitle(i).toString());
                        mTabStrip.addView(tabView);
                        // Setup the click listener
                        tabView.setOnClickListener(tabClickListener);
                        break;
                    case MONTH:
                        // Handle month tab
                        tabView = createDefaultTabView(getContext());
                        if (adapter.getPageTitle(i) != null) {
                            String title;
                            if (getSlidingTabLayoutMode() == SlidingTabLayoutMode.SCROLL) {
                                // SCROLL mode pads the title with spaces: two before it and one
                                // after.
                                title = "  " + adapter.getPageTitle(i).toString() + " ";
                            } else {
                                title = adapter.getPageTitle(i).toString();
                            }
                            // Extract month from date
                            Date date = DateModel.getDate(title, "dd/MM/yyyy");
                            date = DateModel.removeGmt(date);

                            // Configure timezone
                            SimpleTimeZone timeZoneT0 = new SimpleTimeZone(0, "Out Timezone");

                            // Get month
                            SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM");
                            monthFormat.setTimeZone(timeZoneT0);
                            String formattedMonth = monthFormat.format(date).toUpperCase();

                            ((TextView) tabView).setText(formattedMonth);
                        }
                        mTabStrip.addView(tabView);
                        // Setup the click listener
                        tabView.setOnClickListener(tabClickListener);
                        break;
                    default:
                        // Handle simple title tab
                        tabView = createDefaultTabView(getContext());
                        if (adapter.getPageTitle(i) != null) {
                            String title;
                            if (getSlidingTabLayoutMode() == SlidingTabLayoutMode.SCROLL) {
                                title = "  " + adapter.getPageTitle(i).toString() + " ";
                            } else {
                                title = adapter.getPageTitle(i).toString();
                            }
                            ((TextView) tabView).setText(title);
                        }
                        mTabStrip.addView(tabView);
                        // Setup the click listener
                        tabView.setOnClickListener(tabClickListener);
                        break;
                }

                // Applies after the switch, so every default-built tab type gets the minimum
                // width. Custom layout tabs do not.
                if (getSlidingTabLayoutMode() == SlidingTabLayoutMode.SCROLL && minScrollTabWidth != null) {
                    int widthInPx = (int) Util.convertDpToPixel(minScrollTabWidth);
                    tabView.setMinimumWidth(widthInPx);
                }
            }
        }
        // Runs after all tabs are added, so the strip joins this layout already filled. The layout
        // is horizontal, as set in the constructor.
        if (getSlidingTabLayoutMode() == SlidingTabLayoutMode.FIXED && mTabStrip.getParent() == null) {
            this.addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Restores the strip's scroll position to the pager's current page once the view can be
        // laid out.
        if (mViewPager != null) {
            scrollToTab(mViewPager.getCurrentItem(), 0);
        }
    }

    private void scrollToTab(int tabIndex, int positionOffset) {
        final int tabStripChildCount = mTabStrip.getChildCount();
        // Ignores indices outside the strip, including every index while the strip is empty.
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
            return;
        }

        View selectedChild = mTabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            int targetScrollX = selectedChild.getLeft() + positionOffset;

            // The title offset is skipped only for the first tab at rest, so that tab stays flush
            // with the left edge. For example, a tab whose left is at 300 px with a 48 px offset
            // scrolls to 252.
            if (tabIndex > 0 || positionOffset > 0) {
                // If we're not at the first child and are mid-scroll, make sure we obey the offset
                targetScrollX -= mTitleOffset;
            }

            // Only SCROLL mode has a scroll view to move. The other modes return without
            // scrolling.
            if (getSlidingTabLayoutMode() == SlidingTabLayoutMode.SCROLL) {
                scrollView.scrollTo(targetScrollX, 0);
            }
        }
    }

    /**
     * Given in dp and applied only to SCROLL-mode tabs built from the default views. It must be
     * set before setViewPager.
     */
    public void setMinScrollTabWidth(final int minScrollTabWidth) {
        this.minScrollTabWidth = minScrollTabWidth;
    }

    public void selectItem(int pos) {
        if (mViewPager != null) {
            // Jumps without the smooth page animation.
            mViewPager.setCurrentItem(pos, false);
        }
    }

    public SlidingTabStrip getmTabStrip() {
        return mTabStrip;
    }

    private class TabClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            Log.d(TAG, "Clic on tab");
            // The tab index is found by identity among the strip children.
            for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                if (v == mTabStrip.getChildAt(i)) {
                    // Tapping the tab of the page already shown scrolls that page back to its top
                    // instead of switching. If the user is a guest and that page does not work for
                    // guests, the method returns without calling setCurrentItem.
                    if (mViewPager.getCurrentItem() == i) {
                        if (mViewPager.getAdapter() instanceof SlidePagerFragment.SlidePagerAdapter) {
                            // If user has clicked on the current displayed page, scroll it back to top
                            if (((SlidePagerFragment.SlidePagerAdapter) mViewPager.getAdapter()).getPageElement(i).getPageView() instanceof SlidePageView) {
                                //If not connected and view does not work on guest session
                                if (!(((SlidePagerFragment.SlidePagerAdapter) mViewPager.getAdapter()).getPageElement(i).getPageView()).isWorkOnGuest() && LoginModel.getInstance().isGuest()) {
                                    return;
                                }
                                ((SlidePagerFragment.SlidePagerAdapter) mViewPager.getAdapter()).getPageElement(i).getPageView().scrollToTop();
                            }
                        }
                    }
                    mViewPager.setCurrentItem(i);
                    break;

                }
            }
        }
    }

    /**
     * FIXED tabs share the width equally, SCROLL tabs sit in a horizontal scroll view, and GONE
     * hides the strip.
     */
    public enum SlidingTabLayoutMode {FIXED, SCROLL, GONE}

    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
        private int mScrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int tabStripChildCount = mTabStrip.getChildCount();
            // The pager can report positions the strip has no tab for, and those are ignored.
            if ((tabStripChildCount == 0) || (position < 0) || (position >= tabStripChildCount)) {
                return;
            }

            // During a drag, position is the left page of the two on screen, so that tab is marked
            // selected until the offset passes to the next page.
            mTabStrip.onViewPagerPageChanged(position, positionOffset);

            for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                mTabStrip.getChildAt(i).setSelected(i == position);
            }

            View selectedTitle = mTabStrip.getChildAt(position);

            // Moves the scroll by the same fraction of the tab width as the page offset. For
            // example, an offset of 0.5 on a 200 px tab adds 100 px.
            int extraOffset = (selectedTitle != null)
                    ? (int) (positionOffset * selectedTitle.getWidth())
                    : 0;
            scrollToTab(position, extraOffset);

            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageScrolled(position, positionOffset,
                        positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            mScrollState = state;

            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // While a drag or settle is in progress, onPageScrolled already moves the indicator
            // and the scroll. Only a change arriving while idle repositions here.
            if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
                mTabStrip.onViewPagerPageChanged(position, 0f);
                scrollToTab(position, 0);
            }

            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageSelected(position);
            }
        }
    }
}
