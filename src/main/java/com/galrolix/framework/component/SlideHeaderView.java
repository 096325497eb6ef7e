/*
 * Shows a banner that cycles, with slide animations, through one cover image per profile of a list
 * fetched by the configured banner key. The base class calls initView() while constructing and
 * then runs its load task. load() fetches the list, and bind() resizes the banner from the
 * configured ratio, starts flipping and calls setImage(). setImage() keeps the flipper's image
 * views matched one-to-one with the list and re-registers image-loader listeners that fill each
 * view by position. It stops flipping when there is at most one item. Tapping a slide opens the
 * website of that position's cached profile.
 */
package com.galrolix.framework.component;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.galrolix.framework.R;
import com.galrolix.framework.controller.GetProfileListFromKeyTask;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.ProfileModel;
import com.galrolix.framework.model.vo.Profile;
import com.galrolix.framework.model.vo.ProfileList;
import com.galrolix.framework.model.vo.ProfileListItem;
import com.galrolix.framework.utils.Util;
import com.galrolix.framework.v2.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A slide header view that have a fixed width and dynamic height screen.
 * Dynamic height is taken from the configuration.
 */
public class SlideHeaderView extends SlideHeaderBaseView {
    private RelativeLayout rlContent;
    private ViewFlipper viewFlipper;
    private List<ImageView> ivList;
    private Animation inAnim;
    private Animation outAnim;
    /**
     * Banner configuration; load() fetches anything only when this is a String key.
     */
    private Object params;
    private int temporisation;
    private static final long TRANSITION_DURATION = 750;

    /**
     * Both durations are in milliseconds; 10000 replaces a configured interval of 0.
     */
    private static final int PRINT_DURATION = 10000;

    private List<ProfileListItem> profileListItems;

    public SlideHeaderView(Context context) {
        super(context);
    }

    @Override
    public void initView(Context context) {

        // Runs from the base constructor, before this class's field initializers. The fields set
        // here have none, and adding one would overwrite what this method stores.
        inflate(context, getLayoutId(), this);
        viewFlipper = (ViewFlipper) super.findViewById(R.id.view_flipper);
        rlContent = (RelativeLayout) super.findViewById(R.id.slider_header_view_root);

        inAnim = AnimationUtils.loadAnimation(context, R.anim.in_from_right);
        outAnim = AnimationUtils.loadAnimation(context, R.anim.out_to_left);

        params = GalrolixApp.getInstance().getConfiguration().getBannerMenuConfiguration();
        temporisation = GalrolixApp.getInstance().getConfiguration().getBannerMenuTemporisation();
        // For example, a configured 0 gives a 10000 ms interval, while 5000 is kept as is.
        temporisation = (temporisation == 0) ? PRINT_DURATION : temporisation;
        viewFlipper.setFlipInterval(temporisation);
        inAnim.setDuration(TRANSITION_DURATION);
        outAnim.setDuration(TRANSITION_DURATION);
        viewFlipper.setInAnimation(inAnim);
        viewFlipper.setOutAnimation(outAnim);

    }

    public void setImage() {
        // Nothing happens until load() has stored a list.
        if (this.profileListItems != null) {

            // On the first bind
            if (ivList == null) {
                this.ivList = new ArrayList<>();

                for (int i = 0; i < profileListItems.size(); i++) {
                    final ImageView tmp = new ImageView(cont);
                    tmp.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    tmp.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                    final int index = i;
                    tmp.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The index is captured, so the click uses the item at that position
                            // when clicked, which after a shuffle or reload can be a different
                            // profile. A profile missing from the cache opens no website.
                            final Profile profileFull = ProfileModel.getInstance().getProfile(profileListItems.get(index).getProfileId());
                            Util.openWebsite(profileFull != null ? profileFull.getWebsite() : null, false);
                        }
                    });
                    viewFlipper.addView(tmp);
                    this.ivList.add(tmp);
                }
            }
            // On others binds
            else {
                // New list is bigger than original one
                int count = profileListItems.size();
                int ivCount = ivList.size();
                // For example, 3 views and 5 items add views for positions 3 and 4, each click
                // bound to its own index.
                if (count > ivCount) {
                    for (int i = ivCount; i < count; i++) {
                        final ImageView tmp = new ImageView(cont);
                        tmp.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        tmp.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                        final int index = i;
                        tmp.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final Profile profileFull = ProfileModel.getInstance().getProfile(profileListItems.get(index).getProfileId());
                                Util.openWebsite(profileFull != null ? profileFull.getWebsite() : null, false);
                            }
                        });
                        viewFlipper.addView(tmp);

                        this.ivList.add(tmp);
                    }
                }
                // New list is smaller than original one
                else if (count < ivCount) {
                    // Surplus views leave both the flipper and ivList, so a later, longer list
                    // adds new views for the missing positions.
                    for (int i = ivCount - 1; i >= count; i--) {
                        // Removing from the end keeps the remaining indices matching the list. For
                        // example, 5 views and 2 items remove indices 4, 3 and 2.
                        viewFlipper.removeView(ivList.remove(i));
                    }
                }
            }

            // Every listener of the previous load is unregistered, also those of items no longer
            // listed, so none can draw into a removed or reordered slide.
            for (Map.Entry<String, ImageLoader.ImageLoaderListener> entry : listeners.entrySet()) {
                ImageLoader.getInstance().removeListener(entry.getKey(), cont, entry.getValue());
            }
            listeners.clear();
            for (int i = 0; i < profileListItems.size(); i++) {
                final int fi = i;
                ImageLoader.ImageLoaderListener listener = new ImageLoader.ImageLoaderListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFinished(BitmapDrawable bitmapDrawable) {
                        // fi is captured when the listener is created, and a new listener is made
                        // on each load, so the image goes to the current position.
                        if (fi < ivList.size()) {
                            ivList.get(fi).setImageDrawable(bitmapDrawable);
                        }
                    }

                };

                // The listener is stored under its cover URL. Two items with the same URL share
                // one map key, so the map keeps only the later listener.
                ImageLoader.getInstance().load(profileListItems.get(i).getCoverUrl(), cont, listener);
                listeners.put(profileListItems.get(i).getCoverUrl(), listener);
            }

            // bind() starts flipping before calling this method, so an empty or single-item list
            // stops it again here.
            if (profileListItems.size() <= 1) {
                this.stopSlidding();
            }


        }
    }

    public void shuffleList() {
        // Reorders the list in place and needs a loaded list. The image views keep their slots, so
        // the new order shows once the next setImage() reloads the covers, while clicks read the
        // current list at once.
        Collections.shuffle(profileListItems);
    }

    public void startSlidding() {
        if (!viewFlipper.isFlipping()) {
            viewFlipper.startFlipping();
        }
    }

    public void stopSlidding() {
        if (viewFlipper.isFlipping()) {
            viewFlipper.stopFlipping();
        }
    }

    /**
     * Not an override of the base class; initView() calls it during construction.
     */
    public int getLayoutId() {
        return R.layout.slide_header_view;
    }

    @Override
    public void load() {
        if (params instanceof String) {
            ProfileList profileList;
            try {
                // Uses the task's execute() result directly. A null result or an exception leaves
                // any previously loaded items in place.
                profileList = new GetProfileListFromKeyTask((String) params, Util.getCurrentBaseActivity()).execute();
                if (profileList != null)
                    this.profileListItems = profileList.getItems();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void bind() {
        // With no ratio the size is left alone. Otherwise height is width times ratio: a width of
        // 1080 px and a ratio of 0.5 give 1080 by 540. Before layout getWidth() returns 0, which
        // makes both sizes 0.
        Double ratio =GalrolixApp.getInstance().getConfiguration().getHomeHeaderBannerRatio();
        if (ratio != null){
            double width = rlContent.getWidth();
            double height = width * ratio;
            rlContent.setLayoutParams(new LayoutParams((int) width, (int) height));
        }
        this.startSlidding();
        this.setImage();
    }
}
