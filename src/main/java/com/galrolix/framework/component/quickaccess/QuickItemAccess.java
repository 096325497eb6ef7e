/*
 * Base tile for the quick-access bar. A subclass supplies the title, the visibility, the click
 * action and the analytics event. The constructor inflates a rounded or plain layout depending on
 * isRounded and looks up the child views. bind stores the profile and the owning bar, applies
 * visibility and title, and wires a click handler that sends the analytics event, if there is one,
 * before running the subclass action. The color setters build pressed and not-selected state
 * lists. Rounded tiles put the background on the inner square view; plain tiles put it on the
 * outer layout.
 */
package com.galrolix.framework.component.quickaccess;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrolix.framework.R;
import com.galrolix.framework.component.ImagePictoView;
import com.galrolix.framework.component.layout.SquareLinearLayout;
import com.galrolix.framework.model.GoogleAnalyticsModel;
import com.galrolix.framework.model.vo.Profile;

import java.util.Locale;

public abstract class QuickItemAccess extends LinearLayout {

    /**
     * Fixed at construction; it picks the layout and decides whether backgrounds are ovals on the
     * inner square view.
     */
    private boolean isRounded = false;
    /**
     * When true, bind upper-cases the title with the default locale.
     */
    private boolean hasUpperCaseTitle = true;

    /**
     * These colors are read by the two generator methods, which subclasses may override.
     */
    protected int backgroundColor;
    protected int backgroundHighlightedColor;
    protected int contentColor;
    protected int contentHighlightedColor;

    /**
     * Set by bind; subclasses can read it, and the click handler sends it with the analytics
     * event.
     */
    protected Profile profile;

    protected QuickAccessBar quickAccessBar;
    private LinearLayout ll_main;
    private SquareLinearLayout ll_second_main;
    private ImagePictoView ipv_icon;
    private TextView tv_score;
    private TextView tv_title;

    public QuickItemAccess(Context context) {
        this(context, false);
    }

    public QuickItemAccess(Context context, boolean isRounded) {
        this(context, null, isRounded);
    }

    public QuickItemAccess(Context context, AttributeSet attrs, boolean isRounded) {
        super(context, attrs);
        // Must be assigned before inflation, because getLayoutId reads it.
        this.isRounded = isRounded;
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        // Looks up children in the layout just inflated, so it must follow the inflate call.
        init();
    }

    private void init() {
        ll_main = (LinearLayout) findViewById(R.id.ll_main_quick_item_access);
        ll_second_main = (SquareLinearLayout) findViewById(R.id.sll_second_main_quick_item_access);
        ipv_icon = (ImagePictoView) findViewById(R.id.ipv_icon);
        tv_score = (TextView) findViewById(R.id.tv_score);
        tv_title = (TextView) findViewById(R.id.tv_title);
    }

    /********************************************************************************
     * Binding
     */
    public void bind(Profile profile, QuickAccessBar quickAccessBar) {
        this.profile = profile;
        this.quickAccessBar = quickAccessBar;

        // isVisible is asked once per bind; a later change shows only after bind runs again.
        if (isVisible()) {
            setVisibility(VISIBLE);
            // Title
            String title = getTitle();
            // A null title leaves the current text unchanged.
            if (title != null) {
                if (hasUpperCaseTitle) {
                    title = title.toUpperCase(Locale.getDefault());
                }
                tv_title.setText(title);
            }

            // Action
            ll_main.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The event is fetched at click time, not at bind time. With null, no
                    // analytics is sent but onClickAction still runs. The cast requires the view's
                    // context to be an Activity.
                    GoogleAnalyticsModel.Event event = getGAIEvent();
                    if (event != null) {
                        GoogleAnalyticsModel.getInstance().sendAnalyticsEvent((Activity) getContext(), QuickItemAccess.this.profile,
                                getGAIContentClick(), event, getGAISocialAction());
                    }
                    // Runs after the analytics event has been sent.
                    onClickAction();
                }
            });
        } else {
            // GONE removes the tile from layout, so a hidden tile takes no space in the bar.
            setVisibility(GONE);
        }
    }

    /********************************************************************************
     * Layout
     */
    private int getLayoutId() {
        return isRounded ? R.layout.quick_item_access_rounded : R.layout.quick_item_access;
    }

    /********************************************************************************
     * Abstract
     */
    protected abstract GoogleAnalyticsModel.Event getGAIEvent();

    /**
     * Always PageClick; because it is private, subclasses cannot change the category.
     */
    private GoogleAnalyticsModel.Category getGAIContentClick() {
        return GoogleAnalyticsModel.Category.PageClick;
    }

    /**
     * Returns None by default; a subclass may override it to send a social action with the click
     * event.
     */
    protected GoogleAnalyticsModel.SocialAction getGAISocialAction() {
        return GoogleAnalyticsModel.SocialAction.None;
    }

    protected abstract String getTitle();

    protected abstract boolean isVisible();

    protected abstract void onClickAction();

    /********************************************************************************
     * Accesors
     */
    public boolean isRounded() {
        return isRounded;
    }

    /********************************************************************************
     * Background Color
     */
    public void setBackgroundColors(Integer backgroundColor, Integer backgroundHighlightedColor) {
        // A null background leaves all colors and drawables unchanged. A null highlight reuses the
        // background color, so pressing shows no change.
        if (backgroundColor != null) {
            this.backgroundColor = backgroundColor;
            this.backgroundHighlightedColor = (backgroundHighlightedColor == null) ? this.backgroundColor : backgroundHighlightedColor;

            // The state list reads the fields assigned just above, so they must be set first.
            StateListDrawable stateListDrawable = generateBackgroundStates();

            if (isRounded) {
                // Rounded tiles clear the outer background so that only the oval on the inner
                // square view shows.
                ll_main.setBackgroundColor(Color.TRANSPARENT);
                ll_second_main.setBackground(stateListDrawable);
            } else {
                ll_main.setBackground(stateListDrawable);
            }
        }
    }

    /**
     * Entries are matched first to last, so the pressed entry takes precedence over the
     * not-selected one. Both ovals share one OvalShape and differ only in paint color.
     */
    protected StateListDrawable generateBackgroundStates() {
        StateListDrawable stateListDrawable = new StateListDrawable();
        if (isRounded) {
            OvalShape ovalShape = new OvalShape();
            ShapeDrawable pressedDrawable = new ShapeDrawable(ovalShape);
            pressedDrawable.getPaint().setColor(backgroundHighlightedColor);
            ShapeDrawable normalDrawable = new ShapeDrawable(ovalShape);
            normalDrawable.getPaint().setColor(backgroundColor);

            stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, pressedDrawable);
            stateListDrawable.addState(new int[] { -android.R.attr.state_selected }, normalDrawable);
        } else {
            stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(backgroundHighlightedColor));
            stateListDrawable.addState(new int[] { -android.R.attr.state_selected }, new ColorDrawable(backgroundColor));
        }
        return stateListDrawable;
    }

    /********************************************************************************
     * Content Colors
     */
    public void setContentColors(Integer contentColor, Integer contentHighlightedColor) {
        // Follows the same null rules as setBackgroundColors. One ColorStateList is shared by the
        // icon, the score and the title.
        if (contentColor != null) {
            this.contentColor = contentColor;
            this.contentHighlightedColor = (contentHighlightedColor == null) ? this.contentColor : contentHighlightedColor;

            ColorStateList csl_content = generateContentColorStateList();
            ipv_icon.setPictoTextColor(csl_content);
            tv_score.setTextColor(csl_content);
            tv_title.setTextColor(csl_content);
        }
    }

    /**
     * Pressed maps to the highlight color and not-selected to the normal color, matched in that
     * order.
     */
    protected ColorStateList generateContentColorStateList() {
        return new ColorStateList(new int[][] { new int[] { android.R.attr.state_pressed }, new int[] { -android.R.attr.state_selected } },
                new int[] { contentHighlightedColor, contentColor });
    }

    /********************************************************************************
     * Getter/Setter
     */
    public void setHeight(int height) {
        // Edits ll_main's current layout params in place, so ll_main must already have params.
        this.ll_main.getLayoutParams().height = height;
    }

    public void setWidth(int width) {
        this.ll_main.getLayoutParams().width = width;
    }

    public LinearLayout getLl_main() {
        return ll_main;
    }

    public SquareLinearLayout getLl_second_main() {
        return ll_second_main;
    }

    public ImagePictoView getIpv_icon() {
        return ipv_icon;
    }

    public TextView getTv_score() {
        return tv_score;
    }

    public TextView getTv_title() {
        return tv_title;
    }

    public boolean isHasUpperCaseTitle() {
        return hasUpperCaseTitle;
    }

    /**
     * Read by the next bind; a title already shown is not changed.
     */
    public void setHasUpperCaseTitle(boolean hasUpperCaseTitle) {
        this.hasUpperCaseTitle = hasUpperCaseTitle;
    }

}
