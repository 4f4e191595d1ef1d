/*
 * Carries a quick-apply result for the flow center: new-flow entries grouped by String key, a page
 * open type and a list of flow type options. It is Serializable with a fixed serialVersionUID.
 */
package com.zalmevel.workflow.common.dto.flowcenter.res;

import com.zalmevel.workflow.common.dto.flowcenter.ScopeOptions;
import com.zalmevel.workflow.common.entity.list.newflow.NewFlowDataEntity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 流程中心，快速申请返回结果实体类
 */
public class QuickApplyRes implements Serializable {

    /**
     * A fixed version id keeps previously serialized forms readable after compatible class
     * changes; changing it makes older serialized forms fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -6429346091300631634L;

    /**
     * Each key maps to a list of entries. Being map keys, the groups cannot repeat, while a list
     * may be empty or null.
     */
    private Map<String, List<NewFlowDataEntity>> newFlowDatas;

    private String flowPageOpenType;

    private List<ScopeOptions> flowTypeOptions;

    public QuickApplyRes() {
    }

    /**
     * Stores the three references as given, without copying.
     */
    public QuickApplyRes(Map<String, List<NewFlowDataEntity>> newFlowDatas, String flowPageOpenType, List<ScopeOptions> flowTypeOptions) {
        this.newFlowDatas = newFlowDatas;
        this.flowPageOpenType = flowPageOpenType;
        this.flowTypeOptions = flowTypeOptions;
    }

    public Map<String, List<NewFlowDataEntity>> getNewFlowDatas() {
        return newFlowDatas;
    }

    public void setNewFlowDatas(Map<String, List<NewFlowDataEntity>> newFlowDatas) {
        this.newFlowDatas = newFlowDatas;
    }

    public String getFlowPageOpenType() {
        return flowPageOpenType;
    }

    public void setFlowPageOpenType(String flowPageOpenType) {
        this.flowPageOpenType = flowPageOpenType;
    }

    public List<ScopeOptions> getFlowTypeOptions() {
        return flowTypeOptions;
    }

    public void setFlowTypeOptions(List<ScopeOptions> flowTypeOptions) {
        this.flowTypeOptions = flowTypeOptions;
    }
}
