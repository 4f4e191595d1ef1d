/*
 * Carries string parameters for a flow form context: flow id, create flag, source type, operator
 * rule trigger id and module, batch maintain flag, owning scene and its id, and form id. All
 * fields are Strings, including those that look like flags or ids, so parsing and validation fall
 * to whoever reads them. Nothing has a default; each unset field reads as null.
 */
package com.zalmevel.workflow.common.dto.nodeoperator;

import java.io.Serializable;

/**
 * 流程表单参数Dto
 */
public class WfEbFormParamsDto implements Serializable {
    private String workflowId;
    /**
     * A String rather than a boolean, so any text may be set, and callers decide what counts as
     * true.
     */
    private String isCreate;
    private String sourceType;
    private String operatorRuleTriggerId;
    /**
     * The setter assigns this field without "this." because the parameter name differs from the
     * field name in case.
     */
    private String OperatorRuleTriggerModule;
    private String batchMaintain;
    private String belongSceneId;
    private String belongScene;
    private String ebFormId;

    public String getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(String workflowId) {
        this.workflowId = workflowId;
    }

    public String getIsCreate() {
        return isCreate;
    }

    public void setIsCreate(String isCreate) {
        this.isCreate = isCreate;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getOperatorRuleTriggerId() {
        return operatorRuleTriggerId;
    }

    public void setOperatorRuleTriggerId(String operatorRuleTriggerId) {
        this.operatorRuleTriggerId = operatorRuleTriggerId;
    }

    public String getOperatorRuleTriggerModule() {
        return OperatorRuleTriggerModule;
    }

    public void setOperatorRuleTriggerModule(String operatorRuleTriggerModule) {
        OperatorRuleTriggerModule = operatorRuleTriggerModule;
    }

    public String getBatchMaintain() {
        return batchMaintain;
    }

    public void setBatchMaintain(String batchMaintain) {
        this.batchMaintain = batchMaintain;
    }

    public String getBelongSceneId() {
        return belongSceneId;
    }

    public void setBelongSceneId(String belongSceneId) {
        this.belongSceneId = belongSceneId;
    }

    public String getBelongScene() {
        return belongScene;
    }

    public void setBelongScene(String belongScene) {
        this.belongScene = belongScene;
    }

    public String getEbFormId() {
        return ebFormId;
    }

    public void setEbFormId(String ebFormId) {
        this.ebFormId = ebFormId;
    }
}
