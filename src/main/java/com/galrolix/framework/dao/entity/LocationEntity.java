/*
 * Maps one row of the ORMLite "location" table: a postal address split into street, postal code,
 * city, country and two area levels with codes, plus optional coordinates. Besides the column
 * accessors it builds a multi-line display address on first request and keeps it in memory. That
 * display string is not a column, so it is rebuilt after the entity is reloaded.
 */
package com.galrolix.framework.dao.entity;

import com.galrolix.framework.dao.LocationDaoImpl;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "location", daoClass = LocationDaoImpl.class)
public class LocationEntity {

    /**
     * Generated by the database on insert; an entity that has not been saved yet reads 0.
     */
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private String address;

    @DatabaseField
    private String postalCode;

    @DatabaseField
    private String city;

    @DatabaseField
    private String countryCode;

    @DatabaseField
    private String country;

    @DatabaseField
    private String area1;

    @DatabaseField
    private String area1Code;

    @DatabaseField
    private String area2;

    @DatabaseField
    private String area2Code;

    /**
     * Boxed so a location without coordinates stores null rather than 0.0, which is a real
     * position.
     */
    @DatabaseField
    private Double latitude;

    @DatabaseField
    private Double longitude;

    /**
     * Getters
     */
    public int getId() {
        // Read-only from this class; no setter exists, so only ORMLite assigns it.
        return id;
    }

    public String getAddress() {
        return address;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getCity() {
        return city;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountry() {
        return country;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getArea1() {
        return area1;
    }

    public String getArea1Code() {
        return area1Code;
    }

    public String getArea2() {
        return area2;
    }

    public String getArea2Code() {
        return area2Code;
    }

    /**
     * Setters
     */
    public void setAddress(String address) {
        this.address = address;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setArea1(String area1) {
        this.area1 = area1;
    }

    public void setArea1Code(String area1Code) {
        this.area1Code = area1Code;
    }

    public void setArea2(String area2) {
        this.area2 = area2;
    }

    public void setArea2Code(String area2Code) {
        this.area2Code = area2Code;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        // Null coordinates print as "null"; %f accepts a null Double.
        return String.format("Location => id:%d - address:%s - postalCode:%s - city:%s - countryCode:%s - country:%s - latitude:%f - longitude:%f", this.getId(), this.getAddress(), this.getPostalCode(), this.getCity(), this.getCountryCode(), this.getCountry(), this.getLatitude(), this.getLongitude());
    }

    /****************** Formatted Address *******************/

    private String formattedAddress;

    /**
     * Get the formatted address to display.
     */
    public String getFormattedAddress(){
        // Built once and cached; the setters do not clear it, so calling setFormattedAddress(null)
        // forces a rebuild after later edits.
        if( formattedAddress == null ){
            StringBuilder addr = new StringBuilder();
            if( getAddress() != null ){
                addr.append( getAddress() );
            }
            // Postal code and city share one line, with a line break before it only if a street
            // was written.
            if( getPostalCode() != null || getCity() != null ){
                if( addr.length() > 0 ){
                    addr.append("\n");
                }

                if( getPostalCode() != null ){
                    addr.append( getPostalCode() );
                    // The space appears only when both parts exist, so postal code "75001" with no
                    // city gives "75001", not "75001 ".
                    if( getCity() != null ){
                        addr.append(" ");
                    }
                }
                if( getCity() != null ){
                    addr.append( getCity() );
                }
            }
            if( getCountry() != null ){
                // Example: street "1 Main St", postal code "75001", city "Paris", country "France"
                // gives "1 Main St\n75001 Paris\nFrance". The country always gets a leading line
                // break, so a location with only a country yields "\nFrance".
                addr.append("\n").append( getCountry() );
            }
            formattedAddress = addr.toString();
        }
        return formattedAddress;
    }

    /**
     * Lets a caller supply display text directly, or pass null so the next getter call rebuilds it
     * from the fields.
     */
    public void setFormattedAddress(String formattedAddress) {
        this.formattedAddress = formattedAddress;
    }
}
