/*
 * Common request parameters for a multilang operation: which table field, which target id, whether
 * the input box value is recorded, and a free map of extra values. The fields are package-private,
 * so WfpMultilangSetDto in the same package sets them directly.
 */
package com.zalmevel.workflow.pathdef.multilang.entity;

import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;

import java.io.Serializable;
import java.util.Map;

/**
 * 小地球公共参数
 */
public class WfpMultilangCommonParam implements Serializable {
    /*使用的标+字段*/
    String tablefield;
    /*相关的ID*/
    String targetId;
    /*是否记录输入框的值*/
    boolean needRecodInputValue;
    /**
     * Extra values with no fixed keys. Neither constructor here sets it, so it stays null until
     * setOtherParams is called.
     */
    Map<String, Object> otherParams;

    public WfpMultilangCommonParam() {
    }

    /**
     * Takes both the record flag and the table field string from the enum, so the two always match
     * that enum constant.
     */
    public WfpMultilangCommonParam(WfpMultiLangTableFieldConfEnum tableFieldConfEnum, String targetId) {
        this.needRecodInputValue = tableFieldConfEnum.isNeedRecodInputValue();
        this.tablefield = WfpMultiLangTableFieldConfEnum.getTableFieldStr(tableFieldConfEnum);
        this.targetId = targetId;
    }

    public String getTablefield() {
        return tablefield;
    }

    public void setTablefield(String tablefield) {
        this.tablefield = tablefield;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public boolean isNeedRecodInputValue() {
        return needRecodInputValue;
    }

    public void setNeedRecodInputValue(boolean needRecodInputValue) {
        this.needRecodInputValue = needRecodInputValue;
    }

    public Map<String, Object> getOtherParams() {
        return otherParams;
    }

    public void setOtherParams(Map<String, Object> otherParams) {
        this.otherParams = otherParams;
    }
}
