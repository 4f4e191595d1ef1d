/*
 * Describes one portal view type: an id, a name, an address string, two requirement flags, the
 * supported custom fields, a list of raw field maps and the sub-type entries shown under it as
 * PortalSubTypeEntity objects. Two constructors cover the common shapes, and anything they leave
 * out must be set afterwards through setters. Both flags start false and all lists start null, so
 * readers must handle missing lists.
 */
package com.zalmevel.workflow.common.entity.list.portal;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 首页门户视图类型实体
 *
 */
public class PortalViewTypeEntity implements Serializable {

    private static final long serialVersionUID = 8282282618857527708L;
    /**
     * 实体ID
     */
    private String id;

    /**
     * 实体名称
     */
    private String name;
    /**
     * 后台地址
     */
    private String address;
    /**
     * 是否需要节点条件
     */
    private boolean isNeedNodeCondition;

    /**
     * 是否需要节点操作时间
     */
    private boolean isNeedOptAndRecTime;
    /**
     * 支持的自定义字段列表
     */
    private List<PortalFieldEntity> supportedFields;
    /**
     * eb字段
     */
    private List<Map<String, Object>> ebFields;

    /**
     * 子列表
     */
    private List<PortalSubTypeEntity> subChecks;


    public PortalViewTypeEntity() {

    }

    /**
     * Leaves isNeedNodeCondition and isNeedOptAndRecTime false and supportedFields and ebFields
     * null. The subChecks list is stored by reference, so later changes by the caller remain
     * visible here.
     */
    public PortalViewTypeEntity(String id, String name, String address, List<PortalSubTypeEntity> subChecks) {

        this.id = id;
        this.name = name;
        this.address = address;
        this.subChecks = subChecks;
    }

    /**
     * Adds the node-condition flag and the supported-field list, but isNeedOptAndRecTime stays
     * false and ebFields stays null; these two can only be filled through their setters.
     */
    public PortalViewTypeEntity(String id, String name, String address, boolean isNeedNodeCondition, List<PortalFieldEntity> supportedFields, List<PortalSubTypeEntity> subChecks) {

        this.id = id;
        this.name = name;
        this.address = address;
        this.isNeedNodeCondition = isNeedNodeCondition;
        this.supportedFields = supportedFields;
        this.subChecks = subChecks;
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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public List<PortalSubTypeEntity> getSubChecks() {
        return subChecks;
    }

    public void setSubChecks(List<PortalSubTypeEntity> subChecks) {
        this.subChecks = subChecks;
    }

    /**
     * Following bean naming for a field with an is prefix, this getter and setNeedNodeCondition
     * expose the property needNodeCondition.
     */
    public boolean isNeedNodeCondition() {
        return isNeedNodeCondition;
    }

    public void setNeedNodeCondition(boolean needNodeCondition) {
        isNeedNodeCondition = needNodeCondition;
    }

    public List<PortalFieldEntity> getSupportedFields() {
        return supportedFields;
    }

    public void setSupportedFields(List<PortalFieldEntity> supportedFields) {
        this.supportedFields = supportedFields;
    }

    /**
     * Neither constructor sets this flag, so it is false unless setNeedOptAndRecTime(true) is
     * called.
     */
    public boolean isNeedOptAndRecTime() {
        return isNeedOptAndRecTime;
    }

    public void setNeedOptAndRecTime(boolean needOptAndRecTime) {
        isNeedOptAndRecTime = needOptAndRecTime;
    }

    /**
     * Returns null unless setEbFields was called, because neither constructor assigns this list.
     */
    public List<Map<String, Object>> getEbFields() {
        return ebFields;
    }

    public void setEbFields(List<Map<String, Object>> ebFields) {
        this.ebFields = ebFields;
    }
}
