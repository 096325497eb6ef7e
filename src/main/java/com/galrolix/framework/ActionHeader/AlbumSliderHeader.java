/*
 * Shows a horizontal strip of a profile's media thumbnails. bind supplies the fragment whose
 * activity is used for image loading and for the photo viewer. bindProperties hides the header
 * when the profile has no media; otherwise it keeps the first profile and image model it receives
 * and attaches the adapter once. The adapter's count is the profile's media count, while each cell
 * reads the media list. Positions past the end of the list show a "more" picto that opens the
 * album; other positions open the photo viewer at that index. While a touch is in progress, a
 * MenuActivity host has its sliding turned off.
 */
package com.galrolix.framework.ActionHeader;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.activity.MenuActivity;
import com.galrolix.framework.activity.PhotosViewerActivity;
import com.galrolix.framework.component.HorizontalListView;
import com.galrolix.framework.component.ImagePictoView;
import com.galrolix.framework.component.PictoCollection;
import com.galrolix.framework.configuration.PictoConfiguration;
import com.galrolix.framework.fragment.AlbumFragment;
import com.galrolix.framework.fragment.BaseFragment;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.vo.Media;
import com.galrolix.framework.model.vo.Profile;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.Util;
import com.galrolix.framework.v2.imageloader.ImageLoader;

public class AlbumSliderHeader extends RelativeLayout implements IActionHeader {

    private Context context;
    private LayoutInflater inflater;
    private HorizontalListView hlvAlbum;
    /**
     * Only the first non-null profile passed to bindProperties is kept. Later calls with a
     * different profile still show this one.
     */
    private Profile profile;
    private ImageModel imageModel;
    private BaseFragment<?> fragment;
    /**
     * Created in init, then replaced in bindProperties if the list has no adapter yet. Only the
     * instance that is attached to the list is ever shown.
     */
    private SlideImageAdapter adapter;


    public AlbumSliderHeader(Context context) {
        this(context, null);
    }

    public AlbumSliderHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.inflater.inflate(R.layout.album_slider_header, this,true);
        this.hlvAlbum = (HorizontalListView) findViewById(R.id.hlvAlbum);
        adapter = new SlideImageAdapter();
    }


    @Override
    public void bind(BaseFragment<?> fragment) {
        this.fragment = fragment;

    }

    /**
     * The touch event is only observed, never consumed; the result comes from super, so children
     * still receive touches. A down event turns off the MenuActivity sliding, and an up or cancel
     * event turns it back on, so sliding is off only for the duration of the touch.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (this.fragment != null) {
            BaseActivity activity = fragment.getBaseActivity();
            if(ev.getAction() == MotionEvent.ACTION_DOWN){
                if (activity != null && activity instanceof MenuActivity) {
                    ((MenuActivity) activity).disableSliding();
                }
            }else if(ev.getAction() == MotionEvent.ACTION_UP
                    || ev.getAction() == MotionEvent.ACTION_CANCEL){
                if (activity != null && activity instanceof MenuActivity) {
                    ((MenuActivity) activity).activeSliding();
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void bindProperties(final Profile profile, final ImageModel imageModel){
        // The header is hidden if the profile is null, its media list is null, or its media count
        // is zero. It returns before any field is changed.
        if(profile == null || profile.getMedias() == null || profile.getMediasCount() == 0){
            Log.d("LOOG", "bindProperties : GONE");
            setVisibility(View.GONE);
            return;
        }
        Log.d("LOOG", "bindProperties : VISIBLE");
        setVisibility(View.VISIBLE);
        // For example, binding profile A and then profile B keeps A, so the strip and the click
        // targets still use A's media.
        if(this.profile == null){
            Log.d("LOOG", "bindProperties : new profile : " + profile.getProfileId());
            this.profile = profile;
        }
        if(this.imageModel == null){
            this.imageModel = imageModel;
        }
        // The adapter is set only when the list has none. Later binds do not notify the adapter of
        // changes.
        if(hlvAlbum.getAdapter() == null){
            adapter = new SlideImageAdapter();
            hlvAlbum.setAdapter(adapter);
            Log.d("LOOG", "bindProperties : new adapter : "+ adapter.getCount());
        }

        // The listener is replaced on every call. It reads the stored profile, not this call's
        // argument.
        hlvAlbum.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The item after the last media opens the full album
                if(i > (AlbumSliderHeader.this.profile.getMedias().size() - 1)){
                    // For example, if the list holds 5 medias and getMediasCount is 6, position 5
                    // is greater than 4, so the album fragment for the profile is shown in the
                    // current activity.
                    AlbumFragment albumFragment = AlbumFragment.createFragment(AlbumSliderHeader.this.profile.getProfileId());
                    BaseActivity.showActivity(Util.getCurrentActivity(), albumFragment);
                }else{
                    // The viewer receives the whole media list, the profile id and the tapped
                    // index. It is started from the bound fragment's activity.
                    PhotosViewerActivity.openPhotosViewerActivity(AlbumSliderHeader.this.profile.getMedias(), AlbumSliderHeader.this.profile.getProfileId(),i,true, fragment.getActivity());
                }
            }
        });

    }

    /**
     * All reads go through the outer profile field, so the profile must be set before the adapter
     * is attached; bindProperties assigns the profile first.
     */
    private class SlideImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            Log.d("LOOG", "getCount : " + String.valueOf(profile.getMediasCount()));
            return profile.getMediasCount();
        }

        @Override
        public Object getItem(int i) {
            // Items and ids are just the position, because cells look up their media by index.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            Log.d("LOOG", "getView()");

            String url = null;
            // A new cell is inflated for every call, with no parent and convertView ignored, so
            // every image listener targets its own view.
            View infView = AlbumSliderHeader.this.inflater.inflate(R.layout.album_slider_header_image, null, false);
            final ImagePictoView ivPhoto = (ImagePictoView) infView.findViewById(R.id.ivPhoto);
            ivPhoto.setRemoveImageWhenViewDetached(false);
            // Positions past the media list get the "more" picto and return without loading an
            // image.
            if(position > (profile.getMedias().size() - 1)){
                PictoConfiguration pictoConf = new PictoConfiguration(
                        PictoCollection.MORE,
                        Resources.ColorResources.ALBUM_SLIDER_HEADER_SHOW_MORE_PICTO_COLOR,
                        Resources.ColorResources.ALBUM_SLIDER_HEADER_SHOW_MORE_PICTO_BACKGROUND_COLOR);
                ivPhoto.applyPictoConf(pictoConf);
                return infView;
            }else{
                Media media = profile.getMedias().get(position);
                url = media.getThumbnailUrl();
            }

            // The thumbnail loads asynchronously. onFinished writes into the ivPhoto captured for
            // this cell.
            ImageLoader.getInstance().load(url, fragment.getActivity(), new ImageLoader.ImageLoaderListener(){

                @Override
                public void onStart() {

                }

                @Override
                public void onFinished(BitmapDrawable bitmapDrawable) {
                    ivPhoto.setImageDrawable(bitmapDrawable);
                }
            });
            return infView;
        }
    }
}
