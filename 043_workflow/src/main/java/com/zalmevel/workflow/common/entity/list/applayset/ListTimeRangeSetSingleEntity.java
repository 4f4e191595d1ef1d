/*
 * Describes one list time-range entry: a dimension and its display name, a span and a unit kept as
 * strings, a display name, and flags marking the entry as custom-made or as the default choice.
 * The constructors fill different subsets, so unset strings are null and unset flags false.
 */
package com.zalmevel.workflow.common.entity.list.applayset;

import java.io.Serializable;

public class ListTimeRangeSetSingleEntity implements Serializable {
    private static final long serialVersionUID = 2195872683222110291L;

    /**
     * No constructor sets the id; it is null until setId is called.
     */
    private String id;
    //维度
    private String dimension;
    /**
     * Set only through its setter; no constructor fills it even when dimension is given.
     */
    private String dimensionName;
    //时间跨度
    private String timeSetNum;
    //时间单位
    private String timeSetUnit;

    private String timeSetName;
    //该值是否是自定义设置的（只有自定义的可以删除）
    private boolean customTimeSet;

    private boolean selected;//当前维度是否为默认选中的

    public ListTimeRangeSetSingleEntity() {
    }

    /**
     * Sets only the dimension; span, unit, names and id stay null, and customTimeSet and selected
     * stay false.
     */
    public ListTimeRangeSetSingleEntity(String dimension) {
        this.dimension = dimension;
    }

    /**
     * Builds an entry from a span, unit and name, leaving dimension and id null and both flags
     * false, so the entry is neither custom nor selected.
     */
    public ListTimeRangeSetSingleEntity(String timeSetNum, String timeSetUnit, String timeSetName) {
        this.timeSetNum = timeSetNum;
        this.timeSetUnit = timeSetUnit;
        this.timeSetName = timeSetName;
    }

    /**
     * Same as the three-string form, but also sets whether this entry is the default choice;
     * customTimeSet still stays false.
     */
    public ListTimeRangeSetSingleEntity(String timeSetNum, String timeSetUnit, String timeSetName, boolean selected) {
        this.timeSetNum = timeSetNum;
        this.timeSetUnit = timeSetUnit;
        this.timeSetName = timeSetName;
        this.selected = selected;
    }

    public String getDimension() {
        return dimension;
    }

    public void setDimension(String dimension) {
        this.dimension = dimension;
    }

    public String getDimensionName() {
        return dimensionName;
    }

    public void setDimensionName(String dimensionName) {
        this.dimensionName = dimensionName;
    }

    public String getTimeSetName() {
        return timeSetName;
    }

    public void setTimeSetName(String timeSetName) {
        this.timeSetName = timeSetName;
    }

    public String getTimeSetNum() {
        return timeSetNum;
    }

    public void setTimeSetNum(String timeSetNum) {
        this.timeSetNum = timeSetNum;
    }

    public String getTimeSetUnit() {
        return timeSetUnit;
    }

    public void setTimeSetUnit(String timeSetUnit) {
        this.timeSetUnit = timeSetUnit;
    }

    public boolean isCustomTimeSet() {
        return customTimeSet;
    }

    public void setCustomTimeSet(boolean customTimeSet) {
        this.customTimeSet = customTimeSet;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
