/*
 * Holds the per-form settings for a set of user profile input fields, plus a chat flag and a
 * location type. Each field has a shown flag, a required flag and a title string. Each field can
 * be set as a whole with its three-argument setter, or one attribute at a time. Bulk setters cover
 * a fixed list of fields: nickname, first name, last name, phone, email, name, name2, birthday,
 * city, gender, zone and description, with description2 and description3 added in the 14-argument
 * forms. Company, postal code, website, phone2, name3 and name4 are reachable only through their
 * own setters, so a later call always overwrites what an earlier bulk call stored.
 */
package com.galrolix.framework.configuration;

public class InformationsContentConfiguration {

    /**
     * Choice of location kind held in locationType; nothing in this class branches on it, so its
     * effect lies with whoever reads getLocationType.
     */
    public enum LocationType {
        CITY,
        ADDRESS,
        COUNTRY
    }

    public static final String TYPE_SUBSCRIPTION = "subscription";
    public static final String TYPE_MY = "myinformations";
    /**
     * Required flags. The constructor sets the fourteen covered by the bulk setters to false;
     * company, postal code, website, phone2, name3 and name4 start false by Java default and
     * change only through their own setters.
     */
    private boolean nicknameRequired;
    private boolean firstnameRequired;
    private boolean lastnameRequired;
    private boolean nameRequired;
    private boolean companyRequired;
    private boolean postalCodeRequired;
    private boolean websiteRequired;
    private boolean phoneRequired;
    private boolean phone2Required;
    private boolean emailRequired;
    private boolean name2Required;
    private boolean cityRequired;
    private boolean birthdayRequired;
    private boolean genderRequired;
    private boolean zoneRequired;
    private boolean descriptionRequired;
    private boolean descriptionRequired2;
    private boolean descriptionRequired3;
    /**
     * Shown flags, laid out like the required flags: the constructor clears the bulk-covered ones
     * explicitly, and the rest are false by default.
     */
    private boolean nicknameShown;
    private boolean companyShown;
    private boolean postalCodeShown;
    private boolean websiteShown;
    private boolean firstnameShown;
    private boolean lastnameShown;
    private boolean nameShown;
    private boolean phoneShown;
    private boolean phone2Shown;
    private boolean emailShown;
    private boolean name2Shown;
    private boolean name3Shown;
    private boolean name4Shown;
    /**
     * The name3 and name4 trios sit outside every bulk setter and outside the constructor's
     * resets, so their titles stay null until setName3, setName4 or their title setters run.
     */
    private boolean name3Required;
    private boolean name4Required;
    private String name3Title;
    private String name4Title;
    private boolean cityShown;
    private boolean birthdayShown;
    private boolean genderShown;
    private boolean zoneShown;
    private boolean descriptionShown;
    private boolean descriptionShown2;
    private boolean descriptionShown3;
    /**
     * Chat visibility stands alone, with no required flag or title; no bulk method or field-copy
     * method touches it.
     */
    private boolean chatShown = false;
    /**
     * Titles. The constructor gives the fourteen bulk-covered titles an empty string, while
     * nickname's neighbours postal code, company, website, phone2, name3 and name4 keep null until
     * set, so readers must handle both empty and null.
     */
    private String nicknameTitle;
    private String postalCodeTitle;
    private String companyTitle;
    private String websiteTitle;
    private String firstnameTitle;
    private String lastnameTitle;
    private String nameTitle;
    private String phoneTitle;
    private String phone2Title;
    private String emailTitle;
    private String name2Title;
    private String birthdayTitle;
    private String genderTitle;
    private String cityTitle;
    private String zoneTitle;
    private String descriptionTitle;
    private String descriptionTitle2;
    private String descriptionTitle3;
    /**
     * Defaults to CITY for every new instance, since the constructor leaves it alone.
     */
    private LocationType locationType = LocationType.CITY;

    /**
     * Postal code flags change only through setPostalCode; no bulk setter or
     * setAllFieldsShownRequired touches them.
     */
    public boolean isPostalCodeShown() {
        return postalCodeShown;
    }

    public String getPostalCodeTitle() {
        return postalCodeTitle;
    }

    public boolean isPostalCodeRequired() {
        return postalCodeRequired;
    }

    public boolean isCompanyRequired() {
        return companyRequired;
    }

    public boolean isCompanyShown() {
        return companyShown;
    }

    public boolean isWebsiteShown() {
        return websiteShown;
    }

    public boolean isWebsiteRequired() {
        return websiteRequired;
    }

    /**
     * Resets the fourteen bulk-covered fields through the 14-argument overloads: none shown, none
     * required, each titled with an empty string. The other six fields keep Java defaults, so
     * right after construction getNicknameTitle() gives an empty string while getPhone2Title() and
     * getPostalCodeTitle() give null.
     */
    public InformationsContentConfiguration() {
        setFieldsRequired(false, false, false, false, false, false, false, false, false, false, false, false, false, false);
        setFieldsShown(false, false, false, false, false, false, false, false, false, false, false, false, false, false);
        setFieldsTitle("", "", "", "", "", "", "", "", "", "", "", "", "", "");
    }

    /**
     * Sets all three attributes of one field in a single call. This is the usual way to configure
     * a field after construction, because it overwrites whatever the constructor or a bulk setter
     * stored for nickname.
     */
    public void setNickname(boolean shown, boolean required, String title) {
        this.nicknameShown = shown;
        this.nicknameRequired = required;
        this.nicknameTitle = title;
    }

    /**
     * The company field can only be set here or through the two company getters' counterparts;
     * none of the bulk or copy methods include it.
     */
    public void setCompany(boolean shown, boolean required, String title) {
        this.companyShown = shown;
        this.companyRequired = required;
        this.companyTitle = title;
    }

    public void setWebsite(boolean shown, boolean required, String title) {
        this.websiteShown = shown;
        this.websiteRequired = required;
        this.websiteTitle = title;
    }

    public void setFirstname(boolean shown, boolean required, String title) {
        this.firstnameShown = shown;
        this.firstnameRequired = required;
        this.firstnameTitle = title;
    }

    public void setLastname(boolean shown, boolean required, String title) {
        this.lastnameShown = shown;
        this.lastnameRequired = required;
        this.lastnameTitle = title;
    }

    /**
     * Covers only the first phone field; the bulk setters' phone argument never touches phone2.
     */
    public void setPhone(boolean shown, boolean required, String title) {
        this.phoneShown = shown;
        this.phoneRequired = required;
        this.phoneTitle = title;
    }

    /**
     * Phone2 is outside every bulk setter, so this call or its per-attribute setters are the only
     * way to configure it.
     */
    public void setPhone2(boolean shown, boolean required, String title) {
        this.phone2Shown = shown;
        this.phone2Required = required;
        this.phone2Title = title;
    }

    public void setEmail(boolean shown, boolean required, String title) {
        this.emailShown = shown;
        this.emailRequired = required;
        this.emailTitle = title;
    }

    public void setName(boolean shown, boolean required, String title) {
        this.nameShown = shown;
        this.nameRequired = required;
        this.nameTitle = title;
    }

    public void setName2(boolean shown, boolean required, String title) {
        this.name2Shown = shown;
        this.name2Required = required;
        this.name2Title = title;
    }

    /**
     * Name3 and name4 have setters only here and in their per-attribute methods;
     * setAllFieldsShownRequired leaves their required flags as they were.
     */
    public void setName3(boolean shown, boolean required, String title) {
        this.name3Shown = shown;
        this.name3Required = required;
        this.name3Title = title;
    }

    public void setName4(boolean shown, boolean required, String title) {
        this.name4Shown = shown;
        this.name4Required = required;
        this.name4Title = title;
    }

    public void setBirthday(boolean shown, boolean required, String title) {
        this.birthdayShown = shown;
        this.birthdayRequired = required;
        this.birthdayTitle = title;
    }

    public void setCity(boolean shown, boolean required, String title) {
        this.cityShown = shown;
        this.cityRequired = required;
        this.cityTitle = title;
    }

    public void setPostalCode(boolean shown, boolean required, String title) {
        this.postalCodeShown = shown;
        this.postalCodeRequired = required;
        this.postalCodeTitle = title;
    }

    public void setGender(boolean shown, boolean required, String title) {
        this.genderShown = shown;
        this.genderRequired = required;
        this.genderTitle = title;
    }

    /**
     * Assigns required before shown, unlike the other trio setters, but the two are independent
     * fields, so the order has no effect.
     */
    public void setZone(boolean shown, boolean required, String title) {
        this.zoneRequired = required;
        this.zoneShown = shown;
        this.zoneTitle = title;
    }

    /**
     * Configures only the first description; the second and third have their own trio setters
     * below.
     */
    public void setDescription(boolean shown, boolean required, String title) {
        this.descriptionRequired = required;
        this.descriptionShown = shown;
        this.descriptionTitle = title;
    }

    public void setDescription2(boolean shown, boolean required, String title) {
        this.descriptionRequired2 = required;
        this.descriptionShown2 = shown;
        this.descriptionTitle2 = title;
    }

    public void setDescription3(boolean shown, boolean required, String title) {
        this.descriptionRequired3 = required;
        this.descriptionShown3 = shown;
        this.descriptionTitle3 = title;
    }


    /**
     * Positional overload: the arguments must follow the order nickname, firstname, lastname,
     * phone, email, name, name2, birthday, city, gender, zone, description. It leaves
     * descriptionRequired2 and descriptionRequired3 and the six non-bulk fields unchanged.
     */
    public void setFieldsRequired(boolean nickname, boolean firstname, boolean lastname, boolean phone, boolean email, boolean name, boolean name2, boolean birthday, boolean city, boolean gender, boolean zone, boolean description) {
        this.nicknameRequired = nickname;
        this.firstnameRequired = firstname;
        this.lastnameRequired = lastname;
        this.phoneRequired = phone;
        this.emailRequired = email;
        this.nameRequired = name;
        this.name2Required = name2;
        this.birthdayRequired = birthday;
        this.cityRequired = city;
        this.genderRequired = gender;
        this.zoneRequired = zone;
        this.descriptionRequired = description;
    }

    /**
     * Same as the 12-argument form, plus description2 and description3; the constructor calls this
     * form with every flag false.
     */
    public void setFieldsRequired(boolean nickname, boolean firstname, boolean lastname, boolean phone, boolean email, boolean name, boolean name2, boolean birthday, boolean city, boolean gender, boolean zone, boolean description, boolean description2, boolean description3) {
        this.nicknameRequired = nickname;
        this.firstnameRequired = firstname;
        this.lastnameRequired = lastname;
        this.phoneRequired = phone;
        this.emailRequired = email;
        this.nameRequired = name;
        this.name2Required = name2;
        this.birthdayRequired = birthday;
        this.cityRequired = city;
        this.genderRequired = gender;
        this.zoneRequired = zone;
        this.descriptionRequired = description;
        this.descriptionRequired2 = description2;
        this.descriptionRequired3 = description3;
    }

    public boolean isNicknameRequired() {
        return nicknameRequired;
    }

    public void setNicknameRequired(boolean nicknameRequired) {
        this.nicknameRequired = nicknameRequired;
    }

    public boolean isFirstnameRequired() {
        return firstnameRequired;
    }

    public void setFirstnameRequired(boolean firstnameRequired) {
        this.firstnameRequired = firstnameRequired;
    }

    public boolean isLastnameRequired() {
        return lastnameRequired;
    }

    public void setLastnameRequired(boolean lastnameRequired) {
        this.lastnameRequired = lastnameRequired;
    }

    public boolean isNameRequired() {
        return nameRequired;
    }

    public void setNameRequired(boolean nameRequired) {
        this.nameRequired = nameRequired;
    }

    public boolean isPhoneRequired() {
        return phoneRequired;
    }

    public void setPhoneRequired(boolean phoneRequired) {
        this.phoneRequired = phoneRequired;
    }

    public boolean isPhone2Required() {
        return phone2Required;
    }

    public void setPhone2Required(boolean phone2Required) {
        this.phone2Required = phone2Required;
    }

    public boolean isEmailRequired() {
        return emailRequired;
    }

    public void setEmailRequired(boolean emailRequired) {
        this.emailRequired = emailRequired;
    }

    public boolean isName2Required() {
        return name2Required;
    }

    public void setName2Required(boolean name2Required) {
        this.name2Required = name2Required;
    }

    public boolean isBirthdayRequired() {
        return birthdayRequired;
    }

    public void setBirthdayRequired(boolean birthdayRequired) {
        this.birthdayRequired = birthdayRequired;
    }

    public boolean isCityRequired() {
        return cityRequired;
    }

    public void setCityRequired(boolean cityRequired) {
        this.cityRequired = cityRequired;
    }

    /**
     * The second and third description required flags are changed only here, by the 14-argument
     * bulk form and by setDescription2 and setDescription3.
     */
    public boolean isDescriptionRequired2() {
        return descriptionRequired2;
    }

    public void setDescriptionRequired2(boolean descriptionRequired2) {
        this.descriptionRequired2 = descriptionRequired2;
    }

    public boolean isDescriptionRequired3() {
        return descriptionRequired3;
    }

    public void setDescriptionRequired3(boolean descriptionRequired3) {
        this.descriptionRequired3 = descriptionRequired3;
    }

    /**
     * Routes most flags through their setters and assigns description directly; every setter
     * involved only stores its argument, so the result is the same either way. The description2
     * and description3 shown flags keep their values.
     */
    public void setFieldsShown(boolean nickname, boolean firstname, boolean lastname, boolean phone, boolean email, boolean name, boolean name2, boolean birthday, boolean city, boolean gender, boolean zone, boolean description) {
        this.setNicknameShown(nickname);
        this.setFirstnameShown(firstname);
        this.setLastnameShown(lastname);
        this.setPhoneShown(phone);
        this.setEmailShown(email);
        this.setNameShown(name);
        this.setName2Shown(name2);
        this.setBirthdayShown(birthday);
        this.setCityShown(city);
        this.setGenderShown(gender);
        this.setZoneShown(zone);
        this.descriptionShown = description;
    }

    /**
     * The 14-argument form, also used by the constructor; argument order matches
     * setFieldsRequired, so the same position means the same field in both calls.
     */
    public void setFieldsShown(boolean nickname, boolean firstname, boolean lastname, boolean phone, boolean email, boolean name, boolean name2, boolean birthday, boolean city, boolean gender, boolean zone, boolean description, boolean description2, boolean description3) {
        this.setNicknameShown(nickname);
        this.setFirstnameShown(firstname);
        this.setLastnameShown(lastname);
        this.setPhoneShown(phone);
        this.setEmailShown(email);
        this.setNameShown(name);
        this.setName2Shown(name2);
        this.setBirthdayShown(birthday);
        this.setCityShown(city);
        this.setGenderShown(gender);
        this.setZoneShown(zone);
        this.descriptionShown = description;
        this.descriptionShown2 = description2;
        this.descriptionShown3 = description3;
    }

    public boolean isNicknameShown() {
        return nicknameShown;
    }

    public void setNicknameShown(boolean nicknameShown) {
        this.nicknameShown = nicknameShown;
    }

    public boolean isFirstnameShown() {
        return firstnameShown;
    }

    public void setFirstnameShown(boolean firstnameShown) {
        this.firstnameShown = firstnameShown;
    }

    public boolean isLastnameShown() {
        return lastnameShown;
    }

    public void setLastnameShown(boolean lastnameShown) {
        this.lastnameShown = lastnameShown;
    }

    public boolean isNameShown() {
        return nameShown;
    }

    public void setNameShown(boolean nameShown) {
        this.nameShown = nameShown;
    }

    public boolean isPhoneShown() {
        return phoneShown;
    }

    public void setPhoneShown(boolean phoneShown) {
        this.phoneShown = phoneShown;
    }

    public boolean isPhone2Shown() {
        return phone2Shown;
    }

    public void setPhone2Shown(boolean phone2Shown) {
        this.phone2Shown = phone2Shown;
    }

    public boolean isEmailShown() {
        return emailShown;
    }

    public void setEmailShown(boolean emailShown) {
        this.emailShown = emailShown;
    }

    public boolean isName2Shown() {
        return name2Shown;
    }

    public void setName2Shown(boolean name2Shown) {
        this.name2Shown = name2Shown;
    }

    public boolean isName3Shown() {
        return name3Shown;
    }

    public void setName3Shown(boolean name3Shown) {
        this.name3Shown = name3Shown;
    }

    public boolean isName4Shown() {
        return name4Shown;
    }

    public void setName4Shown(boolean name4Shown) {
        this.name4Shown = name4Shown;
    }

    public boolean isName3Required() {
        return name3Required;
    }

    public void setName3Required(boolean name3Required) {
        this.name3Required = name3Required;
    }

    public boolean isName4Required() {
        return name4Required;
    }

    public void setName4Required(boolean name4Required) {
        this.name4Required = name4Required;
    }

    public String getName3Title() {
        return name3Title;
    }

    public void setName3Title(String name3Title) {
        this.name3Title = name3Title;
    }

    public String getName4Title() {
        return name4Title;
    }

    public void setName4Title(String name4Title) {
        this.name4Title = name4Title;
    }

    /**
     * Stays false unless set here, since the constructor and bulk setters never assign it.
     */
    public boolean isChatShown() {
        return chatShown;
    }

    public void setChatShown(boolean chatShown) {
        this.chatShown = chatShown;
    }

    public boolean isBirthdayShown() {
        return birthdayShown;
    }

    public void setBirthdayShown(boolean birthdayShown) {
        this.birthdayShown = birthdayShown;
    }

    public boolean isCityShown() {
        return cityShown;
    }

    public void setCityShown(boolean cityShown) {
        this.cityShown = cityShown;
    }

    public boolean isDescriptionShown() {
        return descriptionShown;
    }

    public void setDescriptionShown(boolean descriptionShown) {
        this.descriptionShown = descriptionShown;
    }

    public boolean isDescriptionShown2() {
        return descriptionShown2;
    }

    public void setDescriptionShown2(boolean descriptionShown2) {
        this.descriptionShown2 = descriptionShown2;
    }

    public boolean isDescriptionShown3() {
        return descriptionShown3;
    }

    public void setDescriptionShown3(boolean descriptionShown3) {
        this.descriptionShown3 = descriptionShown3;
    }

    /**
     * Makes each of the twelve bulk-covered fields required exactly when it is shown, reading the
     * current shown flags, so the shown flags must be set first. For example, with nickname shown
     * and not required and city hidden and required, nickname becomes required and city becomes
     * optional. Company, postal code, website, phone2, name3, name4, description2 and description3
     * keep their required flags.
     */
    public void setAllFieldsShownRequired() {
        this.nicknameRequired = this.nicknameShown;
        this.firstnameRequired = this.firstnameShown;
        this.lastnameRequired = this.lastnameShown;
        this.phoneRequired = this.phoneShown;
        this.emailRequired = this.emailShown;
        this.nameRequired = this.nameShown;
        this.name2Required = this.name2Shown;
        this.birthdayRequired = this.birthdayShown;
        this.cityRequired = this.cityShown;
        this.setGenderRequired(this.genderShown);
        this.zoneRequired = this.zoneShown;
        this.descriptionRequired = this.descriptionShown;
    }

    /**
     * Positional like setFieldsRequired; leaves descriptionTitle2, descriptionTitle3 and the six
     * non-bulk titles unchanged.
     */
    public void setFieldsTitle(String nickname, String firstname, String lastname, String phone, String email, String name, String name2, String birthday, String city, String gender, String zone, String description) {
        this.setNicknameTitle(nickname);
        this.setFirstnameTitle(firstname);
        this.setLastnameTitle(lastname);
        this.setPhoneTitle(phone);
        this.setEmailTitle(email);
        this.setNameTitle(name);
        this.setName2Title(name2);
        this.setBirthdayTitle(birthday);
        this.setCityTitle(city);
        this.setGenderTitle(gender);
        this.zoneTitle = zone;
        this.descriptionTitle = description;
    }

    /**
     * Adds the second and third description titles to the 12-argument form; the constructor passes
     * empty strings for all fourteen.
     */
    public void setFieldsTitle(String nickname, String firstname, String lastname, String phone, String email, String name, String name2, String birthday, String city, String gender, String zone, String description, String description2,
                               String description3) {
        this.setNicknameTitle(nickname);
        this.setFirstnameTitle(firstname);
        this.setLastnameTitle(lastname);
        this.setPhoneTitle(phone);
        this.setEmailTitle(email);
        this.setNameTitle(name);
        this.setName2Title(name2);
        this.setBirthdayTitle(birthday);
        this.setCityTitle(city);
        this.setGenderTitle(gender);
        this.zoneTitle = zone;
        this.descriptionTitle = description;
        this.descriptionTitle2 = description2;
        this.descriptionTitle3 = description3;
    }

    /**
     * Copies only titles, and only the fourteen bulk-covered ones, from the given configuration;
     * shown and required flags, the chat flag, the location type and the six other titles are not
     * copied. A null argument throws NullPointerException at the first getter call, before any
     * title has been assigned.
     */
    public void setFieldsTitle(InformationsContentConfiguration configuration) {
        this.setNicknameTitle(configuration.getNicknameTitle());
        this.setFirstnameTitle(configuration.getFirstnameTitle());
        this.setLastnameTitle(configuration.getLastnameTitle());
        this.setPhoneTitle(configuration.getPhoneTitle());
        this.setEmailTitle(configuration.getEmailTitle());
        this.setNameTitle(configuration.getNameTitle());
        this.setName2Title(configuration.getName2Title());
        this.setBirthdayTitle(configuration.getBirthdayTitle());
        this.setCityTitle(configuration.getCityTitle());
        this.setGenderTitle(configuration.getGenderTitle());
        this.zoneTitle = configuration.getZoneTitle();
        this.descriptionTitle = configuration.getDescriptionTitle();
        this.descriptionTitle2 = configuration.getDescriptionTitle2();
        this.descriptionTitle3 = configuration.getDescriptionTitle3();

    }

    public String getNicknameTitle() {
        return nicknameTitle;
    }

    public void setNicknameTitle(String nicknameTitle) {
        this.nicknameTitle = nicknameTitle;
    }

    public String getFirstnameTitle() {
        return firstnameTitle;
    }

    public void setFirstnameTitle(String firstnameTitle) {
        this.firstnameTitle = firstnameTitle;
    }

    public String getLastnameTitle() {
        return lastnameTitle;
    }

    public void setLastnameTitle(String lastnameTitle) {
        this.lastnameTitle = lastnameTitle;
    }

    public String getNameTitle() {
        return nameTitle;
    }

    public void setNameTitle(String nameTitle) {
        this.nameTitle = nameTitle;
    }

    public String getPhoneTitle() {
        return phoneTitle;
    }

    public void setPhoneTitle(String phoneTitle) {
        this.phoneTitle = phoneTitle;
    }

    public String getPhone2Title() {
        return phone2Title;
    }

    public void setPhone2Title(String phone2Title) {
        this.phone2Title = phone2Title;
    }

    public String getEmailTitle() {
        return emailTitle;
    }

    public void setEmailTitle(String emailTitle) {
        this.emailTitle = emailTitle;
    }

    public String getName2Title() {
        return name2Title;
    }

    public void setName2Title(String name2Title) {
        this.name2Title = name2Title;
    }

    public String getBirthdayTitle() {
        return birthdayTitle;
    }

    public void setBirthdayTitle(String birthdayTitle) {
        this.birthdayTitle = birthdayTitle;
    }

    public String getCityTitle() {
        return cityTitle;
    }

    public void setCityTitle(String cityTitle) {
        this.cityTitle = cityTitle;
    }

    public String getGenderTitle() {
        return genderTitle;
    }

    public String getZoneTitle() {
        return zoneTitle;
    }

    public void setZoneTitle(String zoneTitle) {
        this.zoneTitle = zoneTitle;
    }

    public String getDescriptionTitle() {
        return descriptionTitle;
    }

    public void setDescriptionTitle(String descriptionTitle) {
        this.descriptionTitle = descriptionTitle;
    }

    public String getDescriptionTitle2() {
        return descriptionTitle2;
    }

    public void setDescriptionTitle2(String descriptionTitle2) {
        this.descriptionTitle2 = descriptionTitle2;
    }

    public String getDescriptionTitle3() {
        return descriptionTitle3;
    }

    public void setDescriptionTitle3(String descriptionTitle3) {
        this.descriptionTitle3 = descriptionTitle3;
    }

    /**
     * Called by every setFieldsTitle overload and by the field-copy method, as well as setGender.
     */
    public void setGenderTitle(String genderTitle) {
        this.genderTitle = genderTitle;
    }

    public boolean isGenderShown() {
        return genderShown;
    }

    public boolean isZoneShown() {
        return zoneShown;
    }

    public void setZoneShown(boolean zoneShown) {
        this.zoneShown = zoneShown;
    }

    /**
     * Used by both setFieldsShown overloads; setGender assigns the field directly instead.
     */
    public void setGenderShown(boolean genderShown) {
        this.genderShown = genderShown;
    }

    public boolean isGenderRequired() {
        return genderRequired;
    }

    public boolean isZoneRequired() {
        return zoneRequired;
    }

    public void setZoneRequired(boolean zoneRequired) {
        this.zoneRequired = zoneRequired;
    }

    public boolean isDescriptionRequired() {
        return descriptionRequired;
    }

    public void setDescriptionRequired(boolean descriptionRequired) {
        this.descriptionRequired = descriptionRequired;
    }

    /**
     * Called by setAllFieldsShownRequired to copy the gender shown flag across.
     */
    public void setGenderRequired(boolean genderRequired) {
        this.genderRequired = genderRequired;
    }

    /**
     * Returns CITY unless setLocationType has stored another value.
     */
    public LocationType getLocationType() {
        return locationType;
    }

    /**
     * Stores the given value as is, including null, so a reader may get null after this call.
     */
    public void setLocationType(LocationType locationType) {
        this.locationType = locationType;
    }
}
