/*
 * Composes an album post of up to ten photos with a text description, either as a new post or as
 * an edit of an existing media group. The static factories fill the album item list and the target
 * list key, which are shared by all instances, before the fragment is shown. onCreateView reads
 * the Bundle parameters, which switch to edit mode when a media group id is present, and then
 * builds the grid adapter from that list. The right button either hands the pictures to
 * PostAlbumService through the activity or runs UpdateMediaGroupTask. The most recently created or
 * displayed instance is kept in a static field, so other code can add picked images to it.
 */
package com.galrolix.framework.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.galrolix.framework.ActionHeader.SendPostGroupHeader;
import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.album.AlbumItem;
import com.galrolix.framework.album.AlbumItemAdapter;
import com.galrolix.framework.album.PostAlbumService;
import com.galrolix.framework.album.SpannedGridLayoutManager;
import com.galrolix.framework.component.GalrolixEditText;
import com.galrolix.framework.component.ImagePictoView;
import com.galrolix.framework.component.selectpicture.model.Image;
import com.galrolix.framework.configuration.navigation.NavigationConfiguration;
import com.galrolix.framework.controller.Task;
import com.galrolix.framework.controller.UpdateMediaGroupTask;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.ProfileModel;
import com.galrolix.framework.model.vo.Profile;
import com.galrolix.framework.service.ro.MediaGroupRO;
import com.galrolix.framework.service.ro.MediaRO;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.StringTools;
import com.galrolix.framework.utils.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PostAlbumFragment extends BaseFragment<Bundle> {

    public static final String TAG = "PostAlbumFragment";

    protected SendPostGroupHeader groupHeader;

    /**
     * Set by createFragment and by onCreateView; getInstance returns it.
     */
    private static PostAlbumFragment fragment;

    /**
     * Shared by all instances. The factories and loadParams replace it, and onCreateView hands it
     * to the adapter.
     */
    protected static ArrayList<AlbumItem> albumItemList;

    protected String hint;
    protected Profile profile;
    protected Long profileId;
    protected GalrolixEditText etContent;
    protected ImagePictoView ivAddPhoto;
    protected ImagePictoView ivDeleteImage;
    protected ImagePictoView wivProfile;
    protected LinearLayout llGroupHeader;
    /**
     * Static, so a value set for one instance carries over to the next unless a factory or
     * loadParams overwrites it.
     */
    protected static String targetListKey;
    protected String title = null;

    private RecyclerView recyclerView;
    protected ImageView ivImage;
    private AlbumItemAdapter albumItemAdapter;
    /**
     * Upper limit on the pictures in the adapter; the add-photo button asks the picker only for
     * the slots still free.
     */
    private static final int NB_MAX_PHOTOS = 10;

    private Long mediaGroupId;
    private Long targetId;
    private String mediaDescription;
    private List<MediaRO> medias;

    /**
     * Set by loadParams when the parameters carry a media group id. It makes the right button
     * update instead of send and hides the add-photo button.
     */
    private boolean onEdition = false;

    public final static String EXTRA_MEDIA_GROUP_ID = "EXTRA_MEDIA_GROUP_ID";
    public final static String EXTRA_MEDIA_DESCRIPTION = "EXTRA_MEDIA_DESCRIPTION";
    public final static String EXTRA_TARGETLISTKEY = "TARGETLISTKEY";
    public final static String EXTRA_TARGET_ID = "EXTRA_TARGET_ID";
    public final static String EXTRA_MEDIAS = "EXTRA_MEDIAS";

    public static final int SEND_POST_CODE = 90;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        fragment = this;

        // Must run before the adapter is built below, because it may replace albumItemList and it
        // sets onEdition, and both are passed to the adapter.
        loadParams();

        rightButtonAction = new View.OnClickListener() {
            public void onClick(View v) {
                if (onEdition)
                    update();
                else
                    send();
            }
        };

        ivAddPhoto = (ImagePictoView) getView().findViewById(R.id.ivAddPhoto);
        wivProfile = (ImagePictoView) getView().findViewById(R.id.wivProfile);

        etContent = (GalrolixEditText) getView().findViewById(R.id.etContent);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        ivImage = (ImageView) rootView.findViewById(R.id.ivImage);

        if(mediaDescription != null)
            etContent.setText(mediaDescription);

        if(onEdition){
            ivAddPhoto.setVisibility(View.GONE);
        } else{
            ivAddPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(albumItemAdapter != null){
                        if (albumItemAdapter.getAlbumItemList().size() < NB_MAX_PHOTOS) {
                            // Asks only for the free slots: with 7 pictures already in the
                            // adapter, the picker opens with a limit of 3.
                            Util.getCurrentBaseActivity().launchAlbumPhotoSelection(true, NB_MAX_PHOTOS - albumItemAdapter.getAlbumItemList().size());
                        } else {
                            Toast.makeText(Util.getCurrentBaseActivity(), Resources.StringResources.WARNING_MAX_PHOTO, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }

        // Gets the shared static list filled by loadParams or a factory; in edit mode that list
        // holds one item per existing media URL.
        albumItemAdapter = new AlbumItemAdapter(ivImage, recyclerView, (ArrayList<AlbumItem>) albumItemList, onEdition);

        SpannedGridLayoutManager manager = new SpannedGridLayoutManager(new SpannedGridLayoutManager.GridSpanLookup(){
            public SpannedGridLayoutManager.SpanInfo getSpanInfo(int position) {

                // Conditions for 2x2 items
                if (position % 15 == 0 || position % 15 == 6 || position % 15 == 12) {
                    return new SpannedGridLayoutManager.SpanInfo(2, 2);
                } else {
                    return new SpannedGridLayoutManager.SpanInfo(1, 1);
                }

            }
        }, 4, 1f);

        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(albumItemAdapter);
        recyclerView.setLayoutManager(manager);

        ((BaseActivity)getActivity()).setShowBack(true);
        ((BaseActivity)getActivity()).setTypeNavigationConfiguration(NavigationConfiguration.TypeNavigationConfiguration.SEND_POST);

        return rootView;
    }

    private void update(){

        try {
            // The edited text replaces the stored description before the task is built; the media
            // list sent is the one received in the parameters.
            mediaDescription = etContent.getText().toString();

            UpdateMediaGroupTask task = new UpdateMediaGroupTask(mediaGroupId, targetId, mediaDescription, medias);
            // Runs asynchronously. Only success has a visible effect, telling the activity that
            // the album was updated; cancel and error are just logged.
            task.executeAsync(new Task.ITaskListener<Void>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onCancel() {
                    Log.e(TAG, "UpdateMediaGroupTask onCancel");
                }

                @Override
                public void onSuccess(Void value) {
                    getBaseActivity().onUpdateAlbum();
                }

                @Override
                public void onError(Exception e) {
                    Log.e(TAG, "UpdateMediaGroupTask onError : "+e.getMessage());
                }
            });
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    private void loadParams(){

        // Every key is optional; a missing key leaves the matching field at its current value.
        if(getParameter() != null){
            if(getParameter().containsKey(EXTRA_MEDIA_GROUP_ID)){
                // The presence of the media group id alone decides edit mode.
                onEdition = true;
                mediaGroupId = getParameter().getLong(EXTRA_MEDIA_GROUP_ID);
            }

            if(getParameter().containsKey(EXTRA_MEDIA_DESCRIPTION)){
                mediaDescription = getParameter().getString(EXTRA_MEDIA_DESCRIPTION);
            }

            if(getParameter().containsKey(EXTRA_TARGET_ID)){
                targetId = getParameter().getLong(EXTRA_TARGET_ID);
            }

            if(getParameter().containsKey(EXTRA_TARGETLISTKEY)){
                targetListKey = getParameter().getString(EXTRA_TARGETLISTKEY);
            }

            if(getParameter().containsKey(EXTRA_MEDIAS)){
                // The media list must have been stored as a Serializable List of MediaRO, as
                // createUpdateFragment does.
                medias = (List<MediaRO>) getParameter().getSerializable(EXTRA_MEDIAS);

                // Replaces the shared list with one album item per media URL, in the same order.
                albumItemList = new ArrayList<>();

                for(MediaRO mediaRO : medias)
                    albumItemList.add(new AlbumItem(mediaRO.getUrl()));

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.send_album;
    }

    @Override
    public void init() {
        llGroupHeader = (LinearLayout) getView().findViewById(R.id.llGroupHeader);

        groupHeader = new SendPostGroupHeader(getActivity());
    }


    @Override
    public void load() throws Exception {
        // Fetches only when profileId is set; otherwise bindProfilePicture falls back to the
        // logged-in user.
        if (profileId != null)
            profile = ProfileModel.getInstance().getProfile(profileId);
    }


    @Override
    public void bind() {
        getBaseActivity().setNavigationBarTitle(title);


        bindProfilePicture();

        // The header is bound with the current target and list key before it is added to the
        // container.
        groupHeader.bind(this, targetId, targetListKey, true, getImageModel());

        llGroupHeader.addView(groupHeader);

        // The group picker is made visible only when a target list key is set, and in that case
        // send requires a group to be chosen.
        if(!StringTools.stringIsEmpty(targetListKey))
            llGroupHeader.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    private void bindProfilePicture(){
        // Without a loaded profile, the logged-in user's own profile is used; when no one is
        // logged in, no picture is bound.
        if (profile == null)
            if (LoginModel.getInstance().isLogged())
                profile = LoginModel.getInstance().getMyProfileVo();

        if (profile != null)
            getImageModel().bind(wivProfile, profile.getThumbnailUri(), ProfileModel.getInstance().getProfileTypeConfigurationFromProfile(profile).getPictoConfiguration());
    }

    public void send(){

        // With a list key, the target comes from the group picker. Without one, the existing
        // targetId is used, which may be null.
        if (!StringTools.stringIsEmpty(targetListKey)) {
            if (groupHeader.getTargetProfileId() == null) {
                Util.showToast(Resources.StringResources.SELECT_GROUP);
                return;
            }else{
                targetId = groupHeader.getTargetProfileId();
            }
        }

        mediaDescription = etContent.getText().toString();

        Intent intent = new Intent(getBaseActivity(), PostAlbumService.class);

        Bundle extras = new Bundle();

        // The target and the description are added only when present, so the service gets no key
        // for a missing value.
        if (targetId != null) {
            extras.putLong("PARAM_TARGET_ID", targetId);
        }

        if (mediaDescription != null) {
            extras.putString("PARAM_DESCRIPTION", mediaDescription);
        }

        // The pictures are read from the adapter, so they include any images added later through
        // addImages.
        extras.putParcelableArrayList("PARAM_PICTURES", (ArrayList<AlbumItem>) albumItemAdapter.getAlbumItemList());

        intent.putExtras(extras);

        getBaseActivity().launchAlbumPost(intent);
    }

    public static PostAlbumFragment createFragment(ArrayList<Image> images){
        fragment = new PostAlbumFragment();
        fragment.setAlbumItemList(images);
        // Resets the static key so that a key left by an earlier instance does not carry over.
        fragment.setTargetListKey(null);

        return fragment;
    }

    public static PostAlbumFragment createFragment(ArrayList<Image> images, String targetListKey){
        fragment = new PostAlbumFragment();
        fragment.setAlbumItemList(images);
        fragment.setTargetListKey(targetListKey);

        return fragment;
    }

    @Override
    public String getTitle() {
        return title;
    }

    /**
     * Rebuilds the shared static list from the picked images, one item per image, and drops any
     * previous list.
     */
    public void setAlbumItemList(ArrayList<Image> images){
        albumItemList = new ArrayList<>();
        for(Image img : images){
            albumItemList.add(new AlbumItem(img));
        }
    }

    public static PostAlbumFragment getInstance(){
        return fragment;
    }

    public void addImages(ArrayList<Image> images){
        // Does nothing before onCreateView has built the adapter; once it exists, this appends the
        // images and refreshes the grid.
        if(albumItemAdapter != null) {
            for (Image img : images) {
                albumItemAdapter.getAlbumItemList().add(new AlbumItem(img));
            }
            albumItemAdapter.updateView();
        }
    }

    public void setTargetId(Long id){
        targetId = id;
    }

    public static PostAlbumFragment createUpdateFragment(MediaGroupRO mediaGroup, String targetListKey){
        // This local variable shadows the static field, so getInstance returns the new fragment
        // only after its onCreateView runs.
        PostAlbumFragment fragment = new PostAlbumFragment();
        fragment.setTargetListKey(targetListKey);

        Bundle data = new Bundle();

        if(mediaGroup.getTargetId() != null)
            data.putLong(EXTRA_TARGET_ID, mediaGroup.getTargetId());

        // The key is also stored in the parameters, so loadParams sets the static key again when
        // the view is created.
        if(targetListKey != null)
            data.putString(EXTRA_TARGETLISTKEY, targetListKey);

        data.putLong(EXTRA_MEDIA_GROUP_ID, mediaGroup.getMediaGroupId());
        data.putString(EXTRA_MEDIA_DESCRIPTION, mediaGroup.getMediaDescription());
        // The media list is stored as a Serializable, which loadParams reads back and casts to a
        // List of MediaRO.
        data.putSerializable(EXTRA_MEDIAS, (Serializable) mediaGroup.getMedias());

        fragment.setParameter(data);

        return fragment;
    }

    public void setTargetListKey(String listKey){
        targetListKey = listKey;
    }
}
