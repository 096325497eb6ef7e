/*
 * Fills a post editor from content that another app shares into this one, then lets the user send
 * it as a post. onResume reads the launching intent and routes it by action and MIME type. Plain
 * text goes into the text box or, when it holds a URL, on to link metadata. One image is decoded
 * into the preview, and one video is uploaded at once with a progress dialog and a retry dialog on
 * failure. Several images are handed to the album flow and the activity closes; the static
 * createFragment overloads build the argument bundle.
 */
package com.galrolix.framework.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.component.SelectPicture2;
import com.galrolix.framework.configuration.navigation.NavigationConfiguration;
import com.galrolix.framework.controller.Task;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.service.GalrolixService;
import com.galrolix.framework.service.ro.FeedWebRO;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.Util;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import org.json.JSONException;
import org.json.JSONObject;

public class SharePostFragment
        extends SendPostFragment {
                                 
    private static final String TAG = "SendPostFragment";
    private String videoId;
    private ProgressDialog progressDialog;

    /**
     * Listener for the inherited post-sending task, installed on each onResume. A successful post
     * shows a toast and closes the whole host activity rather than going back a screen. Start,
     * cancel and error are ignored, so a failed send leaves the screen as it is.
     */
    public Task.ITaskListener<FeedWebRO> sendPostTaskListener = new Task.ITaskListener<FeedWebRO>() {

        @Override
        public void onStart() {
          
        }

        @Override
        public void onCancel() {
           
        }

        @Override
        public void onSuccess(FeedWebRO result) {
            Toast.makeText(getActivity(), Resources.StringResources.POST_SUCCESS, Toast.LENGTH_SHORT).show();
            getBaseActivity().finish();
        }

        @Override
        public void onError(Exception e) {

        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The navigation bar's right button sends through the inherited send(); the listener is
        // replaced on every view creation so it points at this instance.
        rightButtonAction = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        };
        // Switches the bar to the share-into-app layout and clears the left button's text.
        getBaseActivity().setTypeNavigationConfiguration(NavigationConfiguration.TypeNavigationConfiguration.SHARE_INTO_APP);
        getBaseActivity().getLeftButton().setText(null);
        getBaseActivity().changeMiddleButton();


        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reinstalled on every resume so the inherited send task reports through this fragment's
        // listener.
        setSendPostTaskListener(sendPostTaskListener);

        // get info from intent
        Intent intent = getBaseActivity().getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        if ((Intent.ACTION_SEND.equals(action) && type != null)) {
            if ("text/plain".equals(type)) {
                handleSendText(intent); // Handle text being sent
            } else if (type.startsWith("image/")) {
                handleSendImage(intent); // Handle single image being sent
            } else if (type.startsWith("video/") && progressDialog == null) {
                handleSendVideo(intent); // Handle single video being sent
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                handleSendMultipleImages(intent); // Handle multiple images being sent
            }
        }

    }

    /**
     * Handle text sent to app
     *
     * @param intent
     */
    private void handleSendText(Intent intent) {
        String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (sharedText != null) {
            // Without a URL the text is copied into the editor with a trailing space and the
            // cursor at the end, e.g. "hello" becomes "hello " with the cursor at 6. With one or
            // more URLs only the first match is passed on, and the text itself is not put in the
            // editor.
            ArrayList<String> arrayList = getUrls(sharedText);
            if (arrayList.isEmpty()) {
                sharedText += " ";
                etContent.setText(sharedText);
                etContent.setSelection(sharedText.length());
            } else {
                getMetadataForVideo(arrayList.get(0), false);

            }
        }


    }

    /**
     * Collects every Patterns.WEB_URL match in order of appearance; text with no match yields an
     * empty list, not null.
     */
    private ArrayList getUrls(String sharedText) {
        ArrayList<String> urls = new ArrayList<String>();
        Matcher m = Patterns.WEB_URL.matcher(sharedText);
        while (m.find()) {
            urls.add(m.group());
        }
        return urls;
    }

    /**
     * Handle image received on intent.
     *
     * @param intent
     */
    private void handleSendImage(Intent intent) {
        Uri imageUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);


        Bitmap photo;

        // Nothing happens when the stream extra is missing or the preview view does not exist yet.
        if (imageUri != null && ivAdded != null) {
            try {
                // Decodes from the content resolver's stream for the URI; a failure to open or
                // read it is caught below and only printed, leaving the preview unchanged.
                photo = getBaseActivity().getSelectPicture().getBitmapFromInputStream(getBaseActivity().getContentResolver().openInputStream(imageUri), imageUri);
                getBaseActivity().getSelectPicture().handleSamplingAndRotationBitmap(Util.getCurrentBaseActivity(), imageUri);
                picture = photo;

                // Clears the activity's selected image, then shows the decoded bitmap in the
                // preview row and enables the picture button; picture keeps the bitmap on the
                // fragment.
                getBaseActivity().setSelectImage(null);
                ivAdded.setImageBitmap(photo);
                rlImageList.setVisibility(View.VISIBLE);
                setPictureButtonState(true);


            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }


        }
    }

    private void handleSendVideo(Intent intent) {
        Bitmap imageData;

        final BaseActivity activity = Util.getCurrentBaseActivity();

        Uri videoUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);

        if (videoUri != null && ivAdded != null) {
            try {
                // Resolves the content URI to a file path through the media store, and makes a
                // thumbnail only when a path comes back. sendVideo is still called with a null
                // path, which builds the dialog but starts no upload. Any exception, including one
                // from the path lookup, is printed and ends the handling before sendVideo, so
                // progressDialog stays null.
                selectedVideoPath = getRealPathFromUri(activity, videoUri);
                if (selectedVideoPath == null) {
                    Log.d(TAG, "selectedVideoPath is null");
                } else {
                    Log.d(TAG, "selectedVideoPath : " + selectedVideoPath);
                    // MINI_KIND asks for a small thumbnail; it is stored on the activity and in
                    // picture so the preview can show it once the upload succeeds.
                    imageData = ThumbnailUtils.createVideoThumbnail(selectedVideoPath, MediaStore.Video.Thumbnails.MINI_KIND);
                    activity.setSelectImage(imageData);
                    picture = imageData;
                }
                sendVideo(selectedVideoPath);

            } catch (Exception e) {
                e.printStackTrace();

            }

        }

    }


    private void sendVideo(final String selectedVideoPath) {

        final BaseActivity activity = Util.getCurrentBaseActivity();

        // A new non-cancelable horizontal dialog on a 0 to 100 scale is built on every call,
        // including each retry; onResume's video guard depends on this field being non-null.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);

        progressDialog.setProgress(0);
        progressDialog.setMax(100);


        if (selectedVideoPath != null) {

            try {

                File videoFile = new File(selectedVideoPath);
                final long fileSize = videoFile.length();
                // The upload runs asynchronously and the handler callbacks below drive the dialog.
                // An exception thrown while starting it is only printed, so neither the dialog nor
                // the retry dialog appears.
                GalrolixService.uploadVideo(videoFile, LoginModel.getInstance().getSessionId(), new TextHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        progressDialog.setTitle(activity.getResources().getString(R.string.video));
                        progressDialog.setProgress(0);
                        progressDialog.show();
                    }

                    @Override
                    public void onProgress(long bytesWritten, long totalSize) {
                        // Percent is bytes written over the file length read before the upload,
                        // not the reported totalSize. For example, 5,242,880 of 20,971,520 bytes
                        // gives 0.25 × 100 = 25. The int cast truncates, so 99.9 becomes 99.
                        int progress = (int) (bytesWritten * 1.0 / fileSize * 100);
                        Log.d(TAG, "onProgress uploadVideo" + progress);
                        progressDialog.setProgress(progress);
                        super.onProgress(bytesWritten, totalSize);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        Log.d(TAG, "onFailure uploadVideo status code : " + statusCode + " - " + responseString);
                        clearProgressDialog();
                        showRetryDialog(selectedVideoPath);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response) {
                        Log.d(TAG, "onSuccess uploadVideo:" + response);

                        try {
                            // Takes the "id" field of a JSON object response. If the response is
                            // not JSON or lacks that field, the whole response string becomes the
                            // id. Either way it is stored in videoId and passed to the activity's
                            // video selector.
                            JSONObject jsonObject = new JSONObject(response);
                            activity.getVideoSelector(SharePostFragment.this).setVideoId(videoId = jsonObject.getString("id"));
                            Log.d(TAG, "FromJson id : " + videoId);

                        } catch (JSONException e) {
                            activity.getVideoSelector(SharePostFragment.this).setVideoId(videoId = response);
                            Log.d(TAG, "FromString id : " + videoId);

                        }

                        // After the id is stored, the dialog is reset, the URL and picture buttons
                        // are enabled and the thumbnail kept in picture is shown in the preview
                        // row.
                        clearProgressDialog();
                        setUrlButtonState(true);
                        setPictureButtonState(true);
                        ivAdded.setImageBitmap(picture);
                        rlImageList.setVisibility(View.VISIBLE);
                    }
                });
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    private void showRetryDialog(final String selectedVideoPath) {
        final BaseActivity activity = Util.getCurrentBaseActivity();
        List<String> itemsList = new ArrayList<String>();
        // List positions are the which values tested in onClick: 0 retries and 1 cancels.
        itemsList.add(Resources.StringResources.RETRY); // index 0
        itemsList.add(Resources.StringResources.CANCEL);// index 1

        final String[] itemsArray = itemsList.toArray(new String[itemsList.size()]);
        // The dialog is built and shown through runOnUiThread so it is created on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog alertDialog = Util.createListDialog(activity, itemsArray, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                // Retry starts the whole upload again for the same path, with a
                                // fresh progress dialog.
                                sendVideo(selectedVideoPath);
                                break;
                            case 1:
                                try {
                                    // Cancel clears the picture and video on whatever fragment is
                                    // current in the activity. If that is not a SendPostFragment
                                    // or the calls throw, the error is swallowed and the dialog
                                    // just closes.
                                    SendPostFragment fragment = (SendPostFragment) activity.getCurrentFragment();
                                    fragment.invalidatePicture();
                                    fragment.disableVideo();
                                } catch (Exception e) {

                                }
                                break;

                        }
                    }

                });
                alertDialog.setTitle(Resources.StringResources.FAIL_UPLOAD);
                alertDialog.setCancelable(false);
                alertDialog.show();
            }
        });
    }


    private void clearProgressDialog() {
        // Progress and title are reset after hiding so the next upload starts from a blank 0%
        // dialog.
        progressDialog.hide();
        progressDialog.setProgress(0);
        progressDialog.setTitle("");
    }


    /**
     * Returns the media store DATA column of the first row for the URI. The cursor is closed in
     * finally whether a value is returned or an exception escapes; a missing column makes
     * getColumnIndexOrThrow throw IllegalArgumentException to the caller.
     */
    public static String getRealPathFromUri(Context cntx, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = cntx.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Handling multiple image.
     *
     * @param intent
     */
    private void handleSendMultipleImages(Intent intent) {
        // The pictures open the album post, as several pictures chosen in the app do, in place of this screen.
        ArrayList<Uri> imageUris = intent
                .getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // The URI list goes to the picture selector's album copy, and this activity finishes as
        // soon as that call returns.
        getBaseActivity().getSelectPicture().copyAndShowAlbum(imageUris, false);
        getBaseActivity().finish();
    }

    /**
     * Each convenience overload passes null for the next argument until the five-argument form
     * supplies the logged-in profile id.
     */
    public static SharePostFragment createFragment(Long targetId) {

        return createFragment(targetId, null, null);
    }

    public static SharePostFragment createFragment(Long targetId, String title, String hintText) {

        return createFragment(targetId, title, hintText, null);
    }

    public static SharePostFragment createFragment(Long targetId, String title, String hintText, String postTypeKey) {

        return createFragment(targetId, title, hintText, postTypeKey, null);
    }

    public static SharePostFragment createFragment(Long targetId, String title, String hintText, String postTypeKey, String targetListKey) {

        return createFragment(Long.valueOf(LoginModel.getInstance().getProfileId()), targetId, title, hintText, postTypeKey, targetListKey);
    }

    public static SharePostFragment createFragment(Long profileId, Long targetId, String title, String hintText, String postTypeKey, String targetListKey) {

        // Writes the arguments into a bundle under fixed keys. A null profileId falls back to the
        // logged-in profile id, and the image, video and link flags are always true. Null optional
        // values are left out of the bundle rather than stored.
        SharePostFragment sharePostFragment = new SharePostFragment();
        Bundle bundle = new Bundle();
        if (profileId != null) {
            bundle.putLong("PROFILEID", profileId);
        } else {
            bundle.putLong("PROFILEID", Long.valueOf(LoginModel.getInstance().getProfileId()));
        }

        bundle.putBoolean("image", true);

        bundle.putBoolean("video", true);

        bundle.putBoolean("link", true);

        if (targetListKey != null) {
            bundle.putString("TARGETLISTKEY", targetListKey);
        }

        if (postTypeKey != null) {
            bundle.putString("POST_TYPE_KEY", postTypeKey);
        }

        if (targetId != null) {
            bundle.putLong("targetId", targetId);
        }

        if (hintText != null) {
            bundle.putString("hinttext", hintText);
        }

        if (title != null) {
            bundle.putString("texttitle", title);
        }

        sharePostFragment.setParameter(bundle);
        return sharePostFragment;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back does not pop the stack; it builds a fresh instance of the configured first fragment
        // by reflection and shows it. If that throws, the error is printed and the key goes to the
        // inherited handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                Fragment startFragment = (Fragment) GalrolixApp.getInstance().getConfiguration().getFirstFragment().newInstance();
                getBaseActivity().showFragment(startFragment, false, false);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.onKeyDown(keyCode, event);
    }


}
