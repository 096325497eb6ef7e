/*
 * Shows a profile's photos, or the latest photos when no profile applies, in a grid that loads
 * more pages as the user scrolls. load works out the profile id (from the key if one was given)
 * and fetches the first page of up to 42 items synchronously; bind then fills the grid and shows
 * or hides the empty-page message. startIndex is the paging offset shared by load and addData, and
 * each non-empty page moves it forward by nbResults. When the shown profile is the logged-in
 * user's, a long press offers to delete a photo, after which the fragment is refreshed.
 */
package com.galrolix.framework.component;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Vibrator;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.PhotosViewerActivity;
import com.galrolix.framework.adapter.MediaAdapter;
import com.galrolix.framework.controller.DeleteMediaTask;
import com.galrolix.framework.controller.GetLastMediasTask;
import com.galrolix.framework.controller.GetProfileFromIdTask;
import com.galrolix.framework.controller.GetProfileFromKeyTask;
import com.galrolix.framework.controller.GetProfileMediaTask;
import com.galrolix.framework.controller.Task;
import com.galrolix.framework.dao.entity.ProfileEntity;
import com.galrolix.framework.fragment.AlbumFragment;
import com.galrolix.framework.fragment.SlidePagerFragment;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.MediaModel;
import com.galrolix.framework.model.ProfileModel;
import com.galrolix.framework.model.vo.Media;
import com.galrolix.framework.model.vo.Profile;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.Util;

import java.util.List;

public class GalleryView extends SlidePageView
{
    private GridView gvPictures;
    private Profile profile;
    private List<Media> imgList;
    private MediaAdapter mediaAdapter;
    /**
     * Offset of the next page to request; load resets it to 0, and it moves forward only after a
     * page comes back non-empty.
     */
    private Integer startIndex = 0;
    /**
     * Page size for every media request, and also the step by which startIndex moves.
     */
    private Integer nbResults = 42;
    protected String profileKey;
    /**
     * Null or 0 means no specific profile; load may fill it from the key or, for my profile, from
     * the login model.
     */
    protected Long profileId;
    protected boolean isMyProfile = false;

    /**
     * Constructor with page fragment
     */
    public GalleryView(SlidePagerFragment baseFragment, Long profileId, boolean isMyProfile)
    {
        super(baseFragment);
        this.profileId = profileId;
        this.isMyProfile = isMyProfile;
    }
    /**
     * Constructor with page fragment
     */
    public GalleryView(SlidePagerFragment baseFragment, Long profileId, String profileKey, boolean isMyProfile)
    {
        super(baseFragment);
        // load turns this key into profileId before any media is fetched.
        this.profileKey = profileKey;
        this.isMyProfile = isMyProfile;
    }

    /**
     * Return the specific layout id to used
     *
     * @return
     */
    public int getLayoutId()
    {
        return R.layout.profile_album;
    }

    @Override
    public void init()
    {
        gvPictures = (GridView) getView().findViewById(R.id.gvPictures);
        // Turned on before load runs its blocking fetches.
        getActivity().displayProgressBar(true);
    }

    @Override
    public void load() throws Exception
    {
        // Starting again from offset 0 means every call to load fetches the first page, not the
        // page after the last scrolled one.
        startIndex = 0;

        if(profileKey == null)
        {
            loadWithProfileId();
        }
        else
        {
            // Blocking lookup that turns the key into a profile id, so the rest of loading works
            // only with ids.
            ProfileEntity profileEntity = new GetProfileFromKeyTask(profileKey, getActivity()).execute();
            profileId = profileEntity.getId();
            loadWithProfileId();
        }
    }
    public void loadWithProfileId() throws Exception
    {
        // There are three cases: no id with my profile uses the logged-in user's id; no id
        // otherwise shows the latest medias with profile left null; a real id loads that profile
        // and its medias.
        if(profileId == null || profileId == 0L)
        {
            if(isMyProfile)
            {
                setWorkOnGuest(false);
                // The login model holds the id as a string, and Long.parseLong throws
                // NumberFormatException if it is null or not numeric, which load passes on.
                // Writing profileId here also makes later addData calls fetch this profile's
                // medias rather than the latest ones.
                profileId = Long.parseLong(LoginModel.getInstance().getProfileId());
                ProfileEntity pe = new GetProfileFromIdTask(profileId, getActivity()).execute();
                profile = ProfileModel.getInstance().getProfileFromEntity(pe);
                imgList = (List) new GetProfileMediaTask(profileId, startIndex, nbResults, getActivity()).execute();

            }
            else
            {
                // profile stays null in this case, and the grid click handler relies on that to
                // open the viewer without a profile id.
                imgList = (List) new GetLastMediasTask(getActivity(), startIndex, nbResults).execute();
            }

        }
        else
        {
            ProfileEntity pe = new GetProfileFromIdTask(profileId, getActivity()).execute();
            profile = ProfileModel.getInstance().getProfileFromEntity(pe);
            imgList = (List) new GetProfileMediaTask(profileId, startIndex, nbResults, getActivity()).execute();
        }

        // Only a non-empty first page moves the offset: with nbResults 42, startIndex goes from 0
        // to 42, so the next addData asks for the items from offset 42 onward.
        if(imgList != null && !imgList.isEmpty())
        {
            startIndex += nbResults;
        }
    }

    protected void bindNavigation()
    {
    }

    @Override
    public void bind()
    {
        displayAlbum(imgList);
        checkEmptyList();
    }

    @Override
    public void refreshItem(Long id)
    {
    }


    @Override
    public void saveState()
    {
    }

    @Override
    public void refreshData()
    {
    }

    @Override
    public void restoreState()
    {
    }

    private void displayAlbum(List<Media> pictures)
    {
        // With no pictures, no adapter or listeners are set up, so the endless scroll that calls
        // addData is never attached and mediaAdapter stays null.
        if(pictures != null && !pictures.isEmpty()) {
            mediaAdapter = new MediaAdapter(getActivity(), pictures, 3, fragment.getImageModel());
            gvPictures.setVisibility(View.VISIBLE);
            gvPictures.setAdapter(mediaAdapter);
            manageGridView();
        }
    }

    private void manageGridView()
    {

        // Declared final so that the long-press dialog handlers below can put it back after the
        // listener was cleared.
        final AdapterView.OnItemClickListener onItemClickListenerGridView = new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapter, View v, final int position, long id)
            {
                // profile is null only in latest-medias mode, so the viewer then gets just the
                // list and position; otherwise it also gets the profile id.
                if(profile == null)
                {
                    PhotosViewerActivity.openPhotosViewerActivity(imgList, position, getActivity());
                }
                else
                {
                    PhotosViewerActivity.openPhotosViewerActivity(imgList, profileId, position, true, getActivity());
                }

            }
        };
        setGridViewPicturesOnItemClickListener(onItemClickListenerGridView);

        // Deleting is offered only on the logged-in user's own profile, as ProfileModel.isMe
        // decides.
        if(profileId != null && ProfileModel.getInstance().isMe(profileId))
        {
            gvPictures.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
            {
                @Override
                public boolean onItemLongClick(AdapterView<?> adapter, View v, int position, long id)
                {
                    // Item clicks are turned off while the delete dialog is open so that the long
                    // press does not also open the viewer; they are restored once the user
                    // answers it.
                    setGridViewPicturesOnItemClickListener(null);

                    // The item at the pressed position is kept final so that the dialog's confirm
                    // handler can delete it.
                    @SuppressWarnings("unchecked")
                    final Media media = (Media) adapter.getItemAtPosition(position);

                    // Vibrate for 40 milliseconds
                    Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(40);

                    // Display of the confirmation dialog
                    Util.createConfirmDialog(getActivity(), null, Resources.StringResources.MY_ALBUM_PICTURE_REMOVE_CONFIRM,
                            new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    removeMedia(media);
                                    setGridViewPicturesOnItemClickListener(onItemClickListenerGridView);
                                }
                            }, new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    setGridViewPicturesOnItemClickListener(onItemClickListenerGridView);
                                }
                            }).show();
                    // Returning false leaves the long press unconsumed, so an item click that
                    // follows finds no listener, because it was cleared above.
                    return false;
                }
            });
        }

        // When EndlessScrollListener reports the end of the grid, addData asks for the next page;
        // scrollEnded has nothing to do here.
        gvPictures.setOnScrollListener(new EndlessScrollListener(new EndlessScrollListener.Listener()
        {
            @Override
            public void end()
            {
                addData();
            }

            @Override
            public void scrollEnded()
            {
            }
        }));
    }


    private void setGridViewPicturesOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener)
    {
        gvPictures.setOnItemClickListener(onItemClickListener);
    }

    /**
     * Fetches the next page from startIndex in the background, from the same source load chose: a
     * profile's medias when profileId is set and non-zero, otherwise the latest medias.
     */
    private void addData()
    {
        Task.ITaskListener<List<Media>> onMedia = new Task.ITaskListener<List<Media>>()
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
            public void onSuccess(List<Media> result)
            {
                // A null or empty result leaves startIndex as it was, so the next end of scroll
                // asks for the same offset again; errors and cancels are ignored too.
                if(result != null && !result.isEmpty())
                {
                    startIndex += nbResults;
                    // The appended list replaces imgList so that the click handlers and the
                    // adapter see every page loaded so far.
                    imgList = MediaModel.appendMedias(imgList, result);
                    mediaAdapter.setItems(imgList);
                    mediaAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Exception ex)
            {
            }
        };

        if (profileId != null && profileId != 0L)
        {
            new GetProfileMediaTask( profileId, startIndex, nbResults, getActivity()).executeAsync( onMedia );
        }
        else
        {
            new GetLastMediasTask(getActivity(), startIndex, nbResults).executeAsync(onMedia);
        }
    }

    public void removeMedia(final Media media)
    {
        // Deletes the media as the logged-in user in the background; nothing is shown on error.
        new DeleteMediaTask(media.getMediaId(), Long.valueOf(LoginModel.getInstance().getProfileId()), getActivity()).executeAsync(new Task.ITaskListener<Void>()
        {
            @Override
            public void onStart()
            {
            }

            @Override
            public void onSuccess(Void result)
            {
                Toast.makeText(getActivity(), Resources.StringResources.MY_ALBUM_PICTURE_REMOVED, 300).show();
                // On success the logged-in profile's last-updated state is reset, the page is
                // marked to reload when selected again, and the fragment is asked to refresh.
                ProfileModel.getInstance().initProfileLastUpdated(Long.valueOf(LoginModel.getInstance().getProfileId()));
                setReloadOnSelection(true);
                fragment.refreshFragment();
            }

            @Override
            public void onError(Exception ex)
            {
            }

            @Override
            public void onCancel()
            {
            }
        });
    }

    /**
     * Return a standard instance the base fragment
     *
     * @return
     */
    public static AlbumFragment createFragment()
    {
        return new AlbumFragment();
    }

    /**
     * Return a standard instance the base fragment
     *
     * @return
     */
    public static AlbumFragment createFragment(long profileID)
    {
        AlbumFragment f = new AlbumFragment();
        // The id is handed to the fragment as its parameter; the no-argument version leaves it
        // unset.
        f.setParameter(profileID);

        return f;
    }

    protected void checkEmptyList()
    {
        // A null list and an empty one are treated alike; a page-specific getEmptyText takes
        // precedence over the default album-empty text.
        if((imgList == null) || (imgList.isEmpty()))
        {
            if(getEmptyText() != null)
            {
                fragment.displayPageMessage(this, getEmptyText());
            }
            else
            {
                fragment.displayPageMessage(this, Resources.StringResources.PROFILE_ALBUM_EMPTY);
            }
        }
        else
        {
            fragment.hidePageMessage(this);
        }
    }
}
