/*
 * Holds one workflow path row for a data-source list: its id, name, icon, the id of the parent
 * workflow type it sits under, and three counts. It is a plain mutable bean with no logic, and
 * each getter returns exactly what the matching setter last stored.
 */
package com.zalmevel.workflow.common.entity.list.datasource;

import java.io.Serializable;

public class DSWorkflowPathEntity implements Serializable {

    /** 流程路径id */
    private long id;
    /** 流程路径名称 */
    private String name;
    /** 未读数量 */
    private String unReadCount;
    /** 反馈数量 */
    private String feedBackCount;
    /** 全部数量 */
    private String allCount;
    /** 路径图标 */
    private String icon;
    /** 父级流程类型id */
    private long supWfType;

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
     * The counts are held as text, so any number formatting happens before setUnReadCount is
     * called, and an unset count comes back as null.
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

    /**
     * Returns 0 until setSupWfType is called, because a primitive long field defaults to zero.
     */
    public long getSupWfType() {
        return this.supWfType;
    }

    public void setSupWfType(final long supWfType) {
        this.supWfType = supWfType;
    }
}
