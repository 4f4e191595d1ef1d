/*
 * Serializable value object for one portal sub-type entry, holding an id, a display name, help
 * text and a default-display flag. It is filled either through the four-argument constructor or
 * through setters, and it contains no other logic.
 */
package com.zalmevel.workflow.common.entity.list.portal;

import java.io.Serializable;

/**
 * 首页门户子类型实体
 *
 */
public class PortalSubTypeEntity implements Serializable {

    private static final long serialVersionUID = -6975732906358829339L;
    /**
     * 实体ID
     */
    private String id;

    /**
     * 实体名称
     */
    private String name;
    /**
     * 帮助内容
     */
    private String helpTips;
    /**
     * 是否默认展示
     */
    private boolean isDefaultShow;

    public PortalSubTypeEntity() {
    }

    public PortalSubTypeEntity(String id, String name, String helpTips, boolean isDefaultShow) {
        this.id = id;
        this.name = name;
        this.helpTips = helpTips;
        this.isDefaultShow = isDefaultShow;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public String getHelpTips() {
        return helpTips;
    }

    public void setHelpTips(String helpTips) {
        this.helpTips = helpTips;
    }


    /**
     * Because the field is named isDefaultShow, the bean accessors are isDefaultShow and
     * setDefaultShow, which exposes a property named defaultShow rather than isDefaultShow.
     */
    public boolean isDefaultShow() {
        return isDefaultShow;
    }

    public void setDefaultShow(boolean defaultShow) {
        isDefaultShow = defaultShow;
    }
}
