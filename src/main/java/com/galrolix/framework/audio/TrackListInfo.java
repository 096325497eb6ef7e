package com.galrolix.framework.audio;

import java.util.Objects;

/**
 * Describes one tracklist to play: its identifier, its type and the audio system class that plays
 * it, plus an optional profile identifier.
 */
public class TrackListInfo
{

	private String id;
	private TrackListType type;
	private Class<? extends IPlayerPlugin> playerPluginClass;
	private Long profileId;

	/**
	 * Constructeur
	 *
	 * @param id                 : identifiant
	 * @param type               : type
	 * @param playerPluginClass  : classe du système audio
	 */
	public TrackListInfo(String id, TrackListType type, Class<? extends IPlayerPlugin> playerPluginClass)
	{
		// The profile identifier stays null with this constructor; it is the only field allowed to
		// be null.
		this(id, type, playerPluginClass, null);
	}

	/**
	 * Constructeur
	 *
	 * @param id                 : identifiant
	 * @param type               : type
	 * @param playerPluginClass  : classe du système audio
	 * @param profileId          : identifiant du profil
	 */
	public TrackListInfo(String id, TrackListType type, Class<? extends IPlayerPlugin> playerPluginClass, Long profileId)
	{
		// Going through the setters applies their checks, so a blank id, a null type or a null
		// class makes the constructor throw.
		this.setId(id);
		this.setType(type);
		this.setPlayerPluginClass(playerPluginClass);
		this.setProfileId(profileId);
	}

	/**
	 * Obtient l'identifiant de la tracklist
	 *
	 * @return : identifiant de la tracklist
	 */
	public String getId()
	{
		return id;
	}

	/**
	 * Définit l'identifiant de la tracklist
	 *
	 * @param id : identifiant de la tracklist
	 */
	public void setId(String id)
	{
		// Blank ids are refused too, as trim() turns "   " into an empty string.
		if (id == null || id.trim().isEmpty())
			throw new IllegalArgumentException("id undefined");
		this.id = id;
	}

	/**
	 * Obtient le type de la tracklist
	 *
	 * @return : type de la tracklist
	 */
	public TrackListType getType()
	{
		return type;
	}

	/**
	 * Définit le type de la tracklist
	 *
	 * @param type : type de la tracklist
	 */
	public void setType(TrackListType type)
	{
		if (type == null)
			throw new IllegalArgumentException("type undefined");
		this.type = type;
	}

	/**
	 * Obtient la classe du système audio
	 *
	 * @return : classe du système audio
	 */
	public Class<? extends IPlayerPlugin> getPlayerPluginClass()
	{
		return playerPluginClass;
	}

	/**
	 * Définit la classe du système audio
	 *
	 * @param playerPluginClass : classe du système audio
	 */
	public void setPlayerPluginClass(Class<? extends IPlayerPlugin> playerPluginClass)
	{
		if (playerPluginClass == null)
			throw new IllegalArgumentException("playerPluginClass undefined");
		this.playerPluginClass = playerPluginClass;
	}

	/**
	 * Obtient l'identifiant du profil
	 *
	 * @return : identifiant du profil
	 */
	public Long getProfileId()
	{
		return profileId;
	}

	/**
	 * Définit l'identifiant du profil
	 *
	 * @param profileId : identifiant du profil
	 */
	public void setProfileId(Long profileId)
	{
		this.profileId = profileId;
	}

	/**
	 * playerPluginClass is never null, so calling toString() on it here cannot throw.
	 */
	@Override
	public String toString()
	{
		return "TrackList: " + this.getId() + " - " + this.getType() + " - " + this.getPlayerPluginClass().toString();
	}

	/**
	 * Equality uses only id, type and plugin class; profileId is ignored, so two lists differing
	 * only by profile are equal. hashCode is overridden to match.
	 */
	@Override
	public boolean equals(Object o)
	{

		if (o == null)
			return false;

		if (o == this)
			return true;

		// Objects of another type are never equal.
		if (!(o instanceof TrackListInfo))
			return false;
		TrackListInfo trackList = (TrackListInfo) o;
		return this.getId().equals(trackList.getId()) && this.getType().equals(trackList.getType()) && this.getPlayerPluginClass().equals(trackList.getPlayerPluginClass());
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(this.getId(), this.getType(), this.getPlayerPluginClass());
	}

	/**
	 * Enumération de type de tracklist
	 */
	public enum TrackListType
	{
		/**
		 * Album
		 */
		ALBUM,

		/**
		 * Artiste
		 */
		ARTIST,

		/**
		 * Playlist
		 */
		PLAYLIST,

		/**
		 * Radio d'artiste
		 */
		ARTIST_RADIO,

		/**
		 * Radio de playlist
		 */
		PLAYLIST_RADIO
	}

}
