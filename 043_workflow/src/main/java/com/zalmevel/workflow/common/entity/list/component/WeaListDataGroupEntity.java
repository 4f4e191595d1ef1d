/*
 * Describes one node of a grouping tree for list data: a category with id and display names, an
 * icon, expand and drag settings, an item count, a float sibling order, and optional sub-company
 * details. Nodes link upward through parentType rather than holding children, so a tree is walked
 * from a node toward its root. The three argument-taking constructors build a node at increasing
 * levels of detail and mark it both expandable and expanded, while the no-argument constructor
 * leaves both false. multiTypeName and parentType are filled only through setters.
 */
package com.zalmevel.workflow.common.entity.list.component;

import java.io.Serializable;
import java.time.LocalDateTime;

public class WeaListDataGroupEntity implements Serializable {

    /**
     * Fixed stream version id; Java serialization rejects a stream whose id differs from this one.
     */
    private static final long serialVersionUID = -7722765518531786034L;

    /**
     * 目录分类ID
     */
    private String id;
    /**
     * 目录分类名称
     */
    private String typename;

    /**
     * 多目录分类名称
     */
    private String multiTypeName;
    /**
     * 是否可展开
     */
    private boolean expandable;
    /**
     * 是否展开
     */
    private boolean isexpand;
    /**
     * 图标ID
     */
    private String iconId;
    /**
     * 父目录对象
     */
    private WeaListDataGroupEntity parentType;

    /**
     * 目录分类是否支持拖动
     */
    private boolean draggable;

    /**
     * 目录分类下的数量
     */
    private int count;

    /**
     * 同级排序
     */
    private float dsporder;

    /**
     * 分部名称
     */
    private String subCompanyName;

    /**
     * 分部类型
     */
    private int subCompanyType;

    /**
     * 分部ID
     */
    private long subCompanyId;

    /**
     * 分部节点创建日期
     */
    private LocalDateTime createTime;

    public WeaListDataGroupEntity() {
    }

    /**
     * Base form for nodes without sub-company data; expandable and isexpand are forced to true
     * here, so a caller that wants a collapsed node must call setIsexpand(false) afterwards.
     */
    public WeaListDataGroupEntity(String id, String typename, boolean draggable, int count, String iconId, float dsporder) {
        this.id = id;
        this.typename = typename;
        this.draggable = draggable;
        this.count = count;
        this.expandable = true;
        this.isexpand = true;
        this.iconId = iconId;
        this.dsporder = dsporder;
    }

    /**
     * Same as the six-argument form plus subCompanyName; subCompanyType and subCompanyId stay 0
     * and createTime stays null.
     */
    public WeaListDataGroupEntity(String id, String typename, boolean draggable, int count, String iconId, float dsporder, String subCompanyName) {
        this.id = id;
        this.typename = typename;
        this.draggable = draggable;
        this.count = count;
        this.expandable = true;
        this.isexpand = true;
        this.iconId = iconId;
        this.dsporder = dsporder;
        this.subCompanyName = subCompanyName;
    }

    /**
     * Full sub-company form, which also records the sub-company type, the sub-company id and the
     * node's creation time.
     */
    public WeaListDataGroupEntity(String id, String typename, boolean draggable, int count, String iconId
            , float dsporder, String subCompanyName, int subCompanyType, long subCompanyId, LocalDateTime createTime) {
        this.id = id;
        this.typename = typename;
        this.draggable = draggable;
        this.count = count;
        this.expandable = true;
        this.isexpand = true;
        this.iconId = iconId;
        this.dsporder = dsporder;
        this.subCompanyName = subCompanyName;
        this.subCompanyType = subCompanyType;
        this.subCompanyId = subCompanyId;
        this.createTime = createTime;
    }

    public int getSubCompanyType() {
        return subCompanyType;
    }

    public void setSubCompanyType(int subCompanyType) {
        this.subCompanyType = subCompanyType;
    }

    public long getSubCompanyId() {
        return subCompanyId;
    }

    public void setSubCompanyId(long subCompanyId) {
        this.subCompanyId = subCompanyId;
    }

    public LocalDateTime getCreateTime() {
        return createTime;
    }

    public void setCreateTime(LocalDateTime createTime) {
        this.createTime = createTime;
    }

    public String getSubCompanyName() {
        return subCompanyName;
    }

    public void setSubCompanyName(String subCompanyName) {
        this.subCompanyName = subCompanyName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public int getCount() {
        return count;
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public String getMultiTypeName() {
        return multiTypeName;
    }

    public void setMultiTypeName(String multiTypeName) {
        this.multiTypeName = multiTypeName;
    }

    public boolean isExpandable() {
        return expandable;
    }

    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
    }

    /**
     * The accessor is built from the field name isexpand as it stands, so bean introspection
     * reports the property as isexpand.
     */
    public boolean isIsexpand() {
        return isexpand;
    }

    public void setIsexpand(boolean isexpand) {
        this.isexpand = isexpand;
    }

    /**
     * Returns the stored parent node itself, not a copy, or null when no parent was set.
     */
    public WeaListDataGroupEntity getParentType() {
        return parentType;
    }

    public void setParentType(WeaListDataGroupEntity parentType) {
        this.parentType = parentType;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getIconId() {
        return iconId;
    }

    public void setIconId(String iconId) {
        this.iconId = iconId;
    }

    public float getDsporder() {
        return dsporder;
    }

    public void setDsporder(float dsporder) {
        this.dsporder = dsporder;
    }

    @Override
    public String toString() {
        // Prints the parent through its own toString, so the output grows with the depth of the
        // chain. The chain must not loop back on itself, or the recursion never ends and overflows
        // the stack.
        return "WeaListDataGroupEntity{" +
                "id='" + id + '\'' +
                ", typename='" + typename + '\'' +
                ", multiTypeName='" + multiTypeName + '\'' +
                ", expandable=" + expandable +
                ", isexpand=" + isexpand +
                ", iconId='" + iconId + '\'' +
                ", parentType=" + parentType +
                ", draggable=" + draggable +
                ", count=" + count +
                ", dsporder=" + dsporder +
                ", subCompanyName='" + subCompanyName + '\'' +
                ", subCompanyType=" + subCompanyType +
                ", subCompanyId=" + subCompanyId +
                ", createTime=" + createTime +
                '}';
    }
}
