/*
 * Entity form of the submitted layout data. It adds the form values, the sub-department flag and
 * the cover type to the base parameters; unlike the DTO it has no log strings, and it has a user
 * through its parent.
 */
package com.zalmevel.workflow.engine.maintain.entity;

import java.io.Serializable;
import java.util.Map;

public class WfpMaintainLayoutDataEntity extends WfpMaintainBaseParamsEntity implements Serializable {

    /**
     * 提交的表单数据
     */
    private Map<String, Object> formDatas;
    /**
     * 是否包含子部门，默认 包含 1, 不包含0
     */
    private int containSubDept = 1;

    /**
     * 覆盖类型：0覆盖，1追加，2清空
     */
    private int coverType = 0;

    /**
     * Null until set; no empty map is created by default.
     */
    public Map<String, Object> getFormDatas() {
        return formDatas;
    }

    public void setFormDatas(Map<String, Object> formDatas) {
        this.formDatas = formDatas;
    }


    /**
     * Defaults to 1 (include).
     */
    public int getContainSubDept() {
        return containSubDept;
    }

    public void setContainSubDept(int containSubDept) {
        this.containSubDept = containSubDept;
    }

    /**
     * Defaults to 0 (cover).
     */
    public int getCoverType() {
        return coverType;
    }

    public void setCoverType(int coverType) {
        this.coverType = coverType;
    }

    /**
     * Omits inherited fields such as user and workflowIds.
     */
    @Override
    public String toString() {
        return "WfpMaintainLayoutDataEntity{" +
                "formDatas=" + formDatas +
                ", containSubDept=" + containSubDept +
                ", coverType=" + coverType +
                '}';
    }
}
