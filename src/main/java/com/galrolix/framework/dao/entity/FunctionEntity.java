/*
 * Maps one row of the ORMLite "function" table: a named, ordered item owned by a required profile,
 * with optional server id and picture URLs. Functions form a tree through the nullable
 * parentFunction link, and ORMLite fills childrenFunctions and functionParameters lazily from rows
 * that point back at this one. Sorting uses orderNum, with a missing value counted as zero.
 */
package com.galrolix.framework.dao.entity;

import com.galrolix.framework.dao.FunctionDaoImpl;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "function", daoClass = FunctionDaoImpl.class)
public class FunctionEntity implements Comparable<FunctionEntity> {

    /**
     * Lowercase string forms of the FunctionType names, for use with the String type column rather
     * than the enum.
     */
    public static final String MAP = "map";
    public static final String PROFILE = "profile";
    public static final String REST = "rest";
    public static final String WEB = "web";
    public static final String UNDEFINED = "undefined";
    public static final String DEFAULT = "default";

    @DatabaseField(generatedId = true)
    private Integer id;

    @DatabaseField
    private String identifier;

    @DatabaseField
    private String type;

    @DatabaseField
    private Long idServer;

    @DatabaseField
    private String name;

    @DatabaseField
    private Integer orderNum;

    @DatabaseField
    private String pictureUrl;

    @DatabaseField
    private String thumbnailUrl;

    @DatabaseField(canBeNull = false, foreign = true)
    private ProfileEntity profile;

    /**
     * Null for a top-level function; set on a child to point at its parent row.
     */
    @DatabaseField(canBeNull = true, foreign = true)
    private FunctionEntity parentFunction;

    /**
     * Lazy collection, loaded from the database when iterated, of functions whose parentFunction
     * is this row; null until ORMLite has built the entity.
     */
    @ForeignCollectionField(eager = false)
    private ForeignCollection<FunctionEntity> childrenFunctions;

    /**
     * Lazy collection of parameter rows that reference this function, filled by ORMLite like
     * childrenFunctions.
     */
    @ForeignCollectionField(eager = false)
    private ForeignCollection<FunctionParameterEntity> functionParameters;

    public Integer getId() {
        return id;
    }

    public Integer getOrderNum() {
        // A null orderNum reads as 0, so compareTo never unboxes null and unordered items sort
        // with those ordered 0.
        return orderNum == null ? Integer.valueOf(0) : orderNum;
    }

    public void setOrderNum(Integer orderNum) {
        this.orderNum = orderNum;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Long getIdServer() {
        return idServer;
    }

    public void setIdServer(Long idServer) {
        this.idServer = idServer;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPictureUrl(){
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getThumbnailUrl(){
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public ProfileEntity getProfile() {
        return profile;
    }

    public void setProfile(ProfileEntity profile) {
        this.profile = profile;
    }

    public FunctionEntity getParentFunction() {
        return this.parentFunction;
    }

    public void setParentFunction(FunctionEntity parentFunction) {
        this.parentFunction = parentFunction;
    }

    public ForeignCollection<FunctionEntity> getChildrenFunctions() {
        return childrenFunctions;
    }

    public ForeignCollection<FunctionParameterEntity> getFunctionParameters() {
        return functionParameters;
    }

    @Override
    public int compareTo(FunctionEntity another) {
        // Ascending by orderNum: 3 against an unset value compares 3 with 0 and returns a positive
        // number, so the unset one sorts first; equal orders return 0.
        return this.getOrderNum().compareTo(another.getOrderNum());
    }

    @Override
    public String toString() {
        // Null fields such as the id of an unsaved entity print as "null" here; %d accepts a null
        // Integer or Long.
        return String.format("FunctionInstance => id:%d - idServer:%d - name:%s - type:%s - orderNum:%d - pictureUrl:%s - thumbnailUrl:%s", this.getId(), this.getIdServer(), this.getName(), this.getType(), this.getOrderNum(), this.getPictureUrl(), this.getThumbnailUrl());
    }
}
