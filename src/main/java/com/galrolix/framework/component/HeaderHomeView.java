/*
 * Shows a clickable banner image at the top of the home page, taken from a profile list whose key
 * comes from the app configuration. load fetches that list synchronously and shuffles it, so the
 * first item, the only one shown, can change between loads. bind applies the configured aspect
 * ratio and sets the image, and setImage also runs after every measure pass. Clicking the banner
 * logs an analytics event and opens the chosen profile's website.
 */
package com.galrolix.framework.component;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.galrolix.framework.R;
import com.galrolix.framework.controller.GetProfileListFromKeyTask;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.GoogleAnalyticsModel;
import com.galrolix.framework.model.ProfileModel;
import com.galrolix.framework.model.vo.Profile;
import com.galrolix.framework.model.vo.ProfileList;
import com.galrolix.framework.model.vo.ProfileListItem;
import com.galrolix.framework.utils.Util;
import com.galrolix.framework.v2.imageloader.ImageLoader;

import java.util.Collections;
import java.util.List;

/**
 * Header to Display a visual identity who define this fragment
 *
 */
public class HeaderHomeView extends SlideHeaderBaseView
{
    private List<ProfileListItem> profileListItems;
    private ImagePictoView imageHeader;
    private Object params;
    private String currentUrl;

    public HeaderHomeView(Context context)
    {
        super(context);

    }

    @Override
    public void initView(Context context)
    {
        View.inflate(context, getLayoutId(), this);
        imageHeader = (ImagePictoView) this.findViewById(R.id.home_header_image);
        // The banner config is kept as a plain object; load acts only when it is a String, which
        // it uses as the profile list key.
        params = GalrolixApp.getInstance().getConfiguration().getBannerHomeConfiguration();

    }

    private void setImage()
    {
        // Before load has filled the list, or when the list came back empty, nothing is set, so
        // calls from onMeasure do nothing until data arrives.
        if(profileListItems !=null && !profileListItems.isEmpty())
        {
            currentUrl = profileListItems.get(0).getCoverUrl();
            ImageLoader.ImageLoaderListener imageLoaderListener = new ImageLoader.ImageLoaderListener()
            {
                @Override
                public void onStart()
                {
                }

                @Override
                public void onFinished(BitmapDrawable bitmapDrawable)
                {
                    imageHeader.setImageDrawable(bitmapDrawable);
                }
            };

            imageHeader.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
            imageHeader.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The profile is looked up at click time for whichever item is first then; if
                    // the model has no such profile, the click does nothing.
                    Profile p = ProfileModel.getInstance().getProfile(profileListItems.get(0).getProfileId());
                    if(p != null)
                    {
                        GoogleAnalyticsModel.getInstance().sendAnalyticsEvent(getContext(),
                                GoogleAnalyticsModel.Category.AdvertisingAction,
                                GoogleAnalyticsModel.Event.ClickAdvertisingBannerTop,
                                null,
                                GoogleAnalyticsModel.SocialAction.None,
                                p.getWebsite(),
                                0L);
                        Util.openWebsite(p.getWebsite(), false);
                    }
                }
            });

            // listeners maps a cover URL to the listener registered for it; the older listener for
            // the same URL is removed first, so repeated calls, one per measure pass, do not pile
            // up listeners.
            if(listeners.get(profileListItems.get(0).getCoverUrl()) != null)
            {
                ImageLoader.getInstance().removeListener(profileListItems.get(0).getCoverUrl(), cont, listeners.get(profileListItems.get(0).getCoverUrl()));
                listeners.remove(profileListItems.get(0).getCoverUrl());


            }
            ImageLoader.getInstance().load(currentUrl, cont, imageLoaderListener);
            // The listener is recorded under its URL only when the URL is non-null.
            if(profileListItems.get(0).getCoverUrl() != null)
            {
                listeners.put(profileListItems.get(0).getCoverUrl(), imageLoaderListener);
            }
        }

    }

    public int getLayoutId()
    {
        return R.layout.home_header_view;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Calling setImage after each measure repeats the image request on every layout pass; the
        // listener bookkeeping in setImage keeps this to one listener per URL.
        setImage();
    }

    @Override
    public void load()
    {
        if(params instanceof String)
        {
            try
            {
                ProfileList list = new GetProfileListFromKeyTask((String)params, Util.getCurrentBaseActivity()).execute();
                if(list !=null)
                {
                    profileListItems = list.getItems();
                    // Shuffling in place makes a random profile's cover the one shown and clicked.
                    Collections.shuffle(profileListItems);
                }

            }
            catch (Exception e)
            {
                // A failed fetch is only printed; profileListItems keeps its earlier value, null
                // on the first load, and no banner is set.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void bind()
    {
        Double headerRatio  = GalrolixApp.getInstance().getConfiguration().getHomeHeaderBannerRatio();
        if(headerRatio !=null)
        {
            // The configured Double is turned into a float through its string form; with no ratio
            // configured, the view keeps its default.
            imageHeader.setRatio(Float.valueOf(String.valueOf(headerRatio)));
        }

       setImage();

    }
}
