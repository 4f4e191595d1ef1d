/*
 * Bundles what is needed to log a change to a personal or custom setting: the new value, the user
 * who made it, the log type, the affected custom-set types and a page id.
 */
package com.zalmevel.workflow.common.dto.customset;

import com.zalmevel.workflow.common.constant.list.customset.CustomSetTypeEnum;
import com.zalmevel.workflow.common.constant.list.personalSet.PersonalSetLogTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable without a declared serialVersionUID. newValue is an Object, so serializing succeeds
 * only when a non-null stored value is itself serializable.
 */
public class CustomSetLogParamDto implements Serializable {
    /**
     * newValue
     */
    private Object newValue;
    /**
     * user
     */
    private WeaUser user;

    /**
     * logTypeEnum
     */
    private PersonalSetLogTypeEnum logTypeEnum;
    /**
     * customSetTypeEnums
     */
    private List<CustomSetTypeEnum> customSetTypeEnums;

    /**
     * page 标识
     */
    private String pageUid;

    public CustomSetLogParamDto() {
    }

    /**
     * customSetTypeEnums and pageUid stay null with this form.
     */
    public CustomSetLogParamDto(Object newValue, WeaUser user, PersonalSetLogTypeEnum logTypeEnum) {
        this.newValue = newValue;
        this.user = user;
        this.logTypeEnum = logTypeEnum;
    }

    /**
     * No constructor sets pageUid; it must be filled through setPageUid.
     */
    public CustomSetLogParamDto(Object newValue, WeaUser user, PersonalSetLogTypeEnum logTypeEnum, List<CustomSetTypeEnum> customSetTypeEnums) {
        this.newValue = newValue;
        this.user = user;
        this.logTypeEnum = logTypeEnum;
        this.customSetTypeEnums = customSetTypeEnums;
    }

    /**
     * The static type is lost, so callers must cast the value back to the type they stored.
     */
    public Object getNewValue() {
        return newValue;
    }

    public void setNewValue(Object newValue) {
        this.newValue = newValue;
    }

    public WeaUser getUser() {
        return user;
    }

    public void setUser(WeaUser user) {
        this.user = user;
    }

    public PersonalSetLogTypeEnum getLogTypeEnum() {
        return logTypeEnum;
    }

    public void setLogTypeEnum(PersonalSetLogTypeEnum logTypeEnum) {
        this.logTypeEnum = logTypeEnum;
    }

    public List<CustomSetTypeEnum> getCustomSetTypeEnums() {
        return customSetTypeEnums;
    }

    public void setCustomSetTypeEnums(List<CustomSetTypeEnum> customSetTypeEnums) {
        this.customSetTypeEnums = customSetTypeEnums;
    }

    public String getPageUid() {
        return pageUid;
    }

    public void setPageUid(String pageUid) {
        this.pageUid = pageUid;
    }
}
