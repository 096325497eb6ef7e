/*
 * Maps one row of the function_parameter table through ORMLite: a name and value pair tied by a
 * required foreign key to the FunctionEntity it belongs to, read and written through
 * FunctionParameterDaoImpl.
 */
package com.galrolix.framework.dao.entity;

import com.galrolix.framework.dao.FunctionParameterDaoImpl;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One named parameter of a FunctionEntity, e.g. the url of a web function.
 */
@DatabaseTable(tableName = "function_parameter", daoClass = FunctionParameterDaoImpl.class)
public class FunctionParameterEntity {

    /**
     * Filled in by the database when the row is created; it stays null on an entity that has not
     * been inserted yet.
     */
    @DatabaseField(generatedId = true)
    private Integer id;

    @DatabaseField
    private String name;

    @DatabaseField
    private String value;

    /**
     * Only the function's id is stored, and the column cannot be null, so setFunction must be
     * called before the row is created.
     */
    @DatabaseField(canBeNull = false, foreign = true)
    private FunctionEntity function;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setFunction(FunctionEntity function) {
        this.function = function;
    }
}
