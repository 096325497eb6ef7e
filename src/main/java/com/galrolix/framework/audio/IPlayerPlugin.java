/*
 * Contract for an audio source plugin; lists and views refer to a plugin by its class object. It
 * covers account state (authentication, premium status, user id and label) and branding (logos,
 * default album art, font, and the labels for play, open-app, authenticate, favorite and share).
 * It also covers playback of a TrackList (play, pause, stop, previous, next), with previous and
 * next paired with can- queries. Lookups turn a Function into a TrackListInfo, and a type plus an
 * id into a TrackList. The can- queries let views hide actions a plugin does not offer.
 */
package com.galrolix.framework.audio;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.galrolix.framework.model.vo.Function;
import com.galrolix.framework.service.galrolix.GalrolixNetworkException;

public interface IPlayerPlugin {

    void init(Context context);

    Drawable getPlayerLogo();

    Drawable getPlayerLogoDark();

    Drawable getDefaultAlbumImage();

    boolean canAuthenticate();

    boolean isUserAuthenticated();

    boolean isUserPremium();

    String getUserLabel();

    Long getUserId();

    boolean canOpenApp();

    void openApp(Activity activity) throws GalrolixAudioException;

    String getOpenAppLabel(TrackListInfo.TrackListType type);

    String getAuthenticateLabel();

    void authenticate(Activity activity) throws GalrolixAudioException;

    String getAuthenticateSuccessLabel();

    String getLabel();

    String getPlayLabel(TrackListInfo.TrackListType type);

    int getFreeDuration();

    void playTrackList(TrackList trackList) throws GalrolixAudioException, GalrolixAudioUIException;

    void play(int position) throws GalrolixAudioException;

    void pause() throws GalrolixAudioException;

    void stop() throws GalrolixAudioException;

    boolean canPlayPrevious();

    void playPrevious() throws GalrolixAudioException;

    boolean canPlayNext();

    void playNext() throws GalrolixAudioException;

    Typeface getFont();

    TrackListInfo getTrackListInfo(Function function);

    TrackList getTrackList(TrackListInfo.TrackListType type, String trackListId) throws GalrolixAudioException, GalrolixAudioUIException, GalrolixNetworkException;

    boolean canFavorite();

    String getFavoriteLabel();

    void addToFavorite(Activity activity) throws GalrolixAudioException;

    boolean canShare();

    String getShareLabel();

    void share(Activity activity) throws GalrolixAudioException;
}
