/*
 * Request DTO for submitting maintained layout data. It extends the request parameters with the
 * submitted form values, two log strings describing the scope and the content of the change, a
 * flag for including sub-departments, and how existing values are treated (cover, append or
 * clear).
 */
package com.zalmevel.workflow.engine.maintain.dto;

import java.io.Serializable;
import java.util.Map;

public class WfpMaintainLayoutDataDTO extends WfpMaintainRequestParamsDTO implements Serializable {

    /**
     * 提交的表单数据
     */
    private Map<String, Object> formDatas;
    /**
     * 维护适用范围日志字符串
     */
    private String rangeLogStr;
    /**
     * 维护内容日志字符串
     */
    private String itemLogStr;
    /**
     * 是否包含子部门，默认 包含 1, 不包含0
     */
    private int containSubDept = 1;

    /**
     * 覆盖类型：0覆盖，1追加，2清空
     */
    private int coverType = 0;

    /**
     * No default value, so this stays null until it is set.
     */
    public Map<String, Object> getFormDatas() {
        return formDatas;
    }

    public void setFormDatas(Map<String, Object> formDatas) {
        this.formDatas = formDatas;
    }

    public String getRangeLogStr() {
        return rangeLogStr;
    }

    public void setRangeLogStr(String rangeLogStr) {
        this.rangeLogStr = rangeLogStr;
    }

    public String getItemLogStr() {
        return itemLogStr;
    }

    public void setItemLogStr(String itemLogStr) {
        this.itemLogStr = itemLogStr;
    }

    /**
     * Defaults to 1 (include) when the request does not set it.
     */
    public int getContainSubDept() {
        return containSubDept;
    }

    public void setContainSubDept(int containSubDept) {
        this.containSubDept = containSubDept;
    }

    /**
     * Defaults to 0, which means cover.
     */
    public int getCoverType() {
        return coverType;
    }

    public void setCoverType(int coverType) {
        this.coverType = coverType;
    }

    /**
     * Prints only this class's own fields; inherited values such as workflowIds and cardCode are
     * left out, so logs of this object do not show which workflows it targets.
     */
    @Override
    public String toString() {
        return "WfpMaintainLayoutDataDTO{" +
                "formDatas=" + formDatas +
                ", rangeLogStr='" + rangeLogStr + '\'' +
                ", itemLogStr='" + itemLogStr + '\'' +
                ", containSubDept=" + containSubDept +
                ", coverType=" + coverType +
                '}';
    }
}
