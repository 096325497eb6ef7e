package com.galrolix.framework.model;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.vo.FeedItem;
import com.galrolix.framework.model.vo.GoogleAnalyticsCustomField;
import com.galrolix.framework.model.vo.Media;
import com.galrolix.framework.model.vo.Profile;
import com.galrolix.framework.utils.Util;

public class GoogleAnalyticsModel {

	public static enum Category
	{
		None,					// Rien
		AdvertisingAction,	// Actions de publicités
		PageClick,				// Clic d'ouverture d'un contenu
		MenuAction,			// Clic pour changer de page dans le menu
		Navigation,			// Navigation dans le contenu (scroll / zoom)
		SocialAction,			// Clics sur les réponses sociales (share / like / comment)
		SpecialAction			// Actions spéciales en fonction du contenu de l'application
	}
	
	public static enum SocialAction
	{
		None,					// Rien
		Email,					// Clic sur le bouton "Email"
		SMS,					// Clic sur le bouton "SMS"
		Facebook,				// Clic sur le bouton "Facebook"
		Twitter,				// Clic sur le bouton "Twitter"
		Linkedin,				// Clic sur le bouton "Linkedin"
		GooglePlus,			// Clic sur le bouton "Google+"
	}
	
	public static enum Event
	{
		None,					// Rien
		LeftMenuOpened,		// Ouverture du menu gauche
		LeftMenuClosed,		// Fermeture du menu gauche
		ClickAdvertisingBannerTop,		// Clic sur une actualité top page
		ClickAdvertisingBannerMenu,		// Clic sur une actualité menu
		ClickUber,								// Clic sur une action spéciale Uber
		OpenProfileWithType,					// Clic sur un nouveau profil "ProfileType"
		OpenFeedWithType,						// Clic sur un nouveau type de feed "FeedType"
		OpenMedia,								// Clic sur un media
		OpenPass,								// Clic sur un pass
		OpenSchemeProfileWithType,			// Ouverture sur un profil par StoreById
		OpenSchemeFeedWithType,				// Ouvertue sur un feed par StoreById
		OpenSchemeMedia,						// Ouverture d'un media par StoreById
		OpenSchemePass,						// Ouverture d'un pass par StoreById
		OpenSchemeUber,						// Ouverture de la page Uber by StoreById
		OpenSchemePassType,					// Ouverture d'un type de pass by StoreById
		SocialActionLikeAlbum,				// Réponse Like sur un album
		SocialActionLikeFeedWithType,		// Réponse Like sur un feed
		SocialActionLikeMedia,				// Réponse Like sur un media
		SocialActionCommentAlbum,			// Réponse Comment sur un album
		SocialActionCommentFeedWithType,	// Réponse Comment sur un feed
		SocialActionCommentMedia,			// Réponse Comment sur un media
		SocialActionShareFeedWithType,	// Réponse Share sur un feed
		SocialActionShareMedia,				// Réponse Share sur un media
		SocialActionShareProfileWithType,// Réponse Share sur une fiche
		SocialActionPublishMedia,			// Réponse Publish d'un media
		SocialActionPublishFeedWithType,	// Réponse Publish d'un feed
		ClickMapWithProfileType,			// Clic sur la géolocation
		ClickUrlWithProfileType,			// Clic sur l'URL
		ClickCallWithProfileType,			// Clic sur le numéro de Tél
		ClickAlbumWithProfileType,			// Clic sur le bouton Album
		ClickEmailWithProfileType,			// Clic sur l'email
		ClickVideoWithProfileType,			// Clic sur le bouton video
		ViewProfilePicture,				// Affichage d'une photo de profil
		PlayTrack,							// Lancement d'un morceau
		OpenOAuth,							// Ouverture d'un formulaire OAuth
		OpenMusicFrom,						// Ouverture du module musical
		PlayAlbum,							// Clic sur lecture d'un album
		PlayArtist,							// Clic sur lecture d'un artiste
		PlayPlaylist,						// Clic sur lecture d'une playliste
		PlayArtistRadio,					// Clic sur lecture de la radio d'un artiste
		PlayPlaylistRadio,				// Clic sur lecture de la radio d'une playlist
	}
	
	private static final String FEED_WEB_TYPE_BEGIN = "POST_SENT_";
	private static final String MEDIA = "Media";
	private static final String ACTIVITY = "Activity";
	private static final String POST = "Post";
	private static final String MENU_ACTION_LABEL_BUTTON = "Button";
	private static final String MENU_ACTION_LABEL_SLIDE = "Slide";
	
	private static GoogleAnalyticsModel _instance = null;
	
	private GoogleAnalyticsModel()
	{
	}
	
	/**
	 * Synchronized so concurrent first calls cannot create two instances.
	 */
	public static synchronized GoogleAnalyticsModel getInstance()
	{
		if (null == _instance)
		{
			_instance = new GoogleAnalyticsModel();
		}
		
		return _instance;
	}
	
	/**
	 * Every send goes through this check, which the configured analytics backend decides.
	 */
	public boolean isAnalyticsValidEnvironment(Context currentActivity)
	{
		return GalrolixApp.getInstance().getAnalyticsType().getValue().isAnalyticsValidEnvironment(currentActivity);
	}
	
	/**
	 * Empty screen names are dropped without logging.
	 */
	public void sendAnalyticsView(Activity currentActivity, String appScreen)
	{
		if( !TextUtils.isEmpty(appScreen) )
		{
			if( isAnalyticsValidEnvironment(currentActivity) )
			{
				GalrolixApp.getInstance().getAnalyticsType().getValue().sendView(currentActivity, appScreen);
				
				Log.d("Galrolix", "GoogleAnalyticsModel.sendAnalyticsView : " + appScreen );
			}
			else
			{
				Log.d("Galrolix", "GoogleAnalyticsModel.sendAnalyticsView : " + appScreen + " (DESACTIVATED)");
			}
		}
	}
	
	//==========================================
	//
	//	Convertion en String des données de profil pour Analytics
	//
	//==========================================
	public String getAnalyticsViewName(Profile profile)
	{
		String analyticsViewName = null;
		
		if( profile != null )
		{
			 analyticsViewName = getAnalyticsViewName(profile.getAnalyticsName(), profile.getType());
		}
		
		return analyticsViewName;
	}
	
	/**
	 * Both parts are required; e.g. "Shop" and "STORE" give "Shop (STORE)", otherwise null.
	 */
	public String getAnalyticsViewName(String profileName, String profileType)
	{
		String analyticsViewName = null;
		
		if( profileName != null && profileType != null )
		{
			 analyticsViewName = String.format("%s (%s)", profileName, profileType);
		}
		
		return analyticsViewName;
	}
	
	/**
	 * A null identifier is dropped here rather than sent as the text "null".
	 */
	public void sendAnalyticsLoginId(Activity currentActivity, Long analyticsIdentifier)
	{
		if( analyticsIdentifier != null )
		{
			sendAnalyticsLoginId(currentActivity, String.valueOf(analyticsIdentifier));
		}
	}
	
	public void sendAnalyticsLoginId(Activity currentActivity, String analyticsIdentifier)
	{
		// Nothing is sent for a null or empty identifier, or when analytics is disabled for this
		// context.
		if( isAnalyticsValidEnvironment(currentActivity) && analyticsIdentifier != null && analyticsIdentifier.length() > 0 )
		{
			GalrolixApp.getInstance().getAnalyticsType().getValue().login(currentActivity, analyticsIdentifier);
		}
	}
	
	//==========================================
	//
	//	Envoi d'un événement à Google Analytics
	//
	//========================================== 
	public void sendAnalyticsEvent(Activity currentActivity, Profile profile, Category category, Event event, SocialAction socialAction)
	{
		sendAnalyticsEvent(currentActivity, profile, category, event, socialAction, null);
	}
	
	/**
	 * The custom field is accepted but not passed on; the forwarded call sends none.
	 */
	public void sendAnalyticsEvent(Activity currentActivity, Profile profile, Category category, Event event, SocialAction socialAction, GoogleAnalyticsCustomField customField)
	{
		// Null activity or profile sends nothing; a null profile type sends the raw action format.
		if( null != currentActivity && null != profile )
		{
			sendAnalyticsEvent(currentActivity,
					 			category, 
					 			event, 
					 			profile.getType() != null ? profile.getType().toString() : null,
					 			socialAction,
					 			profile.getAnalyticsName(),
					 			profile.getProfileId());
		}
	}
	
	public void sendAnalyticsEvent(Activity currentActivity, FeedItem feedItem, Category category, Event event, SocialAction socialAction)
	{
		sendAnalyticsEvent(currentActivity, feedItem, category, event, socialAction, null);
	}
	
	/**
	 * The custom field is accepted but not passed on; the forwarded call sends none.
	 */
	public void sendAnalyticsEvent(Activity currentActivity, FeedItem feedItem, Category category, Event event, SocialAction socialAction, GoogleAnalyticsCustomField customField)
	{
		// Items without a web type are dropped silently, since the type is needed to build the
		// action text.
		if( null != currentActivity && null != feedItem && !TextUtils.isEmpty(feedItem.getWebType()) )
		{
			// Turns the raw web type into a readable action argument, e.g. "POST_SENT_TEXT"
			// becomes "Post (TEXT)".
			final String feedWebType = getFeedCompletionEventFromWebType(feedItem.getWebType());
			sendAnalyticsEvent(currentActivity, category, event, feedWebType, socialAction, feedItem.getAnalyticsName(), feedItem.getFeedId());
		}
	}
	
	public void sendAnalyticsEvent(Activity currentActivity, Media media, Category category, Event event, SocialAction socialAction)
	{
		sendAnalyticsEvent(currentActivity, media, category, event, socialAction, null);
	}
	
	
	/**
	 * Media has no type, so its "%s"-free formats are used and the media id becomes the event
	 * value. The custom field is not passed on.
	 */
	public void sendAnalyticsEvent(Activity currentActivity, Media media, Category category, Event event, SocialAction socialAction, GoogleAnalyticsCustomField customField)
	{
		if( null != currentActivity && null != media )
		{
			sendAnalyticsEvent(currentActivity,
					 			category, 
					 			event, 
					 			null,
					 			socialAction,
					 			media.getAnalyticsName(),
					 			Long.valueOf(media.getMediaId()));
		}
	}
	
	public void sendAnalyticsEvent(Context currentContext, Category category, Event event, String feedTypeOrProfileType, SocialAction socialAction, String analyticsName, Long analyticsIdentifier)
	{
		sendAnalyticsEvent(currentContext, category, event, feedTypeOrProfileType, socialAction, analyticsName, analyticsIdentifier, null);
	}
	
	/**
	 * Label and value are always the analytics name and identifier of the item in progress, while
	 * the action depends on the event and the type of data.
	 */
	public void sendAnalyticsEvent(Context currentContext, Category category, Event event, String feedTypeOrProfileType, SocialAction socialAction, String analyticsName, Long analyticsIdentifier, GoogleAnalyticsCustomField customField)
	{
		// Les labels et les values sont toujours au nom de la fiche en
		// cours.
		// L'action peut varier en fonction du type de données traitées.
		
		if( null != category )
		{
			// The action stays null when no event is given; the event is still sent under the
			// category alone.
			String action = null;
			if( null != event )
			{
				// With no type, the raw format is used as is, so a "...WithType" event keeps a
				// literal "%s" in its action, e.g. "Open Profile (%s)".
				if( TextUtils.isEmpty(feedTypeOrProfileType) )
				{
					// For None, or any event without a case below, this is null, and the event is
					// still sent with a null action.
					action = getActionFormatForEvent(event);
				}
				else
				{
					// The event's format string gets the profile or feed type through its %s; a
					// format with no %s ignores the extra argument, so e.g. OpenMedia with a type
					// still yields "Open Media".
					final String actionFormat = getActionFormatForEvent(event);
					action = actionFormat != null ? String.format( actionFormat, feedTypeOrProfileType ) : null;
				}
				
				// Ajout de l'action sociale si besoin
				if( socialAction != null && socialAction != SocialAction.None )
				{
						// Appended after formatting, so a type containing "%" never reaches the
						// format string here; e.g. "Share Media on Facebook".
						action += " on " + socialAction.toString();
				}
			}
			
			// The action is built before this check so the log line shows the same action whether
			// or not sending is enabled.
			if( isAnalyticsValidEnvironment(currentContext) )
			{
				Log.d("Galrolix", String.format("GoogleAnalyticsModel.sendAnalyticsEvent - category:%s - action:%s - label:%s - value:%d", category, action, analyticsName, analyticsIdentifier) );

				GalrolixApp.getInstance().getAnalyticsType().getValue().sendEvent(currentContext, category.toString(), action, analyticsName, analyticsIdentifier, customField);
			}
			else
			{
				Log.d("Galrolix", String.format("GoogleAnalyticsModel.sendAnalyticsEvent - category:%s - action:%s - label:%s - value:%d (DESACTIVATED)", category, action, analyticsName, analyticsIdentifier) );
			}
		}
	}
	
	private String getActionFormatForEvent(Event event)
	{
		String action = null;
		switch( event )
		{
			case LeftMenuOpened:	
				action = "Open Left Menu";
				break;
				
			case LeftMenuClosed:	
				action = "Close Left Menu";
				break;
				
			case ClickAdvertisingBannerTop:	
				action = "Click Banner Top";
				break;
			
			case ClickAdvertisingBannerMenu:	
				action = "Click Banner Menu";
				break;
			
			case ClickUber:	
				action = "Click Uber";
				break;
			
			case OpenFeedWithType:	
				action = "Open %s";
				break;
				
			case OpenMedia:	
				action = "Open Media";
				break;
			
			case OpenProfileWithType:	
				action = "Open Profile (%s)";
				break;
			
			case OpenPass:	
				action = "Open Pass";
				break;
			
			case OpenSchemeProfileWithType:	
				action = "Open Scheme Profile (%s)";
				break;
			
			case OpenSchemeFeedWithType:	
				action = "Open Scheme %s";
				break;
			
			case OpenSchemePass:	
				action = "Open Scheme Pass";
				break;
			
			case OpenSchemeUber:	
				action = "Open Scheme Uber";
				break;
			
			case OpenSchemePassType:	
				action = "Open Scheme Pass Screen";
				break;
				
			case SocialActionLikeAlbum:	
				action = "Like Album";
				break;
			
			case SocialActionLikeFeedWithType:	
				action = "Like %s";
				break;
				
			case SocialActionLikeMedia:	
				action = "Like Media";
				break;
			
			case SocialActionCommentAlbum:	
				action = "Comment Album";
				break;
			
			case SocialActionCommentFeedWithType:	
				action = "Comment %s";
				break;
			
			case SocialActionCommentMedia:	
				action = "Comment Media";
				break;
			
			case SocialActionShareFeedWithType:	
				action = "Share %s";
				break;
				
			case SocialActionShareMedia:	
				action = "Share Media";
				break;
				
			case SocialActionShareProfileWithType:	
				action = "Share Profile (%s)";
				break;
				
			case SocialActionPublishFeedWithType:	
				action = "Publish %s";
				break;
				
			case SocialActionPublishMedia:	
				action = "Publish Media";
				break;
				
			case ClickMapWithProfileType:	
				action = "Click Map (%s)";
				break;
			
			case ClickUrlWithProfileType:	
				action = "Click Url (%s)";
				break;
			
			case ClickCallWithProfileType:	
				action = "Click Call (%s)";
				break;
			
			case ClickAlbumWithProfileType:	
				action = "Click Album (%s)";
				break;
			
			case ClickEmailWithProfileType:	
				action = "Click Email (%s)";
				break;
			
			case ClickVideoWithProfileType:	
				action = "Click Video (%s)";
				break;
			
			case PlayTrack:	
				action = "Play Track (%s)";
				break;
			
			case OpenOAuth:	
				action = "Open OAuth (%s)";
				break;
			
			case OpenMusicFrom:	
				action = "Open Music From (%s)";
				break;
				
			case PlayAlbum:	
				action = "Play Album (%s)";
				break;
				
			case PlayArtist:	
				action = "Play Artist (%s)";
				break;
				
			case PlayPlaylist:	
				action = "Play Playlist (%s)";
				break;
				
			case PlayArtistRadio:	
				action = "Play Artist Radio (%s)";
				break;
				
			case PlayPlaylistRadio:	
				action = "Play Playlist Radio (%s)";
				break;
				
			default: 
				action = null;
				break;
		}
		
		return action;
	}
	
	private String getFeedCompletionEventFromWebType(String webType)
	{
		String feedTypeLabel = null;
		
		if( TextUtils.isEmpty(webType) )
		{
			 feedTypeLabel = null;
		}
		else
		{
			final StringBuilder feedWebTypeLabel = new StringBuilder();
				
			// replace() removes every occurrence of the prefix, not only the leading one.
			if( webType.startsWith(FEED_WEB_TYPE_BEGIN) )
			{
				feedWebTypeLabel.append( GoogleAnalyticsModel.POST );
				feedWebTypeLabel.append( " (" );
				feedWebTypeLabel.append( webType.replace(FEED_WEB_TYPE_BEGIN, "") );
				feedWebTypeLabel.append( ")" );
			}
			else if( webType.equals(GalrolixApp.FEED_WEB_TYPE_MEDIA_ADDED) )
			{
				feedWebTypeLabel.append( MEDIA );
			}
			else
			{
				feedWebTypeLabel.append( ACTIVITY );
				feedWebTypeLabel.append( " (" );
				feedWebTypeLabel.append( webType );
				feedWebTypeLabel.append( ")" );
			}
			
			feedTypeLabel = feedWebTypeLabel.toString();
		}
		
		return feedTypeLabel;
	}
	
	/**
	 * The given activity is ignored; the event goes to the current base activity from Util, with
	 * value 0.
	 */
	public void sendAnalyticsEventForClickBanner(Activity currentActivity, Event event, String analyticsName)
	{
		sendAnalyticsEvent(Util.getCurrentBaseActivity(),
				Category.AdvertisingAction, 
				event,
				null,
				SocialAction.None,
				analyticsName,
				0L);
	}
	
	// Envoi d'une action du menu
	public void sendAnalyticsEventForMenu(Activity currentActivity, Event event, boolean isFromMenuButton)
	{
		// Le label indique si l'action vient du bouton ou du glissement
		final String actionLabel = isFromMenuButton ? MENU_ACTION_LABEL_BUTTON : MENU_ACTION_LABEL_SLIDE;
		
		sendAnalyticsEvent(Util.getCurrentBaseActivity(),
				Category.MenuAction, 
				event,
				null,
				SocialAction.None,
				actionLabel,
				0L);
	}
	
}
