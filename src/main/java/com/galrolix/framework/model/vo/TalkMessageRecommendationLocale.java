/*
 * A chat message recommending a profile carried as a whole ProfileRO, which ProfileModel converts
 * to and from a string. getXmppMessage puts a "[#vcardlocal]" tag before that string. Its texts
 * reuse the recommendation strings, passing the profile's name and a display name that
 * ProfileModel composes from first name, last name and company name.
 */
package com.galrolix.framework.model.vo;

import com.galrolix.framework.model.ProfileModel;
import com.galrolix.framework.service.ro.ProfileRO;
import com.galrolix.framework.utils.Resources;

public class TalkMessageRecommendationLocale extends TalkMessage{

    private final ProfileRO profileRO;

    public TalkMessageRecommendationLocale(ProfileRO profileRO){
        this.profileRO = profileRO;
    }

    /**
     * Contruit recommandation a partir du type de message particulier
     */
    public TalkMessageRecommendationLocale(String message) {
        // Whatever ProfileModel returns is kept as is. The text methods then call getters on it,
        // so they need a non-null result.
        this.profileRO = ProfileModel.getInstance().getProfileROFromString(message);
    }

    public ProfileRO getProfileRO(){
        return this.profileRO;
    }

    /**
     * Built from the recommended ProfileRO's name parts, not from the sender's TalkProfile.
     */
    private String getDisplayName(){
        return ProfileModel.getInstance().getProfileDisplayName(
                profileRO.getFirstname(),profileRO.getLastname(),profileRO.getCompanyName());
    }

    @Override
    protected String buildDisplayedMessage() {

        String displayedMsg="";

            displayedMsg = (isSent()) ?
                    Resources.StringResources.TALK_RECOMMENDATION_SENT(getProfileRO().getName(),
                            getDisplayName()) :
                    Resources.StringResources.TALK_RECOMMENDATION_RECEIVED(getProfile().getDisplayName(),
                            getProfileRO().getName(),
                            getDisplayName());

        return displayedMsg;
    }

    /**
     * Same as the displayed text except that the sender name is left empty, and it is rebuilt on
     * every call instead of cached.
     */
    @Override
    public String getNotifiedMessage() {
        String displayedMsg="";
            displayedMsg = (isSent()) ?
                    Resources.StringResources.TALK_RECOMMENDATION_SENT(getProfileRO().getName(),
                            getDisplayName()) :
                    Resources.StringResources.TALK_RECOMMENDATION_RECEIVED("",
                            getProfileRO().getName(),
                            getDisplayName());
        return displayedMsg;
    }

    @Override
    public String getXmppMessage() {
        // Partie constante d'abord, puis args succédant
        return String.format("%s%s", "[#vcardlocal]",
                ProfileModel.getInstance().getStringFromProfileRO(this.getProfileRO()));
    }

}
