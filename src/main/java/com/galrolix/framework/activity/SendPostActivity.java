/*
 * Screen for writing a post, with an optional picture and link attached, which is sent when Enter
 * is pressed. Two launch extras say whether picture and link attachments are allowed. loadData
 * binds the views, hides both attachment chips and loads the profile picture, first fetching the
 * account if it is not loaded yet. It also sets up the add menu. A picked picture is kept in the
 * picture field and shown as btImage; tapping btImage or btUrl drops that attachment and shows the
 * add button again. send trims the text and posts it with SendPostTask, then finishes on success.
 */
package com.galrolix.framework.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.galrolix.framework.R;
import com.galrolix.framework.component.ImagePictoView;
import com.galrolix.framework.controller.CheckMyAccountTask;
import com.galrolix.framework.controller.SendPostTask;
import com.galrolix.framework.controller.Task;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.model.listener.ISelectPictureListener;
import com.galrolix.framework.service.ro.FeedWebRO;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.Util;

import java.util.ArrayList;

public class SendPostActivity extends SelectPictureActivity{

	private String[] items;
	private ImageButton btImage;
	private ImageButton btUrl;
	private ImageButton btAdd;
	private Bitmap picture;
	private String url;
	private EditText etContent;
	private ImagePictoView wivProfile;
	/**
	 * Boxed flags copied from the launch extras; getBoolean gives false when a key is absent.
	 */
	private Boolean activeLink;
	private Boolean activeImage;
	private Dialog selectOptionDialog;
	private static final String EXTRA_ATTACHMENT_LINK = "link";
	private static final String EXTRA_ATTACHMENT_IMAGE = "image";
	private static final String urlDefault = "http://google.fr";
	private static final int CALL_EXTRA_LOCATION = 10;
	
	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		// The layout comes from getResource, so a subclass can supply its own.
		this.setContentView(getResource());
		loadData();
	}
	
	 @Override
     public void onActivityResult(int requestCode, int resultCode, Intent data) {
		 super.onActivityResult(requestCode, resultCode, data);
		 if (data != null) {
			 // When a result with this code arrives and a link is already set, the link chip is
			 // shown; the add button is hidden only if the picture chip is also visible, i.e. both
			 // attachments are present.
			 if(resultCode == CALL_EXTRA_LOCATION){
				 if(url != null) {
					 btUrl.setVisibility(View.VISIBLE);
					 if(btImage .getVisibility() == View.VISIBLE) {
						 btAdd.setVisibility(View.GONE);
					 }
				 }
			 }
         }
	 }
	
	/**
	 * Returns null when there is no caller.
	 */
	private static Intent getIntent(Context callerActivity, Boolean activeImage, Boolean activeLink) {
		Intent intent = null;
		if(callerActivity != null){
			intent = new Intent(callerActivity, SendPostActivity.class);
			intent.putExtra(EXTRA_ATTACHMENT_LINK, activeLink);
			intent.putExtra(EXTRA_ATTACHMENT_IMAGE, activeImage);
		}
		return intent;
	}
	
	public static void showActivity(Context callerActivity, Boolean activeImage, Boolean activeLink) {
		if (callerActivity != null) {
			callerActivity.startActivity(getIntent(callerActivity, activeImage, activeLink));
		}
	}
	
	/**
	 * The parameter is ignored; both attachment kinds are enabled.
	 */
	public static void showActivity(Context context, Object parameter) {
		Log.d("SendPostActivity", "je suis dans showActivity2");
		showActivity(context, true, true);
	}
	
	protected int getResource() {
		return R.layout.send_post;
	}
	
	public void loadData(){
		wivProfile = (ImagePictoView) findViewById(R.id.wivProfile);
		etContent = (EditText) findViewById(R.id.etContent);
		btImage = (ImageButton) findViewById(R.id.btImage);
		btUrl = (ImageButton) findViewById(R.id.btUrl);
		// the layout, shared with SendPostFragment, shows the add button only here
		btAdd = (ImageButton) findViewById(R.id.btAdd);
		btAdd.setVisibility(View.VISIBLE);
		btImage.setVisibility(View.GONE);
		btUrl.setVisibility(View.GONE);
		picture = null;
		url = null;
		// Expects the extras set by getIntent(Context, Boolean, Boolean); if the screen is
		// launched without extras, this is null and the next line throws.
		Bundle extras = getIntent().getExtras(); 
		this.activeLink = extras.getBoolean(EXTRA_ATTACHMENT_LINK);
		this.activeImage = extras.getBoolean(EXTRA_ATTACHMENT_IMAGE);
		Log.d("SendPostActivity", "activeLink = "+this.activeLink.toString());
		Log.d("SendPostActivity", "activeImage = "+this.activeImage.toString());
		// If the account is not loaded yet, it is fetched first and the picture is bound on
		// success; on error or cancel the picture stays unbound.
		if(LoginModel.getInstance().getMyAccount() ==  null){
        	(new CheckMyAccountTask(this)).executeAsync(new Task.ITaskListener<Void>() {
    			@Override
    			public void onStart() {}
    			@Override
    			public void onSuccess(Void result) {
    				bindProfilePicture();
    			}
    			@Override
    			public void onError(Exception error) {}
    			@Override
    			public void onCancel() {}
    		});
        }else{
        	bindProfilePicture();
        }
		etContent.setOnKeyListener(new View.OnKeyListener() {
		    public boolean onKey(View v, int keyCode, KeyEvent event) {
		        if ((event.getAction() == KeyEvent.ACTION_DOWN) && 
		                (keyCode == KeyEvent.KEYCODE_ENTER)) {
		        	send();
		            return true;
		        }
		        return false;
		    }
		});
		// With neither attachment kind allowed, the add button starts hidden.
		if(!this.activeLink && !this.activeImage){
			btAdd.setVisibility(View.GONE);
		}
		btAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The menu lists only attachment kinds that are allowed and not attached yet, so
				// its items change from one tap to the next.
				ArrayList<String> arrayItems = new ArrayList<String>();
				if(picture == null && SendPostActivity.this.activeImage){
					arrayItems.add(Resources.StringResources.SEND_ADD_IMAGE);
				}
				if(url == null && SendPostActivity.this.activeLink){
					arrayItems.add(Resources.StringResources.SEND_ADD_URL);
				}
				items = arrayItems.toArray(new String[arrayItems.size()]) ; 
				
			    ArrayAdapter<String> adapter = new ArrayAdapter<String>(SendPostActivity.this, android.R.layout.select_dialog_item, items);
			    AlertDialog.Builder builder = new AlertDialog.Builder(SendPostActivity.this);
			    builder.setTitle(Resources.StringResources.SEND_ADD);
			    builder.setAdapter( adapter, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						// The identity check matches because the entries in items are the same
						// constant references added above.
						if(items[item] == Resources.StringResources.SEND_ADD_IMAGE) {
							showSelectPictureDialog();
						}
					}
			    });
			    selectOptionDialog = builder.create();
			    selectOptionDialog.show();
			}
		});
		// Called by the base picture flow; a null picture is ignored, and the add button is hidden
		// only when the link chip is also showing.
		this.setSelectPictureListener(new ISelectPictureListener() {
			@Override
			public void onPictureSelected(Bitmap picture) {
				Log.d("SendPostActivity", "je suis rentrer");
				if(picture != null) {
					SendPostActivity.this.picture = picture;
					btImage.setVisibility(View.VISIBLE);
					if(btUrl.getVisibility() == View.VISIBLE) {
						btAdd.setVisibility(View.GONE);
					}
				}
			}
		});
		btImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the picture chip removes the picture and offers the add menu again.
				picture = null;
				btImage.setVisibility(View.GONE);
				btAdd.setVisibility(View.VISIBLE);
			}
		});

		btUrl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				url = null;
				btUrl.setVisibility(View.GONE);
				btAdd.setVisibility(View.VISIBLE);
			}
		});
		etContent.requestFocus();
	}
	
	private void bindProfilePicture(){
		new ImageModel(this).bind(wivProfile, LoginModel.getInstance().getPictureUrl(), null);
	}

	private void send() {
		String content = etContent.getText().toString();
		// Text that is empty after trimming sends nothing and shows no message.
		content = content.trim(); //Remove spaces at the beginning and at the end of a String
		if (content.equals("")) {
			//Nothing to share
		} else {
			// a status on the member's own wall, as SendPostFragment posts it with no target
			String pictureB64 = picture != null ? Util.convertBitmapToBase64(picture) : null;
			// The profile id must parse as a number, or Long.valueOf throws. The picture is sent
			// as Base64, or as null when none is attached. On error or cancel nothing is shown and
			// the screen stays open with the text.
			new SendPostTask(Long.valueOf(LoginModel.getInstance().getProfileId()), null, GalrolixApp.getInstance().getConfiguration().getSendPostType(),
					content, pictureB64, url, this, null, null, false, null, null, null, null, null, null).executeAsync(new Task.ITaskListener<FeedWebRO>() {
				@Override
				public void onStart() {}
				@Override
				public void onSuccess(FeedWebRO result) {
					// Success shows a short message and closes the screen.
					Toast.makeText(SendPostActivity.this, Resources.StringResources.POST_SUCCESS, Toast.LENGTH_SHORT).show();
					finish();
				}
				@Override
				public void onError(Exception error) {}
				@Override
				public void onCancel() {}
			});
		}
	}
}
