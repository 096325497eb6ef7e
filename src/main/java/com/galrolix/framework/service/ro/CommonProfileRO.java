/*
 * Carries profile data as a mutable bean that extends ProfileInfoRO with contact details, three
 * description texts, a category and sub-category, a location, picture links, a media list and
 * several subscription counts. Nothing is computed or checked here: each setter stores its
 * argument as given and each getter returns that same stored value. As a result, every field stays
 * null until a caller sets it. The wrapper types (Integer, Boolean) let a reader tell an unset
 * value apart from zero or false.
 */
package com.galrolix.framework.service.ro;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Adds no behaviour to ProfileInfoRO beyond its own fields and declares no constructor, so a new
 * instance starts with all the fields below set to null.
 */
public class CommonProfileRO extends ProfileInfoRO {

    private Integer publicSubscribersMaybeCount;
    private Integer subscribedUsersCount;
    private Integer subscribedCount;
    /**
     * Map from a type key to a count. It is held by reference, so the map given to
     * setSubscribedTypeCount is the one returned later, and changes made to it by either side show
     * through here.
     */
    private Map<String, Integer> subscribedTypeCount;
    private String formattedPhone;
    private String formattedPhone2;
    private String fax;
    private String email;
    private String description;
    private String description2;
    private String description3;
    /**
     * java.util.Date is mutable and is stored without copying, so changing the Date a caller
     * passed in or got back also changes the birth date held by this profile.
     */
    private Date birthDate;
    private String shareUrl;
    private String blog;
    private String lastPost;
    private String category;
    private String subCategory;
    private LocationRO location;
    private String pictureUrl;
    private String originalUrl;
    /**
     * Held by reference like the map above. mediasCount is a separate field and is not derived
     * from this list, so the list size and the count can differ unless the caller sets both to
     * match.
     */
    private List<MediaRO> medias;
    private Integer mediasCount;
    private String analyticsName;
    /**
     * Boolean rather than boolean, so getPostEnabled may return null. Unboxing that result into a
     * boolean without a null check throws NullPointerException.
     */
    private Boolean postEnabled;
    
    public String getFormattedPhone() {
        return formattedPhone;
    }

    public void setFormattedPhone(String formattedPhone) {
        this.formattedPhone = formattedPhone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFormattedPhone2() {
        return formattedPhone2;
    }

    public void setFormattedPhone2(String formattedPhone2) {
        this.formattedPhone2 = formattedPhone2;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getDescription2() {
        return description2;
    }

    public void setDescription2(String description2) {
        this.description2 = description2;
    }

    public String getDescription3() {
        return description3;
    }

    public void setDescription3(String description3) {
        this.description3 = description3;
    }

    public Date getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(Date birthDate) {
        this.birthDate = birthDate;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getBlog() {
        return blog;
    }

    public void setBlog(String blog) {
        this.blog = blog;
    }

    public String getLastPost() {
        return lastPost;
    }

    public void setLastPost(String lastPost) {
        this.lastPost = lastPost;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getSubCategory() {
        return subCategory;
    }

    public void setSubCategory(String subCategory) {
        this.subCategory = subCategory;
    }

    public LocationRO getLocation() {
        return location;
    }

    public void setLocation(LocationRO location) {
        this.location = location;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }

    public Integer getMediasCount() {
        return mediasCount;
    }

    public void setMediasCount(Integer mediasCount) {
        this.mediasCount = mediasCount;
    }

    public Integer getPublicSubscribersMaybeCount() {
        return publicSubscribersMaybeCount;
    }

    public void setPublicSubscribersMaybeCount(Integer publicSubscribersMaybeCount) {
        this.publicSubscribersMaybeCount = publicSubscribersMaybeCount;
    }

    public Integer getSubscribedUsersCount() {
        return subscribedUsersCount;
    }

    public void setSubscribedUsersCount(Integer subscribedUsersCount) {
        this.subscribedUsersCount = subscribedUsersCount;
    }

    public Integer getSubscribedCount() {
        return subscribedCount;
    }

    public void setSubscribedCount(Integer subscribedCount) {
        this.subscribedCount = subscribedCount;
    }

    /**
     * Returns the stored map itself, not a copy, so a caller that adds or removes entries changes
     * this object's counts.
     */
    public Map<String, Integer> getSubscribedTypeCount() {
        return subscribedTypeCount;
    }

    public void setSubscribedTypeCount(Map<String, Integer> subscribedTypeCount) {
        this.subscribedTypeCount = subscribedTypeCount;
    }

    /**
     * Returns the stored list itself, so edits made by the caller change this profile; mediasCount
     * is not updated by them.
     */
    public List<MediaRO> getMedias() {
        return medias;
    }

    public void setMedias(List<MediaRO> medias) {
        this.medias = medias;
    }

    public String getAnalyticsName() {
        return analyticsName;
    }

    public void setAnalyticsName(String analyticsName) {
        this.analyticsName = analyticsName;
    }

    public Boolean getPostEnabled() {
        return postEnabled;
    }

    public void setPostEnabled(Boolean postEnabled) {
        this.postEnabled = postEnabled;
    }
    
}
