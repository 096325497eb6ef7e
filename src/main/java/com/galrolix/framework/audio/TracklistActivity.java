/*
 * A full-screen player for one tracklist, driven by the shared AudioModel. showActivity puts the
 * plugin class in a static field and the list type and id in the intent. onCreate registers this
 * screen as a state and position listener, finds the views and wires the transport buttons.
 * onResume binds the footer, track text, play bar, share and like, then fetches the tracklist with
 * GetTrackListTask and starts it when needed. Listener callbacks rebind the affected parts, and
 * onDestroy unregisters and gives the current-activity slot back to the base activity.
 */
package com.galrolix.framework.audio;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.component.ImagePictoView;
import com.galrolix.framework.component.PictoCollection;
import com.galrolix.framework.component.PictoView;
import com.galrolix.framework.controller.Task;
import com.galrolix.framework.utils.ImageUtils;
import com.galrolix.framework.utils.Util;

import java.io.InputStream;
import java.net.URL;

/**
 * Implements both listener interfaces so AudioModel can call back into the screen; the addition in
 * onCreate and the removal in onDestroy must stay paired, or a finished screen keeps receiving
 * callbacks.
 */
public class TracklistActivity extends BaseActivity implements PlayerStateListener, PlayerTrackPositionListener
{

	/**
	 * Identifiant de la classe du système audio
	 */
	private static final String INTENT_PLAYER_PLUGIN_CLASS = "playerPluginClass";

	/**
	 * Holds the enum name written by showActivity or onCreate; getTrackListType turns it back with
	 * valueOf, so the stored text must be exactly a TrackListType constant name.
	 */
	private static final String INTENT_TRACK_LIST_TYPE = "trackListType";

	/**
	 * Holds the tracklist id as given, which getTrackListIdentifier hands to GetTrackListTask.
	 */
	private static final String INTENT_TRACK_LIST_IDENTIFIER = "trackListIdentifier";

	/**
	 * Static, so it is shared by every instance: a new showActivity call or the fallback in
	 * onCreate overwrites it. This screen reads the plugin class from here, not from the intent
	 * extra.
	 */
	private static Class<? extends IPlayerPlugin> playerPluginClass = null;

	/**
	 * Receives a blurred copy of a cached cover, or the raw downloaded cover, and is cleared on
	 * each rebind.
	 */
	private ImageView ivBackground;
	private ImageView ivLogo;
	private PictoView btClose;
	/**
	 * Hidden with INVISIBLE while no track item is current, so the layout keeps its space.
	 */
	private LinearLayout llBarPlay;
	private ImagePictoView btPlay;
	private ImagePictoView btNext;
	private ImagePictoView btPrevious;
	private TextView tvTitle;
	private TextView tvArtist;
	/**
	 * Spinner shown during a fetch only when no tracklist is loaded yet; every fetch outcome hides
	 * it again.
	 */
	private ProgressBar pbLoad;
	/**
	 * Its max is the track duration and its progress the current position, both in the unit used
	 * by Util.formatTimeInSec.
	 */
	private ProgressBar pbTrack;
	/**
	 * Footer offering login or opening the plugin's app; bindFooterBar decides whether it is
	 * visible and what a click does.
	 */
	private RelativeLayout rlBarFooter;
	private ImageView ivFooterLogo;
	private TextView tvFooter;
	private TextView tvShare;
	private TextView tvLike;
	private TextView tvCurrentTime;
	private TextView tvTotalTime;


	/**
	 * Obtient la classe du système audio
	 *
	 * @return : classe du système audio
	 */
	public static Class<? extends IPlayerPlugin> getPlayerPluginClass()
	{
		// Null until showActivity or the no-extras path of onCreate has set it.
		return playerPluginClass;
	}

	/**
	 * Obtient le type de tracklist dans l'intent
	 *
	 * @return : le type de tracklist dans l'intent
	 */
	public TrackListInfo.TrackListType getTrackListType()
	{
		// Needs extras to exist: valueOf throws on a missing or unknown name. onCreate fills in
		// the extras before onResume reaches this call.
		return TrackListInfo.TrackListType.valueOf(this.getIntent().getExtras().getString(INTENT_TRACK_LIST_TYPE));
	}

	/**
	 * Obtient l'identifiant de la tracklist dans l'intent
	 *
	 * @return : l'identifiant de la tracklist dans l'intent
	 */
	public String getTrackListIdentifier()
	{
		// Returns whatever id the intent carries; onCreate guarantees extras exist before onResume
		// calls this.
		return this.getIntent().getExtras().getString(INTENT_TRACK_LIST_IDENTIFIER);
	}

	/**
	 * Ouvre l'activité contenant la playlist & le lecteur audio
	 *
	 * @param activity  : activité appelant
	 * @param trackList : tracklist à lire
	 */
	public static void showActivity(Activity activity, TrackListInfo trackList)
	{
		// Only id, type and plugin class are passed on; the profile id of the TrackListInfo is
		// dropped.
		showActivity(activity, trackList.getPlayerPluginClass(), trackList.getType(), trackList.getId());
	}

	/**
	 * Ouvre l'activité contenant la playlist & le lecteur audio
	 *
	 * @param activity                   : activité appelant
	 * @param playerPluginClass          : classe du système audio
	 * @param trackListType              : type de la tracklist à lire
	 * @param trackListIdentifier        : identifiant de la tracklist à lire
	 */
	public static void showActivity(Activity activity, Class<? extends IPlayerPlugin> playerPluginClass, TrackListInfo.TrackListType trackListType, String trackListIdentifier)
	{
		// Si l'activité actuel n'est pas le playerActivity
		if (!(Util.getCurrentActivity() instanceof TracklistActivity))
		{
			// Arguments are checked only on this branch; when a TracklistActivity is already
			// current the whole call does nothing, even for null arguments.
			if (activity == null)
				throw new IllegalArgumentException("activity undefined");

			if (playerPluginClass == null)
				throw new IllegalArgumentException("playerPluginClass undefined");

			if (trackListType == null)
				throw new IllegalArgumentException("trackListType undefined");

			if (trackListIdentifier == null)
				throw new IllegalArgumentException("trackListIdentifier undefined");

			Intent intent = new Intent(activity, TracklistActivity.class);
			// Set before startActivity so the new instance already sees the class in onCreate and
			// onResume.
			TracklistActivity.playerPluginClass = playerPluginClass;
			intent.putExtra(INTENT_PLAYER_PLUGIN_CLASS, playerPluginClass.toString());
			// Writes the enum name, which matches the valueOf lookup in getTrackListType.
			intent.putExtra(INTENT_TRACK_LIST_TYPE, trackListType.toString());
			intent.putExtra(INTENT_TRACK_LIST_IDENTIFIER, trackListIdentifier);
			activity.startActivity(intent);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{

		// On réinitialise l'application si nécessiare
		if (Util.getCurrentBaseActivity() == null)
			Util.restartApp(this, true);

		// On ferme l'activité actuelle si nécessaire
		try
		{
			// Finishes an older TracklistActivity still held as current, so only the newest one
			// stays open; any exception is printed and creation goes on.
			if (Util.getCurrentActivity() != null && Util.getCurrentActivity() instanceof TracklistActivity)
				Util.getCurrentActivity().finish();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// This instance stays the current activity until onDestroy hands the slot back to the base
		// activity, which lets showActivity detect an open player.
		Util.setCurrentActivity(this);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.track_list_activity);
		this.hideNavigationBar();
		this.setCheckLogged(false);
		// Registered here and removed in onDestroy; from now on status, track and position changes
		// arrive as callbacks.
		AudioModel.getInstance().addPlayerStateListener(this);
		AudioModel.getInstance().addPlayeTrackPositionListener(this);

		ivBackground = (ImageView) findViewById(R.id.ivBackground);
		ivLogo = (ImageView) findViewById(R.id.ivLogo);
		btClose = (PictoView) findViewById(R.id.btClose);
		llBarPlay = (LinearLayout) findViewById(R.id.llBarPlay);
		btPlay = (ImagePictoView) findViewById(R.id.btPlay);
		btNext = (ImagePictoView) findViewById(R.id.btNext);
		btPrevious = (ImagePictoView) findViewById(R.id.btPrevious);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvArtist = (TextView) findViewById(R.id.tvArtist);
		pbLoad = (ProgressBar) findViewById(R.id.pbLoad);
		pbTrack = (ProgressBar) findViewById(R.id.pbTrack);
		rlBarFooter = (RelativeLayout) findViewById(R.id.rlBarFooter);
		ivFooterLogo = (ImageView) findViewById(R.id.ivFooterLogo);
		tvFooter = (TextView) findViewById(R.id.tvFooter);
		tvShare = (TextView) findViewById(R.id.tvShare);
		tvLike = (TextView) findViewById(R.id.tvLike);
		tvCurrentTime = (TextView) findViewById(R.id.tvCurrentTime);
		tvTotalTime = (TextView) findViewById(R.id.tvTotalTime);

		// With no extras, the playing tracklist supplies plugin class, type and id, so the getters
		// used in onResume work; with no tracklist loaded the screen closes.
		if (this.getIntent().getExtras() == null)
		{
			// Si aucune tracklist n'est chargée
			if (AudioModel.getInstance().getCurrentTrackList() == null)
			{
				finish();
				// A finish() during onCreate sends the activity straight to destruction, so
				// onResume never runs; the return also skips wiring the buttons.
				return;
			}
			playerPluginClass = AudioModel.getInstance().getCurrentTrackList().getPlayerPluginClass();
			this.getIntent().putExtra(INTENT_PLAYER_PLUGIN_CLASS, playerPluginClass.toString());
			this.getIntent().putExtra(INTENT_TRACK_LIST_TYPE, AudioModel.getInstance().getCurrentTrackList().getType().toString());
			this.getIntent().putExtra(INTENT_TRACK_LIST_IDENTIFIER, AudioModel.getInstance().getCurrentTrackList().getId());
		}

		// On bind les evenements de la vue
		btClose.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		btPlay.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					// Toggle by status: PLAYING pauses, PAUSE resumes, STOPPED re-fetches and
					// plays the list through launchPlaylist; any other status is ignored. Audio
					// exceptions are only printed, UI exceptions are also shown to the user as a
					// toast.
					switch (AudioModel.getInstance().getStatus())
					{
						case PLAYING:
							AudioModel.getInstance().pause();
							break;
						case PAUSE:
							AudioModel.getInstance().play();
							break;
						case STOPPED:
							launchPlaylist();
							break;
						default:
							break;
					}
				}

				// <Gérer les erreurs>
				catch (GalrolixAudioException e)
				{
					e.printStackTrace();
				}
				catch (GalrolixAudioUIException e)
				{
					e.printStackTrace();
					Toast.makeText(TracklistActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
				}

			}
		});
		btNext.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					// Si nous ne lisons pas une radio
					TrackList trackList = AudioModel.getInstance().getCurrentTrackList();
					// resetPlayer runs before the skip for every list except a playlist radio;
					// with no current list it is skipped as well.
					if (trackList != null && trackList.getType() != TrackListInfo.TrackListType.PLAYLIST_RADIO)
						resetPlayer();

					// Piste suivante
					AudioModel.getInstance().playNext();
				}

				// <Gérer les erreurs>
				catch (GalrolixAudioException e)
				{
					e.printStackTrace();
				}
				catch (GalrolixAudioUIException e)
				{
					e.printStackTrace();
					Toast.makeText(TracklistActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
				}

			}
		});
		btPrevious.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					// Unlike Next, Previous resets for every list type, then asks the model for
					// the previous track.
					resetPlayer();
					AudioModel.getInstance().playPrevious();
				}

				// <Gérer les erreurs>
				catch (GalrolixAudioException e)
				{
					e.printStackTrace();
				}
				catch (GalrolixAudioUIException e)
				{
					e.printStackTrace();
					Toast.makeText(TracklistActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
				}

			}
		});
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Runs on every resume, so coming back to the screen rebinds all parts and fetches the
		// tracklist again; launchPlaylist only restarts playback if the player is stopped or holds
		// another list.
		this.bindFooterBar();
		this.bindPlaylist();
		this.bindPlayBar();
		this.bindShare();
		this.bindLike();
		this.launchPlaylist();
	}

	private void bindFooterBar()
	{
		// Four cases follow: login possible and user not logged in shows the footer with the
		// open-app label for a playlist radio and the login label otherwise; no current list hides
		// it; a model that can open the app shows the open-app label; anything else hides it.
		ivFooterLogo.setImageDrawable(AudioModel.getInstance().getPlayerLogoDark(getPlayerPluginClass()));

		// Si nous devons afficher le bouton d'authentification
		if (AudioModel.getInstance().canAuthenticate(getPlayerPluginClass()) && !AudioModel.getInstance().isUserAuthenticated(getPlayerPluginClass()))
		{
			rlBarFooter.setVisibility(View.VISIBLE);
			if (AudioModel.getInstance().getCurrentTrackList() != null && AudioModel.getInstance().getCurrentTrackList().getType() == TrackListInfo.TrackListType.PLAYLIST_RADIO)
				tvFooter.setText(AudioModel.getInstance().getOpenAppLabel(getPlayerPluginClass()));
			else
				tvFooter.setText(AudioModel.getInstance().getAuthenticateLabel(getPlayerPluginClass()));
			tvFooter.setTypeface(AudioModel.getInstance().getFont(getPlayerPluginClass()));
			rlBarFooter.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					try
					{
						if (AudioModel.getInstance().getCurrentTrackList() != null)
						{
							// Re-checked at click time: a non-radio list with the user still
							// logged out starts login; otherwise playback is stopped if playing
							// and the app is opened. With no current list the click does nothing,
							// and any exception is only printed.
							if (AudioModel.getInstance().getCurrentTrackList().getType() != TrackListInfo.TrackListType.PLAYLIST_RADIO && !AudioModel.getInstance().isUserAuthenticated(getPlayerPluginClass()))
								AudioModel.getInstance().authenticate(getPlayerPluginClass(), TracklistActivity.this);
							else
							{
								if (AudioModel.getInstance() != null && AudioModel.getInstance().getStatus() == AudioModel.Status.PLAYING)
									AudioModel.getInstance().stop();
								AudioModel.getInstance().openApp(TracklistActivity.this);
							}
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			});
		}
		else if (AudioModel.getInstance().getCurrentTrackList() == null)
			rlBarFooter.setVisibility(View.GONE);
		else if (AudioModel.getInstance().canOpenApp())
		{
			rlBarFooter.setVisibility(View.VISIBLE);
			tvFooter.setText(AudioModel.getInstance().getOpenAppLabel(getPlayerPluginClass()));
			rlBarFooter.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					try
					{
						AudioModel.getInstance().openApp(TracklistActivity.this);
					}

					// <Gérer les erreurs>
					catch (GalrolixAudioException e)
					{
						e.printStackTrace();
					}
					catch (GalrolixAudioUIException e)
					{
						e.printStackTrace();
						Toast.makeText(TracklistActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
					}
				}
			});
		}
		else
		{
			// The label is still set although the footer is hidden, so the text is ready if a
			// later bind shows it.
			tvFooter.setText(AudioModel.getInstance().getOpenAppLabel(getPlayerPluginClass()));
			rlBarFooter.setVisibility(View.GONE);
		}
	}

	private void bindPlaylist()
	{
		Log.d("TrackListActivity", "bindPlaylist:" + AudioModel.getInstance().getCurrentTrackItem());
		// With no current track item nothing is rebound, so the previous title, artist and images
		// stay on screen.
		if (AudioModel.getInstance().getCurrentTrackItem() != null)
		{
			Typeface font = AudioModel.getInstance().getFont(getPlayerPluginClass());
			tvTitle.setText(AudioModel.getInstance().getCurrentTrackItem().getTitle());
			tvTitle.setTypeface(font);
			tvArtist.setText(AudioModel.getInstance().getCurrentTrackItem().getArtist());
			tvArtist.setTypeface(font);

			// <Mettre l'image par défaut>
			ivLogo.setImageDrawable(AudioModel.getInstance().getDefaultAlbumImage(AudioModel.getInstance().getCurrentTrackList().getPlayerPluginClass()));
			ivBackground.setImageDrawable(null);
			String imageUrl = AudioModel.getInstance().getCurrentTrackItem().getImageUrl();
			if (imageUrl != null)
			{
				Log.d("TrackListActivity", "bindImage: " + imageUrl);
				// A cached drawable is shown as the cover and its bitmap blurred for the
				// background; without one the image is downloaded in the background.
				if (AudioModel.getInstance().getCurrentTrackItem().getImage() != null)
				{
					Log.d("TrackListActivity", "Image defined");

					// Définir l'image du lecteur audio
					ivLogo.setImageDrawable(AudioModel.getInstance().getCurrentTrackItem().getImage());

					// Flouter l'image de fond
					Bitmap blurred = ImageUtils.fastblur(AudioModel.getInstance().getCurrentTrackItem().getImage().getBitmap(), 1f, 3);
					ivBackground.setImageBitmap(blurred);
					Log.d("TrackListActivity", "End image defined");
				}
				else
					new DownloadImageTask(ivLogo, ivBackground).execute(imageUrl);
			}
		}
	}

	private void bindPlayBar()
	{
		// INVISIBLE rather than GONE keeps the bar's space, so the layout doesn't jump when a
		// track arrives.
		if (AudioModel.getInstance().getCurrentTrackItem() == null)
			llBarPlay.setVisibility(View.INVISIBLE);

		else
		{
			llBarPlay.setVisibility(View.VISIBLE);

			// Icône à afficher
			if (AudioModel.getInstance().getStatus() == AudioModel.Status.PLAYING)
				btPlay.setChar(PictoCollection.PAUSE);
			else
				btPlay.setChar(PictoCollection.PLAY);

			// Next and Previous hide with INVISIBLE whenever the model says the move is not
			// possible, keeping the remaining buttons in place.
			if (AudioModel.getInstance().canPlayNext())
			{
				btNext.setVisibility(View.VISIBLE);
			}
			else
			{
				btNext.setVisibility(View.INVISIBLE);
			}
			if (AudioModel.getInstance().canPlayPrevious())
			{
				btPrevious.setVisibility(View.VISIBLE);
			}
			else
			{
				btPrevious.setVisibility(View.INVISIBLE);
			}

			// Définir le temps
			int totalDuration = AudioModel.getInstance().getCurrentTrackItem().getDuration();
			int currentDuration = AudioModel.getInstance().getCurrentTrackPosition();
			setTotalTime(totalDuration);
			tvCurrentTime.setText(Util.formatTimeInSec(currentDuration));

			// Définir la le temps courant
			pbTrack.setMax(totalDuration);
			pbTrack.setProgress(currentDuration);
		}
	}

	private void bindShare()
	{
		// Share is hidden when no tracklist is loaded or the model reports sharing as unavailable.
		if (AudioModel.getInstance().getCurrentTrackList() == null || !AudioModel.getInstance().canShare())
			tvShare.setVisibility(View.GONE);
		else
		{
			tvShare.setVisibility(View.VISIBLE);
			Typeface font = AudioModel.getInstance().getFont(getPlayerPluginClass());
			String contentShare = AudioModel.getInstance().getShareLabel(AudioModel.getInstance().getCurrentTrackList().getPlayerPluginClass());
			SpannableString spannableShare = new SpannableString(contentShare);
			// The underline spans the whole label, from index 0 to its length.
			spannableShare.setSpan(new UnderlineSpan(), 0, contentShare.length(), 0);
			tvShare.setText(spannableShare);
			tvShare.setTypeface(font);
			tvShare.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					try
					{
						AudioModel.getInstance().share(TracklistActivity.this);
					}

					// <Gérer les erreurs>
					catch (GalrolixAudioException e)
					{
						e.printStackTrace();
					}
					catch (GalrolixAudioUIException e)
					{
						e.printStackTrace();
						Toast.makeText(TracklistActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
					}

				}
			});
		}
	}

	private void bindLike()
	{
		// Like mirrors share: hidden without a tracklist or when favorites are unavailable,
		// otherwise an underlined label that adds to favorites.
		if (AudioModel.getInstance().getCurrentTrackList() == null || !AudioModel.getInstance().canFavorite())
			tvLike.setVisibility(View.GONE);
		else
		{
			tvLike.setVisibility(View.VISIBLE);
			Typeface font = AudioModel.getInstance().getFont(getPlayerPluginClass());
			String contentLike = AudioModel.getInstance().getFavoriteLabel(AudioModel.getInstance().getCurrentTrackList().getPlayerPluginClass());
			SpannableString spannableLike = new SpannableString(contentLike);
			spannableLike.setSpan(new UnderlineSpan(), 0, contentLike.length(), 0);
			tvLike.setText(spannableLike);
			tvLike.setTypeface(font);
			tvLike.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					try
					{
						AudioModel.getInstance().addToFavorite(TracklistActivity.this);
					}

					// <Gérer les erreurs>
					catch (GalrolixAudioException e)
					{
						e.printStackTrace();
					}
					catch (GalrolixAudioUIException e)
					{
						e.printStackTrace();
						Toast.makeText(TracklistActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
					}

				}
			});
		}
	}

	private void launchPlaylist()
	{

		// <Mettre l'image par défaut>
		if (ivLogo.getDrawable() == null)
			ivLogo.setImageDrawable(AudioModel.getInstance().getDefaultAlbumImage(getPlayerPluginClass()));

		// Récupérer la tracklist
		GetTrackListTask task = new GetTrackListTask(this, getPlayerPluginClass(), getTrackListType(), getTrackListIdentifier());
		// The fetch runs asynchronously and its listener callbacks update the screen.
		task.executeAsync(new Task.ITaskListener<TrackList>()
		{
			@Override
			public void onStart()
			{
				// The spinner appears only on a first load; while a list is already loaded, a
				// re-fetch runs without it.
				if (AudioModel.getInstance().getCurrentTrackList() == null)
					pbLoad.setVisibility(View.VISIBLE);
			}

			@Override
			public void onCancel()
			{
				pbLoad.setVisibility(View.GONE);
			}

			@Override
			public void onSuccess(TrackList trackList)
			{
				// Playback restarts only when the player is stopped or the fetched list differs
				// from the current one; when STOPPED, the comparison is never evaluated, so a
				// resume while the same list is playing or paused leaves it untouched.
				pbLoad.setVisibility(View.GONE);

				// Si le lecteur est arrêté ou s'il s'agit d'une autre tracklist
				if (AudioModel.getInstance().getStatus() == AudioModel.Status.STOPPED || !AudioModel.getInstance().getCurrentTrackList().equals(trackList))
				{
					try
					{
						// Lire la tracklist
						AudioModel.getInstance().playTrackList(trackList);
					}

					// <Gérer les erreurs>
					catch (GalrolixAudioException e)
					{
						e.printStackTrace();
					}
					catch (GalrolixAudioUIException e)
					{
						e.printStackTrace();
						Toast.makeText(TracklistActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
					}

				}
			}

			@Override
			public void onError(Exception e)
			{
				// <Gérer les erreurs>
				Toast.makeText(TracklistActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
				// A failed fetch shows the error message and closes the screen.
				finish();
			}
		});
	}

	@Override
	protected void onDestroy()
	{
		// Removes both listeners so AudioModel stops calling into a destroyed screen; resetting
		// the current activity lets showActivity open a new player afterwards.
		AudioModel.getInstance().removePlayeTrackPositionListener(this);
		AudioModel.getInstance().removePlayerStateListener(this);
		Util.setCurrentActivity(Util.getCurrentBaseActivity());
		super.onDestroy();
	}

	@Override
	public void onTrackItemChanged(TrackItem trackItem)
	{
		Log.d("TrackListActivity", "onTrackItemChanged:" + trackItem);
		// The play bar is bound first, then the track text, cover, footer, share and like are
		// refreshed for the new item.
		this.bindPlayBar();
		this.resetPlayer();
		this.bindPlaylist();
		this.bindFooterBar();
		this.bindShare();
		this.bindLike();
	}

	@Override
	public void onTrackPositionChanged(int position)
	{
		tvCurrentTime.setText(Util.formatTimeInSec(position));
		// Duration is re-read on every tick, so the total time follows the current item; this
		// needs a current track item.
		int totalDuration = AudioModel.getInstance().getCurrentTrackItem().getDuration();
		setTotalTime(totalDuration);
		// Only the progress moves here; the bar's max is set by bindPlayBar.
		pbTrack.setProgress(position);
		Log.d("TrackListActivity", "onTrackPositionChanged:" + position + " (" + AudioModel.getInstance().getCurrentTrackItem().getTitle() + ")");
	}

	private void resetPlayer()
	{
	}

	private void setTotalTime(int duration)
	{
		tvTotalTime.setText(Util.formatTimeInSec(duration));
	}

	@Override
	public void onStatusChanged(AudioModel.Status status)
	{
		Log.d("TrackListActivity", "onStatusChanged:" + status);
		// A status change refreshes the play and pause icon, the track display and the footer,
		// whose actions depend on playback.
		this.bindPlayBar();
		this.bindPlaylist();
		this.bindFooterBar();
	}

	@Override
	public void onAuthenticated(Class<? extends IPlayerPlugin> playerPluginClass)
	{
		Log.d("TrackListActivity", "onAuthenticated: " + playerPluginClass);
		this.bindFooterBar();
		this.bindPlayBar();
		this.bindPlaylist();
		// After login the footer, play bar and track display are rebound before the model's
		// success label is shown as a toast.
		Toast.makeText(this, AudioModel.getInstance().getAuthenticateSuccessLabel(playerPluginClass), Toast.LENGTH_LONG).show();
	}

	/**
	 * Non-static inner class so onPostExecute can use the activity's resources for the default
	 * cover.
	 */
	private class DownloadImageTask extends AsyncTask<String, Void, Bitmap>
	{
		ImageView logoView;
		ImageView backgroundView;

		public DownloadImageTask(ImageView logoView, ImageView backgroundView)
		{
			this.logoView = logoView;
			this.backgroundView = backgroundView;
		}

		@Override
		protected Bitmap doInBackground(String... urls)
		{
			// Only the first URL is used; an empty one yields null, which onPostExecute turns into
			// the default cover.
			String urldisplay = urls[0];
			Bitmap bitmap = null;
			if (TextUtils.isEmpty(urldisplay))
				bitmap = null;
			else
			{
				try
				{
					// Any network or decode error is logged and leaves the bitmap null, so the
					// default cover is shown.
					InputStream in = new URL(urldisplay).openStream();
					bitmap = BitmapFactory.decodeStream(in);
				}
				catch (Exception e)
				{
					Log.e("Error", String.valueOf(e.getMessage()));
					e.printStackTrace();
				}
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result)
		{
			// On success the same unblurred bitmap fills both cover and background; on failure the
			// cover falls back to the default image and the background is cleared.
			if (result != null)
			{
				logoView.setImageBitmap(result);
				backgroundView.setImageBitmap(result);
			}
			else
			{
				logoView.setImageDrawable(getResources().getDrawable(R.drawable.track_default_cover));
				backgroundView.setImageBitmap(null);
			}
		}
	}

}
