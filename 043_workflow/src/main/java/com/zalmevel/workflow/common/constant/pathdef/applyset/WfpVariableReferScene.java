/*
 * Lists the modules that can reference a custom variable: workflow, common node, flow fragment and
 * external form, coded 1 to 4. getVariableReferSceneByCode resolves a code, and getSceneDesc
 * returns localized text through SystemEnv.
 */
package com.zalmevel.workflow.common.constant.pathdef.applyset;

import com.zalmevel.common.i18n.label.SystemEnv;

/**
 * Wfp - 自定义变量 涉及的模块枚举
 */
public enum WfpVariableReferScene {

    WORKFLOW(1,"工作流程",20571),
    COMMONNODE(2,"公用节点",185558),
    FLOWFRAGMENT(3,"流转片段",193847),
    EXTERNALFORM(4,"外部表单",212997)
    ;

    /**
     * 场景code
     */
    private int sceneCode;
    /**
     * 场景解释
     */
    private String sceneDesc;
    /**
     * 场景多语id
     */
    private long sceneLableId;

    /**
     * Passes sceneLableId with the built-in sceneDesc to SystemEnv.getHtmlLabelName, so the result
     * depends on that lookup and not on the stored text alone.
     */
    public String getSceneDesc() {
        return SystemEnv.getHtmlLabelName(sceneLableId,sceneDesc);
    }

    public int getSceneCode() {
        return sceneCode;
    }

    /**
     * Codes start at 1, so 0 or anything above 4 returns null.
     */
    public static WfpVariableReferScene getVariableReferSceneByCode(int sceneCode){
        for (WfpVariableReferScene value : WfpVariableReferScene.values()) {
            if(value.getSceneCode()== sceneCode){
                return value;
            }
        }
        return null;
    }


    WfpVariableReferScene(int sceneCode, String sceneDesc, long sceneLableId) {
        this.sceneCode = sceneCode;
        this.sceneDesc = sceneDesc;
        this.sceneLableId = sceneLableId;
    }
}
