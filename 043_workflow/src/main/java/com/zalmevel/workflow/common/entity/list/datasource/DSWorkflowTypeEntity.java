/*
 * Holds one workflow type row for a data-source list: its id, name, parent type id, icon and three
 * counts kept as text. It has no logic, and every accessor reads or writes a single field
 * directly.
 */
package com.zalmevel.workflow.common.entity.list.datasource;

import java.io.Serializable;

public class DSWorkflowTypeEntity implements Serializable {

    /** 流程类型id */
    private long id;
    /** 流程类型名称 */
    private String name;
    /** 父id */
    private long ptypeId;
    /** 未读数量 */
    private String unReadCount;
    /** 反馈数量 */
    private String feedBackCount;
    /** 全部数量 */
    private String allCount;
    /** 图标 */
    private String icon;

    public long getId() {
        return this.id;
    }

    public void setId(final long id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    /**
     * Returns 0 while no parent id has been set, since ptypeId is a primitive long, so an unset
     * parent and a parent id of zero look the same to callers.
     */
    public long getPtypeId() {
        return this.ptypeId;
    }

    public void setPtypeId(final long ptypeId) {
        this.ptypeId = ptypeId;
    }

    /**
     * Returns null until set, and because the value is a string rather than a number it comes back
     * exactly as stored.
     */
    public String getUnReadCount() {
        return this.unReadCount;
    }

    public void setUnReadCount(final String unReadCount) {
        this.unReadCount = unReadCount;
    }

    public String getFeedBackCount() {
        return this.feedBackCount;
    }

    public void setFeedBackCount(final String feedBackCount) {
        this.feedBackCount = feedBackCount;
    }

    public String getAllCount() {
        return this.allCount;
    }

    public void setAllCount(final String allCount) {
        this.allCount = allCount;
    }

    public String getIcon() {
        return this.icon;
    }

    public void setIcon(final String icon) {
        this.icon = icon;
    }
}
