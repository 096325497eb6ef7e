/*
 * An ORMLite row of "profile_list_section": a named, ordered section that belongs to one
 * ProfileListEntity and owns a lazy, ordered collection of ProfileListItemEntity rows.
 */
package com.galrolix.framework.dao.entity;

import com.galrolix.framework.dao.ProfileListSectionDaoImpl;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "profile_list_section", daoClass = ProfileListSectionDaoImpl.class)
public class ProfileListSectionEntity {

    /**
     * generatedId means the database assigns this key on create, so leave it null for new rows.
     */
    @DatabaseField(generatedId = true)
    private Integer id;

    @DatabaseField
    private String name;

    @DatabaseField
    private Integer orderNum;

    /**
     * Only the list's id is stored, and it must be set before create because the column is NOT
     * NULL.
     */
    @DatabaseField(canBeNull = false, foreign = true)
    private ProfileListEntity list;

    /**
     * Items point back here through their own foreign field. They are loaded lazily on each
     * iteration and ordered ascending by orderNum.
     */
    @ForeignCollectionField(orderColumnName = "orderNum", eager = false)
    private ForeignCollection<ProfileListItemEntity> items;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(Integer orderNum) {
        this.orderNum = orderNum;
    }

    public ProfileListEntity getList() {
        return list;
    }

    public void setList(ProfileListEntity list) {
        this.list = list;
    }

    public ForeignCollection<ProfileListItemEntity> getItems() {
        return items;
    }

    public void setItems(ForeignCollection<ProfileListItemEntity> items) {
        this.items = items;
    }

}
