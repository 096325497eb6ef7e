/*
 * Shows a paged grid of media: one profile's album when a profile id is given as the fragment
 * parameter, or the latest-media feed when it is null. init reads the parameter, load fetches the
 * first page synchronously, and bind sets navigation and analytics and fills the grid. startIndex
 * is the shared paging offset: each non-empty fetch advances it by nbResults, reaching the end of
 * the grid fetches the next page asynchronously, and deletions, uploads and returned results reset
 * it and reload.
 */
package com.galrolix.framework.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Vibrator;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.PhotosViewerActivity;
import com.galrolix.framework.adapter.MediaAdapter;
import com.galrolix.framework.component.EndlessScrollListener;
import com.galrolix.framework.configuration.navigation.NavigationConfiguration;
import com.galrolix.framework.controller.DeleteMediaTask;
import com.galrolix.framework.controller.GetLastMediasTask;
import com.galrolix.framework.controller.GetProfileFromIdTask;
import com.galrolix.framework.controller.GetProfileMediaTask;
import com.galrolix.framework.controller.Task;
import com.galrolix.framework.controller.UploadMediaTask;
import com.galrolix.framework.model.GoogleAnalyticsModel;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.MediaModel;
import com.galrolix.framework.model.ProfileModel;
import com.galrolix.framework.model.vo.Media;
import com.galrolix.framework.model.vo.Profile;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.Util;

import java.util.List;

public class AlbumFragment extends BaseFragment<Long> {
  protected GridView gvPictures;
  protected Long profileId;
  private Profile profile;
  private List<Media> imgList;
  private MediaAdapter mediaAdapter;
  /**
   * Offset of the next page to request; with a page size of 42 the first request covers items 0 to
   * 41 and the next one starts at 42.
   */
  private Integer startIndex = 0;
  private Integer nbResults = 42;

  public AlbumFragment() {

  }

  /**
   * Without a parameter the fragment shows the latest-media feed.
   */
  public static AlbumFragment createFragment() {
    return new AlbumFragment();
  }

  public static AlbumFragment createFragment(long profileID) {
    AlbumFragment fragment = new AlbumFragment();
    fragment.setParameter(profileID);
    return fragment;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.profile_album;
  }

  @Override
  public void init() {
    gvPictures = (GridView) getView().findViewById(R.id.gvPictures);
    getBaseActivity().displayProgressBar(true);
    showMessage(Resources.StringResources.LOADING_PROGRESS);
    profileId = getParameter();
    // In feed mode the LAST_MEDIA navigation is set immediately, before loading finishes; bind
    // sets it again afterwards.
    if (profileId == null) {
      bindNavigation();
    }
  }

  @Override
  public void load() throws Exception {
    // Resetting here makes every reload start from the first page.
    startIndex = 0;
    if (profileId != null) {
      // profile is filled only in profile mode and stays null for the feed, which later decides
      // analytics, the viewer call and the reload branch.
      profile =
          ProfileModel.getInstance()
              .getProfileFromEntity(new GetProfileFromIdTask(profileId, getBaseActivity()).execute());
      imgList =
          new GetProfileMediaTask(profileId, startIndex, nbResults, getBaseActivity()).execute();
    } else {
      imgList = new GetLastMediasTask(getBaseActivity(), startIndex, nbResults).execute();
    }
    // The offset moves only when a page came back, so an empty or null result leaves it where it
    // was.
    if (imgList != null && !imgList.isEmpty()) {
      startIndex += nbResults;
    }
  }

  @Override
  public void bind() {
    bindNavigation();
    displayAlbum(imgList);
    if (profile != null) {
      setAnalyticsViewName(GoogleAnalyticsModel.getInstance().getAnalyticsViewName(profile) + " - Album");
      GoogleAnalyticsModel.getInstance().sendAnalyticsEvent(getBaseActivity(), profile, GoogleAnalyticsModel.Category.PageClick, GoogleAnalyticsModel.Event.ClickAlbumWithProfileType, GoogleAnalyticsModel.SocialAction.None);
    } else {
      setAnalyticsViewName("Last medias");
    }
  }

  /**
   * Own profile gives GALLERY, another profile gives NONE, and the feed gives LAST_MEDIA.
   */
  protected void bindNavigation() {
    if (profileId != null) {
      if (ProfileModel.getInstance().isMe(profileId)) {
        getBaseActivity().setTypeNavigationConfiguration(
            NavigationConfiguration.TypeNavigationConfiguration.GALLERY);
      } else {
        getBaseActivity().setTypeNavigationConfiguration(
            NavigationConfiguration.TypeNavigationConfiguration.NONE);
      }
    } else {
      getBaseActivity()
          .setTypeNavigationConfiguration(
              NavigationConfiguration.TypeNavigationConfiguration.LAST_MEDIA);
    }
  }

  private void displayAlbum(List<Media> pictures) {
    if (pictures != null && !pictures.isEmpty()) {
      mediaAdapter = new MediaAdapter(getBaseActivity(), pictures, 3, getImageModel());
      gvPictures.setVisibility(View.VISIBLE);
      gvPictures.setAdapter(mediaAdapter);
      // Listeners, including endless scrolling, are attached only when there is something to show,
      // so mediaAdapter is never null by the time addData runs.
      manageGridView();
    } else {
      showMessage(Resources.StringResources.PROFILE_ALBUM_EMPTY);
    }
  }

  private void manageGridView() {
    AdapterView.OnItemClickListener onItemClickListenerGridView = new AdapterView.OnItemClickListener() {

      public void onItemClick(AdapterView<?> av, View v, int position,
                              long id) {
        // Without a loaded profile the viewer opens on the list alone; otherwise it also gets the
        // profile id.
        if (profile == null) {
          PhotosViewerActivity.openPhotosViewerActivity(imgList,
              position, getBaseActivity());
        } else {
          PhotosViewerActivity.openPhotosViewerActivity(imgList, profileId, position, true,
              getBaseActivity());
        }
      }
    };
    setGridViewPicturesOnItemClickListener(onItemClickListenerGridView);
    // Long-press removal is offered only on the logged-in user's own album.
    if (profileId != null && ProfileModel.getInstance().isMe(profileId)) {
      gvPictures.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> a, View v, int pos, long id) {
          // The click listener is detached while the dialog is built and reattached before
          // returning, and the cancel button reattaches it too.
          setGridViewPicturesOnItemClickListener(null);
          final Media media = (Media) a.getItemAtPosition(pos);
          Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
          // Vibrates for 40 milliseconds as feedback for the long press.
          vibrator.vibrate(40);
          Util.createConfirmDialog(getActivity(), null,
              Resources.StringResources.MY_ALBUM_PICTURE_REMOVE_CONFIRM,
              new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  removeMedia(media);
                }
              }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  setGridViewPicturesOnItemClickListener(onItemClickListenerGridView);
                }
              }).show();

          setGridViewPicturesOnItemClickListener(onItemClickListenerGridView);
          // Returning true consumes the long press.
          return true;
        }
      });
    }
    gvPictures.setOnScrollListener(new EndlessScrollListener(new EndlessScrollListener.Listener() {
      @Override
      public void end() {
        // Each time the scroll listener reports the end, the next page is requested from the
        // current offset.
        addData();

      }

      @Override
      public void scrollEnded() {

      }
    }));
  }

  private void setGridViewPicturesOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
    gvPictures.setOnItemClickListener(onItemClickListener);
  }

  /**
   * Requests one page from startIndex asynchronously; a non-empty result advances the offset, is
   * appended to imgList and pushed into the adapter. Errors and empty pages change nothing, so the
   * next end of scroll asks for the same offset again.
   */
  private void addData() {
    Task.ITaskListener<List<Media>> taskListener = new Task.ITaskListener<List<Media>>() {
      @Override
      public void onStart() {
      }

      @Override
      public void onCancel() {

      }

      @Override
      public void onSuccess(List<Media> result) {
        if (result != null && !result.isEmpty()) {
          startIndex += nbResults;
          imgList = MediaModel.appendMedias(imgList, result);
          mediaAdapter.setItems(imgList);
          mediaAdapter.notifyDataSetChanged();

        }
      }

      @Override
      public void onError(Exception e) {

      }
    };
    // Profile mode pages through the profile's media, otherwise through the feed, matching the
    // choice made in load.
    if (profileId != null) {
      new GetProfileMediaTask(profileId, startIndex, nbResults,
          getBaseActivity()).executeAsync(taskListener);
    } else {
      new GetLastMediasTask(getBaseActivity(), startIndex, nbResults).executeAsync(taskListener);
    }
  }

  public void removeMedia(Media media) {
    // The delete call carries the logged-in user's id, parsed with Long.valueOf, not the profileId
    // parameter.
    new DeleteMediaTask(media.getMediaId(), Long.valueOf(LoginModel.getInstance().getProfileId()),
        getBaseActivity()).executeAsync(new Task.ITaskListener<Void>() {

      @Override
      public void onStart() {
      }

      @Override
      public void onCancel() {
      }

      @Override
      public void onSuccess(Void result) {
        Toast.makeText(getActivity(), Resources.StringResources.MY_ALBUM_PICTURE_REMOVED,
            300).show();
        // The profile is marked as updated before the fragment is refreshed so the change shows.
        ProfileModel.getInstance().initProfileLastUpdated(Long.valueOf(LoginModel.getInstance().getProfileId()));
        refreshFragment();
      }

      @Override
      public void onError(Exception e) {
      }
    });
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 126) {

      // The selected image is held by the activity and cleared before uploading, so it is uploaded
      // once even if this result is delivered again.
      Bitmap picture = getBaseActivity().getSelectedImage();
      if (picture != null) {
        getBaseActivity().setSelectImage(null);
        new UploadMediaTask(getBaseActivity(), new BitmapDrawable(getActivity().getResources(),
            picture)).executeAsync(new Task.ITaskListener<Void>() {

          @Override
          public void onStart() {

          }

          @Override
          public void onCancel() {

          }

          @Override
          public void onSuccess(Void result) {
            Toast.makeText(getActivity(), Resources.StringResources.MY_ALBUM_PICTURE_ADDED,
                300).show();
            getBaseActivity().setSelectImage(null);
            ProfileModel.getInstance().initProfileLastUpdated(Long.valueOf(LoginModel.getInstance().getProfileId()));
            // Resetting the offset makes the refresh start at the first page, where the new media
            // appears.
            startIndex = 0;
            refreshFragment();
          }

          @Override
          public void onError(Exception e) {
            Toast.makeText(getActivity(), Resources.StringResources.SERVICE_ERROR,
                300).show();
          }
        });
      }
    } else if (requestCode == 555) {
      // Only this result code triggers a reload; any other result for request 555 is ignored.
      if (resultCode == 52) {
        Task.ITaskListener<List<Media>> listener = new Task.ITaskListener<List<Media>>() {

          @Override
          public void onStart() {

          }

          @Override
          public void onCancel() {

          }

          @Override
          public void onSuccess(List<Media> result) {
            imgList = result;
            if (imgList != null && !imgList.isEmpty()) {
              // Example: a non-empty first page moves the offset from 0 to 42, so the next scroll
              // asks from 42.
              startIndex += nbResults;
            }
            displayAlbum(imgList);
          }

          @Override
          public void onError(Exception e) {
          }


        };
        // The task receives startIndex when it is constructed, so the reset must come first.
        startIndex = 0;
        // This branch tests profile rather than profileId, so a profile whose details came back
        // null reloads from the feed.
        if (profile != null) {
          new GetProfileMediaTask(profileId, startIndex, nbResults, getBaseActivity())
              .executeAsync(listener);
        } else {
          new GetLastMediasTask(getBaseActivity(), startIndex, nbResults)
              .executeAsync(listener);
        }
      }
    }
  }
}
