/*
 * An ORMLite row of the "profile" table, reached through ProfileDaoImpl. It holds a profile's
 * names, links, contact data, counters, related ids and subscription state, plus lazy child
 * collections of media, functions and messages. Most accessors are plain, with some exceptions.
 * The name, name2, displayName and parentName getters return "" for null and otherwise pass the
 * value through Util.toUpperCaseFirstChar, and description goes through that same call on both
 * write and read. getLocation reloads the foreign location in place through DatabaseHelper's
 * location DAO when its city is unset.
 */
package com.galrolix.framework.dao.entity;

import com.galrolix.framework.dao.DatabaseHelper;
import com.galrolix.framework.dao.ProfileDaoImpl;
import com.galrolix.framework.service.ro.ProfileInfoRO;
import com.galrolix.framework.utils.Util;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.Date;

/**
 * ORMLite's DaoManager builds a ProfileDaoImpl for this class, so DAO lookups for ProfileEntity
 * return that type and its methods act on the "profile" table.
 */
@DatabaseTable(tableName = "profile", daoClass = ProfileDaoImpl.class)
public class ProfileEntity {

    /**
     * With id = true instead of generatedId, the database never assigns this key, so callers must
     * set it before create. Two rows with the same id collide because the column is unique.
     */
    @DatabaseField(id = true, unique = true, index = true)
    private Long id;

    /**
     * Indexed so lookups and queries by talkId do not scan the whole table.
     */
    @DatabaseField(index = true)
    private String talkId;

    /**
     * The field is public, so reading it directly gives the raw stored value, possibly null.
     * getName instead returns "" for null and the Util.toUpperCaseFirstChar result otherwise.
     */
    @DatabaseField
    public String name;

    @DatabaseField
    private String analyticsName;

    @DatabaseField
    public String name2;

    @DatabaseField
    public String firstName;

    @DatabaseField
    public String lastName;

    @DatabaseField
    public String name3;

    @DatabaseField
    public String name4;

    @DatabaseField
    private Long parentId;

    /**
     * Held as one text column. This class only stores and returns the string and never parses it
     * into separate ids.
     */
    @DatabaseField
    public String adminIds;

    /**
     * Like adminIds, kept as a single string that is not parsed here.
     */
    @DatabaseField
    public String childrenIds;

    @DatabaseField
    private String parentName;

    @DatabaseField
    private Long parent2Id;

    @DatabaseField
    private String parent2Name;

    @DatabaseField
    private Long locationProfileId;

    @DatabaseField
    private String locationProfileName;

    @DatabaseField
    private Integer subscribersMax;

    @DatabaseField
    private String description;

    @DatabaseField
    private String description2;

    @DatabaseField
    private String description3;

    /**
     * canBeNull = false makes the column NOT NULL, so create or update fails while type is null.
     * Set it before persisting.
     */
    @DatabaseField(canBeNull = false)
    private String type;

    @DatabaseField
    private String pictureUrl;

    @DatabaseField
    private String thumbnailUrl;

    @DatabaseField
    private String coverUrl;

    @DatabaseField
    private String originalUrl;

    @DatabaseField
    private String videoUrl;

    @DatabaseField
    private String shareUrl;

    @DatabaseField
    private String phone;

    @DatabaseField
    private String fax;

    @DatabaseField
    private String website;

    @DatabaseField
    private String email;

    @DatabaseField
    private String phone2;

    @DatabaseField
    private String blog;

    @DatabaseField
    private String lastPost;

    @DatabaseField
    public String displayName;

    @DatabaseField
    public String publicFriendIds;

    @DatabaseField
    public String publicSubscribedIds;

    @DatabaseField
    private Date lastUpdated;

    @DatabaseField
    public Integer publicSubscribersCount;

    @DatabaseField
    private Integer publicSubscribersMaybeCount;

    @DatabaseField
    public Integer mediasCount;

    /**
     * Stored as text, not a number, and returned unchanged by its accessors.
     */
    @DatabaseField
    private String subscribedTypesCount;

    @DatabaseField
    private Boolean postEnabled;

    @DatabaseField
    private Float price;

    @DatabaseField
    private String color;

    /**
     * As a primitive it starts at false on a new instance and can never hold null, unlike the
     * Boolean fields such as postEnabled.
     */
    @DatabaseField
    private boolean notification;

    /**
     * ORMLite persists enums by constant name by default, so renaming or removing a constant of
     * SuggestionEnumRO leaves stored rows that no longer map to a value.
     */
    @DatabaseField
    public ProfileInfoRO.SuggestionEnumRO suggestion;

    /**
     * Stored by SubscriptionStatus constant name, with the same rename rule as suggestion. The
     * field is public, so code can also write it without the setter.
     */
    @DatabaseField
    public SubscriptionStatus subscriptionStatus;

    @DatabaseField
    private Date birthDate;

    @DatabaseField
    public String companyName;

    @DatabaseField
    private Integer scoring;

    @DatabaseField
    private Date startDate;

    @DatabaseField
    private Date endDate;

    @DatabaseField
    private Long ownerId;

    @DatabaseField
    private Long zoneId;

    /**
     * foreign = true stores only the location's id in this row. A profile read by a query gets a
     * LocationEntity with just its id filled, which getLocation completes on demand.
     */
    @DatabaseField(canBeNull = true, foreign = true)
    private LocationEntity location;

    /**
     * Explicitly nullable, so a profile may be saved without a key.
     */
    @DatabaseField(canBeNull = true)
    private String key;

    @DatabaseField
    private Integer subscribedCount;

    @DatabaseField
    private Integer subscribedUsersCount;

    @DatabaseField
    private Integer commonUserSubscriptionsCount;

    @DatabaseField
    private String ownerName;

    /**
     * A lazy collection of MediaEntity rows that point back to this profile through their own
     * foreign field. Because eager = false, each iteration queries the database. Rows come newest
     * first by their created column.
     */
    @ForeignCollectionField(orderColumnName = "created", eager = false, orderAscending = false)
    private ForeignCollection<MediaEntity> medias;

    @DatabaseField
    private String gender;

    @DatabaseField
    private Boolean fullDay;

    @DatabaseField
    private String subscriptionComment;

    @DatabaseField
    private Long subscriptionScore;

    /**
     * Lazy like medias, but ordered ascending by orderNum. A getter exists but no setter.
     */
    @ForeignCollectionField(orderColumnName = "orderNum", eager = false)
    private ForeignCollection<FunctionEntity> functions;

    /**
     * Lazy message rows ordered ascending by date. This class exposes no accessor for them.
     */
    @ForeignCollectionField(orderColumnName = "date", eager = false)
    private ForeignCollection<MessageEntity> messages;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getName3() {
        return name3;
    }

    public void setName3(String name3) {
        this.name3 = name3;
    }

    public String getName4() {
        return name4;
    }

    public void setName4(String name4) {
        this.name4 = name4;
    }

    public Long getParent2Id() {
        return parent2Id;
    }

    public void setParent2Id(Long parent2Id) {
        this.parent2Id = parent2Id;
    }

    public String getParent2Name() {
        return parent2Name;
    }

    public void setParent2Name(String parent2Name) {
        this.parent2Name = parent2Name;
    }

    public Integer getSubscribersMax() {
        return subscribersMax;
    }

    public void setSubscribersMax(Integer subscribersMax) {
        this.subscribersMax = subscribersMax;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public Float getPrice() {
        return price;
    }

    public void setPrice(Float price) {
        this.price = price;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getLocationProfileName() {
        return locationProfileName;
    }

    public void setLocationProfileName(String locationProfileName) {
        this.locationProfileName = locationProfileName;
    }

    public Long getLocationProfileId() {
        return locationProfileId;
    }

    public void setLocationProfileId(Long locationProfileId) {
        this.locationProfileId = locationProfileId;
    }

    /**
     * Returns "" instead of null, so callers can use the result without a null check. The stored
     * field stays as set, and the conversion happens only on read.
     */
    public String getDisplayName() {
        return displayName == null ? "" : Util.toUpperCaseFirstChar(displayName);
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Same rule as getDisplayName: null becomes "", anything else goes through
     * Util.toUpperCaseFirstChar on read.
     */
    public String getParentName() {
        return parentName == null ? "" : Util.toUpperCaseFirstChar(parentName);
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    /**
     * For example, a null name yields "", while a non-null name is returned as
     * Util.toUpperCaseFirstChar(name). The public field itself is not changed.
     */
    public String getName() {
        return name == null ? "" : Util.toUpperCaseFirstChar(name);
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Same null-to-"" and conversion rule as getName, applied to name2.
     */
    public String getName2() {
        return name2 == null ? "" : Util.toUpperCaseFirstChar(name2);
    }

    public void setName2(String name2) {
        this.name2 = name2;
    }

    /**
     * Unlike the name getters, there is no null check here, so a null description is passed
     * straight to Util.toUpperCaseFirstChar.
     */
    public String getDescription() {
        return Util.toUpperCaseFirstChar(description);
    }

    public void setDescription(String description) {
        // The conversion runs before storing, so the database column holds the converted text, and
        // getDescription applies it again on read.
        this.description = Util.toUpperCaseFirstChar(description);
    }

    public String getPhone2() {
        return phone2;
    }

    public void setPhone2(String phone2) {
        this.phone2 = phone2;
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

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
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

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTalkId() {
        return talkId;
    }

    public void setTalkId(String talkId) {
        this.talkId = talkId;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    /**
     * Protected, so only this package and subclasses can read pictureUrl through this method,
     * while setPictureUrl is public.
     */
    protected String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Date getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(Date lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public Integer getPublicSubscribersCount() {
        return publicSubscribersCount;
    }

    public void setPublicSubscribersCount(Integer publicSubscribersCount) {
        this.publicSubscribersCount = publicSubscribersCount;
    }

    public String getSubscribedTypesCount() {
        return subscribedTypesCount;
    }

    public void setSubscribedTypesCount(String subscribedTypesCount) {
        this.subscribedTypesCount = subscribedTypesCount;
    }

    public String getPublicFriendIds() {
        return publicFriendIds;
    }

    public void setPublicFriendIds(String publicFriendIds) {
        this.publicFriendIds = publicFriendIds;
    }

    public String getAdminIds() {
        return adminIds;
    }

    public void setAdminIds(String adminIds) {
        this.adminIds = adminIds;
    }

    public String getPublicSubscribedIds() {
        return publicSubscribedIds;
    }

    public void setPublicSubscribedIds(String publicSubscribedIds) {
        this.publicSubscribedIds = publicSubscribedIds;
    }

    public String getChildrenIds() {
        return childrenIds;
    }

    public void setChildrenIds(String childrenIds) {
        this.childrenIds = childrenIds;
    }

    public Integer getMediasCount() {
        return mediasCount;
    }

    public void setMediasCount(Integer mediasCount) {
        this.mediasCount = mediasCount;
    }

    public boolean isNotification() {
        return notification;
    }

    public void setNotification(boolean notification) {
        this.notification = notification;
    }

    public SubscriptionStatus getSubscriptionStatus() {
        return subscriptionStatus;
    }

    public void setSubscriptionStatus(SubscriptionStatus subscriptionStatus) {
        this.subscriptionStatus = subscriptionStatus;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public LocationEntity getLocation() {
        // A foreign location loaded with this row has only its id. A null city is taken to mean
        // the rest of the row has not been read yet.
        if (location != null && location.getCity() == null) {
            try {
                // refresh fills the existing LocationEntity object in place, so the same instance
                // is returned with its columns loaded. A location whose city is null in the
                // database is refreshed again on each call.
                DatabaseHelper.getInstance().getLocationDao().refresh(location);
            } catch (SQLException e) {
                // The checked SQLException is wrapped so this getter needs no throws clause. Any
                // database failure surfaces as an unchecked exception to the caller.
                throw new RuntimeException(e);
            }
        }
        return location;
    }

    public void setLocation(LocationEntity location) {
        // Only the location's id is written to this row when the profile is saved. The location
        // itself must be persisted separately.
        this.location = location;
    }

    /**
     * Null on an instance made with new until it is read or refreshed through a DAO. On a loaded
     * instance, iterating runs a query ordered by orderNum.
     */
    public ForeignCollection<FunctionEntity> getFunctions() {
        return functions;
    }

    public Date getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(Date birthDate) {
        this.birthDate = birthDate;
    }

    public Integer getScoring() {
        return scoring;
    }

    public void setScoring(Integer scoring) {
        this.scoring = scoring;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public Integer getPublicSubscribersMaybeCount() {
        return publicSubscribersMaybeCount;
    }

    public void setPublicSubscribersMaybeCount(Integer publicSubscribersMaybeCount) {
        this.publicSubscribersMaybeCount = publicSubscribersMaybeCount;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public Boolean getFullDay() {
        return fullDay;
    }

    public void setFullDay(Boolean fullDay) {
        this.fullDay = fullDay;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public ProfileInfoRO.SuggestionEnumRO getSuggestion() {
        return suggestion;
    }

    public void setSuggestion(ProfileInfoRO.SuggestionEnumRO suggestion) {
        this.suggestion = suggestion;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }

    public Integer getCommonUserSubscriptionsCount() {
        return commonUserSubscriptionsCount;
    }

    public void setCommonUserSubscriptionsCount(Integer commonUserSubscriptionsCount) {
        this.commonUserSubscriptionsCount = commonUserSubscriptionsCount;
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

    public ForeignCollection<MediaEntity> getMedias() {
        // A loaded instance returns a lazy collection, and iterating it runs a query with media
        // newest first.
        return medias;
    }

    public void setMedias(ForeignCollection<MediaEntity> medias) {
        // Replaces the collection object held by this entity. ORMLite does not store foreign
        // collections as a column, so this writes nothing to the profile row.
        this.medias = medias;
    }

    public String getAnalyticsName() {
        return analyticsName;
    }

    public void setAnalyticsName(String analyticsName) {
        this.analyticsName = analyticsName;
    }

    public Long getZoneId() {
        return zoneId;
    }

    public void setZoneId(Long zoneId) {
        this.zoneId = zoneId;
    }

    public Boolean getPostEnabled() {
        return postEnabled;
    }

    public void setPostEnabled(Boolean postEnabled) {
        this.postEnabled = postEnabled;
    }

    public void setSubscriptionComment(String subscriptionComment) {
        this.subscriptionComment = subscriptionComment;
    }

    public void setSubscriptionScore(Long subscriptionScore) {
        this.subscriptionScore = subscriptionScore;
    }

    public Long getSubscriptionScore() {
        return subscriptionScore;
    }

    public String getSubscriptionComment() {
        return subscriptionComment;
    }

}
