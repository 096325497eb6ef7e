/*
 * Shows a radio player screen: a blurred background and a logo from the radio configuration, title
 * and artist text, and a play/stop button that swaps with a progress bar while loading. At init
 * the screen reads the player state once through the radio model's service connection. After that
 * it follows the state through "actionRadioPlayer" broadcasts, which it receives only between
 * onStart and onStop. Clicks on the button or the progress bar call playStop or cancel on that
 * connection when it exists, and remote errors are only logged.
 */
package com.galrolix.framework.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.RemoteException;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galrolix.framework.R;
import com.galrolix.framework.component.ImagePictoView;
import com.galrolix.framework.component.PictoCollection;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.RadioModel;
import com.galrolix.framework.utils.ImageUtils;
import com.galrolix.framework.utils.Resources;

public class NewRadioFragment extends BaseFragment<Void>
{
	/* Broadcast receivers */
	private BroadcastReceiver receiverRadio = new BroadcastReceiver() 
	{	
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			if (intent.getAction() != null) 
			{
				if (intent.getAction().equals("actionRadioPlayer"))
				{
					// Each broadcast updates the button, the text and the loading state together.
					Boolean playing = intent.getBooleanExtra("isPlaying", false);
					setPlaying(playing);

					String title = intent.getStringExtra("musicTitle");
					String artist = intent.getStringExtra("musicArtist");
					// Non-empty title and artist are shown as given. Otherwise a playing stream
					// shows the loading text on the title line, and a stopped one shows the
					// configured defaults.
					if(title != null && artist != null && title.length()>0 && artist.length()>0){
						setMetaInfos(title, artist);
					}else if(playing){
						setMetaInfos(Resources.StringResources.LOADING);
					}else{
						setDefaultText();
					}
					
					boolean loading = intent.getBooleanExtra("loading", false);
					setLoading(loading);
					
					// Example: with playing false and loading false, the defaults come back even
					// if a title and artist were just set. With playing false and loading true,
					// the title and artist stay while the progress bar shows.
					if (! playing && ! loading)
					{
						setDefaultText();
					}
				}
			}
		}
	};

	/** GUI components */
	
	private ImagePictoView btPlay;
	private ImageView ivBackground;
	private ImageView ivLogo;
	private TextView tvTitle;
	private TextView tvArtist;
	private ProgressBar pbLoad;

	@Override
	protected int getLayoutId() {
		return R.layout.new_radio;
	}

	@Override
	public void init()
	{
		setAnalyticsViewName("Radio");

		ivBackground = (ImageView)getView().findViewById(R.id.ivBackground);
		int backgroundId = GalrolixApp.getInstance().getConfiguration().getRadioConfiguration().getImageBackgroundId();
		if(backgroundId!=0){
			// A zero id means no background is configured. Otherwise the resource is decoded and
			// passed through ImageUtils.fastblur before display.
			Bitmap bm = ImageUtils.fastblur(BitmapFactory.decodeResource(getResources(), backgroundId),1.0f,3);
			ivBackground.setImageBitmap(bm);
		}
		
		ivLogo = (ImageView)getView().findViewById(R.id.ivLogo);
		int logoId = GalrolixApp.getInstance().getConfiguration().getRadioConfiguration().getImageLogoRadioId();
		if(logoId!=0){
			Bitmap bm = BitmapFactory.decodeResource(getResources(), logoId);
			ivLogo.setImageBitmap(bm);
		}
		
		this.btPlay    = (ImagePictoView) this.getView().findViewById(R.id.btPlay);
		// The button shows the play state until the connection or a broadcast says otherwise.
		setPlaying(false);
		
		String defaultTitle = GalrolixApp.getInstance().getConfiguration()
				.getRadioConfiguration().getDefaultBannerTitleBot();
		
		tvTitle = (TextView)getView().findViewById(R.id.tvTitle);
		if(defaultTitle!=null){
			tvTitle.setText(defaultTitle);
		}
		
		String defaultArtist = GalrolixApp.getInstance().getConfiguration()
		.getRadioConfiguration().getDefaultBannerTitleTop();

		tvArtist = (TextView)getView().findViewById(R.id.tvArtist);
		if(defaultArtist!=null){
			tvArtist.setText(defaultArtist);
		}
		this.pbLoad    = (ProgressBar) this.getView().findViewById(R.id.pbLoad);

		// When a connection already exists, its current state and track are shown straight away
		// instead of waiting for the next broadcast.
		if (RadioModel.getInstance().getmConnectionInterfaceServiceRadio() != null) 
		{
			try 
			{
				Boolean isPlaying = RadioModel.getInstance().getmConnectionInterfaceServiceRadio().isPlaying();
				setPlaying(isPlaying);
				// Unlike the broadcast path, this uses the two-argument setter, so a null or empty
				// title or artist keeps the default text on that line.
				setMetaInfos(RadioModel.getInstance().getmConnectionInterfaceServiceRadio().getTitle(), RadioModel.getInstance().getmConnectionInterfaceServiceRadio().getArtist());
			} 
			catch (RemoteException e) 
			{
				e.printStackTrace();
			}
		}

	}


	@Override
	public void load() throws Exception {}

	@Override
	public void bind()
	{
		/* Bind onclick */
		this.btPlay.setOnClickListener(new View.OnClickListener()
		{	
			@Override
			public void onClick(View v)
			{
				try 
				{
					// Both click handlers do nothing while no connection exists.
					if (RadioModel.getInstance().getmConnectionInterfaceServiceRadio() != null)
					RadioModel.getInstance().getmConnectionInterfaceServiceRadio().playStop();
				}
				catch (RemoteException e)
				{
					e.printStackTrace();
				}
			}
		});

		this.pbLoad.setOnClickListener(new View.OnClickListener()
		{	
			@Override
			public void onClick(View v)
			{
				try 
				{
					if (RadioModel.getInstance().getmConnectionInterfaceServiceRadio() != null)
					RadioModel.getInstance().getmConnectionInterfaceServiceRadio().cancel();
				}
				catch (RemoteException e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onStart()
	{
		super.onStart();
		RadioModel.getInstance();
		// Registration here pairs with unregistering in onStop, so no updates arrive while the
		// fragment is stopped.
		getActivity().registerReceiver(this.receiverRadio, new IntentFilter("actionRadioPlayer"));
	}

	@Override
	public void onStop()
	{
		super.onStop();
		getActivity().unregisterReceiver(this.receiverRadio);
	}

	private void setPlaying(Boolean playing)
	{
		// A null value is treated as not playing.
		if (playing != null && playing)
		{
			this.btPlay.setChar(PictoCollection.PAUSE);			
		}
		else
		{
			this.btPlay.setChar(PictoCollection.PLAY);
		}
	}
	
	private void setDefaultText(){
		String defaultTitle = GalrolixApp.getInstance().getConfiguration()
				.getRadioConfiguration().getDefaultBannerTitleBot();
		
		if(defaultTitle!=null){
			tvTitle.setText(defaultTitle);
		}
		
		String defaultArtist = GalrolixApp.getInstance().getConfiguration()
				.getRadioConfiguration().getDefaultBannerTitleTop();

		if(defaultArtist!=null){
			tvArtist.setText(defaultArtist);
		}
	}
	
	/**
	 * A null value falls back to the defaults. Otherwise the text goes on the title line and the
	 * artist line is cleared.
	 */
	private void setMetaInfos(String streamMeta){
		if(streamMeta==null){
			setDefaultText();
		}else {
			tvTitle.setText(streamMeta); tvArtist.setText(null);
		}
	}
	
	/**
	 * Null or empty parts are skipped, leaving whatever that line showed before.
	 */
	private void setMetaInfos(String title, String artist){
		if(title != null && ! title.isEmpty()){
			tvTitle.setText(title);
		}
		if(artist != null && ! artist.isEmpty()){
			tvArtist.setText(artist);
		}
	}
	
	

	private void setLoading(boolean loading)
	{
		// The button becomes INVISIBLE rather than GONE, so it keeps its space while the progress
		// bar shows. The bar is GONE when not loading.
		if (loading)
		{
			this.pbLoad.setVisibility(View.VISIBLE);
			this.btPlay.setVisibility(View.INVISIBLE);
		}
		else
		{
			this.pbLoad.setVisibility(View.GONE);
			this.btPlay.setVisibility(View.VISIBLE);
		}
	}

}
