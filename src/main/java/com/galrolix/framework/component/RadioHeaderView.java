/*
 * A header banner for the radio player. It shows a logo, a title line, an artist-and-title line,
 * and a play/stop button that swaps with a progress bar while the stream loads. Button clicks go
 * to the radio service connection held by RadioModel. Player state comes back through
 * "actionRadioPlayer" broadcasts, which are received only while the view is attached to a window.
 * Default banner texts come from the app's radio configuration, and tapping the background opens
 * the full radio fragment.
 */
package com.galrolix.framework.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.RemoteException;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.MenuActivity;
import com.galrolix.framework.fragment.NewRadioFragment;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.RadioModel;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.Util;

/**
 * A view to display the header radio.
 */
public class RadioHeaderView extends FrameLayout {
	
	private RelativeLayout rlvBackground;
	private ImagePictoView btPlay;
	private ProgressBar pbLoad;	
	private ImageView ivLogo;
	private GalrolixTextView tvTitle;
	private GalrolixTextView tvArtisteAndTitle;
		
	public RadioHeaderView(Context context) {
		super(context);
		initView(context);
	}
			
	public int getLayoutId() {
		return R.layout.radio_header_view;
	}
	
	/**
	 * Generate the view from xml.
	 */
	public void initView(Context context) {
		// Inflating into this FrameLayout must happen before any findViewById call below, or those
		// lookups return null.
		View.inflate(context, getLayoutId(), this);
		
		ivLogo = (ImageView) findViewById(R.id.ivLogo);
		
		int logoId = GalrolixApp.getInstance().getConfiguration().getRadioConfiguration().getImageLogoRadioId();
		// A logo id of 0 means none is configured, and the layout's own image is kept.
		if (logoId != 0) {
			Bitmap bm = BitmapFactory.decodeResource(getResources(), logoId);
			ivLogo.setImageBitmap(bm);
		}
		
		tvTitle = (GalrolixTextView) findViewById(R.id.tvTitle);
		tvArtisteAndTitle = (GalrolixTextView) findViewById(R.id.tvArtistAndTitle);		
		tvArtisteAndTitle.setSelected(true);
		
		setDefaultText();
		
		btPlay = (ImagePictoView) findViewById(R.id.btPlay);
		btPlay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Nothing happens while the radio service connection does not exist yet.
					if (RadioModel.getInstance().getmConnectionInterfaceServiceRadio() == null) {
						return;
					}
					RadioModel.getInstance().getmConnectionInterfaceServiceRadio().playStop();
					// The spinner appears right away. The next broadcast then sets the real
					// loading state.
					setLoading(true);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		});
		
		// Shows the play icon by default. The service state read at the end of this method may
		// replace it.
		setPlaying(false);
		
		pbLoad = (ProgressBar) findViewById(R.id.pbLoad);
		pbLoad.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (RadioModel.getInstance().getmConnectionInterfaceServiceRadio() == null) {
						return;
					}
					// Cancels the pending stream and hides the spinner at once.
					RadioModel.getInstance().getmConnectionInterfaceServiceRadio().cancel();
					setLoading(false);
				} catch (RemoteException e) {
					e.printStackTrace();
				}				
			}
		});
		
		rlvBackground = (RelativeLayout) findViewById(R.id.rlvBackground);
		rlvBackground.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {				
				NewRadioFragment radioFragment = new NewRadioFragment();
				Util.getCurrentBaseActivity().showFragment(radioFragment, false, false);
				// Closes the side menu only when the host context is a MenuActivity.
				if(getContext() instanceof MenuActivity){
					MenuActivity menuActivity = (MenuActivity)getContext();
					menuActivity.toggle();
				}
			}
		});		
		
		// Syncs the icon with the service when the view is created. If the service is not yet
		// connected, the play icon stays until the first broadcast.
		if(RadioModel.getInstance().getmConnectionInterfaceServiceRadio() != null){
	 		try {
	 			Boolean isPlaying = RadioModel.getInstance().getmConnectionInterfaceServiceRadio().isPlaying();
	 			setPlaying(isPlaying);	 			
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
		
		
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();	
		RadioModel.getInstance();
		// Registering here and unregistering in onDetachedFromWindow keeps the two calls paired.
		getContext().registerReceiver(receiverRadio, new IntentFilter("actionRadioPlayer"));
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		getContext().unregisterReceiver(receiverRadio);
	}
		
	private BroadcastReceiver receiverRadio = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent i) {			
			if(i.getAction() != null && i.getAction().equals("actionRadioPlayer")){
				// A missing "isPlaying" extra reads as false.
				Boolean playing = i.getBooleanExtra("isPlaying", false);
				setPlaying(playing);		
				
				String title = i.getStringExtra("musicTitle");
				String artist = i.getStringExtra("musicArtist");
				
				// If both title and artist are non-empty, the view shows "artist - title".
				// Otherwise a playing stream shows the loading text, and a stopped one shows the
				// default banner.
				if (title.length() > 0 && artist.length() > 0) {
					setMetaInfos(title,artist);
				} else if (playing != null && playing) {
					setMetaInfos(Resources.StringResources.LOADING);
				} else {
					setDefaultText();
				}
				
				// Loading is applied after the metadata so that the button-or-spinner swap
				// reflects this broadcast.
				boolean loading = i.getBooleanExtra("loading", false);
				setLoading(loading);		
				
				// Clear informations
				if (!playing && !loading) {
					setDefaultText();
				}
			}			
		}
	};
	
	/**
	 * Change views depending on if the music is currently playing.
	 */
	private void setPlaying(Boolean playing) {
		if (playing != null && playing) {
			btPlay.setChar(PictoCollection.PAUSE);
		} else {
			btPlay.setChar(PictoCollection.PLAY);
		}
	}
	
	/**
	 * Puts the configured bottom banner title on the top line. It is used when track metadata
	 * fills the second line.
	 */
	private void setDefaultTitle() {
		String bottomTitle = GalrolixApp.getInstance().getConfiguration().getRadioConfiguration().getDefaultBannerTitleBot();
		if (bottomTitle != null) {
			tvTitle.setText(bottomTitle);
		}
	}
	
	/**
	 * A null configuration value leaves that line's current text unchanged.
	 */
	private void setDefaultText() {
		String topTitle = GalrolixApp.getInstance().getConfiguration().getRadioConfiguration().getDefaultBannerTitleTop();
		if (topTitle != null) {
			tvTitle.setText(topTitle);
		}
		
		String bottomTitle = GalrolixApp.getInstance().getConfiguration().getRadioConfiguration().getDefaultBannerTitleBot();
		if (bottomTitle != null) {
			tvArtisteAndTitle.setText(bottomTitle);
		}
	}
	
	/**
	 * Set the title with streamMeta and clear the artist line.<br>
	 * If streamMeta == null, display the default texts.
	 */
	private void setMetaInfos(String streamMeta) {
		if (streamMeta == null) {
			setDefaultText();
		} else {
			tvTitle.setText(streamMeta);
			tvArtisteAndTitle.setText("");
		}
	}
	
	/**
	 * Change title and artist if they change.
	 */
	private void setMetaInfos(String title, String artist) {
		setDefaultTitle();
		// The line is rewritten only when the text really changes, ignoring case. For example, "b
		// - a" already shown is kept for artist "B" and title "A".
		if (tvArtisteAndTitle.getText() == null) {
			tvArtisteAndTitle.setText(artist + " - " + title);
		} else {
			String currentText = tvArtisteAndTitle.getText().toString();
			String titleAndArtist = artist + " - " + title;
			if (!currentText.equalsIgnoreCase(titleAndArtist)) {
				tvArtisteAndTitle.setText(artist + " - " + title);
			}
		}
	}
	
	/**
	 * Change views depending on if the stream is streaming bytes.
	 */
	private void setLoading(boolean loading) {
		// INVISIBLE keeps the button's space in the layout while the spinner shows. GONE frees the
		// spinner's space when it is hidden.
		if (loading) {
			pbLoad.setVisibility(VISIBLE);
			btPlay.setVisibility(INVISIBLE);
		} else {
			pbLoad.setVisibility(GONE);
			btPlay.setVisibility(VISIBLE);
		}
	}
}
