/*
 * Holds a country code and a list of ContactRO entries for a sync request; both start null, and
 * the setter keeps the list passed in.
 */
package com.galrolix.framework.service.ro;

import java.util.List;

public class SyncRequestRO {

    private String countryCode;
    private List<ContactRO> contactData;

    public List<ContactRO> getContactData() {
        return contactData;
    }

    public void setContactData(List<ContactRO> contactData) {
        this.contactData = contactData;
    }

    public String getCountryCode() { return countryCode; }

    public void setCountryCode(String countryCode) { this.countryCode = countryCode; }
}
