/*
 * ORMLite row for one area in the area_info table. An area links to its parent through parent_id,
 * which matches the parent's area_id. The type values are stored as strings. Java field names
 * differ from the column names, so raw queries must use the column names.
 */
package com.yf.ot.data.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 省市区, type: 2 省, 3 市, 4 区; parent_id 为上一级的 area_id
 */
@DatabaseTable(tableName = "area_info")
public class AreaInfo {
    /**
     * Local primary key generated by the database, separate from area_id.
     */
    @DatabaseField(generatedId = true)
    private int id;

    /**
     * Compared as text, so a city is the string "3" rather than the number 3.
     */
    @DatabaseField(columnName = "type")
    private String type;

    /**
     * A query such as where().eq("parentid", "110000") matches the column name "parentid", while
     * the Java field is named parent_id.
     */
    @DatabaseField(columnName = "parentid")
    private String parent_id;

    @DatabaseField(columnName = "areaid")
    private String area_id;

    @DatabaseField(columnName = "code")
    private String code;

    @DatabaseField(columnName = "name")
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public String getArea_id() {
        return area_id;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
