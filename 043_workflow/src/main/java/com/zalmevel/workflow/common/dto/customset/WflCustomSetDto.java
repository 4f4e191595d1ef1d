/*
 * Carries custom-setting data for several users at once: user ids, setting codes and string values
 * as lists, plus a dimension string, tenant key and module number.
 */
package com.zalmevel.workflow.common.dto.customset;

import java.io.Serializable;
import java.util.List;

/**
 * The three list fields have no access modifier, so other classes in this package can read and
 * write them without the setters.
 */
public class WflCustomSetDto implements Serializable {
    /**
     * 人的id
     */
    List<Long> userIds;
    /**
     * 唯一索引
     */
    List<Integer> setCodes;
    /**
     * 对应的值（JAVA项，多项之间用逗号隔开）
     */
    List<String> setValues;
    /**
     * 维典
     */
    private String dimension;
    /**
     * 租户标识
     */
    private String tenantKey;
    /**
     * 模块
     */
    private Integer setModule;

    public List<Long> getUserIds() {
        return userIds;
    }

    public void setUserIds(List<Long> userIds) {
        this.userIds = userIds;
    }

    public List<Integer> getSetCodes() {
        return setCodes;
    }

    public void setSetCodes(List<Integer> setCodes) {
        this.setCodes = setCodes;
    }

    /**
     * Nothing here ties this list's length to setCodes or userIds; any pairing is up to the code
     * that reads them.
     */
    public List<String> getSetValues() {
        return setValues;
    }

    public void setSetValues(List<String> setValues) {
        this.setValues = setValues;
    }

    public String getDimension() {
        return dimension;
    }

    public void setDimension(String dimension) {
        this.dimension = dimension;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    /**
     * Integer rather than int, so null means no module was given.
     */
    public Integer getSetModule() {
        return setModule;
    }

    public void setSetModule(Integer setModule) {
        this.setModule = setModule;
    }
}
